package com.wd.jni;

import com.wd.jnibean.DeviceInfo;

/**
 * 搜索设备增加通知页面
 *
 */
public interface IWiFiLanSearchAddDelegte {
    /**
     * 搜到设备
     * @param devInfo 设备属性
     */
    void searchWiFiLanDevice2Add(DeviceInfo devInfo);

    /**
     * 删除设备
     * @param devInfo 设备属性
     */
    void searchWiFiLanDevice2Remove(DeviceInfo devInfo);
}
