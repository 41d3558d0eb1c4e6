/*
 * Renders a contact list as expandable rows, each with an avatar or a colored placeholder showing
 * the name's first letter, a section letter on the first row of its group, and a detail panel that
 * opens on tap. The caller supplies the list, the Handler and the section map, and the adapter
 * holds them by reference. typePosition must hold every contact's sort letter, because getView
 * unboxes the looked-up Integer directly. The expanded flag lives on each UserBean, so getView can
 * redraw a recycled row in the right state. setContactContent fills the panel only for expanded
 * rows, and expanding the last row posts SCROLL_TO_LAST to the Handler.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.ImgUtil;
import com.valsadex.uirelated.otherabout.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ContactDetailAdapter extends BaseAdapter {

    /**
     * Maps a sort letter to the index of the first contact in that group; for example {"A"=0,
     * "B"=3} gives section headers on rows 0 and 3 only.
     */
    private HashMap<String, Integer> typePosition;
    private List<UserBean> mCacheList;
    private Context mContext;
    /**
     * The message 'what' sent to mHandler when the last row is expanded; it is public so code that
     * handles the Handler's messages can compare against it.
     */
    public static final int SCROLL_TO_LAST = 211;
    /**
     * Picks an index into photoColors each time a contact without an avatar is bound.
     */
    private Random random = new Random();
    private String[] photoColors = {"#f2725e", "#5f70a7", "#4da9eb", "#f7b55e", "#17c295","#b38979"};
    /**
     * Receives SCROLL_TO_LAST from the click listener built in getView.
     */
    private Handler mHandler;
    public ContactDetailAdapter(Context context, List<UserBean> mCacheList, Handler mHandler, HashMap<String, Integer> typePosition) {
        this.mContext = context;
        this.mCacheList = mCacheList;
        this.mHandler = mHandler;
        this.typePosition = typePosition;
    }


    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so the ListView never calls getItem or getView on
        // it.
        return mCacheList != null && mCacheList.size() > 0 ? mCacheList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCacheList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are stable only while the list order is
        // unchanged.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are recycled: the first inflation caches its views in a ViewHolder stored as the
        // tag, and later binds reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.backup_contact_detail_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final UserBean userBean = mCacheList.get(position);
        String nameType = userBean.getSortLetters();


        // The section letter is shown only on the first item of its group
        int i = typePosition.get(nameType);
        // Worked case with "B" mapped to 3: at row 3 the values 3 == 3 match and "B" is shown,
        // while at row 4 the values 3 != 4 differ and the header is hidden. GONE also removes the
        // header's space.
        if (i == position) {
            viewHolder.mNameType.setVisibility(View.VISIBLE);
            viewHolder.mNameType.setText(nameType);
        } else {
            viewHolder.mNameType.setVisibility(View.GONE);

        }

        String userName = userBean.getUserName();
        // A null name is set to "" so a recycled row does not keep the previous contact's name.
        if(userName != null){
            viewHolder.mContactName.setText(userName);
        }else{
            viewHolder.mContactName.setText("");
        }

        String avatarDatas = userBean.getAvatarDatas();
        if (avatarDatas != null) {
            // With a decoded avatar the letter overlay is hidden, so it does not cover the photo.
            Bitmap bitmap = ImgUtil.decodePic(avatarDatas);
            viewHolder.mContactImage.setImageBitmap(bitmap);
            viewHolder.mNameLogo.setVisibility(View.GONE);
        } else {
            // No avatar: plain colored background with the first letter of the name
            int colorNum = random.nextInt(5);
            // nextInt(5) yields 0 to 4, so the color comes from the first five entries of
            // photoColors. It is drawn again on every bind, so the same contact can get a
            // different color when its row is redrawn. The 2x2 bitmap is filled with that single
            // color.
            Bitmap bitmap = Bitmap.createBitmap(2,2, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.parseColor(photoColors[colorNum]));
            viewHolder.mContactImage.setImageBitmap(bitmap);
            if (userName != null && userName.length() > 0) {
                // The logo is the name's first character, for example "Anna" gives "A". An empty
                // name is skipped, so substring cannot throw.
                String nameLogo = userName.substring(0, 1);
                viewHolder.mNameLogo.setText(nameLogo);
                viewHolder.mNameLogo.setVisibility(View.VISIBLE);
            }
        }



        // The flag is read from the bean, not the view, so a recycled view shows this contact's
        // state. Collapsed rows skip setContactContent and build no sub-adapters.
        boolean isToShow = userBean.isShowOrHide();
        if (isToShow) {
            viewHolder.mContactIsHide.setImageResource(R.drawable.ic_expand_hide);
            viewHolder.mContactDetail.setVisibility(View.VISIBLE);
            setContactContent(viewHolder,userBean);
        }else{
            viewHolder.mContactIsHide.setImageResource(R.drawable.ic_expand_show);
            viewHolder.mContactDetail.setVisibility(View.GONE);
        }


        // The anonymous listener needs a final reference to capture the holder.
        final ViewHolder finalViewHolder = viewHolder;
        // A new listener is made on every bind, so it captures this row's userBean and position
        // rather than those of the contact the recycled view held before.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.backup_contact_detail_Is_Hide_click:
                        // The flag is read again at click time, because the row may have been
                        // toggled since it was bound.
                        boolean isToShow = userBean.isShowOrHide();
                        if (isToShow) {
                            userBean.setShowOrHide(false);
                            finalViewHolder.mContactIsHide.setImageResource(R.drawable.ic_expand_show);
                            finalViewHolder.mContactDetail.setVisibility(View.GONE);
                        } else {
                            userBean.setShowOrHide(true);
                            finalViewHolder.mContactIsHide.setImageResource(R.drawable.ic_expand_hide);
                            finalViewHolder.mContactDetail.setVisibility(View.VISIBLE);
                            // The panel is filled here because getView skipped setContactContent
                            // while the row was collapsed.
                            setContactContent(finalViewHolder, userBean);

                            // Only expanding the final row sends the message; for example with 10
                            // contacts only position 9 triggers it, and collapsing never does.
                            if(position == mCacheList.size()-1){
                                mHandler.sendEmptyMessage(SCROLL_TO_LAST);
                            }
                        }
                        break;

                }

            }
        };
        viewHolder.mContactIsHideClick.setOnClickListener(mOnClickListener);

        // This position indexes the phone list, not the contact list. It lines up with the rows
        // because setContactContent builds ContactDetailPhoneNumberAdapter from the same
        // getPhoneList in the same order.
        viewHolder.mContactPhoneNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<UserBean.PhoneInfo> phoneList = userBean.getPhoneList();
                if (position<phoneList.size()){
                    UserBean.PhoneInfo phoneInfo = phoneList.get(position);
                    String number = phoneInfo.number;
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. The number is appended after "tel:" as stored.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    mContext.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    /**
     * Fills each detail section and hides the ones without data. The phone, email and address
     * lists are hidden when null or empty. The note, website and company are hidden only when
     * null, so an empty string still shows its section with blank text. Each call builds fresh
     * sub-adapters, and each label is looked up again through Strings.getString.
     */
    private void setContactContent(final ViewHolder mViewHolder, final UserBean userBean){

        List<UserBean.PhoneInfo> phoneList = userBean.getPhoneList();
        if(phoneList != null && phoneList.size()>0){
            mViewHolder.mContactPhoneNumberRl.setVisibility(View.VISIBLE);
            mViewHolder.mContactPhoneNumberIcon.setText(Strings.getString(R.string.Contacts_Detail_Phone_Number,mContext));
            ContactDetailPhoneNumberAdapter contactDetailPhoneNumberAdapter = new ContactDetailPhoneNumberAdapter(mContext,phoneList);
            mViewHolder.mContactPhoneNumber.setAdapter(contactDetailPhoneNumberAdapter);

        }else{
            mViewHolder.mContactPhoneNumberRl.setVisibility(View.GONE);
        }

        List<UserBean.EmailInfo> emailList = userBean.getEmailList();
        if(emailList != null && emailList.size()>0){
            mViewHolder.mContactEmailRl.setVisibility(View.VISIBLE);
            mViewHolder.mContactEmailIcon.setText(Strings.getString(R.string.Contacts_Detail_Email,mContext));
            ContactDetailEmailAdapter contactDetailEmailAdapter = new ContactDetailEmailAdapter(mContext,emailList);
            mViewHolder.mContactEmail.setAdapter(contactDetailEmailAdapter);

        }else{
            mViewHolder.mContactEmailRl.setVisibility(View.GONE);
        }

        List<UserBean.AddressInfo> addressList = userBean.getAddressList();
        if(addressList != null && addressList.size()>0){
            mViewHolder.mContactAdressRl.setVisibility(View.VISIBLE);
            mViewHolder.mContactAdressIcon.setText(Strings.getString(R.string.Contacts_Detail_Adress,mContext));
            ContactDetailAdressAdapter contactDetailAdressAdapter = new ContactDetailAdressAdapter(mContext,addressList);
            mViewHolder.mContactAdress.setAdapter(contactDetailAdressAdapter);
        }else{
            mViewHolder.mContactAdressRl.setVisibility(View.GONE);
        }


        String note = userBean.getNote();
        if(note != null){
            mViewHolder.mContactRemarkIcon.setText(Strings.getString(R.string.Contacts_Detail_Remark,mContext));
            mViewHolder.mContactRemarkRl.setVisibility(View.VISIBLE);
            mViewHolder.mContactRemark.setText(note);
        }else{
            mViewHolder.mContactRemarkRl.setVisibility(View.GONE);
        }


        String website = userBean.getWebsite();
        if(website != null){
            mViewHolder.mContactUrlIcon.setText(Strings.getString(R.string.Contacts_Detail_Url,mContext));
            mViewHolder.mContactUrlRl.setVisibility(View.VISIBLE);
            mViewHolder.mContactUrl.setText(website);
        }else{
            mViewHolder.mContactUrlRl.setVisibility(View.GONE);
        }

        String company = userBean.getCompany();
        if(company != null){
            mViewHolder.mContactCompanyIcon.setText(Strings.getString(R.string.Contacts_Detail_Company,mContext));
            mViewHolder.mContactCompanyRl.setVisibility(View.VISIBLE);
            mViewHolder.mContactCompany.setText(company);
        }else{
            mViewHolder.mContactCompanyRl.setVisibility(View.GONE);
        }




    }


    /**
     * Holds the views found once per inflated row. Each *Rl field is a section container switched
     * on or off in setContactContent, each *Icon field is its label, and the remaining field of
     * each group holds the content.
     */
    private class ViewHolder {
        ImageView mContactImage;
        TextView mContactName;
        TextView mNameLogo;
        TextView mNameType;
        LinearLayout mContactDetail;
        ImageView mContactIsHide;
        LinearLayout mContactIsHideClick;
        TextView mContactPhoneNumberIcon;
        NoScrollListView mContactPhoneNumber;
        LinearLayout mContactPhoneNumberRl;
        TextView mContactEmailIcon;
        NoScrollListView mContactEmail;
        LinearLayout mContactEmailRl;
        TextView mContactAdressIcon;
        NoScrollListView mContactAdress;
        LinearLayout mContactAdressRl;
        TextView mContactRemarkIcon;
        TextView mContactRemark;
        LinearLayout mContactRemarkRl;
        TextView mContactUrlIcon;
        TextView mContactUrl;
        LinearLayout mContactUrlRl;
        TextView mContactCompanyIcon;
        TextView mContactCompany;
        LinearLayout mContactCompanyRl;

        public ViewHolder(View view) {
            mContactImage = (ImageView) view.findViewById(R.id.backup_contact_detail_photo);
            mContactIsHide = (ImageView) view.findViewById(R.id.backup_contact_detail_Is_Hide);
            mContactName = (TextView) view.findViewById(R.id.backup_contact_detail_name);
            mNameLogo = (TextView) view.findViewById(R.id.backup_contact_photo_nacelogo);
            mNameType = (TextView) view.findViewById(R.id.backup_contact_detail_type);
            mContactDetail = (LinearLayout) view.findViewById(R.id.backup_contact_detail);
            mContactIsHideClick = (LinearLayout) view.findViewById(R.id.backup_contact_detail_Is_Hide_click);
            mContactPhoneNumberIcon = (TextView) view.findViewById(R.id.backup_contact_detail_phone_number);
            mContactPhoneNumber = (NoScrollListView) view.findViewById(R.id.backup_contact_detail_phone_number_detail);
            mContactPhoneNumberRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_phone_number_rl);
            mContactEmailIcon = (TextView) view.findViewById(R.id.backup_contact_detail_email);
            mContactEmail = (NoScrollListView) view.findViewById(R.id.backup_contact_detail_email_detail);
            mContactEmailRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_email_rl);
            mContactAdressIcon = (TextView) view.findViewById(R.id.backup_contact_detail_adress);
            mContactAdress = (NoScrollListView) view.findViewById(R.id.backup_contact_detail_adress_detail);
            mContactAdressRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_adress_rl);
            mContactRemarkIcon = (TextView) view.findViewById(R.id.backup_contact_detail_remark);
            mContactRemark = (TextView) view.findViewById(R.id.backup_contact_detail_remark_detail);
            mContactRemarkRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_remark_rl);
            mContactUrlIcon = (TextView) view.findViewById(R.id.backup_contact_detail_url);
            mContactUrl = (TextView) view.findViewById(R.id.backup_contact_detail_url_detail);
            mContactUrlRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_url_rl);
            mContactCompanyIcon = (TextView) view.findViewById(R.id.backup_contact_detail_company);
            mContactCompany = (TextView) view.findViewById(R.id.backup_contact_detail_company_detail);
            mContactCompanyRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_company_rl);
        }
    }
}
