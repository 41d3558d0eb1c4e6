/*
 * Shows each AddressInfo of a contact in a contact_detail_item row as a localized type label
 * followed by the address, reusing recycled rows through a ViewHolder kept in the row's tag.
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

/**
 * Lists a contact's postal addresses with a type label before each (1 home, 2 work, else other).
 */
public class ContactDetailAdressAdapter extends BaseAdapter {

    private List<UserBean.AddressInfo> addressList;
    private Context mContext;

    public ContactDetailAdressAdapter(Context context, List<UserBean.AddressInfo> addressList) {
        this.mContext = context;
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return addressList != null && addressList.size() > 0 ? addressList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.contact_detail_item, null);
            mViewHolder = new ViewHolder(convertView);
            // The holder is stored on the row, so a recycled row skips the findViewById lookups.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        UserBean.AddressInfo addressInfo = addressList.get(position);
        int labelId;
        // type is compared as a plain int; for example, 2 gives the company label, while 0, 3 or
        // any other value falls through to other.
        if (addressInfo.type == 1) {
            labelId = R.string.Contacts_Detail_Home;
        } else if (addressInfo.type == 2) {
            labelId = R.string.Contacts_Detail_Company;
        } else {
            labelId = R.string.Contacts_Detail_Other;
        }
        // The label and the address go into separate views, and a colon with two spaces is
        // appended to the label.
        mViewHolder.mContactAdressType.setText(Strings.getString(labelId, mContext) + ":  ");
        mViewHolder.mContactAdressContent.setText(addressInfo.address);
        return convertView;
    }

    private class ViewHolder {
        TextView mContactAdressType;
        TextView mContactAdressContent;

        public ViewHolder(View view) {
            mContactAdressType = (TextView) view.findViewById(R.id.contact_detail_type);
            mContactAdressContent = (TextView) view.findViewById(R.id.contact_detail_content);
        }
    }
}
