/*
 * Sends WiFi and WAN get and set requests to the registered device through the JNI communication
 * singleton, and caches the replies. Each send method first re-reads the device IP and port into
 * shared fields, builds a request bean, and submits it with a numeric task type and this object as
 * the callback. On success, recallHandleSuccess matches the sent task's type and stores the reply
 * data: mode, WAN info, PPPoE parameters, linked SSID, internet status, or the 5G AP list on the
 * AP client handle. It also records in restartlist which settings changed, then notifies the
 * WiFiCmdRecallHandle with that type. Errors are kept for getErrorInfo and getErrorCode and
 * reported the same way.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ApInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.InternetStatus;
import com.wd.jnibean.receivestruct.receivewifinetstruct.LinkSSIDInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiApList;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiMode;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanIP;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.Get5gApList;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetInternetStatus;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetLinkSSIDInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiMode;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiWan;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiWanPPPOE;
import com.wd.jnibean.sendstruct.sendwifinetstruct.Set5gCurAp;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetCurAp;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetInternetStatus;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetLinkSSIDInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiMode;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiWan;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

/**   
* 系统-wifi-> WiFiWan->信息类
*/
public class WiFiWanInfoHandle implements IRecallHandle{
	/**
	 * 本次加载成功的网络拨号方式：静态、动态、pppoe
	 */
	private WifiWanInfo mWifiWanInfo;
	/**
	 * 本次加载成功的PPPoE网络参数信息
	 */
	private WifiWanInfo mWifiWanInfoPPPOE = new WifiWanInfo();
	/**
	 * Written by the error and exception callbacks and never cleared in this class, so a recorded
	 * error stays visible through later successes.
	 */
	private RecErrorInfo mErrorInfo = null;// 错误信息
	
	/**
	 * Tags appended to restartlist: phymode after a successful mode set, wan after a successful
	 * WAN set, client after an AP set that changed the LAN IP.
	 */
	private String wifi_phymode = "wifi_phymode";
	private String wifi_wan = "wifi_wan";
	private String wifi_client = "wifi_client";
	
	/**
	 * Callers get this live list through getRestartList. The phymode and wan tags are appended on
	 * every successful set, so they can repeat, while the client tag is added at most once because
	 * of isExistWifiClient.
	 */
	private List<String> restartlist;
	
	/**
	 * Receives the success and error notifications; while it is null the callbacks neither cache
	 * replies nor report anything.
	 */
	private WiFiCmdRecallHandle wifiCmdRecallHandle;
	private WiFiWanApClientHandle  mWiFiWanApClientHandle;
	private WiFiWan3GClientHandle mWiFiWan3GClientHandle;
	/**
	 * wifi的模式
	 */
	private WifiMode mWifiMode;
	/**
	 * Working target address, overwritten by getIpAndPort just before each request is built.
	 */
	private String sendIp;
	private int sendPort;
	
	private LinkSSIDInfo mLinkSsidInfo;
	
	/**
	 * Base for getCommandID; this class never writes it, so it stays 0.
	 */
	private int cmdID = 0;
	/**
	 * Armed by sendSetApInfo or sendSetApInfo5G and consumed by the success branch for task types
	 * 2214 and 2241.
	 */
	private boolean isSetLANIp = false;

	public WiFiWanInfoHandle(WiFiCmdRecallHandle wifiCmdRecallHandle) {
		super();
		this.wifiCmdRecallHandle = wifiCmdRecallHandle;
		restartlist = new ArrayList<String>();
		// Both sub handlers get the same recall handle, so all three report to one receiver.
		instanceWiFiApClientHandle(wifiCmdRecallHandle);
		mWiFiWan3GClientHandle = new WiFiWan3GClientHandle(wifiCmdRecallHandle);
	}
	/**
	 * Filled by replies to both the set (2242) and the get (2243) request.
	 */
	private InternetStatus mInternetStatus = null;
	/**
	 * 获取ip
	 */
	private void getIpAndPort(){
		// Read from the registration singleton on every send, so a newly registered device is
		// targeted from the next request on.
		sendIp = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean()
				.getmDeviceIP();
		sendPort = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean()
				.getmDevicePort();
	}
	public void instanceWiFiApClientHandle(WiFiCmdRecallHandle wifiiCmdRecallHandle){
		// Creates the handler only when absent; later calls keep the first instance and its recall
		// handle.
		if(mWiFiWanApClientHandle == null){
			mWiFiWanApClientHandle = new WiFiWanApClientHandle(wifiiCmdRecallHandle);
		}
	}
	public void setRecallHandle(WiFiCmdRecallHandle wifiiCmdRecallHandle){
		wifiCmdRecallHandle = wifiiCmdRecallHandle;
		// Both sub handlers are created in the constructor, so these calls do not meet a null
		// field.
		mWiFiWanApClientHandle.setRecallHandler(wifiiCmdRecallHandle);
		mWiFiWan3GClientHandle.setRecallHandler(wifiiCmdRecallHandle);
	}
	/**
	 * Get requests take their command id from the caller; the reply for type 2201 is cached in
	 * mWifiMode.
	 */
	public void sendGetWiFiPhymodeCmd(int cmdId) {
		getIpAndPort();
		GetWifiMode gwm = new GetWifiMode(sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance()
				.sendTaskSendcommand(this,
						2201, cmdId, gwm);
	}
	
	public void sendSetWiFiPhymodeCmd(int mode) {
		getIpAndPort();
		SetWifiMode swm = new SetWifiMode(mode, sendIp, sendPort);
		// Set requests use getCommandID instead of a caller-supplied id.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
				this, 2202,
				getCommandID(), swm);
	}
	public void sendGetWiFiwanCmd(int cmdId){
		getIpAndPort();
		GetWifiWan getwifiwan = new GetWifiWan(sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
				this, 2221, cmdId,
				getwifiwan);
	}
	/**
	 * pppoe方式下设置wan包
	 */
	public void sendSetWifiwanPoppoe(){
		// Reuses the stored PPPoE WAN IP and mode; before any 2223 reply these come from the blank
		// WifiWanInfo the field starts with.
		sendSetWiFiwanCmd(mWifiWanInfoPPPOE.getWanIP(),mWifiWanInfoPPPOE.getMode());
	}
	public void sendSetWiFiwanCmd(WifiWanIP wifiWanIP,int mode) {
		WifiWanInfo wifiWanInfo = new WifiWanInfo();
		wifiWanInfo.setMode(mode);
		wifiWanInfo.setWanIP(wifiWanIP);
		// Mode 2 also attaches the PPPoE parameters held in mWifiWanInfoPPPOE; any other mode
		// sends only the mode and the IP.
		if(mode == 2){
			wifiWanInfo.setWanPPPOE(mWifiWanInfoPPPOE.getWanPPPOE());
		}
		getIpAndPort();
		SetWifiWan setWifiWan = new SetWifiWan(wifiWanInfo, sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2222, getCommandID(),
				setWifiWan);
	}
	
	/**
	 * 获取PPPoE网络参数信息
	 * @param cmdId
	 */
	public void sendGetWiFiWanPppoeCmd(int cmdId){
		getIpAndPort();
		GetWifiWanPPPOE getPppoe = new GetWifiWanPPPOE(sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
				this, 2223, cmdId,
				getPppoe);
	}
	/**
	 * 主要是发送wifi lan信息包
	 * @param wifiInfo
	 * @param wifiWanIP
	 * @param mode
	 * @param active
	 */
	public void sendSetApInfo(WifiInfo wifiInfo,WifiWanIP wifiWanIP,int mode,int active, boolean isSetLANIp){
		// Stored before sending so that the 2214 success branch knows whether to add the client
		// restart tag.
		this.isSetLANIp = isSetLANIp;
		ApInfo apInfo = new ApInfo();
		apInfo.setDhcpStatus(mode);
		apInfo.setWifiInfo(wifiInfo);
		apInfo.setWanIP(wifiWanIP);
		getIpAndPort();
		SetCurAp setCurAp = new SetCurAp(apInfo, sendIp, sendPort);
		setCurAp.setActive(active);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 
				2214,
				getCommandID(), setCurAp);
	}
	
	/**
	 * 获取设备当前连接的ssid
	 */
	public void sendGetLinkSsid(){
		getIpAndPort();
		GetLinkSSIDInfo getLinkSsidInfo = new GetLinkSSIDInfo(sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2235,
				getCommandID(), getLinkSsidInfo);
	}
	/**
	 * 设置设备当前连接的ssid
	 * @param ssid
	 * @param pwd
	 */
	public void sendSetLinkSsid(String ssid,String pwd,int SecurityType,int EncrypType){
		getIpAndPort();
		SetLinkSSIDInfo setLinkSsidInfo = new SetLinkSSIDInfo(sendIp, sendPort);
		setLinkSsidInfo.setSSID(ssid);
		setLinkSsidInfo.setPasswd(pwd);
		setLinkSsidInfo.setSecurity(SecurityType);
		setLinkSsidInfo.setEncryptype(EncrypType);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2236,
				getCommandID(), setLinkSsidInfo);
	}
	/**
	 * 设置外网连接状态
	 * @param status
	 */
	public void sendSetInternetStatus(int status){
		getIpAndPort();
		SetInternetStatus setInternetStatus = new SetInternetStatus(sendIp, sendPort);
		setInternetStatus.setInternetEnable(status);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2242,
				getCommandID(), setInternetStatus);
	}
	/**
	 * 外网状态
	 */
	public void sendGetInternetStatus(){
		getIpAndPort();
		GetInternetStatus getInternetStatus = new GetInternetStatus(sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 
				2243,
				getCommandID(), getInternetStatus);
	}
	/**
	 * 获取5g ap
	 */
	public void sendGetApList5G(){
		getIpAndPort();
		Get5gApList gal = new Get5gApList(sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 
				2240,
				getCommandID(), gal);
	}
	public void sendSetApInfo5G(WifiInfo wifiInfo,int mode,int active){
		// active 1 clears the flag and any other value arms it; for example active 0 leads to a
		// wifi_client entry after a successful 2241 reply.
		if(active == 1){
			isSetLANIp = false;
		}else{
			isSetLANIp = true;
		}
		ApInfo apInfo = new ApInfo();
		apInfo.setDhcpStatus(mode);
		apInfo.setWifiInfo(wifiInfo);
		// The 5G request always carries an empty WifiWanIP.
		apInfo.setWanIP(new WifiWanIP());
		getIpAndPort();
		Set5gCurAp setCurAp = new Set5gCurAp(apInfo, sendIp, sendPort);
		setCurAp.setActive(active);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 
				2241,
				getCommandID(), setCurAp);
	}
	private boolean isExistWifiClient(){
		// Linear scan for the client tag; an empty list gives false.
		if(restartlist.size() >0){
			for(int i =0;i < restartlist.size();i++){
				if(restartlist.get(i).toString().equals(wifi_client)){
					return true;
				}
			}
		}
		return false;
	}
	
	public String getErrorInfo(){
		// With no recorded error these return "error" and 0.
		return ((mErrorInfo != null)?mErrorInfo.getErrString():"error");
	}

	public long getErrorCode(){
		return ((mErrorInfo != null)?mErrorInfo.getErrCode():0);
	}

	

	public List<String> getRestartList() {
		return restartlist;
	}
	public WifiMode getmWifiMode() {
		return mWifiMode;
	}
	public WifiWanInfo getWifiWanInfo() {
		return mWifiWanInfo;
	}
	
	
	/**
	 * 该参数获取通过信息包获取到，
	 * @return
	 */
	public WifiWanInfo getWifiWanInfoPPPOE() {
		return mWifiWanInfoPPPOE;
	}
	private int getCommandID() {
		// Adds one to cmdID; with cmdID still 0, every set request is sent with id 1.
		return cmdID + 1;
	}
	
	
	public WiFiWanApClientHandle getmWiFiWanApClientHandle() {
		return mWiFiWanApClientHandle;
	}
	public WiFiWan3GClientHandle getWiFiWan3GClientHandle() {
		return mWiFiWan3GClientHandle;
	}
	
	public LinkSSIDInfo getmLinkSsidInfo() {
		return mLinkSsidInfo;
	}
	public void setmLinkSsidInfo(LinkSSIDInfo mLinkSsidInfo) {
		this.mLinkSsidInfo = mLinkSsidInfo;
	}
	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		// Replies are cached only while a recall handle is set.
		if(wifiCmdRecallHandle != null){
			// Branches on the type of the task that was sent, not on the reply; each cast assumes
			// the reply data has the type that matches that request.
			int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
			switch (successTypeID) {
			
			case 2201:
				mWifiMode = (WifiMode) taskreceive.getReceiveData();
				break;
			case 2202:
				mWifiMode = (WifiMode) taskreceive.getReceiveData();
				// Appended on every successful mode set, even when the tag is already present.
				restartlist.add(wifi_phymode);
				break;
			case 2221:
				mWifiWanInfo = (WifiWanInfo) taskreceive.getReceiveData();
				break;
			case 2222:
				mWifiWanInfo = (WifiWanInfo) taskreceive.getReceiveData();
				restartlist.add(wifi_wan);
				break;
			case 2240:
				// The 5G AP list is kept on the AP client handle, not in this class.
				mWiFiWanApClientHandle.setmWifi5GApList((WifiApList) taskreceive.getReceiveData());
				break;
			case 2214:
				// The flag is cleared on the first success, so one armed set adds the client tag
				// at most once.
				if(isSetLANIp){
					isSetLANIp = false;
					if(!isExistWifiClient()){
						restartlist.add(wifi_client);
					}
				}
				break;
			case 2241:
				if(isSetLANIp){
					isSetLANIp = false;
					if(!isExistWifiClient()){
						restartlist.add(wifi_client);
					}
				}
				break;
			case 2223:
				// Replaces the initial blank object, so later sendSetWifiwanPoppoe calls send the
				// loaded parameters.
				mWifiWanInfoPPPOE = (WifiWanInfo) taskreceive.getReceiveData();
				break;
			case 2235:
				setmLinkSsidInfo((LinkSSIDInfo) taskreceive.getReceiveData());
				break;
			case 2242:
				mInternetStatus = (InternetStatus) taskreceive.getReceiveData();
				break;
			case 2243:
				mInternetStatus = (InternetStatus) taskreceive.getReceiveData();
				break;
			default:
				break;
			}
			// Notified only after caching, so the receiver can read the fresh values through the
			// getters.
			wifiCmdRecallHandle.successRecall(successTypeID);
		}
	}
	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		if(wifiCmdRecallHandle != null){
			// The error is stored before notifying, so getErrorInfo and getErrorCode already
			// reflect it inside errorRecall.
			mErrorInfo = taskreceive.getErrorinfo();
			wifiCmdRecallHandle.errorRecall(tasksend.getTaskSendInfo().getTaskTypeID());
		}
	}
	/**
	 * Progress callbacks are ignored.
	 */
	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
		
	}
	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
		if(wifiCmdRecallHandle != null){
			// Exceptions are handled exactly like errors and reported under the same task type.
			mErrorInfo = taskreceive.getErrorinfo();
			wifiCmdRecallHandle.errorRecall(tasksend.getTaskSendInfo().getTaskTypeID());
		}
	}
	public InternetStatus getmInternetStatus() {
		return mInternetStatus;
	}
	
	
}
