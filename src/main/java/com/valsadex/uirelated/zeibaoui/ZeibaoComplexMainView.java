/*
 * Builds the home screen content: it inflates a layout into the host view's content area and fills
 * it with three storage cards (two device cards and the phone's own storage), a device status
 * block and a four-item function grid. It also routes taps to other screens. The constructor must
 * run view lookup, then data filling, then listener wiring, because each later step uses the
 * fields set by the earlier one. The phone card is filled directly, while device card figures come
 * back as messages on mHandler after acceptDeviceStroage starts a query. The host fragment later
 * calls reflashPage, cardPullput, changeLanguage and musicStatusChange to update the screen.
 */
package com.valsadex.uirelated.zeibaoui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.localfilemanager.LocalFileDevices;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.TypeSelectAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * Its widgets live in the inflated content placed in the host view, not in this layout itself. It
 * handles clicks, grid item taps and permission results for that content.
 */
public class ZeibaoComplexMainView extends RelativeLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {
	protected RelativeLayout mParentview;
	protected TextView mTitle;
	protected ImageView mLeftIcon;
	private RelativeLayout mStorageCard,mStorageCard2,mLocalStorageCard;
	private ImageView mStroageIcon,mStroageIcon2, mLocalStroageIcon;
	private TextView mStroageTitle,mStroageTitle2, mLocalStroageTitle;
	private TextView mStroageContent,mStroageContent2,mLocalStroageContent, mDeviceInfo1, mDeviceInfo2;
	private ProgressBar mStorageProgressBar,mStorageProgressBar2, mLocalStorageProgressBar;
	private ImageView mPlateCard;
	private GridView mGridView;
	/**
	 * Grid labels, rebuilt in the current language by both initData and changeLanguage.
	 */
	private String[] notices;
	private TypeSelectAdapter mFileTypeSelectAdapter;
	private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;
	private Context mContext;
	private View mLine1;

	/**
	 * Parallel to notices: index i of icons pairs with label i, and grideItemandler maps the same
	 * positions 0 to 3 to actions, so all three must change together.
	 */
	private int[] icons = { R.drawable.ic_show_album, R.drawable.ic_show_contacts, R.drawable.ic_show_backup,
			R.drawable.ic_show_restore};

	/**
     * 接收SD卡设备信息的Handler
     * */
    private Handler mHandler = new Handler(){
        // Overrides dispatchMessage rather than handleMessage, so every message reaches this
        // switch directly. Only code 201 is acted on and any other code is dropped. The handler is
        // created without a Looper, so it binds to the looper of the thread that constructs this
        // view.
        public void dispatchMessage(Message msg) {
        	switch( msg.what ){
	        	case 201:{
	        		// A 201 message carries the error in arg1, the disk index in arg2 and a
	        		// UsbDiskInfo in obj, as reflashDecviceDisk reads them.
	        		reflashDecviceDisk(msg);
	        	}break;
        	}
        };
    };

	/**
	 * Set once in initData and reused unchanged by changeLanguage, so the status line keeps
	 * showing the time this view was built.
	 */
	private String mLastConnetedTime;

	/**
	 * view must contain app_show_contentview and the top bar ids used by initParentView. initData
	 * and initListener dereference widgets found by initView, so reordering these calls throws
	 * NullPointerException.
	 */
	public ZeibaoComplexMainView(Context context, View view) {
		super(context);
		mContext = context;
		initView(view);
		initData();
		initListener();
	}

	private void initView(View view) {
		// Inflated without a parent; initParentView attaches it to the host view.
		View contentView = View.inflate(mContext, R.layout.zeibao_fragment_homepage, null);
		initParentView(view, contentView);
		initChildView(contentView);
	}
	
	private void initChildView(View contentView){
		mStorageCard = (RelativeLayout) contentView.findViewById(R.id.storage_card1);
		mStroageIcon = (ImageView) contentView.findViewById(R.id.storage_space_icon);
		mStroageTitle = (TextView) contentView.findViewById(R.id.storage_space_title);
		mStorageProgressBar = (ProgressBar) contentView.findViewById(R.id.storage_space_progress);
		mStroageContent = (TextView) contentView.findViewById(R.id.storage_space_content);
		
		mStorageCard2 = (RelativeLayout) contentView.findViewById(R.id.storage_card2);
		mStroageIcon2 = (ImageView) contentView.findViewById(R.id.storage_space_icon2);
		mStroageTitle2 = (TextView) contentView.findViewById(R.id.storage_space_title2);
		mStorageProgressBar2 = (ProgressBar) contentView.findViewById(R.id.storage_space_progress2);
		mStroageContent2 = (TextView) contentView.findViewById(R.id.storage_space_content2);

		mPlateCard = (ImageView) contentView
				.findViewById(R.id.complex_homepage_filelist2);

		mLine1 = (View) contentView.findViewById(R.id.storage_space_line1);

		mLocalStorageCard = (RelativeLayout) contentView
				.findViewById(R.id.local_storage_card);
		
		mLocalStroageIcon = (ImageView) contentView
				.findViewById(R.id.local_storage_space_icon);
		mLocalStroageTitle = (TextView) contentView
				.findViewById(R.id.local_storage_space_title);
		mLocalStorageProgressBar = (ProgressBar) contentView
				.findViewById(R.id.local_storage_space_progress);
		mLocalStroageContent = (TextView) contentView
				.findViewById(R.id.local_storage_space_content);
		mDeviceInfo1 = (TextView) contentView
				.findViewById(R.id.complex_homepage_device_info_text1);
		mDeviceInfo2 = (TextView) contentView
				.findViewById(R.id.complex_homepage_device_info_text2);
		mGridView = (GridView) contentView
				.findViewById(R.id.complex_homepage_function_gridview);
	}
	
	private void initParentView(View view, View contentView){
		// The cast requires the host's content area to be a RelativeLayout. The inflated content
		// is added there, not to this object.
		mParentview = (RelativeLayout) view.findViewById(R.id.app_show_contentview);
		mParentview.addView(contentView);

		mTitle = (TextView) view.findViewById(R.id.app_topbar_center_text);
		mTitle.setText(Strings.getString(
				R.string.App_Homepage_Label_Main, mContext));
		mLeftIcon = (ImageView) view.findViewById(R.id.app_topbar_left_image);
		mLeftIcon.setImageResource(R.drawable.ic_playing_btn);
	}

	public void initData() {
		// Each title joins a fixed prefix with the localized label. changeLanguage repeats these
		// lines, so both places must be kept in step.
		mStroageTitle.setText("Filehub" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
		mStroageTitle2.setText("Filehub" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
		mLocalStroageTitle.setText("Phone" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
		mDeviceInfo1.setText("6 Port Charger FileHub");
		// Captured once at construction for the status line below.
		mLastConnetedTime = UtilTools.getDeteilTimeFromLong(System
				.currentTimeMillis());
		mDeviceInfo2.setText(Strings.getString(R.string.Device_Status_Connect, mContext)  + "  " + mLastConnetedTime);

		notices = new String[] {
				Strings.getString(R.string.App_Homepage_Label_Album, mContext),
				Strings.getString(R.string.App_Contacts_Lable, mContext),
				Strings.getString(R.string.MainPage_Backup_Title, mContext),
				Strings.getString(R.string.MainPage_Recover_Title, mContext)};
		
		mFileTypeSelectAdapter = new TypeSelectAdapter(mContext, notices, icons);
		// All grid items are drawn as selected from the start.
		mFileTypeSelectAdapter.setSelectAll(true);
		mGridView.setAdapter(mFileTypeSelectAdapter);
		
		// The phone card is filled synchronously here. The device cards are filled only when
		// mHandler receives the query results.
		acceptLocalStroage();
		acceptDeviceStroage();
	}
	
	/**
	 * 获取本地终端的剩余存储
	 */
	private void acceptLocalStroage(){
		UsbDiskInfo mDiskInfo = new UsbDiskInfo();
		// getDiskInfo fills mDiskInfo in place. A return of 0 takes the branch that fills the
		// card; any other code shows the empty "0 / 0" state with a zero bar.
		int error = LocalFileDevices.getDiskInfo(mDiskInfo);
		LogWD.writeMsg(this, 2, "设置磁盘容量, 查询Local的结果为: " + error );
		String useSize = "";
		String totalSize = "";
		String leftSize = "";
		String sLeftSize = "";
		String sTotalSize;
		String sUseSize;
		double dLeftSize;
		double pos;
		
		try {
        	if(error == 0){
        		useSize = UtilTools.FormetFileSize( String.valueOf( mDiskInfo.getDiskUsedSize() ) );
        		totalSize = UtilTools.FormetFileSize( String.valueOf( mDiskInfo.getDiskAllSize() ) );
        		leftSize = UtilTools.FormetFileSize( String.valueOf( mDiskInfo.getDiskAvailSize() ) );
        		sLeftSize = Strings.getString(R.string.App_Storage_Space_Left, mContext) + leftSize;
        		sTotalSize = Strings.getString(R.string.App_Storage_Space_Total, mContext) + totalSize;
        		// Free percent, computed the same way as pos below; it only goes to the log.
        		dLeftSize = UtilTools.getRoundDecimal(mDiskInfo.getDiskAvailSize(), mDiskInfo.getDiskAllSize(), 3) * 100;
        		// Used percent is the ratio from getRoundDecimal with 3 as its last argument,
        		// times 100. A ratio of 0.256 gives 25.6, and the int casts below truncate it to
        		// 25 for both the bar and the text.
        		pos = UtilTools.getRoundDecimal(mDiskInfo.getDiskUsedSize(), mDiskInfo.getDiskAllSize(), 3) * 100;
        		mLocalStorageProgressBar.setProgress((int) pos);
        		sUseSize = Strings.getString(R.string.App_Storage_Space_Used, mContext) + (int)pos + "%";
        		// The text shows free, total and used, separated by six spaces.
        		mLocalStroageContent.setText(sLeftSize +  "      " + sTotalSize + "      " + sUseSize);
        		LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + dLeftSize );
        	}else{
				mLocalStroageContent.setText("0 / 0");
				mLocalStorageProgressBar.setProgress(0);
        	}
		}catch (Exception e) {
			e.printStackTrace();
			LogWD.writeMsg(e);
		}
		
	}
	
	/**
	 * 获取SD卡容量
	 */
	public void acceptDeviceStroage(){
		// A new AcceptDeviceStorageHandler is made on each call and given mHandler, through which
		// the device figures come back as code 201 messages.
		AcceptDeviceStorageHandler acceptDeviceStorageHandler = new AcceptDeviceStorageHandler(mHandler);
		acceptDeviceStorageHandler.acceptDeviceStroage();
	}

	/**
	 * Each card and its title share this listener, so onClick treats a tap on either one alike.
	 */
	private void initListener() {
		mPlateCard.setOnClickListener(this);
		mLeftIcon.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mStorageCard.setOnClickListener(this);
		mStroageTitle.setOnClickListener(this);
		mStorageCard2.setOnClickListener(this);
		mStroageTitle2.setOnClickListener(this);
		mLocalStorageCard.setOnClickListener(this);
		mLocalStroageTitle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.storage_space_title:
		case R.id.storage_card1: {
			// Stores in a shared static field which device card was tapped (0 here, 1 for the
			// second card) before switching screens. If the context is not the homepage activity,
			// the mode is still set but nothing navigates.
			DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
			if ((mContext instanceof ZeibaoComplexHomepageActivity)) {
				((ZeibaoComplexHomepageActivity) mContext)
						.gotoSecondFragment(4);
			}
		}break;
		case R.id.storage_card2:
		case R.id.storage_space_title2:{
			DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
			if ((mContext instanceof ZeibaoComplexHomepageActivity)) {
				((ZeibaoComplexHomepageActivity) mContext)
						.gotoSecondFragment(4);
			}
		}break;
		case R.id.app_topbar_left_image: {
			 // The top bar icon opens the audio player, passing false.
			 MainFrameHandleInstance.getInstance().showAudioPlayActivity(mContext,false);
		}
			break;
		case R.id.local_storage_space_title:
		case R.id.local_storage_card: {
			// The phone card opens the third screen and leaves ACCEPT_ROOTDIR_CURRENT_MODE as it
			// was.
			if ((mContext instanceof ZeibaoComplexHomepageActivity)) {
				((ZeibaoComplexHomepageActivity) mContext).gotoThirdFragment();
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
     * 刷新设备信息
     * */
	private void reflashDecviceDisk(Message msg){
		// arg2 picks the card: 0 updates the first device card and any other value updates the
		// second.
		int disk = msg.arg2;
		int err = msg.arg1;
		UsbDiskInfo mDiskInfo = (UsbDiskInfo) msg.obj;
		if(disk == 0){		
			setStorageDiskValue( err, mDiskInfo);
		}else{
			setStorageDiskValue2( err, mDiskInfo);
		}
	}
	
	/**
     * 设置存储值-------------单个
     * @param error	错误号
     * @param mDiskInfo	设备信息
     * */
	private void setStorageDiskValue(int error,  UsbDiskInfo mDiskInfo){
		String useSize = "";
		String totalSize = "";
		String leftSize = "";
		String sLeftSize = "";
		String sTotalSize;
		String sUseSize;
		double dLeftSize;
		double pos;
		
		try {
        	// Same calculation as acceptLocalStroage, applied to the first device card. It never
        	// changes the card's visibility, so only cardPullput affects whether the card is
        	// shown.
        	if(error == 0){
        		useSize = UtilTools.FormetFileSize( String.valueOf( mDiskInfo.getDiskUsedSize() ) );
        		totalSize = UtilTools.FormetFileSize( String.valueOf( mDiskInfo.getDiskAllSize() ) );
        		leftSize = UtilTools.FormetFileSize( String.valueOf( mDiskInfo.getDiskAvailSize() ) );
        		sLeftSize = Strings.getString(R.string.App_Storage_Space_Left, mContext) + leftSize;
        		sTotalSize = Strings.getString(R.string.App_Storage_Space_Total, mContext) + totalSize;
        		dLeftSize = UtilTools.getRoundDecimal(mDiskInfo.getDiskAvailSize(), mDiskInfo.getDiskAllSize(), 3) * 100;
        		pos = UtilTools.getRoundDecimal(mDiskInfo.getDiskUsedSize(), mDiskInfo.getDiskAllSize(), 3) * 100;
        		mStorageProgressBar.setProgress((int) pos);
        		sUseSize = Strings.getString(R.string.App_Storage_Space_Used, mContext) + (int)pos + "%";
        		mStroageContent.setText(sLeftSize +  "      " + sTotalSize + "      " + sUseSize);
        		LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + dLeftSize );
        	}else{
				mStroageContent.setText("0 / 0");
				mStorageProgressBar.setProgress(0);
        	}
		}catch (Exception e) {
			e.printStackTrace();
			LogWD.writeMsg(e);
		}
	}
	
	/**
     * 设置存储值---卡2
     * @param error	错误号
     * @param mDiskInfo	设备信息
     * */
	private void setStorageDiskValue2(int error,  UsbDiskInfo mDiskInfo){
		String useSize = "";
		String totalSize = "";
		String leftSize = "";
		String sLeftSize = "";
		String sTotalSize;
		String sUseSize;
		double dLeftSize;
		double pos;
		
		try {
        	if(error == 0){
        		// Only a successful read shows the second card, its title and the divider. An
        		// error fills the empty state but leaves their visibility as it was.
        		mStorageCard2.setVisibility(View.VISIBLE);
        		mStroageTitle2.setVisibility(View.VISIBLE);
        		mLine1.setVisibility(View.VISIBLE);
        		useSize = UtilTools.FormetFileSize( String.valueOf( mDiskInfo.getDiskUsedSize() ) );
        		totalSize = UtilTools.FormetFileSize( String.valueOf( mDiskInfo.getDiskAllSize() ) );
        		leftSize = UtilTools.FormetFileSize( String.valueOf( mDiskInfo.getDiskAvailSize() ) );
        		sLeftSize = Strings.getString(R.string.App_Storage_Space_Left, mContext) + leftSize;
        		sTotalSize = Strings.getString(R.string.App_Storage_Space_Total, mContext) + totalSize;
        		dLeftSize = UtilTools.getRoundDecimal(mDiskInfo.getDiskAvailSize(), mDiskInfo.getDiskAllSize(), 3) * 100;
        		pos = UtilTools.getRoundDecimal(mDiskInfo.getDiskUsedSize(), mDiskInfo.getDiskAllSize(), 3) * 100;
        		mStorageProgressBar2.setProgress((int) pos);
        		sUseSize = Strings.getString(R.string.App_Storage_Space_Used, mContext) + (int)pos + "%";
        		mStroageContent2.setText(sLeftSize +  "      " + sTotalSize + "      " + sUseSize);
        		LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + dLeftSize );
        	}else{
				mStroageContent2.setText("0 / 0");
				mStorageProgressBar2.setProgress(0);
        	}
		}catch (Exception e) {
			e.printStackTrace();
			LogWD.writeMsg(e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id is ignored; only the grid position decides the action.
		grideItemandler(position);
	}
	
	/**
	 * 主页相应Item的响应逻辑
	 * @param position
	 */
	private void grideItemandler(final int position){
		// Position 0 opens camera backup, 1 goes through a permission request, 2 opens auto backup
		// with false and 3 opens restore. Any other position does nothing.
		if( position == 0 ){
			
			MainFrameHandleInstance.getInstance().showCameraBackupActivity(mContext);
		}else if( position == 1 ){
			// The contacts screen opens only when the request reports back through
			// checkPermissionsFinish. The request uses code 120 and this view as delegate.
			CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext,
					120, this);
		}else if( position == 2 ){
			 MainFrameHandleInstance.getInstance().showAutoBackupActivity(mContext,false);
		}else if( position == 3 ){
			MainFrameHandleInstance.getInstance().showRestoreActivity(mContext);
		}
	}

	@Override
	public void checkPermissionsFinish(boolean isSuccess, int permissionType) {
		// Opens contacts backup whatever the values of isSuccess and permissionType.
		MainFrameHandleInstance.getInstance().showContactsBackupActivity(mContext);
	}


	/**
	 * 刷新页面时 进入该方法
	 */
	public void reflashPage(){
		// Locks on this view, so overlapping reflashPage calls run one after another. The other
		// methods here do not take this lock.
		synchronized (ZeibaoComplexMainView.this) {
			 acceptDeviceStroage();
			 // The root file list query runs only when an operation object is set.
			 if( fileDataAcceptAndOperation != null ){
				 fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(false);
			 }
		}
	}
	
	public void cardPullput(){
		LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
		// CARD0_IS_ONLINE hides the second card and CARD1_IS_ONLINE hides the first. Nothing here
		// shows either card again.
		if( Constants.CARD0_IS_ONLINE && mStorageCard2 != null ){
			mStorageCard2.setVisibility(View.GONE);
		} 
		if( Constants.CARD1_IS_ONLINE && mStorageCard != null ){
			mStorageCard.setVisibility(View.GONE);
		}
	}
	
	public void changeLanguage() {
		mTitle.setText(Strings.getString(
				R.string.App_Homepage_Label_Main, mContext));
		
		mStroageTitle.setText("Filehub" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
		mStroageTitle2.setText("Filehub" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
		mLocalStroageTitle.setText("Phone" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
		mDeviceInfo1.setText("6 Port Charger FileHub");
		mDeviceInfo2.setText(Strings.getString(R.string.Device_Status_Connect, mContext)  + "  " + mLastConnetedTime);
		notices = new String[] {
				Strings.getString(R.string.App_Homepage_Label_Album, mContext),
				Strings.getString(R.string.App_Contacts_Lable, mContext),
				Strings.getString(R.string.MainPage_Backup_Title, mContext),
				Strings.getString(R.string.MainPage_Recover_Title, mContext)};
		// A new adapter replaces the old one so the grid shows labels in the new language.
		mFileTypeSelectAdapter = new TypeSelectAdapter(mContext, notices, icons);
		mFileTypeSelectAdapter.setSelectAll(true);
		// Unlike initData, the rebuilt adapter also gets the appline colour through setSetColor.
		mFileTypeSelectAdapter.setSetColor(true, mContext.getResources().getColor(R.color.appline));
		mGridView.setAdapter(mFileTypeSelectAdapter);

		// Only the device query runs again; the phone card text keeps the language it was built
		// in.
		acceptDeviceStroage();
	}
	
	public void musicStatusChange(int musicStatus) {
		// A status of 0 hides the icon and clears any view animation. Any other value shows the
		// icon and starts its frame animation.
		if (musicStatus == 0) {
			mLeftIcon.setVisibility(View.GONE);
			mLeftIcon.clearAnimation();
		} else {
			mLeftIcon.setVisibility(View.VISIBLE);
			mLeftIcon.setImageResource(R.drawable.music_play_animation_cur);
			// The cast relies on music_play_animation_cur being an animation-list drawable;
			// otherwise it throws ClassCastException.
			AnimationDrawable animationDrawable = (AnimationDrawable) mLeftIcon
					.getDrawable();
			animationDrawable.start();
		}

	}

}
