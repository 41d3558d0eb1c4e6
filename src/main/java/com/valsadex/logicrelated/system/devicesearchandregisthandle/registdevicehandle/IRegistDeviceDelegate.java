/*
 * Step callbacks that the registration sub-handlers report to. In RegistDeviceHandler each success
 * method starts the next step and errorCallBack ends the flow. ONLINE and OFFLINE are status
 * constants with the values 1 and 2.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;

public interface IRegistDeviceDelegate {
    void succfulStorageInitCallBack();
    void succfulRemoteLinkCallBack();
    void succfulHttpGetCallBack();
    void succfulDeviceCompareCallBack();
    void errorCallBack(ErrorInfo errorInfo);
    void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean,int onlineStatus);
    int ONLINE = 0x1;
    int OFFLINE=0x2;
}
