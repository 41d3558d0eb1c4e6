/*
 * Binds a flat list of FileNode items into file-browser rows that show an icon or thumbnail, a
 * name, a time or a read-only marker, and a size for files. The adapter keeps its own list, filled
 * by copying in the constructor and in setmFileList. Flags set by the owner decide, at each bind,
 * whether a row shows a selection check or an edit button. Tapping the edit button marks that node
 * selected and sends JOIN_EDIT_MODE to the owner's handler. Thumbnails come from the local path,
 * the remote path, or a cache file named from a hash of the device path, chosen by the node's type
 * mark.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExplorFileListAdapter extends BaseAdapter {
    public static final int JOIN_EDIT_MODE=0x64;
    private Context mContext;
    /**
     * getmFileList returns this same list, so changes made through it affect the rows.
     */
    private List<FileNode> mFileList=new ArrayList<>();
    protected boolean mIsEditMode;//是否是编辑模式
    protected boolean mIsNotNeedEditMode;//是否不需要编辑模式
    protected Handler mHandler;
    protected boolean mIsRootDir;//是否是根目录
    protected boolean mIsHideCircle = false;//是否不显示编辑框

    public ExplorFileListAdapter(Context context, List<FileNode> list, Handler handler) {
        this.mContext=context;
        // Copies the caller's entries, so later changes to their list do not reach the rows.
        this.mFileList.clear();
        this.mFileList.addAll(list);
        this.mHandler=handler;
    }

    @Override
    public int getCount() {
        return mFileList!=null&&mFileList.size()>0?mFileList.size():0;
    }


    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.explor_file_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Cancels a pending thumbnail load for the row's previous item before rebinding.
            Glide.with(mContext).clear(viewHolder.fileTypeIcon);
        }
        final FileNode fileNode=mFileList.get(position);
        setThumb(fileNode,viewHolder.fileTypeIcon);
        // Precedence: not-needed mode hides both controls, edit mode shows only the check, and
        // otherwise only the edit button shows; the root-directory and hide-circle flags below can
        // still hide the edit button.
        if(mIsNotNeedEditMode){
            viewHolder.fileIsEdit.setVisibility(View.GONE);
            viewHolder.fileIsSelect.setVisibility(View.GONE);
        }else if(mIsEditMode){
            viewHolder.fileIsEdit.setVisibility(View.GONE);
            viewHolder.fileIsSelect.setVisibility(View.VISIBLE);
            if(fileNode.ismFileIsSelected()){
                viewHolder.fileIsSelect.setImageResource(R.drawable.ic_file_select);
            }else {
                viewHolder.fileIsSelect.setImageResource(R.drawable.ic_file_unselect);
            }
        }else {
            viewHolder.fileIsEdit.setVisibility(View.VISIBLE);
            viewHolder.fileIsSelect.setVisibility(View.GONE);
        }
        viewHolder.fileName.setText(fileNode.getmFileName());
        // A positive read-only value replaces the time with the literal text readonly.
        if(fileNode.getmReadOnly()>0){
            viewHolder.fileTime.setText("readonly");
        }else {
            viewHolder.fileTime.setText(fileNode.getmFileTime());
        }
        // Size appears only for files; for other nodes it is hidden, so a recycled row does not
        // keep an earlier size.
        if(fileNode.isFile()){
            viewHolder.fileSize.setText(fileNode.getmFileSize());
            viewHolder.fileSize.setVisibility(View.VISIBLE);
        }else {
            viewHolder.fileSize.setVisibility(View.GONE);
        }
        if(mIsRootDir){
            viewHolder.fileIsEdit.setVisibility(View.GONE);
        }
        if(mIsHideCircle){
            viewHolder.fileIsEdit.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so it always refers to this row's node; the
        // adapter does not switch its own mode here and leaves that to the handler's owner.
        viewHolder.fileIsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileNode.setmFileIsSelected(true);
                mHandler.sendEmptyMessage(JOIN_EDIT_MODE);
            }
        });

        return convertView;
    }

    private class ViewHolder{
        ImageView fileTypeIcon;
        TextView  fileName;
        TextView  fileTime;
        TextView  fileSize;
        ImageView fileIsSelect;
        RelativeLayout fileIsEdit;
        public ViewHolder(View view){
            fileTypeIcon= (ImageView) view.findViewById(R.id.explor_file_list_icon);
            fileName= (TextView) view.findViewById(R.id.explor_file_name);
            fileTime= (TextView) view.findViewById(R.id.explor_file_time);
            fileSize= (TextView) view.findViewById(R.id.explor_file_size);
            fileIsSelect= (ImageView) view.findViewById(R.id.explor_file_select);
            fileIsEdit= (RelativeLayout) view.findViewById(R.id.explor_file_edit_rl);
        }
    }

    /**
     *  filenode 转向 资源图片
     * @param fileNode FileNode
     * @param view ImageView
     */
    private void setThumb(FileNode fileNode ,ImageView view) {
        // The static icon is set first, so remote nodes with type marks other than 1, 2, 3, 5 or 6
        // still show an icon even though no branch below loads one.
        int picId = AdapterType.getPicID(fileNode.getmFileTypeMarked());
        view.setImageResource(picId);

        if (fileNode.isLocal()) {
            Glide.with(mContext).load(fileNode.getmFileDevPath()).apply(new RequestOptions()
                    .placeholder(picId)
                    .error(picId)
                    .centerCrop())
                    .thumbnail(0.2f)
                    .into(view);
        }else if (fileNode.getmFileTypeMarked() == 1
                || fileNode.getmFileTypeMarked() == 6) {
            String type = fileNode.getmFileType();
            // The type is upper-cased in the default locale, so gif and GIF both load from the
            // remote path with a 0.2 thumbnail; other types under these two marks use the cached
            // thumbnail file.
            if (type.toUpperCase(Locale.getDefault()).equals("GIF")) {
                Glide.with(mContext).load(fileNode.getmFilePath())
                        .apply(new RequestOptions()
                                .placeholder(picId)
                                .error(picId)
                                .centerCrop())
                        .thumbnail(0.2f)
                        .into(view);
            }else {
                String fileDevPath=fileNode.getmFileDevPath();
                // The cache file is the thumbnail cache directory plus the hash of the device
                // path; if that file cannot be loaded, Glide shows the type icon via error.
                String fileNameMD5= UtilTools.cachePathMD5ValueForKey(fileDevPath);
                String filePath=AppPathInfo.getThumbCachePath()+fileNameMD5;
                Glide.with(mContext).load(filePath).apply(new RequestOptions()
                        .placeholder(picId)
                        .error(picId)
                        .centerCrop())
                        .into(view);
            }

        }else if (fileNode.getmFileTypeMarked() == 2
                || fileNode.getmFileTypeMarked() == 3) {
            String fileDevPath=fileNode.getmFileDevPath();
            String fileNameMD5= UtilTools.cachePathMD5ValueForKey(fileDevPath);
            String filePath=AppPathInfo.getThumbCachePath()+fileNameMD5;
            Glide.with(mContext).load(filePath).apply(new RequestOptions()
                    .placeholder(picId)
                    .error(picId)
                    .centerCrop())
                    .into(view);
        }else if (fileNode.getmFileTypeMarked() == 5) {
            // Type mark 5 gets the folder drawable, replacing the icon set above.
            view.setImageResource(R.drawable.ic_file_folder);
        }

    }

    /**
     * Refreshes only the thumbnail of a row already built by getView, since its tag is read as a
     * ViewHolder; index is that row's position in mFileList.
     */
    public void reflashItem2Thumb(int index,View view) {
        ViewHolder viewHolder= (ViewHolder) view.getTag();
        FileNode fileNode=mFileList.get(index);
        setThumb(fileNode, viewHolder.fileTypeIcon);
    }





    /**
     * Copies into the owned list; rows change only after notifyDataSetChanged.
     */
    public void setmFileList(List<FileNode> list){
        mFileList.clear();
        mFileList.addAll(list);
    }


    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public void setmIsEditMode(boolean mIsEditMode) {
        this.mIsEditMode = mIsEditMode;
    }

    public boolean ismIsNotNeedEditMode() {
        return mIsNotNeedEditMode;
    }

    public void setmIsNotNeedEditMode(boolean mIsNotNeedEditMode) {
        this.mIsNotNeedEditMode = mIsNotNeedEditMode;
    }

    public boolean ismIsRootDir() {
        return mIsRootDir;
    }

    public void setmIsRootDir(boolean mIsRootDir) {
        this.mIsRootDir = mIsRootDir;
    }

    public List<FileNode> getmFileList(){
        return mFileList;
    }

    /**
     * True hides the edit button on every row at the next bind, whatever the other flags are.
     */
    public void setHideCircle(boolean isHide){
        this.mIsHideCircle=isHide;
    }


}
