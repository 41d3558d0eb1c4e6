/*
 * Builds and runs the settings list shown in this center view. It fills a list of WSBean rows,
 * binds them to a WSAdapter, and handles taps by each row's click type; which rows appear depends
 * on the device type and feature switches. On construction a background thread adds up file sizes
 * in three cache folders, stores a formatted size string and messages a Handler, which rebuilds
 * the rows with that size and refreshes the adapter. Tapping the fingerprint-management row runs a
 * password check on a worker thread; it starts an activity, or posts a dialog or toast through the
 * same Handler.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.boxcube.universalstorage.R;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.EncryptionManageActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintManageActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintValidationActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.PdValidationActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.functionview.guide.SettingAdminPwActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.finger.fingerFp;

import java.io.File;
import java.util.ArrayList;

public class WsMainCv extends WsCenterView implements AdapterView.OnItemClickListener {
	/**
	 * Message code posted to mHandler once the cache size text in mCacheSize is ready; the handler
	 * then rebuilds the rows.
	 */
	private static final int ACCEPT_CACHE_SIZE_FINISH = 0;
	private WSAdapter mOnellWcAdapter;
	/**
	 * Row models shared by building, refreshing and click handling; the adapter is handed this
	 * same list, so a click position indexes straight into it.
	 */
	private ArrayList<WSBean> mOnellWcWsbeans = new ArrayList<WSBean>();
	private Context context;
	/**
	 * Formatted cache size shown as the first row's info text; worker threads write it and
	 * mHandler reads it when rows are rebuilt, so the first build shows "0.0B".
	 */
	private String mCacheSize = "0.0B";
	private boolean mIsEasySetting = false;
	/**
	 * The super constructor must run first because initData and initListener use mSettingListview
	 * from the parent view.
	 */
	public WsMainCv(Context context, boolean isEasySetting) {
		super(context);
		this.context = context;
		mIsEasySetting = isEasySetting;
		initData();
		initListener();
	}

	/**
	 * Rows are built with the progress bar shown on the first row because the size is still
	 * unknown; the size thread is started only after the adapter is set.
	 */
	private void initData() {
		addSettingItemBean(true);
		mOnellWcAdapter = new WSAdapter(context, mOnellWcWsbeans);
		mSettingListview.setAdapter(mOnellWcAdapter);
		acceptCacheSize();
	}

	/**
	 * Adds up File.length of the direct children of the thumbnail, original and transfer-download
	 * folders. A folder whose listFiles returns null (not a directory or unreadable) adds nothing.
	 */
	private void acceptCacheSize() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				long cacheSize = 0;
				String thumbCachePath = AppPathInfo.getThumbCachePath();
				File thumbfile = new File(thumbCachePath);
				File[] thumbfiles = thumbfile.listFiles();
				if (thumbfiles == null) {
					// nothing
				} else if (thumbfiles.length > 0) {
					for (File tempFile : thumbfiles) {
						cacheSize += tempFile.length();
					}
				}
				
				String originalCachePath = AppPathInfo.getOriginalCachePath();
				File original = new File(originalCachePath);
				File[] originalfiles = original.listFiles();
				if (originalfiles == null) {
					// nothing
				} else if (originalfiles.length > 0) {
					for (File tempFile : originalfiles) {
						cacheSize += tempFile.length();
					}
				}
				
				String otherCachePath = AppPathInfo.getTempTransferDownloadPath();
				File other = new File(otherCachePath);
				File[] otherfiles = other.listFiles();
				if (otherfiles == null) {
					// nothing
				} else if (otherfiles.length > 0) {
					for (File tempFile : otherfiles) {
						cacheSize += tempFile.length();
					}
				}
				
				// Totals under one kilobyte are shown as zero, e.g. 800 bytes becomes 0 before
				// formatting, while 1024 or more is passed on unchanged.
				if (cacheSize < 1024) {
					cacheSize = 0;
				}
				// The byte count is passed to FormetFileSize as a decimal string. The message
				// keeps the row rebuild on the Handler's thread rather than this worker.
				mCacheSize = UtilTools.FormetFileSize(cacheSize + "");
				mHandler.sendEmptyMessage(ACCEPT_CACHE_SIZE_FINISH);
			}
		};
		thread.start();
	}

	/**
	 * Rebuilds the rows with the progress bar hidden so the first row now shows mCacheSize,
	 * creating the adapter if it is still null.
	 */
	private void reflashAdapter2AcceptSize() {
		addSettingItemBean(false);
		if (mOnellWcAdapter == null) {
			mOnellWcAdapter = new WSAdapter(context,
					mOnellWcWsbeans);
			mSettingListview.setAdapter(mOnellWcAdapter);
		} else {
			mOnellWcAdapter.setmSettingItems(mOnellWcWsbeans);
			reflsahAdapter();
		}
	}

	private void initListener() {
		mSettingListview.setOnItemClickListener(this);
	}

	/**
	 * Clears and refills mOnellWcWsbeans in display order, giving each row the click type that
	 * onItemClick switches on. For example, device type 2 with no card gives six rows: Clear
	 * Cache, Formatting, Backup, Language, About, Privacy Policy.
	 */
	private void addSettingItemBean(boolean isShowProcessbar) {
		mOnellWcWsbeans.clear();
		// Clear Cache always is the firset item - START
		WSBean bean = new WSBean();
		bean.setTitleId(R.string.Settings_Label_Clean_Cache);
		bean.setWSTitle(Strings.getString(R.string.Settings_Label_Clean_Cache,
				context));
		bean.setWSInfo(mCacheSize);
		bean.setHasOnOff(false);
		// Only the first row gets the progress-bar flag; the other rows never set it.
		bean.setShowProcessbar(isShowProcessbar);
		bean.setClickType(0);
		mOnellWcWsbeans.add(bean);
		// Clear Cache always is the firset item - END

		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
			if (FunctionSwitch.new_remote_switch) {
				bean = new WSBean();
				bean.setTitleId(R.string.Setting_Label_RemoteManager);
				bean.setWSTitle(Strings.getString(
						R.string.Setting_Label_RemoteManager, context));
				bean.setHasOnOff(false);
				bean.setClickType(10);
				mOnellWcWsbeans.add(bean);
			}
			bean = new WSBean();
			bean.setTitleId(R.string.Settings_Label_WiFi);
			bean.setWSTitle(Strings.getString(R.string.Settings_Label_WiFi,
					context));
			bean.setHasOnOff(false);
			bean.setClickType(5);
			mOnellWcWsbeans.add(bean);
			bean = new WSBean();
			bean.setTitleId(R.string.Settings_Label_Firmware);
			bean.setWSTitle(Strings.getString(R.string.Settings_Label_Firmware,
					context));
			bean.setHasOnOff(false);
			bean.setClickType(6);
			mOnellWcWsbeans.add(bean);

		} else if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			bean = new WSBean();
			bean.setTitleId(R.string.Settings_Label_Formatting);
			bean.setWSTitle(Strings.getString(R.string.Settings_Label_Formatting, context));
			bean.setHasOnOff(false);
			bean.setClickType(9);
			mOnellWcWsbeans.add(bean);
		}
		bean = new WSBean();
		bean.setTitleId(R.string.Settings_Label_Backup);
		bean.setWSTitle(Strings.getString(R.string.Settings_Label_Backup,
				context));
		bean.setHasOnOff(false);
		bean.setClickType(3);
		mOnellWcWsbeans.add(bean);
		// The fingerprint-management row needs Constants.CARD above zero and either disk mode
		// switched on.
		if (Constants.CARD >0 && (FunctionSwitch.IS_FINGERPRINT_DISK || FunctionSwitch.IS_ENCRYPTION_DISK)){
			bean = new WSBean();
			bean.setTitleId(R.string.Fingerprint_Manage_Title);
			bean.setWSTitle(Strings.getString(R.string.Fingerprint_Manage_Title,
					context));
			bean.setHasOnOff(false);
			bean.setClickType(7);
			mOnellWcWsbeans.add(bean);
			// Partition management is offered only with more than one disk and only outside
			// encryption-disk mode.
			if (FunctionSwitch.MAX_DISK_NUMBER>1 && !FunctionSwitch.IS_ENCRYPTION_DISK){
				bean = new WSBean();
				bean.setTitleId(R.string.Slide_Menu_Partition_Manage);
				bean.setWSTitle(Strings.getString(R.string.Slide_Menu_Partition_Manage,
						context));
				bean.setHasOnOff(false);
				bean.setClickType(8);
				mOnellWcWsbeans.add(bean);
			}
		}
		bean = new WSBean();
		bean.setTitleId(R.string.Settings_Label_Language);
		bean.setWSTitle(Strings.getString(R.string.Settings_Label_Language,
				context));
		bean.setHasOnOff(false);
		bean.setClickType(1);
		mOnellWcWsbeans.add(bean);
		bean = new WSBean();
		bean.setTitleId(R.string.Settings_Label_About);
		bean.setWSTitle(Strings
				.getString(R.string.Settings_Label_About, context));
		bean.setHasOnOff(false);
		bean.setClickType(2);
		mOnellWcWsbeans.add(bean);
		bean = new WSBean();
		bean.setTitleId(R.string.Settings_Label_A_PrivacyPolicy);
		bean.setWSTitle(Strings.getString(
				R.string.Settings_Label_A_PrivacyPolicy, context));
		bean.setHasOnOff(false);
		bean.setClickType(4);
		mOnellWcWsbeans.add(bean);
	}

	/**
	 * You must careful keep below function can not conflict.
	 */
	public void reflsahAdapter() {
		// Does nothing while the adapter has not been created.
		if (mOnellWcAdapter != null) {
			mOnellWcAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the rows with the progress bar on again but does not start a new size computation;
	 * it calls the adapter directly, so it needs initData to have run.
	 */
	public void reflsahItem() {
		addSettingItemBean(true);
		mOnellWcAdapter.setmSettingItems(mOnellWcWsbeans);
		reflsahAdapter();
	}

	/**
	 * You must careful keep above function can not conflict.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		// Only taps from the settings list are handled, and the position must still match
		// mOnellWcWsbeans as last given to the adapter.
		if (adapterView.getId() == R.id.setting_listview) {
			int clickType = mOnellWcWsbeans.get(position).getClickType();
			switch (clickType) {

			case 0:
				MainFrameHandleInstance.getInstance().showWsClearCacheCVActivity(context);
				break;
			case 1: {
				MainFrameHandleInstance.getInstance().showLanguageActivity(context);
			}
				break;
			case 2:
				MainFrameHandleInstance.getInstance().showWsAboutCVActivity(context);
				break;
			case 3:
				MainFrameHandleInstance.getInstance().showBackupDataSettingActivity(context);
				break;
			case 4:
				// The privacy-policy row opens FunctionSwitch.contentURL in whatever app handles
				// an ACTION_VIEW intent.
				Uri uri = Uri.parse(FunctionSwitch.contentURL); 
	        	Intent it = new Intent(Intent.ACTION_VIEW, uri); 
	        	context.startActivity(it); 
				break;
			case 5: {
				MainFrameHandleInstance.getInstance().showWsWifiSettingCVActivity(context);
			}
				break;
			case 6:
				// The Firmware row (type 6) opens the same screen as the About row (type 2).
				MainFrameHandleInstance.getInstance().showWsAboutCVActivity(context);
				break;
			case 7: {
				// Run the password check off the UI thread
				Thread t = new Thread(new Runnable() {
					public void run() {
						pdAuthentication();
					}
				});
				t.start();
			}
				break;
			case 8: {
				Intent intent=new Intent();
				// When not logged in, PARTION_TAG is stored in LOGIN_SUSS_RETURN before the
				// fingerprint validation screen opens, so that screen can tell where the login
				// came from.
				if(FingerprintIdentify.isLogin()){
					intent.setClass(context, PartitionActivity.class);	
					
				}else{
					//进行指纹验证
					FunctionSwitch.LOGIN_SUSS_RETURN=FunctionSwitch.PARTION_TAG;
					intent.setClass(context, FingerPrintValidationActivity.class);
				}
				context.startActivity(intent);
			}
				break;
			case 9:
				MainFrameHandleInstance.getInstance().showWsFormatActivity(context);
				break;
			case 10:
				MainFrameHandleInstance.getInstance().showOpenRemoteActivity(context);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Deletes only the files directly inside the thumbnail cache folder, then sets the text to
	 * "0.0B" without measuring the other two folders again.
	 */
	private void clearCacheHandler() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String thumbCachePath = AppPathInfo.getThumbCachePath();
				File file = new File(thumbCachePath);
				File[] files = file.listFiles();
				if (files == null) {
					// nothing
				} else if (files.length > 0) {
					for (File tempFile : files) {
						tempFile.delete();
					}
				}
				mCacheSize = "0.0B";
				mHandler.sendEmptyMessage(ACCEPT_CACHE_SIZE_FINISH);
			}
		};
		thread.start();
	}
	
	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that builds this
	 * view. It is also handed to GeneralDialog, and code 2200 opens the admin password setup
	 * screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACCEPT_CACHE_SIZE_FINISH:
				reflashAdapter2AcceptSize();
				break;
			case 2200:
				Intent intent1 = new Intent();
				intent1.setClass(context, SettingAdminPwActivity.class);
				context.startActivity(intent1);
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 密码验证
	 */
	private void pdAuthentication() {
		// Runs on a worker thread. checkHasPd returns 1, 0 or some other value: 1 leads to a
		// management or validation screen depending on login state, 0 to the encryption screen or
		// a dialog, and anything else to an error toast.
		Intent intent = new Intent();
		int code = FingerprintIdentify.getInstance().checkHasPd();
		if (code == 1) {
			// 登录成功
			if (FingerprintIdentify.isLogin()) {
				LogWD.writeMsg(this, 8, "跳转指纹管理 ");
				if (FunctionSwitch.IS_ENCRYPTION_DISK) {//新加密盘
					intent.setClass(context, EncryptionManageActivity.class);
				}else{
					intent.setClass(context, FingerPrintManageActivity.class);
				}
				
			} else {
				// LOGIN_TAG is stored so the validation screen knows the login came from this
				// menu. Encryption disks always use password validation, while other disks use
				// fingerprint validation only when hasFingerprint finds an enrolled user.
				FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.LOGIN_TAG;
				if (FunctionSwitch.IS_ENCRYPTION_DISK) {//新加密盘
					intent.setClass(context, PdValidationActivity.class);
				}else{
					if (hasFingerprint()) {
						LogWD.writeMsg(this, 8, "跳转指纹验证 ");
						intent.setClass(context, FingerPrintValidationActivity.class);
					} else {
						LogWD.writeMsg(this, 8, "跳转密码验证 ");
						intent.setClass(context, PdValidationActivity.class);
					}
				}
			}
			context.startActivity(intent);
		} else if (code == 0 ) {
			if (FunctionSwitch.IS_ENCRYPTION_DISK) {
				LogWD.writeMsg(this, 8, "跳转加密ssd管理 ");
				intent.setClass(context, EncryptionManageActivity.class);
				context.startActivity(intent);
			}else if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
				// The dialog is built inside a posted Runnable so that it is created and shown on
				// mHandler's thread, not on this worker.
				mHandler.post(new Runnable() {
					public void run() {
						GeneralDialog generalDialog = new GeneralDialog(context, R.style.wdDialog,
								mHandler, R.string.App_Title_Encryption); // 建立Dialog并设置它的样式                    
						generalDialog.show(); // 显示对话框  

					}
				});
			}
		}else {
			mHandler.post(new Runnable() {
				public void run() {
					UtilTools.showToast(context,
							"密码验证出现错误");
				}
			});

			return;
		}
	}
	public boolean hasFingerprint() {
		// Asks FingerprintIdentify to fill a new fingerFp for index 0; a non-empty name means a
		// fingerprint user exists.
		boolean hasFingerprint = false;
		fingerFp fp =new fingerFp();
		FingerprintIdentify.getInstance().getUserList( 0, fp);
		if (fp!=null && !TextUtils.isEmpty(fp.getname())){
			LogWD.writeMsg(this, 8, "当前设备有指纹");
			hasFingerprint = true;
		}
		return hasFingerprint;
	}

}
