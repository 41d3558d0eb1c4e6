/*
 * Shows a prompt that cannot be cancelled by back or by touching outside it, and that counts down
 * about ten seconds before it starts an automatic backup unless the user cancels first. A Timer
 * task lowers mTime once a second and posts UPDATA_TIME to mHandler. mHandler refreshes the label
 * and, when the count reaches zero, takes the same path as the start button. Starting, by click or
 * by timeout, cancels the timer, dismisses the dialog and sends AUTO_BACKUP_BEGIN to the handler
 * the caller supplied. Cancelling only stops the timer and dismisses, so the caller hears nothing.
 */
package com.valsadex.uirelated.functionview.backupandrestore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.Timer;
import java.util.TimerTask;

public class AutoBackupDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Handler mParentHandler;
    private TextView mAction,mCancel, mShowContent1,mShowContent2,mTimePoint;
    private SpUtils mSpUtils;
    /**
     * Message code used only inside mHandler; the parent handler receives AUTO_BACKUP_BEGIN
     * instead.
     */
    public final static int UPDATA_TIME = 0;
    public final static int AUTO_BACKUP_BEGIN = 200 ;
    /**
     * Starts at 11 because the first tick fires with no delay and decrements before anything is
     * shown, so the label first reads "10 s" and reaches "0 s", which triggers the backup, about
     * ten seconds later.
     */
    private int mTime = 11;
    private Timer timer;

    /**
     * Created while the dialog is built, so it runs on that thread and touches views there,
     * although the ticks come from the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case UPDATA_TIME:

                    mTimePoint.setText(mTime+" s");
                    if (mTime<=0){
                        // Reuses the start-button path, so a timeout cancels the timer, closes the
                        // dialog and notifies the parent exactly as a click would.
                        okClickHandler();
                    }
                    break;
            }

        }
    };

    /**
     * 界面显示后，每隔一秒显示一下当前的时间数据
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread; only the counter changes here and the view is updated
            // through mHandler.
            mTime--;
            mHandler.sendEmptyMessage(UPDATA_TIME);
        }
    };


    public AutoBackupDialog(@NonNull Context context, Handler handler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mParentHandler = handler;
        mSpUtils = new SpUtils(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_backup);
        // With back and outside touches ignored, the dialog ends only through a button or the
        // timeout.
        setCancelable(false);

        initView();
        initData();
        initListener();

    }

    private void initView() {
        mShowContent1 = findViewById(R.id.auto_backup_content1);
        mShowContent2 = findViewById(R.id.auto_backup_content2);
        mTimePoint = findViewById(R.id.auto_backup_point_time);
        mAction = findViewById(R.id.auto_backup_ok);
        mCancel = findViewById(R.id.auto_backup_cancel);

    }


    private void initData(){
        mAction.setText(Strings.getString(R.string.MainPage_Backup_Pop_Start_Message, mContext));//开始备份
        mShowContent1.setText(Strings.getString(R.string.MainPage_Backup_Pop_Tip_Message, mContext));//提示内容
        mShowContent2.setText(Strings.getString(R.string.MainPage_Backup_Pop_Tip_Message2, mContext));//提示内容
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));//取消


        timer = new Timer();
        // Zero delay and a one-second period; a TimerTask can be scheduled only once, so each
        // dialog instance counts down once.
        timer.schedule(timerTask, 0, 1000);

    }

    /**
     * Stops the countdown for an outside caller without dismissing or notifying the parent;
     * nulling the field makes later timer checks skip it.
     */
    public void cancelTimer(){
        try{
            if (timer!=null){
                timer.cancel();
            }
            timer = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initListener() {
        mAction.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_backup_ok:
                okClickHandler();

                break;

            case R.id.auto_backup_cancel: //取消
                try {
                    LogWD.writeMsg(this, 8,"cancel()");
                    // Stopping the timer here keeps a later tick from reaching zero and starting
                    // the backup after the user declined.
                    if (timer!=null){
                        timer.cancel();
                    }
                    LogWD.writeMsg(this, 8,"dismiss()");
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogWD.writeMsg(e);
                }

                break;
            default:
                break;
        }

    }

    private void okClickHandler() {

        // The timer is cancelled before the parent is told, so no further tick can count down to
        // zero and send AUTO_BACKUP_BEGIN a second time.
        if (timer!=null){
            timer.cancel();
        }
        dismiss();
        mParentHandler.sendEmptyMessage(AUTO_BACKUP_BEGIN);
    }
}
