/*
 * Shows the music group page: two built-in groups, all songs and loved songs, each with its song
 * count, plus a list of user-created groups. It takes the player handler from the hosting
 * AudioPlayerActivity and reads groups and songs from the music database manager for the current
 * device. It marks whichever built-in group the activity reports as playing. Tapping a non-empty
 * group hands its songs to the activity to switch pages, and an empty one shows a toast. A local
 * handler reloads the custom list when the create-group dialog reports success.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.OurCreatSongListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.CreatMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.ArrayList;
import java.util.List;

public class MusicGroupListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Taken from the activity in onViewCreated and null before that, which setUserVisibleHint
     * relies on.
     */
    private Handler mAudioHandler; //播放Handler
    private TextView mTvAllSongs;  //全部歌曲歌单
    private TextView mTvLoveSongs; //点赞歌单
    private TextView mTvCreatGroup;
    private TextView mOurPlayList;  //用户自定义歌单标题
    private ListView mOurGroupList;  //用户自定义歌单列表
    private OurCreatSongListAdapter mOurCreatSongListAdapter;
    private List<SongsInfo> allSongsList; //所有歌曲
    private List<SongsInfo> loveSongsList; //喜爱歌单歌曲
    private CreatMusicGroupDialog creatMusicGroupDialog; //创建歌单对话框
    /**
     * Holds only groups of type 2; the same instance is given to the adapter and indexed by
     * onItemClick, so both see the same order.
     */
    private List<MusicGroupInfo> mMusicGroupInfoList = new ArrayList<>(); //自定义歌单组信息
    private ImageView mPlayIconAll;   //所有歌单播放按钮
    private ImageView mPlayIconLove;  //喜爱歌单播放按钮

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_musicgroup_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHandler();
        // initView must run before initData, which writes counts and icons into the views it
        // finds.
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 切换回来之后更新显示内容
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // mAudioHandler is only set in onViewCreated, so this check also keeps initData from
            // touching views that do not exist yet when visibility changes before the view is
            // created.
            if (mAudioHandler != null) {
                Message msg = Message.obtain();
                // Message 50 with true as its payload goes to the activity's player handler each
                // time this page becomes visible.
                msg.what = 50;
                msg.obj = true;
                mAudioHandler.sendMessage(msg);
                // Reloads counts, play icons and custom groups so changes made on other pages show
                // up here.
                initData();
            }
        }
    }

    private void initHandler() {
        // Casts without a check, so any other host activity throws here.
        AudioPlayerActivity activity = (AudioPlayerActivity) getActivity();
        mAudioHandler = activity.getmAudioHandle();
    }

    private void initView(View view) {
        mTvAllSongs = (TextView) view.findViewById(R.id.tv_songlist_all);
        mTvLoveSongs = (TextView) view.findViewById(R.id.tv_songlist_love);
        mTvCreatGroup = (TextView) view.findViewById(R.id.tv_songlist_newlist);
        mOurGroupList = (ListView) view.findViewById(R.id.lv_new_songlist);
        mOurPlayList = (TextView) view.findViewById(R.id.our_creat_list);
        mPlayIconAll = (ImageView) view.findViewById(R.id.iv_play_icon_all);
        mPlayIconLove = (ImageView) view.findViewById(R.id.iv_play_icon_love);

        String text = Strings.getString(R.string.MusicPlay_Create_NewGroup, getActivity());
        mTvCreatGroup.setText(text);
        mOurPlayList.setText(Strings.getString(R.string.MusicPlay_CustomGroup_Title, getActivity()));
    }

    private void initData() {
        // Group lookups are keyed by the device serial held statically by the activity.
        String mUuid = AudioPlayerActivity.mDeviceSn;
        //获取到全部的歌单信息
        int allGroupType = 0;
        String groupNameAll = Strings.getString(R.string.MusicPlay_AllGroup_Title, getActivity());
        // Built-in groups are found by type plus their title in the current language: type 0 with
        // the all-songs title here, type 1 with the loved title below.
        int allGroupId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(allGroupType, groupNameAll, mUuid);
        allSongsList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(mUuid, allGroupId);
        // The label is the title followed by the count in parentheses; with 12 songs it reads
        // title + "(12)".
        String allText = Strings.getString(R.string.MusicPlay_AllGroup_Title, getActivity()) + "(" + allSongsList.size() + ")";
        mTvAllSongs.setText(allText);

        //获取到喜爱歌单的信息
        int loveGroupType = 1;
        String groupNameLove = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity());
        int groupId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(loveGroupType, groupNameLove, mUuid);
        loveSongsList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(mUuid, groupId);
        String loveText = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity()) + "(" + loveSongsList.size() + ")";
        mTvLoveSongs.setText(loveText);

        //判断是否为当前播放歌单，改变图标显示状态
        String groupName = ((AudioPlayerActivity) getActivity()).getCurrPlayMusicGroupName();
        // The activity reports the playing group by name, so it is matched against the localized
        // built-in titles. A playing custom group hides both icons.
        if (groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, getActivity()))) {
            mPlayIconAll.setVisibility(View.VISIBLE);
            changePlayIconStatus();
        } else {
            mPlayIconAll.setVisibility(View.GONE);
        }

        if (groupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity()))) {
            mPlayIconLove.setVisibility(View.VISIBLE);
            changeLoveIconStatus();
        } else {
            mPlayIconLove.setVisibility(View.GONE);
        }

        //获取创建的歌单信息（类型2为自定义歌单）
        mMusicGroupInfoList.clear();
        // Custom groups are picked from the full group list by type 2 alone.
        List<MusicGroupInfo> allGroupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
        for (MusicGroupInfo musicGroupInfo : allGroupList) {
            if (musicGroupInfo.getGroupType() == 2)
                mMusicGroupInfoList.add(musicGroupInfo);
        }
        // A new adapter is built on every call and given the playing group name so it can mark
        // that row.
        mOurCreatSongListAdapter = new OurCreatSongListAdapter(getActivity(), mMusicGroupInfoList);
        mOurCreatSongListAdapter.setCurPlayGroup(groupName);
        mOurGroupList.setAdapter(mOurCreatSongListAdapter);
    }

    /**
     * 改成播放按钮的动画
     */
    public void changePlayIconStatus() {
        // When playing, shows the icon and starts its frame animation; the cast needs that
        // drawable resource to be an animation list. When paused, only the image changes and
        // visibility stays as the caller set it.
        boolean status = MusicPlayerInstance.getInstance().getMusicStatus();
        if (status) {
            mPlayIconAll.setVisibility(View.VISIBLE);
            mPlayIconAll.setImageResource(R.drawable.music_play_animation_cur);
            AnimationDrawable animationDrawable = (AnimationDrawable) mPlayIconAll.getDrawable();
            animationDrawable.start();
        } else {
            mPlayIconAll.setImageResource(R.drawable.ic_playing_btn);
        }

    }

    /**
     * 改成播放按钮的动画
     */
    public void changeLoveIconStatus() {
        // Same steps as changePlayIconStatus, applied to the loved group's icon.
        boolean status = MusicPlayerInstance.getInstance().getMusicStatus();
        if (status) {
            mPlayIconLove.setVisibility(View.VISIBLE);
            mPlayIconLove.setImageResource(R.drawable.music_play_animation_cur);
            AnimationDrawable animationDrawable = (AnimationDrawable) mPlayIconLove.getDrawable();
            animationDrawable.start();
        } else {
            mPlayIconLove.setImageResource(R.drawable.ic_playing_btn);
        }

    }

    private void initListener() {
        mTvAllSongs.setOnClickListener(this);
        mTvLoveSongs.setOnClickListener(this);
        mTvCreatGroup.setOnClickListener(this);
        mOurGroupList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_songlist_all:

                // allSongsList comes from the last initData, so this check can lag behind the
                // database until the page is refreshed.
                if (allSongsList.size() > 0) {
                    // 全部歌曲歌单
                    ((AudioPlayerActivity) getActivity()).changAllMusicPage(allSongsList);
                } else {
                    Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Group_List_Empt, getActivity()), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_songlist_love:
                // loveSongsList, like allSongsList, is only as current as the last initData.
                if (loveSongsList.size() > 0) {
                    ((AudioPlayerActivity) getActivity()).changLoveMusicPage(loveSongsList);
                } else {
                    Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Group_List_Empt, getActivity()), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_songlist_newlist:
                //新建歌单

                showCreatDialog();
                break;
        }
    }

    /**
     * 显示新建歌单对话框
     */
    public void showCreatDialog() {
        // Passes this fragment's local handler, so message 0 from the dialog reaches the refresh
        // code below.
        creatMusicGroupDialog = new CreatMusicGroupDialog(getActivity(), R.style.wdDialog, mHandler);
        creatMusicGroupDialog.show();
        creatMusicGroupDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 歌单Dialog更新之后，通知列表
     */
    private Handler mHandler = new Handler() {
        // Overriding dispatchMessage instead of handleMessage sends every message here directly.
        // The no-argument Handler constructor binds it to the looper of the thread that builds the
        // fragment.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Needs showCreatDialog to have created the dialog and initData to have
                    // created the adapter. The list is rebuilt in place, and the same adapter is
                    // refreshed rather than replaced.
                    creatMusicGroupDialog.dismiss();

                    mMusicGroupInfoList.clear();
                    List<MusicGroupInfo> allGroupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
                    for (MusicGroupInfo musicGroupInfo : allGroupList) {
                        if (musicGroupInfo.getGroupType() == 2)
                            mMusicGroupInfoList.add(musicGroupInfo);
                    }

                    mOurCreatSongListAdapter.setmGroupInfos(mMusicGroupInfoList);
                    mOurCreatSongListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the same list the adapter shows, so it maps straight to a group.
        MusicGroupInfo musicGroupInfo = mMusicGroupInfoList.get(position);
        // Songs are fetched fresh with the group's own device id and group id, so the emptiness
        // check below reflects the database now.
        List<SongsInfo> grooupMusics = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(musicGroupInfo.getUuid(), musicGroupInfo.getGroupId());
        if (grooupMusics.size() > 0) {
            ((AudioPlayerActivity) getActivity()).changOurMusicPage(grooupMusics, musicGroupInfo);
        } else {
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Group_List_Empt, getActivity()), Toast.LENGTH_SHORT).show();
        }
    }

}
