/*
 * Shows a modal device-scan dialog whose progress bar loops from 0 to 100 without stopping. A
 * TimerTask on a timer thread advances mProgress, and mHandler writes it to the bar on the
 * handler's thread. The timer is tied to the dialog's start and stop so the bar only moves while
 * it is visible. registErrorHandler swaps in the no-device texts and darker colours.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.Timer;
import java.util.TimerTask;

public class FindDeviceDialog extends Dialog {
    public static final int UPDATA_PROGRESS = 0;
    /**
     * Written on the timer thread and read in mHandler when each tick message arrives.
     */
    private int mProgress = 0;
    private Context mContext;
    private ProgressBar mSacanDeviceProgress;
    private TextView mSacanDeviceStatus;
    private TextView mSacanDevice;
    private Timer timer;

    public FindDeviceDialog(Context context) {
        super(context, R.style.wdDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_find_device);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A TimerTask can be scheduled only once, so after a restart a fresh wrapper calls the
        // same timerTask body instead of scheduling it again; on the first show, initData has
        // already set timer and this branch is skipped.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerTask.run();
                }
            }, 0, 100);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops ticks already queued, so the bar does not move after the dialog stops.
        mHandler.removeMessages(UPDATA_PROGRESS);
    }


    private void initView() {
        mSacanDevice = (TextView) findViewById(R.id.app_scan_device);
        mSacanDeviceStatus = (TextView) findViewById(R.id.app_scan_device_status);
        mSacanDeviceProgress = (ProgressBar) findViewById(R.id.app_find_device_progress);
    }
    private void initData() {
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Message,mContext));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_Device_Init_Tip_Message,mContext));
        timer = new Timer();
        // Ticks every 100 ms starting immediately, so one full 0 to 100 sweep takes about 10
        // seconds. The timer is cancelled in onStop and started again in onStart.
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * Replaces the scanning texts with the error and no-device texts and darkens both colours.
     */
    private void registErrorHandler() {
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Error_Message,mContext));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message,mContext));

        mSacanDevice.setTextColor(mContext.getResources().getColor(R.color.apptextblack));
        mSacanDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.apptextblack2));
    }



    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // The value climbs by one per tick and wraps from 100 to 0, for example 99, 100, 0, 1.
            if(mProgress>=100){
                mProgress=0;
            }else {
                mProgress++;
            }
            mHandler.sendEmptyMessage(UPDATA_PROGRESS);
        }
    };

    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case UPDATA_PROGRESS:
                    mSacanDeviceProgress.setProgress(mProgress);
                    break;

            }
        }
    };
}
