/*
 * Builds the system settings menu and opens the screen behind each entry. The list holds a
 * use-settings entry and a host-name entry, plus a create-SN entry only when
 * FunctionSwitch.pp_function_switch is set. Each entry carries a click type (130, 131 or 132) that
 * onItemClick uses to launch an activity or push a new view. The view can also get or set an SD
 * backup Wi-Fi status through the JNI library, as task type 636 or 637, addressed to the
 * registered device's IP and port. The replies arrive at the IRecallHandle methods, which update
 * the backup entry and post to mHandler to refresh the list.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivestoragestruct.SDBackupWifiStatus;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetSDBackupWifiStatus;
import com.wd.jnibean.sendstruct.sendstoragestruct.SetSDBackupWifiStatus;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;

/**
 * Description:系統設置主菜單
 */
public class WSSystemSetCV extends WsCenterView  implements IRecallHandle, AdapterView.OnItemClickListener {
    /**
     * Counter behind getCmdId, which gives each sent command its own id.
     */
    private int cmdId = 0;

    private Context context;
    private WSAdapter mSysSetLvAdapter;
    private ArrayList<WSBean> mSysSetLvbeans = new ArrayList<WSBean>();
    private String sendIp;
    private int sendPort;
    private WSBean mWsBackupWifi;
    /**
     * Message code that mHandler reacts to; it ignores any other code.
     */
    public final static int ACCEPT_BACKUP_WIFI_STATUS = 0xbe;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this view,
     * and the dialog and list work for each reply runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case ACCEPT_BACKUP_WIFI_STATUS:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    if (mSysSetLvAdapter != null)
                        mSysSetLvAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The adapter is built around the list while it is still empty; listAddBeans then fills that
     * same list before the adapter is set on the ListView.
     */
    public WSSystemSetCV(Context context) {
        super(context);
        this.context = context;
        initListener();
        mSysSetLvAdapter = new WSAdapter(context, mSysSetLvbeans);
        // The address and port are read once here from the registered device and reused by every
        // command this view sends.
        sendIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                .getmDeviceIP();
        sendPort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                .getmDevicePort();
        listAddBeans();
        mSettingListview.setAdapter(mSysSetLvAdapter);
    }

    private void initListener() {
        mSettingListview.setOnItemClickListener(this);
    }

    /**
     * Shows the progress dialog before sending; mHandler hides it once a reply has updated the
     * backup entry.
     */
    private void acceptDeviceSDWIFIStatus() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        GetSDBackupWifiStatus getSDBackupWiFiStatus = new GetSDBackupWifiStatus(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                636, getCmdId(), getSDBackupWiFiStatus);
    }

    private void listAddBeans() {
        // 添加系统设置
        addBeansConflvList();
    }

    @Override
    public void refreshChildValue() {
        super.refreshChildValue();
        // addBeansConflvList clears before adding, so a refresh rebuilds the entries instead of
        // appending duplicates, and the feature switch is read again each time.
        listAddBeans();
        mSysSetLvAdapter.notifyDataSetChanged();
    }

    private void addBeansConflvList() {
        mSysSetLvbeans.clear();
        //使用设置
        WSBean bean = new WSBean();
        bean.setTitleId(R.string.Setting_Label_UseSetting);
        bean.setWSTitle(Strings.getString(R.string.Setting_Label_UseSetting, context));
        bean.setHasOnOff(false);
        bean.setClickType(130);
        mSysSetLvbeans.add(bean);
        //主机名
        WSBean bean1 = new WSBean();
        bean1.setTitleId(R.string.Settings_Label_Host_Name);
        bean1.setWSTitle(Strings.getString(R.string.Settings_Label_Host_Name, context));
        bean1.setHasOnOff(false);
        bean1.setClickType(131);
        mSysSetLvbeans.add(bean1);
        // 创建SN
        if (FunctionSwitch.pp_function_switch) {
            // Added only when the switch is on; otherwise the list has two entries and type 132 is
            // never reached.
            WSBean demoWs = new WSBean();
            demoWs.setTitleId(R.string.Setting_Label_Create_SN_Title);
            demoWs.setWSTitle(Strings.getString(R.string.Setting_Label_Create_SN_Title, context));
            demoWs.setHasOnOff(false);
            demoWs.setClickType(132);
            mSysSetLvbeans.add(demoWs);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the click type by position in mSysSetLvbeans, the list given to the adapter.
        int clickType = mSysSetLvbeans.get(position).getClickType();
        switch (clickType) {
            case 130:
                MainFrameHandleInstance.getInstance().showWsUseSettingActivity(context);
                break;
            case 131:
                WSModifyHostNameCV wsModifyHostNameCV = new WSModifyHostNameCV(context);
                wsModifyHostNameCV.setCvTitle(R.string.Settings_Label_Host_Name);
                sendAddNewView(wsModifyHostNameCV);
                break;
            case 132:
                WSCreateSNCV wsCreateSNCV = new WSCreateSNCV(context);
                wsCreateSNCV.setCvTitle(R.string.Setting_Label_Create_SN_Title);
                sendAddNewView(wsCreateSNCV);
                break;
            default:
                break;
        }
    }

    private void setSDBackupWifiStatus() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // Sends 0 when the entry is on and 1 when it is off.
        int wifi_status = mWsBackupWifi.isOn() ? 0 : 1;
        SetSDBackupWifiStatus setSDBackupWiFiStatus = new SetSDBackupWifiStatus(wifi_status, sendIp, sendPort);

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
                637, getCmdId(), setSDBackupWiFiStatus);
    }

    /**
     * Post-increment: the first command gets 0, the next gets 1, and so on.
     */
    private int getCmdId() {
        return cmdId++;
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Get (636) and set (637) replies both carry an SDBackupWifiStatus, so a single branch
        // handles both.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            case 636:
            case 637:
                LogWD.writeMsg(this, 0x200, "sendSDBackup successful");
                SDBackupWifiStatus sdBackupWifiStatus = (SDBackupWifiStatus) taskreceive.getReceiveData();
                if (mWsBackupWifi != null) {
                    // A close_wifi of 1 marks the entry on and any other value marks it off; the
                    // UI update goes through mHandler. If mWsBackupWifi is null, the reply is
                    // dropped and this path does not hide the progress dialog.
                    mWsBackupWifi.setOn(sdBackupWifiStatus.close_wifi == 1);
                    mHandler.sendEmptyMessage(ACCEPT_BACKUP_WIFI_STATUS);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // Errors for 636 and 637 are only logged with their error code; the progress dialog is not
        // hidden here.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        long errCode = taskreceive.getErrorinfo().getErrCode();
        switch (successTypeID) {
            case 636:
            case 637:
                LogWD.writeMsg(this, 0x200, "sendSDBackup successful errCode: " + errCode);
                break;
            default:
                break;
        }
    }
}
