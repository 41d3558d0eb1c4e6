/*
 * Connects to a device remotely through a TUTK P2P tunnel and reports the outcome to an
 * IRegistDeviceDelegate. remoteBinding first binds a session by the device uuid and then maps a
 * port on that session, and both calls must return a value of 0 or more. On success it registers
 * itself for tunnel callbacks and calls succfulRemoteLinkCallBack. The first negative result is
 * sent to the delegate as the error code, with mode REMOTE_BINDING. nStart and mapIndex keep the
 * handles until destroyRemoteBinding releases them and sets both back to -1.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.librelated.remote.TUTKP2PHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.tutk.IOTC.IP2PTunnelCallback;
import com.tutk.IOTC.sP2PTunnelSessionInfo;

/**
 * 远程登录用户设备
 */
public class RemoteRegistBindinghandler implements IP2PTunnelCallback {
    private IRegistDeviceDelegate iRegistDeviceDelegate;
    private DeviceInfoBean deviceInfoBean;
    //端口号映射起始端口对应的编号
    private int mapIndex = -1;
    //TUTK内发送命令和接受命令的ID
    private int nStart = -1;

    public RemoteRegistBindinghandler(IRegistDeviceDelegate iRegistDeviceDelegate, DeviceInfoBean deviceInfoBean) {
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.deviceInfoBean = deviceInfoBean;
    }


    /**
     * 重新赋值
     *
     * @param iRegistDeviceDelegate
     * @param deviceInfoBean
     */
    public void resetRemoteRegist(IRegistDeviceDelegate iRegistDeviceDelegate, DeviceInfoBean deviceInfoBean) {
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.deviceInfoBean = deviceInfoBean;
    }

    /**
     * 远程绑定设备
     */
    public void remoteBinding() {
        String uuid = deviceInfoBean.getmUuid();
        //通道连接  返回是不是大于0
        nStart = TUTKP2PHandlerInstance.getInstance().bindingDevice(uuid);
        LogWD.writeMsg(this, 4, "远程绑定 nStart：" + nStart);
        // Example: if bindingDevice returns -3, port mapping is skipped and the delegate gets an
        // ErrorInfo with ERRCODE -3. If binding returns 0 but mappingPort returns -1, the error
        // code is -1.
        if (nStart >= 0) {
            //端口映射
            mapIndex = TUTKP2PHandlerInstance.getInstance().mappingPort(nStart);
            LogWD.writeMsg(this, 4, "端口号映射 mapIndex：" + mapIndex);
            if (mapIndex >= 0) {
                LogWD.writeMsg(this, 4, "打洞成功");
                // The tunnel status callback is set only after both binding and mapping have
                // succeeded.
                TUTKP2PHandlerInstance.getInstance().setTunnelStatusCallBack(this);

                iRegistDeviceDelegate.succfulRemoteLinkCallBack();
            } else {
                setErrorCallBack(mapIndex);
            }
        } else {

            setErrorCallBack(nStart);
        }
    }


    /**
     * 取消远程设备登录
     */

    public void destroyRemoteBinding() {
        // Teardown runs in the reverse order of setup, stopping the port map before unbinding the
        // session. Both calls use whatever handles are stored, and the -1 reset afterwards matches
        // the state before binding.
        TUTKP2PHandlerInstance.getInstance().stopMappingPort(mapIndex);
        TUTKP2PHandlerInstance.getInstance().unBindingDevice(nStart);
        mapIndex = -1;
        nStart = -1;
    }


    /**
     * 错误回调
     */
    private void setErrorCallBack(int errcode) {

        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMODE_TYPE(ErrorInfo.REMOTE_BINDING);
        errorInfo.setERRCODE(errcode);
        LogWD.writeMsg(this, 4, "远程绑定失败 " + errorInfo.toString());
        iRegistDeviceDelegate.errorCallBack(errorInfo);

    }


    /**
     * 远程设备状态查看
     *
     * @param nErrCode
     * @param nSID
     */
    @Override
    public void onTunnelStatusChanged(int nErrCode, int nSID) {
        LogWD.writeMsg(this, 4, "onTunnelStatusChanged() nErrCode = " + nErrCode + " mSID = " + nSID + " nStart = " + nStart);
        // Only events for this handler's own session are forwarded, always with status 2 whatever
        // nErrCode is.
        if (nStart == nSID) {
            iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean, 2);
        }
    }


    /**
     * udp缓冲区设置
     *
     * @param object
     * @return
     */
    @Override
    public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object) {
        // Returns the library's result unchanged, after setting the buffer of the session named in
        // the callback to TUTKP2PHandlerInstance.BUFSIZE.
        int size = TUTKP2PHandlerInstance.getInstance().setTutkBufSize(object.getSID(), TUTKP2PHandlerInstance.BUFSIZE);
        LogWD.writeMsg(this, 4, "onTunnelSessionInfoChanged size: " + size);
        return size;
    }
}
