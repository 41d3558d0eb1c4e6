/*
 * Shows the current play list in a ListView and lets the user enter a multi-select edit mode to
 * like, add to a group, remove or share the chosen songs. It talks to the hosting
 * AudioPlayerActivity through two Handlers: mAudioHandler, taken from the activity, receives
 * requests such as what 9 (play a row), 100 (long press), 51 (share) and 50 (fragment became
 * visible), while mUiHandler, registered on the activity, receives UI commands such as
 * JOIN_EDIT_MODEL, SELECT_ALL_MUSIC and REMOVE_MUSIC_BACK. Rows are SongsInfo objects in
 * mSongsInfoList, shared with AudioPlayListAdapter, and each action finds the selection from the
 * items' checked flags. Group changes go through DataBaseManager's music SQL manager, and
 * onViewCreated must fetch the handlers before the adapter is built, because the adapter receives
 * both.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicEditModelHandle;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.AudioPlayListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.MusicGroupListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.CreatMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.RemoveLotMusicFromGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the click target for the bottom bar buttons, the group dialog's buttons,
 * the list's item and long clicks, and the adapter's checkbox callback, and it carries out the
 * MusicEditModelHandle actions.
 */
public class AudioListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener, AudioPlayListAdapter.OnShowItemClickListener, MusicEditModelHandle {

    private ListView mLvCurrentPlayList;

    private AudioPlayListAdapter mAudioPlayListAdapter;

    private List<FileNode> data = null; //File的数据
    private boolean isSameSong = false;
    private RelativeLayout mIvLove;
    private RelativeLayout mIvAddTo;
    private RelativeLayout mIvRemove;
    private RelativeLayout mIvShare;
    /**
     * Kept in a field so that the REMOVE_MUSIC_BACK message can dismiss the same dialog that
     * deleteData opened.
     */
    private RemoveLotMusicFromGroupDialog mRemoveMusicFromGroupDialog;

    /**
     * These are the what codes handled by mUiHandler; the handler also acts on 0 to refresh groups
     * after one is created, so a new code must not reuse 0.
     */
    public static final int JOIN_EDIT_MODEL = 100;
    public static final int SELECT_ALL_MUSIC = 101;
    public static final int CANCEL_EDIT_MODEL = 102;
    public static final int CHANGE_MUSIC_UPDATA_UI = 103; //带动歌曲和音乐组更新UI
    public static final int UPDATA_DATA_TO_GROUP = 104;
    public static final int REMOVE_MUSIC_BACK = 105;
    public static final int UPDATA_MUSIC_LIST = 106;
    public static final int UPDATA_MUSIC_SELECT = 107;
    public  static final int SCROLL_TO_LAST = 108;

    private ImageView mIvLoveIV;
    private ImageView mIvAddToIV;
    private ImageView mIvRemoveIV;
    private ImageView mIvShareIV;

    private TextView mTvLove;
    private TextView mTvAdd;
    private TextView mTvDelete;
    private TextView mTvShare;


    private RelativeLayout bottomView;
    private ArrayList<FileNode> musicLists;

    private static ArrayList<Integer> audio_random_list = null;

    /**
     * Set in initHandler from the activity and null until then, which is why setUserVisibleHint
     * checks it.
     */
    private Handler mAudioHandler;

    //组的数据处理
    private List<MusicGroupInfo> mMusicGroupInfoList = new ArrayList<>();
    private TextView mAddTitle;
    private ListView mGroupList;
    private TextView mCreatGroup;
    private TextView mCancelDialog;
    /**
     * Created in initData, so it must exist before onEditModel, onShowItemClick or selectMusicAll
     * run.
     */
    private ArrayList<SongsInfo> mSelectList = null;
    /**
     * Shared by showGroupListDialog, the cancel case in onClick and the group row click, which all
     * work on the last dialog that was opened.
     */
    private Dialog dialog;
    private MusicGroupListAdapter mMusicGroupApapter;
    /**
     * May be filled through updataSongList or mUiHandler before or after the adapter exists; it
     * stays null until one of them runs.
     */
    private List<SongsInfo> mSongsInfoList = null;
    private CreatMusicGroupDialog creatMusicGroupDialog;
    private String selectText;
    /**
     * Static, so every instance sees the same edit state, which is also read from outside through
     * getIsEdit.
     */
    private static boolean isEdit = false;

    private String defaultGroupName="全部";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the handlers must exist before initData passes them to the adapter, and
        // the views must exist before the adapter is set on the ListView.
        initHandler();
        initViewAndListener(view);
        initData();
        initListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible it sends what 50 with obj false to the activity's
        // handler; calls made before onViewCreated are skipped because mAudioHandler is still
        // null.
        if (isVisibleToUser && mAudioHandler != null){
            Message msg = Message.obtain();
            msg.what = 50;
            msg.obj = false;
            mAudioHandler.sendMessage(msg);
        }
    }

    private void initHandler() {
        // The cast requires the host to be AudioPlayerActivity; the activity also gets mUiHandler
        // here so it can push UI commands back.
        mAudioHandler = ((AudioPlayerActivity)getActivity()).getmAudioHandle();
        ((AudioPlayerActivity)getActivity()).setUiHandler(mUiHandler);
    }

    /*
    初始化View
     */
    public void initViewAndListener(View view) {
        mLvCurrentPlayList = (ListView) view.findViewById(R.id.lv_current_play);

        mIvLove = (RelativeLayout) view.findViewById(R.id.bottom_love_rl);
        mIvAddTo = (RelativeLayout) view.findViewById(R.id.bottom_addto_rl);
        mIvRemove = (RelativeLayout) view.findViewById(R.id.bottom_remove_rl);
        mIvShare = (RelativeLayout) view.findViewById(R.id.bottom_share_rl);

        mIvLoveIV = (ImageView) view.findViewById(R.id.iv_current_love_icon);
        mIvAddToIV = (ImageView) view.findViewById(R.id.iv_current_MusicPlay_EditMenu_Addother_icon);
        mIvRemoveIV = (ImageView) view.findViewById(R.id.iv_current_MusicPlay_EditMenu_Remove_icon);
        mIvShareIV = (ImageView) view.findViewById(R.id.iv_current_share_icon);

        // The labels reuse shared bottom bar ids, so the id names do not match the actions; the
        // texts set below decide what each button shows.
        mTvLove = (TextView) view.findViewById(R.id.mainframe_copy);
        mTvAdd = (TextView) view.findViewById(R.id.mainframe_delete);
        mTvDelete = (TextView) view.findViewById(R.id.mainframe_share);
        mTvShare = (TextView) view.findViewById(R.id.mainframe_more);

        mTvLove.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity()));
        mTvAdd.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addother, getActivity()));
        mTvDelete.setText(Strings.getString(R.string.MusicPlay_EditMenu_Remove, getActivity()));
        mTvShare.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, getActivity()));

        bottomView = (RelativeLayout) view.findViewById(R.id.handler_music_other_layout);

        mIvLove.setOnClickListener(this);
        mIvAddTo.setOnClickListener(this);
        mIvRemove.setOnClickListener(this);
        mIvShare.setOnClickListener(this);

        // The container and its icon both get this listener, so onClick handles two ids for each
        // action.
        mIvLoveIV.setOnClickListener(this);
        mIvAddToIV.setOnClickListener(this);
        mIvRemoveIV.setOnClickListener(this);
        mIvShareIV.setOnClickListener(this);
    }

    /*
    设置数据
     */
    public void initData() {

        mSelectList = new ArrayList<>();

        // mSongsInfoList can still be null here; updataSongList later hands the list to this
        // adapter.
        mAudioPlayListAdapter = new AudioPlayListAdapter(getActivity(), mSongsInfoList, mAudioHandler, mUiHandler);

        mLvCurrentPlayList.setAdapter(mAudioPlayListAdapter);

        mAudioPlayListAdapter.setOnShowItemClickListener(this);

        // Scrolls the list so the song the player is on is visible when the view opens.
        int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
        mLvCurrentPlayList.setSelection(curIndex);
        ((AudioPlayerActivity)getActivity()).setCurrentAdapter(mAudioPlayListAdapter);
    }

   public void initListener() {
        mLvCurrentPlayList.setOnItemClickListener(this);
        mLvCurrentPlayList.setOnItemLongClickListener(this);
   }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping the song already playing does nothing; for example, with the current index 3,
        // tapping row 3 returns at once, while tapping row 5 sends what 9 with arg1 5 to the
        // activity.
        int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
        if (curIndex == position) {
            return;
        }else {
            Message msg = new Message();
            msg.what = 9;
            msg.arg1 = position;
            mAudioHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        //多选音乐
        if (isEdit) {
            return false;
        }
        mAudioHandler.sendEmptyMessage(100);
        return true;
    }

    /*
    更多收藏到、歌曲分享以及删除功能
     */
    @Override
    public void onClick(View v) {
        // The first two ids belong to the group dialog's content, which registers this fragment as
        // its click listener too.
        switch (v.getId()) {
            case R.id.tv_creat_group:
                // The new dialog gets mUiHandler; case 0 of that handler dismisses this dialog and
                // reloads the group list.
                creatMusicGroupDialog = new CreatMusicGroupDialog(getActivity(), R.style.wdDialog,mUiHandler);
                creatMusicGroupDialog.show();
                creatMusicGroupDialog.setCanceledOnTouchOutside(false);
                break;
            case R.id.tv_add_other_group_cancel:
                dialog.dismiss();
                break;
            case R.id.bottom_love_rl:
            case R.id.iv_current_love_icon:
                add2Love();
                break;

            case R.id.bottom_addto_rl:
            case R.id.iv_current_MusicPlay_EditMenu_Addother_icon:
                add2Group();
                break;

            case R.id.bottom_remove_rl:
            case R.id.iv_current_MusicPlay_EditMenu_Remove_icon:
                deleteData();
                break;

            case R.id.bottom_share_rl:
            case R.id.iv_current_share_icon:
                shareData();
                break;
        }
    }

    /*
    添加到某个组中
     */
    @Override
    public void add2Group() {
        // Like the other three actions, an empty selection only shows the choose tip toast.
        List<SongsInfo> allSelectSong = getAllSelectSong();
        if (allSelectSong.size() == 0) {
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Choose_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
            return;
        }else {
            showGroupListDialog(allSelectSong);
        }
    }

    @Override
    public void onEditModel(boolean isEdit) {
        // With no song list, nothing changes, not even the bottom bar. Entering edit mode clears
        // every check and shows the checkboxes, and long click is turned off; leaving hides the
        // checkboxes but keeps the check flags, which the next entry resets.
        if (mSongsInfoList != null) {
            if (isEdit) {
                mSelectList.clear();
                for(SongsInfo data : mSongsInfoList) {
                    data.setIsChecked(false);
                    data.setIsOpenMore(false);
                    data.setShowCb(true);
                }
                mAudioPlayListAdapter.notifyDataSetChanged();
                mLvCurrentPlayList.setLongClickable(false);
                bottomView.setVisibility(View.VISIBLE);
            }else {
                mSelectList.clear();
                for(SongsInfo data : mSongsInfoList) {
                    data.setShowCb(false);
                    data.setIsOpenMore(false);
                }
                mAudioPlayListAdapter.notifyDataSetChanged();
                mLvCurrentPlayList.setLongClickable(true);
                bottomView.setVisibility(View.GONE);
            }
        }

    }

    /*
    在歌曲播放的地方删除歌曲
     */
    @Override
    public void deleteData() {
        List<SongsInfo> allSelectSong = getAllSelectSong();
        if (allSelectSong.size() == 0) {
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Choose_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
            return;
        }else {
            // The device id comes from the activity's static mDeviceSn and, together with type and
            // name, identifies the group in the database.
            String uuid = AudioPlayerActivity.mDeviceSn;
            String groupName = ((AudioPlayerActivity)getActivity()).getCurrPlayMusicGroupName();
            // Group type is chosen by name: 0 for the all songs title, 1 for the liked group, 2
            // for any other; for example, playing from a user group called Road gives
            // getGroupId(2, "Road", uuid).
            int type ;
            if (groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, getActivity()))) {
                type = 0;

            }else if(groupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity()))) {
                type = 1;
            }else {
                type = 2;
            }
            int groupId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId(type, groupName, uuid);
            MusicGroupInfo musicGroupInfo = new MusicGroupInfo(groupId, type, groupName, uuid);
            // The dialog gets mUiHandler; REMOVE_MUSIC_BACK dismisses it and reloads the list from
            // the MusicGroupInfo passed in msg.obj.
            mRemoveMusicFromGroupDialog = new RemoveLotMusicFromGroupDialog(getActivity(), R.style.wdDialog,allSelectSong,musicGroupInfo,mUiHandler);
            mRemoveMusicFromGroupDialog.show();
            mRemoveMusicFromGroupDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void shareData() {
        List<SongsInfo> allSelectSong = getAllSelectSong();
        if (allSelectSong.size() == 0) {
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Choose_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
            return;
        }else if (allSelectSong.size() == 1){
            FileNode fileNode = allSelectSong.get(0).getFileNode();
            Message msg = Message.obtain();
            msg.what = 51;
            msg.obj = fileNode;
            mAudioHandler.sendMessage(msg);

        }else {
            mIvShare.setEnabled(true);
        }

    }

    /*
    添加到喜欢的组
     */
    @Override
    public void add2Love() {
        List<SongsInfo> allSelectSong = getAllSelectSong();
        if (allSelectSong.size() == 0) {
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_Choose_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
            return;
        }else {
            // The progress dialog wraps a database loop that runs on the UI thread, one
            // addSong2Group call per song.
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);//会话框
            for(SongsInfo songsInfo : allSelectSong) {
                int songId = songsInfo.getSongId();
                String uuid = songsInfo.getUuid();
                // Type 1 with the liked group's localized name matches how deleteData recognizes
                // the liked group.
                int groupType = 1;
                String groupName = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity());
                DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, groupType, uuid ,groupName);
            }
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_AddSuccess_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The dialog is shown before its content is replaced, so contentView is installed over the
     * window the AlertDialog builds itself; zero decor padding and a MATCH_PARENT width make it
     * span the bottom edge.
     */
    private void showGroupListDialog(final List<SongsInfo> songsInfoList) {
        LinearLayout contentView = (LinearLayout) View.inflate(getActivity(), R.layout.add_music_to_othergroup, null);
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.wdDialog)).create();
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        initDialogViewAndListener(contentView, songsInfoList);
        initDialogListViewData();

    }

    private void initDialogListViewData() {
        // Only type 2 (user) groups are listed; the liked group is left out here and its row is
        // hidden in the dialog.
        mMusicGroupInfoList.clear();
        List<MusicGroupInfo> allGroupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
        for(MusicGroupInfo musicGroupInfo :allGroupList) {
            if (musicGroupInfo.getGroupType() == 2 ) {
                mMusicGroupInfoList.add(musicGroupInfo);
            }
        }
        mMusicGroupApapter = new MusicGroupListAdapter(getActivity(),mMusicGroupInfoList);
        mGroupList.setAdapter(mMusicGroupApapter);

    }

    /*
    dialog中的显示
     */
    private void initDialogViewAndListener(LinearLayout contentView, final List<SongsInfo> songsInfoList) {
        mAddTitle = (TextView) contentView.findViewById(R.id.add_other_group);
        mGroupList = (ListView) contentView.findViewById(R.id.tv_add_other_group_list);
        mCreatGroup = (TextView) contentView.findViewById(R.id.tv_creat_group);
        TextView loveGroup = (TextView) contentView.findViewById(R.id.tv_add_love_group);
        View view = contentView.findViewById(R.id.view_line1);
        mCancelDialog = (TextView) contentView.findViewById(R.id.tv_add_other_group_cancel);
        // The liked group row and its divider are hidden because liking has its own bottom bar
        // button.
        loveGroup.setVisibility(View.GONE);
        view.setVisibility(View.GONE);

        mAddTitle.setText(Strings.getString(R.string.MusicPlay_Add_Group_Title, getActivity()));
        mCreatGroup.setText("+"+Strings.getString(R.string.MusicPlay_Create_NewGroup, getActivity()));
        mCancelDialog.setText(Strings.getString(R.string.App_Button_Cancel, getActivity()));

        // The title also gets this listener, but onClick has no case for its id, so tapping it
        // does nothing.
        mAddTitle.setOnClickListener(this);
        mCreatGroup.setOnClickListener(this);
        mCancelDialog.setOnClickListener(this);

        // position indexes mMusicGroupInfoList, which case 0 of mUiHandler keeps in step with the
        // adapter after a new group is made; every selected song is added to that one group with
        // its own uuid.
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);//会话框
                for(SongsInfo songsInfo : songsInfoList) {
                    MusicGroupInfo musicGroupInfo = mMusicGroupInfoList.get(position);
                    int songId = songsInfo.getSongId();
                    String uuid = songsInfo.getUuid();
                    int groupType = musicGroupInfo.getGroupType();
                    String groupName = musicGroupInfo.getGroupName();
                    DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, groupType, uuid ,groupName);
                }
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                Toast.makeText(getActivity(), Strings.getString(R.string.MusicPlay_AddSuccess_TipMessage, getActivity()), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /*
    获取选中的歌曲
     */
    private List<SongsInfo> getAllSelectSong() {
        // Reads each item's checked flag rather than mSelectList; the loop throws a
        // NullPointerException if mSongsInfoList has not been set.
        List<SongsInfo> songsInfoList = new ArrayList<>();
        for(SongsInfo songsInfo : mSongsInfoList) {
            if (songsInfo.getIsChecked()) { //判断是否被选中
                songsInfoList.add(songsInfo);
            }
        }
        return songsInfoList;
    }

    /*
    同步选中列表
     */
    @Override
    public void onShowItemClick(SongsInfo info) {
        // Keeps mSelectList in step with a checkbox change; contains and remove rely on SongsInfo
        // equality, so a song is listed at most once.
        if (info.getIsChecked() && !mSelectList.contains(info)) {
            mSelectList.add(info);
        }else if (!info.getIsChecked() && mSelectList.contains(info)) {
            mSelectList.remove(info);
        }
    }

    /*
    更新歌曲列表，适配器未创建时只保存数据
     */
    public void updataSongList(List<SongsInfo> songsInfoList) {
        // Both branches store the list; without an adapter, initData later gives the stored list
        // to the new adapter.
        if (mAudioPlayListAdapter == null) {
            mSongsInfoList = songsInfoList;
        }
        else {
            mSongsInfoList = songsInfoList;
            mAudioPlayListAdapter.setmSongsInfoList(songsInfoList);;
            mAudioPlayListAdapter.notifyDataSetChanged();
        }
    }

    //---------针对UI的操作---------------------------------------------
    @SuppressLint("HandlerLeak")
    public Handler mUiHandler = new Handler() {
        // Overriding dispatchMessage instead of handleMessage means a Runnable posted to this
        // handler is never run; only the what codes below are acted on.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case JOIN_EDIT_MODEL:
                    multiMusicSelect();
                    break;
                case SELECT_ALL_MUSIC:
                    // SELECT_ALL_MUSIC must carry the select all TextView in obj, since its label
                    // decides the direction.
                    TextView tvSelectAll = (TextView) msg.obj;
                    selectMusicAll(tvSelectAll);
                    break;
                case CANCEL_EDIT_MODEL:
                    cancelEditModel();
                    break;
                case CHANGE_MUSIC_UPDATA_UI://音乐的更新后
                    if (mAudioPlayListAdapter!= null) {
                        String singerName = (String) msg.obj;
                        mAudioPlayListAdapter.setSingerName(singerName);
                        mAudioPlayListAdapter.notifyDataSetChanged();
                    }
                    break;
                case REMOVE_MUSIC_BACK: //移除歌曲后的反馈
                    // Hides the center progress dialog, shows a success toast, then reloads the
                    // list for the group in msg.obj.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    UtilTools.showResultToast(getActivity(), true);
                    mRemoveMusicFromGroupDialog.dismiss();
                    MusicGroupInfo musicGroupInfo = (MusicGroupInfo)msg.obj;
                    removeMusicBackUpdata(musicGroupInfo);//回调更新后的UI
                    break;
                case 0: //新建音乐组后刷新
                    // Assumes the group list dialog was opened first, since creatMusicGroupDialog
                    // and mMusicGroupApapter are only created from it.
                    creatMusicGroupDialog.dismiss();

                    mMusicGroupInfoList.clear();
                    List<MusicGroupInfo> allGroupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
                    for(MusicGroupInfo musicGroupInfo1 :allGroupList) {
                        if (musicGroupInfo1.getGroupType() == 2 ) {
                            mMusicGroupInfoList.add(musicGroupInfo1);
                        }
                    }

                    mMusicGroupApapter.setmMusicGroupInfoList(mMusicGroupInfoList);
                    mMusicGroupApapter.notifyDataSetChanged();
                    break;
                case UPDATA_DATA_TO_GROUP:
                    // UPDATA_DATA_TO_GROUP replaces the list and redraws it, while
                    // UPDATA_MUSIC_LIST below only stores the list without telling the adapter.
                    List<SongsInfo> songsInfoList = (List<SongsInfo>) msg.obj;
                    mSongsInfoList = songsInfoList;

                    mAudioPlayListAdapter.setmSongsInfoList(songsInfoList);
                    mAudioPlayListAdapter.notifyDataSetChanged();
                    break;
                case UPDATA_MUSIC_LIST:
                    List<SongsInfo> songsInfos = (List<SongsInfo>) msg.obj;
                    mSongsInfoList = songsInfos;
                    break;
                case UPDATA_MUSIC_SELECT:
                    int postion = MusicPlayerInstance.getInstance().getCurIndex();
                    mLvCurrentPlayList.setSelection(postion);
                    break;

                case SCROLL_TO_LAST://滚动到列表末尾
                    // Scrolls to the last row; on an empty list the target is -1.
                    mLvCurrentPlayList.smoothScrollToPosition(mLvCurrentPlayList.getCount()-1);
                    break;
                default:
                    break;
            }
        }
    };

    /*
    退出编辑模式
     */
    private void cancelEditModel() {
        // The static flag is updated before onEditModel so getIsEdit already reports the new
        // state.
        isEdit = false;
        onEditModel(isEdit);
    }

    /*
    进入编辑模式
     */
    private void multiMusicSelect() {
        isEdit = true;
        onEditModel(isEdit);
    }

    /*
    全选/取消全选
     */
    private void selectMusicAll(TextView tvSelectAll) {
        // The direction comes from comparing the label with the localized strings; for example, a
        // label reading Select All checks every song and changes to Unselect All, and a label
        // matching neither does nothing.
        if (Strings.getString(R.string.File_Operate_Select_All, getActivity()).equals(tvSelectAll.getText().toString())) {

            for (SongsInfo info : mSongsInfoList) {
                if (!info.getIsChecked()) {
                    info.setIsChecked(true);
                    if (!mSelectList.contains(info)) {
                        mSelectList.add(info);
                    }
                }
            }
            mAudioPlayListAdapter.notifyDataSetChanged();
            tvSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, getActivity()));// 不选所有
        } else if (Strings.getString(R.string.File_Operate_Unselect_All, getActivity()).equals(tvSelectAll.getText().toString())) {

            for (SongsInfo info : mSongsInfoList) {
                info.setIsChecked(false);
                if (mSelectList.contains(info)) {
                    mSelectList.remove(info);
                }
            }
            mAudioPlayListAdapter.notifyDataSetChanged();
            tvSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, getActivity()));
        }
    }

    private void removeMusicBackUpdata(MusicGroupInfo musicGroupInfo) {
        int groupId = musicGroupInfo.getGroupId();
        String uuid = musicGroupInfo.getUuid();
        // Reloads the group's remaining songs from the database by uuid and group id after the
        // removal.
        if (musicGroupInfo.getGroupName().equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, getActivity()))) { //表示全部
            mSongsInfoList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(uuid,groupId);
        }else {
            mSongsInfoList = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(uuid,groupId);
        }

        List<FileNode> data = new ArrayList<>();
        String curMusicName = MusicPlayerInstance.getInstance().getCurMusicName();
        mAudioPlayListAdapter.setCurPlaySong(curMusicName);
        int otherNum = 0;
        // Rebuilds the player's data from the reloaded songs and finds the current song by name;
        // for songs A, B, C with B playing the index becomes 1, if B was removed it stays 0, and
        // with duplicate names the last match wins.
        for (int i = 0; i < mSongsInfoList.size(); i++) {
            SongsInfo info = mSongsInfoList.get(i);
            // Checkboxes stay shown because the list is still in edit mode after a removal.
            info.setShowCb(true);
            data.add(info.getFileNode());
            if (info.getSongName().equals(curMusicName))
                otherNum = i;
        }
        MusicPlayerInstance.getInstance().setData(data);
        MusicPlayerInstance.getInstance().setCurIndex(otherNum);
        mAudioPlayListAdapter.setmSongsInfoList(mSongsInfoList);
        mAudioPlayListAdapter.notifyDataSetChanged();
    }

    /*
    排序选项的监听，暂无处理
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }

    };

    /**
     * Lets other classes read the shared edit state without holding this fragment.
     */
    public static boolean getIsEdit() {
        return isEdit;
    }
}
