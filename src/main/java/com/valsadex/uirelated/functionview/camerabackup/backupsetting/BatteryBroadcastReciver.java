/*
 * Listens for battery change broadcasts and keeps the low-battery flag in MainFrameHandleInstance
 * in step with the latest level and charging status.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class BatteryBroadcastReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if( intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){
            int level = intent.getIntExtra("level", 0);
            int total = intent.getIntExtra("scale", 100);
            int status = intent.getIntExtra("status", 1);
            LogWD.writeMsg(this, 512, "电量监听 level: "+level+"  total: "+total+"  status: "+status);
            // The raw level is compared with 20, and scale is only logged. With a scale of 100,
            // level 15 while discharging sets the flag, while level 15 while charging, or level
            // 50, clears it. A missing level extra reads as 0 and counts as low.
            if(level <= 20 && status != BatteryManager.BATTERY_STATUS_CHARGING){
                //电量低于20% 且未充电，标记为低电量
                LogWD.writeMsg(this, 512, "电量监听 当前电量低于20% 且未在充电");
                MainFrameHandleInstance.getInstance().setmIsLowBattery(true);
            }else {
                MainFrameHandleInstance.getInstance().setmIsLowBattery(false);
            }
        }
    }
}
