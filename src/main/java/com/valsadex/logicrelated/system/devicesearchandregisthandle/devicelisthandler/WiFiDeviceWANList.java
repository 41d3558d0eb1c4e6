/*
 * Checks whether remote devices can be reached through the TUTK P2P handler and keeps a shared
 * list and its delegate up to date. Each pass of the loop in deviceSearch tries to bind every
 * cached device. A failed bind removes a known device; a successful bind adds an unknown one. The
 * loop stops when setLoop(false) is called.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.os.SystemClock;

import com.valsadex.librelated.remote.TUTKP2PHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class WiFiDeviceWANList {

 
	/**
	 * Marked volatile so that a setLoop call from another thread is seen by the search thread.
	 */
	private volatile boolean isLoop = true;

	private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;
  
	/**
	 * 检查缓存的远程设备是否在线，更新远程设备列表
	 */
	public void deviceSearch() {
		// Runs a pass over the cached devices and then sleeps, repeating while isLoop is set.
		Thread th = new Thread() {
			@Override
			public void run() {
				while (isLoop) {
				// The cache list is rebuilt on every pass, so entries are compared by uuid, not by
				// identity.
				List<DeviceInfoBean> deviceInfoBeansCache = getCacheList2Database();
				for (DeviceInfoBean deviceInfoBean : deviceInfoBeansCache) {
					String uuid = deviceInfoBean.getmUuid();
					int nStart = TUTKP2PHandlerInstance.getInstance()
							.bindingDevice(uuid);
					LogWD.writeMsg(this, 4, "远程设备是否在线 uuid： " + uuid + "   nstart: "
							+ nStart);
					// A negative bind result counts as offline: the device is removed only if it
					// was in the list, otherwise nothing happens.
					if (nStart < 0) {
						checkDviceExists(uuid,true);
					} else {
						// 探测用的会话用完即断开，否则每轮多占一个会话
						TUTKP2PHandlerInstance.getInstance().unBindingDevice(nStart);
						if(!checkDviceExists(uuid,false)){
							LogWD.writeMsg(this, 4, "发现新的远程设备");
							// The bean from this pass is stored, so later removal matches it by
							// uuid.
							mRemoteDeviceList.add(deviceInfoBean);
							iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
						}
					}
				}
				SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
				}
			}
		};
		th.start();
	}

	/**
	 * Shared with the caller by reference; it starts with whatever the caller supplied.
	 */
	private List<DeviceInfoBean> mRemoteDeviceList;

	public WiFiDeviceWANList(IDeviceListUpdataDelegate iDeviceListUpdataDelegate,List<DeviceInfoBean> deviceList) {
		this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
		this.mRemoteDeviceList = deviceList;
	}
	
	public void reflashDeviceList(){
		// No removal is reported; reachable devices are added again and reported on the next pass.
		mRemoteDeviceList.clear();
	}
	
 
	/**
	 * Returns whether a device with this uuid is in the list. With isRemove set, it also removes
	 * the first match and reports it to the delegate as a one-element list. uuid must not be null.
	 */
	private boolean checkDviceExists(String uuid,boolean isRemove){
		boolean isExists = false;
		for (int i = 0; i < mRemoteDeviceList.size(); i++) {
			DeviceInfoBean deviceInfoBean = mRemoteDeviceList.get(i);
			if (uuid.equals(deviceInfoBean.getmUuid())) {
				isExists = true;
				if(isRemove){
					LogWD.writeMsg(this, 4, "原先有远程设备已移除 uuid： " + uuid);
					mRemoteDeviceList.remove(deviceInfoBean);
					List<DeviceInfoBean> removeList = new ArrayList<DeviceInfoBean>();
					removeList.add(deviceInfoBean);
					iDeviceListUpdataDelegate.searchDevice2Remove(removeList);
				}
				break;
			}
		}
		return isExists;
	}

	/**
	 * Each call returns a new list holding one fixed entry of type 0 on port 8180.
	 */
	private List<DeviceInfoBean> getCacheList2Database() {
		LogWD.writeMsg(this, 4, "获取远程数据库设备列表");
		List<DeviceInfoBean> tempList = new ArrayList<DeviceInfoBean>();
		DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
		deviceInfoBean.setmDeviceType(0);
		deviceInfoBean.setmDeviceSN("1228000013");
		deviceInfoBean.setmDeviceName("WiFiDisk");
		deviceInfoBean.setmDeviceVendor("IN");
		deviceInfoBean.setmDeviceIP("127.0.0.1");
		deviceInfoBean.setmDevicePort(8180);
		deviceInfoBean.setmDeviceId(0);
		deviceInfoBean.setmDeviceSSID("Smart-68B0");
		deviceInfoBean.setmUuid("YOUR_TUTK_DEVICE_UID");
		tempList.add(deviceInfoBean);
		return tempList;
	}

	public boolean isLoop() {
		return isLoop;
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}
}
