/*
 * Shows the contacts in a .vcf backup that have no match among the phone's contacts, and lets the
 * user restore them into the phone or delete them from the backup. Loading is a callback chain:
 * for this phone's file, check the backup environment and then download; for another phone's file,
 * download it directly. The file is then parsed with VCardHelperInstance and the phone's contacts
 * are read with ContactHelperInstance. mContacts keeps only the file entries that match no phone
 * entry. Restore and delete run on worker threads and rewrite this phone's .vcf in the temp
 * transfer folder; on success it is uploaded and the whole chain reloads. Background results reach
 * the views through mHandler, and the shared lists mContacts, mSelectContacts, mFileContacts and
 * mLocalPhoneContacts carry state between the steps.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.contactsbackup.AcceptContactsFileHandler;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.ContactsRestoreAdapter;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.SelectOtherContactAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, list and popup item clicks and popup dismissal. It is also
 * the delegate for every contacts read/write, upload/download and file-list callback it starts, so
 * each async step re-enters this activity.
 */
public class ContactsRestoreActivity extends AppCompatActivity implements View.OnClickListener,
        IReadOrWritePhoneContactsDelegate, IUploadOrDownloadDelegate,
        AdapterView.OnItemClickListener, AcceptContactsFileHandler.IAcceptContactsFile, PopupWindow.OnDismissListener
{
    /**
     * Message codes for mHandler. comparePhoneAndFileConacts posts the literal 0, which is this
     * value, so the two must stay equal.
     */
    private final int ACCEPT_CONSTACTS_COMPARE_FINISH = 0;  //联系人数据整理：远程比较本地
    private final int REFLASH_PAGE = 1;                     //联系人页面刷新
    private final int REFALSH_BOTTOM_BTN_STATUS = 2;        //底部导航条回复/删除按钮状态状态刷新
    private final int INSERT_CONSTACTS_FINISH = 3;          //插入联系人完毕
    /**
     * Dispatched to showOtherContactsPop by mHandler; mHandler is also passed to
     * SelectOtherContactAdapter.
     */
    public  final static int GET_ALL_CONTACTS = 103;        //查找全部文件

    protected ImageView mBack;                              //返回
    protected LinearLayout appTopBar;
    protected TextView mTitle;                              //标题
    protected TextView mSelectAll;                          //全选
    protected TextView mContactsEmpty;                      //空备份文件显示
    protected ListView mContactsListView;                   //联系人备份列表
    protected FileNode mFileNode;                           //当前文件信息

    protected TextView mContactsRestore;                    //联系人还原操作
    protected TextView mContactsDelete;                     //联系人删除操作

    /**
     * Filled by acceptPhoneContactsFinish and null until the first read;
     * comparePhoneAndFileConacts treats null like an empty list.
     */
    protected List<UserBean> mPhoneContacts;             //本地联系人记录
    /**
     * Parsed entries of the downloaded file. Delete removes the selected entries from this list
     * and writes what remains back out.
     */
    protected List<UserBean> mFileContacts;              //文件联系人
    protected ContactsRestoreAdapter mContactsRestoreAdapter;//联系人适配器
    /**
     * File entries with no match among phone contacts. This is the list the adapter shows, and
     * positions in onItemClick index into it.
     */
    protected List<UserBean> mContacts = new ArrayList<>();     //未备份联系人
    /**
     * Rebuilt by acceptSelectItem from the checked entries of mContacts before each restore or
     * delete. writeContacts2FileFinish later unchecks these entries and appends them to
     * mLocalPhoneContacts.
     */
    protected List<UserBean> mSelectContacts = new ArrayList<>();//待操作联系人
    protected List<UserBean> mUnselectContacts = new ArrayList<>();//取消操作联系人
    /**
     * Contents of this phone's own backup file. It is replaced only when the file just parsed is
     * the local one, so it survives while another phone's file is shown and is merged back in when
     * restoring.
     */
    protected List<UserBean> mLocalPhoneContacts = new ArrayList<>();//本地联系人记录（从备份联系人列表中）

    /**
     * Name of the file being viewed. Comparing it to mLocalPhoneName decides which download path
     * is taken and whether delete may be enabled.
     */
    private String mCurrentContactsFileName = "";            //当前联系人备份文件名称
    private String mLocalPhoneName = "";                    //本机联系人备份文件名称
    /**
     * Device path of another phone's file, set when that file is picked in the popup.
     */
    private String mOtherPhonePath = "";                    //其他手机联系人备份文件路径
    /**
     * Result of the last file-list request; popup positions index into it.
     */
    private List<FileNode> mContactsFileList;               //所有手机联系人备份文件名称
    private SelectOtherContactAdapter mSelectOtherContactAdapter;
    private ValsadexPopupWindom mValsadexPopupWindom;       //弹窗容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress dialog is set up before initData, because initData ends in
        // checkDeviceBackupContacts, which shows the dialog at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_restore);

        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this,
                Strings.getString(R.string.App_CenterProgress_Loading,this));
        SystemUtil.setStatusBarColor(this);

        initView();
        initData();
        initListener();
    }

    /*
     *  Description:初始化view
     */
    private void initView(){
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mSelectAll = (TextView) findViewById(R.id.app_topbar_right_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        appTopBar = (LinearLayout) findViewById(R.id.restore_backup_topbar);
        mContactsEmpty = (TextView) findViewById(R.id.restore_backup_empty);
        mContactsRestore = (TextView) findViewById(R.id.contacts_restore_action);
        mContactsDelete = (TextView) findViewById(R.id.contacts_delete_action);
        mContactsListView = (ListView) findViewById(R.id.restore_contacts_list);
    }

    /*
     *  Description:初始化数据
     */
    private void initData(){
        mTitle.setText(Strings.getString(R.string.Contacts_Restore_Backup,this));
        mContactsRestore.setText(Strings.getString(R.string.Contacts_Restore_Backup,this));
        mContactsDelete.setText(Strings.getString(R.string.App_Button_Delete,this));
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
        mSelectAll.setVisibility(View.VISIBLE);

        //设置标题指引
        Drawable drawableAdd= getResources().getDrawable(R.drawable.expand_arror_select);
        // A 60 by 60 pixel drawable at the title's right edge; clicking the title opens the backup
        // file list.
        drawableAdd.setBounds(0,0,60,60);
        mTitle.setCompoundDrawablePadding(3);
        mTitle.setCompoundDrawables(null,null,drawableAdd,null);

        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mContactsEmpty.setText(Strings.getString(R.string.Contacts_No_Restore_Backup,this));

        // The local backup name is the device model, then the GetPhoneMac.recupAdresseMAC value
        // with colons removed in parentheses, then .vcf. backupContacts and
        // acceptContacts2FileFinish repeat this formula, so changing it here alone would break the
        // local-file checks.
        String llallMAC = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
        String localMobileName = Build.MODEL + "(" + llallMAC + ").vcf";
        mLocalPhoneName = localMobileName;

        // The page starts on this phone's own backup.
        mCurrentContactsFileName = mLocalPhoneName;

        checkDeviceBackupContacts();
    }

    /*
     * 检测设备环境、开始设备本机联系人备份实现
     * */
    private void checkDeviceBackupContacts(){
        //展示进度条
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // Local file: check the environment first, and its callback starts the download. Other
        // phone: download straight from mOtherPhonePath. The download results come back through
        // uploadOrDownloadSuccessful or uploadOrDownloadError.
        if(mCurrentContactsFileName.equals(mLocalPhoneName)){
            //请求检测设备环境
            ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(this,this);
        }else{
            //开始从其他手机下载联系人文件
            ContactsBackupPathInstance.getInstance().downLoadOtherBackupContacts(this,mOtherPhonePath,this);
        }
    }

    /*
     * 将已恢复的联系人合并到本机备份联系人中并重新备份
     * */
    private void checkDeviceOtherBackupContacts(){
        //展示进度条
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        Thread thread = new Thread(){
            @Override
            public void run() {
                List<UserBean> tempContacts = new ArrayList<>();
                // Selected contacts go first, then any local backup entries not already present by
                // equals. For example, selected [X] and local [Y, X] give [X, Y].
                tempContacts.addAll(mSelectContacts);
                for(UserBean bean : mLocalPhoneContacts){
                    if(!tempContacts.contains(bean)){
                        tempContacts.add(bean);
                    }
                }
                // Writes the merged list as this phone's backup, so restored contacts are part of
                // the file read on the next reload.
                backupContacts(tempContacts);
            }
        };
        thread.start();

    }

    /**
     *  描述：备份联系人(线程操作)
     */
    private void backupContacts(List<UserBean> phoneContacts){
        String llallMAC = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
        String localMobileName = Build.MODEL + "(" + llallMAC + ").vcf";
        // Writes under this phone's file name in the temp transfer folder, even when another
        // phone's file is on screen.
        String savePath =  AppPathInfo.getTempTransferDownloadPath() + localMobileName;
        // Completion arrives in writeContacts2FileFinish, which uploads on success.
        VCardHelperInstance.getInstance().writeContacts2File(savePath,phoneContacts,this);
    }


    /**
     *  Description:读取/比较本地和文件联系人数据(线程操作)
     * */
    private void comparePhoneAndFileConacts(){
        // Cleared first because this runs again on every reload.
        mContacts.clear();
        // When no phone contacts were read, every file entry is kept.
        if(mPhoneContacts == null || mPhoneContacts.size() == 0){
            LogWD.writeMsg(this,2048,"未备份记录");
            mContacts.addAll(mFileContacts);
        }else{
            LogWD.writeMsg(this,2048,"有备份过");
            mContacts.addAll(mFileContacts);
            // Starts from all file entries and removes each one that compare matches against any
            // phone contact. For example, file [A, B, C] with phone [B] leaves [A, C]. The work
            // grows with file size times phone size.
            for(int i = 0 ; i < mFileContacts.size() ; i ++){
                for(int j= 0 ; j < mPhoneContacts.size() ; j++){
                    if(mFileContacts.get(i).compare(mPhoneContacts.get(j))){
                        mContacts.remove(mFileContacts.get(i));
                        break;
                    }
                }
            }
        }
        LogWD.writeMsg(this,2048,"未备份数量 mContacts.size():" + mContacts.size());
        // 0 is ACCEPT_CONSTACTS_COMPARE_FINISH; the view refresh goes through mHandler.
        mHandler.sendEmptyMessage(0);
    }

    /*
     *  Description:初始化监听器
     */
    private void initListener(){
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mContactsRestore.setOnClickListener(this);
        mContactsDelete.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mContactsListView.setOnItemClickListener(this);
    }

    /*
     *  Description:监听器响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contacts_restore_action:
                contactsRestoreHandler();
                break;
            case R.id.contacts_delete_action:
                deleteRestoreHandler();
                break;
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.app_topbar_right_text:
                selectOrUnselectAll();
                break;
            // Tapping the title requests the backup file list for the popup.
            case R.id.app_topbar_center_text:
                acceptContactsFile();
                break;
        }
    }

    /*
     *   描述：选择/取消所有选框
     */
    private void selectOrUnselectAll(){
        synchronized (this){
            if(mContacts != null && mContacts.size() != 0){
                // The label holds the state. If it reads Select All, every entry is checked and
                // the label flips to Unselect All; otherwise every entry is unchecked and the
                // label flips back. A null or empty mContacts does nothing.
                boolean isSelect = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All,this));
                if(isSelect){
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All,this));
                }else{
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
                }
                for(UserBean bean : mContacts){
                    bean.setCheck(isSelect);
                }
                mContactsRestoreAdapter.notifyDataSetChanged();
                // Recomputes the bottom buttons after the bulk change.
                checkHasSelectItem();
            }
        }
    }

    /*
     *  Description:获取联系人备份文件名称列表
     */
    private void acceptContactsFile(){
        String contactsPath = ContactsBackupPathInstance.getInstance().getContactsPath();
        AcceptContactsFileHandler acceptContactsFileHandler = new AcceptContactsFileHandler(this);
        // The result arrives in acceptContactsFileFinish, which opens the popup.
        acceptContactsFileHandler.acceptAllContactsFile(contactsPath);
    }

    /*
     *  Description:删除还原联系人
     */
    private void deleteRestoreHandler(){
        //展示进度条
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        Thread thread = new Thread(){
            @Override
            public void run() {
                // Snapshots the checked entries before touching mFileContacts.
                acceptSelectItem();
                // Removes the selected entries from the parsed file and rewrites the rest as this
                // phone's backup. mHandler enables delete only while the local file is shown, so
                // the file rewritten is the one that was read.
                for (UserBean bean : mSelectContacts){
                    mFileContacts.remove(bean);
                }
                backupContacts(mFileContacts);
            }
        };
        thread.start();
    }

    /*
     *  Description:恢复联系人
     */
    private void contactsRestoreHandler(){
        //展示进度条
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        Thread thread = new Thread(){
            @Override
            public void run() {
                acceptSelectItem();
                // Inserts the selected entries into the phone's contacts. writePhoneContactsFinish
                // reports the result, and on success the handler merges them into the local
                // backup.
                ContactHelperInstance.getInstance().writePhoneContacts(ContactsRestoreActivity.this,mSelectContacts,ContactsRestoreActivity.this);
            }
        };
        thread.start();
    }

    /*
     *   描述：获取查询的选择项
     */
    private void acceptSelectItem(){
        // Partitions mContacts by check state; both lists are cleared first so that repeated
        // actions don't accumulate.
        mSelectContacts.clear();
        mUnselectContacts.clear();
        for(UserBean bean : mContacts){
            if(bean.isCheck()){
                mSelectContacts.add(bean);
            }else{
                mUnselectContacts.add(bean);
            }
        }
    }

    /*
     * 设备环境变量返回
     * */
    @Override
    public void checkContactsBackupEnvironment(boolean isSuccessful) {
        LogWD.writeMsg(this,2048,"设备路径环境 isSuccessful: " + isSuccessful);
        // On failure, REFLASH_PAGE with false hides the progress dialog and shows a failure toast.
        if(isSuccessful){
            //请求下载文件
            LogWD.writeMsg(this,2048,"环境检测成功 开始下载");
            ContactsBackupPathInstance.getInstance().downLoadBackupContacts(this,this);
        }else{
            LogWD.writeMsg(this,2048,"环境检测失败");
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }
    }

    /*
     * 描述:服务器上传、下载返回文件成功,本机文件获取接口
     * @Param: type:上传还是下载 1为下载 其他为上传
     *         fileNode 当前处理文件信息
     * returnValue: void
     */
    @Override
    public void uploadOrDownloadSuccessful(int type, String savePath,FileNode fileNode) {
        // Type 1 is a download, so the saved file is parsed next. Any other type is the upload
        // that ends a restore or delete, and REFLASH_PAGE with true reloads the page.
        if(type == 1) {
            LogWD.writeMsg(this, 2048, "下载成功 开始读取备份信息");
            mFileNode = fileNode;
            VCardHelperInstance.getInstance().acceptContacts2File(savePath, this);
        }else{
            LogWD.writeMsg(this,2048,"上传成功");
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = true;
            mHandler.sendMessage(msg);
        }
    }

    /*
    * 上传或者下载出现失败时调用
    */
    @Override
    public void uploadOrDownloadError(int type) {
        // Both directions end the same way: the progress dialog is hidden and a failure toast is
        // shown.
        if(type == 1) {
            LogWD.writeMsg(this, 2048, "下载失败 不存在");
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }else{
            LogWD.writeMsg(this,2048,"上传失败");
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }
    }

    /*
    * 读取手机联系人信息返回
    */
    @Override
    public void acceptPhoneContactsFinish(List<UserBean> phoneContacts) {
        LogWD.writeMsg(this,2048,"读取手机联系人数据成功");
        // Stores the phone contacts and runs the comparison on the calling thread.
        mPhoneContacts = phoneContacts;
        comparePhoneAndFileConacts();
    }

    /*
    * 插入手机联系人成功
    * */
    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) {
        LogWD.writeMsg(this,2048,"插入联系人 isSuccessful：" + isSuccessful);
        Message msg = Message.obtain();
        msg.what = INSERT_CONSTACTS_FINISH;
        // The result goes to mHandler, which shows a toast and, on success, starts the merge and
        // backup.
        msg.obj = isSuccessful;
        mHandler.sendMessage(msg);
    }

    /*
     * 描述:文件读取联系人完成
     * @Param: fileContacts 文件中的联系人
     * returnValue: void
     */
    @Override
    public void acceptContacts2FileFinish(List<UserBean> fileContacts) {
        LogWD.writeMsg(this,2048,"读取文件联系人数据成功");
        mFileContacts = fileContacts;
        String llallMAC = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
        String localMobileName = Build.MODEL + "(" + llallMAC + ").vcf";
        // Only this phone's own file becomes mLocalPhoneContacts. The next step reads the phone's
        // contacts, and that callback runs the comparison.
        if(localMobileName.equals(mCurrentContactsFileName)){
            mLocalPhoneContacts = fileContacts;
        }
        ContactHelperInstance.getInstance().acceptPhoneContacts(this,this);
    }

    /*
     * 描述:文件写入联系人成功返回
     * @Param: isSuccessful 是否成功
     * returnValue: void
     */
    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
        LogWD.writeMsg(this,2048,"联系人写入本地结束 isSuccessful：" + isSuccessful);
        if(isSuccessful){
            // Unchecks the entries just handled and appends them to mLocalPhoneContacts so a later
            // merge keeps them. The upload then keeps the server copy matching the phone.
            for(UserBean bean : mSelectContacts){
                bean.setCheck(false);
            }
            mLocalPhoneContacts.addAll(mSelectContacts);
            //本机删除/恢复成功后，则上传服务器，保持手机和服务器数目一致
            ContactsBackupPathInstance.getInstance().uploadBackupContacts(this,this);
        }else{
            LogWD.writeMsg(this,2048, "删除/写入 失败");
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }
    }

    /*
    * 文件写入联系人进度回调
    * */
    @Override
    public void writeContacts2FileProcess(int backupNum) {

    }

    /*
    * 删除联系人状态回调
    * */
    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {

    }

    /*
     * 描述:页面刷新、底部按钮状态、插入联系人结果及文件列表弹窗的消息处理
     */
    private Handler mHandler = new Handler(){
        // Created with the no-argument constructor while the activity is built, so messages run on
        // the main thread. dispatchMessage is overridden instead of handleMessage, so every
        // message lands in this switch.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case ACCEPT_CONSTACTS_COMPARE_FINISH:
                    reflashPageView();
                    break;
                case REFLASH_PAGE:
                    // msg.obj must be a Boolean. True reloads after a successful upload; false
                    // hides the progress dialog and shows a failure toast.
                    boolean isUpload = (Boolean) msg.obj;
                    reflashPage(isUpload);
                    break;
                case REFALSH_BOTTOM_BTN_STATUS:
                    boolean isSelect = (boolean)msg.obj;
                    mContactsRestore.setEnabled(isSelect);
                    // Restore follows the selection alone. Delete also needs the local file to be
                    // on screen, because it rewrites this phone's backup.
                    if(mCurrentContactsFileName.equals(mLocalPhoneName)){
                        mContactsDelete.setEnabled(isSelect);
                    }else{
                        mContactsDelete.setEnabled(false);
                    }
                    break;
                case INSERT_CONSTACTS_FINISH:
                    boolean isSuccessful = (boolean)msg.obj;
                    if(isSuccessful){
                        // The insert succeeded, so the restored contacts are merged into the local
                        // backup and uploaded; the toast shows while that continues.
                        checkDeviceOtherBackupContacts();
                        UtilTools.showResultToast(ContactsRestoreActivity.this,true);
                    }else{
                        // A failed insert ends the action here, hiding the progress dialog.
                        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                        UtilTools.showResultToast(ContactsRestoreActivity.this,false);
                    }
                    break;
                case GET_ALL_CONTACTS:
                    showOtherContactsPop();
                    break;
            }
        }
    };

    /*
    * 界面刷新
    * */
    private void reflashPageView(){
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        LogWD.writeMsg(this,2048,"需处理联系人 mContacts.size()：" + mContacts.size());
        // A fresh adapter over mContacts is built on each reload. The empty state disables both
        // actions directly instead of going through checkHasSelectItem.
        if(mContacts.size() > 0){
            mContactsEmpty.setVisibility(View.GONE);
            mContactsListView.setVisibility(View.VISIBLE);
            mContactsRestoreAdapter = new ContactsRestoreAdapter(this,mContacts);
            mContactsListView.setAdapter(mContactsRestoreAdapter);
            checkHasSelectItem();
        }else{
            mContactsEmpty.setVisibility(View.VISIBLE);
            mContactsListView.setVisibility(View.GONE);
            mContactsRestore.setEnabled(false);
            mContactsDelete.setEnabled(false);
        }
    }

    /*
    * 检测是否有选中项
    * */
    private void checkHasSelectItem(){
        //通知子线程检测
        Thread thread = new Thread(){
            @Override
            public void run() {
                //有选中的联系人 可勾选
                boolean isSelect = false;
                // Stops at the first checked entry. An empty list gives false, which disables both
                // buttons via REFALSH_BOTTOM_BTN_STATUS.
                for(UserBean bean : mContacts){
                    if(bean.isCheck()){
                        isSelect = true;
                        break;
                    }
                }
                Message msg = Message.obtain();
                msg.obj = isSelect;
                msg.what = REFALSH_BOTTOM_BTN_STATUS;
                mHandler.sendMessage(msg);

            }
        };
        thread.start();
    }

    /*
     * 描述:listView的item单击回调，更改选中状态；弹窗事件监听
     * @Param:
     * returnValue:
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists and tells them apart by parent id. The main list toggles
        // one entry; the popup list picks another backup file.
        if(parent.getId() == R.id.restore_contacts_list) {
            UserBean bean = mContacts.get(position);
            bean.setCheck(!bean.isCheck());
            mContactsRestoreAdapter.notifyDataSetChanged();
            checkHasSelectItem();
        }else if(parent.getId() == R.id.browse_phone_list){
            selectOtherContact(position);
        }
    }

    /*
    * 描述:选择其他手机联系人备份文件逻辑处理
    * @Param: position 当前选中的位置值
    * returnValue: void
    */
    private void selectOtherContact(int position){
        FileNode node = mContactsFileList.get(position);
        // Picking the file that is already selected does nothing. Otherwise only entries whose
        // name equals the picked one are marked, and the last such match sets the current name and
        // device path.
        if(!node.ismFileIsSelected()){
            for(FileNode fileNode : mContactsFileList){
                boolean equals = node.getmFileName().equals(fileNode.getmFileName());
                fileNode.setmFileIsSelected(equals);
                if(equals){
                    mCurrentContactsFileName = fileNode.getmFileName();
                    mOtherPhonePath = fileNode.getmFileDevPath();
                }
            }
            mSelectOtherContactAdapter.notifyDataSetChanged();
            // Closes the popup and downloads the picked file; the callback chain then parses it
            // and rebuilds mContacts against the phone.
            mValsadexPopupWindom.dismiss();
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            ContactsBackupPathInstance.getInstance().downLoadOtherBackupContacts(this,mOtherPhonePath,this);
        }
    }

    /*
    * 描述:界面逻辑刷新
    * @Param: isSuccessful 是否成功
    * returnValue: void
    */
    private void reflashPage(boolean isSuccessful){
        // Success restarts the load through checkDeviceBackupContacts and keeps the progress
        // dialog up; failure hides the dialog.
        if(isSuccessful){
            checkDeviceBackupContacts();
            UtilTools.showResultToast(this,true);
        }else{
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            UtilTools.showResultToast(this,false);
        }
    }

    /*
    * 描述:获取服务器文件路径下所有联系人文件列表回调
    * @Param:
    * returnValue: void
    */
    @Override
    public void acceptContactsFileFinish(List<FileNode> contactsList) {
        LogWD.writeMsg(this,2048,"acceptContactsFileFinish contactsList.size()：" + contactsList.size());
        for (FileNode node : contactsList){
            // Marks the file whose name matches the current one, so the popup shows which file is
            // open.
            if(mCurrentContactsFileName.equals(node.getmFileName())){
                //标记当前联系人文件为选中
                node.setmFileIsSelected(true);
            }
        }
        mContactsFileList = contactsList;
        // The popup is built through mHandler on the main thread.
        mHandler.sendEmptyMessage(GET_ALL_CONTACTS);
    }

    /*
    * 描述:弹窗显示其他设备联系人文件列表
    * @Param:
    * returnValue:
    */
    private void showOtherContactsPop(){
        LogWD.writeMsg(this,512,"showOtherContactsPop()");
        // With no files, no popup opens and the title stays unselected.
        if (mContactsFileList.size() > 0) {
            // 标题设为选中状态
            mTitle.setSelected(true);
            //使用自动义布局文件中的View作为PopupWindow的视图
            View convertView = View.inflate(this, R.layout.browse_select_phone, null);
            ListView selectPhoneListView = convertView.findViewById(R.id.browse_phone_list);
            mSelectOtherContactAdapter = new SelectOtherContactAdapter(this, mContactsFileList, mHandler);
            selectPhoneListView.setAdapter(mSelectOtherContactAdapter);

            /* 创建一个PopupWindow对象
            * 参数1：布局文件的View
            * 参数2，3：指定宽高
            * */
            mValsadexPopupWindom = new ValsadexPopupWindom(convertView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置可触摸
            mValsadexPopupWindom.setTouchable(true);
            // 设置可以外部触摸消失
            mValsadexPopupWindom.setOutsideTouchable(true);
            // 设置背景
            mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
            // Shown under the top bar. Touching outside closes it, and onDismiss then clears the
            // title's selected state.
            mValsadexPopupWindom.showAsDropDown(appTopBar);
            //设置监听消失
            mValsadexPopupWindom.setOnDismissListener(this);
            // 选中条目事件。
            selectPhoneListView.setOnItemClickListener(this);
        }
    }

    /*
     *  弹窗关闭
     */
    @Override
    public void onDismiss() {
        // Undoes the setSelected(true) from showOtherContactsPop once the popup closes.
        mTitle.setSelected(false);
    }

}
