/*
 * Lists user-created song groups, each row showing the group name with its song count, a playing
 * animation for the group named by setCurPlayGroup, and an expandable bottom bar with rename and
 * delete actions. Tapping the more icon toggles that bar by flipping the open flag stored on each
 * group object and redrawing, and opening one row closes the others. Rename and delete open
 * dialogs that receive the adapter's handler. When a dialog sends
 * RENAME_OR_DELETE_MUSIC_GROUP_SUCC, the handler dismisses the dialogs, reloads every group of
 * type 2 from the database into the held list and redraws.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.DeleteMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.RenameMusicGroupDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.List;

/**
 * 类描述:对自建歌单操作类
 */

public class OurCreatSongListAdapter extends BaseAdapter {

    /**
     * Message code the dialogs send to the handler after a successful rename or delete; the
     * handler ignores any other code.
     */
    public static final int RENAME_OR_DELETE_MUSIC_GROUP_SUCC = 0;
    /**
     * Held by reference: the handler clears and refills this same list, so a list passed to the
     * constructor or setter is changed in place.
     */
    private List<MusicGroupInfo> mGroupInfos = null;
    private RenameMusicGroupDialog mRenameMusicGroupDialog;
    private DeleteMusicGroupDialog mDeleteMusicGroupDialog;
    private boolean isOpenMore;
    private Context mContext;
    /**
     * Matched against each group's name, not its id; while this is null, equals never matches, so
     * no row animates.
     */
    private String curPlayGroup; //当前播放的列表

    public OurCreatSongListAdapter(Context pContext, List<MusicGroupInfo> lists) {
        this.mContext = pContext;
        mGroupInfos = lists;
    }

    @Override
    public int getCount() {
        return (null != mGroupInfos && mGroupInfos.size() != 0) ? mGroupInfos.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return mGroupInfos.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final MusicGroupInfo groupInfo = mGroupInfos.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_new_songlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so both branches must set the icon's visibility, or a reused row
        // could keep the animation of another group.
        if (groupInfo.getGroupName().equals(curPlayGroup)) {
            holder.iv_music_laba.setVisibility(View.VISIBLE);
            holder.iv_music_laba.setImageResource(R.drawable.music_play_animation_cur);
            // The cast relies on the resource set just above being an animation drawable; start()
            // runs on every bind of the playing row.
            AnimationDrawable mAnimationDraw = (AnimationDrawable) holder.iv_music_laba.getDrawable();
            mAnimationDraw.start();
        } else {
            holder.iv_music_laba.setVisibility(View.GONE);
        }
        // Each bind queries the database for the group's songs, keyed by uuid and group id, only
        // to show their count; e.g. a group "Road" with 12 songs shows "Road (12)".
        List<SongsInfo> list = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(groupInfo.getUuid(), groupInfo.getGroupId());
        holder.tv_music_groupname.setText(groupInfo.getGroupName() + " (" + list.size() + ")");
        // The open state is read from the group object, not from the view, so a recycled row shows
        // the state of the group it now displays.
        updateOpenMoreUI(position, holder, groupInfo);
        // A new listener is built on each bind and captures this row's group, replacing the
        // listener left from the row's previous group.
        View.OnClickListener pOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_music_more:
                        openMoreStatusChange(groupInfo);
                        break;
                    case R.id.bottom_rename_rl: //重命名
                        renameGroupname(groupInfo);
                        break;
                    case R.id.bottom_delete_rl: //删除
                        deleteGroup(groupInfo);
                        break;
                    default:
                        break;

                }
            }

        };
        holder.iv_music_more.setOnClickListener(pOnClickListener);
        holder.rlReGroupname.setOnClickListener(pOnClickListener);
        holder.rlDeGroupname.setOnClickListener(pOnClickListener);
        return convertView;
    }

    private void updateOpenMoreUI(int position, ViewHolder holder,
                                  MusicGroupInfo groupInfo) {
        if (groupInfo.isOpenMore()) {
            holder.item_ll_grouplist_bottom.setVisibility(View.VISIBLE);

        } else {
            holder.item_ll_grouplist_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Works as an accordion: closing clears only this group's flag, while opening first clears the
     * flag on every group. E.g. with A open, tapping B clears A and B and then sets B, so only B's
     * bar shows after notifyDataSetChanged.
     */
    private void openMoreStatusChange(MusicGroupInfo groupInfo) {
        if (groupInfo.isOpenMore()) {
            groupInfo.setIsOpenMore(false);
        } else {
            for (MusicGroupInfo info : mGroupInfos) {
                info.setIsOpenMore(false);
            }
            groupInfo.setIsOpenMore(true);
        }
        notifyDataSetChanged();
    }

    /**
     * The dialog receives the group and the handler; the list is rebuilt only when the dialog
     * posts the success message, not here.
     */
    private void deleteGroup(MusicGroupInfo musicGroupInfo) {
        mDeleteMusicGroupDialog = new DeleteMusicGroupDialog(mContext,
                R.style.wdDialog, mHandler, musicGroupInfo);
        mDeleteMusicGroupDialog.show();
        // Set after show(); touches outside the dialog won't cancel it, so the user has to pick an
        // action.
        mDeleteMusicGroupDialog.setCanceledOnTouchOutside(false);
    }

    private void renameGroupname(MusicGroupInfo musicGroupInfo) {
        mRenameMusicGroupDialog = new RenameMusicGroupDialog(mContext,
                R.style.wdDialog, mHandler, musicGroupInfo);
        mRenameMusicGroupDialog.show();
        mRenameMusicGroupDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Caches the row's child views; the constructor also sets the rename and delete labels through
     * Strings, once per inflated row.
     */
    class ViewHolder {
        ImageView iv_music_laba;
        ImageView iv_music_more;
        TextView tv_music_groupname;
        LinearLayout item_newgroup;
        //-- 底部操作相关
        LinearLayout item_ll_grouplist_bottom;
        RelativeLayout rlReGroupname;
        RelativeLayout rlDeGroupname;
        TextView delete;
        TextView rename;

        public ViewHolder(View inflate) {

            iv_music_laba = (ImageView) inflate.findViewById(R.id.iv_music_laba);
            iv_music_more = (ImageView) inflate.findViewById(R.id.iv_music_more);
            tv_music_groupname = (TextView) inflate.findViewById(R.id.tv_music_groupname);
            item_newgroup = (LinearLayout) inflate.findViewById(R.id.item_newgroup);

            //-- 底部操作相关
            item_ll_grouplist_bottom = (LinearLayout) inflate.findViewById(R.id.item_ll_grouplist_bottom);
            rlReGroupname = (RelativeLayout) inflate.findViewById(R.id.bottom_rename_rl);
            rlDeGroupname = (RelativeLayout) inflate.findViewById(R.id.bottom_delete_rl);
            delete = (TextView) inflate.findViewById(R.id.mainframe_delete);
            rename = (TextView) inflate.findViewById(R.id.mainframe_copy);
            rename.setText(Strings.getString(R.string.Explorer_Button_File_Operate_Rename, mContext));
            delete.setText(Strings.getString(R.string.App_Button_Delete, mContext));

        }
    }

    private void closeMoreView(ViewHolder holder) {
        holder.item_ll_grouplist_bottom.setVisibility(View.GONE);
        isOpenMore = false;
    }

    private void openMoreView(int position, ViewHolder holder) {
        holder.item_ll_grouplist_bottom.setVisibility(View.VISIBLE);
        isOpenMore = true;
    }

    /**
     * Overrides dispatchMessage, so every message posted to this handler lands here directly.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case RENAME_OR_DELETE_MUSIC_GROUP_SUCC:
                    // Both dialogs are dismissed if they were ever created, because one message
                    // code serves both rename and delete.
                    if (OurCreatSongListAdapter.this.mRenameMusicGroupDialog != null) {
                        OurCreatSongListAdapter.this.mRenameMusicGroupDialog.dismiss();
                    }
                    if (OurCreatSongListAdapter.this.mDeleteMusicGroupDialog != null) {
                        OurCreatSongListAdapter.this.mDeleteMusicGroupDialog.dismiss();
                    }
                    // Empties the held list and refills it from the full group table, keeping only
                    // groups of type 2, before the redraw.
                    OurCreatSongListAdapter.this.mGroupInfos.clear();
                    List<MusicGroupInfo> allgroupLists = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
                    for (MusicGroupInfo musicGroupInfo : allgroupLists) {
                        if (musicGroupInfo.getGroupType() == 2) { //自己创建的类型2
                            OurCreatSongListAdapter.this.mGroupInfos.add(musicGroupInfo);
                        }
                    }
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Swaps the list without notifying; call notifyDataSetChanged afterwards for the rows to
     * change.
     */
    public void setmGroupInfos(List<MusicGroupInfo> mGroupInfos) {
        this.mGroupInfos = mGroupInfos;
    }

    /**
     * The playing animation moves to the named group only after the next notifyDataSetChanged.
     */
    public void setCurPlayGroup(String curPlayGroup) {
        this.curPlayGroup = curPlayGroup;
    }
}
