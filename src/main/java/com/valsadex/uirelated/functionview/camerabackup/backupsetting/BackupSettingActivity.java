/*
 * Shows the camera backup settings screen: two switches stored through SpUtils, entries that open
 * the backup path chooser and a clear-record dialog, and a list of photo albums. onCreate runs
 * initView, initData and initListener in that order, because initData writes into the views that
 * initView finds, and the listeners are attached last. initData starts a worker thread that loads
 * the albums into allPhotoAlbum through FileNodeArrayManager and then sends GET_ALL_ALBUM_FINISH.
 * The Handler receives that message on the main thread, hides the loading view and attaches an
 * AlbumSetectAdapter built from the list and the same spUtils.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.dinus.com.loadingdrawable.LoadingView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.LinkedList;

public class BackupSettingActivity extends AppCompatActivity implements View.OnClickListener{
    protected ImageView mBack;
    protected TextView mTitle,mAutoBackupText,mLowElectricText,mChangeSavePath,
            mClearSaveRecord,mSelectAlbumText;
    protected Switch mAutoBackupSwitch,mLowElectricSwitch;
    protected RelativeLayout mChangeSavePathRl,mClearSaveRecordRl;
    protected ListView mListview;
    protected LoadingView mLoadingView;
    private SpUtils spUtils;
    /**
     * The message code the worker sends once allPhotoAlbum has been assigned; the Handler's switch
     * matches on it.
     */
    private final int GET_ALL_ALBUM_FINISH=0;
    /**
     * Null until the worker thread assigns it, and read only by the Handler after the finish
     * message arrives.
     */
    private LinkedList<AlbumCamera> allPhotoAlbum;

    /**
     * Built in a field initializer with no Looper argument, so it binds to the thread that creates
     * the activity, which is the main thread; that lets its code touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case GET_ALL_ALBUM_FINISH:
                    mLoadingView.setVisibility(View.GONE);
                    // The adapter is created only at this point because the album list does not
                    // exist before the worker finishes, and it receives the same SpUtils instance
                    // the activity uses.
                    AlbumSetectAdapter adapter = new AlbumSetectAdapter(BackupSettingActivity.this,allPhotoAlbum,spUtils);
                    mListview.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_setting);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mAutoBackupText = (TextView) findViewById(R.id.auto_backup_text);
        mAutoBackupSwitch = (Switch) findViewById(R.id.auto_backup_switch);
        mLowElectricText = (TextView) findViewById(R.id.low_electric_stop_backup_text);
        mLowElectricSwitch = (Switch) findViewById(R.id.low_electric_stop_backup_switch);
        mChangeSavePathRl = (RelativeLayout) findViewById(R.id.backup_setting_change_path);
        mChangeSavePath = (TextView) findViewById(R.id.backup_setting_change_path_text);
        mClearSaveRecordRl = (RelativeLayout) findViewById(R.id.bacup_setting_clearrecord);
        mClearSaveRecord = (TextView) findViewById(R.id.bacup_setting_clearrecord_text);
        mSelectAlbumText = (TextView) findViewById(R.id.backup_setting_select_album_text);
        mListview = (ListView) findViewById(R.id.backup_setting_listview);
        mLoadingView = (LoadingView) findViewById(R.id.backup_loading);
    }

    private void initData() {
        // This must be created before the switch states are read below and before the worker
        // thread in getAllPhotoAlbum passes it to getAllPhotoAlbum on FileNodeArrayManager.
        spUtils = new SpUtils(this);
        mTitle.setText(Strings.getString(R.string.Settings_Label_Backup,this));
        mAutoBackupText.setText(Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,this));
        mLowElectricText.setText(Strings.getString(R.string.Backup_Setting_Lable_Low_Battery,this));
        mChangeSavePath.setText(Strings.getString(R.string.Backup_Setting_Lable_Change_BackupPath,this));
        mClearSaveRecord.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record,this));
        mSelectAlbumText.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera,this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mLoadingView.setColorFilter(getResources().getColor(R.color.apptakeaction));

        // These defaults apply when nothing has been stored yet: auto backup starts on, and
        // stopping on low battery starts off.
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP,true); //是否自动备份
        mAutoBackupSwitch.setChecked(autoBackup);
        boolean electricBackup = spUtils.getBoolean(Constant.LOW_ELECTRIC,false);   //电量较低时是否停止备份
        mLowElectricSwitch.setChecked(electricBackup);
        getAllPhotoAlbum();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mAutoBackupSwitch.setOnClickListener(this);
        mLowElectricSwitch.setOnClickListener(this);
        mChangeSavePathRl.setOnClickListener(this);
        mClearSaveRecordRl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.auto_backup_switch:   //是否自动备份
                // A Switch toggles its state before it calls the click listener, so isChecked
                // already holds the new state and is saved directly.
                boolean autoBackup = mAutoBackupSwitch.isChecked();
                spUtils.putBoolean(Constant.AUTO_BACKUP,autoBackup);
                LogWD.writeMsg(this,512, "设置自动备份 autoBackup："+autoBackup);
                break;
            case R.id.low_electric_stop_backup_switch:   //电量较低时是否停止备份
                boolean electric = mLowElectricSwitch.isChecked();
                spUtils.putBoolean(Constant.LOW_ELECTRIC,electric);
                LogWD.writeMsg(this,512, "低电量自动备份 electric："+electric);
                break;
            case R.id.backup_setting_change_path: //选择备份路径
                MainFrameHandleInstance.getInstance().showChangeDefaultBackupPathActivity(BackupSettingActivity.this);
                break;
            case R.id.bacup_setting_clearrecord:   //清空备份缓存
                showClearBackupCache();
                break;
            default:
                break;

        }
    }

    //清空备份缓存
    private void showClearBackupCache() {
        ClearBackupCacheDialog clearBackupCacheDialog = new ClearBackupCacheDialog(this,R.style.wdDialog);
        // Taps outside the dialog do not dismiss it.
        clearBackupCacheDialog.setCanceledOnTouchOutside(false);
        clearBackupCacheDialog.show();
    }

    private void getAllPhotoAlbum() {
        new Thread(){
            @Override
            public void run() {
                // This runs off the main thread so the album scan does not block the UI; each call
                // makes a new FileNodeArrayManager.
                FileNodeArrayManager mArrayManager = new FileNodeArrayManager();
                allPhotoAlbum = mArrayManager.getAllPhotoAlbum(spUtils);
                // The message is sent only after the assignment above, so the Handler reads the
                // finished list rather than null.
                mHandler.sendEmptyMessage(GET_ALL_ALBUM_FINISH);
            }
        }.start();
    }
}
