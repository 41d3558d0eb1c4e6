/*
 * Startup screen that waits for a storage device, sets it up, and hands off to the homepage once
 * the device registers. onStart either shows a first-launch notice dialog or runs checkPermission.
 * Once permissions pass, checkPermission runs initData, which starts the device search, optional
 * Wi-Fi auto-connect and a guide screen. A receiver registered in onCreate and unregistered in
 * onDestroy switches the icon and status texts on device, disk and OTG broadcasts. Dialogs built
 * with mHandler send their choices back to it as message codes, and Wi-Fi scan results reach
 * onWifiChanged, which connects in the background to the saved device network.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.wifimanager.IWifi;
import com.valsadex.logicrelated.function.wifimanager.IWifiManager;
import com.valsadex.logicrelated.function.wifimanager.OnWifiChangeListener;
import com.valsadex.logicrelated.function.wifimanager.WifiManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralContentDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.dialog.InputAdminPWDDialog;
import com.valsadex.uirelated.otherabout.dialog.UserNoticeDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.qualerex.ns108xalib.NS108XAccDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick serves only the about icon. onWifiChanged starts receiving scan lists only after
 * initWifiAutoConnect registers this activity as the listener.
 */
public class InitFrameActivity extends AppCompatActivity implements View.OnClickListener,OnWifiChangeListener {
    private TextView mSacanDevice;
    private TextView mSacanDeviceStatus;
    public static final int GO_HOMEPAGE = 1;
    public static final int GO_HOMEPAGE_DELAY = 1000;
    private ImageView mFindDevice;
    private ImageView mAbout;
    /**
     * Passed to the first admin password dialog as true and cleared right after, so every later
     * dialog is built with false.
     */
    private boolean mShowInputPwdIsFirst = true;
    /**
     * Created on the first OTG prompt broadcast and replaced by changeLanguage, so a new instance
     * is built from the string resource.
     */
    private GeneralDialog generalDialog;                //otg提示
    /**
     * Subset of needRequestPermissions that was still denied when the request was sent;
     * onRequestPermissionsResult matches the results against it, so it must be set before
     * requestPermissions is called.
     */
    private ArrayList<String> needRPDatas;
    //需要请求的权限集合
    private String[] needRequestPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Tags the permission request; results with any other code fall to the default branch and are
     * ignored.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Stays null until Wi-Fi auto-connect needs scanning; it is destroyed and recreated on each
     * setup and destroyed in onDestroy.
     */
    private IWifiManager iWifiManager;
    /**
     * Created in onStart; message 125 and onNewIntent read it, so both depend on onStart having
     * run first.
     */
    private SpUtils spUtils;
    /**
     * Built once on first launch with mHandler, so the user's consent comes back as message 125.
     */
    private UserNoticeDialog userNoticeDialog;

    /**
     * Created while the activity is constructed on the main thread, so it dispatches there. Codes
     * it does not list are ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case 210:
                    resetDevice();
                    break;
                case 125://自定义同意
                    // Clearing the first-launch flag makes later onStart calls skip the notice and
                    // go straight to the permission check. The search restart below runs whatever
                    // checkPermission decides.
                    spUtils.putBoolean(Constant.LAUNCHER_FIRST, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermission();
                        SearchAndRegistHandlerInstance.getInstance().startSearhDeviceListAgin(InitFrameActivity.this);
                    } else {
                        checkPermission();
                        SearchAndRegistHandlerInstance.getInstance().startSearhDeviceListAgin(InitFrameActivity.this);
                    }
                    break;
                case 2200://otg注册成功
                    // OTG prompt accepted: the search handler is told the registration is an OTG
                    // one.
                    SearchAndRegistHandlerInstance.getInstance().deviceRegistSuccfulIsOtg();
                    break;
                case 2201://otg 取消
                    // OTG prompt cancelled: the screen goes back to the no-device view.
                    offlineHandler();
                    break;
            }
        }
    };
    /**
     * Handler with no custom handling, given to the init error dialog so that dialog's messages
     * never reach mHandler's switch.
     */
    private Handler mHandler2=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_frame);
        SystemUtil.setStatusBarColor2(this);
        iniView();

        //日志开启关闭
        setLogSwitch();

        initListener();
        // Registered here and unregistered only in onDestroy, so broadcasts keep updating the
        // screen while the activity is stopped.
        registerBoadcastReceiverHandle();

        // Each onCreate puts a new NS108XAccDevice bound to this activity on the module instance,
        // replacing any earlier one.
        UStorageDeviceModule.getInstance().nsDevice =new NS108XAccDevice(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        spUtils = new SpUtils(this);
        //first:是否第一次登陆
        if (spUtils.getBoolean(Constant.LAUNCHER_FIRST, true)){
        	// The dialog is reused and shown only if not already visible, so a repeated onStart
        	// does not stack a second copy.
        	if (userNoticeDialog == null) {
                userNoticeDialog = new UserNoticeDialog(this, mHandler);
            }
            if(!userNoticeDialog.isShowing()){
                userNoticeDialog.show();
            }
		} else {
            // On later launches every return to the foreground repeats the permission check and
            // restarts the search.
            checkPermission();
            SearchAndRegistHandlerInstance.getInstance().startSearhDeviceListAgin(InitFrameActivity.this);
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
        SearchAndRegistHandlerInstance.getInstance().stopSearhDeviceList(this);
        // iWifiManager exists only if the Wi-Fi auto-connect setup ran.
        if(iWifiManager!=null){
            iWifiManager.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //first:是否第一次登陆
        if (!spUtils.getBoolean(Constant.LAUNCHER_FIRST, true)) {
            // An "exit" extra of 1 shows the safely-removed texts and does not restart the search.
            // Any other value, including the default 0 when the extra is absent, restarts the
            // search.
            int flag = intent.getIntExtra("exit", 0);
            if (flag == 1) {
                mFindDevice.setImageResource(R.drawable.ic_search_device);
                mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
                mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
                mSacanDevice.setText(Strings.getString(R.string.App_Title_Safely_Remove, this));
                mSacanDeviceStatus.setText(Strings.getString(R.string.App_Title_Safely_Remove2, this));
                LogWD.writeMsg(this, 8, "安全退出");
            } else {
                LogWD.writeMsg(this, 8, "onNewIntent");
                SearchAndRegistHandlerInstance.getInstance().startSearhDeviceListAgin(this);
            }
        }
    }

    private void iniView(){
        mSacanDevice=(TextView)findViewById(R.id.app_scan_device);
        mSacanDeviceStatus=(TextView)findViewById(R.id.app_scan_device_status);
        mFindDevice =(ImageView)findViewById(R.id.app_find_device);
        mAbout =(ImageView)findViewById(R.id.app_init_about);

        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message,this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message,this));
    }

    /**
     * Reached only after permissions pass, or directly below Android M. It sets up the cache
     * directory and localized copy label, then starts the search, Wi-Fi and guide screen in that
     * order.
     */
    private void initData(){
        WDApplication.getInstance().createTempCacheDir();
        // Stores the localized copy label in a static field for other code to read.
        Constant.EXIST_COPY=Strings.getString(R.string.Transfer_File_Operation_Copy_Field,this);
        //搜索设备
         boolean searchRestart=SearchAndRegistHandlerInstance.getInstance().ismSearchRestart();
        // The first search starts only when ismSearchRestart reports false.
        if(!searchRestart) {
            SearchAndRegistHandlerInstance.getInstance().startSearhDeviceList(this);
        }

        if (FunctionSwitch.SUPPORT_WIFI_DEVICE) {
                initWifiAutoConnect();
        }

        //显示引导权限界面
        MainFrameHandleInstance mainFrameHandleInstance = MainFrameHandleInstance.getInstance();
        mainFrameHandleInstance.showGuidePermissionActivity(this,true);

    }

    private void initListener(){
        mAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_init_about:
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this);
                break;
        }
    }

    //android6.0需要获取的权限
    private void checkPermission() {

        if (FunctionSwitch.SUPPORT_WIFI_DEVICE) {
            needRequestPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
            };

        }

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size()==0){
                initData();
            }else {
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }else {
            initData();
        }
    }

    /**
     * Keeps needRequestPermissions order and returns only the entries still denied; an empty list
     * means everything is granted.
     */
    public ArrayList<String> checkAllPermissions(){
        ArrayList<String> needRequestDatas = new ArrayList<String>();
        for (String permission:needRequestPermissions){
            if(checkPermission(permission)) {
                needRequestDatas.add(permission);
            }
        }
        return needRequestDatas;
    }

    //权限是否被拒绝
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission) {
        // Returns true for a denied permission, meaning "still needs requesting", not "granted".
        // It is called only on the M-and-above path.
        return checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // Empty grantResults, as when the request is interrupted, leaves isAllPass false,
                // so initData is not run.
                boolean isAllPass = grantResults.length > 0;
                for (int i =0; i<permissions.length; i++){
                    String permissionResoult = permissions[i];
                    if (!isAllPass){
                        break;
                    }
                    // Example: permissions [READ, WRITE] with results [GRANTED, DENIED]. On the
                    // second pass WRITE matches needRPDatas with DENIED, isAllPass becomes false,
                    // and the screen stays as it is with no new request.
                    for (String permission:needRPDatas) {
                        if (permissionResoult.equals(permission) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            isAllPass = false;
                            break;
                        }
                    }
                }
                if(isAllPass){
                    initData();
                }
                break;
            default:
                break;
        }
    }

    /*****************************************设备处理相关*******************************************************************************/
    public void registerBoadcastReceiverHandle(){
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Each action added here has a case in InitFrameRegisterReceiver; the senders must use
        // exactly these strings.
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_FIND_NOTIFY");
        intentFilter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        intentFilter.addAction("DEVICE_REGIST_ERROR_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("DEVICE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        intentFilter.addAction("DISK_NONE_NOTIFY");
        intentFilter.addAction("OTG_DEVICE_PROMPT_NOTIFY");      //otg设备提示

        // Kept in the field so onDestroy can unregister the same instance.
        mRegisterBoadcastReceiver = new InitFrameRegisterReceiver();
        this.registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private void changeLanguage(){
        // The old OTG dialog is dropped and rebuilt from the resource without being shown; the
        // next OTG broadcast shows the new one.
        generalDialog = null;
        generalDialog = new GeneralDialog(InitFrameActivity.this, R.style.wdDialog,mHandler,R.string.App_Otg_Device_Prompt);
    }

    //磁盘错误对话框显示
    private void showDiskErrorDialog(){
        GeneralContentDialog generalContentDialog = new GeneralContentDialog(InitFrameActivity.this, mHandler, R.string.App_Notice_Warning, R.string.App_Disk_Error_Info, 1);
        // Touching outside does not dismiss it, so the user must use its button.
        generalContentDialog.setCanceledOnTouchOutside(false);
        generalContentDialog.show();
        // The title is recolored after show() on the dialog's title view.
        generalContentDialog.getmDialogTitle().setTextColor(getResources().getColor(R.color.apptopbgcolor));
    }

    //初始化错误对对话框显示
    private void showInitErrorDialog(){
        GeneralDialog generalDialog = new GeneralDialog(InitFrameActivity.this, R.style.wdDialog,mHandler2,R.string.App_Init_Error);
        generalDialog.setCanceledOnTouchOutside(false);
        generalDialog.show();
    }

    private void resetDevice(){
    }
    //查找到设备并初始化
    private void findDeviceHandler(){
        // Device found: the icon and texts switch to the initializing state in blue.
        mFindDevice.setImageResource(R.drawable.ic_device_insert);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Message,this));
        mSacanDevice.setTextColor(getResources().getColor(R.color.appgblue));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_Device_Init_Tip_Message,this));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.appgblue));
    }
    //注册成功并跳转
    private void registSuccfulHandler(){
          // Registration done: hand off to the homepage activity.
          MainFrameHandleInstance.getInstance().showComplexHomepageActivity(this);
    }
    //注册失败
    private void registErrorHandler(ErrorInfo errorInfo){
        mFindDevice.setImageResource(R.drawable.ic_search_device);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Error_Message,this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message,this));
        mSacanDevice.setTextColor(getResources().getColor(R.color.appwhite));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.bg_common_okorcancelbtn_pressed));
        //可能需要其他判據 20104030密碼錯誤
        int errcode = errorInfo.getERRCODE();
        // Code -3 replaces the status line with the fixed text "ErrorCode: -504". Code 20104030
        // opens the admin password dialog instead, and any other code keeps the generic texts.
        if (errcode==-3){
            mSacanDeviceStatus.setText("ErrorCode: -504");
        }else{
            if(errcode==20104030){//密碼錯誤
                showInputAdminDialog();
            }
        }
    }
    private void showInputAdminDialog(){
        // The first call passes true and later calls pass false, because the field is cleared
        // right after.
        InputAdminPWDDialog inputAdminPWDDialog = new InputAdminPWDDialog(InitFrameActivity.this, mShowInputPwdIsFirst);
        inputAdminPWDDialog.setCanceledOnTouchOutside(false);
        inputAdminPWDDialog.show();
        mShowInputPwdIsFirst = false;
    }
    //设备离线
    private void offlineHandler(){
            // Same colors as the registration-error state, but with the no-device texts.
            mFindDevice.setImageResource(R.drawable.ic_search_device);
            mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message,this));
            mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message,this));
            mSacanDevice.setTextColor(getResources().getColor(R.color.appwhite));
            mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.bg_common_okorcancelbtn_pressed));
    }
    //使用自定义对话框，告知用户退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // Back opens the exit confirmation and returns true, so the default Back handling does
            // not finish the activity.
            case KeyEvent.KEYCODE_BACK: {
               AppExitDialog appExitDialog =  new AppExitDialog(InitFrameActivity.this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                ret = true;
                break;
            }
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    //设置日志开启关闭
    private void setLogSwitch() {
        // LOGCAT_SWITCH defaults to false, so logging stays off unless it was enabled in
        // preferences.
        SpUtils spUtils = new SpUtils(this);
        boolean logSwitch = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
        if (!logSwitch) {
            UStorageDeviceModule.getInstance();
            UStorageDeviceModule.sdk_switch = 0;
            // The three LOG_SWITCH fields and sdk_switch always change together: all 0 when off,
            // all 0x00FFFFFF (lower 24 bits set) when on.
            LogManagerWD.LOG_SWITCH = 0x00000000;
            com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0x00000000;
            com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 0x00000000;
        } else {
            // A toast appears only when logging is on.
            UtilTools.showToast(this, "日志已打开");
            UStorageDeviceModule.getInstance();
            UStorageDeviceModule.sdk_switch = 1;
            LogManagerWD.LOG_SWITCH = 0x00FFFFFF;
            com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0x00FFFFFF;
            com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 0x00FFFFFF;
        }
    }
    /*************************************自动连接wifi*********************************************/
    //设备相关广播监听
    private InitFrameRegisterReceiver mRegisterBoadcastReceiver=null;
    //只在首次扫描到wifi列表时自动连接
    boolean isFirst=true;

    //设备相关广播
    private class InitFrameRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the nine listed actions, so actionCode is always one of the
            // cases below.
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "InitFrameRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_FIND_NOTIFY": {
                    findDeviceHandler();
                }
                    break;
                case "DISK_NONE_NOTIFY":
                    // No disk: a notification is posted with the app name and no-disk text, then
                    // the flow continues to the homepage as on success.
                    UtilTools.sendNotification(InitFrameActivity.this, InitFrameActivity.class, Strings.getString(com.qualerex.ns108xalib.R.string.app_name, InitFrameActivity.this), Strings.getString(R.string.App_Device_Disk_None, InitFrameActivity.this));
                    registSuccfulHandler();
                    break;
                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    // When Constant.EXISTS is set, a card-insert broadcast is sent through
                    // MainFrameHandleInstance instead of opening the homepage again.
                    if (Constant.EXISTS) {
                        MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                    } else {
                        registSuccfulHandler();
                    }
                    break;
                case "DEVICE_REGIST_ERROR_NOTIFY": {
                    // The error is read from the "DEVICE_REGIST_ERROR_INFO" extra, which
                    // registErrorHandler requires to be present.
                    ErrorInfo errorInfo = (ErrorInfo) intent.getSerializableExtra("DEVICE_REGIST_ERROR_INFO");
                    registErrorHandler(errorInfo);
                }
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    offlineHandler();
                    break;
                case "DEVICE_CHANGE_NOTIFY":
                    UtilTools.showToast(InitFrameActivity.this, "设备切换");
                    break;
                //磁盘错误提示
                case "DEVICE_DISK_ERROR_NOTIFY":
                    showDiskErrorDialog();
                    break;
                case "OTG_DEVICE_PROMPT_NOTIFY": {
                    // The dialog is created non-cancelable on first use and shown only if not
                    // already visible, so repeated broadcasts do not stack copies.
                    if (generalDialog == null) {
                        generalDialog = new GeneralDialog(InitFrameActivity.this, R.style.wdDialog, mHandler, R.string.App_Otg_Device_Prompt);
                        generalDialog.setCancelable(false);
                    }
                    if (!generalDialog.isShowing()) {
                        generalDialog.show();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Loads the last registration. If it has device and user info, that device's SSID goes into
     * CONNECT_WIFI_KEY1. Then, if the current Wi-Fi already matches, it logs in with the saved
     * device and user. If not, it turns on GPS and Wi-Fi and waits for scan results.
     */
    private void initWifiAutoConnect() {
        RegistUserDeviceInfo registUserDeviceInfo = DataBaseManager.getInstance().getmRegistUserDataBaseManager().acceptRegisterInfo2LastTime();
        if (registUserDeviceInfo != null && registUserDeviceInfo.getDeviceInfoBean() != null && registUserDeviceInfo.getUserInfo() != null) {

            DeviceInfoBean deviceInfoBean = registUserDeviceInfo.getDeviceInfoBean();
            Constant.CONNECT_WIFI_KEY1 = deviceInfoBean.getmDeviceSSID();

            //1：判断是否已经连接上名称为Constant.CONNECT_WIFI_KEY的wifi
            String wifiId = UtilTools.acceptCurrentWifiId(this);
            LogWD.writeMsg(this, 8, "当前wifi：" + wifiId);
            // This is a substring match. For example, a key of "Dev" matches a current network
            // named "Dev_5G", and an empty current id always counts as not connected.
            if (TextUtils.isEmpty(wifiId) || !wifiId.contains(Constant.CONNECT_WIFI_KEY1)) {
                LogWD.writeMsg(this, 8, "需要自动连接wifi()");

                //判断gps是否打开，开启gps,防止wifi无法获得周围的wifi
                boolean gpsOpen = UtilTools.isGpsOpen(this);
                LogWD.writeMsg(this, 8, "Gps是否打开： " + gpsOpen);
                // Location is switched on when off so that Wi-Fi scans can report nearby networks.
                if (!gpsOpen) {
                    UtilTools.openGPS(true, this);
                }
                //2.未连接就自动连接指定的wifi
                //注册监听
                LogWD.writeMsg(this, 8, "注册wifi监听");
                // The previous manager is destroyed before a new one is created, so only one
                // manager reports scans to this activity.
                if (iWifiManager != null) {
                    iWifiManager.destroy();
                }
                iWifiManager = WifiManager.create(this);
                boolean opened = iWifiManager.isOpened();
                if (!opened) {
                    iWifiManager.openWifi();
                }
                // From here, scan lists arrive in onWifiChanged.
                iWifiManager.setOnWifiChangeListener(this);
            } else {
                //3.已保存注册信息，自动注册登录
                UserInfo userInfo = registUserDeviceInfo.getUserInfo();
                // Already on the device network: login starts at once with the saved device and
                // user, with no scanning.
                SearchAndRegistHandlerInstance.getInstance().startRgistLogin(deviceInfoBean, userInfo);
            }

        } else {
            //1：判断是否已经连接上名称为Constant.CONNECT_WIFI_KEY的wifi
            String wifiId = UtilTools.acceptCurrentWifiId(this);
            LogWD.writeMsg(this, 8, "当前wifi：" + wifiId);
            // No saved registration: the value already held in CONNECT_WIFI_KEY1 is used
            // unchanged, and when it matches nothing further happens.
            if (TextUtils.isEmpty(wifiId) || !wifiId.contains(Constant.CONNECT_WIFI_KEY1)) {
                LogWD.writeMsg(this, 8, "需要自动连接wifi()");

                //判断gps是否打开，开启gps,防止wifi无法获得周围的wifi
                boolean gpsOpen = UtilTools.isGpsOpen(this);
                LogWD.writeMsg(this, 8, "Gps是否打开： " + gpsOpen);
                if (!gpsOpen) {
                    UtilTools.openGPS(true, this);
                }
                //2.未连接就自动连接指定的wifi
                //注册监听
                LogWD.writeMsg(this, 8, "注册wifi监听");
                if (iWifiManager != null) {
                    iWifiManager.destroy();
                }
                iWifiManager = WifiManager.create(this);
                boolean opened = iWifiManager.isOpened();
                if (!opened) {
                    iWifiManager.openWifi();
                }
                iWifiManager.setOnWifiChangeListener(this);
            }
        }
    }



    @Override
    public void onWifiChanged(final List<IWifi> wifis) {
        // Empty lists are logged and ignored.
        LogWD.writeMsg(this, 8, "转换wifi： " + wifis.size());
        if (wifis.size() != 0) {
            if (!isFirst) {
                isFirst = false;
            } else {
                // The connect attempt runs on a new thread each time, off the thread that
                // delivered the scan callback.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        synchronized(this) {
                            autoConnectWifi(wifis);
                        }
                    }
                };
                thread.start();
            }
        }
    }


    /**
     * Picks the first network whose name contains CONNECT_WIFI_KEY1 and, if not already connected
     * to a matching network, connects to it. A saved network uses its stored config, an open one
     * connects directly, and an encrypted one uses CONNECT_WIFI_PASSWORD.
     */
    private boolean autoConnectWifi(List<IWifi> wifis){
        //判断wifi列表中是否有需要连接的wifi
        boolean isScanWifi = false;
        IWifi iWifi = null;
        for (IWifi wifi : wifis) {
            if (wifi.name().contains(Constant.CONNECT_WIFI_KEY1)) {
                isScanWifi = true;
                iWifi = wifi;
                break;
            }
        }

        LogWD.writeMsg(this, 8, "isScanWifi： " + isScanWifi);
        boolean isSuccessful = false;
        if (isScanWifi && iWifi != null) {
            //判断当前是不是指定wifi
            String wifiId = UtilTools.acceptCurrentWifiId(this);
            if (TextUtils.isEmpty(wifiId) || !wifiId.contains(Constant.CONNECT_WIFI_KEY1)) {
                if (iWifi.isSaved()) {
                    LogWD.writeMsg(this, 8, "isSaved： ");
                    isSuccessful = iWifiManager.connectSavedWifi(iWifi);
                } else {
                    if (!iWifi.isEncrypt()) {
                        LogWD.writeMsg(this, 8, "!isEncrypt： ");
                        isSuccessful = iWifiManager.connectOpenWifi(iWifi);
                    } else {
                        LogWD.writeMsg(this, 8, "isEncrypt： ");
                        isSuccessful = iWifiManager.connectEncryptWifi(iWifi, Constant.CONNECT_WIFI_PASSWORD);
                    }
                }
            }else{
                // Already on a matching network, so this counts as success without reconnecting.
                isSuccessful = true;
            }
        }else{
            // Target not in this scan: isFirst is cleared, so onWifiChanged starts no further
            // attempts.
            isFirst = false;
        }
      return isSuccessful;
    }

}
