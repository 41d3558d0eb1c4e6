/*
 * Feeds a ListView with rows built from a list of CopyTaskInfoBean tasks, taking each row's name,
 * time, size and type marker from the task's FileNode. getView inflates transfer_list_item only
 * when no recycled row is offered, and keeps the row's child views in a ViewHolder stored as its
 * tag. Every row hides the progress ring and status icon and shows the selection image, so no row
 * depends on a task's progress or status. setmTaskInfoBeen swaps the backing list, and the
 * ListView shows the new list only after the owner notifies the adapter.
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
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.List;

/**
 * 类功能描述：   下载或上传传输任务的item条目
 */
public class TransferDownloadOrUploadAdapter extends BaseAdapter {

    private Context mContext;
    private List<CopyTaskInfoBean> mTaskInfoBeen;

    public TransferDownloadOrUploadAdapter(Context context, List<CopyTaskInfoBean> been) {
        this.mContext = context;
        this.mTaskInfoBeen = been;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never calls getItem or getView on it;
        // an empty list also gives 0.
        return mTaskInfoBeen != null && mTaskInfoBeen.size() != 0 ? mTaskInfoBeen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check here, so position must be below getCount, which the ListView
        // keeps to.
        return mTaskInfoBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when tasks are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The row is inflated without a parent, and the ViewHolder attached as its tag lets
            // later reuse skip the findViewById lookups.
            convertView = View.inflate(mContext, R.layout.transfer_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileNode fileNode = mTaskInfoBeen.get(position).getFileNode();
        viewHolder.transferName.setText(fileNode.getmFileName());

        viewHolder.transferTime.setText(fileNode.getmFileTime());
        //文件夹显示文件名称 并隐藏文件大小项
        if (fileNode.getmFileTypeMarked() == 5) {
            // Both branches set visibility because a recycled row keeps whatever its previous task
            // left; marker 5 hides the size and any other marker shows it.
            viewHolder.transferSize.setVisibility(View.GONE);
        } else {
            viewHolder.transferSize.setVisibility(View.VISIBLE);
            viewHolder.transferSize.setText(fileNode.getmFileSize());
        }

        setThumb(fileNode, viewHolder.transferThumb);

        // The ring and status icon are hidden on every row, whatever the task's progress.
        viewHolder.circlePercentBar.setVisibility(View.GONE);
        viewHolder.transferstatus.setVisibility(View.GONE);

        viewHolder.transferSelectRl.setVisibility(View.VISIBLE);
        viewHolder.transferSelect.setVisibility(View.VISIBLE);
        // Every row gets the same fixed drawable, with no per-task selection state.
        viewHolder.transferSelect.setImageResource(R.drawable.ic_launcher);
        return convertView;
    }

    /**
     * 设置缩略图
     */
    private void setThumb(FileNode node, ImageView thumb) {
        // AdapterType.getPicID maps the type marker to a drawable resource id, and Glide loads
        // that resource into the thumbnail view.
        int resId = AdapterType.getPicID(node.getmFileTypeMarked());
        Glide.with(mContext).load(resId).into(thumb);
    }

    public void setmTaskInfoBeen(List<CopyTaskInfoBean> mTaskInfoBeen) {
        // Only the reference is replaced, so call notifyDataSetChanged afterwards for the ListView
        // to re-read getCount and its rows.
        this.mTaskInfoBeen = mTaskInfoBeen;
    }


    /**
     * Holds one inflated row's child views so that getView looks them up only once per row.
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
         * Each cast assumes the layout declares that view type, and a mismatch throws
         * ClassCastException here.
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
