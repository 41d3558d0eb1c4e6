/*
 * Runs a two-step restore wizard: the user picks which phone's backup to restore from, then which
 * data types, and the chosen phone is handed to the progress screen. onCreate builds a
 * RestoreBackupDataHandler that scans for backups and reports back through checkBackupDirFinish.
 * The phone names become mPhoneList, and mHandler then fills the phone list on the activity's
 * thread. The text of mTvNext records the step, next or begin-restore, and both the next and back
 * buttons branch on it. A receiver for the device-offline broadcast closes the screen; it is
 * registered in onCreate and removed in onDestroy.
 */
package com.valsadex.uirelated.functionview.backupandrestore.restore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.restore.IAcceptPhoneDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.restore.adapter.RestoreDataTypeListAdapter;
import com.valsadex.uirelated.functionview.backupandrestore.restore.adapter.RestorePhoneListAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RestoreActivity extends AppCompatActivity implements View.OnClickListener, IAcceptPhoneDelegate, AdapterView.OnItemClickListener {

    /**
     * Private message code passed from checkBackupDirFinish to mHandler.
     */
    private static final int RESTORE_ACCEPT_PHONE_FINISH = 10;
    protected TextView mTitle;
    protected ImageView mBack;
    protected TextView mCurrentPhone;
    protected TextView mRestorePhone;
    protected ListView mSelectPhoneListView;
    protected RelativeLayout mSelectPhoneRl;
    protected TextView mSelectType;
    protected ListView mSelectTypeListView;
    protected RelativeLayout mSelectTypeRl;

    protected RestorePhoneListAdapter mRestorePhoneListAdapter;
    protected RestoreDataTypeListAdapter mRestoreDataTypeListAdapter;

    /**
     * Row preselected in the phone list: the position of this phone's own name among the backup
     * keys, or 0 when no key matches.
     */
    protected int mPhoneIndex = 0;
    protected RestoreBackupDataHandler mRestoreBackupDataHandler;
    /**
     * Compared with the backup keys to preselect this phone's own backup.
     */
    protected String mPhoneName;
    /**
     * Type entries for the phone chosen in step one; set only by selectDataType and toggled by
     * taps on type rows.
     */
    private List<RestoreDataBean> mRestoreDataBeen;
    /**
     * Keys of the backup map in its iteration order; phone-list row positions index into this
     * list.
     */
    private List<String> mPhoneList = new ArrayList<>();
    private TextView mTvNext;
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case RESTORE_ACCEPT_PHONE_FINISH:
                    // The adapter is built here rather than in checkBackupDirFinish so that views
                    // are changed on the thread that created mHandler.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    mRestorePhoneListAdapter = new RestorePhoneListAdapter(RestoreActivity.this, mPhoneIndex, mPhoneList);
                    mSelectPhoneListView.setAdapter(mRestorePhoneListAdapter);
                    break;
            }
        }
    };
    private RestoreActivity.OfflineRegisterReceiver mRegisterBoadcastReceiver = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        // The loading dialog must exist before startRestoreBackupData shows it, which happens
        // inside initData below.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this,Strings.getString(R.string.App_CenterProgress_Loading,this));
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();

        //设备离线时关闭界面
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mCurrentPhone = (TextView) findViewById(R.id.restore_current_phone);
        mRestorePhone = (TextView) findViewById(R.id.restore_enable_phone);
        mSelectPhoneListView = (ListView) findViewById(R.id.restore_phone_list);
        mSelectPhoneRl = (RelativeLayout) findViewById(R.id.restore_select_phone);
        mSelectType = (TextView) findViewById(R.id.restore_select_type);
        mSelectTypeListView = (ListView) findViewById(R.id.restore_select_type_list);
        mSelectTypeRl = (RelativeLayout) findViewById(R.id.restore_select_datatype);
        mTvNext = (TextView) findViewById(R.id.restore_phone_next);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.MainPage_Recover_Title, this));  //恢复

        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mTvNext.setText(Strings.getString(R.string.App_Button_NextStep, this));  //下一步
        String phoneMac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
        // Colons are dropped before the MAC is put in parentheses after Build.MODEL.
        phoneMac = phoneMac.replace(":", "");
        mPhoneName = Build.MODEL + "(" + phoneMac + ")";
        mCurrentPhone.setText(Strings.getString(R.string.App_Restore_Current_Phone, this) + mPhoneName);  //当前手机
        mRestorePhone.setText(Strings.getString(R.string.Recover_PhoneList_Title, this)); //从什么样的手机上恢复？
        mSelectType.setText(Strings.getString(R.string.Recover_FileTypeList_Title, this)); //请选择恢复的文件类型？

        // Starts the scan; its result arrives later through checkBackupDirFinish.
        startRestoreBackupData();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mSelectPhoneListView.setOnItemClickListener(this);
        mSelectTypeListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restore_phone_next:
                nextBtnHandler();
                break;
            case R.id.app_topbar_left_image: //返回
                finishOrPreHandler();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the shared permissions helper along with this activity.
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void startRestoreBackupData() {
        // The spinner stays up until mHandler handles RESTORE_ACCEPT_PHONE_FINISH.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        mRestoreBackupDataHandler = new RestoreBackupDataHandler(this);
        // Passing this as the IAcceptPhoneDelegate routes the scan result to checkBackupDirFinish.
        mRestoreBackupDataHandler.acceptPhoneBackupData(this);
    }

    @Override
    public void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreDataBeanList) {
        LogWD.writeMsg(this, 16384, "checkBackupDirFinish  restoreData.size(): " + restoreDataBeanList.size());
        // A HashMap's key order is unspecified, so mPhoneIndex and the row positions follow
        // whatever order it yields.
        Set<String> strings = restoreDataBeanList.keySet();
        mPhoneList.addAll(strings);
        for (int i = 0; i < mPhoneList.size(); i++) {
            // The first match wins; when this phone has no backup, mPhoneIndex keeps its current
            // value, 0 at first.
            if (mPhoneName.equals(mPhoneList.get(i))) {
                mPhoneIndex = i;
                break;
            }
        }
        // UI work is deferred to mHandler so it runs on the activity's thread.
        mHandler.sendEmptyMessage(RESTORE_ACCEPT_PHONE_FINISH);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists: phone rows move the single highlighted position, and
        // type rows toggle the tapped entry.
        if (parent.getId() == R.id.restore_phone_list) {
            mRestorePhoneListAdapter.setmCuurrentPosition(position);
            mRestorePhoneListAdapter.notifyDataSetChanged();
        } else {
            RestoreDataBean restoreDataBean = mRestoreDataBeen.get(position);
            // Flips the entry's select flag; nextBtnHandler later asks the adapter through
            // ismIsRestoreAble whether a restore may start.
            restoreDataBean.setmIsSelect(!restoreDataBean.ismIsSelect());
            mRestoreDataTypeListAdapter.notifyDataSetChanged();
        }
    }

    private void finishOrPreHandler() {
        String charSequence = mTvNext.getText().toString();
        String next = Strings.getString(R.string.App_Button_NextStep, this); //下一步
        String restore = Strings.getString(R.string.App_Restore_Begin, this);  //开始恢复
        // On step one back leaves the screen; on step two it returns to the phone list without
        // clearing any type selections.
        if (charSequence.equals(next)) {
            LogWD.writeMsg(this, 16384, "结束");
            finish();
        } else if (charSequence.equals(restore)) {
            LogWD.writeMsg(this, 16384, "上一步");
            mTvNext.setText(Strings.getString(R.string.App_Button_NextStep, this));
            mSelectPhoneRl.setVisibility(View.VISIBLE);
            mSelectTypeRl.setVisibility(View.GONE);
        }
    }

    private void nextBtnHandler() {
        String charSequence = mTvNext.getText().toString();
        String next = Strings.getString(R.string.App_Button_NextStep, this); //下一步
        String restore = Strings.getString(R.string.App_Restore_Begin, this); //开始恢复
        if (charSequence.equals(next)) {
            selectDataType();
        } else if (charSequence.equals(restore)) {  //开始恢复即还原
            // Continues only when a type adapter exists and reports something restorable;
            // otherwise a failure toast appears and the wizard stays on step two.
            if (mRestoreDataTypeListAdapter != null && mRestoreDataTypeListAdapter.ismIsRestoreAble()) {
                LogWD.writeMsg(this, 16384, "还原  mRestoreDataBeen.size(): " + mRestoreDataBeen.size());
                int cuurrentPosition = mRestorePhoneListAdapter.getmCuurrentPosition();
                // Uses the phone currently highlighted, the same one selectDataType used to load
                // the types.
                String phoneName = mPhoneList.get(cuurrentPosition);
                // The handler with its loaded data goes to the progress screen before this
                // activity finishes.
                MainFrameHandleInstance.getInstance().showResoreDetailProgressActivity(this,mRestoreBackupDataHandler,phoneName);
                finish();
            } else {
                UtilTools.showResultToast(this, false);
            }
        }
    }

    private void selectDataType() {
        // Changes the step label first, so later presses of next and back take the step-two
        // branches.
        mTvNext.setText(Strings.getString(R.string.App_Restore_Begin, this));
        mSelectPhoneRl.setVisibility(View.GONE);
        mSelectTypeRl.setVisibility(View.VISIBLE);
        int cuurrentPosition = mRestorePhoneListAdapter.getmCuurrentPosition();
        // Guards the lookup; with an empty phone list on a first visit no type adapter is built,
        // so begin-restore then only shows the failure toast.
        if (mPhoneList.size() > cuurrentPosition) {
            String phoneName = mPhoneList.get(cuurrentPosition);
            HashMap<String, List<RestoreDataBean>> restoreData = mRestoreBackupDataHandler.getmRestoreData();
            mRestoreDataBeen = restoreData.get(phoneName);
            mRestoreDataTypeListAdapter = new RestoreDataTypeListAdapter(this, mRestoreDataBeen);
            mSelectTypeListView.setAdapter(mRestoreDataTypeListAdapter);
        }
    }

    //注册设备离线广播
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        //设备离线
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new RestoreActivity.OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }
    /** 广播接收者 */
    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            LogWD.writeMsg(this, 8,"HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":  //设备离线
                    // Closes the wizard as soon as the device is reported offline.
                    finish();
                    break;

            }

        }
    }

}
