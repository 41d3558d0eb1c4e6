/*
 * Browses phone backup data grouped by source phone and by type (album, video, audio, documents,
 * contacts), and lets the user restore, share or delete the selected files. On start it requests
 * the backup map asynchronously; the result arrives in checkBackupDirFinish, which hands off to
 * mHandler to choose the current phone and show its album. Switching type or phone goes through
 * setTypeViewSelect, which reuses a cached per-type view when its path still matches the phone
 * named in the title and otherwise builds a new one. Edit mode, select-all and the bottom bar act
 * only on the video, audio or document list returned by getCurrentShowView, and all asynchronous
 * results are funnelled back through mHandler.
 */
package com.valsadex.uirelated.functionview.filemanager.browse;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.function.backupandrestore.restore.IAcceptPhoneDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.functionview.contactsbackup.view.ContactsBrowseView;
import com.valsadex.uirelated.functionview.filemanager.browse.adapter.BrowseSelectPhoneAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click, popup-dismiss, list-item, restore-data and download-result listener, so
 * every callback reads and writes the same fields, chiefly mShowType, mPhoneName and mIsEditMode.
 */
public class BrowseBackupDataActivity extends AppCompatActivity implements View.OnClickListener,
		IAcceptPhoneDelegate, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, DownLoadFileDialog.IDownloadResultDelefate {
	private LinearLayout mBottomBar;
	private LinearLayout mBottomBarRestore;
	private TextView mBottomBarRestoreText;
	private LinearLayout mBottomBarShare;
	private TextView mBottomBarShareText;
	private LinearLayout mBottomBarDelete;
	private TextView mBottomBarDeleteText;

	protected RelativeLayout appTopBar;
	protected ImageView mBackOrSelect;
	protected TextView mTitle;
	protected ImageView mEditMode;
	protected RelativeLayout mAlbumRl;
	protected RelativeLayout mVideoRl;
	protected RelativeLayout mAudioRl;
	protected RelativeLayout mDocRl;
	protected RelativeLayout mContactRl;
	protected RelativeLayout mContentRl;
	protected RelativeLayout mEmptyView;
	protected TextView mEmptyTextView;
	private AlbumListShowView mAlbumListShowView;
	protected RestoreBackupDataHandler mRestoreBackupDataHandler;
	private PhoneBackupDeviceAlbumDataHandler mAlbumDataHandler;
	private FileListShowContentView mVideoListShowView;
	private FileListShowContentView mAudioListShowView;
	private FileListShowContentView mDocListShowView;

	/**
	 * Phone keys from the backup map, in key-set order; mPhoneIndex indexes this list and is also
	 * handed to the phone picker adapter.
	 */
	private List<String> mPhoneList = new ArrayList<>();
	protected int mPhoneIndex = 0;
	/**
	 * Starts as the local device's name built in initData and is replaced by the picked phone; it
	 * is the key into mRestoreData, and setSelectTypeStatus matches cached view paths against the
	 * title text set from it.
	 */
	protected String mPhoneName;
	private ValsadexPopupWindom mValsadexPopupWindom;
	private BrowseSelectPhoneAdapter mBrowseSelectPhoneAdapter;
	private ContactsBrowseView mContactsBrowseView;

	/**
	 * 0: 视频
	 * 1：音乐
	 * 2：文档
	 * 3：相册
	 * 4：通讯录
	 */
	private int mShowType;
	/**
	 * Private message code that checkBackupDirFinish sends to mHandler once the backup map has
	 * been stored.
	 */
	private static final int BROWSE_ACCEPT_PHONE_FINISH = 170;
	private boolean mIsEditMode = false;
	/**
	 * Tracks the select-all toggle; showViewSelectAll flips it and passes the new value to the
	 * current list.
	 */
	private boolean mIsSelectAll = false;
	/**
	 * Backup entries keyed by phone name; stays null until checkBackupDirFinish runs, so
	 * setTypeViewSelect must not be reached before then.
	 */
	private HashMap<String, List<RestoreDataBean>> mRestoreData;
	private DownLoadFileDialog mDownLoadFileDialog;
	/**
	 * Order matters: the progress dialog is set up before initData, because initData calls
	 * acceptPhoneBackupData, which shows it, and initView must run first because initData writes
	 * into the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_browse);
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this,
				Strings.getString(R.string.App_CenterProgress_Loading, BrowseBackupDataActivity.this));
		SystemUtil.setStatusBarColor(this);
		initView();
		initData();
		initListener();
	}

	/**
	 * The back key is always consumed so that it first leaves edit mode and only finishes the
	 * activity when edit mode is already off; every other key uses the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				backHandler();
				flag = true;
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
		mBackOrSelect = (ImageView) findViewById(R.id.app_topbar_left_image);
		mEditMode = (ImageView) findViewById(R.id.app_topbar_right_image);
		appTopBar = (RelativeLayout) findViewById(R.id.app_topbar);
		mAlbumRl = (RelativeLayout) findViewById(R.id.browse_album);
		mVideoRl = (RelativeLayout) findViewById(R.id.browse_video);
		mAudioRl = (RelativeLayout) findViewById(R.id.browse_audio);
		mDocRl = (RelativeLayout) findViewById(R.id.browse_doc);
		mContactRl = (RelativeLayout) findViewById(R.id.browse_contact);
		mContentRl = (RelativeLayout) findViewById(R.id.browse_content_rl);

		mBottomBar = (LinearLayout) findViewById(R.id.file_list_bottom_bar);
		mBottomBarRestore = (LinearLayout) findViewById(R.id.file_bottom_restore);
		mBottomBarRestoreText = (TextView) findViewById(R.id.file_bottom_restore_text);
		mBottomBarShare = (LinearLayout) findViewById(R.id.file_bottom_share);
		mBottomBarShareText = (TextView) findViewById(R.id.file_bottom_share_text);
		mBottomBarDelete = (LinearLayout) findViewById(R.id.file_bottom_delete);
		mBottomBarDeleteText = (TextView) findViewById(R.id.file_bottom_delete_text);
		// The empty view is inflated without a parent and kept, so it can be added to mContentRl
		// whenever a type has no data.
		initEmptyView();
	}

	private void initEmptyView() {
		View contentView = View.inflate(this, R.layout.empty_view, null);
		mEmptyView = (RelativeLayout) contentView.findViewById(R.id.file_manager_file_empty_view);
		mEmptyTextView = (TextView) contentView.findViewById(R.id.file_manager_file_empty_text);
		mEmptyTextView.setText(Strings.getString(R.string.File_Label_FileList_Empty, this));
		mEmptyView.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// Colons are stripped from the MAC, so a MAC of aa:bb:cc:dd:ee:ff on model X gives the
		// name X(aabbccddeeff), which checkBackupDirFinish then looks for among the backup keys.
		String adresseMAC = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
		adresseMAC = adresseMAC.replace(":", "");
		mPhoneName = Build.MODEL + "(" + adresseMAC + ")";
		mTitle.setText(mPhoneName);
		Drawable drawableAdd = getResources().getDrawable(R.drawable.expand_arror_select);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the arrow is given
		// a fixed 60 by 60 box.
		drawableAdd.setBounds(0, 0, 60, 60);
		mTitle.setCompoundDrawablePadding(3);
		mTitle.setCompoundDrawables(null, null, drawableAdd, null);
		mBackOrSelect.setImageResource(R.drawable.ic_app_back);
		mBackOrSelect.setVisibility(View.VISIBLE);
		mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
		mEditMode.setVisibility(View.VISIBLE);

		mBottomBarRestoreText.setText(Strings.getString(R.string.File_Bottombar_Label_Restore, this));
		mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, this));
		mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, BrowseBackupDataActivity.this));

		// Starts the asynchronous load last, after the title and bottom bar texts are in place.
		acceptPhoneBackupData();
	}

	private void initListener() {
		mBackOrSelect.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mAlbumRl.setOnClickListener(this);
		mVideoRl.setOnClickListener(this);
		mAudioRl.setOnClickListener(this);
		mDocRl.setOnClickListener(this);
		mContactRl.setOnClickListener(this);
		mEditMode.setOnClickListener(this);
		mBottomBarShare.setOnClickListener(this);
		mBottomBarRestore.setOnClickListener(this);
		mBottomBarDelete.setOnClickListener(this);
	}

	/**
	 * Type tabs map to the mShowType codes 3, 0, 1, 2 and 4; the left top-bar image means
	 * select-all in edit mode and back otherwise, and the right one toggles edit mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.browse_album:
				// 相册
				setTypeViewSelect(3);
				break;
			case R.id.browse_video:
				// 视频
				setTypeViewSelect(0);
				break;
			case R.id.browse_audio:
				// 音乐
				setTypeViewSelect(1);
				break;
			case R.id.browse_doc:
				// 文档
				setTypeViewSelect(2);
				break;
			case R.id.browse_contact:
				// 通讯录
				setTypeViewSelect(4);
				break;
			case R.id.file_bottom_share:
				showDownloadFileDialog();
				break;
			case R.id.file_bottom_delete:
				showDeleteFileDialog();
				break;
			case R.id.file_bottom_restore:
				startRestoreAction();
				break;
			case R.id.app_topbar_left_image:
				if (mIsEditMode) {
					// 全选或反选
					showViewSelectAll();
				} else {
					finish();
				}
				break;
			case R.id.app_topbar_right_image:
				if (!mIsEditMode) {
					// Entering edit mode queues message 9 so the bottom bar is refreshed from the
					// current selection after this click has been handled, and showVieJoinEdit
					// switches the list into edit mode before the flag is flipped below.
					mHandler.sendEmptyMessage(9);
					showVieJoinEdit();
				}
				isJoinEditMode(mIsEditMode ? false : true);
				break;
			case R.id.app_topbar_center_text:
				showPopupWindow();
				break;
			default:
				break;
		}
	}

	/**
	 * The same RestoreBackupDataHandler instance is created here and reports back through
	 * checkBackupDirFinish, since this activity is passed as the delegate.
	 */
	private void acceptPhoneBackupData() {
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		mRestoreBackupDataHandler = new RestoreBackupDataHandler(this);
		mRestoreBackupDataHandler.acceptPhoneBackupData(this);
	}

	@Override
	public void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreData) {
		LogWD.writeMsg(this, 2, "checkBackupDirFinish  restoreData.size(): " + restoreData.size());
		mRestoreData = restoreData;
		Set<String> phoneList = restoreData.keySet();
		mPhoneList.addAll(phoneList);
		for (int i = 0; i < mPhoneList.size(); i++) {
			String phoneName = mPhoneList.get(i);
			if (mPhoneName.equals(phoneName)) {
				mPhoneIndex = i;
				break;
			}
		}
		// UI work is left to mHandler; its BROWSE_ACCEPT_PHONE_FINISH case hides the progress
		// dialog and opens the album of the chosen phone.
		mHandler.sendEmptyMessage(BROWSE_ACCEPT_PHONE_FINISH);
	}

	private void showPopupWindow() {
		// With no backup phones the title click does nothing; otherwise a new adapter and popup
		// are built on each click, highlighting mPhoneIndex.
		if (mPhoneList.size() > 0) {
			mTitle.setSelected(true);
			View contentView = View.inflate(this, R.layout.browse_select_phone, null);
			ListView selectPhoneListView = (ListView) contentView.findViewById(R.id.browse_phone_list);
			mBrowseSelectPhoneAdapter = new BrowseSelectPhoneAdapter(BrowseBackupDataActivity.this, mPhoneIndex, mPhoneList);
			mBrowseSelectPhoneAdapter.setmCuurrentPosition(mPhoneIndex);
			selectPhoneListView.setAdapter(mBrowseSelectPhoneAdapter);
			mValsadexPopupWindom = new ValsadexPopupWindom(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mValsadexPopupWindom.setTouchable(true);
			mValsadexPopupWindom.setOutsideTouchable(true);
			// 设置背景，使点击外部或返回键时弹窗可以消失
			mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
			mValsadexPopupWindom.showAsDropDown(appTopBar);
			mValsadexPopupWindom.setOnDismissListener(this);
			// The item listener is set on the new list each time, so onItemClick always refers to
			// the popup just shown.
			selectPhoneListView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onDismiss() {
		mTitle.setSelected(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPhoneName = mPhoneList.get(position);
		mTitle.setText(mPhoneName);
		mPhoneIndex = position;
		mBrowseSelectPhoneAdapter.setmCuurrentPosition(position);
		mBrowseSelectPhoneAdapter.notifyDataSetChanged();
		mValsadexPopupWindom.dismiss();
		mAlbumListShowView = null;
		mVideoListShowView = null;
		mAudioListShowView = null;
		mDocListShowView = null;
		setTypeViewSelect(3);
	}

	/**
	 * Tab changes are ignored in edit mode, so mShowType and the shown view cannot change while a
	 * selection is in progress. When no cached view fits, the first entry of the phone whose data
	 * type equals selectType is shown, or the empty view if there is none.
	 */
	private void setTypeViewSelect(int selectType) {
		LogWD.writeMsg(this, 2, "浏览类型  selectType: " + selectType);
		if (mIsEditMode) {
			return;
		}
		boolean flag = setSelectTypeStatus(selectType);
		if (flag) {
			return;
		}
		RestoreDataBean browseBean = null;
		List<RestoreDataBean> restoreDataList = mRestoreData.get(mPhoneName);
		if (restoreDataList != null && restoreDataList.size() > 0) {
			for (RestoreDataBean restoreDataBean : restoreDataList) {
				int dataType = restoreDataBean.getmDataType();
				if (selectType == dataType) {
					browseBean = restoreDataBean;
					break;
				}
			}
		}
		if (browseBean == null) {
			LogWD.writeMsg(this, 2, "浏览类型  无备份数据");
			mContentRl.removeAllViews();
			mContentRl.addView(mEmptyView);
		} else {
			String devPath = browseBean.getmRetoreDevPath();
			LogWD.writeMsg(this, 2, "浏览类型  有备份数据 devPath: " + devPath);
			showTypeDataView(browseBean);
		}
	}

	/**
	 * Records the type, updates the tab highlight and edit icon (hidden for album and contacts),
	 * and returns true only when a cached view for that type exists and its path contains the
	 * title text, in which case that view is reattached. Example: a cached video view at a path
	 * containing P(112233) is reused while the title reads P(112233), but gives false after
	 * switching to Q(445566), so a new view is built.
	 */
	private boolean setSelectTypeStatus(int selectType) {
		mShowType = selectType;
		String phoneName = mTitle.getText().toString();
		if (selectType == 3) {
			mEditMode.setVisibility(View.GONE);
			mAlbumRl.setSelected(true);
			mVideoRl.setSelected(false);
			mAudioRl.setSelected(false);
			mDocRl.setSelected(false);
			mContactRl.setSelected(false);
			if (mAlbumListShowView != null) {
				String backupDir = mAlbumListShowView.getmBackupDir();
				if (backupDir.contains(phoneName)) {
					mContentRl.removeAllViews();
					mContentRl.addView(mAlbumListShowView);
				} else {
					return false;
				}
				return true;
			}
		} else if (selectType == 0) {
			mEditMode.setVisibility(View.VISIBLE);
			mVideoRl.setSelected(true);
			mAlbumRl.setSelected(false);
			mAudioRl.setSelected(false);
			mDocRl.setSelected(false);
			mContactRl.setSelected(false);
			if (mVideoListShowView != null) {
				String currentPath = mVideoListShowView.getFileDataAcceptAndOperation().getmCurrentPath();
				if (currentPath.contains(phoneName)) {
					mContentRl.removeAllViews();
					mContentRl.addView(mVideoListShowView);
				} else {
					return false;
				}

				return true;
			}
		} else if (selectType == 1) {
			mEditMode.setVisibility(View.VISIBLE);
			mAudioRl.setSelected(true);
			mAlbumRl.setSelected(false);
			mVideoRl.setSelected(false);
			mDocRl.setSelected(false);
			mContactRl.setSelected(false);
			if (mAudioListShowView != null) {
				String currentPath = mAudioListShowView.getFileDataAcceptAndOperation().getmCurrentPath();
				if (currentPath.contains(phoneName)) {
					mContentRl.removeAllViews();
					mContentRl.addView(mAudioListShowView);
				} else {
					return false;
				}
				return true;
			}
		} else if (selectType == 2) {
			mEditMode.setVisibility(View.VISIBLE);
			mDocRl.setSelected(true);
			mAlbumRl.setSelected(false);
			mVideoRl.setSelected(false);
			mAudioRl.setSelected(false);
			mContactRl.setSelected(false);
			if (mDocListShowView != null) {
				String currentPath = mDocListShowView.getFileDataAcceptAndOperation().getmCurrentPath();
				if (currentPath.contains(phoneName)) {
					mContentRl.removeAllViews();
					mContentRl.addView(mDocListShowView);
				} else {
					return false;
				}
				return true;
			}
		} else if (selectType == 4) {
			mEditMode.setVisibility(View.GONE);
			mContactRl.setSelected(true);
			mDocRl.setSelected(false);
			mAlbumRl.setSelected(false);
			mVideoRl.setSelected(false);
			mAudioRl.setSelected(false);
			if (mContactsBrowseView != null) {
				String devPath = mContactsBrowseView.getmDevPath();
				if (devPath.contains(phoneName)) {
					mContentRl.removeAllViews();
					mContentRl.addView(mContactsBrowseView);
				} else {
					return false;
				}
				return true;
			}
		}
		// Also reached when the cached view is null or the type is outside 0 to 4, meaning the
		// caller must build the view.
		return false;
	}

	/**
	 * Album data is loaded asynchronously with mHandler as callback; the view is added later by
	 * addAlbumListView through the handler's 311 case. Video, audio and documents reuse their
	 * cached list if present, and contacts always get a new view.
	 */
	private void showTypeDataView(RestoreDataBean browseBean) {
		int dataType = browseBean.getmDataType();
		String devPath = browseBean.getmRetoreDevPath();
		if (dataType == 3) {
			LogWD.writeMsg(this, 2, "浏览类型  相册");
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
			mAlbumDataHandler = new PhoneBackupDeviceAlbumDataHandler(this, mHandler);
			mAlbumDataHandler.startAcceptAlbumData2Path(devPath);
		} else if (dataType == 0) {
			LogWD.writeMsg(this, 2, "浏览类型  视频");
			mVideoListShowView = addMediaFileView(devPath, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, mVideoListShowView);
		} else if (dataType == 1) {
			LogWD.writeMsg(this, 2, "浏览类型  音乐");
			mAudioListShowView = addMediaFileView(devPath, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, mAudioListShowView);
		} else if (dataType == 2) {
			LogWD.writeMsg(this, 2, "浏览类型  文档");
			mDocListShowView = addMediaFileView(devPath, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, mDocListShowView);
		} else if (dataType == 4) {
			LogWD.writeMsg(this, 2, "浏览类型  通讯录");
			mContactsBrowseView = new ContactsBrowseView(this, devPath);
			mContentRl.removeAllViews();
			mContentRl.addView(mContactsBrowseView);
		}
	}

	/**
	 * Creates the list only when none is cached, so an existing view keeps its path and selection
	 * state; the caller must store the returned view, because assigning to the parameter does not
	 * change the field.
	 */
	private FileListShowContentView addMediaFileView(String devPath, Handler mHandler, int deviceType, FileListShowContentView mediaListShowView) {
		if (mediaListShowView == null) {
			mediaListShowView = new FileListShowContentView(this, mHandler, deviceType, devPath, 5);
		}
		mContentRl.removeAllViews();
		mContentRl.addView(mediaListShowView);
		return mediaListShowView;
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate runs initData; every case
	 * runs on the thread whose looper this Handler is bound to, and cases 4, 70 and 72 cast
	 * msg.obj to a Boolean, String and List respectively.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 9:
					reflashBottomBar();
					break;
				case 7:
					isJoinEditMode(true);
					break;
				case 311:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					addAlbumListView();
					break;
				case BROWSE_ACCEPT_PHONE_FINISH:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					// Applies the index chosen in checkBackupDirFinish; with an empty backup map
					// the progress dialog is hidden and nothing else is shown.
					if (mPhoneList != null && mPhoneList.size() > 0) {
						mPhoneName = mPhoneList.get(mPhoneIndex);
						mTitle.setText(mPhoneName);
						setTypeViewSelect(3);
					}
					break;
				// Deletes the selection of the current list; nothing happens for album or
				// contacts, where getCurrentShowView returns null.
				case 2200:
					// 删除
					FileListShowContentView currentShowView = getCurrentShowView();
					if (currentShowView != null) {
						currentShowView.deleteFile();
					}
					break;
				case 4:
					boolean isEdit = (boolean) msg.obj;
					isJoinEditMode(isEdit);
					break;
				// 下载成功
				case 70:
					// Single-file share: the dialog is closed, then the downloaded local file is
					// shared.
					if(mDownLoadFileDialog != null){
						mDownLoadFileDialog.dismiss();
					}
					String downloadPath = (String) msg.obj;
					FileUtil.shareFile2LocalPath(downloadPath, BrowseBackupDataActivity.this);
					break;
				// 下载失败
				case 71:
					if(mDownLoadFileDialog != null){
						mDownLoadFileDialog.dismiss();
					}
					UtilTools.showResultToast(BrowseBackupDataActivity.this, false);
					break;
				// 多文件下载
				case 72:
					// Multi-file share dismisses only a dialog that is still showing before
					// sharing all downloaded paths.
					if(mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()){
						mDownLoadFileDialog.dismiss();
					}
					List<String> list = (List<String> ) msg.obj;
					FileUtil.shareMultipleFile2Path(list, BrowseBackupDataActivity.this );
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Does nothing if no album load was started; an empty album list shows the empty view instead
	 * of an album view.
	 */
	private void addAlbumListView() {
		if (mAlbumDataHandler != null) {
			LinkedList<FileNode> albumList = mAlbumDataHandler.getmAlbumList();
			if (albumList.size() > 0) {
				String backupDir = mAlbumDataHandler.getmBackupDir();
				mAlbumListShowView = new AlbumListShowView(this, albumList, backupDir);
				mAlbumListShowView.hideTopAndShowAlbumView();

				mContentRl.removeAllViews();
				mContentRl.addView(mAlbumListShowView);
			} else {
				mContentRl.removeAllViews();
				mContentRl.addView(mEmptyView);
			}
		}
	}

	public void backHandler() {
		if (mIsEditMode) {
			isJoinEditMode(false);
		} else {
			finish();
		}
	}

	/**
	 * Sets the flag and swaps the bottom bar and top-bar icons; leaving edit mode also tells the
	 * current view to leave it, via showViewExitEdit.
	 */
	private void isJoinEditMode(boolean isEdit) {
		mIsEditMode = isEdit;
		if (isEdit) {
			mBottomBar.setVisibility(View.VISIBLE);
			mBackOrSelect.setImageResource(R.drawable.ic_unselect_icon);
			mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
		} else {
			mBottomBar.setVisibility(View.GONE);
			mBackOrSelect.setImageResource(R.drawable.ic_app_back);
			mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
			showViewExitEdit();
		}
	}

	/**
	 * The album view leaves edit mode through its own call; any other type resets the current file
	 * list, which is null for contacts and then skipped.
	 */
	private void showViewExitEdit() {
		if (mShowType == 3) {
			LogWD.writeMsg(this, 2, "退出编辑  相册");
			if (mAlbumListShowView != null) {
				mAlbumListShowView.exitEditMode(false);
			}
		} else {
			LogWD.writeMsg(this, 2, "退出编辑  视频");
			FileListShowContentView currentShowView = getCurrentShowView();
			if (currentShowView != null) {
				currentShowView.backEditModeReflashData();
			}
		}
	}

	private void showVieJoinEdit() {
		if (mShowType == 3) {
			LogWD.writeMsg(this, 2, "进入编辑  相册");
			if (mAlbumListShowView != null) {

			}
		} else {
			LogWD.writeMsg(this, 2, "进入编辑 ");
			FileListShowContentView currentShowView = getCurrentShowView();
			if (currentShowView != null) {
				currentShowView.joinEditModeReflashData();
			}
		}
	}

	/**
	 * For the album type only a log line is written; for a file list the icon is set to show the
	 * state after the toggle, for example a false flag becomes true and shows the selected icon.
	 */
	private void showViewSelectAll() {
		if (mShowType == 3) {
			LogWD.writeMsg(this, 2, "全选或反选  相册");
		} else {
			LogWD.writeMsg(this, 2, "全选或反选 ");
			FileListShowContentView currentShowView = getCurrentShowView();
			if (currentShowView != null) {
				if (mIsSelectAll) {
					mBackOrSelect.setImageResource(R.drawable.ic_unselect_icon);
				} else {
					mBackOrSelect.setImageResource(R.drawable.ic_file_select);
				}
				mIsSelectAll = !mIsSelectAll;
				currentShowView.selectOrUnSelectAll(mIsSelectAll);
			}
		}
	}

	/**
	 * Returns a list only for codes 0, 1 and 2; album and contacts give null, so the callers that
	 * depend on it do nothing for those types.
	 */
	private FileListShowContentView getCurrentShowView() {
		FileListShowContentView showContentView = null;
		if (mShowType == 0) {
			showContentView = mVideoListShowView;
		} else if (mShowType == 1) {
			showContentView = mAudioListShowView;
		} else if (mShowType == 2) {
			showContentView = mDocListShowView;
		}
		return showContentView;
	}

	/**
	 * Button state follows the selection count: 0 disables all three buttons, 1 to 9 enables all
	 * three, and 10 or more keeps restore and delete but disables share, for example 12 selected
	 * files cannot be shared.
	 */
	private void reflashBottomBar() {
		FileListShowContentView currentShowView = getCurrentShowView();
		if (currentShowView != null) {
			if (currentShowView.getFileDataAcceptAndOperation() != null) {
				FileNodeArrayManager fileNodeArrayManager = currentShowView.getFileDataAcceptAndOperation().getmFileNodeArrayManager();
				List<FileNode> allSelectedFileNode = fileNodeArrayManager.getAllSelectedFileNode();
				int size = allSelectedFileNode.size();
				if (size == 0) {
					mBottomBarRestore.setEnabled(false);
					mBottomBarRestore.setSelected(false);
					mBottomBarShare.setEnabled(false);
					mBottomBarShare.setSelected(false);
					mBottomBarDelete.setEnabled(false);
					mBottomBarDelete.setSelected(false);
				} else if (size >= 1 && size <= 9) {
					mBottomBarRestore.setEnabled(true);
					mBottomBarDelete.setEnabled(true);
					mBottomBarRestore.setSelected(true);
					mBottomBarDelete.setSelected(true);
					mBottomBarShare.setEnabled(true);
					mBottomBarShare.setSelected(true);
				} else {
					mBottomBarRestore.setEnabled(true);
					mBottomBarRestore.setSelected(true);
					mBottomBarShare.setEnabled(false);
					mBottomBarShare.setSelected(false);
					mBottomBarDelete.setEnabled(true);
					mBottomBarDelete.setSelected(true);
				}

			}
		}
	}

	/**
	 * Exactly one selected node uses the single-file dialog, whose result comes back through
	 * downloadFinish; any other count passes the whole list, reported through downloadMultiFinish.
	 */
	private void showDownloadFileDialog() {
		FileListShowContentView currentShowView = getCurrentShowView();
		if (currentShowView != null) {
			FileNodeArrayManager fileNodeArrayManager = currentShowView.getFileDataAcceptAndOperation().getmFileNodeArrayManager();
			List<FileNode> allSelectedFileNode = fileNodeArrayManager.getAllSelectedFileNode();
			if (allSelectedFileNode.size() == 1) {
				FileNode fileNode = allSelectedFileNode.get(0);
				mDownLoadFileDialog = new DownLoadFileDialog(BrowseBackupDataActivity.this, R.style.wdDialog, fileNode, BrowseBackupDataActivity.this);
				mDownLoadFileDialog.setCanceledOnTouchOutside(false);
				mDownLoadFileDialog.show();

			} else {
				mDownLoadFileDialog = new DownLoadFileDialog(BrowseBackupDataActivity.this, R.style.wdDialog, allSelectedFileNode, BrowseBackupDataActivity.this);
				mDownLoadFileDialog.setCanceledOnTouchOutside(false);
				mDownLoadFileDialog.show();
			}
		}
	}

	@Override
	public void downloadFinish(boolean isSuccessful, String downloadPath, int errcode) {
		LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode + "  downloadPath: " + downloadPath);
		Message msg = Message.obtain();
		msg.what = isSuccessful ? 70 : 71;
		msg.obj = downloadPath;
		mHandler.sendMessage(msg);
	}

	@Override
	public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPathList, int errcode) {
		LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode);
		Message msg = Message.obtain();
		msg.what = isSuccessful ? 72 : 71;
		msg.obj = downloadPathList;
		mHandler.sendMessage(msg);
	}

	private void showDeleteFileDialog() {
		// The dialog is given mHandler, and the handler's 2200 case deletes the current selection.
		GeneralDialog deleteFileDialog = new GeneralDialog(this, R.style.wdDialog,
				mHandler, R.string.File_Operate_Delete_Remind);
		deleteFileDialog.setCanceledOnTouchOutside(false);
		deleteFileDialog.show();
	}

	/**
	 * Restores the current list's selection into a local folder chosen by type; the folder is
	 * created before the dialog opens, and album and contacts never get here because
	 * getCurrentShowView returns null for them.
	 */
	public void startRestoreAction() {
		FileListShowContentView currentShowView = getCurrentShowView();
		if (currentShowView != null) {
			// 本地还原保存路径
			String restorePath = creatLocalSavePath();
			FileNodeArrayManager fileNodeArrayManager = currentShowView.getFileDataAcceptAndOperation().getmFileNodeArrayManager();
			List<FileNode> allSelectedFileNode = fileNodeArrayManager.getAllSelectedFileNode();
			DeviceCopyAndCutDialog devRestoreDialog = new DeviceCopyAndCutDialog(BrowseBackupDataActivity.this, R.style.wdDialog,
					false, restorePath, allSelectedFileNode, true);
			devRestoreDialog.setCanceledOnTouchOutside(false);
			devRestoreDialog.show();
		}
	}

	/**
	 * Builds the per-type subfolder of the restore data path; contacts or any other code returns
	 * an empty string and creates nothing. mkdirs returns false when the folder already exists, so
	 * a false value in the log does not on its own mean failure.
	 */
	private String creatLocalSavePath() {
		String restoreDataPath = AppPathInfo.getRestoreDataPath();
		String savePath = "";
		if (mShowType == 3) {
			// 相册
			savePath = restoreDataPath + "/Phone Backup";
		} else if (mShowType == 0) {
			// 视频
			savePath = restoreDataPath + "/Video Backup";
		} else if (mShowType == 1) {
			// 音频
			savePath = restoreDataPath + "/Audio Backup";
		} else if (mShowType == 2) {
			//文档
			savePath = restoreDataPath + "/Doc Backup";
		}
		if (!TextUtils.isEmpty(savePath)) {
			File file = new File(savePath);
			boolean mkdirs = file.mkdirs();
			LogWD.writeMsg(this, 16384, "开始还原下载 mkdirs： " + mkdirs);
		}
		return savePath;
	}

	public boolean ismIsEditMode() {
		return mIsEditMode;
	}

	/**
	 * Sets only the flag; the bottom bar and icons are left unchanged, unlike isJoinEditMode.
	 */
	public void setmIsEditMode(boolean mIsEditMode) {
		this.mIsEditMode = mIsEditMode;
	}
}
