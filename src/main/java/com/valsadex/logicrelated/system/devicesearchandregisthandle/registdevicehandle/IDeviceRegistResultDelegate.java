/*
 * Receives the registration flow's outcome: success, an OTG storage device needing a separate
 * start, failure with its ErrorInfo, or a device's online status change.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;

public interface IDeviceRegistResultDelegate {
    void deviceRegistSuccful();
    void otgDeviceRegist();
    void deviceRegistError(ErrorInfo errorInfo);
    void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean,int onlineStatus);
}
