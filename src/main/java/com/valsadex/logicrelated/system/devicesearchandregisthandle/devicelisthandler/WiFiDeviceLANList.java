/*
 * Keeps a shared list of devices found on the local Wi-Fi network in step with a native search
 * library. The constructor starts the library and a thread that polls it every 500 ms; results
 * come back through the add and remove callbacks, which update the list and tell the delegate.
 * deviceSearch starts the repeating broadcast of search requests and the online check, which ages
 * each found device and drops it when its time runs out. A Wi-Fi network change clears every
 * device at once. registerReceiver must be paired with unRegisterReceiver on the same context.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jni.IWiFiLanSearchAddDelegte;
import com.wd.jni.SearchDevice;
import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.DeviceInfoList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WiFiDeviceLANList implements IWiFiLanSearchAddDelegte {
	/**
	 * 是否循环发送搜索命令
	 */
	private boolean isLoopSearch = true;

	/**
	 * 发送WiFi局域网设备搜索命令
	 */
	public void deviceSearch() {
		// Runs until setLoopSearch(false). Between sends it sleeps
		// Constant.SEARCH_DEVICE_LOOP_TIME, and each send reads the current Wi-Fi address.
		Thread th = new Thread() {
			@Override
			public void run() {
				while (isLoopSearch) {
					LogWD.writeMsg(this, 4, "发送搜索命令");
					sendSearchDeviceCommand(WDApplication.getInstance()
							.getApplicationContext());
					SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
				}
			}
		};
		th.start();
		// The online check is stopped by isLoop, not isLoopSearch, so clearing isLoopSearch stops
		// only the sending.
		loopCheckDeviceIsOnline();
	} 

	@Override
	public void searchWiFiLanDevice2Add(DeviceInfo deviceInfo) {
		LogWD.writeMsg(this, 4, "搜索到新设备 " + deviceInfo.toString());
		// addNewDevice puts the bean into the shared list before the delegate is called, so the
		// listener already sees it there.
		DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
		addNewDevice(deviceInfoBean, deviceInfo);
		iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
	}

	@Override
	public void searchWiFiLanDevice2Remove(DeviceInfo deviceInfo) {
		LogWD.writeMsg(this, 4, "有设备移除 " + deviceInfo.toString());
		// A device matches only when its SN, SSID and IMEI are all equal. Only the first match is
		// removed, and the break stops the scan before the shifted indices are read.
		for (int i = 0; i < mWifiDeviceList.size(); i++) {
			DeviceInfoBean deviceInfoBean = mWifiDeviceList.get(i);
			if (deviceInfo.getmId().equals(deviceInfoBean.getmDeviceSN())
					&& deviceInfo.getSSID().equals(
							deviceInfoBean.getmDeviceSSID())
					&& deviceInfo.getIMEI().equals(
							deviceInfoBean.getmDeviceIMEI())) {
				mWifiDeviceList.remove(deviceInfoBean);
				List<DeviceInfoBean> removeList = new ArrayList<DeviceInfoBean>();
				removeList.add(deviceInfoBean);
				LogWD.writeMsg(this, 4, "有设备移除 " + deviceInfoBean.toString());
				// The delegate always gets a list here, even for one device, the same form the
				// network-change handler uses for a bulk removal.
				iDeviceListUpdataDelegate.searchDevice2Remove(removeList);
				break;
			}
		}
	}

	private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;
	private final int TIMEOUT = 5;
	/**
	 * WiFi设备列表
	 */
	private List<DeviceInfoBean> mWifiDeviceList;

	private WifiManager mWiFiManager;
	private WifiInfo mWifiInfo;

	private String mLastIp = "";
	private String logPath = "";
	private boolean isLog = false;

	/**
	 * The caller's list is kept by reference, and this object adds to and removes from it
	 * directly.
	 */
	public WiFiDeviceLANList(IDeviceListUpdataDelegate iDeviceListUpdataDelegate, List<DeviceInfoBean> deviceList) {
		this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
		this.mWifiDeviceList = deviceList;
	    this.searchDevice = new SearchDevice();
	    // The native list is given this object, so search results arrive through
	    // searchWiFiLanDevice2Add and searchWiFiLanDevice2Remove.
	    this.devicelist   = new DeviceInfoList(this);
	    // Must come before initSearchDevice, which passes isLog and logPath to the native init.
	    this.setIsLog(false,AppPathInfo.getLogPath()+File.separator);//这里设置日志路径
		initSearchDevice();
	}
	
    public void reflashDeviceList(){
    	// Empties both the app list and the native list without telling the delegate.
    	mWifiDeviceList.clear();
    	this.clearDeviceList();
    }

	/**
	 * 添加设备
	 * 
	 * @param deviceInfoBean
	 *            WiFi设备信息
	 * @param tutkBean
	 *            设备信息
	 */
	private void addNewDevice(DeviceInfoBean deviceInfoBean, DeviceInfo tutkBean) {
		deviceInfoBean.setmDeviceIMEI(tutkBean.getIMEI());
		deviceInfoBean.setmDeviceIP(tutkBean.getmIp());
		deviceInfoBean.setmDeviceMac0(tutkBean.getMac0());
		deviceInfoBean.setmDeviceMac1(tutkBean.getMac1());
		deviceInfoBean.setmDeviceName(tutkBean.getmName());
		deviceInfoBean.setmDevicePin(tutkBean.getPin());
		deviceInfoBean.setmDeviceSN(tutkBean.getmId());
		deviceInfoBean.setmDeviceSSID(tutkBean.getSSID());
		deviceInfoBean.setmDeviceTypeLine(tutkBean.getDTypeLine());
		deviceInfoBean.setmDeviceVersion(tutkBean.getVersion());
		deviceInfoBean.setmDeviceVendor(tutkBean.getmFactory());
		// Type 1 marks a LAN device; the WAN list gives its entries type 0.
		deviceInfoBean.setmDeviceType(1);
		deviceInfoBean.setmDevicePort(Constant.WIFILAN_DEVICE_PORT);
		mWifiDeviceList.add(deviceInfoBean);
	}

	private static String formatIpAddress(int ipAdress) {
		if (ipAdress != 0) {
			return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "."
					+ ((ipAdress >> 16) & 0xFF) + "." + (ipAdress >> 24 & 0xFF);
		} else {
			return "0";
		}

	}

	/**
	 * 广播接收WiFi状态改变
	 */
	private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取广播的action，区分类型
			String action = intent.getAction();
			// Every handled broadcast sets isHandler again, so the broadcast after it is skipped.
			// The flag starts true, so the first broadcast after registering is skipped too.
			if (isHandler) {
				isHandler = false;
			} else {
				LogWD.writeMsg(this, 4, "WifiChangeReceiver onReceive() action = " + action);
				// WiFi连接网络状态改变
				if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
					clearDeviceList();
					List<DeviceInfoBean> removeList = new ArrayList<DeviceInfoBean>();
					// The entries are copied before the clear so the delegate still gets the
					// removed devices.
					removeList.addAll(mWifiDeviceList);
					mWifiDeviceList.clear();
					isHandler = true;
					iDeviceListUpdataDelegate.searchDevice2Remove(removeList);
				}
				// WiFi开关状态改变
				else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				}
				// WiFi supplicant状态改变
				else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				}
			}

		}
	};
	/**
	 * NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the current
	 * state at once. Starting true keeps that first delivery from clearing the list.
	 */
	private boolean isHandler = true;

	/**
	 * 注册广播
	 * 
	 * @param context
	 */
	public void registerReceiver(Context context) {
		IntentFilter wiFiChangeFilter = new IntentFilter();
		// Only this action is in the filter, so the Wi-Fi state and supplicant branches in
		// onReceive are never reached through it.
		wiFiChangeFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		// 注册广播接收器
		context.registerReceiver(mWifiChangeReceiver, wiFiChangeFilter);
	}

	/**
	 * 注销广播
	 * 
	 * @param context
	 */
	public void unRegisterReceiver(Context context) {
		// Android throws IllegalArgumentException if the receiver was not registered on this
		// context.
		context.unregisterReceiver(mWifiChangeReceiver);
	}

	public boolean isLoopSearch() {
		return isLoopSearch;
	}

	public void setLoopSearch(boolean isLoopSearch) {
		this.isLoopSearch = isLoopSearch;
	}

	public void destroySearchDevice() {
		searchDevice.ExitSearchDeviceDll();
	}
	
	private SearchDevice searchDevice;
    private DeviceInfoList devicelist;
    
	/**
	 * The constructor calls this after searchDevice, devicelist and the log settings are set. Each
	 * call starts another polling thread.
	 */
	public void initSearchDevice()
	{
		searchDevice.InitSearchDeviceDll(isLog,logPath);
		//启动回调数据处理线程
		Thread  th = new Thread(new Runnable(){
			public void run()
			{				
				  // The thread has no exit condition. An interrupt is swallowed, and polling goes
				  // on at a 500 ms period.
				  while (true)
				  {
					  searchDevice.RecallDeviceInfo(devicelist);
					  try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				  }
				   
			}
			});
		th.start();//启动线程
	}	
	
	/**
	 * 是否循环搜索
	 */
	public boolean isLoop = true;
	
	public void loopSend(final Context context){
		Thread th = new Thread() {
			@Override
			public void run() {
				while (isLoop) {
					 // Passes false for both flags, unlike sendSearchDeviceCommand, and stops when
					 // isLoop is cleared.
					 searchDevice.SendSearchMessage(false,false,getIp(context));//普通的udp发送搜搜udp
					SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
				}
			}
		};
		th.start(); 
	}
	
	public void loopCheckDeviceIsOnline(){
		Thread th = new Thread() {
			@Override
			public void run() {
				while (isLoop) {
					// The first check waits one full period after start.
					SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
					List<DeviceInfo> deviceInfos = devicelist.getmListDeviceInfo();
					for(int i = 0;i<deviceInfos.size();i++){
						DeviceInfo deviceInfo = deviceInfos.get(i);
						// Each pass takes 5 off a device's timeout. A device at 15 goes to 10, 5
						// and 0, and is removed on the fourth pass, both from the native list and
						// from the shared list through searchWiFiLanDevice2Remove.
						if(deviceInfo.getmTimeOut()<=0){
							deviceInfos.remove(deviceInfo);
							searchWiFiLanDevice2Remove(deviceInfo);
						}else {
							deviceInfo.setmTimeOut(deviceInfo.getmTimeOut()-5);
						}
					}
				}
			}
		};
		th.start(); 
	}
	 

	public void sendSearchDeviceCommand(Context context) {
		String thisIP = getIp(context);
		// The second flag is true when the address differs from the last send. Because getIp with
		// a context never returns the initial mLastIp value, the first send always passes true.
		searchDevice.SendSearchMessage(true, !mLastIp.equals(thisIP), thisIP);
		mLastIp = thisIP;
	}

	public void clearDeviceList() {
 		if (devicelist != null ) {
 			devicelist.clearList();
		}
	}

	/**
	 * Returns an empty string for a null context; otherwise it returns the dotted address, or "0"
	 * while Wi-Fi reports no address.
	 */
	private String getIp(Context context) {
		String ip = "";
		if (context != null) {
			mWiFiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			mWifiInfo = mWiFiManager.getConnectionInfo();
			ip = formatIpAddress(mWifiInfo.getIpAddress());
		}
		return ip;
	}
	
	/**
	 * 设置是否产生日志
	 * @param islog 是否产生日志
	 * @param logpath  本地日志路径
	 */
	public void setIsLog(boolean islog, String logpath)
	{
		isLog = islog;
		logPath = logpath;
	}
	
	public SearchDevice getSearchDevice() {
		return searchDevice;
	}

	public void setSearchDevice(SearchDevice searchDevice) {
		this.searchDevice = searchDevice;
	}

	public DeviceInfoList getDevicelist() {
		return devicelist;
	}

	/**
	 * The polling and online-check threads read this field on each pass, so a replacement list
	 * takes effect from their next pass.
	 */
	public void setDevicelist(DeviceInfoList devicelist) {
		this.devicelist = devicelist;
	}
}
