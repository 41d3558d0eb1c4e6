/*
 * Logs in by finger: while the page is open, a worker polls the sensor every POLL_INTERVAL_MS and
 * posts each verdict to mHandler on the UI thread. A match opens the page the login was for
 * through PdValidationActivity.openAfterLogin, while a miss only updates the tip and polling goes
 * on. Closing the page stops the worker. A class-wide count makes the first running worker put the
 * sensor into fingerprint mode and the last one leave it.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * Logs in to the fingerprint disk with a finger on its sensor; the password page is one tap away.
 * While open, the disk is in fingerprint mode and a worker polls the sensor; a matched finger
 * opens the page FunctionSwitch.LOGIN_SUSS_RETURN names.
 */
public class FingerPrintValidationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int FINGER_MATCHED = 0;
    private static final int FINGER_NOT_MATCHED = 1;
    private static final long POLL_INTERVAL_MS = 500;
    /**
     * Shared by all instances because a worker from a closing page can still run when a new page
     * starts its own: with the old worker asleep, the new one raises the count from 1 to 2, and
     * the old one's exit only brings it back to 1.
     */
    private static final Object SENSOR_LOCK = new Object();
    private static int sActiveWorkers = 0;

    private TextView mTip;
    /**
     * Written on the UI thread in onDestroy and read by the worker, hence volatile; the worker
     * sees the change within one sleep.
     */
    private volatile boolean mPolling = true;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINGER_MATCHED:
                    PdValidationActivity.openAfterLogin(FingerPrintValidationActivity.this, FunctionSwitch.LOGIN_SUSS_RETURN);
                    break;
                case FINGER_NOT_MATCHED:
                    mTip.setText(Strings.getString(R.string.Fp_Validation_Not_Match, FingerPrintValidationActivity.this));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_validation);
        SystemUtil.setStatusBarColor(this);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Fp_Validation_Title, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mTip = (TextView) findViewById(R.id.fp_validation_tip);
        mTip.setText(Strings.getString(R.string.Fp_Validation_Put_Finger, this));
        TextView usePassword = (TextView) findViewById(R.id.fp_validation_use_pw);
        usePassword.setText(Strings.getString(R.string.Fp_Use_Password, this));
        usePassword.setOnClickListener(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                pollSensor();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPolling = false;
    }

    private void pollSensor() {
        synchronized (SENSOR_LOCK) {
            // Post-increment: only the worker that finds the count at 0 enters fingerprint mode.
            if (sActiveWorkers++ == 0) {
                FingerprintIdentify.insertFingerprintModel();
            }
        }
        try {
            while (mPolling) {
                // The login result is read only when the check answers 1; any other answer just
                // waits for the next poll.
                if (FingerprintIdentify.checkFingerprint() == 1) {
                    int code = FingerprintIdentify.isLoginSuss();
                    LogWD.writeMsg(this, 8, "isLoginSuss code: " + code);
                    // A match answers the matched user's number; a miss answers a negative code.
                    if (code >= 0) {
                        // The worker stops itself here, so the finally block releases the sensor
                        // even before onDestroy runs.
                        mPolling = false;
                        mHandler.sendEmptyMessage(FINGER_MATCHED);
                        break;
                    }
                    mHandler.sendEmptyMessage(FINGER_NOT_MATCHED);
                }
                Thread.sleep(POLL_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            LogWD.writeMsg(e);
        } finally {
            synchronized (SENSOR_LOCK) {
                // Pre-decrement: only the last worker to finish leaves fingerprint mode.
                if (--sActiveWorkers == 0) {
                    FingerprintIdentify.exitFingerprintModel();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.fp_validation_use_pw:
                Intent intent = new Intent(this, PdValidationActivity.class);
                // Passes the same return page a finger login would use, then finishes, which stops
                // the poll through onDestroy.
                intent.putExtra(PdValidationActivity.EXTRA_TAG, FunctionSwitch.LOGIN_SUSS_RETURN);
                startActivity(intent);
                finish();
                break;
        }
    }
}
