/*
 * Feeds a sticky-header photo grid from a flat list of FileNode items, each of which also sits in
 * a group keyed by its time tag in groupedFileMap. getView binds one thumbnail cell through Glide,
 * loading from the device path, a cached thumbnail file or the source path. getHeaderView labels
 * each group with the time tag and, in edit mode, shows a select-all toggle whose state it
 * computes from that group's members. A toggle flips the selection flag on the map's nodes, sends
 * message 9 to the caller's handler and refreshes the adapter. Cells read the flag from the list's
 * nodes, so they show the change only if the map holds the same FileNode objects as the list.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PhotoTimeLineAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    // 获取视频时长的信息
    public static final int GET_VIDEO_TIME_LENGTH = 0;

    private Context mContext;

    private LayoutInflater mInflater;

    private GridView mGridView;

    /**
     * Groups of nodes keyed by time tag; getHeaderView looks a group up by the tag of the item at
     * the header's position.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> groupedFileMap;

    /**
     * Flat list indexed directly by the positions passed to getView, getItem and getHeaderId.
     */
    private List<FileNode> sortFileList;

    /**
     * Caller's handler; it receives message 9 after a group selection toggle.
     */
    private Handler mHandler;

    public void reflashItem2Thumb(int tempPos, View convertView) {
    }

    /**
     * Overriding dispatchMessage handles every message here directly, without going through
     * handleMessage. The default constructor binds the handler to the looper of the thread that
     * creates the adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // 获取视频的时长
                case PhotoTimeLineAdapter.GET_VIDEO_TIME_LENGTH:
                    TextView textView = (TextView) msg.obj;
                    FileNode fileNode = sortFileList.get(msg.arg1);
                    textView.setText(fileNode.getTimgLength());
                    break;

            }
        }
    };

    // 编辑模式
    private boolean isEditMode;

    /**
     * Stores references only; the setters below can swap the list, map and mode later.
     */
    public PhotoTimeLineAdapter(Context context, List<FileNode> sortFileList, GridView gridview,
                                Handler handler, LinkedHashMap<String, LinkedList<FileNode>> groupedFileMap, boolean isEditModel) {

        this.sortFileList = sortFileList;
        mContext = context;
        mHandler = handler;
        mInflater = LayoutInflater.from(context);
        mGridView = gridview;
        this.isEditMode = isEditModel;
        this.groupedFileMap = groupedFileMap;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero cells, so the grid never calls getView on it.
        if (this.sortFileList == null || this.sortFileList.size() == 0) {
            return 0;
        } else {
            return this.sortFileList.size();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new cell inflates its layout once and caches the looked-up views in its tag. A
        // recycled cell clears its pending Glide request first, so a late load for the old
        // position cannot land in the reused ImageView.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.file_list_chirld_item, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

            Glide.with(mContext).clear(mViewHolder.thumbImage);
        }
        // Clamps an out-of-range position to the last index; for example, with 5 items, position 7
        // becomes 4.
        if (position > sortFileList.size() - 1) {
            position = sortFileList.size() - 1;
        }
        FileNode fileNode = sortFileList.get(position);
        // 设置Item信息
        setThumb(fileNode, mViewHolder.thumbImage);
        // 是否显示遮罩
        if (!isEditMode) {
            // Outside edit mode both the mask and the selection icon are hidden, whatever the
            // node's selected flag.
            mViewHolder.maskImage.setVisibility(View.GONE);
            mViewHolder.selectImage.setVisibility(View.GONE);
        } else {
            // 显示遮罩，是否选择按钮
            mViewHolder.selectImage.setVisibility(View.VISIBLE);
            // Both branches set the icon and the mask, so a recycled cell never keeps the previous
            // item's selection look.
            if (fileNode.ismFileIsSelected()) {
                mViewHolder.selectImage.setImageResource(R.drawable.ic_file_select);
                mViewHolder.maskImage.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.selectImage.setImageResource(R.drawable.ic_file_unselect);
                mViewHolder.maskImage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * 设置预览图
     */
    private void setThumb(FileNode fileNode, ImageView thumbView) {
        // The placeholder and error image is a type-specific icon, shown until the load finishes
        // or when it fails.
        int imageResourceId = AdapterType.getPicID(fileNode.getmFileTypeMarked());
        // Local files load straight from the device path, with a 20% size preview shown first.
        if (fileNode.isLocal()) {
            Glide.with(mContext).load(fileNode.getmFileDevPath()).apply(new RequestOptions()
                            .placeholder(imageResourceId)
                            .error(imageResourceId)
                            .centerCrop())
                    .thumbnail(0.2f).into(thumbView);
        } else {
            String fileMimeType = fileNode.getmFileType();
            String filePath = fileNode.getmFileDevPath();
            // 根据绝对路径转MD5，对应的就是本地缩略图的名。
            String key = UtilTools.cachePathMD5ValueForKey(filePath);
            // The cached thumbnail's file name is the MD5 key of the device path, placed under the
            // thumbnail cache directory.
            String path = AppPathInfo.getThumbCachePath() + key;
            File file = new File(path);
            // The cached thumbnail is used only when it exists and the type is not GIF (compared
            // upper-cased), so GIFs always go to the source path.
            if (file.exists() && !fileMimeType.toUpperCase(Locale.getDefault()).equals("GIF")) {
                Glide.with(mContext).load(path).apply(new RequestOptions()
                        .placeholder(imageResourceId)
                        .error(imageResourceId)
                        .centerCrop()).into(thumbView);
            } else {
                // The fallback loads getmFilePath rather than the device path used to build the
                // cache key.
                Glide.with(mContext).load(fileNode.getmFilePath()).apply(new RequestOptions()
                                .placeholder(imageResourceId)
                                .error(imageResourceId)
                                .centerCrop())
                        .thumbnail(0.2f).into(thumbView);
            }
        }
    }

    /**
     * The header shows the time tag of the item at the given position. In edit mode its icon
     * reflects whether that item's whole group is selected.
     */
    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderHolder;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.file_list_header_item, parent, false);
            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_header);
            mHeaderHolder.mImageView = (ImageView) convertView.findViewById(R.id.group_all_select);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        // Any exception while binding, such as a missing item, is printed, and the view is
        // returned with whatever it last showed.
        try {
            String timtTag = sortFileList.get(position).getTimtTag();
            mHeaderHolder.mTextView.setText(timtTag);
            // 设置组内图片是否全部都被选择
            final LinkedList<FileNode> sortFiles = groupedFileMap.get(timtTag);
            if (isEditMode) {
                selectAll(mHeaderHolder, sortFiles);
            } else {
                mHeaderHolder.mImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id comes from the node itself, while the header's label and group come from
        // its time tag, so both must agree for every node.
        return sortFileList.get(position).getHeadId();
    }

    /**
     * 设置组内的图片全选
     */
    private void selectAll(HeaderViewHolder mHeaderHolder, LinkedList<FileNode> sortFiles) {
        // Scans the group and stops at the first unselected node. For example, with three nodes
        // where the second is unselected, the unselect icon is shown. An empty group counts as
        // fully selected. A null group returns early and leaves the icon as it was.
        final boolean tempIsSelect;
        synchronized (this) {
            if (sortFiles == null) {
                return;
            }
            boolean groupIsSelect = true;
            for (int j = 0; j < sortFiles.size(); j++) {
                FileNode fileNode = sortFiles.get(j);
                if (!fileNode.ismFileIsSelected()) {
                    groupIsSelect = false;
                    break;
                }
            }
            if (groupIsSelect) {
                mHeaderHolder.mImageView.setImageResource(R.drawable.ic_file_select);
            } else {
                mHeaderHolder.mImageView.setImageResource(R.drawable.ic_file_unselect);
            }
            mHeaderHolder.mImageView.setVisibility(View.VISIBLE);
            tempIsSelect = groupIsSelect;
        }
        // The listener keeps the state computed at bind time. The click acts on that state, and
        // the rebind after notifyDataSetChanged captures a fresh one.
        mHeaderHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupSelectAll(sortFiles, tempIsSelect);
            }
        });
    }

    private void groupSelectAll(LinkedList<FileNode> sortFiles, boolean tempIsSelect) {
        // Flips the whole group to the opposite of its captured state. A fully selected group is
        // cleared; any partly selected group, for example two of three, becomes fully selected.
        synchronized (this) {
            for (FileNode fileNode : sortFiles) {
                if (tempIsSelect) {
                    fileNode.setmFileIsSelected(false);
                } else {
                    fileNode.setmFileIsSelected(true);
                }
            }
            // 通知刷新已选数量
            mHandler.sendEmptyMessage(9);
            // Rebinding redraws the cell masks and recomputes this header's icon.
            notifyDataSetChanged();
        }
    }

    /**
     * The setters do not refresh the grid; the caller must call notifyDataSetChanged afterwards.
     */
    public void setSortFileList(List<FileNode> sortFileList) {
        this.sortFileList = sortFileList;
    }

    public List<FileNode> getSortFileList() {
        return sortFileList;
    }

    public void setStringLinkedListLinkedHashMap(LinkedHashMap<String, LinkedList<FileNode>> groupedFileMap) {
        this.groupedFileMap = groupedFileMap;
    }

    /**
     * The argument is stored as the edit-mode flag despite its name.
     */
    public void setIsEditMode(boolean isHide) {
        this.isEditMode = isHide;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @SuppressWarnings("unused")
    public class HeaderViewHolder {

        public TextView mTextView;

        public ImageView mImageView;
    }

    /**
     * Caches the cell's views once per inflated layout so recycled cells skip the lookups.
     */
    private class ViewHolder {

        ImageView thumbImage;

        ImageView maskImage;

        ImageView selectImage;

        TextView videoTime;

        public ViewHolder(View view) {
            thumbImage = view.findViewById(R.id.camera_data_thumb);
            maskImage = view.findViewById(R.id.camera_data_mask);
            selectImage = view.findViewById(R.id.camera_data_select);
            videoTime = view.findViewById(R.id.camera_video_data_time);
        }

    }

}
