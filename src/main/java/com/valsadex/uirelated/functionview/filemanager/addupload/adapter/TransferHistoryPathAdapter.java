/*
 * Shows each TransferHistoryInfoBean's history path as one text row, reusing recycled rows; the
 * list is kept by reference, so later changes to it appear after notifyDataSetChanged.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;

import java.util.List;

/**
 * The device folders recently used as transfer destinations, one path per row.
 */
public class TransferHistoryPathAdapter extends BaseAdapter {

    private Context mContext;
    private List<TransferHistoryInfoBean> mHistoryList;

    public TransferHistoryPathAdapter(Context context, List<TransferHistoryInfoBean> historyList) {
        mContext = context;
        mHistoryList = historyList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mHistoryList != null ? mHistoryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.transfer_history_path_item, null);
        }
        TextView path = (TextView) convertView.findViewById(R.id.transfer_history_path_name);
        // Recycled rows are rebound on every call, so a row never keeps an earlier item's path.
        path.setText(mHistoryList.get(position).getHistoryPath());
        return convertView;
    }
}
