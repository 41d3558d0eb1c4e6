/*
 * Process-wide holder for the WAN, AP and LAN Wi-Fi info handlers and for the list of interfaces
 * to restart after settings change. Screens get each sub-handler through its instance method,
 * which creates it once and afterwards only swaps its recall handle. isRestartDevice merges the
 * three sub-handlers' restart lists into restartList. sendSetWiFiActiveCmd then sends that list as
 * a RestartWifiDev command of task type 0x0000088f. Both the success and error recalls post empty
 * message 0 to the Handler that sendSetWiFiActiveCmd was given.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import android.os.Handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.wd.jnibean.sendstruct.sendwifinetstruct.RestartWifiDev;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;


public class DeviceWiFiManageHandle implements IRecallHandle {
	
	/**
	 * Created lazily by getDeviceWiFiManageHandle, where mLock serialises the first creation.
	 */
	private static DeviceWiFiManageHandle instance = null;
	private static Lock mLock = new ReentrantLock();

	private WiFiWanInfoHandle mWiFiWanInfoHandle;
	private WiFiApInfoHandle mWiFiApInfoHandle;
	private WiFiLanInfoHandle mWiFiLanInfoHandle;
	
	private List<String> restartList = new ArrayList<String>();
	
	private Handler handler;

	private DeviceWiFiManageHandle() {
	}

	public static DeviceWiFiManageHandle getDeviceWiFiManageHandle() {
		if (instance == null) {
			mLock.lock();
			if (instance == null) {
				instance = new DeviceWiFiManageHandle();
			}
			mLock.unlock();
		}
		return instance;
	}

	/**
	 * The first call fixes the instance; later calls keep its state and only replace the recall
	 * handle, so the newest caller receives the replies.
	 */
	public WiFiWanInfoHandle instanceWiFiWanInfoHandle(
			WiFiCmdRecallHandle mWifiWiFiCmdRecallHandle) {
		if (mWiFiWanInfoHandle == null) {
			mWiFiWanInfoHandle = new WiFiWanInfoHandle(mWifiWiFiCmdRecallHandle);
		} else {
			mWiFiWanInfoHandle.setRecallHandle(mWifiWiFiCmdRecallHandle);
		}
		return mWiFiWanInfoHandle;
	}
	

	public WiFiApInfoHandle instanceWiFiApInfoHandle(
			WiFiCmdRecallHandle mWifiWiFiCmdRecallHandle) {
		if (mWiFiApInfoHandle == null) {
			mWiFiApInfoHandle = new WiFiApInfoHandle(mWifiWiFiCmdRecallHandle);
		} else {
			mWiFiApInfoHandle.setRecallHandle(mWifiWiFiCmdRecallHandle);
		}
		return mWiFiApInfoHandle;
	}
	public WiFiLanInfoHandle instanceWiFiLanInfoHandle(
			WiFiCmdRecallHandle mWifiWiFiCmdRecallHandle) {
		if (mWiFiLanInfoHandle == null) {
			mWiFiLanInfoHandle = new WiFiLanInfoHandle(mWifiWiFiCmdRecallHandle);
		} else {
			mWiFiLanInfoHandle.setRecallHandle(mWifiWiFiCmdRecallHandle);
		}
		return mWiFiLanInfoHandle;
	}

	/**
	 * Rebuilds restartList from scratch on each call, so it must run before sendSetWiFiActiveCmd,
	 * which sends whatever the list holds; if no sub-handler exists the list stays empty and this
	 * returns false.
	 */
	public boolean isRestartDevice() {
		restartList.clear();
		if(mWiFiWanInfoHandle != null) {
			List<String> listWan = mWiFiWanInfoHandle.getRestartList();
			restartList.addAll(listWan);
		}
		if(mWiFiApInfoHandle != null) {
			List<String> listAp = mWiFiApInfoHandle.getRestartList();
			restartList.addAll(listAp);
		}
		if(mWiFiLanInfoHandle != null) {
			List<String> listLan = mWiFiLanInfoHandle.getRestartList();
			restartList.addAll(listLan);
		}
		return restartList.size() > 0;
	}

	/**
	 * The sub-handlers' lists are cleared before the references are dropped, because clrearRestart
	 * can reach only handlers that are still referenced.
	 */
	public void clearValue() {
		clrearRestart();
		mWiFiWanInfoHandle = null;
		mWiFiApInfoHandle = null;
		mWiFiLanInfoHandle = null;
	}
	
	private void clrearRestart() {
		restartList.clear();
		if(mWiFiWanInfoHandle != null) {
			mWiFiWanInfoHandle.getRestartList().clear();
		}
		if(mWiFiApInfoHandle != null) {
			mWiFiApInfoHandle.getRestartList().clear();
		}
		if(mWiFiLanInfoHandle != null) {
			mWiFiLanInfoHandle.getRestartList().clear();
		}
		
	}
	/**
	 * Stores the Handler so the recall methods can notify it, then sends restartList under command
	 * id 0x01 with this handle as the command's object.
	 */
	public void sendSetWiFiActiveCmd(Handler handle) {
		handler = handle;
		sendRestartWifiDev(0x01, this, restartList);
	}

	public void sendRestartWifiDev(int cmdID, Object obj, List<String> mRestartDevice) {
		String sendIp = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
		int sendPort = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
		RestartWifiDev restartWifiDev = new RestartWifiDev(sendIp, sendPort);

		restartWifiDev.setListActive(mRestartDevice);

		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,
				0x0000088f, cmdID, restartWifiDev);

	}

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		// Only the restart task type is handled; on success every restart list is emptied so a
		// later isRestartDevice starts clean, and then message 0 is posted.
		if (tasksend.getTaskSendInfo().getTaskTypeID() == 0x0000088f) {
			clrearRestart();
			if(handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		// Errors post the same message 0 as success but leave the restart lists intact, so the
		// same interfaces can be sent again.
		if(handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Returns the live list rather than a copy, so a caller that modifies it changes what the next
	 * send carries.
	 */
	public List<String> getRestartList() {
		return restartList;
	}

}
