/*
 * Collects devices reported by a LAN search and filters them by vendor. A report is kept only if
 * its factory name passes a rule that compares it with DeviceVendor.DEVICEVENDOR. Reports already
 * in the list are detected and only have their timeout reset, while new ones are appended and
 * passed to the optional delegate. Adding, clearing and copying all lock on this object, so
 * searches running on other threads can call them.
 */
package com.wd.jnibean;

import com.wd.jni.IWiFiLanSearchAddDelegte;
import com.wd.vendor.DeviceVendor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索设备容器类
 *
 */
public class DeviceInfoList {
    /**
     * Guarded by this object's monitor in clearList, addListDeviceInfo and
     * getmListDeviceInfoWithCopy.
     */
    private List<DeviceInfo> mListDeviceInfo;
    private IWiFiLanSearchAddDelegte iWiFiLanSearchAddDelegte;

    /**
     * Hold the last client and device factory names that were logged, so the comparison line
     * prints only when that pair changes.
     */
    private String recodeCompanyName = null;
    private String recodeDeviceName = null;


    public DeviceInfoList() {
        mListDeviceInfo = new ArrayList<DeviceInfo>();
    }

    public DeviceInfoList(IWiFiLanSearchAddDelegte iWiFiLanSearchAddDelegte) {

        mListDeviceInfo = new ArrayList<DeviceInfo>();
        this.iWiFiLanSearchAddDelegte = iWiFiLanSearchAddDelegte;
    }

    /**
     * 清空容器
     */
    public void clearList() {

        synchronized (this) {

            // Removes entries from the end backwards, which leaves the list empty without shifting
            // any element.
            for (int nRem = mListDeviceInfo.size() - 1; nRem >= 0; --nRem) {
                mListDeviceInfo.remove(nRem);
            }
        }

    }

    /***
     * 加入搜索列表
     * @param devInfo 搜索到的设备属性
     */
    public void addListDeviceInfo(DeviceInfo devInfo) {
        synchronized (this) {
            boolean bFind = false;
            String deviceGetFactoryName = devInfo.getmFactory().toUpperCase(Locale.getDefault());
            String clientFactoryName = DeviceVendor.DEVICEVENDOR.toUpperCase(Locale.getDefault());
            String power7FactoryName = "POWER7".toUpperCase(Locale.getDefault());
            String ravFactoryName = "RAV".toUpperCase(Locale.getDefault());
            String ravpowerFactoryName = "RAVPOWER".toUpperCase(Locale.getDefault());

            // 厂商名变化时打印比较日志
            if (recodeCompanyName == null || recodeDeviceName == null
                    || !recodeCompanyName.equals(clientFactoryName)
                    || !recodeDeviceName.equals(deviceGetFactoryName)) {
                System.out.println("JniCompareFactoryFactoryNameInfo  " +
                        "ClientFactoryName is："+clientFactoryName+"  DiviceGetFactoryName is："+deviceGetFactoryName);
                recodeCompanyName = clientFactoryName;
                recodeDeviceName = deviceGetFactoryName;
            }

            //只有RavPower才显示Rav和RavPower的设备
            //Power7客户端显示所有设备，Power7设备在所有客户端显示
            if (clientFactoryName.equals(power7FactoryName)
                    || deviceGetFactoryName.equals(power7FactoryName)
                    || clientFactoryName.equals(deviceGetFactoryName)
                    || (clientFactoryName.equals(ravpowerFactoryName)
                    && (deviceGetFactoryName.equals(ravFactoryName)
                    || deviceGetFactoryName.equals(ravpowerFactoryName)))) {
                // Reached when the client or the device is POWER7, the two names match, or the
                // client is RAVPOWER and the device is RAV or RAVPOWER. For example, client
                // "RAVPOWER" with device "rav" passes, while client "RAV" with device "RAVPOWER"
                // is dropped.
                for (int i = 0; i < mListDeviceInfo.size(); i++) {
                    DeviceInfo bean = mListDeviceInfo.get(i);
                    String devSnStr = bean.getmId();
                    String devNameStr = bean.getmName();
                    boolean isSameDev;

                    // A match needs a non-empty ID and a non-empty name, both equal. Entries with
                    // an empty ID or name never match, so every such report appends another entry.
                    if (!devSnStr.isEmpty()
                            && devSnStr.equals(devInfo.getmId())
                            && !devNameStr.isEmpty()
                            && devNameStr.equals(devInfo.getmName())) {

                        isSameDev = true;

                    } else {
                        isSameDev = false;
                    }

                    if (isSameDev) {
                        bFind = true;
                        bean.setmTimeOut(10);
                        break;
                    }

                }

                // The delegate is called while the lock is still held, so a callback that reaches
                // this list from another thread waits until the add finishes.
                if (!bFind) {
                    mListDeviceInfo.add(devInfo);
                    devInfo.setmTimeOut(10);
                    if (iWiFiLanSearchAddDelegte != null) {
                        iWiFiLanSearchAddDelegte.searchWiFiLanDevice2Add(devInfo);
                    }
                }
            }
        }
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    public List<DeviceInfo> getmListDeviceInfo() {
        // Returns the internal list itself without locking. Later calls to add or clear change
        // what the caller sees.
        return mListDeviceInfo;
    }

    /**
     * 获取设备列表复制
     * @return 设备列表的副本
     */
    public List<DeviceInfo> getmListDeviceInfoWithCopy() {

        synchronized (this) {

            // A shallow copy: the new list holds the same DeviceInfo objects, so changing one of
            // them also changes the entry held here.
            List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
            for (DeviceInfo node : mListDeviceInfo) {

                deviceList.add(node);
            }
            return deviceList;
        }
    }


}
