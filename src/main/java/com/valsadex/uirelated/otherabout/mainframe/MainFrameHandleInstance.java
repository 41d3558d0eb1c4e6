/*
 * Central singleton that sits between the screens and the device layer: it starts Activities with
 * explicit Intents and extras, sends app-wide broadcasts through the WDApplication instance, and
 * owns one progress dialog shared by all screens. It also keeps state that outlives any single
 * screen: the Activity to use when the dialog is first created, Activities to finish later, a
 * low-battery flag, a restore handler and a contacts list handed from one screen to the next. The
 * dialog can only be created lazily after setCurrentContext has stored an Activity.
 * finishInitFramePage has an effect only after one of the show methods was called from an
 * InitFrameActivity. Three device commands are forwarded to the native storage module only when
 * FunctionSwitch.CURRENT_DEVICE_TYPE equals 2.
 */
package com.valsadex.uirelated.otherabout.mainframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.photoplay.PhotoPreviewActivity;
import com.valsadex.uirelated.filenodeopen.videoplay.VideoPlayerActivity;
import com.valsadex.uirelated.functionview.appsystem.EasySettingActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.DeviceSpeedTestActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.OpenRemoteActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WSLanguageCVActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsAboutCVActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsClearCacheCVActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsFormatActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsPrivacyActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsUseSettingActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWiFiConfigActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWiFiDetailInfoActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.backupandrestore.TransferErrorShowActivity;
import com.valsadex.uirelated.functionview.backupandrestore.backup.AutoBackupActivity;
import com.valsadex.uirelated.functionview.backupandrestore.restore.ResoreDetailProgressActivity;
import com.valsadex.uirelated.functionview.backupandrestore.restore.RestoreActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupDataSettingActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupSettingActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.ChangeDefaultBackupPathActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.BackupAlbumShowActivity;
import com.valsadex.uirelated.functionview.contactsbackup.BackupContactBrowseActivity;
import com.valsadex.uirelated.functionview.contactsbackup.ContactsBackupActivity;
import com.valsadex.uirelated.functionview.contactsbackup.ContactsRestoreActivity;
import com.valsadex.uirelated.functionview.filemanager.addupload.AddFileListActivity;
import com.valsadex.uirelated.functionview.filemanager.addupload.UploadSelectTypeActivity;
import com.valsadex.uirelated.functionview.filemanager.browse.BrowseBackupDataActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.EasyFileManagerActivity;
import com.valsadex.uirelated.functionview.filemanager.searchfile.SearchFileActivity;
import com.valsadex.uirelated.functionview.filemanager.selectpath.SelectPathActivity;
import com.valsadex.uirelated.functionview.filemanager.transfer.ShowCopyFileActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.PdValidationActivity;
import com.valsadex.uirelated.functionview.functionlist.AlbumBackupActivity;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.functionview.guide.GuideActivity;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.EasyHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.maincontrolpage.maininitframe.InitFrameActivity;
import com.valsadex.uirelated.zeibaoui.ZeibaoComplexHomepageActivity;
import com.wd.vendor.DeviceVendor;
import com.valsadex.uirelated.otherabout.dialog.CenterProgressDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.UStorageDeviceModule;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All fields live in the one instance returned by getInstance, so a value set by one screen is
 * read back unchanged by the next screen that asks the singleton.
 */
public class MainFrameHandleInstance {

	// ************************************************************************************************
	// 概述：MainFrameHandleInstance主要是作为中间连接层的，App界面处理在此操作后 再继续调用相应的设备处理层函数进做相应的功能
	// 实现，上件只负责界面处理；
	// app的处理逻辑最好放在这里来处理，界面上件只负责界面的展示
	// ****************************************************************************************************/
	//单例
	private static MainFrameHandleInstance instance = null;
	/**
	 * Static lock taken only inside getInstance to serialize creation of the singleton; no other
	 * method acquires it.
	 */
	private static Lock reentantLock = new ReentrantLock();
	// 当前Activity指针
	private static Context mCurrentContext;
	//进度条框
	private CenterProgressDialog mCenterProgressWin;
	/**
	 * Set by the show methods that record their caller when it is an InitFrameActivity, and
	 * finished by finishInitFramePage. It is never cleared, so it keeps pointing at the last
	 * recorded Activity even after that Activity is finished.
	 */
	private Context mInitFrameContext;
	/**
	 * Written only by setSettingContext and used only by finishSetting, which casts it to
	 * Activity, so callers must store an Activity here.
	 */
	private Context mSettingContext;

	//低电量标识
	private boolean mIsLowBattery = false;
	//备份文件
	protected RestoreBackupDataHandler mRestoreBackupDataHandler;
	//通讯录
	protected List<UserBean> mContactsList;

	/**
	 * 单例实现的线程安全实现中的一种double-check(双重检验锁)
	 * @函数名 getInstance
	 * @return MainFrameHandleInstance 返回MainFrameHandleInstance类的实例
	 */
	public static MainFrameHandleInstance getInstance()
	{
		/**
		 * 这是LazeInit的双重校验锁定(Double-Check Locking)
		 */
		if (null == instance)
		{
			try {
				reentantLock.lock();
				// Second check under the lock: two threads can both see null in the outer check,
				// but only the first to get the lock constructs the instance; the second finds it
				// set and skips construction, so both return the same object.
				if (null == instance)
					instance = new MainFrameHandleInstance();
			} finally {
				// Unlocking in finally releases the lock even if the constructor throws, so a
				// failed first attempt does not block later callers.
				reentantLock.unlock();
			}
		}

		// After the first creation the outer check is false and callers return here without
		// touching the lock.
		return instance;
	}
	/****************************************************************************************************/
	/* Function Name | setCurrentContext */
	/**
	 * 设置当前Activity的指针
	 * @函数描述 无
	 * @参数说明 current_context：当前Activity指针
	 * @返回说明 无
	 ******************************************************************************************************/
	public void setCurrentContext(Context current_context) {
		LogWD.writeMsg(this, 8, "setCurrentContext()");
		// Stored statically and read only by the private showCenterProgressDialog, which uses it
		// to build the dialog when none exists yet. An existing dialog is not rebound by this
		// call; it stays attached to the context it was built with.
		mCurrentContext = current_context;
	}

	/**
	 * Each notify method builds an Intent carrying only an action string, plus at most one extra,
	 * and sends it through the application context so it does not depend on which screen is in
	 * front. Receivers match on the exact action string, so renaming one of these strings
	 * disconnects its receivers.
	 */
	public void sendAsedSwitchDeviceChangeNotify(){
		LogWD.writeMsg(this, 64,"设备切换通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_CHANGE_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	public void sendDeviceOfflineBoradcastNotify(){
		LogWD.writeMsg(this, 64,"掉线通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_OFFLINE_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	/**
	 * 盘全掉线通知
	 */
	public void sendDiskOfflineBoradcastNotify(){
		LogWD.writeMsg(this, 64,"盘全掉通知");
		Intent intent = new Intent();
		intent.setAction("DISK_OFFLINE_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	/**
	 * 无卡通知
	 */
	public void sendDiskNoneBoradcastNotify(){
		LogWD.writeMsg(this, 64,"无卡通知");
		Intent intent = new Intent();
		intent.setAction("DISK_NONE_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}

	public void sendFindDeivceBoradcastNotify(){
		LogWD.writeMsg(this, 64,"扫描到设备通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_FIND_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	public void sendRegistSuccfulBoradcastNotify(){
		LogWD.writeMsg(this, 64,"登录成功通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	/**
	 * The error object is attached under "DEVICE_REGIST_ERROR_INFO"; this putExtra overload
	 * compiles only because ErrorInfo is Serializable or Parcelable, and receivers get a
	 * deserialized copy rather than this instance.
	 */
	public void sendRegistErrorBoradcastNotify(ErrorInfo errorInfo){
		LogWD.writeMsg(this, 64,"登录失败通知");
		Intent intent = new Intent();
		intent.putExtra("DEVICE_REGIST_ERROR_INFO", errorInfo);
		intent.setAction("DEVICE_REGIST_ERROR_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	public void sendAlbumNoBackupNumberBoradcastNotify(int number){
		LogWD.writeMsg(this, 64,"相册数量通知");
		Intent intent = new Intent();
		// The count travels as an int extra under "ALBUM_NOBACKUP_NUMBER"; a receiver reading it
		// with getIntExtra must supply its own default for intents that lack the key.
		intent.putExtra("ALBUM_NOBACKUP_NUMBER", number);
		intent.setAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	public void sendAlbumReflashBoradcastNotify(){
		LogWD.writeMsg(this, 64,"相册刷新通知");
		Intent intent = new Intent();
		intent.setAction("ALBUM_REFLASH_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	public void sendCardInseatBoradcastNotify(){
		LogWD.writeMsg(this, 64,"卡插入通知");
		Intent intent = new Intent();
		// Receivers must register for this action string exactly as spelled here.
		intent.setAction("CARD_INSEART_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	public void sendCardPulloutBoradcastNotify(){
		LogWD.writeMsg(this, 64,"卡拔出通知");
		Intent intent = new Intent();
		intent.setAction("CARD_PULLOUT_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	public void sendMusticStatusBoradcastNotify(int status){
		LogWD.writeMsg(this, 64,"音乐状态通知");
		Intent intent = new Intent();
		// The status int is passed through unchanged; its meaning is set by whoever calls this
		// method.
		intent.putExtra("MUSIC_PLAY_STATUS_INFO", status);
		intent.setAction("MUSIC_PLAY_STATUS");
		WDApplication.getInstance().sendBroadcast(intent);
	}
	public void sendOtgPromptBoradcastNotify(){
		LogWD.writeMsg(this, 64,"otg设备通知弹窗");
		Intent intent = new Intent();
		intent.setAction("OTG_DEVICE_PROMPT_NOTIFY");
		WDApplication.getInstance().sendBroadcast(intent);
	}

	public void sendDiskErrorNotify(){
		LogWD.writeMsg(this, 64,"磁盘读取失败通知");
		Intent intent = new Intent();
		intent.setAction("DEVICE_DISK_ERROR");
		WDApplication.getInstance().sendBroadcast(intent);
	}


	/**
	 * 初始化进度条对话框
	 * @param context
	 */
	public void initCenterProgressDialog(Context context) {
		// Rebinds the shared dialog to a new context while keeping its visibility. If the old
		// dialog was showing, it is dismissed, a new one is built on the given context and shown.
		// Example: dialog visible on screen A, called with screen B, so A's dialog is dismissed
		// and B's is shown. If nothing was showing, only the new hidden dialog is kept.
		LogWD.writeMsg(this, 8, "initCenterProgressDialog()");
		try {
			if (null != mCenterProgressWin) {
				boolean isShow = mCenterProgressWin.isShowing();
				if (isShow)
					mCenterProgressWin.dismiss();

				mCenterProgressWin = null;
				// This variant builds the dialog without loading text, unlike the two-argument
				// overload.
				mCenterProgressWin = new CenterProgressDialog(context);
				if (isShow)
					mCenterProgressWin.show();
			} else
				mCenterProgressWin = new CenterProgressDialog(context);

		} catch (Exception e) {
			// Exceptions are printed and swallowed. If the constructor threw after the field was
			// nulled, the field stays null, and the next show builds a new dialog from
			// mCurrentContext.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化进度条对话框
	 * @param context
	 * @param loading
	 */
	public void initCenterProgressDialog(Context context,String loading) {
		// Same rebinding as the one-argument version, but with a loading text and without a
		// try/catch, so construction errors reach the caller. The private show path calls this
		// with a null text.
		if (null != mCenterProgressWin) {
			boolean isShow = mCenterProgressWin.isShowing();
			if (isShow)
				mCenterProgressWin.dismiss();

			mCenterProgressWin = null;
			mCenterProgressWin = new CenterProgressDialog(context,loading);
			if (isShow)
				mCenterProgressWin.show();
		} else
			mCenterProgressWin = new CenterProgressDialog(context,loading);
	}
	
	/****************************************************************************************************/
	/* Function Name | showCenterProgressDialog */
	/**
	 * 显示或隐藏进度条对话框
	 * @函数描述 无
	 * @参数说明 isShow：显示还是隐藏
	 * @返回说明 无
	 ******************************************************************************************************/
	public void showCenterProgressDialog(boolean isShow) {
		LogWD.writeMsg(this, 8, "showCenterProgressDialog() isShow = " + isShow);
		try {
			// Both branches are wrapped so any exception from showing or dismissing is logged
			// through LogWD and swallowed; callers never learn that the call failed.
			if (isShow){
				showCenterProgressDialog();
			}
			else
				closeCenterProgressDialog();
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}

	}

	/****************************************************************************************************/
	/* Function Name | showCenterProgressDialog */
	/**
	 * 显示进度条对话框，未初始化时用当前Activity创建
	 * @函数描述 无
	 * @参数 无
	 * @返回说明 无
	 ******************************************************************************************************/
	private void showCenterProgressDialog() {
		// show is called only when the dialog is not already visible, so repeated show requests do
		// not show it twice.
		if (null != mCenterProgressWin) {
			if (!mCenterProgressWin.isShowing())
				mCenterProgressWin.show();
		} else if (null != mCurrentContext) {
			// Lazy creation with the stored current Activity and no loading text. If neither a
			// dialog nor a current context exists, the request is silently ignored.
			initCenterProgressDialog(mCurrentContext, null);
			mCenterProgressWin.show();
		}
	}

	/****************************************************************************************************/
	/* Function Name | closeCenterProgressDialog */
	/**
	 * 关闭进度条对话框
	 * @函数描述 无
	 * @参数 无
	 * @返回说明 无
	 ******************************************************************************************************/
	private void closeCenterProgressDialog() {
		// Hiding only dismisses; the dialog object is kept, so the next show reuses it on the
		// context it was built with.
		if (null != mCenterProgressWin && mCenterProgressWin.isShowing()) {
			mCenterProgressWin.dismiss();
		}
	}

	/*********************************************************************************/
	/**
	 * 跳转到初始化页面并关闭当前页面
	 */
	public void showInitActivity(Context context){

		LogWD.writeMsg(this, 8, "showLoginActivity()");
		// Starts the init screen and then finishes the caller. The cast to Activity means a
		// non-Activity context throws ClassCastException, but only after the new screen has been
		// requested.
		Intent mIntent = new Intent(context, InitFrameActivity.class);
		context.startActivity(mIntent);
		((Activity) context).finish();
	}
	/*********************************************************************************/
	/**
	 * 跳转到动态访问权限指引页面
	 */
	public void showGuidePermissionActivity(Context context, boolean isFirst){

		LogWD.writeMsg(this, 8, "showGuidePermissionActivity()");
		Intent mIntent = new Intent(context, GuidePermissionActivity.class);
		Bundle bundle = new Bundle();
		// The first-run flag is passed under Constant.REQUEST_FIRST for the permission screen to
		// read.
		bundle.putBoolean(Constant.REQUEST_FIRST, isFirst);
		mIntent.putExtras(bundle);
		context.startActivity(mIntent);
		// Remembering an InitFrameActivity caller lets finishInitFramePage close it later, after
		// the next screen has been started; callers from other screens leave the stored reference
		// untouched.
		if(context instanceof InitFrameActivity){
			mInitFrameContext = context;
		}
	}
	/*********************************************************************************/
	/**
	 * 跳转到简单主页面
	 */
	public void showEasyHomepageActivity(Context context){

		LogWD.writeMsg(this, 8, "showEasyHomepageActivity()");
		// Uses context.startActivity directly with no extra flags, so the new screen joins the
		// caller's task.
		Intent mIntent = new Intent(context, EasyHomepageActivity.class);
		context.startActivity(mIntent);
	}
	/*********************************************************************************/
	/**
	 * 跳转到复杂主页面
	 */
	public void showComplexHomepageActivity(Context context){

		LogWD.writeMsg(this, 8, "showComplexHomepageActivity()");
		// The target screen is chosen in this order: in easy mode, FingerprintHomepageActivity if
		// IS_FINGERPRINT_DISK is set, else EasyHomepageActivity. Outside easy mode,
		// ZeibaoComplexHomepageActivity when DeviceVendor.DEVICEVENDOR equals "ZEIBAO" ignoring
		// case, else ComplexHomepageActivity. Example: easy mode off and vendor "zeibao" gives
		// ZeibaoComplexHomepageActivity. The vendor check is never reached in easy mode.
		Intent mIntent = new Intent(context, FunctionSwitch.APP_EASY_MODE ? (FunctionSwitch.IS_FINGERPRINT_DISK ? FingerprintHomepageActivity.class : EasyHomepageActivity.class)
				: "ZEIBAO".equalsIgnoreCase(DeviceVendor.DEVICEVENDOR) ? ZeibaoComplexHomepageActivity.class : ComplexHomepageActivity.class);
		context.startActivity(mIntent);
		// As with the other entry screens, an InitFrameActivity caller is remembered for
		// finishInitFramePage.
		if(context instanceof InitFrameActivity){
			mInitFrameContext = context;
		}
	}

	/*********************************************************************************/
	/**
	 * 跳转到简单设置页面
	 */
	public void showEasySettingActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showEasySettingActivity()");
		// The context is cast to Activity before starting, so passing an application or service
		// context throws ClassCastException instead of launching.
		Intent intent = new Intent(mContext, EasySettingActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到主页面
	 */
	public void showHomePageActivity(Context context){

		LogWD.writeMsg(this, 8, "showHomePageActivity()");
		// Starts HomepageActivity directly, without the mode and vendor choice made by
		// showComplexHomepageActivity.
		Intent mIntent = new Intent(context, HomepageActivity.class);
		context.startActivity(mIntent);
		if(context instanceof InitFrameActivity){
			mInitFrameContext = context;
		}
	}

	/*********************************************************************************/
	/**
	 * 跳转到文件管理页面
	 */
	public void showFileManagerActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showFileManagerActivity()");
		// Same cast-to-Activity launch pattern as the other file screens, with no extras.
		Intent intent = new Intent(mContext, FileManageActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到指纹简单主页面
	 */
	public void showFingerprintHomepage(Context context){

		LogWD.writeMsg(this, 8, "showHomePageActivity()");
		// Opens the fingerprint home screen unconditionally, regardless of FunctionSwitch
		// settings.
		Intent mIntent = new Intent(context, FingerprintHomepageActivity.class);
		context.startActivity(mIntent);
		if(context instanceof InitFrameActivity){
			mInitFrameContext = context;
		}
	}

	/*********************************************************************************/
	/**
	 * 跳转到解密页面
	 */
	public void showDecryptionActivity(Context context, int tag){

		LogWD.writeMsg(this, 8, "showDecryptionActivity()");
		Intent mIntent = new Intent(context, PdValidationActivity.class);
		// The tag is forwarded unchanged as an int extra under "PdValidation"; this method
		// attaches no meaning to its value.
		mIntent.putExtra("PdValidation",tag);
		context.startActivity(mIntent);
		if(context instanceof InitFrameActivity){
			mInitFrameContext = context;
		}
	}

	/*********************************************************************************/
	/**
	 * 跳转到相册备份页面
	 */
	public void showAlbumBackupActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showAlbumBackupActivity()");
		// Launch with no extras; the screen gets nothing from this method beyond the Intent
		// itself.
		Intent intent = new Intent(mContext, AlbumBackupActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到文件管理页面
	 */
	public void showEasyFileManagerActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showEasyFileManagerActivity()");
		// Opens EasyFileManagerActivity, a different screen from the one showFileManagerActivity
		// opens.
		Intent intent = new Intent(mContext, EasyFileManagerActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到引导页面
	 */
	public void showGuideActivity(Context context){

		LogWD.writeMsg(this, 8, "showGuideActivity()");
		// Plain launch from any Activity context, with no extras and no recording of the caller.
		Intent mIntent = new Intent(context, GuideActivity.class);
		context.startActivity(mIntent);
	}

	/*********************************************************************************/
	/**
	 * 关闭InitFrame页面
	 */

	public void finishInitFramePage(){
		// Does nothing if no InitFrameActivity was ever recorded. Because the field is not
		// cleared, a second call finishes the same Activity again.
		if(mInitFrameContext != null){
			((Activity)mInitFrameContext).finish();
		}
	}
	public void  setSettingContext(Context context){
		// Stores the reference as given; it is only used later by finishSetting.
		mSettingContext = context;
	}
	public void finishSetting(){
		// The stored context is cast to Activity, so a non-Activity value set earlier makes this
		// throw.
		if(mSettingContext != null){
			((Activity)mSettingContext).finish();
		}
	}
	/*********************************************/
	/**
	 * 跳转到语言选择页面
	 */
	public void showLanguageActivity(Context context) {
		LogWD.writeMsg(this,8, "showLanguageActivity()");
		Intent mIntent = new Intent(context,
				WSLanguageCVActivity.class);
		// Launch with no extras from the given context.
		context.startActivity(mIntent);
	}

	/**
	 * 跳转到备份设置页面
	 * @param context
	 */
	public void showBackupSettingActivity(Context context) {
		LogWD.writeMsg(this,8, "showLanguageActivity()");
		Intent mIntent = new Intent(context,
				BackupSettingActivity.class);
		// Opens the backup settings screen without extras.
		context.startActivity(mIntent);
	}
	/**
	 * 跳转到备份数据设置页面
	 * @param context
	 */
	public void showBackupDataSettingActivity(Context context) {
		LogWD.writeMsg(this,8, "showBackupDataSettingActivity()");
		Intent mIntent = new Intent(context,
				BackupDataSettingActivity.class);
		// Opens the backup data settings screen without extras.
		context.startActivity(mIntent);
	}

	/**
	 * 跳转到修改默认备份位置页面
	 * @param context
	 */
	public void showChangeDefaultBackupPathActivity(Context context) {
		LogWD.writeMsg(this,8, "showLanguageActivity()");
		Intent mIntent = new Intent(context,
				ChangeDefaultBackupPathActivity.class);
		// Opens the screen for changing the default backup path; the new path is not passed from
		// here.
		context.startActivity(mIntent);
	}


	public void showDlnaFileListActivity(Context context, int dlnaType) {
		LogWD.writeMsg(this,8, "showLanguageActivity()");
		Intent mIntent = new Intent(context,
				AddFileListActivity.class);
		Bundle bundle = new Bundle();
		// putSerializable boxes the int into an Integer under Constant.DLNA_TYPE; the receiving
		// screen reads the file type from this key.
		bundle.putSerializable(Constant.DLNA_TYPE, dlnaType);
		mIntent.putExtras(bundle);
		context.startActivity(mIntent);
	}
	public void showSelectPathActivity(Context context,boolean deviceOrLocal,
									   boolean isUpload) {
		LogWD.writeMsg(this,8, "showLanguageActivity()");
		Intent mIntent = new Intent(context,
				SelectPathActivity.class);
		Bundle bundle = new Bundle();
		// Two independent flags: Constant.DEVICE_OR_LOCAL picks which side is browsed, and
		// Constant.TRANSFER_IS_UPLOAD tells the screen the transfer direction.
		bundle.putBoolean(Constant.DEVICE_OR_LOCAL, deviceOrLocal);
		bundle.putBoolean(Constant.TRANSFER_IS_UPLOAD, isUpload);
		// Launched for a result with request code 0, so the chosen path comes back to the caller's
		// onActivityResult with requestCode 0. The caller must be an Activity and must not reuse 0
		// for another request it needs to tell apart.
		mIntent.putExtras(bundle);
		 ((Activity) context).startActivityForResult(mIntent, 0);
	}
	public void showSearchFileActivity(Context context, int dlnaType, String currentPath) {
		LogWD.writeMsg(this,8, "SearchFileActivity()");
		Intent mIntent = new Intent(context,
				SearchFileActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(Constant.DLNA_TYPE, dlnaType);
		// The search is scoped by the boxed file type and the path string; a null currentPath is
		// stored as null and passed on as is.
		bundle.putString(Constant.CURRENT_PATH, currentPath);
		mIntent.putExtras(bundle);
		context.startActivity(mIntent);
	}

	public void showBackupAlbumShowActivity(Context context, FileNode fileNode) {
		LogWD.writeMsg(this,8, "BackupAlbumShowActivity()");
		Intent mIntent = new Intent(context,
				BackupAlbumShowActivity.class);
		Bundle bundle = new Bundle();
		// The FileNode is serialized into the Bundle under "OPEN_ALBUM", so the album screen works
		// on a deserialized copy; its changes do not reach the caller's object.
		bundle.putSerializable("OPEN_ALBUM", fileNode);
		mIntent.putExtras(bundle);
		context.startActivity(mIntent);
	}

	public void showWsAboutCVActivity(Context context) {
		LogWD.writeMsg(this,8, "WsAboutCVActivity()");
		Intent mIntent = new Intent(context,
				WsAboutCVActivity.class);
		// Opens the about screen without extras.
		context.startActivity(mIntent);
	}
	public void showWsPrivacyActivity(Context context) {
		LogWD.writeMsg(this,8, "WsPrivacyActivity()");
		Intent mIntent = new Intent(context,
				WsPrivacyActivity.class);
		// Opens the privacy screen without extras.
		context.startActivity(mIntent);
	}
	public void showWsFormatActivity(Context context) {
		LogWD.writeMsg(this, 8, "showWsFormatActivity()");
		Intent mIntent = new Intent(context,
				WsFormatActivity.class);
		// Opens the format screen; this method itself sends no device command.
		context.startActivity(mIntent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到视频播放页面
	 */
	public void showVideoPlayerActivity(Context mContext) {
		LogWD.writeMsg(this, 8, "showVideoPlayerActivity()");
		// No file or position is attached to the Intent, so the player screen has to find what to
		// play elsewhere.
		Intent intent = new Intent(mContext, VideoPlayerActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到图片预览页面
	 */
	public void showPhotoPreviewActivity(Context mContext) {
		LogWD.writeMsg(this, 8, "showPhotoPreviewActivity()");
		// Like the video player, the preview screen receives no extras from this method.
		Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到音乐播放页面
	 */
	public void showAudioPlayActivity(Context mContext, boolean isReflash) {
		LogWD.writeMsg(this, 8, "showAudioPlayActivity()");
		Intent intent = new Intent(mContext, AudioPlayerActivity.class);
		Bundle bundle = new Bundle();
		// The refresh flag is stored under "MUSIC_PLAY_REFLASH" and passed through unchanged for
		// the player screen.
		bundle.putBoolean("MUSIC_PLAY_REFLASH", isReflash);
		intent.putExtras(bundle);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到通讯录备份页面
	 */
	public void showContactsBackupActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showContactsBackupActivity()");
		// Opens the contacts backup screen without extras.
		Intent intent = new Intent(mContext, ContactsBackupActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/**
	 * 跳转到自动备份页面
	 */
	public void showAutoBackupActivity(Context mContext, boolean isAutoBackup) {
		LogWD.writeMsg(this,8, "showAutoBackupActivity()");
		Intent intent = new Intent(mContext, AutoBackupActivity.class);
		Bundle bundle = new Bundle();
		// The flag under Constant.AUTO_BACKUP is passed through unchanged to AutoBackupActivity.
		bundle.putBoolean(Constant.AUTO_BACKUP, isAutoBackup);
		intent.putExtras(bundle);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到恢复页面
	 */
	public void showRestoreActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showRestoreActivity()");
		// Opens the restore screen without extras.
		Intent intent = new Intent(mContext, RestoreActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到恢复进度详情页面
	 */
	public void showResoreDetailProgressActivity(Context mContext, RestoreBackupDataHandler restoreBackupDataHandler,
			String phoneName) {
		LogWD.writeMsg(this,8, "showResoreDetailProgressActivity()");
		Intent intent = new Intent(mContext, ResoreDetailProgressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("RSTORE_PHONE_NAME", phoneName);
		// The handler is not put into the Intent; it is kept in this singleton and is readable
		// through getmRestoreBackupDataHandler. It is stored before startActivity, so it is
		// already in place when the new screen starts, and it replaces any handler stored earlier.
		// Only the phone name travels in the Bundle.
		mRestoreBackupDataHandler = restoreBackupDataHandler;
		intent.putExtras(bundle);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到浏览备份数据页面
	 */
	public void showBrowseBackupDataActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showBrowseBackupDataActivity()");
		// Opens the backup data browser without extras.
		Intent intent = new Intent(mContext, BrowseBackupDataActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到通讯录备份的各个选项页面
	 */
	public void showBackupContactBrowseActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showBackupContactBrowseActivity()");
		// Opens the contact backup browser without extras.
		Intent intent = new Intent(mContext, BackupContactBrowseActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到通讯录恢复的各个选项页面
	 */
	public void showRestoreBackupActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showRestoreBackupActivity()");
		// The method name says restore backup, but the screen started is ContactsRestoreActivity.
		Intent intent = new Intent(mContext, ContactsRestoreActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到上传的选择页面
	 */
	public void showUploadSelectTypeActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showUploadSelectTypeActivity()");
		// Opens the upload type selection screen without extras.
		Intent intent = new Intent(mContext, UploadSelectTypeActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到相册备份页面
	 */
	public void showCameraBackupActivity(Context mContext) {
		LogWD.writeMsg(this,8, "showCameraBackupActivity()");
		// Opens CameraBackupActivity, a different screen from the one showAlbumBackupActivity
		// opens.
		Intent intent = new Intent(mContext, CameraBackupActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到清除缓存页面
	 */
	public void showWsClearCacheCVActivity(Context mContext) {
		LogWD.writeMsg(this, 8, "showWsClearCacheCVActivity()");
		// Opens the clear-cache screen without extras.
		Intent intent = new Intent(mContext, WsClearCacheCVActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到传输文件展示页面
	 */
	public void showShowCopyFileActivity(Context mContext, String filepath, boolean destLocal) {
		LogWD.writeMsg(this,8, "showShowCopyFileActivity()");
		Intent intent = new Intent(mContext, ShowCopyFileActivity.class);
		Bundle bundle = new Bundle();
		// The path goes under "COPY_PATH", and destLocal is stored under the key
		// "COPY_DEVICE_TYPE", so the receiver must read that key to get the destination flag.
		bundle.putString("COPY_PATH", filepath);
		bundle.putBoolean("COPY_DEVICE_TYPE", destLocal);
		intent.putExtras(bundle);
		((Activity) mContext).startActivity(intent);
	}
	
	public void showWsWifiSettingCVActivity(Context mContext) {
		LogWD.writeMsg(this, 8, "showWsWifiSettingCVActivity()");
		// Opens the Wi-Fi settings screen without extras.
		Intent intent = new Intent(mContext, WsWifiSettingCVActivity.class);
		((Activity) mContext).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到搜索到的wifi列表展示页面
	 */
	public void showWsWiFiConfigActivity(Context context) {
		LogWD.writeMsg(this, 64, "showWsWiFiConfigActivity()");
		// Logged with level 64, like the other Wi-Fi and device screens below, while most
		// navigation methods above log with 8.
		Intent intent = new Intent(context,WsWiFiConfigActivity.class);
		((Activity) context).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到搜索到的wifi列表详情展示页面
	 */
	public void showWsWiFiDetailInfoActivity(Context context,Bundle bundle) {
		LogWD.writeMsg(this, 64, "showWsWiFiDetailInfoActivity()");
		Intent intent = new Intent(context,WsWiFiDetailInfoActivity.class);
		// The caller's Bundle is copied into the Intent as a whole, so whatever keys the caller
		// put in reach the detail screen; this method adds none.
		intent.putExtras(bundle);
		((Activity) context).startActivity(intent);
	}

	/*********************************************************************************/
	/**
	 * 跳转到速度测试页面
	 */
	public void showDeviceSpeedTestActivity(Context context) {
		LogWD.writeMsg(this, 64, "showDeviceSpeedTestActivity()");
		// Opens the speed test screen without extras.
		Intent intent = new Intent(context,DeviceSpeedTestActivity.class);
		((Activity) context).startActivity(intent);
	}
	/*********************************************************************************/
	/**
	 * 跳转到使用说明页面
	 */
	public void showWsUseSettingActivity(Context context) {
		LogWD.writeMsg(this, 64, "showWsUseSettingActivity()");
		// Opens the usage instructions screen without extras.
		Intent intent = new Intent(context,WsUseSettingActivity.class);
		((Activity) context).startActivity(intent);
	}
	/*********************************************************************************/
	/**
	 * 跳转到远程访问页面
	 */
	public void showOpenRemoteActivity(Context context) {
		LogWD.writeMsg(this, 64, "showOpenRemoteActivity()");
		// Opens the remote access screen without extras.
		Intent intent = new Intent(context,OpenRemoteActivity.class);
		((Activity) context).startActivity(intent);
	}
	/**********************************************************************************/
	/**
	 * 跳转到传输错误显示页面
	 */
	public void showTransferErrorShowActivity(Context context) {
		LogWD.writeMsg(this, 64, "showOpenRemoteActivity()");
		// Opens the transfer error screen; no error data is passed from here.
		Intent intent = new Intent(context,TransferErrorShowActivity.class);
		((Activity) context).startActivity(intent);
	}
	
	// 以下设备命令只对类型为2的设备下发
	public void vsInitSleep() {
		// For any device type other than 2 this method does nothing and reports nothing. The fixed
		// arguments 5000 and 10 are passed to the native command unchanged.
		if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ){
			UStorageDeviceModule.getInstance().gStorageCommandHandle.vsInitSleep(5000, 10);
		}
		
	}
	public void vsCloseSearch() {
		// Same type-2 guard; for other device types the search state is left as it is.
		if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ){
			UStorageDeviceModule.getInstance().gStorageCommandHandle.vsCloseSearch();
		}
	}
	public void vsOpenSearch(){
		// Same guard as vsCloseSearch, so open and close calls only reach the native handle for
		// type 2 devices.
		if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ){
			UStorageDeviceModule.getInstance().gStorageCommandHandle.vsOpenSearch();
		}
	}
	public boolean ismIsLowBattery() {
		// Plain flag read. It stays false until setmIsLowBattery is called and is not reset by any
		// other method.
		return mIsLowBattery;
	}
	public void setmIsLowBattery(boolean mIsLowBattery) {
		this.mIsLowBattery = mIsLowBattery;
	}
	public RestoreBackupDataHandler getmRestoreBackupDataHandler() {
		// Returns the handler last stored by showResoreDetailProgressActivity or the setter, or
		// null if neither has run.
		return mRestoreBackupDataHandler;
	}
	public void setmRestoreBackupDataHandler(RestoreBackupDataHandler mRestoreBackupDataHandler) {
		// Overwrites the handler that showResoreDetailProgressActivity may have stored.
		this.mRestoreBackupDataHandler = mRestoreBackupDataHandler;
	}
	public List<UserBean> getmContactsList() {
		// Returns the stored reference itself, so changes made to the list by the reader are seen
		// by every other user of the singleton.
		return mContactsList;
	}
	public void setmContactsList(List<UserBean> mContactsList) {
		// Keeps the caller's list reference without copying it; later changes by the caller show
		// through the getter.
		this.mContactsList = mContactsList;
	}
}
