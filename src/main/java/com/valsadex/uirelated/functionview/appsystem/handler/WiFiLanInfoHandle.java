/*
 * Sends LAN IP and DHCP server get and set requests to the registered device through the JNI
 * communication singleton, and handles the replies through the IRecallHandle callbacks. Each
 * public send wrapper builds a request struct aimed at the cached device IP and port, then passes
 * this handler and a command id. On success the reply data is stored in mWifiLanIP or
 * mWifiDhcpInfo before the task type is forwarded to the WiFiCmdRecallHandle, so a caller can read
 * the getters once successRecall fires. Errors and exceptions keep the RecErrorInfo for
 * getErrorInfo.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiDhcpInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiLanIP;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetDhcpInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetLanIP;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetDhcpInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetLanIP;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

public class WiFiLanInfoHandle implements IRecallHandle {

	/**
	 * Added to restartList together with "wifi_ap" after a successful LAN IP set.
	 */
	private final String wifi_lan_ip = "wifi_lan_ip";

	private WiFiCmdRecallHandle mWiFiCmdRecallHandle;

	/**
	 * Only ever appended to in this class, so repeated successful LAN IP sets add the same two
	 * names again.
	 */
	private List<String> restartList = new ArrayList<String>();

	/**
	 * Set on error or exception and not reset on success, so getErrorInfo can return text from an
	 * earlier failed request.
	 */
	private RecErrorInfo mErrorInfo = null;
	private WifiLanIP mWifiLanIP;
	private WifiDhcpInfo mWifiDhcpInfo;

	private int cmdID = 0;

	/**
	 * Copied from the registration singleton at construction and in setRecallHandle; a later
	 * change of the registered device is not seen until setRecallHandle runs again.
	 */
	private String sendIp;
	private int sendPort;

	/**
	 * Any getter in the registration chain that returns null makes construction throw a
	 * NullPointerException.
	 */
	public WiFiLanInfoHandle(WiFiCmdRecallHandle wifiiCmdRecallHandle) {
		sendIp = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
		sendPort = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean()
				.getmDevicePort();
		this.mWiFiCmdRecallHandle = wifiiCmdRecallHandle;
	}

	
	/**
	 * Re-points a reused handler at a new callback and re-reads the registered device address in
	 * the same step.
	 */
	public void setRecallHandle(WiFiCmdRecallHandle wifiiCmdRecallHandle){
		this.mWiFiCmdRecallHandle = wifiiCmdRecallHandle;
		sendIp = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
		sendPort = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean()
				.getmDevicePort();
	}

	public void sendGetWiFiLanIpCmd() {
		int cmdID = getCommandID();
		sendGetLanIP(this, cmdID);
	}

	public void sendSetWiFiLanIpCmd(WifiLanIP wifiLanIP) {
		int cmdID = getCommandID();
		sendSetLanIP(wifiLanIP, this, cmdID);
	}

	public void sendGetWiFiDhcpdCmd() {
		int cmdID = getCommandID();
		sendGetDhcpd(this, cmdID);
	}

	public void sendSetWiFiDhcpdCmd(WifiDhcpInfo wifiDhcpInfo) {
		int cmdID = getCommandID();
		sendSetDhcpd(wifiDhcpInfo, this, cmdID);
	}

	public void sendGetSTAInfoCmd() {

	}

	/**
	 * get lan ip 协议解析输入参数：命令发送对象，命令码
	 */
	public void sendGetLanIP(Object obj, int cmdId) {
		GetLanIP getLanIP = new GetLanIP(sendIp, sendPort);
		// Task type 2205 is the value recallHandleSuccess switches on to store the reply in
		// mWifiLanIP; the public wrappers pass this handler as obj.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,
				2205, cmdId, getLanIP);
	}

	/**
	 * set lan ip 协议解析输入参数：设置的lan ip信息，命令发送对象，命令码
	 */
	public void sendSetLanIP(WifiLanIP wifiLanIP, Object obj, int cmdId) {
		// The request carries the new LAN settings together with the device address.
		SetLanIP setLanIP = new SetLanIP(wifiLanIP, sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,
				2206, cmdId, setLanIP);
	}

	/**
	 * get dhcpd server 协议解析输入参数：命令发送对象，命令码
	 */
	public void sendGetDhcpd(Object obj, int cmdId) {
		GetDhcpInfo getDhcpInfo = new GetDhcpInfo(sendIp, sendPort);
		// 2211 and 2212 both lead to mWifiDhcpInfo on success, so a set reply replaces the last
		// fetched DHCP info.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,
				2211, cmdId, getDhcpInfo);
	}

	/**
	 * set dhcpd server 协议解析输入参数：设置dhcpd server 信息，命令发送对象， 命令码
	 */
	public void sendSetDhcpd(WifiDhcpInfo wifiDhcpInfo, Object obj, int cmdId) {
		SetDhcpInfo setDhcpInfo = new SetDhcpInfo(wifiDhcpInfo, sendIp,
				sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,
				2212, cmdId, setDhcpInfo);
	}

	private int getCommandID() {
		return cmdID + 1;
	}

	/**
	 * Falls back to the literal "error" while no failure has been recorded.
	 */
	public String getErrorInfo() {
		if (mErrorInfo != null) {
			return mErrorInfo.getErrString();
		} else {
			return "error";
		}

	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		if (this.mWiFiCmdRecallHandle != null) {
			int sucCommandSendID;
			int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
			// Task types other than these four are ignored, and no callback is made for them.
			switch (successTypeID) {
			case 2205:
				sucCommandSendID = 2205;
				// The cast assumes the receive data for this task type is a WifiLanIP; any other
				// type throws ClassCastException.
				setmWifiLanIP((WifiLanIP) taskreceive.getReceiveData());
				mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
				break;

			case 2206:
				sucCommandSendID = 2206;
				setmWifiLanIP((WifiLanIP) taskreceive.getReceiveData());
				// A successful LAN IP change records two names for a later restart.
				this.restartList.add(this.wifi_lan_ip);
				this.restartList.add("wifi_ap");
				mWiFiCmdRecallHandle.successRecall((sucCommandSendID));
				break;

			case 2211:
				sucCommandSendID = 2211;
				setmWifiDhcpInfo((WifiDhcpInfo) taskreceive.getReceiveData());
				mWiFiCmdRecallHandle.successRecall((sucCommandSendID));
				break;

			case 2212:
				sucCommandSendID = 2212;
				setmWifiDhcpInfo((WifiDhcpInfo) taskreceive.getReceiveData());
				mWiFiCmdRecallHandle.successRecall((sucCommandSendID));
				break;
			}
		}
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		// Unlike the success path, the error text is stored even when no callback is set.
		mErrorInfo = taskreceive.getErrorinfo();

		if (this.mWiFiCmdRecallHandle != null) {
			this.mWiFiCmdRecallHandle.errorRecall((tasksend.getTaskSendInfo()
					.getTaskTypeID()));
		}
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
		// Handled exactly like recallHandleError.
		mErrorInfo = taskreceive.getErrorinfo();

		if (this.mWiFiCmdRecallHandle != null) {
			this.mWiFiCmdRecallHandle.errorRecall(tasksend.getTaskSendInfo()
					.getTaskTypeID());
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see later additions and any changes
	 * they make affect this handler.
	 */
	public List<String> getRestartList() {
		return restartList;
	}

	public WifiLanIP getmWifiLanIP() {
		return mWifiLanIP;
	}

	public void setmWifiLanIP(WifiLanIP mWifiLanIP) {
		this.mWifiLanIP = mWifiLanIP;
	}

	public WifiDhcpInfo getmWifiDhcpInfo() {
		return mWifiDhcpInfo;
	}

	public void setmWifiDhcpInfo(WifiDhcpInfo mWifiDhcpInfo) {
		this.mWifiDhcpInfo = mWifiDhcpInfo;
	}

}
