/*
 * Fetches and sets the 3G WAN dial settings of the registered device through the JNI communication
 * singleton, using task type 2233 to get and 2234 to set. Both replies are stored in mWifiWan3G
 * before the callback's successRecall receives the task type, so getWifiWan3G is read after that
 * notification. Errors and exceptions keep the RecErrorInfo and report the task type through
 * errorRecall.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWan3G;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiWan3G;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiWan3G;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

public class WiFiWan3GClientHandle implements IRecallHandle {

	private int cmdId = 0;
	private WiFiCmdRecallHandle wifiCmdRecallHandle;
	/**
	 * Null until the first successful 2233 or 2234 reply.
	 */
	private WifiWan3G mWifiWan3G = null;
	private RecErrorInfo mErrorInfo = null;
	
	/**
	 * Field initializers run before the constructor body, so the device address is read when the
	 * handler is created; setRecallHandler re-reads it.
	 */
	private String sendIp = SearchAndRegistHandlerInstance.getInstance()
			  .getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
	private int sendPort = SearchAndRegistHandlerInstance.getInstance()
			  .getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
	
	
	public WiFiWan3GClientHandle(WiFiCmdRecallHandle wifiCmdRecallHandle) {
		this.wifiCmdRecallHandle = wifiCmdRecallHandle;
	}
	
	public void setRecallHandler(WiFiCmdRecallHandle wifiCmdRecallHandle){
		this.wifiCmdRecallHandle = wifiCmdRecallHandle;
		sendIp = SearchAndRegistHandlerInstance.getInstance()
				  .getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
		sendPort = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
	}
	
	
	public void sendGetWifi3G()
	{
	    
		GetWifiWan3G getwifi3G = new GetWifiWan3G(sendIp,sendPort);
		// The command id comes from getCmdId, so each request gets the next counter value.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,2233, getCmdId(), getwifi3G);
	}
	
	public void sendSetWifi3G(String apn,String pin,String dial,String username,String pwd)
	{
	    
		// APN, PIN, dial string, user name and password are passed on in that order after the
		// device address.
		SetWifiWan3G  setWifi3G = new SetWifiWan3G(sendIp,sendPort, apn, pin, dial, username, pwd);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,2234, getCmdId(), setWifi3G);
	}
	
	public WifiWan3G getWifiWan3G()
	{
	    return mWifiWan3G;
	}
	
	/**
	 * Post-increment: the first call returns 0, the next 1, and so on for this instance.
	 */
	private  int getCmdId()
	{
	    return cmdId++;
	}
		
	/**
	 * Returns null until an error or exception arrives; a later success does not clear it.
	 */
	public RecErrorInfo getErrorInfo(){
		return mErrorInfo;
	}
	

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {


	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		mErrorInfo = taskreceive.getErrorinfo();
		// As on the success path, no callback is made when none is set.
		if (this.wifiCmdRecallHandle != null) {
			this.wifiCmdRecallHandle.errorRecall((tasksend.getTaskSendInfo().getTaskTypeID()));
		}
	}

	@Override
	public void recallHandleException(TaskSend tasksend,
			TaskReceive taskreceive) {
		// Handled exactly like recallHandleError.
		mErrorInfo = taskreceive.getErrorinfo();
		if (this.wifiCmdRecallHandle != null) {
			this.wifiCmdRecallHandle.errorRecall((tasksend.getTaskSendInfo().getTaskTypeID()));
		}
	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend,
			TaskReceive taskreceive) {
		if (this.wifiCmdRecallHandle != null) {
		    // Replies of any other task type are ignored and no callback is made.
		    if(tasksend.getTaskSendInfo().getTaskTypeID() == 2233)
		    {
		        this.mWifiWan3G = (WifiWan3G)taskreceive.getReceiveData();
		        this.wifiCmdRecallHandle.successRecall(2233);
		    }else if(tasksend.getTaskSendInfo().getTaskTypeID() == 2234)
		    {
                // A set reply overwrites the result of the last get, because both go into
                // mWifiWan3G.
                this.mWifiWan3G = (WifiWan3G)taskreceive.getReceiveData();
                this.wifiCmdRecallHandle.successRecall(2234);
		    }

		}
	}

}
