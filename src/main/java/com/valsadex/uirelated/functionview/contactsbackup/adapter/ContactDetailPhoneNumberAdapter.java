/*
 * Lists a contact's phone numbers inside the expanded panel of ContactDetailAdapter, one row per
 * UserBean.PhoneInfo with a localized type label and the number. Rows follow the list order.
 * ContactDetailAdapter relies on this order, because its item-click index picks the PhoneInfo to
 * dial from the same list. Views are recycled through a ViewHolder held in the row's tag.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.List;

public class ContactDetailPhoneNumberAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserBean.PhoneInfo> phoneList;

    public ContactDetailPhoneNumberAdapter(Context context, List<UserBean.PhoneInfo> phoneList) {
        this.mContext = context;
        this.phoneList = phoneList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView never indexes it.
        return phoneList != null && phoneList.size()>0 ? phoneList.size() :0;
    }

    @Override
    public Object getItem(int position) {
        return phoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id passed to an item-click listener is always 0, and the
        // position must be used instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        // The first inflation caches both TextViews in a ViewHolder, and recycled rows reuse it.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.contact_detail_item,null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        UserBean.PhoneInfo phoneInfo = phoneList.get(position);
        // Type 1 maps to Contacts_Detail_Home, 2 to Contacts_Detail_Phone_Number, 3 to
        // Contacts_Detail_Company, and any other value to Contacts_Detail_Other. The label is
        // followed by ":  ", so a type of 3 shows the company label, then the colon and two
        // spaces, then the number.
        if(phoneInfo.type == 1){
            mViewHolder.mContactPhoneType.setText(Strings.getString(R.string.Contacts_Detail_Home,mContext)+":  ");
        }else if(phoneInfo.type == 2){
            mViewHolder.mContactPhoneType.setText(Strings.getString(R.string.Contacts_Detail_Phone_Number,mContext)+":  ");
        }else if(phoneInfo.type == 3){
            mViewHolder.mContactPhoneType.setText(Strings.getString(R.string.Contacts_Detail_Company,mContext)+":  ");
        }else{
            mViewHolder.mContactPhoneType.setText(Strings.getString(R.string.Contacts_Detail_Other,mContext)+":  ");
        }

        mViewHolder.mContactPhoneContent.setText(phoneInfo.number);
        return convertView;
    }

    private class ViewHolder{
        TextView mContactPhoneType;
        TextView mContactPhoneContent;
        public ViewHolder(View view){
            mContactPhoneType = (TextView) view.findViewById(R.id.contact_detail_type);
            mContactPhoneContent = (TextView) view.findViewById(R.id.contact_detail_content);

        }
    }
}
