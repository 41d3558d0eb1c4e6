/*
 * Feeds a list with one row per restore entry, each showing a type label and icon picked by the
 * entry's numeric data type, its device path and a selected or unselected mark. Rows are recycled
 * through a holder kept in the view tag. While binding, getView raises a shared flag whenever it
 * draws a selected entry, and notifyDataSetChanged lowers it first. After a redraw, the flag
 * therefore tells whether any bound row was selected, and callers read or overwrite it through the
 * getter and setter.
 */
package com.valsadex.uirelated.functionview.backupandrestore.restore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.List;

/**
 * 选择恢复的数据类型
 */

public class RestoreDataTypeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RestoreDataBean> mRestoreDataBeen;
    /**
     * Raised only by getView and lowered only by notifyDataSetChanged or the setter, so entries
     * the list has not drawn since the last refresh never count toward it.
     */
    private boolean mIsRestoreAble = false;

    public RestoreDataTypeListAdapter(Context context, List<RestoreDataBean> restoreDataBeen) {
        this.mContext = context;
        this.mRestoreDataBeen = restoreDataBeen;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows, so the list never asks getView or getItem for
        // a row of a missing list.
        return mRestoreDataBeen != null && mRestoreDataBeen.size() > 0 ? mRestoreDataBeen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mRestoreDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the holder stored in their tag, so every field below must be set on
        // each bind or the row shows data from its previous position.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.restore_data_type_select_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RestoreDataBean restoreDataBean = mRestoreDataBeen.get(position);
        int dataType = restoreDataBean.getmDataType();
        // Type 0 gets the video label and icon, 1 audio, 2 files, 3 the album label with the
        // picture icon, 4 contacts; any other value sets neither, so a recycled row keeps the name
        // and icon it last showed.
        if (dataType == 0) {
            viewHolder.typeName.setText(Strings.getString(R.string.Add_Actionbar_Label_Video,mContext));
            viewHolder.typeIcon.setImageResource(R.drawable.ic_mode_add_video);
        } else if (dataType == 1) {
            viewHolder.typeName.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio,mContext));
            viewHolder.typeIcon.setImageResource(R.drawable.ic_mode_add_audio);
        } else if (dataType == 3) {
            viewHolder.typeName.setText(Strings.getString(R.string.App_Homepage_Label_Album,mContext));
            viewHolder.typeIcon.setImageResource(R.drawable.ic_mode_add_pic);
        } else if (dataType == 2) {
            viewHolder.typeName.setText(Strings.getString(R.string.Add_Actionbar_Label_Files,mContext));
            viewHolder.typeIcon.setImageResource(R.drawable.ic_mode_add_doc);
        } else if (dataType == 4) {
            viewHolder.typeName.setText(Strings.getString(R.string.App_Contacts_Lable,mContext));
            viewHolder.typeIcon.setImageResource(R.drawable.ic_contacts_backup);
        }

        String devPath = restoreDataBean.getmRetoreDevPath();
        viewHolder.typePath.setText(devPath);

        // Both branches set the mark so a recycled row never keeps an old one; only the selected
        // branch touches the flag.
        if (restoreDataBean.ismIsSelect()) {
            mIsRestoreAble = true;
            viewHolder.selectIcon.setImageResource(R.drawable.ic_file_select);
        } else {
            viewHolder.selectIcon.setImageResource(R.drawable.ic_file_unselect);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Lowered before the base call so the redraw it triggers rebuilds the flag from the rows
        // it actually binds.
        mIsRestoreAble = false;
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView typeName;
        TextView typePath;
        ImageView selectIcon;
        ImageView typeIcon;

        public ViewHolder(View view) {
            this.typeName = (TextView) view.findViewById(R.id.restore_type_name);
            this.typePath = (TextView) view.findViewById(R.id.restore_type_path);
            this.selectIcon = (ImageView) view.findViewById(R.id.restore_type_select);
            this.typeIcon = (ImageView) view.findViewById(R.id.restore_type_icon);
        }
    }

    public boolean ismIsRestoreAble() {
        return mIsRestoreAble;
    }

    public void setmIsRestoreAble(boolean mIsRestoreAble) {
        this.mIsRestoreAble = mIsRestoreAble;
    }

}
