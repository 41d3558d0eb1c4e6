/*
 * Backs a grid of album folders. Each cell shows the folder name and a thumbnail of the folder's
 * child node, loaded with Glide or set to a default drawable. A delete icon appears when edit mode
 * is on. showBackupInfoPage overwrites a cell that was already bound, showing backup progress
 * bars, a done/total count and the thumbnail of the file being backed up. setAnimator plays a
 * short wobble on any view. The edit flag is read during binding, so a change through setmIsEdit
 * shows only on cells bound after it.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.BackupUploadProcessBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.LinkedList;

public class AlbumListAdapter extends BaseAdapter {

    private Handler mHandler;
    private Context mContext;
    /**
     * Read in getView to decide whether each cell shows its delete icon.
     */
    private boolean mIsEdit = false;

    // 相册列表
    private LinkedList<FileNode> mAlbumList;

    /**
     * Cached per cell through the view tag, so findViewById runs only once for each inflated cell.
     */
    private class ViewHolder {
        ImageView mAlbumThumb;
        TextView mAlbumName;

        ImageView mAlbumDelete;

        CirclePercentBar mCircleProcess;

        ProgressBar mBackupProcess;

        public ViewHolder(View view) {
            mAlbumThumb = (ImageView) view
                    .findViewById(R.id.album_thumb_image);
            mAlbumDelete = (ImageView) view
                    .findViewById(R.id.album_list_delete);
            mAlbumName = (TextView) view.findViewById(R.id.album_list_name);
            mCircleProcess = (CirclePercentBar) view
                    .findViewById(R.id.album_circle_process);

            mBackupProcess = (ProgressBar) view
                    .findViewById(R.id.album_backup_process);
        }

    }

    public AlbumListAdapter(Context context, Handler handler,
                            LinkedList<FileNode> AlbumList, boolean isEdit) {
        mContext = context;
        mHandler = handler;
        mAlbumList = AlbumList;
        mIsEdit = isEdit;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the grid shows nothing instead of failing.
        if (mAlbumList == null || mAlbumList.size() == 0) {
            return 0;
        } else {
            return mAlbumList.size();
        }
    }

    @Override
    public Object getItem(int index) {
        return mAlbumList.get(index);
    }

    @Override
    public long getItemId(int index) {

        // The position doubles as the id, so ids are not stable when the list changes.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = View.inflate(mContext,
                    R.layout.album_gridlist_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            //复用View的数据清除
            viewHolder = (ViewHolder) convertView.getTag();
            // 清除之前内容
            Glide.with(mContext).clear(viewHolder.mAlbumThumb);

        }

        FileNode albumData = mAlbumList.get(index);
        // 相册名称
        viewHolder.mAlbumName.setText(albumData.getmFileName());
        // Both progress views are hidden on every bind, so a cell reused after showing backup
        // progress comes back as a plain album cell.
        viewHolder.mBackupProcess.setVisibility(View.GONE);
        viewHolder.mCircleProcess.setVisibility(View.GONE);
        if (mIsEdit) {
            viewHolder.mAlbumDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mAlbumDelete.setVisibility(View.GONE);
        }

        FileNode mChildFil = albumData.getmChildFileNode();
        // Without a child node there is nothing to load, so the default backup icon is set
        // directly.
        if (mChildFil == null) {
            viewHolder.mAlbumThumb.setImageResource(R.drawable.ic_backup_default);
        } else {
            // The same default icon serves as placeholder and error image, so a slow or failed
            // load never leaves the cell blank.
            Glide.with(mContext)
                    .load(mChildFil.getmFilePath())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_backup_default)
                            .error(R.drawable.ic_backup_default)
                            .centerCrop())
                    .into(viewHolder.mAlbumThumb);
        }

        return convertView;
    }

    // 显示备份进度
    public void showBackupInfoPage(View convertView,
                                   BackupUploadProcessBean backupInfo) {
        //holder 视图复用
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.mBackupProcess.setVisibility(View.VISIBLE);
        FileNode backupFileNode = backupInfo.getFileNode();
        // The small circle for the current file's progress is hidden only when the file type mark
        // equals 1; any other value shows it.
        if (backupFileNode.getmFileTypeMarked() == 1) {
            viewHolder.mCircleProcess.setVisibility(View.GONE);
        } else {
            viewHolder.mCircleProcess.setVisibility(View.VISIBLE);
        }

        // 设置总进度条
        viewHolder.mBackupProcess.setProgress(backupInfo
                .getAllBackupProcess());
        viewHolder.mCircleProcess.setProcess(backupInfo
                .getSingleFileFrocess());
        // The cell name is replaced by a status line such as "...(3/10)" for 3 of 10 files backed
        // up; getView restores the folder name on the next bind.
        viewHolder.mAlbumName.setText(Strings.getString(R.string.Backup_Step_Transfer,mContext)
                + "..." + "(" + backupInfo.getBackupSize() + "/" + backupInfo.getTotalSize() + ")");

        //当前备份文件回显
        if (backupFileNode.isLocal()) {
            //本地文件则直接显示本地文件缩略图
            try {
                // The image already shown is used as placeholder and error image, so the cell does
                // not flash empty while the next file's thumbnail loads.
                Drawable spaceFileDrawable=viewHolder.mAlbumThumb.getDrawable();
                if(spaceFileDrawable!=null) {
                    Glide.with(mContext)
                            .load(backupFileNode.getmFileDevPath())
                            .apply(new RequestOptions()
                                    .placeholder(spaceFileDrawable)
                                    .error(spaceFileDrawable)
                                    .centerCrop())
                            .into(viewHolder.mAlbumThumb);
                }else{
                    Glide.with(mContext)
                            .load(backupFileNode.getmFileDevPath())
                            .apply(new RequestOptions()
                                    .centerCrop())
                            .into(viewHolder.mAlbumThumb);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //设置视图抖动动画
    public void setAnimator(View view) {
        LogWD.writeMsg(this, 512, "setAnimator()");
        // Rotates 0 → 0.8 → 0 → -0.8 → 0 degrees. At 80 ms per run with 5 repeats it plays 6
        // times, about 480 ms in total.
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(view,
                        "rotation",
                        0f,
                        0.8f,
                        0f,
                        -0.8f,
                        0f);
        objectAnimator.setDuration(80);
        objectAnimator.setRepeatCount(5);
        objectAnimator.start();
    }

    public boolean ismIsEdit() {
        return mIsEdit;
    }

    public void setmIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }

}
