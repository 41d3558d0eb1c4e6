/*
 * Coordinates device discovery and login as one shared singleton. It starts and stops the search
 * in DeviceListHandleInstance, receives that search's add, remove and online-status callbacks, and
 * drives a RegistDeviceHandler whose success or error callbacks come back here. Each callback that
 * may pick a device spawns a worker thread that holds the static lock for its whole run, so
 * selection and login starts run one after another. A candidate comes from the storage list first,
 * then wifi, then remote. Results are broadcast through MainFrameHandleInstance, and mIsOnline
 * records whether the last attempt succeeded.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.IDeviceListUpdataDelegate;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.IDeviceRegistResultDelegate;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.RegistDeviceHandler;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SearchAndRegistHandlerInstance implements
		IDeviceListUpdataDelegate, IDeviceRegistResultDelegate {
	private static SearchAndRegistHandlerInstance instance = null;

	/**
	 * The same lock guards singleton creation and serializes every worker thread in this class,
	 * including the one-second wait in autoRegisterDeviceHandle, so while one worker holds it the
	 * others and a first getInstance call wait.
	 */
	private static Lock reentantLock = new ReentrantLock();

	private Context mContext;
	/**
	 * Set true by startSearhDeviceList and never reset in this class; callers read it through
	 * ismSearchRestart.
	 */
	private boolean mSearchRestart;

	/**
	 * Device and user of the current or latest login attempt, replaced by each startRgistLogin
	 * overload. The removal, priority and success paths read it and assume it is non-null once
	 * mIsOnline is true.
	 */
	private RegistUserDeviceInfo mRegistUserDeviceInfo;

	/**
	 * Snapshot filled in sendRegistSuccfulNotice; getmRegistUserDeviceInfo returns it whenever the
	 * live info or its device bean is null.
	 */
	private RegistUserDeviceInfo mTempRegistUserDeviceInfo = new RegistUserDeviceInfo();

	/**
	 * True only from deviceRegistSuccful until the next sendOffLineNotice or setmIsOnline(false);
	 * it decides whether a newly found device is logged in directly or compared with the current
	 * one.
	 */
	private boolean mIsOnline;
	

	/**
	 * Created on the first login and reused afterwards through resetRegistInfo, so every attempt
	 * reports back to this same instance.
	 */
	private RegistDeviceHandler mRegistDeviceHandler;

	/**
	 * Milliseconds the auto-register worker sleeps while holding the lock, so the search lists can
	 * fill before they are read.
	 */
	private long SLEEP_TIME = 1000L;

	/**
	 * Static and replaced on each startRgistLogin call; the result callbacks release it and set it
	 * to null, and their null checks mean only the first callback after an attempt releases it.
	 */
	private static Semaphore semaphore;

	/**
	 * Double-checked creation: the unlocked null test skips the lock after the first call, and the
	 * second test inside the lock keeps two first callers from each building an instance.
	 */
	public static SearchAndRegistHandlerInstance getInstance() {
		if (instance == null) {
			try {
				reentantLock.lock();
				if (instance == null) {
					instance = new SearchAndRegistHandlerInstance();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return instance;
	}

	/**
	 * 开启搜索线程，注册广播
	 */
	public void startSearhDeviceList(Context context) {
		// Set before the search starts on the next lines, because callbacks from that search lead
		// to login calls that hand mContext to RegistDeviceHandler.
		mContext = context;
		mSearchRestart = true;
		LogWD.writeMsg(this, Log.INFO, "开始搜索设备");
		// This instance is passed as the delegate, so added, removed and status-change events
		// arrive in the callback methods below.
		DeviceListHandleInstance.getInstance().sartDeviceSearch(this, context);
		DeviceListHandleInstance.getInstance().registerReceiver(context);
	}

	/**
	 * 重新启动搜索线程
	 *
	 * @param context
	 */
	public void startSearhDeviceListAgin(Context context) {
		// Only the context is refreshed here; mSearchRestart keeps its value.
		mContext = context;
		LogWD.writeMsg(this, Log.INFO, "开始搜索设备");
		DeviceListHandleInstance.getInstance().sartDeviceSearchAgin(this, context);

	}
	/**
	 * 关闭搜索线程，注销广播
	 */
	public void stopSearhDeviceList(Context context) {
		LogWD.writeMsg(this, Log.INFO, "停止搜索设备并释放资源");
		// The receiver is unregistered before the search list is destroyed; login state such as
		// mIsOnline and mRegistDeviceHandler is left untouched.
		DeviceListHandleInstance.getInstance().unRegisterReceiver(context);
		DeviceListHandleInstance.getInstance().destroyDeviceSearchList();
	}

	/**
	 * 根据数据库来判断是否可以进行自动注册预操作
	 */
	public void autoRegisterDeviceHandle() {
		// Runs off the caller's thread because it sleeps and may start a login; the body holds the
		// static lock, so it cannot interleave with the add, remove or status workers.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					LogWD.writeMsg(this, Log.INFO, "加锁");
					reentantLock.lock();
					LogWD.writeMsg(this, Log.INFO, "延时1S");
					SystemClock.sleep(SLEEP_TIME);
						/*
						 * 等待设备列表刷新
						 */
					LogWD.writeMsg(this, Log.INFO, "已搜索到设备 " +
							"查找符合设备");
					// With a null argument, selection falls back to the first entry of a wifi or
					// remote list that has several devices.
					DeviceInfoBean deviceInfoBean = checkConformDeviceInfo(null);
					if (deviceInfoBean != null) {
						LogWD.writeMsg(this, Log.INFO, "登录");
						startRgistLogin(deviceInfoBean);
					} else {
						LogWD.writeMsg(this, Log.INFO,
								"未搜索到设备 " +
										"取数据库数据");
						// Fallback when no searched device qualifies: the last stored registration
						// is used as it is, without the credential matching of startRgistLogin and
						// without creating the semaphore.
						RegistUserDeviceInfo registUserDeviceInfo = DataBaseManager
								.getInstance().getmRegistUserDataBaseManager()
								.acceptRegisterInfo2LastTime();

						if (registUserDeviceInfo != null) {
							LogWD.writeMsg(this, Log.INFO, "有上次登录信息 "
									+ "尝试登录");
							mRegistUserDeviceInfo = registUserDeviceInfo;

							// 复用已有的注册处理器
							if (mRegistDeviceHandler != null) {
								mRegistDeviceHandler.resetRegistInfo(
										registUserDeviceInfo,
										SearchAndRegistHandlerInstance.this);
							} else {
								mRegistDeviceHandler = new RegistDeviceHandler(
										registUserDeviceInfo,
										SearchAndRegistHandlerInstance.this);
							}
							mRegistDeviceHandler
									.beginRegistDeviceHandle(mContext);
						}
					}
				} finally {
					LogWD.writeMsg(this, Log.INFO, "释放锁");
					// Unlocking in finally means an exception from selection or login does not
					// leave later workers and a first getInstance call blocked.
					reentantLock.unlock();
				}
			}
		};
		thread.start();

	}

	/**
	 * 发送设备离线广播信号
	 */
	public void sendOffLineNotice() {
		// Cleared before broadcasting, so listeners reacting to the offline broadcast already see
		// ismIsOnline return false.
		mIsOnline = false;
		LogWD.writeMsg(this, Log.INFO, "更改标志位");
		MainFrameHandleInstance.getInstance()
				.sendDeviceOfflineBoradcastNotify();
	}

	/**
	 * 通知被询问是否切换设备
	 */
	public void sendAskedToSwitchNotice() {
		MainFrameHandleInstance.getInstance()
				.sendAsedSwitchDeviceChangeNotify();
	}

	/**
	 * 发送注册错误广播
	 * @param errorInfo
	 */
	public void sendRegistErrorNotice(ErrorInfo errorInfo) {
		
		MainFrameHandleInstance.getInstance()
				.sendRegistErrorBoradcastNotify(errorInfo);
	}

	/**
	 * 发送注册成功广播
	 */
	public void sendRegistSuccfulNotice() {
		MainFrameHandleInstance.getInstance()
		.sendRegistSuccfulBoradcastNotify();

		//更新function
		DeviceInfoBean registDeviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();

		// Global current-device type and serial are updated after the success broadcast has been
		// sent.
		FunctionSwitch.CURRENT_DEVICE_TYPE = registDeviceInfoBean.getmDeviceType();
		FunctionSwitch.CURRENT_DEVICE_SN = registDeviceInfoBean.getmDeviceSN();

		MainFrameHandleInstance.getInstance().vsInitSleep();
		// A new bean gets the type, serial, name, storage type, IP and port copied over, so
		// replacing mRegistUserDeviceInfo later does not change this snapshot's device; the user
		// info is taken as getUserInfo returns it.
		DeviceInfoBean deviceInfo=new DeviceInfoBean();
		deviceInfo.setmDeviceType(registDeviceInfoBean.getmDeviceType());
		deviceInfo.setmDeviceSN(registDeviceInfoBean.getmDeviceSN());
		deviceInfo.setmDeviceName(registDeviceInfoBean.getmDeviceName());
		deviceInfo.setmStorageType(registDeviceInfoBean.getmStorageType());
		deviceInfo.setmDeviceIP(registDeviceInfoBean.getmDeviceIP());
		deviceInfo.setmDevicePort(registDeviceInfoBean.getmDevicePort());
		mTempRegistUserDeviceInfo.setDeviceInfoBean(deviceInfo);
		mTempRegistUserDeviceInfo.setUserInfo(mRegistUserDeviceInfo.getUserInfo());
	}
	
	public void sendFindDeviceNotice(){
		MainFrameHandleInstance.getInstance()
		.sendFindDeivceBoradcastNotify();
	}

	/**
	 * 注销当前设备
	 */
	public void unRegistDeviceHandler() {
		// Does nothing when no login has been attempted, and leaves mIsOnline unchanged; the
		// remove and status handlers call sendOffLineNotice first, while
		// checkConsistentAndPriority does not.
		if (mRegistDeviceHandler != null) {
			// 销毁所有注册
			mRegistDeviceHandler.unRegistDeviceHandler(mContext);

			// 在数据库中删除
			if (mRegistUserDeviceInfo != null) {
				// The stored row is deleted by user info id, and only when a handler exists, so a
				// stored registration is kept if no login ran in this process.
				DataBaseManager
						.getInstance()
						.getmRegistUserDataBaseManager()
						.deleteDevUserInfoFromUserId(
								mRegistUserDeviceInfo.getUserInfoId());
			}
		}
	}

	/**
	 * 回调实现
	 */
	@Override
	public void searchDevice2Add(final DeviceInfoBean tempDeviceInfoBean) {
		// Only logging runs on the search callback's thread; the device decision is handed to a
		// worker thread in receiveDeviceAddHandler.
		LogWD.writeMsg(this, Log.INFO, "发现新设备 " + tempDeviceInfoBean.toString());
		// 在新线程中处理新增设备
		receiveDeviceAddHandler(tempDeviceInfoBean);
	}

	/**
	 * 回调实现
	 */
	@Override
	public void searchDevice2Remove(List<DeviceInfoBean> removeList) {
		LogWD.writeMsg(this, Log.INFO, "有设备移除 " + removeList.size());
		receiveDeviceRemoveHandler(removeList);
	}

	/**
	 * 连接注册成功回调
	 */
	@Override
	public void deviceRegistSuccful() {
		// mIsOnline is set before the success notice, so anything reading it during
		// sendRegistSuccfulNotice sees the device as online.
		LogWD.writeMsg(this, Log.INFO, "设备注册成功");
		mIsOnline = true;
		sendRegistSuccfulNotice();
		LogWD.writeMsg(this, Log.INFO, "释放信号量");
		if (semaphore != null) {
			semaphore.release();
			semaphore = null;
		}
	}
	/**
	 * 连接注册失败回调
	 */
	@Override
	public void deviceRegistError(ErrorInfo errorInfo) {
		// The error path leaves mIsOnline unchanged; it reports the error and releases the
		// semaphore in the same way as the success path.
		LogWD.writeMsg(this, Log.INFO, "注册登录失败 " + errorInfo.toString());
		sendRegistErrorNotice(errorInfo);
		LogWD.writeMsg(this, Log.INFO, "释放信号量");
		if (semaphore != null) {
			semaphore.release();
			semaphore = null;
		}
	}

	/**
	 * OTG 识别到设备
	 */
	@Override
	public void otgDeviceRegist() {
		MainFrameHandleInstance.getInstance().sendOtgPromptBoradcastNotify();
	}

	/**
	 * 设备在线状态变化回调
	 */
	@Override
	public void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean,
			int onlineStatus) {
		LogWD.writeMsg(this, Log.INFO, "设备掉线");
		// Every status value is forwarded; only the value 2 triggers any work in the handler.
		receiveDeviceOnlineStatusChangeHandler(deviceInfoBean, onlineStatus);
	}
	
	/**
	 * OTG 设备注册登录
	 */
	public void deviceRegistSuccfulIsOtg(){
		
		// start regist handler
		if (mRegistDeviceHandler != null) {
			// Uses whatever mRegistUserDeviceInfo holds, set by setmRegistUserDeviceInfo or an
			// earlier login; no device selection happens here, and the OTG start of the
			// registration handler is used.
			mRegistDeviceHandler.resetRegistInfo(
					mRegistUserDeviceInfo, this);
		} else {
			mRegistDeviceHandler = new RegistDeviceHandler(
					mRegistUserDeviceInfo, this);
		}
		
		mRegistDeviceHandler.otgBeginRegistDeviceHandle(mContext);
	}

	/**
	 * 业务逻辑分析处理；与界面无关
	 * 
	 * @param tempDeviceInfoBean
	 */
	private void receiveDeviceAddHandler(final DeviceInfoBean tempDeviceInfoBean) {
		// The worker holds the lock across selection and any login start, so two devices found in
		// quick succession are handled one after the other.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					LogWD.writeMsg(this, Log.INFO, "加锁");
					reentantLock.lock();
					LogWD.writeMsg(this, Log.INFO, "查找符合设备");
					// The new device is passed so that, in a wifi or remote list with several
					// devices, it can win over the list head by device type; a storage device in
					// the list still takes precedence.
					DeviceInfoBean deviceInfoBean = checkConformDeviceInfo(tempDeviceInfoBean);
					// 根据返回的bean来做处理
					if (deviceInfoBean != null) {
						// 处理新设备注册
						LogWD.writeMsg
								(this, Log.INFO, "查找到符合设备" + " " +
										"是否已登录");
						// When already logged in, the selected device is only compared with the
						// current one; otherwise a login starts at once.
						if (mIsOnline) {
							LogWD.writeMsg(this, Log.INFO, "有新增设备 进行比较处理");
							checkConsistentAndPriority(deviceInfoBean);
						} else {
							startRgistLogin(deviceInfoBean);
						}
					} else {
						LogWD.writeMsg(this, Log.INFO, "没有搜索到设备");
					}
				} finally {
					LogWD.writeMsg(this, Log.INFO, "释放锁");
					reentantLock.unlock();
				}
			};
		};
		thread.start();
	}

	/**
	 * 移除设备业务逻辑处理；与界面无关
	 * 
	 * @param removeList
	 */
	private void receiveDeviceRemoveHandler(final List<DeviceInfoBean> removeList) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					LogWD.writeMsg(this, Log.INFO, "加锁");
					reentantLock.lock();
					// 是否已经登录
					LogWD.writeMsg(this, Log.INFO, "有设备移除 检查是否已登录");
					// Nothing happens while offline, so removals seen before a successful login
					// are ignored.
					if (mIsOnline) {
						DeviceInfoBean deviceInfo = mRegistUserDeviceInfo
								.getDeviceInfoBean();
						LogWD.writeMsg(this, Log.INFO, "已登录 检查当前登录设备是否在移除设备列表中 "
								+ deviceInfo.toString());
						for (DeviceInfoBean deviceInfoBean : removeList) {
							LogWD.writeMsg(this, Log.INFO, "移除设备信息 "
									+ deviceInfoBean.toString());
							// A match needs both serial and name to equal those of the logged-in
							// device, while checkConsistentAndPriority treats either one as the
							// same device.
							if (deviceInfoBean.getmDeviceSN().equals(
									deviceInfo.getmDeviceSN())
									&& deviceInfoBean.getmDeviceName().equals(
											deviceInfo.getmDeviceName())) {
								LogWD.writeMsg(this, Log.INFO,
										"当前登录设备在移除列表中 准备注销");
								// 过滤完后，发送离线信号
								sendOffLineNotice();

								// 注销当前设备
								unRegistDeviceHandler();
							}
						}
					}
				} finally {
					LogWD.writeMsg(this, Log.INFO, "释放锁");
					reentantLock.unlock();
				}
			};
		};
		thread.start();
	}

	/**
	 * 业务逻辑分析处理；与界面无关
	 * 
	 * @param tempDeviceInfoBean
	 * @param onlineStatus
	 */
	private void receiveDeviceOnlineStatusChangeHandler(
			final DeviceInfoBean tempDeviceInfoBean, int onlineStatus) {
		LogWD.writeMsg(this, Log.INFO, "有在线状态发生变化 deviceInfoBean： "
				+ tempDeviceInfoBean + "--onlineStatus: " + onlineStatus);
		// Every other status value is only logged.
		if (onlineStatus == 2) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						LogWD.writeMsg(this, Log.INFO, "加锁");
						reentantLock.lock();

						// 设备掉线
						// 先发送通知
						sendOffLineNotice();

						// 销毁所有注册
						unRegistDeviceHandler();

						LogWD.writeMsg(this, Log.INFO, "查找符合设备");
						// 检查剩余设备列表中是否有符合的
						DeviceInfoBean deviceInfoBean = checkConformDeviceInfo(null);
						// 掉线设备本身仍在列表中时 优先选列表中的另一台
						if (deviceInfoBean != null && tempDeviceInfoBean != null
								&& deviceInfoBean.getmDeviceSN().equals(tempDeviceInfoBean.getmDeviceSN())) {
							// If selection picked the dropped device again, the first device with
							// another serial is taken: from the remote list when the dropped
							// device's type is 0, otherwise from the wifi list. Example: dropped
							// serial A of type 0 and remote list [A, B] gives B. With no other
							// serial, A is kept.
							List<DeviceInfoBean> list = tempDeviceInfoBean.getmDeviceType() == 0
									? DeviceListHandleInstance.getInstance().getmRemoteDeviceList()
									: DeviceListHandleInstance.getInstance().getmWifiDeviceList();
							for (DeviceInfoBean other : list) {
								if (!other.getmDeviceSN().equals(tempDeviceInfoBean.getmDeviceSN())) {
									deviceInfoBean = other;
									break;
								}
							}
						}

						// 根据返回的bean来做处理
						if (deviceInfoBean != null) {
							LogWD.writeMsg(this, Log.INFO, "准备登录");
							startRgistLogin(deviceInfoBean);
						} else {
							LogWD.writeMsg(this, Log.INFO, "没有搜索到设备");
						}
					} finally {
						LogWD.writeMsg(this, Log.INFO, "释放锁");
						reentantLock.unlock();
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * 查找符合条件的设备
	 * 
	 * @param tempDeviceInfoBean
	 * @return
	 */
	private DeviceInfoBean checkConformDeviceInfo(
			DeviceInfoBean tempDeviceInfoBean) {
		DeviceInfoBean deviceInfoBean = null;

		LogWD.writeMsg(this, Log.INFO, "查询设备列表");
		try {

			// Any exception from the list queries is printed and swallowed, so the method returns
			// null or whatever was chosen before the exception.
			int size = DeviceListHandleInstance.getInstance()
					.getAllSearchDeviceSize();
			// 有无可用设备
			if (size >= 1) {
				LogWD.writeMsg(this, Log.INFO, "有无storage设备");
				// 是否含有Storage设备
				if (DeviceListHandleInstance.getInstance()
						.getmStorageDeviceList().size() >= 1) {
					LogWD.writeMsg(this, Log.INFO, "Storage设备只会存在一个，无需多重判断");
					deviceInfoBean = DeviceListHandleInstance.getInstance()
							.getmStorageDeviceList().get(0);
				} else if (DeviceListHandleInstance.getInstance()
						.getmWifiDeviceList().size() >= 1) {
					LogWD.writeMsg(this, Log.INFO, "wifi");
					List<DeviceInfoBean> wifiDeviceList = DeviceListHandleInstance
							.getInstance().getmWifiDeviceList();
					deviceInfoBean = getDeviceInfoBean2HasDataBaseCatch(
							wifiDeviceList, tempDeviceInfoBean);
				} else if (DeviceListHandleInstance.getInstance()
						.getmRemoteDeviceList().size() >= 1) {
					LogWD.writeMsg(this, Log.INFO, "remote");
					List<DeviceInfoBean> wifiDeviceList = DeviceListHandleInstance
							.getInstance().getmRemoteDeviceList();
					deviceInfoBean = getDeviceInfoBean2HasDataBaseCatch(
							wifiDeviceList, tempDeviceInfoBean);
				}
			} else {
				deviceInfoBean = null;
				LogWD.writeMsg(this, Log.INFO, "没有搜索到设备 注销");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfoBean;
	}

	/**
	 * 获取需要登录的设备
	 * @param wifiDeviceList
	 * @param tempDeviceInfoBean
	 * @return
	 */
	private DeviceInfoBean getDeviceInfoBean2HasDataBaseCatch(
			List<DeviceInfoBean> wifiDeviceList,
			DeviceInfoBean tempDeviceInfoBean) {
		DeviceInfoBean deviceInfoBean;
		// 如果只有一个设备，直接返回该设备
		if (wifiDeviceList.size() == 1) {
			deviceInfoBean = wifiDeviceList.get(0);
		} else {
			if (tempDeviceInfoBean == null) {
				// 如果有多个，且第一个参数为空，则返回列表第一个
				LogWD.writeMsg(this, Log.INFO, "带参deviceInfoBean是为空");
				deviceInfoBean = wifiDeviceList.get(0);
			} else {
				LogWD.writeMsg(this, Log.INFO, "带参deviceInfoBean是不为空");
				// Compares device type numbers with the list head: a passed type of 2 against a
				// head type of 1 returns the passed device, and 1 against 2 returns the head;
				// equal types favor the passed device, which need not be in this list.
				if (tempDeviceInfoBean.getmDeviceType() >= wifiDeviceList.get(0)
						.getmDeviceType()) {
					LogWD.writeMsg(this, Log.INFO, "返回带参设备");
					deviceInfoBean = tempDeviceInfoBean;
				} else {
					LogWD.writeMsg(this, Log.INFO, "返回列表第一个设备");
					deviceInfoBean = wifiDeviceList.get(0);
				}
			}
		}
		return deviceInfoBean;
	}

	/**
	 * 比较新发现设备与当前登录设备的优先级
	 * 
	 * @param deviceInfoBean
	 */
	private void checkConsistentAndPriority(final DeviceInfoBean deviceInfoBean) {
		// 检测是否为同一台设备
		DeviceInfoBean deviceInfo = mRegistUserDeviceInfo.getDeviceInfoBean();
		LogWD.writeMsg(this, Log.INFO, "当前登录设备信息 " + deviceInfo.toString());
		// An equal serial or an equal name counts as the same device, and nothing is done.
		if (deviceInfoBean.getmDeviceSN().equals(deviceInfo.getmDeviceSN())
				|| deviceInfoBean.getmDeviceName().equals(
						deviceInfo.getmDeviceName())) {
			// 同一台设备，不处理
		} else {
			// 判断优先级高低
			if (deviceInfo.getmDeviceType() < deviceInfoBean.getmDeviceType()) {
				LogWD.writeMsg(this, Log.INFO, "登录设备优先级低");
				// 登录中设备优先级低，直接销毁
				unRegistDeviceHandler();
			} else if (deviceInfo.getmDeviceType() == deviceInfoBean
					.getmDeviceType()) {
				LogWD.writeMsg(this, Log.INFO, "登录设备与发现设备优先级一致");
				// 平级设备，询问是否切换
				sendAskedToSwitchNotice();
			} else {
				LogWD.writeMsg(this, Log.INFO, "登录设备优先级高");
				// 登录中设备优先级较高
			}
		}
	}

	/**
	 * 业务逻辑处理
	 */
	private void startRgistLogin(DeviceInfoBean deviceInfoBean) {
		try {
			sendFindDeviceNotice();
			// 信号量在注册结果回调中释放
			semaphore = new Semaphore(1);
			semaphore.acquire();

			LogWD.writeMsg(this, Log.INFO, "有新增设备 当前未登录");
			UserInfo userInfo = new UserInfo();
			userInfo.setRemberPwd(true);
			RegistUserDeviceInfo registUserDeviceInfo = DataBaseManager
					.getInstance().getmRegistUserDataBaseManager()
					.acceptRegisterInfo2LastTime();
			// Stored credentials are reused only when the last registration has both beans and its
			// device SSID and serial both equal those of the chosen device; otherwise the fixed
			// user name and password set below are used.
			if (registUserDeviceInfo != null
					&& registUserDeviceInfo.getDeviceInfoBean() != null
					&& registUserDeviceInfo.getUserInfo() != null
					&& registUserDeviceInfo.getDeviceInfoBean().getmDeviceSSID()
							.equals(deviceInfoBean.getmDeviceSSID())
					&& registUserDeviceInfo.getDeviceInfoBean().getmDeviceSN()
							.equals(deviceInfoBean.getmDeviceSN())) {
				userInfo.setUserPwd(registUserDeviceInfo.getUserInfo()
						.getUserPwd());
				userInfo.setUserName(registUserDeviceInfo.getUserInfo()
						.getUserName());
			} else {
				userInfo.setUserPwd("");
				userInfo.setUserName("admin");
			}
			userInfo.setDeviceSn(deviceInfoBean.getmDeviceSN());

			// A new info object replaces the field, so the success path and removal checks refer
			// to the device chosen here.
			mRegistUserDeviceInfo = new RegistUserDeviceInfo();
			mRegistUserDeviceInfo.setDeviceInfoBean(deviceInfoBean);
			mRegistUserDeviceInfo.setUserInfo(userInfo);
			// 复用已有的注册处理器
			if (mRegistDeviceHandler != null) {
				mRegistDeviceHandler.resetRegistInfo(mRegistUserDeviceInfo,
						this);
			} else {
				mRegistDeviceHandler = new RegistDeviceHandler(
						mRegistUserDeviceInfo, this);
			}
			mRegistDeviceHandler.beginRegistDeviceHandle(mContext);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用指定用户信息登录设备
	 * @param deviceInfoBean
	 * @param userInfo
	 */
	public void startRgistLogin(DeviceInfoBean deviceInfoBean, UserInfo userInfo) {
		try {
			sendFindDeviceNotice();
			// 信号量在注册结果回调中释放
			semaphore = new Semaphore(1);
			semaphore.acquire();

			LogWD.writeMsg(this, Log.INFO, "有新增设备 当前未登录");
			// The caller's UserInfo is given the device serial and stored as it is; unlike the
			// one-argument form, no stored credentials are looked up.
			userInfo.setDeviceSn(deviceInfoBean.getmDeviceSN());
			mRegistUserDeviceInfo = new RegistUserDeviceInfo();
			mRegistUserDeviceInfo.setDeviceInfoBean(deviceInfoBean);
			mRegistUserDeviceInfo.setUserInfo(userInfo);
			// 复用已有的注册处理器
			if (mRegistDeviceHandler != null) {
				mRegistDeviceHandler.resetRegistInfo(mRegistUserDeviceInfo,
						this);
			} else {
				mRegistDeviceHandler = new RegistDeviceHandler(
						mRegistUserDeviceInfo, this);
			}
			mRegistDeviceHandler.beginRegistDeviceHandle(mContext);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

    public void startRgistLogin(String admin, String pwd) {
        try {
            sendFindDeviceNotice();
            // The device comes from the current registration, so this form logs in the already
            // chosen device again with the given credentials; a null mRegistUserDeviceInfo throws
            // before the semaphore is created.
            DeviceInfoBean deviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
            // 信号量在注册结果回调中释放
            semaphore = new Semaphore(1);
            semaphore.acquire();

            LogWD.writeMsg(this, Log.INFO, "有新增设备 当前未登录");

            UserInfo userInfo = new UserInfo();
            userInfo.setRemberPwd(true);

            userInfo.setUserPwd(pwd);
            userInfo.setUserName(admin);
            userInfo.setDeviceSn(deviceInfoBean.getmDeviceSN());

            mRegistUserDeviceInfo = new RegistUserDeviceInfo();
            mRegistUserDeviceInfo.setDeviceInfoBean(deviceInfoBean);
            mRegistUserDeviceInfo.setUserInfo(userInfo);

            // 复用已有的注册处理器
            if (mRegistDeviceHandler != null) {
                mRegistDeviceHandler.resetRegistInfo(mRegistUserDeviceInfo,
                        this);
            } else {
                mRegistDeviceHandler = new RegistDeviceHandler(
                        mRegistUserDeviceInfo, this);
            }
            mRegistDeviceHandler.beginRegistDeviceHandle(mContext);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

	public boolean ismIsOnline() {
		return mIsOnline;
	}

	public void setmIsOnline(boolean mIsOnline) {
		// Bypasses the notices: setting false sends no offline broadcast, and setting true sends
		// no success notice.
		this.mIsOnline = mIsOnline;
	}

	public RegistUserDeviceInfo getmRegistUserDeviceInfo() {
		// Falls back to the success snapshot when no live device is set; before the first success,
		// that snapshot is still the empty RegistUserDeviceInfo built at construction.
		if (mRegistUserDeviceInfo != null
				&& mRegistUserDeviceInfo.getDeviceInfoBean() != null) {
			return mRegistUserDeviceInfo;
		} else {
			return mTempRegistUserDeviceInfo;
		}

	}

	public void setmRegistUserDeviceInfo(
			RegistUserDeviceInfo mRegistUserDeviceInfo) {
		// Replaces the live info without starting any login; deviceRegistSuccfulIsOtg and the
		// two-string startRgistLogin read it afterwards.
		this.mRegistUserDeviceInfo = mRegistUserDeviceInfo;

	}

	public boolean ismSearchRestart() {
		return mSearchRestart;
	}

	
}
