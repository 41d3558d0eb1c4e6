/*
 * Finds one storage device attached to the phone and keeps the caller's device list at no more
 * than one entry, reporting each change to a delegate. deviceSearch starts the native storage
 * manager on one thread and runs a single search on another. The search prefers a vendor-matched
 * USB accessory, then a filtered OTG device, then a virtual device, and otherwise empties the list
 * and reports removal. An entry is replaced and reported only when its name or version differs
 * from the current first entry, so repeated searches stay quiet. A broadcast receiver, registered
 * and unregistered in pairs when OTG is enabled, adds a device on attach and drops the list on
 * detach.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.httpserver.HttpserverInstanse;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.vendormatch.StorageVendorMatch;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StorageDeviceList {
	/**
	 * Action of the permission filter registered in registerOTGReceiver and of the PendingIntent
	 * built when a device attaches.
	 */
	public static final String ACTION_USB_PERMISSION = "wfd.action.USB_PERMISSION";
	 private PendingIntent mPermissionIntent;
	//搜索到的设备
	private List<DeviceInfoBean> mStorageDeviceList = new ArrayList<DeviceInfoBean>();
	//是否循环检测设备的标志
	private boolean isLoop = true;
	private UsbManager mUsbManager;
	private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;
	/**
	 * The field takes the caller's list object itself, so every add, clear and removal here is
	 * visible to the caller.
	 */
	public StorageDeviceList(IDeviceListUpdataDelegate iDeviceListUpdataDelegate,
			List<DeviceInfoBean> mStorageDeviceList ) {
		this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
		this.mStorageDeviceList = mStorageDeviceList;
	}

	/**
	 * 
	 * 设备检测 搜索设备
	 * @param context
	 * @return void
	 */
	public void deviceSearch(final Context context) {
		// Runs on its own thread, so the search below neither waits for it nor runs in any fixed
		// order with it.
		initUstorageManager(context);
		
		
		// 在手机上初始化usb管理者
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		new Thread() {

			@Override
			public void run() {
				// 此处处理设备的优先级:AOA>OTG>虚拟盘
				UsbAccessory acceptAOADevice = acceptAOADeviceInfo(mUsbManager);
				// With the AOA switch off, even a matched accessory is ignored and the search
				// falls through to OTG.
				if (null != acceptAOADevice && FunctionSwitch.DEVICE_AOA) {
					//aoa方式连接
					LogWD.writeMsg(this, Log.INFO, "搜索到aoa设备");
					UsbAccessory usbAccessory = (UsbAccessory) acceptAOADevice;
					DeviceInfoBean deviceInfo = new DeviceInfoBean();
					deviceInfo.setmStorageType(DeviceInfoBean.STORAGE_TYPE_AOA);
					deviceInfo.setmDeviceName("AOA_DEVICE");
					deviceInfo.setmModel(usbAccessory.getModel());
					deviceInfo.setmVersion(usbAccessory.getVersion());
					deviceInfo.setmDeviceIP("127.0.0.1");
					deviceInfo.setmDeviceSN("1111");
					deviceInfo.setmDeviceVendor(usbAccessory.getManufacturer());
					deviceInfo.setObject(usbAccessory);
					deviceInfo.setmDeviceType(2);
					deviceInfo.setmDevicePort(HttpserverInstanse.getInstance().getPort());
					// Duplicate check: if the list holds AOA_DEVICE with version 1.0 and the same
					// accessory is found again, nothing is reported; if the version is 2.0, the
					// entry is replaced and searchDevice2Add fires.
					if (mStorageDeviceList.size() == 0 || !mStorageDeviceList.get(0).getmDeviceName()
							.equals(deviceInfo.getmDeviceName()) || !mStorageDeviceList.get(0).getmVersion()
									.equals(deviceInfo.getmVersion())) {
						// Clearing before the add keeps the list at a single entry, so get(0) is
						// always the current device.
						mStorageDeviceList.clear();
						mStorageDeviceList.add(deviceInfo);
						LogWD.writeMsg(this, Log.INFO, "添加AOA设备并回掉");
						iDeviceListUpdataDelegate.searchDevice2Add(deviceInfo);
					}
				} else {
					
					UsbDevice acceptOTGDeviceInfo = acceptOTGDeviceInfo(mUsbManager);
					if(null != acceptOTGDeviceInfo && FunctionSwitch.DEVICE_OTG) {
						LogWD.writeMsg(this, Log.INFO, "搜索到otg设备");
						UsbDevice usbDevice = (UsbDevice)acceptOTGDeviceInfo;
						addOTGDevice(usbDevice);
					} else if(FunctionSwitch.DEVICE_VIRTUAL) {
						DeviceInfoBean deviceInfo = new DeviceInfoBean();
						deviceInfo.setmStorageType(DeviceInfoBean.STORAGE_TYPE_VIRTUAL);
						deviceInfo.setmDeviceName("VIRTUAL_DEVICE");
						deviceInfo.setmDeviceIP("127.0.0.1");
						// An empty version makes the duplicate check depend on the name alone for
						// this device.
						deviceInfo.setmVersion("");
						deviceInfo.setmDeviceSN("3333");
						deviceInfo.setmDeviceType(2);
						deviceInfo.setmDevicePort(HttpserverInstanse.getInstance().getPort());
						if (mStorageDeviceList.size() == 0
								|| !mStorageDeviceList.get(0).getmDeviceName()
								.equals(deviceInfo.getmDeviceName())
								||
								!mStorageDeviceList.get(0).getmVersion()
								.equals(deviceInfo.getmVersion())) {
							mStorageDeviceList.clear();
							mStorageDeviceList.add(deviceInfo);
							LogWD.writeMsg(this, Log.INFO, "添加虚拟盘设备并回掉");
							iDeviceListUpdataDelegate.searchDevice2Add(deviceInfo);
						}
					} else {
						LogWD.writeMsg(this, Log.INFO, "没有搜索到设备");
						if(mStorageDeviceList.size() != 0) {
							LogWD.writeMsg(this, Log.INFO, "设备已拔掉 回掉");
							// Copies the entries before clearing, so the delegate gets the removed
							// devices while the shared list is already empty.
							List<DeviceInfoBean> remove = new ArrayList<DeviceInfoBean>();
							remove.addAll(mStorageDeviceList);
							mStorageDeviceList.clear();
							iDeviceListUpdataDelegate.searchDevice2Remove(remove);
						}
					}
				}
				

			}
		}.start();
	}
	/**
	 * 清空已搜索到的设备列表，以便重新检测设备
	 */
	public void reflashDeviceList() {
		// After clearing, the next search sees size 0 and reports its device again, even if it is
		// unchanged.
		if(!(mStorageDeviceList.size() > 0)) {
			return;
		}
		mStorageDeviceList.clear();
	}

	/**
	 * Shared by the search thread and the attach broadcast; it builds the entry and applies the
	 * same one-entry duplicate rule.
	 */
	private void addOTGDevice(UsbDevice usbDevice) {
		DeviceInfoBean deviceInfo = new DeviceInfoBean();
		deviceInfo.setmStorageType(DeviceInfoBean.STORAGE_TYPE_OTG);
		// The device path is added to the name so that two different OTG devices do not count as
		// duplicates.
		deviceInfo.setmDeviceName("OTG_DEVICE_" + usbDevice.getDeviceName());
		// getVersion needs API 23; older systems store an empty version so the duplicate check
		// still compares strings.
		if(Build.VERSION.SDK_INT >= 23) {
			deviceInfo.setmVersion(usbDevice.getVersion());
		} else {
			deviceInfo.setmVersion("");
		}
		// getProductName needs API 21; on older systems the vendor field is left unset.
		if(Build.VERSION.SDK_INT >= 21) {
			deviceInfo.setmDeviceVendor(usbDevice.getProductName());
		}
		deviceInfo.setmVendorId(""+usbDevice.getVendorId());
		deviceInfo.setObject(usbDevice);
		deviceInfo.setmDeviceSN("2222");
		deviceInfo.setmDeviceType(2);
		deviceInfo.setmDeviceIP("127.0.0.1");
		deviceInfo.setmDevicePort(HttpserverInstanse
				.getInstance().getPort());
		if (mStorageDeviceList.size() == 0
				|| !mStorageDeviceList.get(0)
						.getmDeviceName()
						.equals(deviceInfo.getmDeviceName())
				|| !mStorageDeviceList.get(0)
						.getmVersion()
						.equals(deviceInfo.getmVersion())) {
			mStorageDeviceList.clear();
			mStorageDeviceList.add(deviceInfo);
			LogWD.writeMsg(this, Log.INFO, "添加OTG设备并回掉");
			iDeviceListUpdataDelegate.searchDevice2Add(deviceInfo);
		}
	}
	/**
	 * aoa方式访问手机内设备使用
	 * 功能描述
	 * @return UsbAccessory	 */
	private UsbAccessory acceptAOADeviceInfo(UsbManager usbManager) {
		UsbAccessory usbAccessory = null;
		// getAccessoryList returns null when no accessory is attached, which is handled by
		// returning null below.
		UsbAccessory usbAccessories[] = usbManager.getAccessoryList();
		LogWD.writeMsg(this, Log.INFO, "acceptAOADeviceInfo");
		if (null != usbAccessories) {
			for (UsbAccessory accessory : usbAccessories) {
				String manufacturer = accessory.getManufacturer();
				String model = accessory.getModel();
				String version = accessory.getVersion();
				LogWD.writeMsg(this, Log.INFO, "aoa manufacturer: " + manufacturer + " model: " + model + " version: " + version);
				// The first accessory that passes the vendor match wins; the else branch keeps the
				// result null until one does.
				boolean vendorMatch = StorageVendorMatch.vendorMatch(accessory);
				LogWD.writeMsg(this, Log.INFO, "存在符合设备 vendorMatch: " + vendorMatch);
				if (vendorMatch) {
					usbAccessory = accessory;
					break;
				} else {
					usbAccessory = null;
				}
			}
			return usbAccessory;
		} else {
			return null;
		}

	}

	/**
	 * 功能描述:OTG方式
	 * @param usbManager
	 * @return UsbDevice
	 */
	private UsbDevice acceptOTGDeviceInfo(UsbManager usbManager) {
		HashMap<String, UsbDevice> deviceList = usbManager
				.getDeviceList();
		// 遍历设备链表，拿到相对于的usbDevice对象
		Iterator<UsbDevice> iterator = deviceList.values()
				.iterator();
		LogWD.writeMsg(this, Log.INFO, "tryAttcheOTGDeviceHandle:checkInfo() deviceList的数量为: " + deviceList.size());
		UsbDevice usbDevice = null;
		while (iterator.hasNext()) {
			UsbDevice usbDeviceTemp = iterator.next();
			// Before API 21 the product name cannot be read, so this placeholder passes the name
			// checks and only the product id filters.
			String manufacturerName = "error";
			if(Build.VERSION.SDK_INT >= 21) {
				manufacturerName = usbDeviceTemp.getProductName();
			}
			int productId = usbDeviceTemp.getProductId();
			// Skips devices with an empty product name, a name containing Qualcomm, or product id
			// 36940; the first other device is returned.
			if (!TextUtils.isEmpty(manufacturerName)
					&& !manufacturerName.contains("Qualcomm")
					&& productId != 36940) { // 此行为过滤内置设备的方式
				usbDevice = usbDeviceTemp;
				break;
			}

		}
		LogWD.writeMsg(this, Log.INFO, "device: " + usbDevice);
		return usbDevice;
	}
	/**
	 * 功能描述： 注册与OTG相关的广播
	 * @void registerReceiver
	 */
	public void registerReceiver(Context context) {
		// Registration depends on the same switch as unregistration, so the two calls stay paired.
		if(FunctionSwitch.DEVICE_OTG) {
			registerOTGReceiver(context);
		}
	}
	/**
	 * 功能描述： 取消注册OTG时注册的 广播
	 * @void unRegisterReceiver
	 */
	public void unRegisterReceiver(Context context) {
		if(FunctionSwitch.DEVICE_OTG) {
			unRegisterOTGReceiver(context);
		}
	}
	/**
	 * 
	 * 功能描述 注册OTG相关广播
	 * @param context
	 * @void registerOTGReceiver
	 */
	private void registerOTGReceiver(Context context) {
		// One filter covers the permission action as well as device attach and detach.
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		context.registerReceiver(mUsbReceiver, filter);
	}
	/**
	 * 功能描述 注销OTG相关广播
	 * @param context
	 * @void unRegisterOTGReceiver
	 */
	private void unRegisterOTGReceiver(Context context) {
		// mUsbReceiver is final and assigned at construction, so this check always passes and the
		// unregister call always runs.
		if(null != mUsbReceiver) {
			context.unregisterReceiver(mUsbReceiver);
		}
	}
	/**
	 * 监听OTG设备插入和拔出的广播
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		public void onReceive(final Context context, Intent intent) {
			// 处理发现的USB设备
			String action = intent.getAction();
			LogWD.writeMsg(this, Log.INFO, "BroadcastReceiver：监听到的广播action： " + action);
		    // Attach goes through addOTGDevice, so a device already in the list is not reported
		    // twice.
		    if("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
		    	LogWD.writeMsg(this, Log.INFO, "BroadcastReceiver：action :" + action + ",接收到OTG插入的广播");
		    	// Locks the receiver object, so the attach and detach handlers never run at the
		    	// same time.
		    	synchronized (this) {
		            UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		            LogWD.writeMsg(this, Log.INFO, "BroadcastReceiver：device = " + device + ",是否有权限 :" + mUsbManager.hasPermission(device));
		            if (device != null) {
		               mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
		               addOTGDevice(device);
		            }
		        }
		     } else if("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
		    	 synchronized (this) {
		    		 UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		          // On detach the whole list is dropped and reported, whatever device the
		          // broadcast named.
		          if (device != null) { 
		        	  LogWD.writeMsg(this, Log.INFO, "BroadcastReceiver：监听到OTG拔出的广播");
		        	  //设备已拔掉 回掉 否则无操作
		        	  if(mStorageDeviceList.size() != 0) {
		        		  LogWD.writeMsg(this, Log.INFO, "设备已拔掉 回掉");
		        		  List<DeviceInfoBean> remove = new ArrayList<DeviceInfoBean>();
		        		  remove.addAll(mStorageDeviceList);
		        		  mStorageDeviceList.clear();
		        		  iDeviceListUpdataDelegate.searchDevice2Remove(remove);
		        	  }
		        	 
		          }
		         }
		     } 
		    }
	};
	  /**
	   * The native storage manager is started with the caller's context on a background thread so
	   * deviceSearch can return right away.
	   */
	  private void initUstorageManager(final Context context){
		  LogWD.writeMsg(this, Log.INFO, "initUstorageManager()");
	         new Thread(){
	         public void run() {
	           UStorageDeviceCommandAPI.getInstance().initiStorageDeviceManagerDll(context);
	         	 };
	         }.start();
	}
	/**
	 * Only these accessors read and write the flag.
	 */
	public boolean isLoop() {
		return isLoop;
	}

	public void setLoop(boolean loop) {
		this.isLoop = loop;
	}

}
