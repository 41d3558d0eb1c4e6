/*
 * Logs a user in to a device over the local communication library and reports the outcome to an
 * IRegistDeviceDelegate. sendLoginCommand builds a RegisterInfo from the device and user data in
 * registUserDeviceInfo, passes it with an empty TaskReceive to the library, and then reads that
 * TaskReceive as soon as the call returns. A recall type of 1 counts as success, 3 or 4 as a
 * failure carrying the library's error code, and any other value as a communication-library init
 * error. After a successful login this handler registers itself as the library's online-status
 * callback, so later status changes reach the delegate. resetRegistHttp lets one instance be
 * reused for another device or delegate.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IOnlineStatusChanged;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.registerinfo.ConnectMode;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.taskreceive.TaskReceive;

/**
 * 用户注册设备
 */

public class RegistDeviceHttpCommandHandler implements IOnlineStatusChanged {
    /**
     * 收发发送命令的失败次数
     */
    public final static int REGISTER_DEVICE_AUTO_TIMEOUT = 2;

    //Command 超时时间（Command命令 默认不允许为0）规格原始大小10000（10秒）
    public static final int DEVICE_KEEP_TIME = 10 * 1000;
    /**
     * Rebuilt by setRegisterCommand2Device on every sendLoginCommand, so it always holds the data
     * of the latest login attempt; its ID is what gets passed on to the finish handler.
     */
    private RegisterInfo mCurRegisterInfo;

    private IRegistDeviceDelegate iRegistDeviceDelegate;
    //注册获取到的信息
    private RegistUserDeviceInfo registUserDeviceInfo;//设备信息 操作人员信息

    public RegistDeviceHttpCommandHandler(IRegistDeviceDelegate iRegistDeviceDelegate, RegistUserDeviceInfo registUserDeviceInfo) {
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.registUserDeviceInfo = registUserDeviceInfo;
    }

    /**
     * 重新赋值
     *
     * @param iRegistDeviceDelegate
     * @param registUserDeviceInfo
     */
    public void resetRegistHttp(IRegistDeviceDelegate iRegistDeviceDelegate, RegistUserDeviceInfo registUserDeviceInfo) {
        // Replaces both references without touching the library callback, so a callback registered
        // by an earlier successful login will report later status changes to the new delegate,
        // with the new device bean.
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.registUserDeviceInfo = registUserDeviceInfo;
    }

    /**
     * 发送登陆命令
     */
    public void sendLoginCommand() {
        //设置登录信息
        setRegisterCommand2Device();
        // Any exception from building the request, sending it or handling the result is only
        // printed here, and in that case the delegate receives neither a success nor an error
        // callback.
        try {
            LogWD.writeMsg(this, 64, "regDeviceCommandHandle()");
            TaskReceive taskRec = new TaskReceive();
            // The library fills taskRec; the next line reads its recall type and error info, so it
            // relies on the call having filled it before returning.
            DeviceCommunicateJniLibInstance.getInstance().sendRegisterDeviceCommand(mCurRegisterInfo, taskRec);
            regDeviceCommandFinishHandle(mCurRegisterInfo.getID(), taskRec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消登录
     */
    public void unregisterDevice() {
        LogWD.writeMsg(this, 64, "unregisterDevice()");
        DeviceInfoBean deviceInfoBean = registUserDeviceInfo.getDeviceInfoBean();
        String deviceID = deviceInfoBean.getmDeviceSN();
        String deviceIP = deviceInfoBean.getmDeviceIP();
        UserInfo userInfo = registUserDeviceInfo.getUserInfo();
        String userName = userInfo.getUserName();
        String userPwd = userInfo.getUserPwd();
        // Builds a fresh RegisterInfo from the current device and user data instead of reusing
        // mCurRegisterInfo; unlike the login request it passes no port, and its last argument is
        // 30 * 1000 rather than 10 * 1000.
        ConnectMode conMode = new ConnectMode(1, 0, 0);
        RegisterInfo info = new RegisterInfo(deviceID, deviceIP, userName, userPwd, conMode, 0, 2L, 30 * 1000L);
        DeviceCommunicateJniLibInstance.getInstance().sendUnRegisterDeviceCommand(info);
    }


    /**
     * 设置登陆WiFi设备
     */
    private void setRegisterCommand2Device() {
        ConnectMode conMode = new ConnectMode(1, 0, 0);
        DeviceInfoBean deviceInfoBean = registUserDeviceInfo.getDeviceInfoBean();
        UserInfo userInfo = registUserDeviceInfo.getUserInfo();
        //设备信息（设备SN，设备的IP，设备PORT） 用户信息（用户名 密码）
        LogWD.writeMsg(this, 64, deviceInfoBean.toString() + " " + userInfo.toString());

        String deviceSN = deviceInfoBean.getmDeviceSN();
        String deviceIP = deviceInfoBean.getmDeviceIP();
        int devicePort = deviceInfoBean.getmDevicePort();
        String userName = userInfo.getUserName();
        String userPwd = userInfo.getUserPwd();


        //设备的PORT
        mCurRegisterInfo = new RegisterInfo(deviceSN, deviceIP, userName, userPwd, conMode, 0, 2L, 10 * 1000L, devicePort);
    }

    /**
     * Maps the recall type onto exactly one delegate callback: for example, 1 leads to
     * succfulHttpGetCallBack, 4 leads to errorCallBack with the library error code, and 0 or 2
     * lead to errorCallBack with code 30 (DEVICE_COMMUNICATE_INIT_ERROR).
     */
    private void regDeviceCommandFinishHandle(String devID, TaskReceive taskRec) {
        LogWD.writeMsg(this, 64, "regDeviceCommandFinishHandle()");
        int nRecallType = taskRec.getRecallType();
        LogWD.writeMsg(this, 64, "regDeviceCommandFinishHandle() Register Command Recall Handle! The recalltyp is : " + nRecallType + "(1 is success; other is fail)");
        if (nRecallType == 1) {
            LogWD.writeMsg(this, 64, "regDeviceCommandFinishHandle() 登录成功");
            regDeivceCommandSuccessfulHandle(devID, taskRec);
        } else if (nRecallType == 3 || nRecallType == 4) {
            long errCode = taskRec.getErrorinfo().getErrCode();
            LogWD.writeMsg(this, 64, "regDeviceCommandFinishHandle() 登录失败 errCode = " + errCode);
            // The long error code is narrowed to int, so only its low 32 bits reach ErrorInfo.
            setErrorCallBack((int) errCode);
        } else {
            LogWD.writeMsg(this, 64, "通讯库初始化错误");
            setErrorCallBack(ErrorInfo.DEVICE_COMMUNICATE_INIT_ERROR);
        }
    }

    private void regDeivceCommandSuccessfulHandle(String devID, TaskReceive taskRec) {
        LogWD.writeMsg(this, 64, "登录成功");
        // The callback is registered only after a successful login, so a failed attempt never
        // routes status changes to this handler.
        DeviceCommunicateJniLibInstance.getInstance().setOnlineStatusChangeCallBack(this);
        iRegistDeviceDelegate.succfulHttpGetCallBack();
    }


    @Override
    public void onlineStatusChanged(int onlineStatus) {
        LogWD.writeMsg(this, 64, "设备掉线");
        iRegistDeviceDelegate.deviceOnlineStatusChange(registUserDeviceInfo.getDeviceInfoBean(), onlineStatus);
    }


    /**
     * 错误回调
     */
    private void setErrorCallBack(int errcode) {

        // Tagging the error with HTTP_COMMAND lets the delegate tell it apart from the remote
        // binder's errors, which use REMOTE_BINDING.
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMODE_TYPE(ErrorInfo.HTTP_COMMAND);
        errorInfo.setERRCODE(errcode);
        LogWD.writeMsg(this, 4, "登录失败 " + errorInfo.toString());
        iRegistDeviceDelegate.errorCallBack(errorInfo);

    }
}
