/*
 * Feeds a ListView with rows for tasks kept in a LinkedList, reading name, creation time, folder
 * flag, size, status and progress straight from each CopyTaskInfoBean and only the type marker
 * from its FileNode. getView reuses rows through a ViewHolder held in the row's tag and formats
 * byte sizes with UtilTools.FormetFileSize. The task's status picks whether the progress ring or
 * the status icon is shown. The list can be swapped with setmTaskInfoBeen, after which the owner
 * must notify the adapter for the ListView to refresh.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.bumptech.glide.Glide;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.LinkedList;

/**
 * 类功能描述：   正在传输任务的adapter
 */
public class TransferingAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is a LinkedList, so each get(position) walks nodes from the nearer end, and both
     * getView and getItem index into it.
     */
    private LinkedList<CopyTaskInfoBean> mTaskInfoBeen;

    public TransferingAdapter(Context context, LinkedList<CopyTaskInfoBean> been) {
        this.mContext = context;
        this.mTaskInfoBeen = been;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so no indexing ever happens on a null list.
        return mTaskInfoBeen != null && mTaskInfoBeen.size() != 0 ? mTaskInfoBeen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // This relies on the ListView passing a position below getCount.
        return mTaskInfoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered, and the holder set as the
            // tag serves every later reuse.
            convertView = View.inflate(mContext, R.layout.transfer_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CopyTaskInfoBean copyTaskInfoBean = mTaskInfoBeen.get(position);
        viewHolder.transferName.setText(copyTaskInfoBean.getFileName());

        //传输创建时间
        viewHolder.transferTime.setText(copyTaskInfoBean.getCreateTime());

        //文件夹显示文件名称 并隐藏文件大小项
        if (copyTaskInfoBean.isFolder()) {
            // Folders hide the size, and the else branch shows it again because a recycled row may
            // arrive with it hidden.
            viewHolder.transferSize.setVisibility(View.GONE);
        } else {
            viewHolder.transferSize.setVisibility(View.VISIBLE);
            //文件大小
            String fileSize = UtilTools.FormetFileSize(copyTaskInfoBean.getFileSize());
            viewHolder.transferSize.setText(fileSize);
        }

        setThumb(copyTaskInfoBean, viewHolder.transferThumb);

        // The status decides which indicator is visible; a status other than 1 to 4 touches
        // neither view, so the row keeps the ring and icon visibility of whichever task last used
        // it.
        int status = copyTaskInfoBean.getStatus();
        if (status == 3) {

            // Status 3 shows and updates the progress ring and hides the status icon.
            viewHolder.circlePercentBar.setVisibility(View.VISIBLE);
            // getProgerss feeds the ring on every bind, so each refresh redraws the latest
            // progress held in the bean.
            viewHolder.circlePercentBar.setProcess(copyTaskInfoBean.getProgerss());
            viewHolder.transferstatus.setVisibility(View.GONE);
        } else if (status == 1) {
            // Statuses 1, 2 and 4 all show the status icon but set no image, and hide the
            // progress ring.
            viewHolder.circlePercentBar.setVisibility(View.GONE);
            viewHolder.transferstatus.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            viewHolder.circlePercentBar.setVisibility(View.GONE);
            viewHolder.transferstatus.setVisibility(View.VISIBLE);
        } else if (status == 4) {
            viewHolder.circlePercentBar.setVisibility(View.GONE);
            viewHolder.transferstatus.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 设置缩略图
     */
    private void setThumb(CopyTaskInfoBean copyTaskInfoBean, ImageView thumb) {
        // The thumbnail is the FileNode's type marker mapped by AdapterType.getPicID to a drawable
        // id and loaded by Glide, so each task's FileNode must be non-null.
        FileNode fileNode = copyTaskInfoBean.getFileNode();
        int resId = AdapterType.getPicID(fileNode.getmFileTypeMarked());
        Glide.with(mContext).load(resId).into(thumb);
    }

    public void setmTaskInfoBeen(LinkedList<CopyTaskInfoBean> mTaskInfoBeen) {
        // The reference is replaced without copying, so later changes to the passed list show up
        // on the next getView.
        this.mTaskInfoBeen = mTaskInfoBeen;
    }


    /**
     * Caches one row's child views, which are looked up once when the row is inflated.
     */
    private class ViewHolder {

        ImageView transferThumb; //缩略图
        ImageView transferType; //传输任务的类型
        CirclePercentBar circlePercentBar; // 自定义圆形百分比进度条
        ImageView transferstatus; // 传输状态草图及其他信息
        TextView transferName; //传输任务名称
        TextView transferTime; //传输任务的创建时间
        TextView transferSize; //传输任务的文件大小
        ImageView transferSelect; //是否选择
        RelativeLayout transferSelectRl; //是否选择的图片的父容器



        /**
         * Each cast assumes the layout's view types, and a mismatch throws ClassCastException when
         * the row is first inflated.
         */
        public ViewHolder(View view) {

            transferThumb = (ImageView) view.findViewById(R.id.transfer_item_thumb);
            transferType = (ImageView) view.findViewById(R.id.transfer_item_type);
            circlePercentBar = (CirclePercentBar) view.findViewById(R.id.transfer_item_process);
            transferstatus = (ImageView) view.findViewById(R.id.transfer_item_state);
            transferName = (TextView) view.findViewById(R.id.transfer_item_name);
            transferTime = (TextView) view.findViewById(R.id.transfer_item_time);
            transferSize = (TextView) view.findViewById(R.id.transfer_item_size);
            transferSelect = (ImageView) view.findViewById(R.id.transfer_item_select);
            transferSelectRl = (RelativeLayout) view.findViewById(R.id.transfer_item_select_rl);
        }
    }
}
