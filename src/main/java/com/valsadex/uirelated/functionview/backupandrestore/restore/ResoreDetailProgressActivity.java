/*
 * Shows restore progress for one source phone, using the shared RestoreBackupDataHandler from
 * MainFrameHandleInstance and the phone name passed in the intent extras. During setup it marks
 * the activity as a restore and reduces the selected data types to a five-character flag string
 * for the base class's type rows. It then starts restoring straight away. The bottom button's
 * label serves as the state: while it reads the cancel text a restore is running, so back is
 * refused and the button cancels; the begin label restarts the restore and any other label closes
 * the screen.
 */
package com.valsadex.uirelated.functionview.backupandrestore.restore;

import android.os.Bundle;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.HashMap;
import java.util.List;

public class ResoreDetailProgressActivity extends BaseBackupOrRestoreActivity {

    protected RestoreBackupDataHandler mRestoreBackupDataHandler;
    protected String mPhoneName;

    @Override
    public void initChildData() {
         // Tells the base class this screen restores rather than backs up.
         mIsBackup = false;
        //获取传递过来的手机名称
        Bundle bundle = getIntent().getExtras();
        mRestoreBackupDataHandler = MainFrameHandleInstance.getInstance().getmRestoreBackupDataHandler();
        // Both the handler and this name must be set before showSelectType runs, since it looks up
        // this phone's entries in the handler's data.
        mPhoneName = bundle.getString("RSTORE_PHONE_NAME");
        mTitle.setText(Strings.getString(R.string.MainPage_Recover_Title, this));  // 恢复
        showSelectType();
        mRestoreBackupDataHandler.startRestoreHandler(this, mPhoneName, this);
    }

    private void showSelectType() {
        // Each flag stays "0" when the list has no entry of that type.
        String photo = "0", video = "0", music = "0", file = "0", contact = "0";
        HashMap<String, List<RestoreDataBean>> listHashMap = mRestoreBackupDataHandler.getmRestoreData();
        // Expects the map to hold an entry for mPhoneName; each list item is one data type
        // together with its selection flag.
        List<RestoreDataBean> restoreDataBeen = listHashMap.get(mPhoneName);
        for (RestoreDataBean restoreDataBean : restoreDataBeen) {
            // Resets mIsRestore on every entry before startRestoreHandler is called below.
            restoreDataBean.setmIsRestore(false);
            int dataType = restoreDataBean.getmDataType();
            // Types 3, 0, 1, 2 and 4 feed the photo, video, music, file and contact flags; other
            // types are ignored, and a later entry of the same type overwrites an earlier one.
            if (dataType == 3) {
                LogWD.writeMsg(this, 2, "相册");
                if (restoreDataBean.ismIsSelect()) {
                    photo = "1";
                } else {
                    photo = "0";
                }
            } else if (dataType == 0) {
                LogWD.writeMsg(this, 2, "视频");
                if (restoreDataBean.ismIsSelect()) {
                    video = "1";
                } else {
                    video = "0";
                }
            } else if (dataType == 1) {
                LogWD.writeMsg(this, 2, "音乐");
                if (restoreDataBean.ismIsSelect()) {
                    music = "1";
                } else {
                    music = "0";
                }
            } else if (dataType == 2) {
                LogWD.writeMsg(this, 2, "文档");
                if (restoreDataBean.ismIsSelect()) {
                    file = "1";
                } else {
                    file = "0";
                }
            } else if (dataType == 4) {
                LogWD.writeMsg(this, 2, "通讯录");
                if (restoreDataBean.ismIsSelect()) {
                    contact = "1";
                } else {
                    contact = "0";
                }
            }
        }
        // Order is video, music, file, photo, contact, not the order of the type numbers; for
        // example, only video and contact selected gives "10001".
        String fileType = video + music + file + photo + contact;
        showOrHideTypeRl(fileType, true);
    }

    @Override
    public void backBtnHandler() {
        String charSequence = mBottomBtn.getText().toString();
        String cancel = Strings.getString(R.string.App_Button_Cancel, this);
        // While the label reads cancel a restore is in progress, so back shows a toast instead of
        // leaving the screen.
        if (charSequence.equals(cancel)) {
            UtilTools.showToast(this, Strings.getString(R.string.Recover_Step_Photo_Save, this));
        } else {  //返回
            finish();
        }
    }

    @Override
    public void bottomBtnHandler() {
        String charSequence = mBottomBtn.getText().toString();
        String cancel = Strings.getString(R.string.App_Button_Cancel, this);   // 取消
        String restoreBegin = Strings.getString(R.string.App_Restore_Begin, this); //开始恢复
        // The label is compared with localized strings, so the button text must only ever be set
        // from these same resources or no branch but the last will match.
        if (charSequence.equals(cancel)) {
            mRestoreBackupDataHandler.cancelRestore();
            LogWD.writeMsg(this, 16384, "还原 取消");
            // After the handler stops, the inherited page refresh updates the screen for the
            // cancelled state.
            reflashCancelPage();
        } else if (charSequence.equals(restoreBegin)) {
            // Setting the label first puts the screen back into the running state, so back and
            // this button act as cancel again.
            mBottomBtn.setText(Strings.getString(R.string.App_Button_Cancel, this));
            mRestoreBackupDataHandler.startRestoreHandler(this, mPhoneName, this);
            LogWD.writeMsg(this, 16384, "还原 开始");
        } else {
            // Any label other than cancel or begin-restore closes the screen.
            finish();
        }
    }




}
