/*
 * Sends typed requests to the registered storage device and caches the replies for callers to
 * read. Each send method first refreshes the device IP and port from the registration singleton.
 * It then builds a request bean and hands it, with a numeric task type ID, to the JNI library
 * singleton, passing this object as the callback handler. The library later calls
 * recallHandleSuccess or recallHandleError. Those callbacks switch on the same task type ID, store
 * the decoded reply or error in a field, and then notify the WiFiCmdRecallHandle listener with
 * that ID so it can read the matching getter.
 */
package com.valsadex.librelated.communicatemodule;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.UserLock;
import com.wd.jnibean.receivestruct.receiveservicestruct.DlnaInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfoList;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfoList;
import com.wd.jnibean.receivestruct.receivesystemstruct.AutoUpdate;
import com.wd.jnibean.receivestruct.receivesystemstruct.BatteryInfo;
import com.wd.jnibean.receivestruct.receivesystemstruct.HostName;
import com.wd.jnibean.receivestruct.receivesystemstruct.SnInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.receivestruct.receivewifinetstruct.LedStatus;
import com.wd.jnibean.receivestruct.receivewifinetstruct.StaInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiStatus;
import com.wd.jnibean.sendstruct.sendsecuritystruct.AlterPwd;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserLock;
import com.wd.jnibean.sendstruct.sendsecuritystruct.SetUserLock;
import com.wd.jnibean.sendstruct.sendservicestruct.GetDlnaInfo;
import com.wd.jnibean.sendstruct.sendstoragestruct.AcceptPartInfo;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetChkDirRW;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDiskInfo;
import com.wd.jnibean.sendstruct.sendstoragestruct.RemoveUsbDevice;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetAutoUpdate;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetBatteryInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetHostName;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetSnInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.SetAutoUpdate;
import com.wd.jnibean.sendstruct.sendsystemstruct.SetCkcrcUpfirm;
import com.wd.jnibean.sendstruct.sendsystemstruct.SetHostName;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFile;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetLedStatus;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetStaInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiStatus;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetP2PSRVInfo;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * 业务层处理
 */
public class WifiDeviceHandle implements IRecallHandle {

    /**
     * Source of per-request command IDs handed out by getCmdId; it starts at 0 and only grows,
     * wrapping to negative values after Integer.MAX_VALUE as Java int arithmetic does.
     */
    private int cmdId = 0;
    /**
     * Listener told about finished requests by task type ID; while it is null, both callbacks skip
     * all work, including caching reply data.
     */
    private WiFiCmdRecallHandle wifiCmdRecallHandle;
    private HostName mHostName = null;
    private DiskInfoList mDiskInfoList = null;
    private DiskPartInfoList mDiskPartInfoList = null;
    /**
     * Last error reply; getErrorInfo and getErrorCode read it, so it must be set before the
     * listener's errorRecall runs.
     */
    private RecErrorInfo mErrorInfo = null;
    /**
     * Raw code of the last error, taken from the same error object that is stored in mErrorInfo.
     */
    private long errorCode;

    private AutoUpdate mAutoUpdate = null;
    private UserLock mUserLock = null;
    private DlnaInfo mDlnaInfo = null;
    private StaInfo mStaInfo = null;
    private WifiStatus mWifiStatus;
    /**
     * Placeholder text returned by getSN until a type-194 reply replaces it with the device's
     * serial.
     */
    private String mSN = "SN:  Get failed";
    /**
     * Battery level parsed from the type-192 reply; it stays 0 before any reply and when the reply
     * carries no battery string.
     */
    private int power_status = 0;
    /**
     * Target address shared by all send methods; getIpAndPort overwrites it and sendPort on every
     * send, so a request always uses the currently registered device.
     */
    private String sendIp = "";
    private int sendPort = 0;
    /**
     * Set to true whenever a type-2101 file-list reply arrives, on success and on error alike;
     * nothing in this class resets it.
     */
    public boolean isHaveNewFirmware = false; //是否是从设备获取到新版本
    private AclDirList adlist; //根目录数组
    /**
     * Holds -2 until a type-2232 reply stores the internet LED status in its place.
     */
    private int ledStatus = -2; //led状态
    private ReceiveWebdavProfindFileList receiveFileInfo; //文件列表



    /**
     * Callers may pass null here and attach a listener later through setRecallHandle.
     */
    public WifiDeviceHandle(WiFiCmdRecallHandle wifiCmdRecallHandle) {
        this.wifiCmdRecallHandle = wifiCmdRecallHandle;
    }

    //修改登陆密码
    public void sendSetAlterPwd(String name, String pwd1, String pwd2) {
        LogWD.writeMsg(this, 2, "sendSetAlterPwd() name = " + name);


        // Must run before the request bean is built, because the bean's constructor receives
        // sendIp and sendPort.
        getIpAndPort();

        AlterPwd alterPwd = new AlterPwd(name, pwd1, pwd2, sendIp, sendPort);

        // Type 404 has no case in recallHandleSuccess, so a success only reaches the listener
        // through successRecall(404) and caches nothing.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 404, getCmdId(), alterPwd);
    }

    //修改设备名字
    public void sendSetHostName(String name) {
        LogWD.writeMsg(this, 2, "sendSetHostName() name = " + name);
        getIpAndPort();
        SetHostName sethostName = new SetHostName(sendIp, sendPort, name);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 142, getCmdId(), sethostName);
    }

    //获取设备名字
    public void sendGetHostName() {
        LogWD.writeMsg(this, 2, "sendGetHostName()");
        getIpAndPort();
        GetHostName getHostname = new GetHostName(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 141, getCmdId(), getHostname);
    }

    //获取磁盘信息
    public void sendGetDiskInfo() {
        LogWD.writeMsg(this, 2, "sendGetDiskInfo()");
        getIpAndPort();
        GetDiskInfo getDiskInfo = new GetDiskInfo(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 606, getCmdId(), getDiskInfo);
    }

    //获取在线用户数量
    public void sendGetConnectUserNumberInfo() {
        LogWD.writeMsg(this, 2, "sendGetConnectUserNumberInfo()");
        getIpAndPort();
        // Argument 0 selects the band queried here; sendGet5GConnectUserNumberInfo sends the same
        // type 2238 with 1. Both replies land in mStaInfo, so whichever answer arrives last wins.
        GetStaInfo getStaInfo = new GetStaInfo(0, sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2238, getCmdId(), getStaInfo);
    }

    //获取5GWiFi在线用户数量
    public void sendGet5GConnectUserNumberInfo() {
        LogWD.writeMsg(this, 2, "sendGet5GConnectUserNumberInfo()");
        getIpAndPort();
        // Same task type as the 0 query, so the listener's successRecall(2238) cannot tell which
        // band answered.
        GetStaInfo getStaInfo = new GetStaInfo(1, sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2238, getCmdId(), getStaInfo);
    }

    //获取磁盘分区信息
    public void sendAcceptPartInfo(String strDiskName) {
        LogWD.writeMsg(this, 2, "sendAcceptPartInfo() strDiskName = " + strDiskName);
        getIpAndPort();
        AcceptPartInfo acceptPartInfo = new AcceptPartInfo(strDiskName, sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 605, getCmdId(), acceptPartInfo);
    }

    //获取设备固件升级版本
    public void sendGetFWUpgradeVersion() {
        LogWD.writeMsg(this, 2, "sendGetFWUpgradeVersion()");
        getIpAndPort();
        GetAutoUpdate getAutoUpdate = new GetAutoUpdate(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 146, getCmdId(), getAutoUpdate);
    }

    //设置设备固件升级版本
    public void sendSetFWUpgradeVersion() {
        LogWD.writeMsg(this, 2, "sendSetFWUpgradeVersion()");
        getIpAndPort();
        SetAutoUpdate setAutoUpdate = new SetAutoUpdate(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 147, getCmdId(), setAutoUpdate);
    }

    //服务器升级
    public void sendServerFWUpgradeCmd(String savePath) {
        LogWD.writeMsg(this, 2, "sendServerFWUpgradeCmd() savePath = " + savePath);
        getIpAndPort();
        SetCkcrcUpfirm setCkcrcUpfirm = new SetCkcrcUpfirm(sendIp, sendPort);
        // The firmware file path is set on the bean after construction; the type-196 reply is
        // cached as AutoUpdate, like types 146 and 147.
        setCkcrcUpfirm.setFirmFileName(savePath);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 196, getCmdId(), setCkcrcUpfirm);
    }

    //获取用户磁盘锁定状态
    public void sendGetUserLock(String mUserName) {
        LogWD.writeMsg(this, 2, "sendGetUserLock() mUserName = " + mUserName);
        getIpAndPort();
        GetUserLock getUserLock = new GetUserLock(mUserName, sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 440, getCmdId(), getUserLock);
    }

    //设置磁盘锁定或者解锁
    public void sendSetUserLock(String mUserName, boolean isLock) {
        LogWD.writeMsg(this, 2, "sendSetUserLock() mUserName = " + mUserName + " isLock = " + isLock);
        getIpAndPort();
        SetUserLock setUserLock = new SetUserLock(mUserName, isLock, sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 441, getCmdId(), setUserLock);
    }

    //获取设备序列号
    public void sendGetSNCommand() {
        LogWD.writeMsg(this, 2, "sendGetSNCommand()");
        getIpAndPort();
        GetSnInfo snInfo = new GetSnInfo(sendIp, sendPort);
        // Uses a fixed command ID of 1 instead of getCmdId, so the counter is not advanced.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 194, 1, snInfo);
    }

    //获取dlna信息
    public void sendGetDlnaInfo() {
        LogWD.writeMsg(this, 2, "sendGetDlnaInfo()");
        getIpAndPort();
        GetDlnaInfo getDlnaInfo = new GetDlnaInfo(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 518, getCmdId(), getDlnaInfo);
    }

    //移除设备
    public void removeDevice(String name) {
        LogWD.writeMsg(this, 2, "removeDevice() name = " + name);
        getIpAndPort();
        RemoveUsbDevice removeUsbDevice = new RemoveUsbDevice(name, sendIp, sendPort);
        // Also sends a fixed ID of 1; type 610 has no success case, so only the listener is
        // notified.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 610, 1, removeUsbDevice);
    }

    //获取设备电量
    public void sendAutoGetPowerStatus() {
        LogWD.writeMsg(this, 2, "sendAutoGetPowerStatus()");
        getIpAndPort();
        GetBatteryInfo mGetBatteryInfo = new GetBatteryInfo(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 192, getCmdId(), mGetBatteryInfo);
    }


    //获取无线信息
    public void sendGetWiFiChannelInfoStatus() {
        LogWD.writeMsg(this, 2, "sendGetWiFiChannelInfoStatus()");
        getIpAndPort();
        GetWifiStatus getLanIP = new GetWifiStatus(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2248, getCmdId(), getLanIP);
    }


    //获取root目录用户组数组
    public void sendGetRootArray() {
        LogWD.writeMsg(this, 2, "sendGetRootArray()");
        getIpAndPort();
        // Assumes a registered user is present; the user name is read through the registration
        // singleton and sent with the request.
        GetUserDirList GUDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(), sendIp, sendPort);
        // Calls the overload without a command ID; the type-410 reply is stored in adlist.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, GUDirList);
    }

    // 获取文件列表
    public void getFileListWithDepth(String path, int depth) {
        LogWD.writeMsg(this, 2, "getFileListWithDepth() path = " + path + " depth = " + depth);
        getIpAndPort();

        PropFindFile findFile = new PropFindFile(path, sendIp, sendPort);
        // Depth is set on the bean after construction; the type-2101 reply is stored through
        // setReceiveFileInfo.
        findFile.setDepth(depth);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, getCmdId(), findFile);
    }

    //文件上传
    public void sendUploadCommand(final String filePath, final String saveName, final String savePath) {
        LogWD.writeMsg(this, 2, "sendUploadCommand() filePath = " + filePath + " saveName = " + saveName + " savePath = " + savePath);
        getIpAndPort();
        LogWD.writeMsg(this, 2, "sendUploadCommand() sendIp = " + sendIp + " sendPort = " + sendPort);
        // Passes savePath, saveName and a fixed string literal to the bean; the local source file
        // is set separately with setFilePath.
        UploadFile uploadFile = new UploadFile(savePath, saveName, "a11333590700598", sendIp, sendPort);
        uploadFile.setFilePath(filePath);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2112, getCmdId(), uploadFile);
    }

    //获取设备ip地址和端口
    private void getIpAndPort() {
        // Both values come from the device info of the current registration, read through the
        // singleton each time it is called.
        sendIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
        sendPort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
    }

    //设置p2p信息到设备
    public void sendSetP2PInfoToDevice(String mExpires, String mDevSN, String mUID) {
        LogWD.writeMsg(this, 2, "sendSetP2PInfoToDevice() mExpires = " + mExpires + " mDevSN = " + mDevSN + " mUID = " + mUID);
        getIpAndPort();
        SetP2PSRVInfo setP2PSRVInfo = new SetP2PSRVInfo(sendIp, sendPort);
        setP2PSRVInfo.setmExpires(mExpires);
        setP2PSRVInfo.setmSN(mDevSN);
        setP2PSRVInfo.setmUUID(mUID);
        // Type 306 success and error only write a log line; on error the listener is not notified
        // at all.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 306, getCmdId(), setP2PSRVInfo);
    }


    //检查磁盘是否可读写
    public void getChkDirRW() {
        LogWD.writeMsg(this, 2, "getChkDirRW()");
        getIpAndPort();
        GetChkDirRW getChkDirRW = new GetChkDirRW(sendIp, sendPort);
        // Type 631 success only logs a fixed message before the listener's successRecall.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 631, getCmdId(), getChkDirRW);
    }

    //获取led指示灯状态
    public void sendGetLedStatus() {
        LogWD.writeMsg(this, 2, "sendGetLedStatus()");
        getIpAndPort();
        GetLedStatus mGetLedStatus = new GetLedStatus(sendIp, sendPort);
        // Fixed command ID of 1; the reply's internet LED status replaces ledStatus.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2232, 1, mGetLedStatus);
    }


    /**
     * 处理成功回调
     */
    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Reply data is cached only when a listener is set; with none, the reply is dropped.
        if (wifiCmdRecallHandle != null) {
            int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
            LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);


            // The ID comes from the original send info, so it matches the numeric type passed to
            // sendTaskSendcommand. Each case casts getReceiveData to the bean type that request
            // returns; IDs without a case only reach the listener.
            switch (successTypeID) {
                case 141: {
                    // Types 141 and 142 both return a HostName, so a get and a set reply each
                    // refresh the cached name.
                    HostName hostName = (HostName) taskreceive.getReceiveData();
                    setHostName(hostName);
                }
                break;
                case 142: {
                    HostName hostName = (HostName) taskreceive.getReceiveData();
                    setHostName(hostName);
                }
                break;
                case 606: {
                    DiskInfoList diskInfoList = (DiskInfoList) taskreceive.getReceiveData();
                    mDiskInfoList = diskInfoList;
                }
                break;
                case 2238: {
                    StaInfo staInfoList = (StaInfo) taskreceive.getReceiveData();
                    mStaInfo = staInfoList;
                }
                break;
                case 605: {
                    DiskPartInfoList diskPartInfoList = (DiskPartInfoList) taskreceive.getReceiveData();
                    mDiskPartInfoList = diskPartInfoList;
                }
                break;
                case 146: {
                    AutoUpdate autoUpdate = (AutoUpdate) taskreceive.getReceiveData();
                    // Types 146, 147 and 196 all reply with AutoUpdate and share one cached field,
                    // so the latest of them wins.
                    setAutoUpdate(autoUpdate);

                }
                break;
                case 147: {
                    AutoUpdate autoUpdate = (AutoUpdate) taskreceive.getReceiveData();
                    setAutoUpdate(autoUpdate);

                }
                break;

                case 196: {
                    AutoUpdate autoUpdate = (AutoUpdate) taskreceive.getReceiveData();
                    setAutoUpdate(autoUpdate);
                }
                break;

                case 440: {
                    UserLock userLock = (UserLock) taskreceive.getReceiveData();
                    // Types 440 and 441 share mUserLock, so a set reply replaces an earlier get
                    // reply.
                    mUserLock = userLock;
                }
                break;
                case 441: {
                    UserLock userLock = (UserLock) taskreceive.getReceiveData();
                    mUserLock = userLock;
                }
                break;
                case 194: {
                    SnInfo snInfo = (SnInfo) taskreceive.getReceiveData();
                    // Only the serial string is kept; the SnInfo object itself is not stored.
                    mSN = snInfo.getmSn();
                }
                break;
                case 518: {
                    DlnaInfo dlnaInfo = (DlnaInfo) taskreceive.getReceiveData();
                    mDlnaInfo = dlnaInfo;
                }
                break;

                //设备电量
                case 192: {
                    BatteryInfo mBatteryInfo = (BatteryInfo) taskreceive.getReceiveData();
                    // A null battery string gives 0; otherwise the string is parsed as a decimal
                    // int. For example "85" gives 85, while non-numeric text makes parseInt throw
                    // out of this callback before successRecall runs.
                    if (mBatteryInfo.getmBattery() != null) {
                        power_status = Integer.parseInt(mBatteryInfo.getmBattery());
                    } else {
                        power_status = 0;
                    }
                }
                break;
                case 2101: {
                    ReceiveWebdavProfindFileList receiveWebdavProfindFileList = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
                    setReceiveFileInfo(receiveWebdavProfindFileList);
                    // Set after the file list is cached, so a listener reacting to
                    // successRecall(2101) sees both.
                    isHaveNewFirmware = true;
                }
                break;
                //设置p2p信息
                case 306: {
                    // Writes a fixed message to the log; no data is cached for this type.
                    LogWD.writeMsg(this, 2, "\u8fdc\u7a0b\u4fe1\u606f\u8bbe\u7f6e\u5230\u8bbe\u5907_\u6210\u529f");
                }
                break;
                //获取无线状态
                case 2248: {
                    setmWifiStatus((WifiStatus) taskreceive.getReceiveData());
                }
                break;

                //获取根目录用户组数组回调
                case 410: {
                    adlist = (AclDirList) taskreceive.getReceiveData();
                }
                break;

                //磁盘检测命令
                case 631: {
                    LogWD.writeMsg(this, 2, "\u78c1\u76d8\u68c0\u6d4b\u547d\u4ee4\u6210\u529f\u56de\u8c03");
                }
                break;

                //获取led指示灯状态
                case 2232: {
                    LedStatus mLedStatus = (LedStatus) taskreceive.getReceiveData();
                    // Only the internet LED field of the reply is kept.
                    ledStatus = mLedStatus.getInternetLedStatus();
                }
                break;
            }
            // Runs after the switch, so every cached field for this ID is already updated when the
            // listener reads it.
            wifiCmdRecallHandle.successRecall(tasksend.getTaskSendInfo().getTaskTypeID());
        }
    }

    /**
     * 处理异常回调
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    /**
     * 处理错误回调
     */
    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        if (wifiCmdRecallHandle != null) {
            // Stored first so the listener can read the text and code through the getters during
            // errorRecall.
            mErrorInfo = taskreceive.getErrorinfo();
            int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
            errorCode = taskreceive.getErrorinfo().getErrCode();
            LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);

            // Type 306 only logs and does not notify the listener; 2101 notifies it and sets
            // isHaveNewFirmware; every other type just notifies it.
            switch (errorTypeID) {

                //设置p2p信息
                case 306: {
                    LogWD.writeMsg(this, 2, "\u8fdc\u7a0b\u4fe1\u606f\u8bbe\u7f6e\u5230\u8bbe\u5907_\u5931\u8d25");
                }
                break;

                //获取文件列表返回的错误
                case 2101: {
                    // The listener is called before the flag is set, so inside errorRecall(2101)
                    // isHaveNewFirmware may still be false on the first error.
                    wifiCmdRecallHandle.errorRecall(errorTypeID);
                    isHaveNewFirmware = true;
                }
                break;

                default:
                    wifiCmdRecallHandle.errorRecall(errorTypeID);
                    break;
            }
        }
    }

    /**
     * 处理进度回调
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    public HostName getHostName() {
        return mHostName;
    }

    public void setHostName(HostName mHostName) {
        this.mHostName = mHostName;
    }

    private int getCmdId() {
        // Post-increment returns the current value and then advances, so the first call yields 0,
        // the next 1, and so on.
        return cmdId++;
    }

    public String getErrorInfo() {
        // Falls back to "error" when no error reply has been received yet.
        String errInfo = (mErrorInfo == null) ? "error" : mErrorInfo.getErrString();

        return errInfo;
    }

    public long getErrorCode() {
        // Returns -1 when no error has been received yet; otherwise it returns the code of the
        // stored error object rather than the errorCode field.
        long errCode = (mErrorInfo == null) ? -1 : mErrorInfo.getErrCode();
        return errCode;
    }


    public UserLock getUserLock() {
        return mUserLock;
    }


    public DiskInfoList getDiskInfoList() {
        return mDiskInfoList;
    }

    public DiskPartInfoList getDiskPartInfoList() {
        return mDiskPartInfoList;
    }

    public void setRecallHandle(WiFiCmdRecallHandle wifiiCmdRecallHandle) {
        // Replaces the listener for later callbacks; passing null turns off caching and
        // notification in both callbacks.
        wifiCmdRecallHandle = wifiiCmdRecallHandle;
    }


    public AutoUpdate getAutoUpdate() {
        return mAutoUpdate;
    }

    public void setAutoUpdate(AutoUpdate mAutoUpdate) {
        this.mAutoUpdate = mAutoUpdate;
    }

    public String getSN() {
        return mSN;
    }

    public DlnaInfo getDlnaInfo() {
        return mDlnaInfo;
    }

    public StaInfo getmStaInfo() {
        return mStaInfo;
    }

    public int getPower_status() {
        return power_status;
    }

    public WifiStatus getmWifiStatus() {
        return mWifiStatus;
    }

    public void setmWifiStatus(WifiStatus mWifiStatus) {
        this.mWifiStatus = mWifiStatus;
    }

    public AclDirList getAdlist() {
        return adlist;
    }

    public int getLedStatus() {
        return ledStatus;
    }

    public ReceiveWebdavProfindFileList getReceiveFileInfo() {
        return receiveFileInfo;
    }

    public void setReceiveFileInfo(ReceiveWebdavProfindFileList receiveFileInfo) {
        this.receiveFileInfo = receiveFileInfo;
    }
}
