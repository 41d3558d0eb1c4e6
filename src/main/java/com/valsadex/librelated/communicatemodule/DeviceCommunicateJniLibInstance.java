/*
 * Wraps a native device-communication interface in one shared instance. initDeviceCommunicateInter
 * builds the DeviceCommunicateInter with the stored log settings and starts two background threads
 * that loop forever on the native recall calls: one for command results, and one for online-status
 * changes, which are passed on to the registered IOnlineStatusChanged. Each command becomes a
 * TaskSend carrying a device serial, task type, command id, parameter, timeout and a caller
 * object. The TaskSend is recorded in SaveTaskSendList before it is sent. Results are routed
 * through RecallHandleTaskReceiveInfo, which calls back the caller object as an IRecallHandle and
 * drops finished tasks from the list.
 */
package com.valsadex.librelated.communicatemodule;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jni.DeviceCommunicateInter;
import com.wd.jnibean.registerinfo.RegisterDeviceStatus;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 类（或接口）功能描述:设备通信的单例类
 *
 */
public class DeviceCommunicateJniLibInstance {
	/**
	 * DeviceCommunicateJniLibInstance单例
	 */
	private static DeviceCommunicateJniLibInstance deviceCommunicate = null;

	/**
	 * DeviceCommunicateJniLibInstance中的Jni Util
	 */
	private DeviceCommunicateInter devCommInter;

	/**
	 * 设备上线下线状态变化的回调
	 */
	private IOnlineStatusChanged iOnlineStatusChanged;

	/**
	 * 设备离线的传递参数 存储设备离线的状态和离线原因
	 */
	private RegisterDeviceStatus regDevStatus = new RegisterDeviceStatus();

	/**
	 * 存储DeviceCommunicateJniLibInstance中的下发命令的mTaskSend
	 */
	private SaveTaskSendList mSaveTaskSendList = new SaveTaskSendList();

	/**
	 * 保存SDK系统生成的日志的路径
	 */
	private String logPath = "";

	/**
	 * 是否记录Log日志的标志 true store log false not store log
	 */
	private boolean isLog = false;

	/**
	 * 单例实例化时的锁
	 */
	private static Lock reentantLock = new ReentrantLock();

	/**
	 * 以单例的方式创建DeviceCommunicateJniLibInstance
	 * 
	 * @return DeviceCommunicateJniLibInstance
	 */
	public static DeviceCommunicateJniLibInstance getInstance() {
		// The unlocked check skips locking once the instance exists. The second check at 71 stops
		// two threads that both saw null from each creating an instance.
		if (deviceCommunicate == null) {
			try {
				reentantLock.lock();
				if (deviceCommunicate == null) {
					deviceCommunicate = new DeviceCommunicateJniLibInstance();
				}
			} finally {
				reentantLock.unlock();
			}

		}
		return deviceCommunicate;
	}

	/**
	 * 初始化系统Jni,并启动DeviceCommunicateJniLibInstance的接下来的两个方法startRecallTaskReceive 和
	 * startRecallDeviceOffline
	 */
	public void initDeviceCommunicateInter() {
		devCommInter = new DeviceCommunicateInter();
		// The log flag and path are read only here, so setIsLog must be called before this method
		// for them to take effect.
		devCommInter.InitCommunicateDll(isLog, logPath);
		// Both recall threads use devCommInter, so it is assigned first. Every call to this method
		// starts two more threads.
		startRecallTaskReceive();
		startRecallDeviceOffline();
	}

	/**
	 * 销毁系统Jni
	 */
	public void destoryDeviceCommunicateInter() {
		devCommInter.ExitCommunicateDll();
	}

	/**
	 * 处理DeviceCommunicateInter中的RecallCommandHandle接口<br>
	 * 提供回调<br>
	 *
	 */
	public void startRecallTaskReceive() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					// The loop has no exit condition, so this thread runs until the process ends
					// or an exception escapes.
					devCommInter.RecallCommandHandle();
				}
			}
		});
		th.start();
	}

	/**
	 * 处理DeviceCommunicateInter中的RecallOfflineHandle接口<br>
	 * 提供回调<br>
	 * ,且设备状态变化后，会调到
	 * {@link DeviceCommunicateJniLibInstance#deviceStatusChangeHandle(RegisterDeviceStatus)}
	 * 
	 */
	public void startRecallDeviceOffline() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					// The native call is handed the regDevStatus object, which is then read
					// straight after. The field is re-read on every pass, so setRegDevStatus
					// changes the object used from the next pass on.
					devCommInter.RecallOfflineHandle(regDevStatus);
					deviceStatusChangeHandle(regDevStatus);
				}
			}
		});
		th.start();
	}

	/**
	 * 设置回调iOnlineStatusChanged中的onlineStatusChanged事件函数<br>
	 * 主要功能参照接口 IOnlineStatusChanged <br>
	 * 供外部设置<br>
	 *
	 * @param iOnlineStatusChanged
	 */
	public void setOnlineStatusChangeCallBack(IOnlineStatusChanged iOnlineStatusChanged) {
		this.iOnlineStatusChanged = iOnlineStatusChanged;
	}

	/**
	 * 设备状态变化时处理回调
	 *
	 * @param deviceStatus
	 */
	public void deviceStatusChangeHandle(RegisterDeviceStatus deviceStatus) {
		LogWD.writeMsg(this, 64, "设备掉线 " + deviceStatus.getStatus());
		// With no callback registered, a status change is only logged.
		if (iOnlineStatusChanged != null) {
			iOnlineStatusChanged.onlineStatusChanged(deviceStatus.getStatus());
		}
	}

	/**
	 * 设置是否要保存SDK系统生成的日志
	 * 
	 * @param isLog
	 * @param logPath
	 */
	public void setIsLog(boolean isLog, String logPath) {
		this.isLog = isLog;
		this.logPath = logPath;
	}

	/**
	 * 获取系统的Jni Util
	 * 
	 * @return DeviceCommunicateInter
	 */
	public DeviceCommunicateInter getDevCommInter() {
		return devCommInter;
	}

	/**
	 * 设置系统的Jni Util
	 * 
	 * @param devCommInter
	 */
	public void setDevCommInter(DeviceCommunicateInter devCommInter) {
		this.devCommInter = devCommInter;
	}

	public RegisterDeviceStatus getRegDevStatus() {
		return regDevStatus;
	}

	public void setRegDevStatus(RegisterDeviceStatus regDevStatus) {
		this.regDevStatus = regDevStatus;
	}

	/**
	 * 下发注册设备命令
	 * 
	 * @param RegInfo
	 * @param TaskRec
	 * @return int
	 */
	public int sendRegisterDeviceCommand(RegisterInfo RegInfo, TaskReceive TaskRec) {
		int nRet = 0;
		// Before initialization, this returns 0 without calling the native side.
		if (devCommInter != null) {
			nRet = devCommInter.DoRegisterDevice(RegInfo, TaskRec);
		}
		return nRet;
	}

	/**
	 * 下发注销设备命令
	 * 
	 * @param RegInfo
	 * @return int
	 */
	public int sendUnRegisterDeviceCommand(RegisterInfo RegInfo) {
		int nRet = 0;
		if (devCommInter != null) {
			nRet = devCommInter.UnRegisterDevice(RegInfo);
		}
		return nRet;
	}

	/**
	 * 下发一系列附带不同参数（但不含太大数据量）的同种任务类型
	 *
	 * @param obj
	 *            标识类型
	 * @param mTaskTypeID
	 *            任务类型
	 * @param mTaskPara
	 */
	public void sendTaskSendcommand(Object obj, int mTaskTypeID, Object mTaskPara) {
		// The default serial is that of the currently registered device. The command id defaults
		// to 0 and the timeout to 30; the unit of the timeout is not shown.
		String deviceSN = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceSN();
		sendTaskSendcommand(obj, mTaskTypeID, 0, mTaskPara, deviceSN, 30);
	}

	/**
	 * 下发一系列附带不同参数（但不含太大数据量）的同种任务类型
	 *
	 * @param obj
	 *            标识类型
	 * @param mTaskTypeID
	 *            任务类型
	 * @param mTaskPara
	 */
	public void sendTaskSendcommand(Object obj, int mTaskTypeID, Object mTaskPara, String deviceSN) {
		sendTaskSendcommand(obj, mTaskTypeID, 0, mTaskPara, deviceSN, 30);
	}

	/**
	 * 下发命令
	 *
	 * @param obj
	 *            标识类型
	 * @param mTaskTypeID
	 *            任务类型
	 * @param mTaskCmdID
	 *            命令ID
	 * @param mTaskPara
	 *            参数类
	 */
	public void sendTaskSendcommand(Object obj, int mTaskTypeID, int mTaskCmdID, Object mTaskPara) {
		String deviceSN = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceSN();
		sendTaskSendcommand(obj, mTaskTypeID, mTaskCmdID, mTaskPara, deviceSN, 30);
	}

	/**
	 * 下发命令
	 *
	 * @param obj
	 *            标识类型
	 * @param mTaskTypeID
	 *            任务类型
	 * @param mTaskCmdID
	 *            命令ID
	 * @param mTaskPara
	 *            参数类
	 */
	public void sendTaskSendcommand(Object obj, int mTaskTypeID, int mTaskCmdID, Object mTaskPara, String deviceSN) {
		sendTaskSendcommand(obj, mTaskTypeID, mTaskCmdID, mTaskPara, deviceSN, 30);
	}

	/**
	 * 下发命令
	 *
	 * @param obj
	 *            标识类型
	 * @param mTaskTypeID
	 *            任务类型
	 * @param mTaskCmdID
	 *            命令ID
	 * @param mTaskPara
	 *            参数类
	 */
	public void sendTaskSendcommand(Object obj, int mTaskTypeID, int mTaskCmdID, Object mTaskPara, long mTaskOutTime) {
		String deviceSN = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceSN();
		sendTaskSendcommand(obj, mTaskTypeID, mTaskCmdID, mTaskPara, deviceSN, mTaskOutTime);
	}


	/**
	 * 下发命令
	 *
	 * @param obj
	 *            标识类型
	 * @param mTaskTypeID
	 *            任务类型
	 * @param mTaskCmdID
	 *            命令ID
	 * @param mTaskPara
	 *            参数类
	 */
	public void sendTaskSendcommand(Object obj, int mTaskTypeID, int mTaskCmdID, Object mTaskPara, String deviceSN, long mTaskOutTime) {
		// Every shorter overload ends up here with defaults filled in.
		TaskSendInfo tkSendInfo = new TaskSendInfo(mTaskTypeID, mTaskCmdID, mTaskPara, mTaskOutTime);
		TaskSend TkSend = new TaskSend();
		TkSend.setID(deviceSN);
		TkSend.setTaskSendInfo(tkSendInfo);
		TkSend.setTaskRecallHandle(this);
		// obj must implement IRecallHandle, because RecallHandleTaskReceiveInfo casts it back to
		// that type.
		TkSend.setTaskWParam(obj);
		sendCommandToDevice(TkSend);
	}

	/**
	 * 下发任务命令到设备端
	 * 
	 * @param tkSend
	 */
	public void sendCommandToDevice(TaskSend tkSend) {

		// The shared instance is initialized on the first send, which also starts both recall
		// threads.
		if (DeviceCommunicateJniLibInstance.getInstance().getDevCommInter() == null) {
			DeviceCommunicateJniLibInstance.getInstance().initDeviceCommunicateInter();
		}
		// The entry stays in the list until a result with a recall type other than 2 removes it.
		mSaveTaskSendList.addTaskSend(tkSend);
		devCommInter.SendCommandToDevice(tkSend);
	}

	/**
	 * 处理设备端返回的命令的处理
	 * 
	 * @param tasksend
	 * @param taskreceive
	 * @throws IOException
	 */
	public void RecallHandleTaskReceiveInfo(TaskSend tasksend, TaskReceive taskreceive) throws IOException {
		// A caller object that does not implement IRecallHandle throws ClassCastException here.
		IRecallHandle recallHandle = (IRecallHandle) tasksend.getTaskWParam();
		// 处理接口中的几种情况：1 成功，3 错误，4 异常，2 执行中
		if (taskreceive.getRecallType() == 1) {
			recallHandle.recallHandleSuccess(tasksend, taskreceive);
		} else if (taskreceive.getRecallType() == 3) {
			recallHandle.recallHandleError(tasksend, taskreceive);
		} else if (taskreceive.getRecallType() == 4) {
			recallHandle.recallHandleException(tasksend, taskreceive);
		} else if (taskreceive.getRecallType() == 2) {
			recallHandle.recallHandleProcess(tasksend, taskreceive);
		}

		// 从TaskSendList链表中删除已经回调的命令
		if (taskreceive.getRecallType() != 2) {
			if (mSaveTaskSendList != null) {
				mSaveTaskSendList.DeleteTaskSendRecode(tasksend);
			}
		}
	}
}
