/*
 * Shows the device's LAN settings as a list of rows built from a WiFiLanInfoHandle: MAC, IP and
 * mask, plus a DLNA row when FunctionSwitch.support_can_set_dlnapath is set. Construction sends a
 * get-LAN-IP command and shows the progress dialog. Either callback hides the dialog. On success
 * the callback goes through refreshChildValue, which posts message 1 so that addBeansConflvList
 * rebuilds the rows on the handler's thread. While the handle has no LAN IP object, blank rows of
 * the same count take their place, and tapping the IP, mask or DLNA row pushes the matching editor
 * view through sendAddNewView.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiLanInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;

/**
 * <p><strong>Class Description: LAN设置. </strong>
 * <p>包含LAN口IP设置.
 */
public class WSLANSetCV extends WsCenterView implements AdapterView.OnItemClickListener {

    //LAN项列表Bean
    private ArrayList<WSBean> mLANSetLvbeans;
    //LAN项列表Adapter
    private WSAdapter mLANSetLvAdapter;
    //WiFi Lan IP Handle
    private WiFiLanInfoHandle mWiFiLanInfoHandle;
    //消息
    @SuppressLint("HandlerLeak")
    private Handler mWSHandler = new Handler() {
        // Only what == 1 is acted on; it clears the row list and rebuilds it from the handle's
        // current LAN IP data. The no-argument Handler is bound to the looper of the thread that
        // built this view, so the rebuild runs there.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addBeansConflvList();
                    break;
            }
        }
    };

    //命令回调
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        // The dialog is hidden through runOnUiThread, so this callback works from any thread;
        // context must be an Activity or the cast throws.
        @Override
        public void successRecall(int commandSendID) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                }
            });
            // The row refresh goes through mWSHandler rather than calling addBeansConflvList
            // directly, which keeps list and adapter changes on the handler's thread.
            refreshChildValue();
        }

        // On failure only the dialog is hidden, and the rows stay as they were, blank if no data
        // ever arrived.
        @Override
        public void errorRecall(int commandSendID) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                }
            });
        }
    };

    private Context context;

    /**
     * Order matters here: the adapter must wrap mLANSetLvbeans before rows are added, and
     * initCmdHandle must assign mWiFiLanInfoHandle before listAddBeans, which dereferences it.
     */
    public WSLANSetCV(Context context) {
        super(context);
        mLANSetLvbeans = new ArrayList<WSBean>();
        this.context = context;
        mLANSetLvAdapter = new WSAdapter(context, mLANSetLvbeans);
        mSettingListview.setAdapter(mLANSetLvAdapter);
        initListener();
        initCmdHandle();
        listAddBeans();
    }

    private void initCmdHandle() {
        mWiFiLanInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiLanInfoHandle(mWiFiCmdRecallHandle);
        // The dialog is shown right after the command is sent and is hidden by whichever callback
        // fires.
        mWiFiLanInfoHandle.sendGetWiFiLanIpCmd();
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
    }

    /**
     * 填充数据源
     */
    private void listAddBeans() {
        addBeansConflvList();
    }

    /**
     * 添加条目
     */
    private void addBeansConflvList() {
        // The list is null after deleteObject, so a refresh message that arrives later does
        // nothing.
        if (mLANSetLvbeans != null) {
            mLANSetLvbeans.clear();
            // Without LAN data, rows with an empty title and info hold the layout in place. They
            // come from the three-argument overload, which sets no click type, so tapping them
            // opens nothing.
            if (mWiFiLanInfoHandle.getmWifiLanIP() == null) {
                addBeansConflvList("", "", true);
                addBeansConflvList("", "", true);
                addBeansConflvList("", "", true);
                // 判断是否支持修改DLNA 路径
                if (FunctionSwitch.support_can_set_dlnapath) {
                    addBeansConflvList("", "", true);
                }
            } else {
                //MAC
                String mace_name_str = Strings.getString(R.string.Settings_Label_Mac, context);
                String mace_content_str = mWiFiLanInfoHandle.getmWifiLanIP().getMac();
                // The MAC row uses click type -100, which no case in onItemClick handles, so it
                // only displays. IP, mask and DLNA use 110, 111 and 112, which onItemClick maps to
                // their editors.
                addBeansConflvList(R.string.Settings_Label_Mac, mace_name_str, mace_content_str, true, -100);
                //IP
                String ip_name_str = Strings.getString(R.string.Settings_Label_IP_Setting, context);
                String ip_content_str = mWiFiLanInfoHandle.getmWifiLanIP().getIP();
                addBeansConflvList(R.string.Settings_Label_IP_Setting, ip_name_str, ip_content_str, false, 110);
                //掩码
                String mask_name_str = Strings.getString(R.string.Settings_Label_Mask, context);
                String mask_content_str = mWiFiLanInfoHandle.getmWifiLanIP().getMask();
                addBeansConflvList(R.string.Settings_Label_Mask, mask_name_str, mask_content_str, false, 111);
                // 判断是否支持修改DLNA 路径
                if (FunctionSwitch.support_can_set_dlnapath) {
                    //DLNA Path
                    String dlna_name_str = Strings.getString(R.string.Settings_Label_Dlna_Service, context);
                    // The DLNA row shows no current value and only leads to its editor.
                    String dlna_content_str = "";
                    addBeansConflvList(R.string.Settings_Label_Dlna_Service, dlna_name_str, dlna_content_str, false, 112);
                }
            }
            // The adapter holds this same list object, so one notify after the clear and refill is
            // enough.
            mLANSetLvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加条目,自定义选项条目
     *
     * @param title         条目名称
     * @param info          条目具体信息
     * @param iscannotselet 是否不可选
     */
    private void addBeansConflvList(String title, String info, boolean iscannotselet) {
        // Builds a display-only bean with just a title and info; it sets no title id, click type
        // or selectability.
        WSBean ws_1 = new WSBean();
        ws_1.setWSTitle(title);
        ws_1.setWSInfo(info);
        ws_1.setHasOnOff(false);
        mLANSetLvbeans.add(ws_1);
    }

    /**
     * 添加条目,已确定类型
     *
     * @param wsTitleId    条目名称对应的Res
     * @param wsTitle      条目名称
     * @param wsInfo       信息显示
     * @param isCanNotSele 是否不可选
     * @param clickType    条目点击的类型
     */
    private void addBeansConflvList(int wsTitleId, String wsTitle, String wsInfo, boolean isCanNotSele, int clickType) {
        // Builds a bean that carries the string resource id and the click type that onItemClick
        // switches on.
        WSBean ws_1 = new WSBean();
        ws_1.setTitleId(wsTitleId);
        ws_1.setWSTitle(wsTitle);
        ws_1.setWSInfo(wsInfo);
        ws_1.setClickType(clickType);
        ws_1.setCanNotSelect(isCanNotSele);
        ws_1.setHasOnOff(false);
        mLANSetLvbeans.add(ws_1);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        mSettingListview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mLANSetLvbeans directly, which holds because the adapter was built over
        // this list.
        WSBean ws = mLANSetLvbeans.get(position);
        int clickType = ws.getClickType();
        // Any click type without a case, such as -100 for the MAC row, is ignored.
        switch (clickType) {
            case 110: {// "IP设置";
                WSModifyIPAddressCV ws_modify_ipaddress_cv = new WSModifyIPAddressCV(context);
                ws_modify_ipaddress_cv.setCvTitle(R.string.Settings_Label_IP_Setting);
                sendAddNewView(ws_modify_ipaddress_cv);
                break;
            }
            case 111: {// "掩码";
                WSModifyMaskAddressCV ws_modify_maskaddress_cv = new WSModifyMaskAddressCV(context);
                ws_modify_maskaddress_cv.setCvTitle(R.string.Settings_Label_Mask);
                sendAddNewView(ws_modify_maskaddress_cv);
                break;
            }
            case 112: {// "DLNA Path";
                WSDlnaServiceCV wsDlnaServiceCV = new WSDlnaServiceCV(context);
                wsDlnaServiceCV.setCvTitle(R.string.Settings_Label_Dlna_Service);
                sendAddNewView(wsDlnaServiceCV);
                break;
            }
        }
    }

    @Override
    public void deleteObject() {
        super.deleteObject();
        // Nulling the list turns later addBeansConflvList calls into no-ops.
        mLANSetLvbeans = null;
    }

    @Override
    public void refreshChildValue() {
        super.refreshChildValue();
        mWSHandler.sendEmptyMessage(1);
    }

}
