package com.valsadex.uirelated.functionview.functionlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * The device file manager on a page of its own, opened from the fingerprint homepage. Which disk
 * it shows is chosen before it starts, through DataContants.ACCEPT_ROOTDIR_CURRENT_MODE (0 disk 0,
 * 1 disk 1, 2 all folders), which the file list reads when it fetches its root.
 */
public class FileManageActivity extends AppCompatActivity {

    private FileManagerView mFileManagerView;
    private boolean mIsEditMode;
    private OfflineRegisterReceiver mRegisterBoadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        mFileManagerView = new FileManagerView(this, findViewById(R.id.file_manage_root));
        // Registered here and unregistered in onDestroy; the two must stay paired.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared progress dialog belongs to the page on top.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * Back is handled by the file view: it leaves edit mode, goes up a folder, or finishes this
     * page at the root.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mFileManagerView != null) {
            mFileManagerView.onKeyDown(keyCode, event);
            // Back is always consumed while the file view exists, so this page closes only through
            // the view.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Result 10 of the path picker carries the copy destination under "SELECT_PATH". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 10 with data starts a copy; any other result is ignored.
        if (resultCode == 10 && data != null && mFileManagerView != null) {
            mFileManagerView.startCopyAction(data.getExtras().getString("SELECT_PATH"));
        }
    }

    /** Called by the file view when it enters or leaves edit mode; swaps the top bar texts. */
    public void editModeChange(boolean isEdit) {
        if (mFileManagerView != null) {
            mFileManagerView.topBarTextVisibilityOrGone(isEdit);
            // The flag changes only when the file view exists.
            mIsEditMode = isEdit;
        }
    }

    public void cancelEditMode() {
        // Passes the opposite of the current state, so from edit mode the top bar returns to its
        // normal texts.
        editModeChange(!mIsEditMode);
        if (mFileManagerView != null) {
            mFileManagerView.backEditMode();
        }
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    private void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "FileManageActivity onReceive() action = " + action);
            // Every registered action other than a language change closes the page.
            if ("LANGUAGE_CHANGE_NOTIFY".equals(action)) {
                mFileManagerView.changeLanguage();
            } else {
                // The device or the disk shown here is gone; the homepage shows what is left.
                finish();
            }
        }
    }
}
