/*
 * Shows a plain list of contacts, each row with the contact's name and first phone number and no
 * selection or expansion. Rows are recycled through a ViewHolder kept in the row's tag. The list
 * is held by reference, so changes to it appear on the next redraw. The empty-name test uses the
 * TextUtils class from the project's a_vcard package, not Android's.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import java.util.List;

public class NoBackupContactsAdapter extends BaseAdapter {

    private Context mContext;
    protected List<UserBean> mNoBackContacts;

    public NoBackupContactsAdapter(Context context, List<UserBean> contacts) {

        mContext = context;
        mNoBackContacts = contacts;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getItem and getView are never called on it.
        return mNoBackContacts == null || mNoBackContacts.size() == 0 ? 0 : mNoBackContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return mNoBackContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id equals the position, so it matches the index passed to getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        // The first inflation stores a ViewHolder as the tag, and recycled rows reuse its two
        // TextViews.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.no_backup_contacts_list_adapter, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        UserBean userBean = mNoBackContacts.get(position);

        // An empty name clears the text, so a recycled row does not keep the previous name.
        if (!TextUtils.isEmpty(userBean.getUserName())) {
            mViewHolder.contactsName.setText(userBean.getUserName());
        } else {
            mViewHolder.contactsName.setText("");
        }

        // Only the first phone number is shown; with none, the number text is cleared.
        if(userBean.getPhoneList() != null && userBean.getPhoneList().size() != 0){
            mViewHolder.contactsPhone.setText(userBean.getPhoneList().get(0).number);
        } else {
            mViewHolder.contactsPhone.setText("");
        }

        return convertView;
    }

    /**
     * Holds the name and phone TextViews found once per inflated row.
     */
    class ViewHolder {
        TextView contactsName;
        TextView contactsPhone;

        public ViewHolder(View item) {

            contactsName = (TextView) item.findViewById(R.id.contacts_item_name);
            contactsPhone = (TextView) item.findViewById(R.id.contacts_item_phone);
        }
    }
}
