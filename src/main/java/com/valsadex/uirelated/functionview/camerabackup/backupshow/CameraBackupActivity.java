/*
 * Hosts the camera backup screen. onCreate inflates the base layout, keeps the screen on, sets the
 * status bar colour and prepares the shared progress dialog. It then builds a CameraBackupView
 * inside that layout, shows and wires the top-bar back image, and registers a receiver. A
 * "DEVICE_OFFLINE_NOTIFY" broadcast closes the screen. While AlbumListShowView.mIsBackupAlbum is
 * true, both the hardware back key and the back image are ignored, so a running album backup
 * cannot be left this way.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class CameraBackupActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Top-bar back image; it is looked up in initView and used by initData and initListener, so
     * those two must run after initView.
     */
    protected ImageView mBack;

    /**
     * Stays null until registerBoadcastReceiverHandle runs in onCreate; onDestroy unregisters this
     * same instance.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        // Keeps the display awake for as long as this window is shown, so a long backup is not
        // interrupted by the screen turning off.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);

        initView();
        initData();
        initListener();
        // Registered last, once the views exist, so an offline broadcast that arrives early only
        // has to call finish().
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isEventProcessed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // back is swallowed while an album backup is running, otherwise handled normally
                if (AlbumListShowView.mIsBackupAlbum) {
                    isEventProcessed = true;
                    break;
                }
            // A back press with no backup running reaches here through the missing break and gets
            // the default handling.
            default:
                isEventProcessed = super.onKeyDown(keyCode, event);
        }
        return isEventProcessed;
    }

    private void initView() {
        View parentView = findViewById(R.id.fragment_base);
        // The instance is not kept. Its constructor inflates the album layout and adds it into the
        // parent view's content area, which is all this activity needs.
        new CameraBackupView(this, parentView);

        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
    }

    private void initData() {
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Same guard as the back key: while an album backup runs, every click on this listener is
        // dropped.
        if (AlbumListShowView.mIsBackupAlbum) {
            return;
        }
        switch (view.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        // Only this one action is listened for, so the default branch in onReceive is reached only
        // if another action is delivered.
        filter.addAction("DEVICE_OFFLINE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // Closes the screen when the device goes offline; onDestroy then unregisters
                    // the receiver.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
