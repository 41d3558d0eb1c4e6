/*
 * Lets the user choose which storage volume on the connected device receives camera backups. On
 * create it shows a progress dialog and sends task 410 through the device communication library.
 * The request is built from the registered user's name and the device's IP and port, and the
 * library reports back through the IRecallHandle callbacks. On success, acceptRootDirFinish turns
 * each returned path entry into a StorageCardInfoBean in mCardList, then posts ACCEPT_DISK_FINISH
 * so that the handler builds the list adapter. Tapping a row selects only that row, saves its path
 * to preferences straight away and requests an album refresh. A DEVICE_OFFLINE_NOTIFY broadcast
 * closes the screen.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.httpserver.commandhandler.GetXmlData;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeDefaultBackupPathActivity extends AppCompatActivity implements IRecallHandle, View.OnClickListener, AdapterView.OnItemClickListener {
    protected TextView mTitle;
    protected ImageView mBack;
    /**
     * Shared by acceptRootDirFinish (fills it), the adapter (shows it), onItemClick (flips
     * selection flags) and saveBackupPath (reads the selected path). The adapter gets this same
     * list instance, so selection changes appear after notifyDataSetChanged without rebuilding.
     */
    private List<StorageCardInfoBean> mCardList = new ArrayList<>();
    private TextView mSaveBackupPath;
    private static final int ACCEPT_DISK_FINISH = 0;
    private ListView mListView;
    private BackupPathSelectAdapter mBackupPathSelectAdapter;
    private SpUtils mSpUtils;
    /**
     * Created in a field initializer of the activity, so it is bound to the thread that constructs
     * the activity. Callback results are funnelled through it before any view is touched.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case ACCEPT_DISK_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // A fresh adapter is built on every ACCEPT_DISK_FINISH. Until the first one
                    // arrives the list view has no adapter and no rows, so onItemClick cannot run
                    // while mBackupPathSelectAdapter is still null.
                    mBackupPathSelectAdapter = new BackupPathSelectAdapter(ChangeDefaultBackupPathActivity.this, mCardList);
                    mListView.setAdapter(mBackupPathSelectAdapter);
                    break;
            }
        }
    };
    /**
     * Set in registerBoadcastReceiverHandle during onCreate and released in onDestroy.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_backup_path);
        SystemUtil.setStatusBarColor(this);
        // Must run before initData, which shows this dialog.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // Order matters: initView finds the views that initData and initListener use, and initData
        // already sends the 410 request.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate; it is registered exactly once per activity
        // instance.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mListView = (ListView) findViewById(R.id.select_backup_path);
        mSaveBackupPath = (TextView) findViewById(R.id.save_backup_path);
    }

    private void initData() {
        mSpUtils = new SpUtils(this);
        mTitle.setText(Strings.getString(R.string.My_Function_Label_Updata_Backup_Path, ChangeDefaultBackupPathActivity.this));
        mSaveBackupPath.setText(Strings.getString(R.string.My_Function_Label_Save, ChangeDefaultBackupPathActivity.this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        // The save button stays hidden; onItemClick calls saveBackupPath on every tap, so the
        // choice is stored without it.
        mSaveBackupPath.setVisibility(View.GONE);
        // The progress dialog is dismissed only by ACCEPT_DISK_FINISH. Task 410 errors and
        // exceptions also send it, so on failure the dialog closes with an empty list.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        acceptRootFileList();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mSaveBackupPath.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    //获取目录文件列表
    public void acceptRootFileList(){
        LogWD.writeMsg(ChangeDefaultBackupPathActivity.this, 2, "acceptRootFileList()");
        // Reads the current registration each time, so the user and device info must already be
        // registered when this screen opens.
        GetUserDirList GUDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        // Sends task type 410 with this activity as the callback target; each recallHandle* method
        // below picks out 410 by comparing the task type ID.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,410,GUDirList);
    }

    /**
     * Runs from recallHandleSuccess. It rebuilds mCardList from the reply and then hands off to
     * the handler rather than touching the views here.
     */
    private void acceptRootDirFinish(AclDirList adlist){
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        // Cleared first so that a repeated reply replaces the rows instead of appending
        // duplicates.
        mCardList.clear();
        //获取默认路径地址
        String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");

        // Maps card type to "appears more than once". Example: entries USB, USB, SD → the first
        // USB puts 0→false, the second finds key 0 and sets 0→true, and the SD entry puts 1→false,
        // giving {0:true, 1:false}.
        HashMap<Integer, Boolean> keyMap = new HashMap<>();
        for (AclPathInfo aclPathInfo : listAclInfo) {
            // Any device name other than GetXmlData.USB counts as type 1.
            int cardType = 1;
            if (GetXmlData.USB.equals(aclPathInfo.getDevName())) {
                cardType = 0;
            } else {
                cardType = 1;
            }

            if (keyMap.containsKey(cardType)) {
                keyMap.remove(cardType);
                keyMap.put(cardType, true);
            } else {
                keyMap.put(cardType, false);
            }
        }

        for (AclPathInfo aclPathInfo : listAclInfo) {
            StorageCardInfoBean storageCardInfoBean = new StorageCardInfoBean();
            int i = 1;
            if (GetXmlData.USB.equals(aclPathInfo.getDevName())) {
                i = 0;
            } else {
                i = 1;
            }
            LogWD.writeMsg(ChangeDefaultBackupPathActivity.this, 512,
                    "converDirList cardType: " + i + "  type: " + aclPathInfo.getDevName());
            storageCardInfoBean.setCardType(i);

            //是否有多个分区
            Boolean isMultiPartition = keyMap.get(i);
            storageCardInfoBean.setMultiPartition(isMultiPartition);

            storageCardInfoBean.setVolumeName(aclPathInfo.getName());
            storageCardInfoBean.setDefaultPath(aclPathInfo.getPath());
            storageCardInfoBean.setFileSystemType(aclPathInfo.getFileSystem());

            // A row starts selected only when its path equals the saved default path.
            storageCardInfoBean.setSelect(defaultPath.equals(aclPathInfo.getPath()) ? true : false);

            mCardList.add(storageCardInfoBean);
        }
        // Posted rather than run inline, so the adapter and dialog work happens on the handler's
        // thread.
        mHandler.sendEmptyMessage(ACCEPT_DISK_FINISH);
    }

    /**
     * Only task 410 is handled; other task types are ignored.
     */
    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID){
            case 410:
                AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                acceptRootDirFinish(adlist);
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        int errorCode = (int) taskreceive.getErrorinfo().getErrCode();

        switch (errorTypeID){
            // On a 410 error the same finish message is sent, so the list is built from whatever
            // mCardList currently holds.
            case 410:
                mHandler.sendEmptyMessage(ACCEPT_DISK_FINISH);
                break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        if (tasksend.getTaskSendInfo().getTaskTypeID() == 410) {
            mHandler.sendEmptyMessage(ACCEPT_DISK_FINISH);
        }

    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.save_backup_path:
                saveBackupPath();
                break;
        }
    }

    /**
     * Stores the path of the first selected row. If no row is selected, the empty string is
     * stored. It then asks the main frame for an album refresh broadcast and always shows a
     * success toast.
     */
    private void saveBackupPath() {
        String backupPath = "";
        for (StorageCardInfoBean storageCardInfoBean : mCardList) {
            if (storageCardInfoBean.isSelect()) {
                backupPath = storageCardInfoBean.getDefaultPath();
                int cardType = storageCardInfoBean.getCardType();
                break;
            }
        }
        mSpUtils.putString(Constant.DEFAULT_BACKUP_PATH, backupPath);
        MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
        UtilTools.showResultToast(ChangeDefaultBackupPathActivity.this, true);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Leaves exactly one row selected: the tapped position is set and every other row is
        // cleared.
        for (int i = 0; i < mCardList.size(); i++) {
            if (i == position) {
                mCardList.get(i).setSelect(true);
            } else {
                mCardList.get(i).setSelect(false);
            }
        }

        // Redraws through the shared list.
        mBackupPathSelectAdapter.notifyDataSetChanged();
        // Saves immediately, so each tap changes the stored default path.
        saveBackupPath();


    }

    /**
     * Listens only for the DEVICE_OFFLINE_NOTIFY action; onDestroy must unregister this same
     * instance.
     */
    public void registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver,intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver{

        public OfflineRegisterReceiver(){
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            switch (actionCode){
                case "DEVICE_OFFLINE_NOTIFY":
                    // Closing the screen when the device goes offline stops the user from picking
                    // a path on a device that is no longer connected.
                    finish();
                    break;
            }
        }
    }
}
