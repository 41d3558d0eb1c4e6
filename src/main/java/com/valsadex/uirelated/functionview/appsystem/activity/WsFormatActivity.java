/*
 * Lists the storage volumes of the registered device and lets the user pick one to format. The
 * volume list comes from task 410, sent through the device communication instance with this
 * activity as the callback. A successful result is turned into StorageCardInfoBean rows, and the
 * list is bound on the main thread through the handler. Tapping a row checks the disk size and
 * allows at most one selected volume; a worker thread then rebuilds mStorageFormatSelect and the
 * handler enables the format button. The handler and that selection list are passed to
 * FormatUStorageDialog, and the handler's STORAGE_FORMAT codes show a progress dialog named after
 * the card, a result toast, or a reload.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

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
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.httpserver.commandhandler.GetXmlData;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupPathSelectAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.FormatUStorageDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

public class WsFormatActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IRecallHandle {
    // ================= member data
    protected TextView mTitle ;
    protected ImageView mBack ;

    private ListView mStorageCardList;
    private TextView mStorageFormat;

    private TextView mTvNotice;
    private TextView mTvNotice128;

    private List<StorageCardInfoBean> mStorageFormatDeviceList = new ArrayList<>();
    private List<Integer> mStorageFormatSelect = new ArrayList<>();
    private BackupPathSelectAdapter storageFormatListAdapter;

    /**
     * Message codes for handler. They are public, and handler is given to FormatUStorageDialog, so
     * code outside this class can post them too.
     */
    public static final int GET_CARD_INFO_END = 0;
    public static final int GET_CARD_FORMAT = 1;
    public static final int GET_CARD_FORMAT_END = 2;
    public static final int STORAGE_FORMAT_END = 3;
    public static final int STORAGE_FORMAT_END_START = 4;
    public static final int STORAGE_FORMAT_END_RESULRT = 5;
    public static final int STORAGE_FORMAT_CANCEL = 6;

    //256G
    private long mMaxSize = 256*1024*1024*1024l;

    // ================ override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format);
        SystemUtil.setStatusBarColor(this);
        // initData writes to the views that initView looks up, and it also starts the task 410
        // request that fills the list.
        initView() ;
        initData() ;
        initListener() ;
    }

    // ================ method
    // ============= UI
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text) ;
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image) ;
        mStorageCardList = (ListView) findViewById(R.id.ws_storage_format_lv);
        mStorageFormat = (TextView) findViewById(R.id.ws_storage_format_tv);
        mTvNotice = (TextView) findViewById(R.id.ws_storage_format_notice);
        mTvNotice128 = (TextView) findViewById(R.id.ws_storage_format_notice_128);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label_Formatting,this)) ;
        mBack.setImageResource(R.drawable.ic_app_back) ;
        mBack.setVisibility(View.VISIBLE) ;

        mStorageFormat.setText(Strings.getString(R.string.Settings_Label_Formatting,this));
        mTvNotice.setText(Strings.getString(R.string.Settings_Label_Formatting_No_PullOut_Device,this));
        mTvNotice128.setText(Strings.getString(R.string.Settings_Label_Formatting_MaxDeviceSize,this));

        // The progress dialog stays up until GET_CARD_INFO_END arrives after task 410 succeeds. If
        // the task fails, the error callback posts the same message to hide it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        acceptRootFileList();
    }

    private void initListener() {
        mBack.setOnClickListener(this) ;
        mStorageFormat.setOnClickListener(this);
        mStorageCardList.setOnItemClickListener(this);
    }


    /**
     * 点击的按钮listener
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image :
                finish() ;
                break ;
            case R.id.ws_storage_format_tv :
                // Does nothing when no volume is selected. Otherwise the button stays disabled
                // while the dialog is open until a STORAGE_FORMAT_CANCEL message re-enables it.
                // The dialog receives the same list object that getSelectCard rebuilds.
                if(mStorageFormatSelect.size()>0) {
                    mStorageFormat.setEnabled(false);
                    FormatUStorageDialog formatUStorageDialog = new FormatUStorageDialog(this, R.style.wdDialog,handler,mStorageFormatSelect);
                    formatUStorageDialog.show();
                }
                break;

            default:break ;
        }
    }


    /**
     * listview item点击时间处理
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mStorageFormatDeviceList, the same list the adapter displays.
        StorageCardInfoBean storageCardInfoBean = mStorageFormatDeviceList.get(position);
        UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
        // Queries the disk synchronously for the tapped volume's card type. A nonzero errCode
        // means the tap is silently ignored.
        int errCode = UStorageDeviceCommandAPI.getInstance().getDiskInfo(usbDiskInfo,storageCardInfoBean.getCardType());
        if(errCode == 0) {
            // mMaxSize is 256×1024×1024×1024 = 274,877,906,944. The first three factors give
            // 268,435,456, which still fits in an int, and the final 1024l factor turns the
            // product into a long. Disks larger than this cannot be selected; a disk exactly that
            // size can.
            if (usbDiskInfo.getDiskAllSize() <= mMaxSize) {
                // Single choice: the tapped row toggles and every other row is cleared. Example:
                // if A is selected and B is tapped, only B is selected; tapping B again leaves
                // nothing selected.
                for(int i=0;i<mStorageFormatDeviceList.size();i++){
                    if(i==position){
                        mStorageFormatDeviceList.get(i).setSelect(!mStorageFormatDeviceList.get(i).isSelect());
                    }else{
                        mStorageFormatDeviceList.get(i).setSelect(false);
                    }
                }
                /**
                 * 更新下view
                 */
                storageFormatListAdapter.notifyDataSetChanged();
                // Rebuilds the selected-type list from the new row states. The button's enabled
                // state follows once GET_CARD_FORMAT_END arrives.
                getSelectCard();
            }
        }
    }

    /**
     * 接口，获取设备内部数据
     */
    public void acceptRootFileList(){
        LogWD.writeMsg(this,2,"acceptRootFileList()");
        // 设置参数
        GetUserDirList GUDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        // Task type 410 is the id that recallHandleSuccess and recallHandleError check for to
        // recognise this request's result.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,410,GUDirList);
    }
    private void acceptRootDirFinish(AclDirList adlist) {
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        // Cleared before refilling, because initData, and with it this request, runs again after
        // every STORAGE_FORMAT_END.
        mStorageFormatDeviceList.clear();

        for(AclPathInfo aclPathInfo : listAclInfo){
            StorageCardInfoBean storageCardInfoBean = new StorageCardInfoBean();
            int cardType = 0;
            // Entries whose device name equals GetXmlData.USB get card type 0. Every other entry,
            // including one with a null name, gets type 1.
            if(GetXmlData.USB.equals(aclPathInfo.getDevName())){
                cardType = 0;
            }else {
                cardType = 1;
            }
            LogWD.writeMsg(this,512,"converDirList cardType: "+cardType+"  type: "+aclPathInfo.getDevName());

            storageCardInfoBean.setCardType(cardType);
            storageCardInfoBean.setVolumeName(aclPathInfo.getName());
            storageCardInfoBean.setDefaultPath(aclPathInfo.getPath());
            storageCardInfoBean.setFileSystemType(aclPathInfo.getFileSystem());
            // Every row starts unselected after a load.
            storageCardInfoBean.setSelect(false);
            mStorageFormatDeviceList.add(storageCardInfoBean);
        }
        // Binding the list is left to handler, which runs on the main thread.
        handler.sendEmptyMessage(GET_CARD_INFO_END);
    }


    // ================= interface
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // A failed task 410 leaves the list empty and hides the progress dialog.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        long errCode = taskreceive.getErrorinfo().getErrCode();
        // Only task 410 is handled. Posting GET_CARD_INFO_END here hides the progress dialog and
        // binds whatever the list currently holds.
        if (successTypeID == 410) {
            handler.sendEmptyMessage(GET_CARD_INFO_END);
        }
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID){
            case 410 :
                AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                acceptRootDirFinish(adlist);
                break ;
            default:
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // Exceptions take the same path as errors.
        recallHandleError(tasksend, taskreceive);
    }


    /**
     * Created while the activity is constructed on the main thread, so every case below runs there
     * and may touch views.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                //获取设备内部数据
                case GET_CARD_INFO_END:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    /**
                     * 列表加载完成之后，更新device
                     */
                    storageFormatListAdapter = new BackupPathSelectAdapter(WsFormatActivity.this,mStorageFormatDeviceList);
                    mStorageCardList.setAdapter(storageFormatListAdapter);
                    break;
                case STORAGE_FORMAT_END:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // Re-running initData shows the progress dialog and requests the volume list
                    // again, so the rows reflect the device's state after formatting.
                    initData();
                    break;
                case GET_CARD_FORMAT:
                    getSelectCard();
                    break;
                case GET_CARD_FORMAT_END:
                    if(mStorageFormatSelect.size()>0) {
                        mStorageFormat.setEnabled(true);
                    }else{
                        mStorageFormat.setEnabled(false);
                    }
                    break;
                case STORAGE_FORMAT_END_START:
                    // msg.obj carries the card type as an Integer, where 0 is the type given to
                    // USB entries. The label chosen for each type also depends on
                    // FunctionSwitch.IS_FINGERPRINT_DISK.
                    int card = (int) msg.obj;
                    String cardName = null;
                    if (card == 0){
                        if(FunctionSwitch.IS_FINGERPRINT_DISK) {
                            cardName= Strings.getString(R.string.External_Storage_Title,WsFormatActivity.this);
                        }else{
                            cardName = Strings.getString(R.string.App_Storage_Internal,WsFormatActivity.this);
                        }
                    }else{
                        if(FunctionSwitch.IS_FINGERPRINT_DISK) {
                            cardName= Strings.getString(R.string.SDcard_Storage_Title,WsFormatActivity.this);
                        }else{
                            cardName = Strings.getString(R.string.App_Storage_Extraposition,WsFormatActivity.this);
                        }
                    }
                    // The dialog is given its card-specific title first and then shown.
                    MainFrameHandleInstance.getInstance().initCenterProgressDialog(WsFormatActivity.this,
                            Strings.getString(R.string.Settings_Label_Formatting_ProgerssLable,WsFormatActivity.this)+": "+cardName);
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    break;
                case STORAGE_FORMAT_END_RESULRT:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // msg.obj carries the error code, 0 meaning success, and arg1 carries the card
                    // type.
                    int errcode = (int) msg.obj;
                    int msgType = msg.arg1;
                    String msgValue= null;
                    //格式化内置
                    if (msgType ==0){
                        if(FunctionSwitch.IS_FINGERPRINT_DISK) {
                            msgValue= Strings.getString(R.string.External_Storage_Title,WsFormatActivity.this);
                        }else{
                            msgValue = Strings.getString(R.string.App_Storage_Internal,WsFormatActivity.this);
                        }
                    }
                    //格式化外置
                    else {
                        if(FunctionSwitch.IS_FINGERPRINT_DISK) {
                            msgValue= Strings.getString(R.string.SDcard_Storage_Title,WsFormatActivity.this);
                        }else{
                            msgValue = Strings.getString(R.string.App_Storage_Extraposition,WsFormatActivity.this);
                        }
                    }

                    Boolean result = (errcode == 0 ?true : false);
                    UtilTools.showResultToast(WsFormatActivity.this,result);
                    break;
                case STORAGE_FORMAT_CANCEL :
                    // Re-enables the button that onClick disabled when it opened the dialog.
                    mStorageFormat.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };


    private void getSelectCard() {
        // Rebuilds mStorageFormatSelect from the rows marked selected, then posts
        // GET_CARD_FORMAT_END so the button's state changes on the main thread. Example: if only a
        // type-1 row is selected, the list becomes [1] and the button is enabled.
        new Thread() {
            public void run() {
                mStorageFormatSelect.clear();
                for (StorageCardInfoBean sci : mStorageFormatDeviceList) {
                    boolean isSelected = sci.isSelect();
                    if(isSelected){
                        mStorageFormatSelect.add(sci.getCardType());
                    }
                }
                handler.sendEmptyMessage(GET_CARD_FORMAT_END);
            }
        }.start();
    }

}
