/*
 * Binds a list of search-history beans to rows, each showing the saved key and a delete icon.
 * Tapping the icon passes that row's bean to the OnDeleteClickLisenser, which handles the database
 * and list changes itself. The list reference is kept rather than copied, so the owner calls
 * setmSeachHistorList and notifyDataSetChanged after changing it. Row views are reused, with their
 * child views cached in a ViewHolder stored in the row's tag.
 */
package com.valsadex.uirelated.functionview.filemanager.searchfile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchKeyInfoBean> mSeachHistorList;
    private OnDeleteClickLisenser onDeleteClickLisenser;

    public SearchHistoryAdapter(Context context, List<SearchKeyInfoBean> acceptKey, OnDeleteClickLisenser onDeleteClickLisenser){
        mContext = context;
        mSeachHistorList = acceptKey;
        this.onDeleteClickLisenser = onDeleteClickLisenser;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return mSeachHistorList ==null||mSeachHistorList.size() ==0? 0 : mSeachHistorList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSeachHistorList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view; the holder is kept in the tag so
        // reused rows skip findViewById.
        if (convertView ==null)
        {
            convertView = View.inflate(mContext, R.layout.search_history_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SearchKeyInfoBean searchKeyInfoBean = mSeachHistorList.get(position);
        viewHolder.searchHistoryPath.setText(searchKeyInfoBean.getmSearchHistoryKey());
        // A new listener is set on every bind, replacing the one left on a reused row, so the icon
        // always refers to the bean currently shown in that row.
        viewHolder.searchHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClickLisenser.onDeleteClick(searchKeyInfoBean);
            }
        });
        return convertView;
    }

    public void setmSeachHistorList(List<SearchKeyInfoBean> acceptKey) {
        mSeachHistorList = acceptKey;
    }

    private  class ViewHolder
    {
        ImageView searchHistoryIcon;
        TextView searchHistoryPath;

        public ViewHolder(View rootView)
        {
            searchHistoryIcon = (ImageView) rootView.findViewById(R.id.search_history_item_delete);
            searchHistoryPath = (TextView) rootView.findViewById(R.id.search_history_item_key);

        }
    }

    /**
     * Implemented by SearchFileActivity to delete an entry when its icon is tapped.
     */
    public interface OnDeleteClickLisenser{
        void onDeleteClick(SearchKeyInfoBean searchKeyInfoBean);
    }

}
