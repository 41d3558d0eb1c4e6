/*
 * Keeps one shared object that owns up to three device lists: wifi, remote and storage. Each list
 * is created only when its FunctionSwitch flag is on, and is handed with this object to a search
 * helper. A caller starts the search with a delegate, and helpers report additions and removals
 * back through this class's own delegate methods. Additions pass through a priority filter chosen
 * by DEVICE_REGIST_PRIORITY. A device of the priority type is forwarded at once. A device of
 * another type starts a background thread that waits about three seconds and forwards it only if
 * it is still in its source list. Removals are forwarded unchanged.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceListHandleInstance implements IDeviceListUpdataDelegate {

    private static DeviceListHandleInstance instance = null;
    /**
     * Static lock that guards both first creation of the instance and every call to
     * searchDevice2Add.
     */
    private static Lock reentantLock = new ReentrantLock();

    private List<DeviceInfoBean> mWifiDeviceList = new ArrayList<>();
    private List<DeviceInfoBean> mRemoteDeviceList = new ArrayList<>();
    private List<DeviceInfoBean> mStorageDeviceList = new ArrayList<>();
    /**
     * Holds only the enabled source lists, so getAllSearchDeviceSize counts just those.
     */
    private List<List<DeviceInfoBean>> mTotalDeviceList = new ArrayList<>();
    /**
     * Set only by the two search-start methods, so any forwarding before one of them runs has no
     * target.
     */
    private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;


    private WiFiDeviceLANList wiFiDeviceLANList;
    private WiFiDeviceWANList wiFiDeviceWANList;
    private StorageDeviceList storageDeviceList;

    /**
     * Zero means no wait is pending; otherwise it holds the wall-clock millis at which a
     * non-priority device started a wait.
     */
    private long mFirstSearchDeviceTime;
    private final long INTERVAL_TIME = 1000;//搜索时间间隔,正在等待其它设备回调
    /**
     * Multiplied by INTERVAL_TIME to give the wait: 3 × 1000 = 3000 ms.
     */
    private final long WAIT_TIME = 3;//首次搜索到设备时等待 下次搜索到设备
    /**
     * Keeps the wait thread looping; clearing it makes a pending thread return after its current
     * sleep.
     */
    private boolean IS_NEED_WAIT = true;
    /**
     * Once a priority device arrives, this stays false until reflashDeviceList, and remote- and
     * storage-priority modes start no new waits meanwhile.
     */
    private boolean IS_NEED_RETURN_DEVICE = true;


    /**
     * Disabled sources leave their helper null, and every other method checks for null before
     * using a helper.
     */
    public DeviceListHandleInstance() {

        if (FunctionSwitch.SUPPORT_WIFI_DEVICE) {
            mTotalDeviceList.add(mWifiDeviceList);
            wiFiDeviceLANList = new WiFiDeviceLANList(this, mWifiDeviceList);
        }
        if (FunctionSwitch.SUPPORT_REMOTE_DEVICE) {
            mTotalDeviceList.add(mRemoteDeviceList);
            wiFiDeviceWANList = new WiFiDeviceWANList(this, mRemoteDeviceList);
        }
        if (FunctionSwitch.SUPPORT_STORAGE_DEVICE) {
            mTotalDeviceList.add(mStorageDeviceList);
            storageDeviceList = new StorageDeviceList(this, mStorageDeviceList);
        }

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DeviceListHandleInstance getInstance() {

        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new DeviceListHandleInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }

        return instance;
    }

    public void sartDeviceSearch(final IDeviceListUpdataDelegate iDeviceListUpdataDelegate, final Context context) {

        // Stored before any helper starts, so results reported during startup already have a
        // target.
        this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;

        if (null != wiFiDeviceLANList) {
            LogWD.writeMsg(this, Log.INFO, "wiFiDeviceLANList 开始搜索设备");
            wiFiDeviceLANList.deviceSearch();
        }

        if (null != wiFiDeviceWANList) {
            LogWD.writeMsg(this, Log.INFO, "wiFiDeviceWANList 开始搜索设备");
            wiFiDeviceWANList.deviceSearch();
        }

        if (null != storageDeviceList) {
            LogWD.writeMsg(this, Log.INFO, "storageDeviceList 开始搜索设备");
            storageDeviceList.deviceSearch(context);
        }


    }

    /**
     * Replaces the delegate but restarts only the storage search; the wifi and remote helpers are
     * not called.
     */
    public void sartDeviceSearchAgin(final IDeviceListUpdataDelegate iDeviceListUpdataDelegate, final Context context) {

        this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;

        if (null != storageDeviceList) {
            LogWD.writeMsg(this, Log.INFO, "storageDeviceList 开始搜索设备");
            storageDeviceList.deviceSearch(context);
        }

    }

    /**
     * Only the LAN wifi and storage helpers register receivers; the remote helper has none here.
     */
    public void registerReceiver(Context context) {
        if (null != wiFiDeviceLANList) {
            LogWD.writeMsg(this, Log.INFO, "wiFiDeviceLANList 注册广播");
            wiFiDeviceLANList.registerReceiver(context);
        }

        if (null != storageDeviceList) {
            LogWD.writeMsg(this, Log.INFO, "storageDeviceList 注册广播");
            storageDeviceList.registerReceiver(context);
        }
    }

    public void unRegisterReceiver(Context context) {
        if (null != wiFiDeviceLANList) {
            LogWD.writeMsg(this, Log.INFO, "wiFiDeviceLANList 注销广播");
            wiFiDeviceLANList.unRegisterReceiver(context);
        }
        if (null != storageDeviceList) {
            LogWD.writeMsg(this, Log.INFO, "storageDeviceList 注销广播");
            storageDeviceList.unRegisterReceiver(context);
        }
    }

    public void reflashDeviceList() {
        // Resets both flags so priority filtering starts over, but leaves mFirstSearchDeviceTime
        // as it is.
        IS_NEED_WAIT = true;
        IS_NEED_RETURN_DEVICE = true;
        if (null != wiFiDeviceLANList) {
            LogWD.writeMsg(this, Log.INFO, "wiFiDeviceLANList reflashDeviceList");
            wiFiDeviceLANList.reflashDeviceList();
        }
        if (null != wiFiDeviceWANList) {
            LogWD.writeMsg(this, Log.INFO, "wiFiDeviceWANList reflashDeviceList");
            wiFiDeviceWANList.reflashDeviceList();
        }
        if (null != storageDeviceList) {
            LogWD.writeMsg(this, Log.INFO, "storageDeviceList reflashDeviceList");
            storageDeviceList.reflashDeviceList();
        }
    }

    /**
     * Helpers are only created in the constructor, so once they are nulled here, every later call
     * on this object skips those sources.
     */
    public void destroyDeviceSearchList() {
        LogWD.writeMsg(this, Log.INFO, "destroyDeviceSearchList");
        if (null != wiFiDeviceLANList) {
            wiFiDeviceLANList.setLoopSearch(false);
            wiFiDeviceLANList = null;
        }

        if (null != wiFiDeviceWANList) {
            wiFiDeviceWANList.setLoop(false);
            wiFiDeviceWANList = null;
        }

        if (null != storageDeviceList) {
            storageDeviceList.setLoop(false);
            storageDeviceList = null;
        }
    }


    /**
     * 获取所有搜索到的设备数量
     */
    public int getAllSearchDeviceSize() {
        // Example: two wifi devices and one storage device with remote disabled gives 2 + 1 = 3.
        int totalSize = 0;
        for (List<DeviceInfoBean> deviceInfoBeen : mTotalDeviceList) {
            totalSize += deviceInfoBeen.size();
        }
        return totalSize;
    }

    /**
     * 搜索到新设备增加
     */
    @Override
    public void searchDevice2Add(DeviceInfoBean deviceInfoBean) {
        reentantLock.lock();
        LogWD.writeMsg(this, Log.INFO, "有新设备增加");
        // Priority codes match device types: 0 remote, 1 wifi, 2 storage; any other priority value
        // drops the device without forwarding it.
        switch (FunctionSwitch.DEVICE_REGIST_PRIORITY) {
            case 0:
                checkIsConformRemoteDevice(deviceInfoBean.getmDeviceType(), deviceInfoBean);
                break;
            case 1:
                checkIsConformWiFiDevice(deviceInfoBean.getmDeviceType(), deviceInfoBean);
                break;
            case 2:
                checkIsConformStorageDevice(deviceInfoBean.getmDeviceType(), deviceInfoBean);
                break;
        }
        reentantLock.unlock();
    }


    /**
     * 搜索设备失效移除
     */
    @Override
    public void searchDevice2Remove(List<DeviceInfoBean> removeList) {
        LogWD.writeMsg(this, Log.INFO, "有设备移除");
        // Passed straight through with no lock and no priority filtering.
        iDeviceListUpdataDelegate.searchDevice2Remove(removeList);
    }

    /**
     * The matching type is forwarded at once and clears both flags, so a pending wait thread
     * exits. For another type, only the first one starts a wait. Later non-priority devices are
     * dropped while that wait runs or after a priority device has arrived.
     */
    private void checkIsConformStorageDevice(int deviceType, DeviceInfoBean deviceInfoBean) {
        if (deviceType == 2) {
            LogWD.writeMsg(this, Log.INFO, "storage优先 并找到storage设备");
            IS_NEED_WAIT = false;
            IS_NEED_RETURN_DEVICE = false;
            mFirstSearchDeviceTime = 0;
            iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);

        } else {
            LogWD.writeMsg(this, Log.INFO, "storage优先 找到其他设备");
            if (mFirstSearchDeviceTime == 0 && IS_NEED_RETURN_DEVICE) {
                mFirstSearchDeviceTime = System.currentTimeMillis();//设备回调滞后处理
                IS_NEED_WAIT = true;
                if (deviceType == 1) {//判断wifi设备列表是否存在此设备
                    setWaitTime(mWifiDeviceList, deviceInfoBean);
                } else if (deviceType == 0) {//判断远程设备列表是否存在此设备
                    setWaitTime(mRemoteDeviceList, deviceInfoBean);
                }
            }
        }
    }

    /**
     * Same rules as the storage check, with remote (type 0) as the priority type.
     */
    private void checkIsConformRemoteDevice(int deviceType, DeviceInfoBean deviceInfoBean) {
        if (deviceType == 0) {
            LogWD.writeMsg(this, Log.INFO, "远程优先 并找到远程设备");
            IS_NEED_WAIT = false;
            IS_NEED_RETURN_DEVICE = false;
            mFirstSearchDeviceTime = 0;
            iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
        } else {
            LogWD.writeMsg(this, Log.INFO, "远程优先 找到其他设备");
            if (mFirstSearchDeviceTime == 0 && IS_NEED_RETURN_DEVICE) {
                mFirstSearchDeviceTime = System.currentTimeMillis();//设备回调滞后处理
                IS_NEED_WAIT = true;
                if (deviceType == 1) {//判断wifi设备列表是否存在此设备
                    setWaitTime(mWifiDeviceList, deviceInfoBean);
                } else if (deviceType == 2) {//判断storage设备列表是否存在此设备
                    setWaitTime(mStorageDeviceList, deviceInfoBean);
                }
            }
        }
    }

    /**
     * Unlike the other two checks, this one does not test IS_NEED_RETURN_DEVICE, so a non-wifi
     * device can start a wait even after a wifi device was forwarded.
     */
    private void checkIsConformWiFiDevice(int deviceType, DeviceInfoBean deviceInfoBean) {

        if (deviceType == 1) {
            LogWD.writeMsg(this, Log.INFO, "wifi优先 并找到wifi设备");
            IS_NEED_WAIT = false;
            IS_NEED_RETURN_DEVICE = false;
            mFirstSearchDeviceTime = 0;
            iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
        } else {
            LogWD.writeMsg(this, Log.INFO, "wifi优先 找到其他设备");
            if (mFirstSearchDeviceTime == 0) {
                mFirstSearchDeviceTime = System.currentTimeMillis();//设备回调滞后处理
                IS_NEED_WAIT = true;
                if (deviceType == 0) {//判断远程设备列表是否存在此设备
                    setWaitTime(mRemoteDeviceList, deviceInfoBean);
                } else if (deviceType == 2) {//判断storage设备列表是否存在此设备
                    setWaitTime(mStorageDeviceList, deviceInfoBean);
                }
            }

        }
    }

    /**
     * The thread sleeps before each check, so the first check comes about 1 s in. It reads the
     * flags and timestamp without the lock. Example: wait starts at t=0, checks run at about 1000,
     * 2000 and 3000 ms, and at 3000 the elapsed time reaches the limit and the list is searched.
     */
    private void setWaitTime(final List<DeviceInfoBean> deviceList, final DeviceInfoBean deviceInfoBean) {
        new Thread() {
            @Override
            public void run() {
                while (IS_NEED_WAIT) {
                    SystemClock.sleep(INTERVAL_TIME);
                    if (!IS_NEED_WAIT) {
                        return;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    if ((currentTimeMillis - mFirstSearchDeviceTime) >= WAIT_TIME * INTERVAL_TIME) {
                        for (DeviceInfoBean infoBean : deviceList) {
                            // A match needs both the name and the SN to be equal to those of the
                            // waiting device.
                            if (infoBean.getmDeviceName().equals(deviceInfoBean.getmDeviceName())) {
                                if (infoBean.getmDeviceSN().equals(deviceInfoBean.getmDeviceSN())) {
                                    LogWD.writeMsg(this, Log.INFO, "未找到当前优先的设备 返回已找到设备");
                                    mFirstSearchDeviceTime = 0;
                                    // Forwards the original argument, not the list entry, from
                                    // this background thread and outside the lock.
                                    iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
                                    return;
                                }
                            }
                        }
                        // If no match is found, the thread ends and resets
                        // mFirstSearchDeviceTime, so a later non-priority device can start a new
                        // wait.
                        mFirstSearchDeviceTime = 0;
                        return;
                    }
                }
            }
        }.start();
    }

    //---------------getter()  setter()-------------

    public List<DeviceInfoBean> getmWifiDeviceList() {
        // Returns the live list that the helper was given, not a copy.
        return mWifiDeviceList;
    }

    public void setmWifiDeviceList(List<DeviceInfoBean> mWifiDeviceList) {
        // Replacing the field does not change the list already placed in mTotalDeviceList or
        // handed to the helper.
        this.mWifiDeviceList = mWifiDeviceList;
    }

    public List<DeviceInfoBean> getmRemoteDeviceList() {
        return mRemoteDeviceList;
    }

    public void setmRemoteDeviceList(List<DeviceInfoBean> mRemoteDeviceList) {
        this.mRemoteDeviceList = mRemoteDeviceList;
    }

    public List<DeviceInfoBean> getmStorageDeviceList() {
        return mStorageDeviceList;
    }

    public void setmStorageDeviceList(List<DeviceInfoBean> mStorageDeviceList) {
        this.mStorageDeviceList = mStorageDeviceList;
    }

    /**
     * Returns the live outer list, so changes made through it affect getAllSearchDeviceSize.
     */
    public List<List<DeviceInfoBean>> getmTotalDeviceList() {
        return mTotalDeviceList;
    }

    public void setmTotalDeviceList(List<List<DeviceInfoBean>> mTotalDeviceList) {
        this.mTotalDeviceList = mTotalDeviceList;
    }
}
