/*
 * Builds the top settings menu and opens a sub-view or activity for the row tapped. When
 * FunctionSwitch allows a separate 5G AP, it first requests the 5G Wi‑Fi info, and the 2245 reply
 * sets the shared DataContants.isConnect5GWiFi flag that decides whether a 5G row is shown. Both
 * the reply and the no-5G path post REFLASH_UI, which builds the list and hides the progress
 * dialog that the request step showed. Tapping the Wi‑Fi rows also sets the shared 5G-view flag,
 * which the views opened from them read.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;

import java.util.ArrayList;

/** @description： ConfigurationCV */
public class WSConfigurationCV extends WsCenterView implements  WiFiCmdRecallHandle,AdapterView.OnItemClickListener {
    private Context context;
    private WSAdapter mConfLvAdapter;
    private ArrayList<WSBean> mConfLvbeans = new ArrayList<>();
    /**
     * Made once, then reused with this view registered again as its recall target on later sends.
     */
    private WiFiApInfoHandle sendCmdHandler;
    /**
     * 在curUIHandler中 显示UI的标识
     */
    private static final int REFLASH_UI=0;
    private Handler curUIHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg){
            // The base dispatch runs before the switch, so any callback attached to the message
            // runs as well.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case REFLASH_UI:
                    initUI();
                    break;
                default:
                    break;
            }
        }
    };

    /************************************************************************************************
     * 构造方法
     ***************************************************************************/ 
    public WSConfigurationCV(Context context) {
        super(context);
        this.context = context;
        initListener();
        sendCmd();
    }

    /** 基本监听 */
    private void initListener() {
        mSettingListview.setOnItemClickListener(this);
    }
    /** WIFI命令监听  */
    private void sendCmd(){
        if(sendCmdHandler==null)
            sendCmdHandler=new WiFiApInfoHandle(this);
        else
            sendCmdHandler.setRecallHandle(this);
        // The progress dialog stays up until initUI hides it, on both the reply path and the no-5G
        // path.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        if (FunctionSwitch.support_showorset_5gapinfo) {//支持分开WiFi
            sendCmdHandler.sendGet5GWifiInfoCmd();
        }else{//不支持分开WiFi
            // Without the 5G switch no request is sent, and the 5G row depends on whatever value
            // the shared flag already holds.
            curUIHandler.sendEmptyMessage(REFLASH_UI);
        }
    }

    /**********************************************************************************************
     * 自定义方法
     ****************************************************************/
    /**
     * 基本UI初始化
     */
    private void initUI(){
    	addBeansConflvList();
        // A new adapter is attached on each refresh, wrapping the refilled list.
        mConfLvAdapter=new WSAdapter(context,mConfLvbeans);
        mSettingListview.setAdapter(mConfLvAdapter);
	    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
	}
    //添加BeanConfLvList
    private void addBeansConflvList() {
    	// Refilled on each refresh, so a repeated reply does not add duplicate rows.
    	if(mConfLvbeans==null)
    		mConfLvbeans=new ArrayList<WSBean>();
        else
        	mConfLvbeans.clear();
    	// isT1 is a local false, so both !isT1 blocks always run and the order is LAN, Internet,
    	// Wi‑Fi, optional 5G Wi‑Fi, System.
    	boolean isT1 = false;
    	if (!isT1) {//(非T1)
    		WSBean bean0 = new WSBean();
        	bean0.setTitleId(R.string.Settings_Label_LAN_Settings);
            bean0.setWSTitle(Strings.getString(R.string.Settings_Label_LAN_Settings, context));
            bean0.setHasOnOff(false);
            bean0.setClickType(100);
            mConfLvbeans.add(bean0);
        }
		
        WSBean bean = new WSBean();
        bean.setTitleId(R.string.Settings_Label_Internet_Settings);
        bean.setWSTitle(Strings.getString(R.string.Settings_Label_Internet_Settings, context));
        bean.setClickType(101);
        bean.setHasOnOff(false);
        mConfLvbeans.add(bean);
        
        if (!isT1) {//(非T1)
        	WSBean bean1 = new WSBean();
            bean1.setTitleId(R.string.Settings_Label_WiFi_Settings);
            bean1.setWSTitle(Strings.getString(R.string.Settings_Label_WiFi_Settings, context));
            bean1.setClickType(102);
            bean1.setHasOnOff(false);
            mConfLvbeans.add(bean1);
            // The 5G row, click type 103, is added only when the 2245 reply set the flag to
            // connected.
            if (DataContants.isConnect5GWiFi == DataContants.IsConnect5GWiFi.IS_CONNECT_5G_WIFI) {
            	WSBean bean2 = new WSBean();
                bean2.setTitleId(R.string.Settings_Label_5GWiFi_Settings);
                bean2.setWSTitle(Strings.getString(R.string.Settings_Label_5GWiFi_Settings, context));
                bean2.setHasOnOff(false);
                bean2.setClickType(103);
                mConfLvbeans.add(bean2);
            }
        }
        
        
        // Each row carries a click type from 100 to 104, which onItemClick maps to the screen it
        // opens.
        WSBean bean1 = new WSBean();
        bean1.setTitleId(R.string.Settings_Label_System_Settings);
        bean1.setWSTitle(Strings.getString(R.string.Settings_Label_System_Settings, context));
        bean1.setHasOnOff(false);
        bean1.setClickType(104);
        mConfLvbeans.add(bean1);
    }

    /**********************************************************************************************
     * 回调接口 
     ****************************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an index into the same list the adapter was built from, so rows
        // and click types line up.
        int clickType=mConfLvbeans.get(position).getClickType();
        switch (clickType) {
		case 100://LAN Settings
			WSLANSetCV wslanSetCV=new WSLANSetCV(context);
            wslanSetCV.setCvTitle(R.string.Settings_Label_LAN_Settings);
            sendAddNewView(wslanSetCV);
			break;

		case 101://Internet Settings
			MainFrameHandleInstance.getInstance().showWsWiFiConfigActivity(context);
			break;
		
		case 102://WiFi Settings
			// The flag is set before the view is built, so views opened from it, such as the
			// channel view, choose the normal AP commands.
			DataContants.isInto5GWiFiSetView = DataContants.IsInto5GWiFiSetView.NO_INTO_5G_WIFI_SETVIEW;
			WSWiFiSetCV wiFiSetCV=new WSWiFiSetCV(context);
            wiFiSetCV.setCvTitle(R.string.Settings_Label_WiFi_Settings);
            sendAddNewView(wiFiSetCV);
			break;
				
		case 103://5G WiFi Settings
            // Set to the 5G value before the view is built, so the channel view under it sends the
            // 5G region, list and set commands.
            DataContants.isInto5GWiFiSetView = DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW;
            WSWiFiSetCV wiFi5GSetCV=new WSWiFiSetCV(context);
            wiFi5GSetCV.setmIs5G(true);
            wiFi5GSetCV.setCvTitle(R.string.Settings_Label_5GWiFi_Settings);
            sendAddNewView(wiFi5GSetCV);
			break;
		
		case 104://System Settings
			WSSystemSetCV wsSystemSetCV=new WSSystemSetCV(context);
            wsSystemSetCV.setCvTitle(R.string.Settings_Label_System_Settings);
            sendAddNewView(wsSystemSetCV);
			break;

		default:
			break;
		}
    }

    /**********************************************************************************************
     * @功能: 网络请求文件回调动作
     * @参数： 成功或失败
     * @返回：void
     ****************************************************************/
	@Override
	public void successRecall(int commandSendID) {
		switch (commandSendID) {
		// 2245 is the reply to the 5G Wi‑Fi info request sent by sendCmd; other IDs are ignored.
		case 2245:
			WsWifiSettingCVActivity.sendEmptyMessage(27);
			WifiInfo mWifiInfo=sendCmdHandler.getmWifiInfo();
			// The 5G row is shown only if the info exists, its SSID is not empty and the 5G switch
			// is on.
			if(mWifiInfo!=null && !mWifiInfo.getSSID().equals("") && FunctionSwitch.support_showorset_5gapinfo){
				DataContants.isConnect5GWiFi=DataContants.IsConnect5GWiFi.IS_CONNECT_5G_WIFI;
			}else{
				DataContants.isConnect5GWiFi=DataContants.IsConnect5GWiFi.NO_CONNECT_5G_WIFI;
			}
			curUIHandler.sendEmptyMessage(REFLASH_UI);
			break;
		default:
			break;
		}
	}

	@Override
	public void errorRecall(int commandSendID) {
		switch (commandSendID) {
		case 2245:
			WsWifiSettingCVActivity.sendEmptyMessage(27);
			// On failure the 5G row is hidden, but the menu is still built, so the dialog is
			// hidden as well.
			DataContants.isConnect5GWiFi=DataContants.IsConnect5GWiFi.NO_CONNECT_5G_WIFI;
			curUIHandler.sendEmptyMessage(REFLASH_UI);
			break;
		default:
			break;
		}
	}

}
