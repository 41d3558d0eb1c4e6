/*
 * Reads the device's 2.4 GHz and 5 GHz AP lists and its link status, clears stored AP passwords,
 * and sends RestartWifiDev requests that name a client-clear item, all through the JNI
 * communication singleton. Each request method re-reads the registered device address with
 * getIpAndPort and takes the next id from getCmdId. recallHandleSuccess switches on the task type,
 * stores list or status results, appends names to restartlist, and forwards the type to the
 * WiFiCmdRecallHandle. The apForgotPW value set by the last clear call decides whether a
 * successful clear adds wifi_client_clear to restartlist.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.wd.jnibean.receivestruct.receivewifinetstruct.LinkSSIDStatus;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiApList;
import com.wd.jnibean.sendstruct.sendwifinetstruct.Get5gApList;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetApList;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetLinkSSIDStatus;
import com.wd.jnibean.sendstruct.sendwifinetstruct.RestartWifiDev;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetPwdClear;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetPwdClear5G;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

public class WiFiWanApClientHandle implements IRecallHandle {

	private WiFiCmdRecallHandle wifiCmdRecallHandle;

	private WifiApList mWifiApList;
	/**
	 * Gets wifi_client after a 2214 reply and wifi_client_clear after a 2215 or 2254 reply when
	 * apForgotPW is 1.
	 */
	private List<String> restartlist;
	
	private WifiApList mWifi5GApList;

	
	private String wifi_client = "wifi_client";
	private String wifi_client_clear = "wifi_client_clear";
	
	private RecErrorInfo mErrorInfo = null;
	
	/**
	 * A single field, so if two clear commands are in flight, the value from the later call
	 * decides for both replies.
	 */
	private int apForgotPW = 0;

	private int cmdId = 0;

	/**
	 * Stays -1 until the first 2237 reply arrives.
	 */
	private int apClientStatus = -1;
	
	private String sendIp = SearchAndRegistHandlerInstance.getInstance()
			  .getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
	private int sendPort= SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
	
	public WiFiWanApClientHandle( WiFiCmdRecallHandle wifiiCmdRecallHandle) {
		this.wifiCmdRecallHandle = wifiiCmdRecallHandle;
	    restartlist = new  ArrayList<String>();
	}
	
	public void setRecallHandler(WiFiCmdRecallHandle wifiiCmdRecallHandle){
		this.wifiCmdRecallHandle = wifiiCmdRecallHandle;
	    getIpAndPort();
	}
		


	/**
	 * Post-increment from 0; public, so outside callers advance the same counter the internal
	 * sends use.
	 */
	public  int getCmdId()
	{
	    return cmdId++;
	}
	
	/**
	 * Called before each request so that every command follows the currently registered device.
	 */
	private void getIpAndPort()
	{
		  sendIp = SearchAndRegistHandlerInstance.getInstance()
				  .getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
		  sendPort = SearchAndRegistHandlerInstance.getInstance()
				  .getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
	}
	
	public void sendGetWiFiClientInfoCmd() {

	   sendGetWiFiClientCmd(getCmdId());
	}
	
	
    public void sendGetWiFiClientInfoUnEncodeCmd() {

	     sendGetWiFiClientUnEncodeCmd(getCmdId());
    }
	
    public  void sendGet5GWiFiClientInfoCmd(){
        sendGet5GApList(getCmdId());
    }
    
	/**
	 * get client list 协议解析 输入参数：命令发送对象，命令码
	 */
	public void sendGetWiFiClientCmd(int cmdId) {
      
		   getIpAndPort();
			GetApList gal = new GetApList(sendIp, sendPort);
			DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
					this, 2213, cmdId, gal);
	   
	}
	
	/**
	 * Both list variants use task type 2213, so their replies land in mWifiApList alike and the
	 * success handler cannot tell them apart.
	 */
	public void sendGetWiFiClientUnEncodeCmd(int cmdId) {

		     getIpAndPort();
			GetApList gal = new GetApList(sendIp, sendPort, false); //不用解码
			DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
					this, 2213, cmdId, gal);
	   
	}
   
    /**
     * The 5 GHz list uses task type 2240 and is stored separately in mWifi5GApList.
     */
    public void sendGet5GApList(int cmdId){
		getIpAndPort();
		Get5gApList gal = new Get5gApList(sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
				this, 2240, cmdId, gal);
   
    }
	
	/**
	 * set ap clear 协议解析 输入参数：ap ssid，命令发送对象，命令码
	 */
	public void sendWiFiClientClearCmd(String ssid, int forgotpw) {

			getIpAndPort();
			// Only the value 1 makes the success handler add wifi_client_clear to restartlist; any
			// other value adds nothing.
			this.apForgotPW = forgotpw;
			// This request struct takes only the device IP, with no port.
			SetPwdClear setPwdClear = new SetPwdClear(ssid, sendIp);
			DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
					this, 2215, getCmdId(),
					setPwdClear);
	}
	
	public void send5GWiFiClientClearCmd(String ssid, int forgotpw) {
		
				getIpAndPort();
				this.apForgotPW = forgotpw;
				// Task type 2254 is handled on success just like 2215, and it is governed by the
				// same apForgotPW flag.
				SetPwdClear5G setPwdClear = new SetPwdClear5G(ssid, sendIp);
				DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
						this, 2254, getCmdId(),
						setPwdClear);
		}

	/**
	 * forget ap 协议解析 输入参数：命令发送对象，命令码
	 */
	public void sendActivityForgetAp() {
		
			getIpAndPort();
			RestartWifiDev restartWifiDev = new RestartWifiDev(sendIp, sendPort);
			// The active list names the item RestartWifiDev acts on; the 5 GHz variant below adds
			// "wifi_client_clear_5g" but also uses task type 2231.
			restartWifiDev.getListActive().add(wifi_client_clear);
			DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
					this, 2231,
					getCmdId(), restartWifiDev);
		}
	
	public void send5GActivityForgetAp(){
    	
    	   getIpAndPort();
			RestartWifiDev restartWifiDev = new RestartWifiDev(sendIp, sendPort);
			restartWifiDev.getListActive().add("wifi_client_clear_5g");
			DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
					this, 2231,
					getCmdId(), restartWifiDev);
    }
	
	public void sendGetApLinkStatusCmd(){
		getIpAndPort();
		GetLinkSSIDStatus getLinkSSIDStatus = new GetLinkSSIDStatus(sendIp, sendPort);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
				this, 2237,
				getCmdId(), getLinkSSIDStatus);
	}
	
	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		if (this.wifiCmdRecallHandle != null) {
			int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
			LinkSSIDStatus mLinkSSIDStatus;
			// Task types not listed here are ignored, and no callback is made for them.
			switch (successTypeID) {
			case 2213:
				this.mWifiApList = (WifiApList) taskreceive.getReceiveData();
				wifiCmdRecallHandle.successRecall((2213));
				break;

			
			case 2215:
				if (this.apForgotPW == 1) {
					this.restartlist.add(wifi_client_clear);
				}
				wifiCmdRecallHandle.successRecall((2215));
				break;
			case 2254:
				// Adds the same wifi_client_clear name as the 2.4 GHz case, not the 5 GHz name.
				if (this.apForgotPW == 1) {
					this.restartlist.add(wifi_client_clear);
				}
				wifiCmdRecallHandle.successRecall((2254));
				break;
				
			case 2214:
				
				// A 2214 reply replaces the list fetched by 2213, because both share mWifiApList.
				this.mWifiApList = (WifiApList) taskreceive.getReceiveData();
				this.restartlist.add(wifi_client);
				wifiCmdRecallHandle.successRecall((2214));
				break;
				
			case 2240:
				setmWifi5GApList((WifiApList) taskreceive.getReceiveData());
				wifiCmdRecallHandle.successRecall(2240);
				break;
			
			case 2231:
				
				wifiCmdRecallHandle.successRecall((2231));
				break;
				
			case 2237:
				mLinkSSIDStatus = (LinkSSIDStatus) taskreceive.getReceiveData();
				// The status value is stored as the device reports it and overwrites the -1
				// default.
				apClientStatus = mLinkSSIDStatus.getStatus();
				wifiCmdRecallHandle.successRecall((2237));
				break;

			}
		}
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		// Keeps the error text for getErrorInfo and reports the failed task type to the callback.
		mErrorInfo = taskreceive.getErrorinfo();
		this.wifiCmdRecallHandle.errorRecall((tasksend.getTaskSendInfo()
				.getTaskTypeID()));
	}

	@Override
	public void recallHandleException(TaskSend tasksend,
			TaskReceive taskreceive) {
		// Handled exactly like recallHandleError.
		mErrorInfo = taskreceive.getErrorinfo();

		this.wifiCmdRecallHandle.errorRecall((tasksend.getTaskSendInfo()
				.getTaskTypeID()));
	}

	/**
	 * -1 means no link status reply has arrived yet.
	 */
	public int getApClientStatus() {
		return apClientStatus;
	}

	public WifiApList getWifiApList() {
		return mWifiApList;
	}
	
	public void setWifiApList(WifiApList wifiApList){
		mWifiApList = wifiApList;
	}
	
	public RecErrorInfo getErrorInfo(){
		return mErrorInfo;
	}

	public WifiApList getmWifi5GApList() {
		return mWifi5GApList;
	}

	public void setmWifi5GApList(WifiApList mWifi5GApList) {
		this.mWifi5GApList = mWifi5GApList;
	}

}
