/*
 * Shows a centered prompt offering to resume a video from its saved history point, and reports the
 * user's choice to the player's Handler as message codes. Cancel posts 16 and OK posts 32, each
 * followed 300 ms later by 48. Showing the dialog also starts a background thread that polls once
 * a second and posts 48 by itself after five seconds.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.content.Context;
import android.os.Handler;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.CenterDialog;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class ReplayVideoDialog extends CenterDialog {
    private Handler mHandler;
    //显示5秒，未操作，则退出显示接着上次播放菜单
    private Long mStartTime;
    //5秒结束的线程
    private Thread mThreadCheckDisplayTime;

    public ReplayVideoDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void btnCancelHandle() {
        super.btnCancelHandle();
        dismiss();
        mHandler.sendEmptyMessage(16);
        mHandler.sendEmptyMessageDelayed(48, 300);
    }

    @Override
    public void btnOkHandle() {
        super.btnOkHandle();
        dialogDismiss();
        mHandler.sendEmptyMessage(32);
        mHandler.sendEmptyMessageDelayed(48, 300);
    }

    @Override
    public void dialogShow() {
        setShowInfo(Strings.getString(R.string.VideoPlayer_MSG_Replaying_For_History, mContext));
        super.dialogShow();
        // The start time is set before the polling thread starts, because checkDisplayTime reads
        // it on its first run.
        mStartTime = System.currentTimeMillis();
        mThreadCheckDisplayTime = new Thread(checkDisplayTime);
        mThreadCheckDisplayTime.start();

    }

    @Override
    public void dialogDismiss() {
        super.dialogDismiss();
    }

    /**
     * 如果5秒后未有操作，默认发送隐藏信号
     */
    Runnable checkDisplayTime = new Runnable() {
        public void run() {
            Long time = System.currentTimeMillis();
            if ((time - mStartTime) >= 5 * 1000) {
                mHandler.sendEmptyMessage(48);
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    LogWD.writeMsg(e);
                } finally {
                    // Runs the check again after each one-second sleep, even if interrupted. For a
                    // show at 0 ms, checks near 0, 1000 and on to 5000 ms end in one 48 message.
                    run();
                }
            }
        }
    };
}
