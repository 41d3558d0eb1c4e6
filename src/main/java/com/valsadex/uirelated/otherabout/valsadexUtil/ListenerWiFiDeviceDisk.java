/*
 * Polls the WiFi device for its mounted disks every two seconds and turns changes in the disk
 * count into card-removed or card-inserted broadcasts, while refreshing the two card-online flags
 * in Constants. A task of type 620 goes out through DeviceCommunicateJniLibInstance with this
 * object as its callback. On success a new thread compares the reply with the stored count, sleeps
 * and sends the next request. On error a thread sleeps and resends. Polling runs while mIsContinue
 * is true and the device type is 1, and one shared instance comes from the holder class.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.SystemClock;

import com.renvenix.utils.Constants;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.receivestruct.receivestoragestruct.ListenDiskInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.ListenDiskInfoList;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetListenDiskInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.List;

public class ListenerWiFiDeviceDisk implements IRecallHandle {

    /**
     * Each request takes the next id, starting at 0.
     */
    private int cmdId = 0;

    /**
     * Disk count from the previous reply; starting at 0 means a first reply that lists disks is
     * reported as an insertion unless setmDiskSize sets a baseline first.
     */
    private int mDiskSize = 0;

    /**
     * Pause between polls, in milliseconds (2000).
     */
    private static final int CHECK_DISK_MOUNT_PER_THIRD_SECONDS = 2*1000;

    private boolean mIsContinue = true;

    /**
     * Created when the holder class is first loaded, which the JVM does lazily and once.
     */
    public static class ListenerWiFiDeviceDiskWDHolder{
        public static ListenerWiFiDeviceDisk listenerWiFiDeviceDisk = new ListenerWiFiDeviceDisk();
    }

    public static ListenerWiFiDeviceDisk getInstance(){
        return ListenerWiFiDeviceDiskWDHolder.listenerWiFiDeviceDisk;
    }

    public void sendGetListenDiskInfoDiskAndPlugCountInfo(){
        GetListenDiskInfo getListenDiskInfo = new GetListenDiskInfo(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 620, getCmdId(), getListenDiskInfo);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Only task type 620 is handled; other types are ignored.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            case 620:
                final ListenDiskInfoList listenDiskInfoList = (ListenDiskInfoList) taskreceive.getReceiveData();
                // Handled on a new thread because checkDiskFinishHandler sleeps two seconds before
                // polling again, which would otherwise block the callback thread.
                Thread thread = new Thread(){
                    public void run() {
                        checkDiskFinishHandler(listenDiskInfoList);
                    }
                };
                thread.start();

            break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            case 620:
                // A failed poll still schedules the next one, so polling keeps going.
                Thread retryThread = new Thread(){
                    public void run() {
                        SystemClock.sleep(CHECK_DISK_MOUNT_PER_THIRD_SECONDS);
                        // Both the device type and mIsContinue are checked again after the pause,
                        // so a switch during the sleep stops the retry.
                        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1 && mIsContinue) {
                            sendGetListenDiskInfoDiskAndPlugCountInfo();
                        }
                    }
                };
                retryThread.start();
                break;
            default:
                break;
        }
    }

    /**
     * No retry is scheduled here, so an exception callback ends the polling loop.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    /**
     * When the device type is not 1, nothing happens and no further poll is sent. Example: stored
     * count 2 and a reply listing 1 disk send the pull-out broadcast and store 1.
     */
    private void checkDiskFinishHandler(ListenDiskInfoList listenDiskInfoList) {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
            List<ListenDiskInfo> listListenDiskInfo = listenDiskInfoList.getListListenDiskInfo();
            if (mDiskSize > listListenDiskInfo.size()) {
                LogWD.writeMsg(this, 2, "卡拔出");
                MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();
            } else if (mDiskSize < listListenDiskInfo.size()) {
                LogWD.writeMsg(this, 2, "卡插入");
                MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
            }
            // Both flags are cleared and rebuilt every round. A disk type starting with "SD" marks
            // card 1, and any other type marks card 0. A swap that keeps the count equal sends no
            // broadcast but still updates the flags.
            Constants.CARD0_IS_ONLINE = false;
            Constants.CARD1_IS_ONLINE = false;
            for (ListenDiskInfo listenDiskInfo : listListenDiskInfo) {
                if (listenDiskInfo.getmDiskType().startsWith("SD")) {
                    Constants.CARD1_IS_ONLINE = true;
                } else {
                    Constants.CARD0_IS_ONLINE = true;
                }
            }
            mDiskSize = listListenDiskInfo.size();
            SystemClock.sleep(CHECK_DISK_MOUNT_PER_THIRD_SECONDS);
            if (mIsContinue) {
                sendGetListenDiskInfoDiskAndPlugCountInfo();
            }
        }
    }
    public int getmDiskSize() {
        return mDiskSize;
    }

    public void setmDiskSize(int mDiskSize) {
        this.mDiskSize = mDiskSize;
    }

    private int getCmdId(){
        return cmdId++;
    }

    public boolean ismIsContinue() {
        return mIsContinue;
    }

    /**
     * Setting false stops polling after the round in progress. Setting true does not restart it; a
     * new sendGetListenDiskInfoDiskAndPlugCountInfo call is needed.
     */
    public void setmIsContinue(boolean mIsContinue) {
        this.mIsContinue = mIsContinue;
    }
}
