/*
 * Registers one USB storage device, as an Android accessory (AOA), a host-mode OTG device or a
 * virtual disk, with the UStorageDeviceModule singleton and reports the outcome to an
 * IRegistDeviceDelegate. initStorageFileSystem builds a permission PendingIntent and registers the
 * broadcast receiver for that kind of device. It then initializes at once if permission is held,
 * or else requests permission, and the receiver resumes initialization on worker threads. The
 * event callback passed to the module's init methods, also called directly here, updates shared
 * static card counters and flags in Constants, FunctionSwitch and Constant, and notifies the main
 * frame or the delegate. destroyStorageFileSystem undoes the registration and is also reached from
 * the device-removed event.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;

import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.jnibean.DevTypeInfo;

public class StorageRegistInitHandler 
{
	/**
	 * Used both for the PendingIntent and for the filters of both receivers, so a permission
	 * result for either device kind reaches whichever receiver is registered.
	 */
	public final static String ACTION_AOA_PERMISSION = "com.application.action.USB_PERMISSION";
	private IRegistDeviceDelegate iRegistDeviceDelegate;
	private DeviceInfoBean deviceInfoBean;
	/**
	 * Guards initOTGDeviceHandle against a second run; cleared on init failure and in
	 * destroyStorageFileSystem.
	 */
	private boolean isInit = false;
	// 初始化
	public StorageRegistInitHandler(IRegistDeviceDelegate iRegistDeviceDelegate, DeviceInfoBean deviceInfoBean) {
		super();
		this.iRegistDeviceDelegate = iRegistDeviceDelegate;
		this.deviceInfoBean = deviceInfoBean;
	}

	// 更新初始化对象
	public void resetRegist(IRegistDeviceDelegate iRegistDeviceDelegate, DeviceInfoBean deviceInfoBean) {
		// Replaces only the delegate and bean; registered receivers, isInit and the shared static
		// flags are left as they are.
		this.iRegistDeviceDelegate = iRegistDeviceDelegate;
		this.deviceInfoBean = deviceInfoBean;
	}


	// 存储设备注册并进行存储文件系统初始
	public void initStorageFileSystem(Context context) {
		// Kept so the device-output-end event, which gets no context, can call
		// destroyStorageFileSystem.
		mContext = context;

		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		Context appContext = WDApplication.getInstance().getApplicationContext();
		Intent permissionIntent = new Intent(ACTION_AOA_PERMISSION);
		// Limits delivery of the permission result broadcast to this app's own package.
		permissionIntent.setPackage(appContext.getPackageName());
		// From API 31 an explicit mutability flag is required, and UsbManager must be able to add
		// its permission extras to this intent, hence FLAG_MUTABLE. With the same request code and
		// intent, the system returns the matching existing PendingIntent on repeat calls.
		mPermissionIntent = PendingIntent.getBroadcast(appContext, 0, permissionIntent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

		// 类型解析
		if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_AOA) {
			LogWD.writeMsg(this, 4, "AOA设备初始化");
			registerAOAReceiver(context);
			initAoaStorage(context);
		} else if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_OTG) {
			LogWD.writeMsg(this, 4, "OTG设备初始化");
			registerOTGReceiver(context);
			initOtgStorage(context);
		} else if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_VIRTUAL) {
			LogWD.writeMsg(this, 4, "虚拟盘设备初始化");
			initVirtualDiskDeviceModule(context);
		}
	}

	//----------------------------------注销
	public void destroyStorageFileSystem(Context context) {

		// 类型解析
		if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_AOA) {
			LogWD.writeMsg(this, 4, "AOA设备销毁");
			unRegisterAOAReceiver(context);
		} else if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_OTG) {
			LogWD.writeMsg(this, 4, "OTG设备销毁");
			unRegisterOTGReceiver(context);
		}
		isInit = false;
		Constants.CARD = 0;
		UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
	}

	//----------------------------------绑定设备权限---------------------------------
	private void initOtgStorage(Context context) {
		// For the OTG type the bean's object must be a UsbDevice, or the cast throws
		// ClassCastException.
		UsbDevice mDevice = (UsbDevice) deviceInfoBean.getObject();
		// 已有权限，直接进行设备系统初始化
		if (mUsbManager.hasPermission(mDevice)) {
			LogWD.writeMsg(this, 4, "OTG设备有权限");
			initOTGDeviceHandle(context, mDevice);
			/* 无权限，应用发出进行授权请求*/
		}else {

			LogWD.writeMsg(this, 4, "OTG设备无权限");
			// Blocks the calling thread for three seconds before asking; the answer arrives later
			// as an ACTION_AOA_PERMISSION broadcast to mUsbReceiver.
			SystemClock.sleep(3000);
			mUsbManager.requestPermission(mDevice, mPermissionIntent);
		}		
	}
	//----------------------------------OTG设备初始化--------------------------------
	private void initOTGDeviceHandle(Context context, UsbDevice device) {
		// Returns at once once a call has passed this point and not failed, so a direct call and a
		// later permission broadcast don't initialize the module twice.
		if (isInit) {
			return;
		}
		isInit = true;
		int errCode = 0;
		// OTG设备 初始化并注册ustoragesdk模块
		errCode = UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithOTG(context, device, iFileSystemInitSucc);
		// Zero means success; any other code clears isInit so a later attempt can run, and is
		// forwarded unchanged as the error code.
		if (errCode == 0) {
			LogWD.writeMsg(this, 4, "OTG设备插入,系统初始化成功");
			iRegistDeviceDelegate.succfulStorageInitCallBack();
			// 判断是否是加密盘
			DevTypeInfo devTypeInfo = new DevTypeInfo();
			int code = UStorageDeviceModule.getInstance().
					gStorageCommandHandle.vsGetDevTypeInfo(devTypeInfo);
			LogWD.writeMsg(this, 4, "获取厂商信息code:"+code);
			// A positive ftype marks an encrypted disk: havefinger selects the fingerprint flag
			// plus maxlun as the disk limit, otherwise the encryption flag. CARD_INPUT_END later
			// reads both, and IS_ENCRYPTION_DISK is only ever set true in this class.
			if(code == 0 && devTypeInfo.ftype > 0){
				LogWD.writeMsg(this, 4, "是加密盘 判断是否有指纹" + devTypeInfo.havefinger);
				if(devTypeInfo.havefinger){
					FunctionSwitch.IS_FINGERPRINT_DISK = true;
					FunctionSwitch.MAX_DISK_NUMBER = devTypeInfo.maxlun;
					LogWD.writeMsg(this, 4, "指纹u盘最大支持盘数 : " + devTypeInfo.maxlun);
				}else{
					FunctionSwitch.IS_ENCRYPTION_DISK = true;
					LogWD.writeMsg(this, 4, "加密u盘插入");
				}
			}
		} else {
			LogWD.writeMsg(this, 4, "OTG设备插入,系统初始化失败");
			isInit = false;
			setErrorCallBack(errCode);
		}
	}	
	
	private void registerOTGReceiver(Context context){

		// Unlike the AOA filter, this one also listens for device detach.
		IntentFilter filter = new IntentFilter(ACTION_AOA_PERMISSION);
		filter.addAction(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED);          
		//注册监听自定义广播  
		registerAppReceiver(context, mUsbReceiver, filter);
	}

	private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 a runtime receiver must state whether it is exported; NOT_EXPORTED still
		// gets this app's package-scoped permission broadcast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	
	private void unRegisterOTGReceiver(Context context){
		if (mUsbReceiver != null) {
			context.unregisterReceiver(mUsbReceiver);
		}
	}
	
	/**
	 * Event codes matched against the type argument of fileSystemInitType;
	 * initVirtualDiskDeviceModule passes them as the literals 0, 5 and 1.
	 */
	private static final int USBDEVICE_DEVICE_INPUT = 0;  		// STROAGT_DEVICE
	private static final int USBDEVICE_DEVICE_INPUT_END = 1;  	// STROAGT_DEVICE
	private static final int USBDEVICE_DEVICE_OUTPUT = 2;
	private static final int USBDEVICE_DEVICE_OUTPUT_END = 3;
	private static final int USBDEVICE_CARD_INPUT = 4;
	private static final int USBDEVICE_CARD_INPUT_END = 5;
	private static final int USBDEVICE_CARD_OUTPUT = 6;
	private static final int USBDEVICE_CARD_OUTPUT_END = 7;
	// 存储设备  授权  拔出  广播
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到的广播action： " + action);
			// Permission handling is moved to a new thread so the init work, which can sleep or
			// wait on the module, runs off the thread that delivers broadcasts.
			if (ACTION_AOA_PERMISSION.equals(action)) {

				Thread thread = new Thread() {
					@Override
					public void run() {
						requestPremissionHandler(context, intent);
					}
				};

				thread.start();
			} else if (android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				// Detach is replayed as three events in this order: card-output-end clears card
				// flags (deviceType 0 is passed), device-output hides card status, and
				// device-output-end clears the list and calls destroy, which unregisters this same
				// receiver.
				iFileSystemInitSucc.fileSystemInitType(USBDEVICE_CARD_OUTPUT_END, 0, 0);
				iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT, 0, 0);
				iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT_END, 0, 0);
			}

		}
		/**
		 * 请求授权处理
		 * @param intent
		 */

		private void requestPremissionHandler(Context context, Intent intent) {
			// Null when the extra is absent, which is then reported as error 10.
			UsbDevice mDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {

				if (mUsbManager == null || mDevice == null) {
					setErrorCallBack(10);
				} else {
					LogWD.writeMsg(this, 4, "requestPremissionHandler：OTG授权成功！打开通道，device" + mDevice +
							",是否有权限 :" + mUsbManager.hasPermission(mDevice));
					// A further thread runs initialization; the isInit guard there stops a
					// duplicate run.
					Thread thread = new Thread() {
						@Override
						public void run() {
							initOTGDeviceHandle(context, mDevice);
						}
					};
					thread.start();
				}
			} else {
				LogWD.writeMsg(this, 4, "requestPremissionHandler：OTG授权失败！，device" + mDevice);
				LogWD.writeMsg(this, 4, "OTG设备插入,系统初始化失败");
				setErrorCallBack(10);				
			}
		}
	};

	
	// 系统初始化回调
	private AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = new AOADevicePlugHandle.IFileSystemInitSucc() {
		// type：事件类型  rec:卡号或结果码
		@Override
		public void fileSystemInitType(int type, int rec, int deviceType) {
			LogWD.writeMsg(this, 4, "iFileSystemInitSucc fileSystemInitType() 设备插入,系统初始化 "
					+ "type = " + type + " rec = " + rec +" deviceType: " + deviceType);
			// The meaning of rec depends on type: a card id for the input events, a result or card
			// count for DEVICE_INPUT_END, a card index for CARD_OUTPUT.
			switch (type) {
			case USBDEVICE_DEVICE_INPUT_END:
				setCardShowStatus();
				// Negative results other than -1 are errors. For example, rec = -1 takes the else
				// path and logs the "more than zero cards" message, while rec = 0 sends the
				// no-disk notification.
				if(rec < 0 && rec != -1){
					setErrorCallBack(rec);
				}else{
					if(rec==0){
						LogWD.writeMsg(this, 4, "AOA系统初始化成功,卡数量0");
						MainFrameHandleInstance.getInstance().sendDiskNoneBoradcastNotify();
					}else{
						LogWD.writeMsg(this, 4, "AOA系统初始化成功,卡数量大于0");
					}
				}
				break;
			case USBDEVICE_DEVICE_OUTPUT:
				setCardShowStatus();
				LogWD.writeMsg(this, 4, "线拔出 设备拔盘");
				break;
			case USBDEVICE_DEVICE_OUTPUT_END:
				// Status 2 goes to the delegate before the card list and counters are cleared and
				// the module is destroyed through the stored mContext.
				iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean,
						2);
				//缓存数据销毁
				DeviceListHandleInstance.getInstance().getmStorageDeviceList().clear();
				
				Constants.CARD = 0;
				Constants.CARD0_IS_ONLINE = false;
				Constants.CARD1_IS_ONLINE = false;
				FunctionSwitch.card0IsError = false;
				FunctionSwitch.card1IsError = false;
				destroyStorageFileSystem(mContext);
				
				break;
			case USBDEVICE_DEVICE_INPUT:
			case USBDEVICE_CARD_INPUT:
				// Stored because the following CARD_INPUT_END event carries only a result, not the
				// card id.
				mCardId = rec;
				LogWD.writeMsg(this, 4, "mCardId: " + mCardId);
				// Repeats the encrypted-disk query done after OTG init, here for each card-input
				// event with deviceType 0.
				if(type == USBDEVICE_CARD_INPUT && deviceType == 0){
					DevTypeInfo devTypeInfo = new DevTypeInfo();
					int code = UStorageDeviceModule.getInstance().
							gStorageCommandHandle.vsGetDevTypeInfo(devTypeInfo);
					LogWD.writeMsg(this, 4, "获取厂商信息code:"+code);
					if(code == 0 && devTypeInfo.ftype > 0){
						LogWD.writeMsg(this, 4, "是加密盘 判断是否有指纹");
						if(devTypeInfo.havefinger){
							FunctionSwitch.IS_FINGERPRINT_DISK = true;
							FunctionSwitch.MAX_DISK_NUMBER = devTypeInfo.maxlun;
							LogWD.writeMsg(this, 4, "指纹u盘最大支持盘数 : " + devTypeInfo.maxlun);
						}else{
							FunctionSwitch.IS_ENCRYPTION_DISK = true;
							LogWD.writeMsg(this, 4, "加密u盘插入");
						}
					}
				}
				break;
			case USBDEVICE_CARD_INPUT_END:
				if(deviceType == 0){
					// A fingerprint disk with one LUN or an encrypted disk counts as a single card
					// 0; otherwise the card is counted by mCardId, but only when rec is 0.
					if(!(FunctionSwitch.MAX_DISK_NUMBER == 1 || FunctionSwitch.IS_ENCRYPTION_DISK)){
						if(mCardId == 0 && rec == 0){
							Constants.CARD0_IS_ONLINE = true;
							Constants.CARD ++;
							LogWD.writeMsg(this, 4, "卡一插入");
							MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();

						}else if (mCardId == 1 && rec == 0) {
							Constants.CARD ++;
							Constants.CARD1_IS_ONLINE = true;
							LogWD.writeMsg(this, 4, "卡二插入");
							MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
						}
					}else{
						LogWD.writeMsg(this, 4, "加密单盘设备");
						Constants.CARD0_IS_ONLINE = true;
						Constants.CARD ++;
						MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
					}
				}else if((mCardId == 0 && rec == 0) || deviceType == 0 || deviceType == 2){
					Constants.CARD0_IS_ONLINE = true;
					Constants.CARD ++;
					if(!Constants.CARD1_IS_ONLINE && Constant.EXISTS){
						LogWD.writeMsg(this, 4, "卡一插入 卡二也不在线 无卡进的主页 登录");
						iRegistDeviceDelegate.succfulStorageInitCallBack();
					}else if(Constants.CARD1_IS_ONLINE){
						LogWD.writeMsg(this, 4, "卡一插入 已存在另一卡 通知");
						MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
					}else if(Constant.EXISTS){
						LogWD.writeMsg(this, 4, "主界面已显示 通知");
						MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
					}else{
						LogWD.writeMsg(this, 4, "卡一插入 暂不存在另一卡 登录");
						iRegistDeviceDelegate.succfulStorageInitCallBack();
					}
				}else if(mCardId == 1 && rec == 0){
					Constants.CARD ++;
					Constants.CARD1_IS_ONLINE = true;
					LogWD.writeMsg(this, 4, "卡二插入");
					if(Constants.CARD0_IS_ONLINE){
						LogWD.writeMsg(this, 4, "卡二插入 已存在另一卡 通知");
						MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
					}else if(Constant.EXISTS){
						LogWD.writeMsg(this, 4, "主界面已显示 通知");
						MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
					}else{
						LogWD.writeMsg(this, 4, "卡二插入 暂不存在另一卡 登录");
						iRegistDeviceDelegate.succfulStorageInitCallBack();
					}
				}else if(rec == -110002){
					//STORAGE_CARD_CAN_NOT_TO_READ
					LogWD.writeMsg(this, 4, "有磁盘不可读");
					// The per-card error flag ensures a repeated unreadable-disk event for the
					// same card marks it online and increments CARD only once.
					if(mCardId==0){
						if(!FunctionSwitch.card0IsError){
							FunctionSwitch.card0IsError = true;
							Constants.CARD0_IS_ONLINE = true;
							Constants.CARD ++;
						}
					}else if(mCardId==1){
						if(!FunctionSwitch.card1IsError){
							FunctionSwitch.card1IsError = true;
							Constants.CARD1_IS_ONLINE = true;
							Constants.CARD ++;
						}
					}
					if(!Constant.EXISTS){
						iRegistDeviceDelegate.succfulStorageInitCallBack();
					}else{
						MainFrameHandleInstance.getInstance().sendDiskErrorNotify();
						MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
					}
				}
				
				break;
			case USBDEVICE_CARD_OUTPUT:
				LogWD.writeMsg(this, 4, "卡拔出");
				
				// Here rec is the card index; CARD is decremented only for a card marked online
				// and never drops below zero.
				if(rec == 0){
					if(Constants.CARD0_IS_ONLINE){
						if(Constants.CARD>0){
							Constants.CARD --;
						}
					}
					Constants.CARD0_IS_ONLINE = false;
					FunctionSwitch.card0IsError = false;
					LogWD.writeMsg(this, 4, "卡一拔出");
				}else if(rec == 1){
					if(Constants.CARD1_IS_ONLINE){
						if(Constants.CARD>0){
							Constants.CARD --;
						}
					}
					LogWD.writeMsg(this, 4, "卡二拔出");
					Constants.CARD1_IS_ONLINE = false;
					FunctionSwitch.card1IsError = false;
				}
				
				
				// With no card left online the device is reported with status 2; otherwise only a
				// pull-out notification is sent.
				if (!Constants.CARD0_IS_ONLINE && !Constants.CARD1_IS_ONLINE) {
					LogWD.writeMsg(this, 4, "无卡掉线");
					//缓存数据销毁
					DeviceListHandleInstance.getInstance().getmStorageDeviceList().clear();
					iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean,
							2);
					
				}else{
					LogWD.writeMsg(this, 4, "拔卡还存在其他卡");
					MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();
				}
				
				break;
			case USBDEVICE_CARD_OUTPUT_END:
				// Only deviceType 0 clears these flags; CARD itself is reset in
				// destroyStorageFileSystem.
				if(deviceType == 0){
					Constants.CARD0_IS_ONLINE = false;
					Constants.CARD1_IS_ONLINE = false;
					FunctionSwitch.card0IsError = false;
					FunctionSwitch.card1IsError = false;
				}
				break;
			default:
				break;
			}
		}
	};
	private PendingIntent mPermissionIntent;
	private UsbManager mUsbManager;
	/**
	 * Defaults to 0 until a DEVICE_INPUT or CARD_INPUT event sets it.
	 */
	private int mCardId;
	private Context mContext;

	//----------------------------------AOA设备初始化--------------------------------
	private void initAoaStorage(Context context) {
		// For the AOA type the bean's object must be a UsbAccessory.
		UsbAccessory mAccessory = (UsbAccessory) deviceInfoBean.getObject();
		// 已有权限，直接进行设备系统初始化
		if (mUsbManager.hasPermission(mAccessory))  {
			LogWD.writeMsg(this, 4, "AOA设备有权限");
			initAOADeviceHandle(context, mAccessory);	
			/* 无权限，应用发出进行授权请求*/
		} else {
			LogWD.writeMsg(this, 4, "AOA设备无权限");
			// The result reaches mAOAReceiver; unlike the OTG path there is no delay first.
			mUsbManager.requestPermission(mAccessory, mPermissionIntent);
		}				
	}

	//----------------------------------AOA设备初始化--------------------------------
	private void initAOADeviceHandle(Context context, UsbAccessory device) {
		
		LogWD.writeMsg(this, 4,	"AOA设备插入,系统初始化---");
		SpUtils spUtils = new SpUtils(context);
		// The saved file-system choice, or the default, is put on the module's static field before
		// the init call.
		int fstype = spUtils.getInt(Constant.SAVW_FILE_SYSTEM, FunctionSwitch.DEFAYLT_FILESYSTEM);
		UStorageDeviceModule.fstype_switch = fstype;
		// Clears a fingerprint flag that an earlier OTG session may have set.
		FunctionSwitch.IS_FINGERPRINT_DISK = false;
		Constants.loginDeviceType = Constants.LoginDdevice.USTORAGE_AOADEVICE;
		int code = UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithAOA(context, device , iFileSystemInitSucc);
		// Only -100 is reported as an error here; other return values produce no callback from
		// this method.
		if(code == -100){
			setErrorCallBack(code);
		}
	}
	
	private void setCardShowStatus(){
		// Hides card status and a new thread restores it after 2 s; overlapping calls each start a
		// timer, so the first timer to end sets it true again.
		Constant.SHOW_CARD_STATUS = false;
		LogWD.writeMsg(this, 4, "卡显示状态 false");
		Thread thread = new Thread(){
			public void run() {
				SystemClock.sleep(2000);
				Constant.SHOW_CARD_STATUS = true;
				LogWD.writeMsg(this, 4, "卡显示状态 true");
			};
		};					
		thread.start();
	}
	
	//AOA授权并、AOA设备广播注册
	private void registerAOAReceiver(Context context){
		// Listens only for the permission action, with no detach action unlike the OTG filter.
		IntentFilter filter = new IntentFilter(ACTION_AOA_PERMISSION);
		//注册监听自定义广播  
		registerAppReceiver(context, mAOAReceiver, filter);	
	}
	//AOA设备广播注销
	private void unRegisterAOAReceiver(Context context){
		if (mAOAReceiver != null) {
			context.unregisterReceiver(mAOAReceiver);
			LogWD.writeMsg(this, 4, "unRegisterAOAReceiver： " + this);
		}
	}
	
	// 虚拟盘系统初始化
	public void initVirtualDiskDeviceModule(Context context){
		// Blocks the caller for about 2 s in all. Trace: event 0 sets mCardId to 0. After init,
		// event 5 with rec 0 and deviceType 2 marks card 0 online, increments CARD and calls the
		// success callback or notifies. Event 1 with rec 2 hides card status and raises no error.
		SystemClock.sleep(1500);
		SpUtils spUtils = new SpUtils(context);
		int fstype = spUtils.getInt(Constant.SAVW_FILE_SYSTEM, FunctionSwitch.DEFAYLT_FILESYSTEM);
		UStorageDeviceModule.fstype_switch = fstype;
		iFileSystemInitSucc.fileSystemInitType(0,0,2);
		UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
		SystemClock.sleep(500);
		iFileSystemInitSucc.fileSystemInitType(5,0,2);
		iFileSystemInitSucc.fileSystemInitType(1,2,2);
		LogWD.writeMsg(this, 4, "OTG设备插入,系统初始化成功");
	}
	
	private BroadcastReceiver mAOAReceiver = new BroadcastReceiver() {
		
		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到的广播action： " + action);
			LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到的广播action： " + String.valueOf(this));
			
			if (ACTION_AOA_PERMISSION.equals(action)) {
				LogWD.writeMsg(this, 4, "requestPremissionHandler "); 
				Thread thread = new Thread() {
					@Override
					public void run() {
						requestPremissionHandler(context, intent);
					}
				};
				thread.start();
			}
		}
		
		/**
		 * 请求授权处理
		 * @param intent
		 */
		private void requestPremissionHandler(Context context, Intent intent) {
			UsbAccessory accessory = null;
			try {
				// Any exception from the lookup or cast is printed and swallowed; a null result
				// then falls back to the accessory held in deviceInfoBean.
				accessory = (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (accessory == null) {
				accessory = (UsbAccessory) deviceInfoBean.getObject();
			}
			LogWD.writeMsg(this, 4, "accessory: " + accessory);
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
				
				if (mUsbManager == null || accessory == null) {
					/*
					 *   开放通道失败错误
					 */
					setErrorCallBack(10);
				} else {
					LogWD.writeMsg(this, 4, "requestPremissionHandler：AOA授权成功！打开通道，accessory" + accessory+
							",是否有权限 :" + mUsbManager.hasPermission(accessory));
					// Copied to an effectively final local so the anonymous thread can capture it.
					UsbAccessory finalAccessory = accessory;
					Thread thread = new Thread() {
						@Override
						public void run() {
							initAOADeviceHandle(context, finalAccessory);
						}
					};
					thread.start();
				}
			} else {
				LogWD.writeMsg(this, 4, "requestPremissionHandler：AOA授权失败！，accessory" + accessory);
				setErrorCallBack(10);
			}
		}
	};
	
	/**
	 * setErrorCallBack 状态码回调错误提示
	 * @param errcode	错误码
	 */
	private void setErrorCallBack(int errcode) {
		// 注册错误
		ErrorInfo errorInfo = new ErrorInfo();
		// Every storage error from this class uses mode type 1. The code passes through unchanged:
		// 10 for permission failures, -100 from AOA init, or the module's own code or event
		// result.
		errorInfo.setMODE_TYPE(1);
		errorInfo.setERRCODE(errcode);
		LogWD.writeMsg(this, 4, "storage初始化失败 " + errorInfo.toString());
		iRegistDeviceDelegate.errorCallBack(errorInfo);
	}
}
