/*
 * Shows a contact's email addresses inside the expanded panel of ContactDetailAdapter, one row per
 * UserBean.EmailInfo with a localized type label followed by the address. It reuses the
 * contact_detail_item layout shared with the phone-number adapter. Views are recycled through a
 * ViewHolder kept in the row's tag.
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

public class ContactDetailEmailAdapter extends BaseAdapter {

    private List<UserBean.EmailInfo> emailList;
    private Context mContext;

    public ContactDetailEmailAdapter(Context context, List<UserBean.EmailInfo> emailList) {
        this.mContext = context;
        this.emailList = emailList;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView never indexes it.
        return emailList != null && emailList.size()>0 ? emailList.size() :0;
    }

    @Override
    public Object getItem(int position) {
        return emailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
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

        UserBean.EmailInfo emailInfo = emailList.get(position);
        // Type 1 maps to the Contacts_Detail_Our string, type 2 to Contacts_Detail_Company, and
        // any other value to Contacts_Detail_Other. The label is followed by ":  " before the
        // address. Both paths set text, so a recycled row never keeps an old label.
        if(emailInfo.type == 1){
            mViewHolder.mContactEmailType.setText(Strings.getString(R.string.Contacts_Detail_Our,mContext)+":  ");
        }else if(emailInfo.type == 2 ){
            mViewHolder.mContactEmailType.setText(Strings.getString(R.string.Contacts_Detail_Company,mContext)+":  ");
        }else{
            mViewHolder.mContactEmailType.setText(Strings.getString(R.string.Contacts_Detail_Other,mContext)+":  ");
        }

        mViewHolder.mContactEmailContent.setText(emailInfo.email);


        return convertView;
    }

    private class ViewHolder{
        TextView mContactEmailType;
        TextView mContactEmailContent;
        public ViewHolder(View view){
            mContactEmailType = (TextView) view.findViewById(R.id.contact_detail_type);
            mContactEmailContent = (TextView) view.findViewById(R.id.contact_detail_content);

        }
    }
}
