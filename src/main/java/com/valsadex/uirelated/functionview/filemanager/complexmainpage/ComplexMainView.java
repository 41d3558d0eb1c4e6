/*
 * Builds the storage app's home page inside a host layout: it inflates a page with two disk
 * capacity cards and a ten-cell function grid, fills in their text and icons, and routes every
 * click back to itself. Capacity arrives later: acceptDeviceStroage gives mHandler to
 * AcceptDeviceStorageHandler, and each message 201 picks a card by arg2 and fills it, or shows it
 * in an error state, by arg1. Card and grid taps call the host ComplexHomepageActivity or
 * MainFrameHandleInstance screens. When the device type is 2 and Constants.CARD is zero or less,
 * these taps are blocked. The eject icons open a confirmation dialog, and its message 2200
 * unmounts the chosen disk on a background thread.
 */
package com.valsadex.uirelated.functionview.filemanager.complexmainpage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * Within this class the object is never added to a parent; the inflated page goes into the host's
 * container, and this instance holds the page's views and acts as its click, grid-item and
 * permission-result listener.
 */
public class ComplexMainView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener,
        CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {

	private GridView mGridView;
	private RelativeLayout mStorageCard;
	private ImageView mPlateCard;
	private RelativeLayout mStorageCard2;
	private ImageView mPlateCard2;
	private Context mContext;
	protected ImageView mUpoadImage;
	protected TextView mTitle;
	/**
	 * Replaced rather than updated when the language changes, because it keeps a reference to the
	 * labels array it was built with.
	 */
	private ComplexTypeSelectAdapter mFileTypeSelectAdapter;
	protected int mOpenPosttion;
	protected FileNode mOpenFileNode;
	private TextView mFunctionManager;
	private ProgressBar mStorageProgressBar;
	private TextView mStroageContent;
	private TextView mStroageContent3;
	private TextView mStroagePercentage;
	private TextView mStroageTitle;
	private ImageView mStroageIcon;
	private ProgressBar mStorageProgressBar2;
	private ImageView mStroageIcon2;
	private TextView mStroageTitle2;
	private TextView mStroageContent2;
	private TextView mStroageContent4;
	private TextView mStroagePercentage2;
	protected RelativeLayout mParentview;
	/**
	 * Disk chosen by the last eject icon tapped, 0 for the first card and 1 for the second;
	 * safeDisk's thread reads it when the dialog is confirmed.
	 */
	private int mPlateCardValue;
	/**
	 * Grid labels, index-aligned with icons; rebuilt in initData and changeLanguage so they use
	 * the current language.
	 */
	private String[] notices;
	
	/**
	 * Ten icons, one per grid cell; the two -1 entries belong to the filler cells, which the
	 * adapter never passes to setBackgroundResource because it treats the last two positions as
	 * blank.
	 */
	private int[] icons = {
			R.drawable.ic_mode_add_pic, R.drawable.ic_mode_add_video, R.drawable.ic_mode_add_audio,
			R.drawable.ic_mode_add_doc, R.drawable.ic_show_album, R.drawable.ic_show_backup, R.drawable.ic_show_restore,
			R.drawable.ic_show_contacts, -1, -1 };

	/**
	 * Order matters: initView must look up the child views before initData fills them and
	 * initListener attaches to them; overParent must already contain app_show_contentview and the
	 * top bar views, otherwise findViewById returns null and the first call on them throws.
	 */
	public ComplexMainView(Context context, View overParent) {
		super(context);
		mContext = context;
		initView(overParent);
		initData();
		initListener();
	}

	private void initView(View overParent) {
		// Inflated with no root, so the page is attached to the host's content container in
		// initParentView and not to this RelativeLayout.
		View view = View.inflate(mContext, R.layout.fragment_homepage, null);
		initParentView(overParent, view);
		initChildView(view);
	}

	private void initChildView(View view) {
		mStorageCard = (RelativeLayout) view.findViewById(R.id.storage_card1);
		mStroageIcon = (ImageView) view.findViewById(R.id.storage_space_icon);
		mStroageTitle = (TextView) view.findViewById(R.id.storage_space_title);
		mStorageProgressBar = (ProgressBar) view
				.findViewById(R.id.storage_space_progress);
		mStroageContent = (TextView) view.findViewById(R.id.storage_space_content);
		mStroageContent3 = (TextView) view.findViewById(R.id.storage_space_content3);
		mStroagePercentage = (TextView) view
				.findViewById(R.id.storage_space_percentage);
		mPlateCard = (ImageView) view.findViewById(R.id.complex_homepage_filelist);

		mStorageCard2 = (RelativeLayout) view.findViewById(R.id.storage_card2);
		mStroageIcon2 = (ImageView) view.findViewById(R.id.storage_space_icon2);
		mStroageTitle2 = (TextView) view.findViewById(R.id.storage_space_title2);
		mStorageProgressBar2 = (ProgressBar) view
				.findViewById(R.id.storage_space_progress2);
		mStroageContent2 = (TextView) view.findViewById(R.id.storage_space_content2);
		mStroageContent4 = (TextView) view.findViewById(R.id.storage_space_content4);
		mStroagePercentage2 = (TextView) view
				.findViewById(R.id.storage_space_percentage2);
		mPlateCard2 = (ImageView) view.findViewById(R.id.complex_homepage_filelist2);

		mFunctionManager = (TextView) view
				.findViewById(R.id.complex_homepage_function);
		mGridView = (GridView) view
				.findViewById(R.id.complex_homepage_function_gridview);
	}

	/**
	 * Takes over the host's shared top bar: the centre text becomes the app name and the right
	 * image becomes the upload button that onClick handles.
	 */
	private void initParentView(View overParent, View view) {
		mParentview = (RelativeLayout) overParent
				.findViewById(R.id.app_show_contentview);
		mParentview.addView(view);
		mTitle = (TextView) overParent
				.findViewById(R.id.app_topbar_center_text);
		mTitle.setText(Strings.getString(com.qualerex.ns108xalib.R.string.app_name, mContext));

		mUpoadImage = (ImageView) overParent
				.findViewById(R.id.app_topbar_right_image);
		mUpoadImage.setImageResource(R.drawable.ic_file_btn);
		mUpoadImage.setVisibility(View.VISIBLE);
	}

	public void initData() {
		if (FunctionSwitch.IS_FINGERPRINT_DISK) {
			mStroageTitle.setText(Strings.getString(
					R.string.Homepage_Public_Plate, mContext));
			mStroageTitle2.setText(Strings.getString(
					R.string.Homepage_Encrypted_Disk, mContext));
		} else {
			mStroageTitle.setText(Strings.getString(
					R.string.App_Storage_Internal, mContext));
			mStroageTitle2.setText(Strings.getString(
					R.string.App_Storage_Extraposition, mContext));
		}
		mFunctionManager.setText(Strings.getString(
				R.string.App_Function_Manager, mContext));

		// Grid positions 0 to 7 map to the actions in grideItemandler; positions 8 and 9 are the
		// empty filler cells and do nothing when tapped.
		notices = new String[] {
				Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
				Strings.getString(R.string.App_Homepage_Label_Album_Backup, mContext),
				Strings.getString(R.string.MainPage_Backup_Title, mContext),
				Strings.getString(R.string.MainPage_Recover_Title, mContext),
				Strings.getString(R.string.App_Contacts_Lable, mContext),
				"",
				""
		};
		mFileTypeSelectAdapter = new ComplexTypeSelectAdapter(mContext, notices, icons);
		// With mEnable true the adapter calls setSelected(true) on every cell's icon and title.
		mFileTypeSelectAdapter.setmEnable(true);
		mFileTypeSelectAdapter.setSelectAll(true);
		mGridView.setAdapter(mFileTypeSelectAdapter);

		// 初始化磁盘容量显示
		mStorageCard.setVisibility(View.GONE);
		mStorageCard2.setVisibility(View.GONE);
		// Both cards stay hidden until a capacity message arrives for them, so a disk that never
		// reports keeps its card hidden.
		acceptDeviceStroage();
	}

	/** 获取磁盘的容量 */
	public void acceptDeviceStroage() {
		// The result comes back later as message 201 on mHandler, so the card views are updated on
		// the thread whose looper mHandler uses.
		AcceptDeviceStorageHandler handler = new AcceptDeviceStorageHandler(
				mHandler);
		handler.acceptDeviceStroage();
	}

	private void initListener() {
		mUpoadImage.setOnClickListener(this);
		mPlateCard.setOnClickListener(this);
		mPlateCard2.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mStorageCard.setOnClickListener(this);
		mStorageCard2.setOnClickListener(this);
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.app_topbar_right_image:
			// For device type 2, a Constants.CARD of zero or less makes the upload button show the
			// no-disk dialog instead of opening the upload picker; safeDisk lowers that count on
			// each eject.
			if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
				if (Constants.CARD <= 0) {
					showNoCardDialog();
					return;
				}
			}
			MainFrameHandleInstance
					.getInstance()
					.showUploadSelectTypeActivity(
							mContext);
			break;
		case R.id.storage_card1:
			if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
				// Unlike the upload button, a blocked card tap is ignored without any dialog.
				if (Constants.CARD <= 0) break;
			}
			// The shared mode must be set before switching, because the host receives only the
			// index 4 and no other hint of which card was tapped: 0 for the first card, 1 for the
			// second.
			DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
			// The switch happens only when the view was built with a ComplexHomepageActivity
			// context; with any other context the tap only changes the mode.
			if (mContext instanceof ComplexHomepageActivity) {
				((ComplexHomepageActivity) mContext).gotoSecondFragment(4);
			}
			break;
		case R.id.storage_card2:
			if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
				if (Constants.CARD <= 0) break;
			}
			DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
			if (mContext instanceof ComplexHomepageActivity) {
				((ComplexHomepageActivity) mContext).gotoSecondFragment(4);
			}
			break;
		case R.id.complex_homepage_filelist:
			// 弹出拔卡对话框
			GeneralDialog dialog = new GeneralDialog(
					mContext, R.style.wdDialog, mHandler,
					R.string.App_Device_Safe_IsRemove);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Recorded right after show(); safeDisk reads it only when message 2200 arrives, after
			// the user confirms.
			mPlateCardValue = 0;
			break;
		case R.id.complex_homepage_filelist2:
			// 弹出拔卡对话框
			GeneralDialog dialog2 = new GeneralDialog(
					mContext, R.style.wdDialog, mHandler,
					R.string.App_Device_Safe_IsRemove);
			dialog2.setCanceledOnTouchOutside(false);
			dialog2.show();
			mPlateCardValue = 1;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Like the eject dialogs, it cannot be dismissed by touching outside, so the user must answer
	 * it with its own buttons.
	 */
	private void showNoCardDialog() {
		GeneralDialog dialog = new GeneralDialog(mContext, R.style.wdDialog,
				mHandler, R.string.App_Device_Disk_None);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Created while the fields are initialized, so it binds to the looper of the thread that
	 * constructs this view. The eject dialogs are given this handler, and message 2200 runs
	 * safeDisk. Message 201 carries a capacity result. Any other code is ignored.
	 */
	private android.os.Handler mHandler = new android.os.Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			// 对话框确认消息
			case 2200:
				safeDisk();
				break;
			// 磁盘容量信息
			case 201:
				reflashDecviceDisk(msg);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * arg2 picks the card, arg1 is the result code with 0 meaning success, and obj holds the
	 * UsbDiskInfo, which is read only on success.
	 */
	private void reflashDecviceDisk(android.os.Message msg) {
		int rootIndex = msg.arg2;
		int code = msg.arg1;
		UsbDiskInfo info = (UsbDiskInfo) msg.obj;
		
		// Any rootIndex other than 0, negative or above 1 included, updates the second card.
		if (rootIndex == 0) {// 内置
			setStorageDiskValue(code, info);
		} else {// 外置
			setStorageDiskValue2(code, info);
		}
	}

	/**
	 * Either fills the first card with used size, total, a used-share bar and percentage, or, for
	 * a non-zero code, disables it and shows only the error text. An exception, such as a null
	 * info with code 0, is logged and leaves the card partly updated, because it was already made
	 * visible.
	 */
	private void setStorageDiskValue(int code, UsbDiskInfo info) {
		try {
			LogWD.writeMsg(this, 2, "0\u76d8\u521d\u59cb\u5316");
			mStorageCard.setVisibility(View.VISIBLE);
			if (code == 0) {
				String used = UtilTools.FormetFileSize(String.valueOf(info
						.getDiskUsedSize()));
				String total = UtilTools.FormetFileSize(String.valueOf(info
						.getDiskAllSize()));
				String enableSize = UtilTools.FormetFileSize(String
						.valueOf(info.getDiskAvailSize()));
				StringBuilder currentSizeBuffer = new StringBuilder();
				currentSizeBuffer
						.append(Strings.getString(
								R.string.MainPage_Device_TotalCapcity_Enable,
								mContext)).append(enableSize);
				StringBuilder totalSizeBuffer = new StringBuilder();
				totalSizeBuffer
						.append(Strings.getString(
								R.string.MainPage_Device_TotalCapcity_Total,
								mContext)).append(total);
				// 磁盘可用容量百分比
				double proguess = (UtilTools.getRoundDecimal(
						info.getDiskAvailSize(), info.getDiskAllSize(), 3) * 100);
				// Bar and percentage label both use the used share; the value times 100 is cast to
				// int, which truncates, so 23.4 becomes progress 23 and the label 23%.
				double usedDivTotal = (UtilTools.getRoundDecimal(
						info.getDiskUsedSize(), info.getDiskAllSize(), 3) * 100);
				mStorageProgressBar.setProgress((int) usedDivTotal);
				String percentage = (int) usedDivTotal + "%";
				mStroageContent.setText(used);
				mStroageContent3.setText("/" + total);
				mStroagePercentage.setText(percentage);
				LogWD.writeMsg(
						this,
						2,
						"\u8bbe\u7f6e\u78c1\u76d8\u5bb9\u91cf, \u8ba1\u7b97\u540e\u7684\u8fdb\u5ea6\u503c\u4e3a: "
								+ proguess);
				mStorageProgressBar.setVisibility(View.VISIBLE);
				mStroageContent3.setVisibility(View.VISIBLE);
				mPlateCard.setVisibility(View.VISIBLE);
				mStroagePercentage.setVisibility(View.VISIBLE);
				// A disabled view gets no clicks, so onClick cannot open the file list for a disk
				// that failed to initialize; this line re-enables the card after an earlier
				// failure.
				mStorageCard.setEnabled(true);
				mStroageContent.setTextColor(mContext.getResources()
						.getColor(R.color.apptextblack));
			} else {
				// Error layout: progress, total, percentage and eject icon are hidden, and the
				// content line shows the error string followed by the code in parentheses, e.g.
				// code 5 gives the string and " (5)".
				mStorageProgressBar.setProgress(0);
				mStorageProgressBar.setVisibility(View.GONE);
				mStroageContent3.setVisibility(View.GONE);
				mPlateCard.setVisibility(View.GONE);
				mStroagePercentage.setVisibility(View.GONE);
				mStorageCard.setEnabled(false);
				mStroageContent.setTextColor(mContext.getResources()
						.getColor(R.color.apptopbgcolor));
				mStroageContent.setText(Strings.getString(
						R.string.Storage_Disk_Init_Error, mContext)
						+ " (" + code + ")");
			}
		} catch (Exception e) {
			// Caught and logged so that one bad capacity message does not escape the handler's
			// dispatch.
			e.printStackTrace();
			LogWD.writeMsg(e);
		}
	}
	

	/**
	 * Same flow as setStorageDiskValue, applied to the second card's views, with mStroageContent4
	 * holding the total.
	 */
	private void setStorageDiskValue2(int code, UsbDiskInfo info) {
		try {
			LogWD.writeMsg(this, 2, "1\u76d8\u521d\u59cb\u5316");
			mStorageCard2.setVisibility(View.VISIBLE);
			if (code == 0) {
				String used = UtilTools.FormetFileSize(String.valueOf(info
						.getDiskUsedSize()));
				String total = UtilTools.FormetFileSize(String.valueOf(info
						.getDiskAllSize()));
				String enableSize = UtilTools.FormetFileSize(String
						.valueOf(info.getDiskAvailSize()));
				StringBuilder currentSizeBuffer = new StringBuilder();
				currentSizeBuffer
						.append(Strings.getString(
								R.string.MainPage_Device_TotalCapcity_Enable,
								mContext)).append(enableSize);
				StringBuilder totalSizeBuffer = new StringBuilder();
				totalSizeBuffer
						.append(Strings.getString(
								R.string.MainPage_Device_TotalCapcity_Total,
								mContext)).append(total);
				// 磁盘可用容量百分比
				double proguess = (UtilTools.getRoundDecimal(
						info.getDiskAvailSize(), info.getDiskAllSize(), 3) * 100);
				double usedDivTotal = (UtilTools.getRoundDecimal(
						info.getDiskUsedSize(), info.getDiskAllSize(), 3) * 100);
				mStorageProgressBar2.setProgress((int) usedDivTotal);
				String percentage = (int) usedDivTotal + "%";
				mStroageContent2.setText(used);
				mStroageContent4.setText("/" + total);
				mStroagePercentage2.setText(percentage);
				LogWD.writeMsg(
						this,
						2,
						"\u8bbe\u7f6e\u78c1\u76d8\u5bb9\u91cf, \u8ba1\u7b97\u540e\u7684\u8fdb\u5ea6\u503c\u4e3a: "
								+ proguess);
				mStorageProgressBar2.setVisibility(View.VISIBLE);
				mStroageContent4.setVisibility(View.VISIBLE);
				mPlateCard2.setVisibility(View.VISIBLE);
				mStroagePercentage2.setVisibility(View.VISIBLE);
				mStorageCard2.setEnabled(true);
				mStroageContent2.setTextColor(mContext.getResources()
						.getColor(R.color.apptextblack));
			} else {
				mStroageContent2.setText("0 / 0");
				mStorageProgressBar2.setProgress(0);
				mStorageProgressBar2.setVisibility(View.GONE);
				mStroageContent4.setVisibility(View.GONE);
				mPlateCard2.setVisibility(View.GONE);
				mStroagePercentage2.setVisibility(View.GONE);
				mStorageCard2.setEnabled(false);
				mStroageContent2.setTextColor(mContext.getResources()
						.getColor(R.color.apptopbgcolor));
				mStroageContent2.setText(Strings.getString(
						R.string.Storage_Disk_Init_Error, mContext)
						+ " (" + code + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogWD.writeMsg(e);
		}
	}

	/**
	 * @param parent
	 * @param view
	 * @param position
	 *            item下标
	 * @param id
	 *            当前行
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only taps from the function grid are handled; for device type 2 with Constants.CARD at
		// zero or less, the tap is ignored.
		switch (parent.getId()) {
		// 首页面列表
		case R.id.complex_homepage_function_gridview:
			if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
				if (Constants.CARD <= 0) break;
			}
			grideItemandler(position);
			// Redraws the cells after the action has run; the tap itself changes no adapter state.
			mFileTypeSelectAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Positions 0 to 3 go straight to the host as fragment indexes, so the grid order must match
	 * the host's fragment numbering. Position 4 opens the host's third fragment and then
	 * broadcasts an album refresh, both only with a ComplexHomepageActivity context. Positions 5
	 * to 7 open separate screens. Positions 8, 9 and any other value fall through with no action.
	 */
	private void grideItemandler(int position) {
		if (position == 0 || position == 1 || position == 2 || position == 3) {
			if (mContext instanceof ComplexHomepageActivity) {
				((ComplexHomepageActivity) mContext).gotoSecondFragment(position);
			}
			return;
		} else if (position == 4) {
			if (mContext instanceof ComplexHomepageActivity) {
				((ComplexHomepageActivity) mContext).gotoThirdFragment();
				// 通知相册更新广播
				MainFrameHandleInstance.getInstance()
						.sendAlbumReflashBoradcastNotify();
			}
		} else if (position == 5) {
			MainFrameHandleInstance.getInstance().showAutoBackupActivity(mContext, false);
		} else if (position == 6) {
			MainFrameHandleInstance.getInstance().showRestoreActivity(mContext);
		} else if (position == 7) {
			// The contacts screen needs a permission first: request code 120 is sent with this
			// view as delegate, and the screen opens only from checkPermissionsFinish.
			CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, 120, this);
		}
	}

	@Override
	public void checkPermissionsFinish(boolean success, int requestCode) {
		if (success)
			MainFrameHandleInstance.getInstance().showContactsBackupActivity(
					mContext);
	}

	
	/**
	 * Re-queries both disks; the lock covers only starting the request, not the later handling of
	 * message 201.
	 */
	public void reflashPage() {
		synchronized (this) {
			acceptDeviceStroage();
		}
	}
	
	/**
	 * Hides only cards whose Constants online flag is false and leaves a still-online card
	 * unchanged; safeDisk clears those flags before it broadcasts the pull-out.
	 */
	public void cardPullput() {
		LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
		if (!Constants.CARD0_IS_ONLINE && mStorageCard != null) {
			mStorageCard.setVisibility(View.GONE);
		}
		if (!Constants.CARD1_IS_ONLINE && mStorageCard2 != null) {
			mStorageCard2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Re-reads every visible string in the current language. Unlike initData, the cards are not
	 * hidden first. Capacity is requested again so the card text, which also comes from localized
	 * strings, is rebuilt.
	 */
	public void changeLanguage() {
		mTitle.setText(Strings.getString(com.qualerex.ns108xalib.R.string.app_name, mContext));
		if (FunctionSwitch.IS_FINGERPRINT_DISK) {
			mStroageTitle.setText(Strings.getString(
					R.string.Homepage_Public_Plate, mContext));
			mStroageTitle2.setText(Strings.getString(
					R.string.Homepage_Encrypted_Disk, mContext));
		} else {
			mStroageTitle.setText(Strings.getString(
					R.string.App_Storage_Internal, mContext));
			mStroageTitle2.setText(Strings.getString(
					R.string.App_Storage_Extraposition, mContext));
		}
		mFunctionManager.setText(Strings.getString(
				R.string.App_Function_Manager, mContext));

		notices = new String[] {
				Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
				Strings.getString(R.string.App_Homepage_Label_Album_Backup, mContext),
				Strings.getString(R.string.MainPage_Backup_Title, mContext),
				Strings.getString(R.string.MainPage_Recover_Title, mContext),
				Strings.getString(R.string.App_Contacts_Lable, mContext),
				"",
				""
		};
		
		// A new adapter is needed because the old one still points at the previous labels array.
		mFileTypeSelectAdapter = new ComplexTypeSelectAdapter(mContext, notices, icons);
		mFileTypeSelectAdapter.setmEnable(true);
		mFileTypeSelectAdapter.setSelectAll(true);
		mGridView.setAdapter(mFileTypeSelectAdapter);
		
		acceptDeviceStroage();
	}
	
	/**
	 * Ejects on a new thread, so stopFileSystem does not block the handler's thread. The count and
	 * online flag change before the broadcast, so anything reacting to it, such as cardPullput,
	 * sees the disk already marked offline; the file system for mPlateCardValue is stopped last.
	 */
	private void safeDisk() {
		LogWD.writeMsg(this, 64, "safeDisk");
		Thread closeDisk = new Thread()
		{
			@Override
			public void run() {
				Constants.CARD--;
				if (mPlateCardValue == 0) {
					Constants.CARD0_IS_ONLINE = false;
				}else if (mPlateCardValue == 1) {
					Constants.CARD1_IS_ONLINE = false;
				}
				LogWD.writeMsg(this, 64, "safeDisk mPlateCardValue\uff1a " + mPlateCardValue);
				MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();
				UStorageDeviceCommandAPI.getInstance().stopFileSystem(mPlateCardValue);
			}
		};
		closeDisk.start();
	}
}
