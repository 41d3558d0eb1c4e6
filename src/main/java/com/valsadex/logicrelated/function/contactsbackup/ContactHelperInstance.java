/*
 * Reads every contact from the Android contacts provider into UserBean objects and writes lists of
 * UserBean back as new raw contacts. Each read or write runs on its own thread and reports through
 * IReadOrWritePhoneContactsDelegate. One static ReentrantLock guards singleton creation and every
 * read and write run, so only one of those runs at a time. getPhoneContacts walks the Data table
 * and merges all rows of one contact into one bean. saveContacts inserts an empty raw contact and
 * then one Data row for each field the bean holds.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.BackupPhotoUtil;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 功能:手机联系人类，功能包括读取联系人，备份联系人，恢复联系人
 */

public class ContactHelperInstance {

    /**
     * Created lazily under the lock in getInstance.
     */
    private static ContactHelperInstance instance = null;

    /**
     * Shared by getInstance and by both worker threads, so it serializes reads and writes.
     */
    private static Lock reentantLock = new ReentrantLock();

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two racing callers from each creating an instance.
     */
    public static ContactHelperInstance getInstance() {
        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new ContactHelperInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }

    /**
     * 读取手机联系人
     * @param context
     * @param iReadOrWritePhoneContactsDelegate
     */
    public void acceptPhoneContacts(final Context context, final IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate){
        // The lock is taken inside the thread, so the caller returns at once and concurrent
        // requests wait on the lock.
        Thread thread = new Thread() {

            @Override
            public void run() {
                reentantLock.lock();
                try {
                    //读取手机联系人列表
                    List<UserBean> userList = getPhoneContacts(context);
                    // The callback runs while the lock is still held, so a read or write started
                    // from another thread inside it waits until the callback returns.
                    iReadOrWritePhoneContactsDelegate.acceptPhoneContactsFinish(userList);
                } finally {
                    // The unlock is in a finally block, so an exception in the read or in the
                    // callback still releases the lock.
                    reentantLock.unlock();
                }
            }
        };
        thread.start();
    }

    /**
     * 写入联系人
     * @param context
     * @param contactsList 联系人列表
     * @param iReadOrWritePhoneContactsDelegate
     */
    public void writePhoneContacts(final Context context, final List<UserBean> contactsList, final IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate){
        Thread thread = new Thread() {

            @Override
            public void run() {
                reentantLock.lock();
                try {
                    //写入联系人列表到手机
                    boolean isSuccessful = saveContacts(context, contactsList, iReadOrWritePhoneContactsDelegate);
                    // Receives false for a null or empty list or when an insert throws.
                    iReadOrWritePhoneContactsDelegate.writePhoneContactsFinish(isSuccessful);
                } finally {
                    reentantLock.unlock();
                }
            }
        };
        thread.start();
    }

    /**
     * 获取手机中的联系人信息
     */
    private List<UserBean> getPhoneContacts(Context context) {
        //用来保存联系人的集合
        List<UserBean> userList = new ArrayList<>();
        // 1.获取内容解析者
        ContentResolver resolver = context.getContentResolver();
        // 2.生成查询地址
        Uri url = ContactsContract.Data.CONTENT_URI;
/**
 * 查询ContentProvider返回的是一个Cursor
 * 必须要拥有READ_CONTACTS权限,读取联系人的信息需要此权限
 * 因为我们需要多条数据,因此定义了一个List集合
 */
        Cursor cursor = resolver.query(url, null, null, null, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);

        // A null cursor skips the loop and returns an empty list.
        if (null != cursor) {
/**
 * ContentProvider查询到的数据在Cursor
 * 需要从Cursor中取出我们想要的姓名和联系方式
 */
/**
 * moveToNext方法返回的是一个boolean类型
 * 也就是说没有数据的时候就会返回一个false
 * 因此我们可以使用while循环走起来
 */
            while (cursor.moveToNext()) {
                //用来封装联系人信息的实体
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // The id is read as an int and widened to long before it is stored in the bean.
                long contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                // A fresh bean is used only as a lookup key when an equal one is already in the
                // list.
                UserBean userBean = new UserBean();
                userBean.setUserId(contactId);
                userBean.setUserName(displayName);
                // contains relies on UserBean's equals; when a match exists, the stored bean is
                // reused so this row's data adds to it.
                if (!userList.contains(userBean)) {
                    userList.add(userBean);
                }else {
                    // From here on userBean is the bean already in the list, so all fields below
                    // update that shared instance.
                    userBean = userList.get(userList.indexOf(userBean));
                    LogWD.writeMsg(this, 2048, "存在------contactId:" + userBean.getUserId() + "---name:" + userBean.getUserName());
                }
                // 手机
                String name;
                // The row's mime type selects at most one of the blocks below; rows of any other
                // type only create or reuse the bean.
                String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Data.MIMETYPE));
                // Phone rows give number, type and label; the label is stored as read.
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    int phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // 手机名称
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                    UserBean.PhoneInfo phoneInfo = new UserBean.PhoneInfo();
                    // Dashes are removed, so "138-0000-0000" becomes "13800000000"; the duplicate
                    // check below compares these stripped forms.
                    phoneInfo.number = number.replace("-", "");
                    phoneInfo.label = name;
                    phoneInfo.type = phoneType;

                    // The photo is loaded only while the bean has no avatar and the photo id is
                    // positive, so at most once per contact.
                    Long photoid = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
                    if(userBean.getAvatarDatas() == null && photoid > 0){
                        // The photo URI is built from the contact id, not the raw contact id.
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactId);
                        //入口流
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                        // The photo stream is decoded to a Bitmap and turned into a string by
                        // BackupPhotoUtil, which saveContacts reverses when it restores.
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        String photoStr = BackupPhotoUtil.encodePic(bitmap);
                        userBean.setAvatarDatas(photoStr);
                    }

                    // Numbers "555-1234" and "5551234" both strip to "5551234", so a second row
                    // with either form is dropped.
                    boolean isHave = false;
                    for (UserBean.PhoneInfo phoneInfo1 : userBean.getPhoneList()){
                        if(phoneInfo.number.equals(phoneInfo1.number)){
                            isHave = true;
                            break;
                        }
                    }
                    if(!isHave){
                        // New entries go to index 0, so the list ends up in reverse cursor order;
                        // emails, IMs and addresses are added the same way.
                        userBean.getPhoneList().add(0, phoneInfo);
                    }
                }
                //邮箱
                if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // Email rows are not checked for duplicates, unlike phone numbers.
                    String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                    LogWD.writeMsg(this, 2048, "邮箱------type:" + type + "---email:" + email +"----label:" + name +"--id:" + userBean.getUserId() + "---name:" + userBean.getUserName());
                    UserBean.EmailInfo emailInfo = new UserBean.EmailInfo();
                    emailInfo.email = email;
                    emailInfo.type = type;
                    emailInfo.label = name;
                    userBean.getEmailList().add(0, emailInfo);
                }

                // 即时通信
                if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // IM rows store the handle from DATA1 with its type and label.
                    String im = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA1));
                    String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.LABEL));
                    int imType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
                    UserBean.ImInfo imInfo = new UserBean.ImInfo();
                    imInfo.im = im;
                    imInfo.type = imType;
                    imInfo.label = label;
                    userBean.getImList().add(0, imInfo);
                }
                // 地址
                if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // Only the formatted address is kept, with its type and label.
                    String address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                    String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
                    int addressType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
                    UserBean.AddressInfo addressInfo = new UserBean.AddressInfo();
                    addressInfo.address = address;
                    addressInfo.type = addressType;
                    addressInfo.label = label;
                    userBean.getAddressList().add(0, addressInfo);
                }
                // 网址
                if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimeType) && userBean.getWebsite() == null) {
                    // Reached only while the bean has no website yet, so the first Website row
                    // wins and later ones are ignored.
                    String url1 = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
                    userBean.setWebsite(url1);
                    userBean.setWebsiteType(type);
                }
                // 公司
                if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType) && userBean.getCompany() == null) {
                    // Same first-row-wins rule as the website: only one company and its type are
                    // kept per contact.
                    String company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
                    userBean.setCompany(company);
                    userBean.setCompanyType(type);
                }
                // 备注
                if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType) && userBean.getNote() == null) {
                    // Only the first note row is kept.
                    String note = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                    userBean.setNote(note);
                }
            }
            LogWD.writeMsg(this, 2048, "联系人总数:" + userList.size());
            // The cursor is closed after the loop has read every row.
            cursor.close();
        }
        // Beans appear in the order their contact id is first met in the cursor, which is sorted
        // by raw contact id.
        return userList;
    }

    /**
     * 保存联系人
     *
     * @param contacts 联系人列表
     * @param iReadOrWritePhoneContactsDelegate 写入进度回调
     *
     * @return 是否保存成功
     */
    public boolean saveContacts(Context context, List<UserBean> contacts, IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {
        //判断是否成功
        boolean isSuccess = false;
        //定义一个ContentValues 各个，存储表中的一行记录，
        // 通过put(String key,String value)方法把记录保存到ContentValues表中，key为字段名，value为值
        if (contacts != null && contacts.size() != 0) {
            // One try covers all contacts, so an exception stops the loop; contacts already
            // inserted stay in the provider and the method returns false.
            try {
                // Counts contacts fully written; the value reported after the first contact is 1.
                int process = 0;
                for (UserBean userBean : contacts) {
                    // Inserting an empty row into RawContacts yields the id that every Data row
                    // below links to; no lookup of existing contacts is made, so each bean becomes
                    // a new contact.
                    ContentValues contentValues = new ContentValues();
                    // 向系统联系人ContentProvider表中插入一个空行数据实现插入联系人信息
                    Uri rawContactUri = context.getContentResolver().insert(
                            ContactsContract.RawContacts.CONTENT_URI, contentValues);
                    // 插入行id
                    long rawContactsId = ContentUris.parseId(rawContactUri);
                    // The values object is reused, so it is cleared before each Data row to stop
                    // keys from the previous row leaking into the next insert.
                    contentValues.clear();
                    // 组装系统联系人Contact contentValues 存储表中的一行记录
                    contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId); // 关联到系统
                    // The structured-name row carries only the display name.
                    contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                    contentValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, userBean.getUserName());
                    // 插入联系人信息到ContentProvider . Data是一个虚表
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                    // 手机
                    for (UserBean.PhoneInfo phoneInfo : userBean.getPhoneList()) {
                        // Each phone entry becomes one Phone row with the number, type and label
                        // as read.
                        contentValues.clear();
                        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneInfo.number);
                        contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneInfo.type);
                        contentValues.put(ContactsContract.CommonDataKinds.Phone.LABEL, phoneInfo.label);
                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                    }
                    // 邮箱
                    if(userBean.getEmailList() != null && userBean.getEmailList().size() > 0){
                        // Phone.NUMBER names the same data1 column that Email rows use for the
                        // address.
                        for (UserBean.EmailInfo emailInfo : userBean.getEmailList()) {
                            contentValues.clear();
                            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                            contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                            contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, emailInfo.email);
                            contentValues.put(ContactsContract.CommonDataKinds.Email.TYPE, emailInfo.type);
                            contentValues.put(ContactsContract.CommonDataKinds.Email.LABEL, emailInfo.label);
                            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                        }
                    }
                    // 公司
                    if(userBean.getCompany() != null){
                        // At most one company row per contact, since the bean holds a single
                        // company and type.
                        contentValues.clear();
                        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                        contentValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY, userBean.getCompany());
                        contentValues.put(ContactsContract.CommonDataKinds.Organization.TYPE, userBean.getCompanyType());
                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                    }
                    // 备注
                    if(userBean.getNote() != null){
                        // At most one note row per contact.
                        contentValues.clear();
                        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                        contentValues.put(ContactsContract.CommonDataKinds.Note.NOTE, userBean.getNote());
                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                    }
                    // 地址
                    if(userBean.getAddressList() != null && userBean.getAddressList().size() > 0) {
                        for(UserBean.AddressInfo addressInfo : userBean.getAddressList()){
                            // Each address is written as a formatted address only, with no
                            // structured street or city fields.
                            contentValues.clear();
                            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                            contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                            contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, addressInfo.address);
                            contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, addressInfo.type);
                            contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, addressInfo.label);
                            Uri uri = ContactsContract.Data.CONTENT_URI;
                            context.getContentResolver().insert(uri, contentValues);
                        }
                    }
                    // 即时通信
                    if(userBean.getImList() != null && userBean.getImList().size() > 0){
                        for(UserBean.ImInfo im : userBean.getImList()){
                            // Each IM entry becomes one row with handle, type and label.
                            contentValues.clear();
                            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                            contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                            contentValues.put(ContactsContract.CommonDataKinds.Im.DATA, im.im);
                            contentValues.put(ContactsContract.CommonDataKinds.Im.TYPE, im.type);
                            contentValues.put(ContactsContract.CommonDataKinds.Im.LABEL, im.label);
                            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                        }
                    }
                    // 网址
                    if(userBean.getWebsite() != null){
                        // At most one website row, matching the single website the reader keeps.
                        contentValues.clear();
                        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                        contentValues.put(ContactsContract.CommonDataKinds.Website.DATA, userBean.getWebsite());
                        contentValues.put(ContactsContract.CommonDataKinds.Website.TYPE, userBean.getWebsiteType());
                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                    }
                    // 图片
                    if (!TextUtils.isEmpty(userBean.getAvatarDatas())) {
                        // Runs only for a non-empty avatar string.
                        contentValues.clear();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The avatar string is decoded back to a Bitmap and recompressed as JPEG
                        // at quality 100 before it is stored as the photo blob.
                        Bitmap bitmap = BackupPhotoUtil.decodePic(userBean.getAvatarDatas());
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] bitByte = baos.toByteArray(); // 图片的JPEG字节数据
                        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        contentValues.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bitByte);
                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
                    }

                    // Progress is sent only when a delegate is given; with three contacts it
                    // reports 1, 2 and 3.
                    if(iReadOrWritePhoneContactsDelegate != null){
                        iReadOrWritePhoneContactsDelegate.writeContacts2FileProcess(++process);
                        LogWD.writeMsg(this, 2048, "writeVCardFile: " + process);
                    }
                }
                // Reached only after every bean has been inserted without an exception.
                isSuccess = true;
            } catch (Exception e) {
                // Only the exception message is logged; the stack trace is not.
                LogWD.writeMsg(this, 2048, "saveContactFail: _______" + e.getMessage());
                isSuccess = false;
            }
        }
        // A null or empty list returns false, the same as a failure, even though nothing was
        // attempted.
        return isSuccess;
    }

}
