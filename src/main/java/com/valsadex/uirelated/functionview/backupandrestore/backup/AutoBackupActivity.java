/*
 * Runs a backup of photos, videos, audio, documents and contacts, either right when the screen
 * opens or from the bottom button. checkBackupRootDir reads each type's on/off setting, shows a
 * progress dialog and asks AcceptRootDir for the storage roots. AcceptRootDir then calls
 * acceptRootDirFinish, which either keeps the saved default path, saves the only storage card
 * found, or asks the user with a dialog. Each of these outcomes reaches mChildHandler, which ends
 * in startAutoBackup handing the work to AutoBackupInstance. The bottom button's text stands for
 * the state: "backup now" starts, "cancel" stops a running backup, and any other text closes the
 * screen.
 */
package com.valsadex.uirelated.functionview.backupandrestore.backup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.function.backupandrestore.backup.AutoBackupInstance;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

public class AutoBackupActivity extends BaseBackupOrRestoreActivity implements AcceptRootDir.AcceptRootDirDelegate{
	
	public static final int HIDE_NOTICE = 200;

	protected AcceptRootDir mAcceptRootDir;
	private SpUtils spUtils;
	
	/**
	 * The handler is created while the activity is built, so it runs on the main thread's looper.
	 * Code 52 carries the storage list for the chooser dialog, 51 hides the progress dialog and
	 * starts the backup, and 61 only starts it. The dialog is given this handler, and this class
	 * itself never sends 61.
	 */
	private Handler mChildHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 52:
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
				// The object is the list from acceptRootDirFinish, which can be null, empty or
				// hold several entries.
				List<StorageCardInfoBean> storageCardInfoBeans = (List<StorageCardInfoBean>) msg.obj;
				showChooseBackupDirDialog(storageCardInfoBeans);
				break;
			case 51:
				//重新开始自动备份
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
				startAutoBackup();
			    break;
			case 61:
				//重新开始自动备份
				startAutoBackup();
			    break;

			default:
				break;
			}
		}
		
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is false while the screen is visible and true once it is paused.
		mIsSendNotice = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsSendNotice = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result is forwarded to the shared permission helper after the base class handles it.
		CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void initChildData() {
		mIsBackup = true;
		spUtils = new SpUtils(AutoBackupActivity.this);
		mBottomBtn.setText(Strings.getString(R.string.ALbum_Backup_Now,AutoBackupActivity.this));
		mTotalProcess.setText("--");
		// Until a backup begins, only the waiting notice shows and every per-type status is
		// hidden.
		showNotice();
		
		Bundle bundle = getIntent().getExtras();
		// When the auto flag is true the backup starts at once. Otherwise it waits for the bottom
		// button, which already reads "backup now".
		boolean isAuto = bundle.getBoolean(Constant.AUTO_BACKUP);
		
		if (isAuto) {
			mTitle.setText(Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,AutoBackupActivity.this));
			//先取得默认备份路径
			checkBackupRootDir();
		}
		else {
			mTitle.setText(Strings.getString(R.string.MainPage_Backup_Title,AutoBackupActivity.this));
		}
	}
	
	private void showNotice() {
		mPointLl.setVisibility(View.INVISIBLE);
		mPointTab.setVisibility(View.VISIBLE);
		mPointTab.setText(Strings.getString(R.string.App_Backup_Waiting_Text, AutoBackupActivity.this));

		mPhotoStatusIcon.setVisibility(View.GONE);
		mPhotoStatus.setVisibility(View.GONE);
		mVideoStatusIcon.setVisibility(View.GONE);
		mVideoStatus.setVisibility(View.GONE);
		mAudioStatusIcon.setVisibility(View.GONE);
		mAudioStatus.setVisibility(View.GONE);
		mDocStatusIcon.setVisibility(View.GONE);
		mDocStatus.setVisibility(View.GONE);
		mContactsStatusIcon.setVisibility(View.GONE);
		mContactsStatus.setVisibility(View.GONE);
	}
	
	@Override
	public void backBtnHandler(){
		String titleStr = mBottomBtn.getText().toString();
		// While the button reads "cancel", a backup is running, so back only shows a toast and the
		// screen stays open.
		if (titleStr.equals(Strings.getString(R.string.App_Button_Cancel,AutoBackupActivity.this))) {
			UtilTools.showToast(AutoBackupActivity.this, Strings.getString(R.string.Backup_Step_Transfer,AutoBackupActivity.this));
		}
		else {
			finish();
		}
	}
	
	@Override
	public void bottomBtnHandler(){
		String titleStr = mBottomBtn.getText().toString();
		if (titleStr.equals(Strings.getString(R.string.App_Button_Cancel,AutoBackupActivity.this))) {
			AutoBackupInstance.getInstance().cancelBackup();
			LogWD.writeMsg(AutoBackupActivity.this, 512, "备份 取消");
			// The backup is cancelled before the page is redrawn in its cancelled state.
			reflashCancelPage();
		}
		else if (titleStr.equals(Strings.getString(R.string.ALbum_Backup_Now,AutoBackupActivity.this))) {
			checkBackupRootDir();
			LogWD.writeMsg(AutoBackupActivity.this, 512, "备份 开始");
		}
		else {
			finish();
		}
	}

	private void checkBackupRootDir() {
		mPointLl.setVisibility(View.VISIBLE);
		mPointTab.setVisibility(View.GONE);
		mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Wait,AutoBackupActivity.this));
		
		mPhotoStatusIcon.setVisibility(View.VISIBLE);
		mPhotoStatus.setVisibility(View.VISIBLE);
		mVideoStatusIcon.setVisibility(View.VISIBLE);
		mVideoStatus.setVisibility(View.VISIBLE);
		mAudioStatusIcon.setVisibility(View.VISIBLE);
		mAudioStatus.setVisibility(View.VISIBLE);
		mDocStatusIcon.setVisibility(View.VISIBLE);
		mDocStatus.setVisibility(View.VISIBLE);
		mContactsStatusIcon.setVisibility(View.VISIBLE);
		mContactsStatus.setVisibility(View.VISIBLE);
		// Photo, video, audio and documents default to on, and contacts defaults to off.
		boolean isSetPhotoBackup = spUtils.getBoolean(Constant.BACKUP_PHOTO, true);
		String photoFileType = isSetPhotoBackup ? "1" : "0";
		
		boolean isSetVideoBackup = spUtils.getBoolean(Constant.BACKUP_VIDEO, true);
		String videoFileType = isSetVideoBackup ? "1" : "0";
		
		boolean isSetAudioBackup = spUtils.getBoolean(Constant.BACKUP_AUDIO, true);
		String audioFileType = isSetAudioBackup ? "1" : "0";
		
		boolean isSetDocBackup = spUtils.getBoolean(Constant.BACKUP_DOC, true);
		String docFileType = isSetDocBackup ? "1" : "0";
		
		boolean isSetContactsBackup = spUtils.getBoolean(Constant.BACKUP_CONTACTS, false);
		String contactFileType = isSetContactsBackup ? "1" : "0";
		
		// The characters go in the order video, audio, doc, photo, contacts, which is not the
		// order the flags are read above. With the defaults the string is "11110".
		String typeStateStr = "" + videoFileType + audioFileType +docFileType 
				+ photoFileType + contactFileType;

		showOrHideTypeRl(typeStateStr,false);
		
		// This progress dialog stays up until the handler gets 52 or 51, which both hide it.
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		// Each call makes a new AcceptRootDir with this activity as its delegate, and
		// acceptRootDirFinish later reads the root list from this same instance.
		mAcceptRootDir = new AcceptRootDir(AutoBackupActivity.this);
		mAcceptRootDir.acceptRootDir();
	}
	
	private void startAutoBackup() {
		// The button is set to "cancel" before the type count is checked, so the zero case also
		// closes the screen right after.
		mBottomBtn.setText(Strings.getString(R.string.App_Button_Cancel,AutoBackupActivity.this));
		
		//取得rootDir开启备份任务
		if (mSeleectNum == 0) {
			UtilTools.showToast(AutoBackupActivity.this, Strings.getString(R.string.Backup_Please_Select_Type,AutoBackupActivity.this));
			finish();
		}
		else {
			mTotalProcess.setText("0");
			// Only the type rows left visible by showOrHideTypeRl get a running animation.
			if (mVideoRl.getVisibility() == View.VISIBLE) {
				startAnimation(mVideoStatusIcon); 
			}
			if (mAudioRl.getVisibility() == View.VISIBLE) {
				startAnimation(mAudioStatusIcon); 
			}
			if (mDocRl.getVisibility() == View.VISIBLE) {
				startAnimation(mDocStatusIcon); 
			}
			if (mPhotoRl.getVisibility() == View.VISIBLE) {
				startAnimation(mPhotoStatusIcon); 
			}
			if (mContactsRl.getVisibility() == View.VISIBLE) {
				startAnimation(mContactsStatusIcon); 
			}
			AutoBackupInstance.getInstance().autoBackupDataBegin(AutoBackupActivity.this, AutoBackupActivity.this);
		}
	}

	@Override
	public void acceptRootDirFinish(boolean isSuccessful) {
	    	// If no default path was ever saved, the empty string is what gets checked for
	    	// existence.
	    	String defaultPath = spUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
	    	//1. 比较是否存在
		    	boolean findCheck = mAcceptRootDir.checkLastBackDirExist(defaultPath);
		    	if (!findCheck) {
		    		List<StorageCardInfoBean> storageCardInfoBeans = mAcceptRootDir.converDirList();
		    		// With exactly one storage card, its default path is saved and the backup
		    		// starts without asking. With none, with several, or with a null list, the
		    		// list goes to the chooser dialog.
		    		if (storageCardInfoBeans != null && storageCardInfoBeans.size() == 1) {
		    			StorageCardInfoBean storageCardInfoBean = storageCardInfoBeans.get(0);
		    			SpUtils spUtils = new SpUtils(AutoBackupActivity.this);
		    			spUtils.putString(Constant.DEFAULT_BACKUP_PATH, storageCardInfoBean.getDefaultPath());
		    			// Work goes through mChildHandler rather than being called directly, so
		    			// the dialog and the backup start run on the handler's thread.
		    			mChildHandler.sendEmptyMessage(51);  //开始备份
		    		}
		    		else {
		    			Message message = Message.obtain();
		    			message.what = 52;
		    			message.obj = storageCardInfoBeans;
		    			mChildHandler.sendMessage(message);
		    		}
		    	}
		    	else {
		    		mChildHandler.sendEmptyMessage(51);
		    	}
	}
	
	private void showChooseBackupDirDialog(List<StorageCardInfoBean> storageCardInfoBeans){
		ChooseBackupDirDialog chooseBackupDirDialog = new ChooseBackupDirDialog(AutoBackupActivity.this, storageCardInfoBeans, mChildHandler);
		// The dialog cannot be closed by touching outside it, so the user has to choose or act on
		// it, and it reports back through mChildHandler.
		chooseBackupDirDialog.setCanceledOnTouchOutside(false);
		chooseBackupDirDialog.show();
	}
}
