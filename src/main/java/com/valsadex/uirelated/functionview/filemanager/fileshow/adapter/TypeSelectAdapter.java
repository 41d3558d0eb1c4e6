/*
 * Fills a list of file-type choices from parallel icon and title arrays. It marks the chosen row,
 * or every row in select-all mode, as selected, and can paint each row's background. The row count
 * comes from icons, so notices must have at least as many entries.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;

public class TypeSelectAdapter extends BaseAdapter {

    private Context mContext;

    private String[] notices;

    private int[] icons;

    /**
     * A value of -1 matches no position, so nothing is selected until setCURRENT_MODE is called.
     */
    private int CURRENT_MODE = -1;

    private boolean mIsSelectAll = false;

    private boolean mIsSetColor = false;

    private int mBgColor;

    public TypeSelectAdapter(Context context, String[] sNotices, int[] sIcons) {

        mContext = context;

        notices = sNotices;

        icons = sIcons;

    }

    @Override
    public int getCount() {

        // A null or empty icon array yields no rows, even if titles exist.
        if (icons == null || icons.length==0) {

            return 0;

        } else {

            return icons.length;

        }
    }

    @Override
    public Object getItem(int position) {

        return notices[position];

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_file_select_type, null);
            mViewHolder = new ViewHolder(convertView);
            // 设置Tag
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.typeIcon.setImageResource(icons[position]);
        mViewHolder.typeTitle.setText(notices[position]);

        // A row is selected when its position equals CURRENT_MODE or select-all is on; with
        // CURRENT_MODE 2, only row 2 is. Both branches set the state so recycled rows are reset,
        // and setSelected lets state-list drawables and colors switch.
        if (CURRENT_MODE != position && !mIsSelectAll) {
            mViewHolder.typeIcon.setSelected(false);
            mViewHolder.typeTitle.setSelected(false);
        } else {
            mViewHolder.typeIcon.setSelected(true);
            mViewHolder.typeTitle.setSelected(true);
        }

        // The colour is applied only while enabled; disabling it later does not reset rows already
        // painted.
        if (mIsSetColor) {
            convertView.setBackgroundColor(mBgColor);
        }
        return convertView;
    }

    /**
     * The setters do not refresh the list; the caller must call notifyDataSetChanged.
     */
    public void setCURRENT_MODE(int pos) {
        CURRENT_MODE = pos;
    }

    public void setSelectAll(boolean mIsSelectAll) {
        this.mIsSelectAll = mIsSelectAll;
    }

    public void setSetColor(boolean mIsSetColor, int bgColor) {
        this.mIsSetColor = mIsSetColor;
        mBgColor = bgColor;
    }

    private class ViewHolder {
        ImageView typeIcon;

        TextView typeTitle;

        public ViewHolder(View view) {

            typeIcon = view.findViewById(R.id.file_type_icon);

            typeTitle = view.findViewById(R.id.file_type_title);

        }
    }
}
