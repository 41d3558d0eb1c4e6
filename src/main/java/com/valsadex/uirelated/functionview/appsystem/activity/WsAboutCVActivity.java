/*
 * Shows the About screen for the connected storage device: the product name, serial number,
 * firmware version and app version, plus a hidden logcat switch. onCreate finds the views, fills
 * them with data, attaches click handling and registers a receiver that closes the screen when a
 * device-offline broadcast arrives. The serial and firmware values come from
 * UStorageDeviceCommandAPI when FunctionSwitch.CURRENT_DEVICE_TYPE is 2. Otherwise they come from
 * FunctionSwitch and the registered DeviceInfoBean. Tapping the icon ten times shows or hides the
 * logcat row, and the switch stores its state and sets several logging flags.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.FindFirmwareDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;

/**
 * 设置--关于界面
 * 功能： 显示产品名称，产品Sn码，固件版本，App版本等信息
 */
public class WsAboutCVActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView mTitle;
    protected ImageView mBack;
    private ImageView mIcon;
    private TextView mProductTitle;
    private TextView mProductName;
    private TextView mDeviceSnTitle;
    private TextView mDeviceSn;
    private TextView mFirmwareName;
    private TextView mFirmwareVersion;
    private TextView mAppName;
    private TextView mAppVersion;
    private Switch mSwitch;
    private RelativeLayout mSwitchRl;
    /**
     * Counts taps on the about icon. onClick resets it to 0 on the tenth tap, so it runs through 1
     * to 10 again for each toggle of the logcat row.
     */
    private int num;
    /**
     * Created in setLogCat during initData, then reused in onClick when the logcat switch is
     * tapped to store its new state.
     */
    private SpUtils spUtils;
    private TextView newUpgradeFirmware;
    private RelativeLayout upgradeFirmwareLl;

    /**
     * Created and registered in registerBoadcastReceiverHandle from onCreate, and unregistered in
     * onDestroy.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        SystemUtil.setStatusBarColor(this);
        // This order matters. initData and initListener use the views found here, and initData
        // creates spUtils before any switch click can reach onClick.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreate, so the receiver does not stay
        // registered after the activity is gone.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onResume(){
        super.onResume();


    }

    /**
     * Desc: 视图组件初始化
     */
    private void initView() {
        mTitle = (TextView) this.findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) this.findViewById(R.id.app_topbar_left_image);
        mIcon = (ImageView) this.findViewById(R.id.app_about_icon);
        mProductTitle = (TextView) this.findViewById(R.id.app_about_product_name);
        mProductName = (TextView) this.findViewById(R.id.app_about_product_content);
        mDeviceSnTitle = (TextView) this.findViewById(R.id.app_about_sn);
        mDeviceSn = (TextView) this.findViewById(R.id.app_about_sn_content);
        mFirmwareName = (TextView) this.findViewById(R.id.app_about_firmware_name);
        mFirmwareVersion = (TextView) this.findViewById(R.id.app_about_firmware_version);
        mAppName = (TextView) this.findViewById(R.id.app_about_app_name);
        mAppVersion = (TextView) this.findViewById(R.id.app_about_app_version);
        mSwitch = (Switch) this.findViewById(R.id.app_about_logcat_switch);
        mSwitchRl = (RelativeLayout) this.findViewById(R.id.app_about_logcat);
        upgradeFirmwareLl = (RelativeLayout) this.findViewById(R.id.upgrade_firmware);
        newUpgradeFirmware = (TextView) this.findViewById(R.id.upgrade_firmware_version);


    }

    /**
     * Desc: 数据初始化
     */
    private void initData() {
        //设置界面标题
        mTitle.setText(Strings.getString(R.string.Settings_Label_About, this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        // Fingerprint-disk builds hide the upgrade row here. For device type 2, setFirmwareInfo
        // runs later and sets the row's visibility again from the online and command results.
        if (FunctionSwitch.IS_FINGERPRINT_DISK) {
            upgradeFirmwareLl.setVisibility(View.GONE);
        }


        //设备配置类
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Each step is logged at level 512 before it runs. The last two steps share the message
        // "app".
        LogWD.writeMsg(this, 512, "设置产品名称");
        //1、产品名称
        setProductInfo();
        LogWD.writeMsg(this, 512, "设置设备sn");
        //2、设备Sn
        setDeviceSnInfo(deviceInfoBean);

        LogWD.writeMsg(this, 512, "固件");
        //3、固件版本
        setFirmwareInfo(deviceInfoBean);

        LogWD.writeMsg(this, 512, "app");
        //4、app版本
        setAppVersionInfo();

        LogWD.writeMsg(this, 512, "app");
        //5、显示logcat开关
        setLogCat();

    }

    /**
     * 设置Logcat的状态
     */
    private void setLogCat() {
        spUtils = new SpUtils(this);
        // Falls back to false when no value has been stored, so the switch starts unchecked on
        // first use.
        boolean logcatSwitch = (boolean) spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
        mSwitch.setChecked(logcatSwitch);
    }

    /**
     * Desc:设置App 版本信息
     * 功能：设置App版本的信息，并进行显示
     */
    private void setAppVersionInfo() {

        //1、显示app名称信息
        mAppName.setText(Strings.getString(R.string.Settings_Label_About_Version, this));

        //2、 显示app的版本信息
        PackageManager pkm = this.getPackageManager();
        String appVersion = "";
        try {
            // Flags 0 ask only for basic package info. versionName is the human-readable version
            // shown to the user.
            PackageInfo info = pkm.getPackageInfo(this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogWD.writeMsg(e);
            // When the package lookup fails, the generic no-version error text is shown instead of
            // an empty field.
            appVersion = Strings.getString(R.string.Error_MSG_Device_Error_No_Version, this);
        }
        mAppVersion.setText(appVersion);


    }

    /**
     * Desc：设置固件版本信息
     * 功能：设置固件版本号，并进行显示
     */
    private void setFirmwareInfo(DeviceInfoBean deviceInfoBean) {

        //1、显示固件名称信息
        mFirmwareName.setText(Strings.getString(R.string.Settings_Label_About_Firmware, this));

        //2、显示固件的版本信息
        String firmwareVersion = "";
        // Device type 2 queries the device directly. All other types use the version already
        // stored in the DeviceInfoBean.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
            //通过命令获取
            int status = UStorageDeviceCommandAPI.getInstance().getFirmwareInfo(aoaDeviceFirmInfo);
            LogWD.writeMsg(this, 8, "isOnline: " +
                    SearchAndRegistHandlerInstance.getInstance().ismIsOnline());
            // Both checks must pass. For example, if the device is online but getFirmwareInfo
            // returns status 1, the no-version text is shown and the upgrade row is hidden, so an
            // upgrade cannot start without a firmware version read.
            if (SearchAndRegistHandlerInstance.getInstance().ismIsOnline() && status == 0) {
                LogWD.writeMsg(this, 8, "aoaDeviceFirmInfo.getFwVersion(): " +
                        aoaDeviceFirmInfo.getFwVersion());
                firmwareVersion = aoaDeviceFirmInfo.getFwVersion();
                upgradeFirmwareLl.setVisibility(View.VISIBLE);
            } else {
                firmwareVersion = Strings.getString(R.string.Error_MSG_Device_Error_No_Version, this);
                upgradeFirmwareLl.setVisibility(View.GONE);
            }

        } else {
            // This branch leaves the upgrade row's visibility as initData set it.
            firmwareVersion = deviceInfoBean.getmDeviceVersion();
        }

        mFirmwareVersion.setText(firmwareVersion);

    }

    /**
     * Desc: 设置Sn信息
     * 功能：设置Sn码，并且进行显示
     */
    private void setDeviceSnInfo(DeviceInfoBean deviceInfoBean) {
        //1、显示Sn名称
        mDeviceSnTitle.setText(Strings.getString(R.string.Settings_Label_About_Sn, this));

        //2、Sn码显示
        String deviceSn = "";
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
           // Device type 2 reads the serial from the device through the command API, not from
           // FunctionSwitch.
           deviceSn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSn = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        mDeviceSn.setText(deviceSn);

    }

    /**
     * Desc: 设置产品信息
     * 功能：设置产品名称，并且进行显示
     */
    private void setProductInfo() {
        //1、产品名称显示
        mProductTitle.setText(Strings.getString(R.string.Settings_Label_About_ProductName, this));
        // The product name is the app_name string from the com.qualerex.ns108xalib resources, not
        // this app's own R class.
        mProductName.setText(Strings.getString(com.qualerex.ns108xalib.R.string.app_name, this));
    }

    /**
     * Desc: 设置监听事件
     */
    private void initListener() {
        //返回按钮
        mBack.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        // All four clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        upgradeFirmwareLl.setOnClickListener(this);
    }


    /**
     * Desc:setOnClickListener 事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //连续点击图标10次，切换logcat开关的显示
            case R.id.app_about_icon:
                // Taps are counted for the life of this activity instance only. Twenty taps toggle
                // the row twice, which returns it to where it started.
                num++;
                if (num == 10) {
                    num = 0;
                    if (mSwitchRl.getVisibility() == View.VISIBLE) {
                        mSwitchRl.setVisibility(View.GONE);
                    } else {
                        mSwitchRl.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.upgrade_firmware:
                FindFirmwareDialog findFirmwareDialog = new FindFirmwareDialog(this);
                findFirmwareDialog.show();
                break;
            case R.id.app_about_logcat_switch:
                // By the time onClick runs, isChecked already shows the state after the tap. The
                // stored value always matches what the user sees.
                spUtils.putBoolean(Constant.LOGCAT_SWITCH, mSwitch.isChecked());
                if (!mSwitch.isChecked()) {
                    // Turning the switch off sets the SDK switch and all three LogManagerWD
                    // classes' LOG_SWITCH fields to 0.
                    UStorageDeviceModule.getInstance().sdk_switch = 0;
                    LogManagerWD.LOG_SWITCH = 0;
                    com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0;
                    com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 0;
                } else {
                    // Turning it on sets sdk_switch to 1 and gives all three LOG_SWITCH fields the
                    // same value, 16777215.
                    UStorageDeviceModule.getInstance().sdk_switch = 1;
                    LogManagerWD.LOG_SWITCH = 16777215;
                    com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 16777215;
                    com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 16777215;
                }
                break;
            case R.id.app_topbar_left_image:
                // The back arrow in the top bar simply closes this screen.
                finish();
                break;
            default:
                break;


        }


    }


    /**
     * The filter accepts only the "DEVICE_OFFLINE_NOTIFY" action, so this receiver handles nothing
     * else.
     */
    public void registerBoadcastReceiverHandle() {
        /** 注册设备离线通知广播 */
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_OFFLINE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        this.registerReceiver(mRegisterBoadcastReceiver, filter);

    }

    /**
     * An inner class, so it can call the enclosing activity's finish when the device goes offline.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String actionCode = intent.getAction();
            switch (actionCode) {
                //设备离线事件
                case "DEVICE_OFFLINE_NOTIFY":
                    // Closes the About screen, because the device information shown on it no
                    // longer applies once the device is offline.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }





}
