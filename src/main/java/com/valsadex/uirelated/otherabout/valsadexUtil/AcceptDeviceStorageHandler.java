/*
 * Fetches disk capacity figures and delivers each result to the caller's Handler as a message
 * whose what is GET_DEVICE_DISK_DATA_FINISH. Each call picks one of two paths: for device type 2 a
 * background thread asks UStorageDeviceCommandAPI about each card index, otherwise a
 * WifiDeviceHandle runs a two-step exchange through the mWiFiCmdRecallHandle callback. In that
 * exchange a 606 success lists the disks, records each disk's name-to-nicky pair in mDiskName and
 * requests that disk's partitions. A 605 success sums one partition list and posts it, so the 606
 * step must run first for the nicky lookup to find the name. A failed 606 posts arg1 = -1 with no
 * obj.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.Handler;
import android.os.Message;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.utils.Constants;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfoList;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfoList;

import java.util.HashMap;
import java.util.List;

public class AcceptDeviceStorageHandler
{

    /** 获得硬盘空间数据 */
    public final static int GET_DEVICE_DISK_DATA_FINISH = 201;

    /**
     * Receives every result message; it is set once in the constructor and used from both the
     * worker thread and the WiFi callbacks.
     */
    private Handler mHandler;

    /**
     * Replaced on each WiFi request; the callbacks read their lists and error code from whichever
     * handle was created last.
     */
    private WifiDeviceHandle mWifiDeviceHandle;

    /**
     * Maps a disk name from the 606 reply to its nicky, so a later 605 reply, identified only by
     * device name, can be tagged as SD or not.
     */
    private HashMap<String, String> mDiskName = new HashMap<String, String>();

    public AcceptDeviceStorageHandler(Handler handler)
    {
        mHandler = handler;
    }

    /**
     * 获取硬盘容量
     */
    public void acceptDeviceStroage()
    {
        try {
            // Any exception thrown while starting either path is caught and printed here, and the
            // Handler then gets no message from this call.
            if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                LogWD.writeMsg(this, 2, "获取Stroage容量" );
                getStroageDisk();
            } else {
                LogWD.writeMsg(this, 2, "获取wifi容量" );
                getWiFiStroageDisk();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getStroageDisk() {
        Thread ttt = new Thread() {
        @Override
        public void run() {
            // Posts one message per index. When CARD is 1 and CARD1_IS_ONLINE, i is forced to 1 so
            // the single query targets index 1; the i++ then makes i 2 and the loop ends.
            for (int i = 0; i < Constants.CARD; i++)
            {
                UsbDiskInfo info = new UsbDiskInfo();
                if (Constants.CARD == 1) {
                    if (Constants.CARD1_IS_ONLINE)
                        i = 1;
                }
                int externalResult = UStorageDeviceCommandAPI.getInstance().getDiskInfo(info, i);

                LogWD.writeMsg(this, 2, "externalResult: " + externalResult + "    i: " + i);

                Message message = Message.obtain();
                message.obj = info;
                message.arg1 = externalResult;
                // arg2 carries the card index queried and arg1 the raw return code of getDiskInfo,
                // with the filled UsbDiskInfo as obj.
                message.arg2 = i;
                message.what = GET_DEVICE_DISK_DATA_FINISH;
                mHandler.sendMessage(message);
            }
        }
        };
        ttt.start();
    }

    private void getWiFiStroageDisk()
    {
        mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
        mWifiDeviceHandle.sendGetDiskInfo();
    }

    /**
     * 获取分区信息
     *
     * @param mDiskInfoList
     */
    private void sendAcceptPartInfo(DiskInfoList mDiskInfoList)
    {
        if ((mDiskInfoList != null) && (mDiskInfoList.getmListDiskInfo().size() > 0))
        {
            // Cleared so names from an earlier listing don't linger; a null or empty list leaves
            // the map and the disk count untouched and sends no partition request.
            mDiskName.clear();
            ListenerWiFiDeviceDisk.getInstance().setmDiskSize(mDiskInfoList.getmListDiskInfo().size());
            for (DiskInfo disk : mDiskInfoList.getmListDiskInfo())
            {
                mDiskName.put(disk.getDiskName(), disk.getNicky());
                // One partition request per disk, each answered by its own 605 callback and so by
                // its own message.
                mWifiDeviceHandle.sendAcceptPartInfo(disk.getDiskName());
            }
        }
    }

    /**
     * 硬盘存储大小
     *
     * @param mDiskPartInfoLists
     */
    private void getStorageSize(DiskPartInfoList mDiskPartInfoLists)
    {
        LogWD.writeMsg(this, 2, "开始计算 容量大小 mDiskPartInfoLists： " );
        long mTotal = 0, mFree = 0, mUnFree = 0;
        List<DiskPartInfo> mDiskPartInfos = mDiskPartInfoLists.getListDiskPartInfo();
        LogWD.writeMsg(this, 2, "开始计算 容量大小 listDiskPartInfo.size()： "  + mDiskPartInfos.size());
        for (DiskPartInfo mDiskPartInfo : mDiskPartInfos)
        {
            // Sums over the partitions of one device; an empty partition list yields zero for all
            // three sizes.
            mTotal += mDiskPartInfo.getTotal();
            mFree += mDiskPartInfo.getFree();
            mUnFree += mDiskPartInfo.getUnFree();
            LogWD.writeMsg(this, 2, "计算 容量大小 total： " + mTotal
                    + "free" + mFree
                    + "unFree" + mUnFree);
        }

        LogWD.writeMsg(this, 2, "结束计算 容量大小" );

        UsbDiskInfo external = new UsbDiskInfo();
        // Each sum is multiplied by 1024 * 1024 in long arithmetic, so a reported total of 2048
        // becomes 2147483648 in the UsbDiskInfo.
        external.setDiskAllSize(mTotal * 1024 * 1024);
        external.setDiskAvailSize(mFree * 1024 * 1024);
        external.setDiskUsedSize(mUnFree * 1024 * 1024);
        String mDevName = mDiskPartInfoLists.getDevName();
        String mDisckName = mDiskName.get(mDevName);
        Message message = Message.obtain();
        message.obj = external;
        message.arg1 = 0;
        // arg2 is 1 when the recorded nicky starts with "SD", else 0; arg1 is 0 on this success
        // path.
        message.arg2 = mDisckName.startsWith("SD") ? 1 : 0;
        message.what = GET_DEVICE_DISK_DATA_FINISH;
        mHandler.sendMessage(message);
    }

    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle()
    {

        /**
         * 命令执行成功
         *
         * @param commandSendID
         */
        @Override
        public void successRecall(int commandSendID)
        {
            LogWD.writeMsg(this, 2, "successRecall() commandSendID = " + commandSendID);
            switch (commandSendID)
            {
                case 606:

                    // Skips the work if a callback arrives before any WiFi request has set the
                    // handle.
                    if (mWifiDeviceHandle != null)
                    {
                        DiskInfoList mDiskInfoList = mWifiDeviceHandle.getDiskInfoList();
                        LogWD.writeMsg(this, 2, "get diskinfo successful");
                        sendAcceptPartInfo(mDiskInfoList);
                    }

                    break;

                case 605:
                    if (mWifiDeviceHandle != null) {
                        DiskPartInfoList mDiskPartInfoList = mWifiDeviceHandle.getDiskPartInfoList();
                        LogWD.writeMsg(this, 2, "AcceptPartInfo successful start get storage");
                        getStorageSize(mDiskPartInfoList);
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * 命令执行失败
         *
         * @param commandSendID
         */
        @Override
        public void errorRecall(int commandSendID)
        {
            long errorCode = mWifiDeviceHandle.getErrorCode();
            LogWD.writeMsg(this, 2, "errorRecall() commandSendID = " + commandSendID + " errorCode = "
                    + errorCode);
            switch (commandSendID)
            {
                // Only a failed disk listing is reported; a failed 605 partition request posts
                // nothing, so the receiver hears nothing for that disk.
                case 606:
                    Message message = Message.obtain();
                    message.arg1 = -1;
                    message.arg2 = 0;
                    message.what = GET_DEVICE_DISK_DATA_FINISH;
                    mHandler.sendMessage(message);
                    break;

                default:
                    break;
            }
        }
    };

}
