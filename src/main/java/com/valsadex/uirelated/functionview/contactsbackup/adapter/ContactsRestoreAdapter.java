/*
 * Shows a selectable list of contacts, each row with the name, the first phone number and a
 * checked or unchecked icon. The selection state is read from UserBean.isCheck, so toggling it on
 * the bean only changes the icon the next time getView binds that row. The list is held by
 * reference and is protected, so subclasses can reach it.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import java.util.List;

public class ContactsRestoreAdapter extends BaseAdapter {

    protected List<UserBean> mContacts;
    private Context mContext;

    public ContactsRestoreAdapter(Context context, List<UserBean> contacts) {
        mContext = context;
        mContacts = contacts;
    }

    @Override
    public int getCount() {


        // A null or empty list yields zero rows.
        return mContacts == null || mContacts.size() == 0  ? 0 : mContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id equals the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        // Views are recycled: the first inflation stores a ViewHolder as the tag, and later binds
        // read it back.
        if (convertView == null) {
            convertView = View.inflate(mContext,R.layout.contacts_restore_list_item_layout, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        UserBean userBean = mContacts.get(position);

        // The name is set as is, with no check for null.
        mViewHolder.userNameTv.setText(userBean.getUserName());

        // Only the first phone number is shown. Without a number the text is cleared.
        if(userBean.getPhoneList() != null && userBean.getPhoneList().size() != 0){
            mViewHolder.phoneTv.setText(userBean.getPhoneList().get(0).number);
        } else {
            mViewHolder.phoneTv.setText("");
        }

        // Both branches set an image, so a recycled row never keeps the previous contact's check
        // state.
        if (userBean.isCheck()) {
            mViewHolder.selectIcon.setImageResource(R.drawable.ic_file_select);
        } else {
            mViewHolder.selectIcon.setImageResource(R.drawable.ic_file_unselect);
        }

        return convertView;
    }

     /**
      * Caches the row's views found by id so that recycled rows skip the lookups.
      */
     class ViewHolder {
        private View itemLayout;
        private TextView userNameTv;
        private ImageView selectIcon;
        private TextView phoneTv;

        public ViewHolder(View view){
            itemLayout = view.findViewById(R.id.item_layout);
            userNameTv = (TextView) view.findViewById(R.id.nick_name);
            phoneTv = (TextView) view.findViewById(R.id.phone_num);
            selectIcon = (ImageView) view.findViewById(R.id.check_box);
        }
    }


}
