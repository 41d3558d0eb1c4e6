/*
 * Callback pair through which search results flow: additions one device at a time, removals as a
 * list.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;

import java.util.List;

public interface IDeviceListUpdataDelegate {
    void searchDevice2Add(DeviceInfoBean deviceInfoBean);

    void searchDevice2Remove(List<DeviceInfoBean> removeList);
}
