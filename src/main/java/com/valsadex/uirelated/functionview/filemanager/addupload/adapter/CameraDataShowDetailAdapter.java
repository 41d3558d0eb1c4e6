/*
 * Binds a sorted list of FileNode items into a grid of thumbnail cells split into sections, with
 * one header per section that can select or clear its whole group in edit mode. Cells and headers
 * read two shared structures: sortFileList, indexed by position and by section, and groupFileMap,
 * which maps each item's time tag to the items in that group. A duration missing from a node is
 * computed on a worker thread, stored back on the node, and pushed to its label through the
 * private handler. Selection changes made from a header are reported to the handler passed in as
 * UPDATA_SELECT_DATAS, and then the grid is redrawn.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class CameraDataShowDetailAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private List<FileNode> sortFileList ;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isEditMode;
    /**
     * Keyed by the same string each node returns from getTimtTag; getHeaderView looks up groups by
     * that tag, so both must agree.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> groupFileMap;
    public static final int GET_VIDEO_TIME_LENGTH = 0x00;
    /**
     * GET_VIDEO_TIME_LENGTH stays inside this class, while UPDATA_SELECT_DATAS is the only code
     * sent to the owner's handler.
     */
    public static final int UPDATA_SELECT_DATAS = 0x1e;
    private Handler mHandler;
    private GridView mGridView;
    public CameraDataShowDetailAdapter(Context context, List<FileNode> sortFileList, GridView mGridView,Handler handler, LinkedHashMap<String, LinkedList<FileNode>> fileMap, boolean isEditMode) {
        this.sortFileList=sortFileList;
        this.mContext=context;
        this.mHandler=handler;
        this.mInflater=LayoutInflater.from(context);
        this.mGridView=mGridView;
        this.isEditMode=isEditMode;
        this.groupFileMap=fileMap;
    }
    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so the grid shows nothing instead of failing.
        return sortFileList!=null&&sortFileList.size()!=0?sortFileList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return sortFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) { //如果缓存convertView为空，则需要创建View

            convertView = View.inflate(mContext, R.layout.file_list_chirld_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Cancels any Glide request still aimed at the recycled thumbnail, so an image for the
            // row's previous item cannot land after rebinding.
            Glide.with(mContext).clear(viewHolder.thumbImage);
        }
        final FileNode fileNode=sortFileList.get(position);
        // Tagging the label with its node lets the handler check, when a duration arrives later,
        // that this recycled label still shows the same node.
        viewHolder.videoTime.setTag(fileNode);
        if(fileNode.getmFileTypeMarked()==2){
            viewHolder.videoTime.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(fileNode.getTimgLength())){
                // Clearing the text first stops a recycled row from showing another file's time
                // while the duration is fetched.
                viewHolder.videoTime.setText("");
                getVideoTime(viewHolder.videoTime,position);
            }else {
                viewHolder.videoTime.setText(fileNode.getTimgLength());
            }
        }else {
            viewHolder.videoTime.setVisibility(View.GONE);
        }
        setThumb(fileNode,viewHolder.thumbImage);
        // Outside edit mode the mask and check icons are hidden; in edit mode the mask appears
        // only over selected items.
        if(!isEditMode){
            viewHolder.maskImage.setVisibility(View.GONE);
            viewHolder.selectImage.setVisibility(View.GONE);
        }else {
            viewHolder.selectImage.setVisibility(View.VISIBLE);
            if(fileNode.ismFileIsSelected()){
                viewHolder.selectImage.setImageResource(R.drawable.ic_file_select);
                viewHolder.maskImage.setVisibility(View.VISIBLE);
            }else {
                viewHolder.selectImage.setImageResource(R.drawable.ic_file_unselect);
                viewHolder.maskImage.setVisibility(View.GONE);
            }
        }




        return convertView;

    }

    /**
     * Reads the file's duration off the UI thread, formats it with VideoUtils.timeToStr and caches
     * the text on the node, so later binds skip this step. The label and the position travel in
     * the Message to the handler, which touches views only on its own thread.
     */
    private void getVideoTime(final TextView textView, final int position){
        new Thread(){
            @Override
            public void run() {
                FileNode fileNode=sortFileList.get(position);
                int videoTime= FileUtil.getVideoTime(fileNode.getmFileDevPath());
                String mTimeLength= VideoUtils.timeToStr(videoTime);
                fileNode.setTimgLength(mTimeLength);
                Message message=Message.obtain();
                message.what=GET_VIDEO_TIME_LENGTH;
                message.obj=textView;
                message.arg1=position;
                handler.sendMessage(message);

            }
        }.start();


    }

    /**
     * Runs on the looper of the thread that built the adapter. It re-reads the node at arg1 and
     * writes the text only if the label's tag is still that node; if the row was recycled, the
     * label is left alone and the cached value is used on its next bind.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case GET_VIDEO_TIME_LENGTH:
                    TextView textView= (TextView) msg.obj;
                    FileNode fileNode= (FileNode) sortFileList.get(msg.arg1);
                    if(textView.getTag()==fileNode){
                        textView.setText(fileNode.getTimgLength());
                    }
                    break;
            }
        }
    };

    private class ViewHolder{
        ImageView thumbImage;
        ImageView maskImage;
        ImageView selectImage;
        TextView videoTime;
        public ViewHolder(View view){
            thumbImage= (ImageView) view.findViewById(R.id.camera_data_thumb);
            maskImage= (ImageView) view.findViewById(R.id.camera_data_mask);
            selectImage= (ImageView) view.findViewById(R.id.camera_data_select);
            videoTime= (TextView) view.findViewById(R.id.camera_video_data_time);
        }
    }


    /**
     * Local nodes load from their device path and others from mFilePath; the type icon serves as
     * both placeholder and error image.
     */
    private void setThumb(FileNode fileNode, ImageView thumb) {
        String path;
        if (fileNode.isLocal()) {
            path = fileNode.getmFileDevPath();
        }else {
            path = fileNode.getmFilePath();
        }
        Glide.with(mContext).load(path).apply(new RequestOptions()
                .placeholder(AdapterType.getPicID(fileNode.getmFileTypeMarked()))
                .error(AdapterType.getPicID(fileNode.getmFileTypeMarked()))).into(thumb);
    }


    /**
     * The section number is used as an index into sortFileList, and that item's time tag is both
     * the header text and the key into groupFileMap. In edit mode the group icon shows whether the
     * whole group is selected; otherwise it is hidden.
     */
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        //如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.file_list_header_item, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.tv_header);
            mHeaderHolder.mImageView= (ImageView) convertView.findViewById(R.id.group_all_select);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder=(HeaderViewHolder) convertView.getTag();
        }

        if(section>sortFileList.size()){
            return null;
        }
        final String tag=sortFileList.get(section).getTimtTag();
        mHeaderHolder.mTextView.setText(tag);
        final LinkedList<FileNode> sortFiles = groupFileMap.get(tag);

        if(isEditMode){
            selectAll(mHeaderHolder,sortFiles);
        }else {
            mHeaderHolder.mImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int posiston) {
        // Header identity comes from the node's own head id, not from its position.
        return sortFileList.get(posiston).getHeadId();
    }

    public class HeaderViewHolder{
        public TextView mTextView;
        public ImageView mImageView;

    }

    /**
     * Shows the selected icon only if every node in the group is selected; an empty group counts
     * as fully selected. That result is frozen into the click listener, so a tap clears the group
     * when it was fully selected and selects all of it otherwise.
     */
    private void selectAll(HeaderViewHolder mHeaderHolder, LinkedList<FileNode> sortFiles) {
        if(sortFiles!=null){
            boolean tempIsSelect=true;
            for(FileNode fileNode:sortFiles){
                if(!fileNode.ismFileIsSelected()){
                    tempIsSelect=false;
                    break;
                }
            }
            if(tempIsSelect){
                mHeaderHolder.mImageView.setImageResource(R.drawable.ic_file_select);
            }else {
                mHeaderHolder.mImageView.setImageResource(R.drawable.ic_file_unselect);
            }
            final boolean temp=tempIsSelect;
            mHeaderHolder.mImageView.setVisibility(View.VISIBLE);
            mHeaderHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupSelectAll(sortFiles,temp);

                }
            });
        }
    }

    /**
     * Sets every node to the opposite of the captured state. For example, tempIsSelect true with
     * three selected nodes leaves all three unselected. It then notifies the owner's handler and
     * redraws so cells and header icons match.
     */
    private void groupSelectAll(LinkedList<FileNode> sortFiles, boolean tempIsSelect) {
        for(FileNode fileNode:sortFiles){
            if(tempIsSelect){
                fileNode.setmFileIsSelected(false);
            }else {
                fileNode.setmFileIsSelected(true);
            }

        }
        mHandler.sendEmptyMessage(UPDATA_SELECT_DATAS);
        notifyDataSetChanged();

    }

    /**
     * Keeps the caller's list itself, not a copy; nothing is redrawn until notifyDataSetChanged is
     * called.
     */
    public void setSortFileList(List<FileNode> list){
        this.sortFileList=list;
    }

    public List<FileNode> getSortFileList(){
        return sortFileList;
    }
    /**
     * 传递分组集合
     * @param fileMap
     */
    public void setStringLinkedListLinkedHashMap(LinkedHashMap<String, LinkedList<FileNode>> fileMap) {
        this.groupFileMap=fileMap;
    }

    /**
     * The argument is stored directly as the edit-mode flag; true shows the selection icons on the
     * next bind.
     */
    public void setIsEditMode(boolean isHide){
        this.isEditMode=isHide;
    }

    public boolean isEditMode(){
        return isEditMode;
    }


}
