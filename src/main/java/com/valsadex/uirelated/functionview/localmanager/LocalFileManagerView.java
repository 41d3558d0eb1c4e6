/*
 * Hosts a file browser inside a screen supplied by its caller. It inflates its own layout into
 * that screen's content area and reuses the caller's top bar. It shows one FileListShowContentView
 * at a time in mShowContentView. CURRENT_MODE picks one of three stacks (all, quick link,
 * download) that record opened folders, and pushShowContentView and popShowContentView swap the
 * visible list while keeping the active stack in step. List views and dialogs report back through
 * messages to mHandler. Those messages refresh the title, toolbar and bottom bar, or start create,
 * rename, delete, copy, cut, sort and share actions. Edit mode is shared with the hosting homepage
 * activity through its editModeChange and cancelEditMode methods.
 */
package com.valsadex.uirelated.functionview.localmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ActionBarMoreDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.zeibaoui.ZeibaoComplexHomepageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks and receives download results from DownLoadFileDialog, which it forwards
 * to mHandler rather than touching views directly.
 */
public class LocalFileManagerView extends RelativeLayout implements View.OnClickListener, DownLoadFileDialog.IDownloadResultDelefate {

	/**
	 * Mode values held in CURRENT_MODE. They also index notices for the title text, so their order
	 * must match the array built in initData: index 0 is the device title and index 7 is the
	 * download label.
	 */
	public static final int ALL = 0;

	public static final int QULICK_LINK = 1;

	public static final int RECENT = 2;

	public static final int PHOTO = 3;

	public static final int VIDEO = 4;

	public static final int AUDIO = 5;

	public static final int DOCMENT = 6;

	public static final int DOWNLOAD = 7;

	/**
	 * Message code sent to the parent handler when Back is pressed with no deeper level left to
	 * pop.
	 */
	public static final int GOTO_ROOR_VIEW = 240;

	protected RelativeLayout appTopBar;

	private RelativeLayout mQuickLink;

	private LinearLayout mSearchView;

	private ImageView mGotoRootView;

	private ImageView mFileSort;

	/**
	 * Container found in the caller's view; the inflated fragment_file layout is added to it once,
	 * in initParentView.
	 */
	protected RelativeLayout mParentContainerView;

	private TextView mQuickLinkText;

	/**
	 * Holds the visible list view. Push and pop remove the outgoing list and add the incoming one,
	 * so it normally has a single child.
	 */
	private RelativeLayout mShowContentView;

	protected TextView mTitle;

	private View mViewLine;

	private ImageView mCreatFile;

	private LinearLayout mBottomBar;

	private LinearLayout mBottomBarDownload;

	private TextView mBottomBarDownloadText;

	private ImageView mBottomBarDownloadIcon;

	private LinearLayout mBottomBarShare;

	private TextView mBottomBarShareText;

	private LinearLayout mBottomBarDelete;

	private TextView mBottomBarDeleteText;

	private LinearLayout mBottomBarMore;

	private TextView mBottomBarMoreText;

	private TextView mSelectAll;

	private ImageView mBackButton;

	private TextView mEditCancel;

	private ImageView mEditButton;

	/**
	 * The list view now attached to mShowContentView. Most methods use it without a null check, so
	 * it must be set, which initData does, before any click or message arrives.
	 */
	private FileListShowContentView mCurrentShowContentView;

	private Context mContext;

	/**
	 * Title prefixes indexed by CURRENT_MODE. The handler's case 8 guards the index with a length
	 * check.
	 */
	private String[] notices;

	/**
	 * Selects which navigation stack push, pop, getLastView and getmShowContentViewList use.
	 * PHOTO, VIDEO and AUDIO have no stack of their own.
	 */
	public int CURRENT_MODE = ALL;

	private Handler mParentHandler;

	private RelativeLayout mToorbar;

	/**
	 * Read only in initData. A value of DOWNLOAD there switches the view into download mode rooted
	 * at the transfer download path.
	 */
	public int JOIN_MOD = 0;

	/**
	 * The most recently shown download dialog. The handler's cases 70, 71 and 72 dismiss it when a
	 * download result arrives.
	 */
	private DownLoadFileDialog mDownLoadFileDialog;

	private int[] icons = new int[] { R.drawable.file_type_all_select,
			R.drawable.file_type_recent_view_select, R.drawable.file_type_recent_view_select, R.drawable.file_type_pic_select,
			R.drawable.file_type_video_select, R.drawable.file_type_audio_select, R.drawable.file_type_doc_select,
			R.drawable.file_type_download_select, };

	/**
	 * Set by uploadLoadFile (false) or copyOrCutcutFile (copy or cut), then read by
	 * startCopyAction when it builds the transfer dialog.
	 */
	private boolean mTransferIsCut = false;

	/**
	 * A data-type code compared with raw values in initData, separate from the mode constants.
	 * Both constructors overwrite the default.
	 */
	private int mDataType = AUDIO;

	/**
	 * Stack for ALL mode. Its first entry is the list view created in initData, and getLastView
	 * reads it in every mode, so it must never become empty.
	 */
	private List<FileListShowContentView> mShowContentViewList = new ArrayList<FileListShowContentView>();

	/**
	 * Stack for QULICK_LINK mode, cleared whenever addDlnaTypeView starts a new quick-link level.
	 */
	private List<FileListShowContentView> mQuickLinkShowContentViewList = new ArrayList<FileListShowContentView>();

	/**
	 * Stack for DOWNLOAD mode. In download join mode it starts with the same root view that is
	 * also in mShowContentViewList.
	 */
	private List<FileListShowContentView> mDownloadShowContentViewList = new ArrayList<FileListShowContentView>();

	/**
	 * Builds no views and sets no state. Only the four- and five-argument constructors produce a
	 * usable view.
	 */
	public LocalFileManagerView(Context context) {
		super(context);
	}

	/**
	 * Order matters here. mContext is needed by the Strings lookups in initView, and initView must
	 * find the toolbar, root button and content container before initData uses them. Listeners are
	 * attached last, once every view exists.
	 */
	public LocalFileManagerView(Context context, View view, Handler parenthander, int datatype) {
		super(context);
		mContext = context;
		mParentHandler = parenthander;
		mDataType = datatype;
		initView(view);
		initData();
		initListener();
	}

	/**
	 * JOIN_MOD is assigned before initData, because initData is the only place that reads it to
	 * choose download mode.
	 */
	public LocalFileManagerView(Context context, View view, Handler parenthander, int datatype, int join_mod) {
		super(context);
		mContext = context;
		mParentHandler = parenthander;
		mDataType = datatype;
		JOIN_MOD = join_mod;
		initView(view);
		initData();
		initListener();
	}

	/**
	 * Inflates the layout, attaches it to the caller's container, then looks up the child views
	 * inside it.
	 */
	private void initView(View view) {
		View mMainView = View.inflate(mContext, R.layout.fragment_file, null);
		initParentView(view, mMainView);
		initChildView(mMainView);
	}

	private void initChildView(View mMainView) {

		mToorbar = (RelativeLayout) mMainView.findViewById(R.id.file_manager_toolbar);

		mCreatFile = (ImageView) mMainView.findViewById(R.id.file_tool_creat);
		mCreatFile.setImageResource(R.drawable.ic_file_creat);
		mViewLine = mMainView.findViewById(R.id.view_grayline);
		mFileSort = (ImageView) mMainView.findViewById(R.id.file_tool_sort);
		mFileSort.setImageResource(R.drawable.ic_file_sort);
		mSearchView = (LinearLayout) mMainView.findViewById(R.id.iv_toobar_action_search);

		mGotoRootView = (ImageView) mMainView.findViewById(R.id.file_tool_root);
		mShowContentView = (RelativeLayout) mMainView.findViewById(R.id.file_list_contentview);

		mQuickLink = (RelativeLayout) mMainView.findViewById(R.id.file_list_qulick_link);
		mQuickLinkText = (TextView) mMainView.findViewById(R.id.explor_file_name);
		mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));
		// The quick-link row starts hidden; every branch of setBackButtonIsHide also sets it to
		// GONE.
		mQuickLink.setVisibility(View.GONE);

		mBottomBar = (LinearLayout) mMainView.findViewById(R.id.file_list_bottom_bar);
		mBottomBarDownload = (LinearLayout) mMainView.findViewById(R.id.file_bottom_download);
		mBottomBarDownloadIcon = (ImageView) mMainView.findViewById(R.id.file_bottom_download_image);
		mBottomBarDownloadText = (TextView) mMainView.findViewById(R.id.file_bottom_download_text);

		mBottomBarShare = (LinearLayout) mMainView.findViewById(R.id.file_bottom_share);
		mBottomBarShareText = (TextView) mMainView.findViewById(R.id.file_bottom_share_text);

		mBottomBarDelete = (LinearLayout) mMainView.findViewById(R.id.file_bottom_delete);
		mBottomBarDeleteText = (TextView) mMainView.findViewById(R.id.file_bottom_delete_text);

		mBottomBarMore = (LinearLayout) mMainView.findViewById(R.id.file_bottom_more);
		mBottomBarMoreText = (TextView) mMainView.findViewById(R.id.file_bottom_more_text);

		mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
		mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
		mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
		mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
		// The first bottom button is labelled with the copy-to text and shows the upload icon; its
		// click goes to uploadLoadFile.
		mBottomBarDownloadIcon.setImageResource(R.drawable.bottom_bar_upload_select);

		// Applies the online or offline visibility rule to the copy button before any selection is
		// made.
		boolean isOnline = SearchAndRegistHandlerInstance.getInstance().ismIsOnline();
		offlineOrLinrView(isOnline);
	}

	/**
	 * The top-bar views come from the caller's view, not from fragment_file, so this class changes
	 * their labels and visibility directly.
	 */
	private void initParentView(View view, View mMainView) {
		mParentContainerView = (RelativeLayout) view.findViewById(R.id.app_show_contentview);
		mParentContainerView.addView(mMainView);

		appTopBar = (RelativeLayout) view.findViewById(R.id.app_topbar);
		mBackButton = (ImageView) view.findViewById(R.id.app_topbar_left_image);
		mBackButton.setImageResource(R.drawable.ic_app_back);
		mEditButton = (ImageView) view.findViewById(R.id.app_topbar_right_image);
		mEditButton.setImageResource(R.drawable.ic_join_edit_mode);
		mEditButton.setVisibility(View.VISIBLE);
		mSelectAll = (TextView) view.findViewById(R.id.app_topbar_left_text);
		mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
		mEditCancel = (TextView) view.findViewById(R.id.app_topbar_right_text);
		mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
		mBackButton.setVisibility(View.VISIBLE);
		mTitle = (TextView) view.findViewById(R.id.app_topbar_center_text);
		mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext));
	}

	public void initData() {
		notices = new String[] { Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext),
				Strings.getString(R.string.App_Label_Quick_Access, mContext), Strings.getString(R.string.File_Pop_Label_Recent, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext), Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext), Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
				Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext) };
		// map the data type to the view mode
		if (mDataType == 5) {
			CURRENT_MODE = ALL;
			mGotoRootView.setVisibility(View.VISIBLE);
		} else if (mDataType == 2) {
			CURRENT_MODE = VIDEO;
			mGotoRootView.setVisibility(View.GONE);
		} else if (mDataType == 1) {
			CURRENT_MODE = AUDIO;
			mGotoRootView.setVisibility(View.GONE);
		} else if (mDataType == 3) {
			CURRENT_MODE = PHOTO;
			mGotoRootView.setVisibility(View.GONE);
			mToorbar.setVisibility(View.GONE);
		}

		DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
		String rootpath = "";
		// Download join mode overrides the mode chosen above and roots the first list at the
		// transfer download path.
		if (JOIN_MOD == DOWNLOAD) {
			CURRENT_MODE = DOWNLOAD;
			rootpath = AppPathInfo.getTransferDownloadPath();
		}
		// The first list view gets mHandler, so its item taps (case 3), edit requests and
		// refreshes come back to this class.
		mCurrentShowContentView = new FileListShowContentView(mContext, mHandler, 3, rootpath, mDataType);
		mShowContentView.addView(mCurrentShowContentView);
		// In download mode the root view also goes on the download stack, so Back there pops
		// within downloads first.
		if (CURRENT_MODE == DOWNLOAD) {
			mDownloadShowContentViewList.add(mCurrentShowContentView);
		}

		mShowContentViewList.add(mCurrentShowContentView);

	}

	/**
	 * Every clickable control is routed to onClick, which switches on the view id.
	 */
	private void initListener() {
		mTitle.setOnClickListener(this);
		mCreatFile.setOnClickListener(this);
		mFileSort.setOnClickListener(this);
		mBottomBarDownload.setOnClickListener(this);
		mBottomBarShare.setOnClickListener(this);
		mBottomBarDelete.setOnClickListener(this);
		mBottomBarMore.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		mSelectAll.setOnClickListener(this);
		mEditCancel.setOnClickListener(this);
		mEditButton.setOnClickListener(this);
		mSearchView.setOnClickListener(this);

		mQuickLink.setOnClickListener(this);
		mGotoRootView.setOnClickListener(this);

	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.file_bottom_download:
			uploadLoadFile();
			break;
		case R.id.file_bottom_share:
			showDownloadFileDialog();
			break;
		case R.id.file_bottom_delete:
			if (mCurrentShowContentView != null) {
				showDeleteFileDialog();
			}
			break;
		case R.id.file_bottom_more:
			showActionBarMoreDialog();
			break;
		// Back pops a level when the download stack (in download mode) or the ALL stack holds more
		// than one view. For example, [root, A, B] pops to A. At the bottom it hides the toolbar
		// and buttons, empties the content container and tells the parent handler to return to its
		// root view.
		case R.id.app_topbar_left_image: {
			if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
				popShowContentView();
			} else if (mShowContentViewList.size() > 1) {
				popShowContentView();
			} else {
				mToorbar.setVisibility(View.GONE);
				mBackButton.setVisibility(View.GONE);
				mEditButton.setVisibility(View.GONE);
				mShowContentView.removeAllViews();
				mParentHandler.sendEmptyMessage(GOTO_ROOR_VIEW);
			}
		}
			break;
		case R.id.app_topbar_left_text: {
			// Whether this press selects or unselects is decided by comparing the label with the
			// localized select-all string. The label is then flipped, so it must be in the current
			// language, which is why changeLanguage resets it.
			boolean isSelect = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All, mContext));
			if (isSelect) {
				mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, mContext));
			} else {
				mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
			}
			if (mCurrentShowContentView != null) {
				mCurrentShowContentView.selectOrUnSelectAll(isSelect);
			}
		}
			break;
		case R.id.app_topbar_right_image:
			if (mCurrentShowContentView != null) {
				// Edit mode is refused only at the root directory in ALL mode. Any deeper folder,
				// or any other mode, enters edit mode, refreshes the bottom bar and notifies the
				// host.
				boolean rootDir = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
				if (!rootDir || CURRENT_MODE != 0) {
					mCurrentShowContentView.joinEditMode();
					reflashBottomBar();
					isJoinEditMode(true);
				}
			}
			break;
		case R.id.app_topbar_right_text: {
			// Leaving edit mode is delegated to whichever homepage activity hosts this view. Any
			// other context type only has its label reset.
			mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
			if (mContext instanceof HomepageActivity) {
				((HomepageActivity) mContext).cancelEditMode();
			} else if (mContext instanceof ComplexHomepageActivity) {
				((ComplexHomepageActivity) mContext).cancelEditMode();
			} else if (mContext instanceof ZeibaoComplexHomepageActivity) {
				((ZeibaoComplexHomepageActivity) mContext).cancelEditMode(true);

			}
		}
			break;
		case R.id.file_tool_creat:
			if (mCurrentShowContentView != null) {
				showCreatFolderDialog();
			}
			break;
		case R.id.file_tool_sort:
			showSortFileDialog();
			break;
		case R.id.file_tool_root:
			// Ignored in edit mode. The active stack is cut down to its first and last entries and
			// then popped, which jumps straight to the root. For example, [root, A, B, C] becomes
			// [root, C], then pop shows root. Modes other than ALL and DOWNLOAD do nothing.
			if (!mCurrentShowContentView.isEditMode()) {
				// keep only the root and the current view, then pop back to the root
				if (CURRENT_MODE == ALL && mShowContentViewList.size() > 1) {
					FileListShowContentView mOneView = mShowContentViewList.get(0);
					FileListShowContentView mLstView = mShowContentViewList.get(mShowContentViewList.size() - 1);
					mShowContentViewList.clear();
					mShowContentViewList.add(mOneView);
					mShowContentViewList.add(mLstView);
					popShowContentView();
				} else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
					FileListShowContentView mOneView = mDownloadShowContentViewList.get(0);
					FileListShowContentView mLstView = mDownloadShowContentViewList.get(mDownloadShowContentViewList.size() - 1);
					mDownloadShowContentViewList.clear();
					mDownloadShowContentViewList.add(mOneView);
					mDownloadShowContentViewList.add(mLstView);
					popShowContentView();
				}
			}
			break;
		case R.id.file_list_qulick_link:
			gotoQuickPage();
			break;

		default:
			break;
		}
	}

	/**
	 * Device type 3 is treated as local, so the selected files are shared straight from their
	 * paths. Otherwise a download dialog fetches them first and reports through downloadFinish or
	 * downloadMultiFinish. Exactly one selection takes the single-file form, while any other
	 * count, including zero, takes the list form.
	 */
	private void showDownloadFileDialog() {
		int deviceType = mCurrentShowContentView.getDeviceType();
		boolean isLocal = false;
		if (3 == deviceType) {
			isLocal = true;
		}
		List<FileNode> selectFiles = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		if (selectFiles.size() == 1) {
			FileNode mfileNode = selectFiles.get(0);
			if (isLocal) {
				FileUtil.shareFile2LocalPath(mfileNode.getmFileDevPath(), mContext);
			} else {
				mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, mfileNode, this);
				mDownLoadFileDialog.setCanceledOnTouchOutside(false);
				mDownLoadFileDialog.show();
			}
		} else {
			if (isLocal) {
				FileUtil.shareMultipleFile(selectFiles, mContext);
			} else {
				mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, selectFiles, this);
				mDownLoadFileDialog.setCanceledOnTouchOutside(false);
				mDownLoadFileDialog.show();
			}
		}
	}

	@Override
	public void downloadFinish(boolean isSuccessful, String downloadPath, int errcode) {
		LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode + "  downloadPath: "
				+ downloadPath);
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

	/**
	 * The dialog reports back through mHandler messages; the sort change itself is carried out in
	 * changSortMode.
	 */
	private void showSortFileDialog() {
		SortFileDialog dialog = new SortFileDialog(mContext, R.style.wdDialog, mHandler);
		dialog.show();
	}

	/**
	 * Rename is enabled only when exactly one node is selected, matching the check in renameFile
	 * and in the handler's case 202.
	 */
	private void showActionBarMoreDialog() {
		ActionBarMoreDialog dialog = new ActionBarMoreDialog(mContext, R.style.wdDialog, mHandler, true);
		List<FileNode> selectFiles = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		dialog.setmRenameEnable(selectFiles.size() == 1);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Only asks for confirmation; the deletion itself runs in the handler's case 2200.
	 */
	private void showDeleteFileDialog() {
		GeneralDialog dialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Operation type 0 with the current path, unlike renameFile, which uses type 1 and a chosen
	 * node. The handler's case 201 creates a folder with the name it receives.
	 */
	private void showCreatFolderDialog() {
		CreatAndRenameFileDialog dialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Create_Folder_Remind,
				mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
		dialog.setmOperationType(0);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Restores the toolbar and re-pushes the top of the active stack. pushShowContentView's
	 * contains check keeps that view from being added twice, and message 8 refreshes the title.
	 */
	private void gotoAllView() {
		mCreatFile.setVisibility(View.VISIBLE);
		mViewLine.setVisibility(View.VISIBLE);
		mFileSort.setVisibility(View.VISIBLE);
		mGotoRootView.setVisibility(View.VISIBLE);
		mToorbar.setVisibility(View.VISIBLE);
		FileListShowContentView mshow = getLastView();
		pushShowContentView(mshow, true);
		mHandler.sendEmptyMessage(8);
	}

	/**
	 * Starts a fresh download stack with a list rooted at the transfer download path. push records
	 * it only if CURRENT_MODE is already DOWNLOAD.
	 */
	private void addDownloadView() {
		mCreatFile.setVisibility(View.GONE);
		mQuickLink.setVisibility(View.GONE);
		mViewLine.setVisibility(View.GONE);

		String rootpath = AppPathInfo.getTransferDownloadPath();
		FileListShowContentView mshow = new FileListShowContentView(mContext, mHandler, 3, rootpath, 5);
		mDownloadShowContentViewList.clear();
		pushShowContentView(mshow, true);
	}

	/**
	 * In quick-link mode this restarts the quick stack with the new view. In any other mode the
	 * view is shown but recorded on no stack.
	 */
	private void addDlnaTypeView(int datatype) {
		mCreatFile.setVisibility(View.GONE);
		mQuickLink.setVisibility(View.GONE);
		mViewLine.setVisibility(View.GONE);

		FileListShowContentView mshow = new FileListShowContentView(mContext, mHandler, 3, "", datatype);
		boolean isclear = CURRENT_MODE == QULICK_LINK ? true : false;
		if (isclear) {
			mQuickLinkShowContentViewList.clear();
		}
		pushShowContentView(mshow, isclear);
	}

	/**
	 * Opens the node's device path as a new level on the active stack; with isquick it first
	 * pushes the quick page. The handler's case 3 calls it with false for item taps.
	 */
	public void itemPositionHandler(FileNode fileNode, boolean isquick) {
		if (isquick) {
			gotoQuickPage();
		}
		FileListShowContentView mshow = new FileListShowContentView(mContext, mHandler, 3,
				fileNode.getmFileDevPath(), 5);
		pushShowContentView(mshow, true);
	}

	private void gotoQuickPage() {
		mCreatFile.setVisibility(View.GONE);
		mViewLine.setVisibility(View.GONE);
		mFileSort.setVisibility(View.GONE);
		FileListShowContentView mshow = new FileListShowContentView(mContext, mHandler, 3, "", 7);
		pushShowContentView(mshow, true);
	}

	/**
	 * Stops thumbnail generation on the outgoing view before detaching it. The new view is
	 * recorded only when isadd2 is true and the mode has a stack that does not already contain it,
	 * so PHOTO, VIDEO and AUDIO record nothing.
	 */
	public void pushShowContentView(FileListShowContentView mshow, boolean isadd2) {
		mCurrentShowContentView.endThumbGenerate();
		mShowContentView.removeView(mCurrentShowContentView);
		mCurrentShowContentView = mshow;
		mShowContentView.addView(mshow);
		if (isadd2) {
			if (CURRENT_MODE == ALL && !mShowContentViewList.contains(mshow)) {
				mShowContentViewList.add(mCurrentShowContentView);
			} else if (CURRENT_MODE == QULICK_LINK && !mQuickLinkShowContentViewList.contains(mshow)) {
				mQuickLinkShowContentViewList.add(mCurrentShowContentView);
			} else if (CURRENT_MODE == DOWNLOAD && !mDownloadShowContentViewList.contains(mshow)) {
				mDownloadShowContentViewList.add(mCurrentShowContentView);
			}

		}
		setBackButtonIsHide();
	}

	/**
	 * Removes the top of the active stack, then shows the new top through getLastView. That stack
	 * needs at least two entries, since an emptied list makes getLastView's get(size - 1) throw.
	 * In modes without a stack nothing is removed, and the ALL top is re-attached.
	 */
	public void popShowContentView() {
		if (CURRENT_MODE == ALL)
			mShowContentViewList.remove(mShowContentViewList.size() - 1);
		else if (CURRENT_MODE == QULICK_LINK)
			mQuickLinkShowContentViewList.remove(mQuickLinkShowContentViewList.size() - 1);
		else if (CURRENT_MODE == DOWNLOAD)
			mDownloadShowContentViewList.remove(mDownloadShowContentViewList.size() - 1);
		mCurrentShowContentView.endThumbGenerate();
		mShowContentView.removeView(mCurrentShowContentView);
		mCurrentShowContentView = getLastView();
		// Resumes thumbnails on the restored view, since push stopped them when the view was
		// covered.
		mCurrentShowContentView.startThumbGenerate();
		mShowContentView.addView(mCurrentShowContentView);
		mShowContentView.requestFocus();

		setBackButtonIsHide();
		// Message 8 refreshes the title and toolbar state. Message 11 then hides or shows create,
		// divider and edit depending on whether the restored view is at the root.
		mHandler.sendEmptyMessage(8);
		boolean rootDir = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
		Message mc = Message.obtain();
		mc.obj = rootDir;
		mc.what = 11;
		mHandler.sendMessage(mc);
	}

	/**
	 * Every branch hides the quick-link row. At the bottom of the ALL stack it also brings back
	 * create, divider and sort, which quick and download views had hidden.
	 */
	public void setBackButtonIsHide() {

		if (CURRENT_MODE == ALL && mShowContentViewList.size() > 1) {
			mQuickLink.setVisibility(View.GONE);
		} else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1) {
			mQuickLink.setVisibility(View.GONE);
		} else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
			mQuickLink.setVisibility(View.GONE);
		} else {
			if (CURRENT_MODE == ALL) {
				mQuickLink.setVisibility(View.GONE);
				mCreatFile.setVisibility(View.VISIBLE);
				mViewLine.setVisibility(View.VISIBLE);
				mFileSort.setVisibility(View.VISIBLE);
			} else {
				mQuickLink.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Starts from the top of the ALL stack and replaces it with the quick or download top in those
	 * modes; other modes keep the ALL top. The ALL stack is read first in every mode, so it must
	 * not be empty.
	 */
	public FileListShowContentView getLastView() {
		synchronized (this) {
			FileListShowContentView mFileListShowContentView = mShowContentViewList.get(mShowContentViewList.size() - 1);
			if (CURRENT_MODE == ALL) {
				mFileListShowContentView = mShowContentViewList.get(mShowContentViewList.size() - 1);
			} else if (CURRENT_MODE == QULICK_LINK) {
				mFileListShowContentView = mQuickLinkShowContentViewList.get(mQuickLinkShowContentViewList.size() - 1);
			} else if (CURRENT_MODE == DOWNLOAD) {
				mFileListShowContentView = mDownloadShowContentViewList.get(mDownloadShowContentViewList.size() - 1);
			}
			return mFileListShowContentView;
		}
	}

	/**
	 * Hides the bottom bar and lets the current list reload its data after leaving edit mode.
	 */
	public void backEditMode() {
		mBottomBar.setVisibility(View.GONE);
		mCurrentShowContentView.backEditModeReflashData();
	}

	/**
	 * Entering edit mode shows the bottom bar with the copy button. Either way, the hosting
	 * homepage activity is told of the change; other context types are not told.
	 */
	private void isJoinEditMode(boolean isjoin) {
		if (isjoin) {
			mBottomBar.setVisibility(View.VISIBLE);
			mBottomBarDownload.setVisibility(View.VISIBLE);
		} else {
			mBottomBar.setVisibility(View.GONE);
		}

		if (mContext instanceof HomepageActivity) {
			((HomepageActivity) mContext).editModeChange(isjoin);
		} else if (mContext instanceof ComplexHomepageActivity) {
			((ComplexHomepageActivity) mContext).editModeChange(isjoin);
		} else if (mContext instanceof ZeibaoComplexHomepageActivity) {
			((ZeibaoComplexHomepageActivity) mContext).editModeChange(isjoin, true);
		}

	}

	/**
	 * With isGone true, the top bar switches to edit layout and the title shows the selection
	 * count, for example 3 selected gives "…( 3 )". With false, it returns to browse layout
	 * showing the total file count and the edit button.
	 */
	public void topBarTextVisibilityOrGone(boolean isGone) {
		if (isGone) {
			mBackButton.setVisibility(View.GONE);
			int seletedFileSize = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
			mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + seletedFileSize + " )");
			mTitle.setVisibility(View.VISIBLE);
			mSelectAll.setVisibility(View.VISIBLE);
			mEditCancel.setVisibility(View.VISIBLE);
			mEditButton.setVisibility(View.GONE);
		} else {
			int size = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getmFileList().size();
			mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext) + "( " + size + " )");
			mBackButton.setVisibility(View.VISIBLE);
			setBackButtonIsHide();
			mSelectAll.setVisibility(View.GONE);
			mEditCancel.setVisibility(View.GONE);
			mEditButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The device serial comes from the device command API when CURRENT_DEVICE_TYPE is 2, and from
	 * FunctionSwitch otherwise. Each selected node is saved separately, so one failed save makes
	 * the toast report failure while the others stay saved. An empty selection reports success.
	 */
	private void addQuickAccess() {
		String mCurrent_Device_SN = null;
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			mCurrent_Device_SN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		} else {
			mCurrent_Device_SN = FunctionSwitch.CURRENT_DEVICE_SN;
		}

		List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		boolean issuccful = true;
		for (FileNode fileNode : selectFileNodes) {
			boolean issave = DataBaseManager.getInstance().saveQuickLinkInfoBean(mCurrent_Device_SN, fileNode);
			if (!issave) {
				issuccful = false;
			}
		}
		UtilTools.showResultToast(mContext, issuccful);
	}

	/**
	 * A non-cut transfer started from the copy-to button; nothing happens with no selection.
	 */
	private void uploadLoadFile() {
		List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		if (selectFileNodes.size() > 0) {
			mTransferIsCut = false;
			MainFrameHandleInstance.getInstance().showSelectPathActivity(mContext, false, true);
		}
	}

	/**
	 * Records copy or cut for startCopyAction and opens the path picker, but only when something
	 * is selected.
	 */
	private void copyOrCutcutFile(boolean iscut) {
		List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		if (selectFileNodes.size() > 0) {
			mTransferIsCut = iscut;
			MainFrameHandleInstance.getInstance().showSelectPathActivity(mContext, true, false);
		}
	}

	/**
	 * The new name comes back through the handler's case 202, which renames only if exactly one
	 * node is still selected.
	 */
	private void renameFile() {
		if (mCurrentShowContentView != null) {
			List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();

			if (selectFileNodes.size() == 1) {
				CreatAndRenameFileDialog dialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog, mHandler,
						R.string.Explorer_Button_File_Operate_Rename, mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
				dialog.setmOperationType(1);
				dialog.setmFileNode(selectFileNodes.get(0));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	private void changSortMode() {
		if (mCurrentShowContentView != null) {
			mCurrentShowContentView.changeSortMode();
		}
	}

	/**
	 * A destination containing the app sdcard path counts as local and skips the upload history
	 * record. Either way, the transfer dialog gets the current selection and the copy or cut flag
	 * set earlier.
	 */
	public void startCopyAction(String destPath) {

		boolean isLocal = destPath.contains(AppPathInfo.app_sdcard);
		if (!isLocal) {
			addUploadPath2DataBase();
		}
		List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		DeviceCopyAndCutDialog dialog = new DeviceCopyAndCutDialog(mContext, R.style.wdDialog, mTransferIsCut, destPath, selectFileNodes, isLocal);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Saves one history entry with task type 1, the temporary upload path held by
	 * CopyPasteInstance, the current device serial and the current time.
	 */
	private void addUploadPath2DataBase() {
		String mCurrent_Device_SN = null;
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			mCurrent_Device_SN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		} else {
			mCurrent_Device_SN = FunctionSwitch.CURRENT_DEVICE_SN;
		}
		TransferHistoryInfoBean transferHistoryInfoBean = new TransferHistoryInfoBean();
		transferHistoryInfoBean.setHistoryPath(CopyPasteInstance.getInstance().getmTempUploadPath());
		transferHistoryInfoBean.setHistoryPathTaskType(1);
		transferHistoryInfoBean.setHistoryPathDevSN(mCurrent_Device_SN);
		transferHistoryInfoBean.setHistoryPathTime(System.currentTimeMillis());
		DataBaseManager.getInstance().getmTransferDataBaseManager().saveTransferHistoryInfoBean(transferHistoryInfoBean);
	}

	/**
	 * Updates the selection count in the title and enables the bottom buttons by selection size.
	 * Zero disables all of them. One enables all of them, but share only for a file. For more than
	 * one, share requires at most 9 nodes all marked type 1, so 4 such nodes enable it and 10 do
	 * not. The online rule for the copy button is then applied again.
	 */
	private void reflashBottomBar() {

		if (mCurrentShowContentView != null && mCurrentShowContentView.getFileDataAcceptAndOperation() != null) {
			FileNodeArrayManager fileNodeArrayManager = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager();
			List<FileNode> mFileNodes = fileNodeArrayManager.getAllSelectedFileNode();
			mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + mFileNodes.size() + " )");
			if (mFileNodes.size() == 0) {
				mBottomBarDownload.setEnabled(false);
				mBottomBarDownload.setSelected(false);

				mBottomBarShare.setEnabled(false);
				mBottomBarShare.setSelected(false);

				mBottomBarDelete.setEnabled(false);
				mBottomBarDelete.setSelected(false);

				mBottomBarMore.setEnabled(false);
				mBottomBarMore.setSelected(false);
			} else if (mFileNodes.size() == 1) {
				mBottomBarDownload.setEnabled(true);
				mBottomBarDelete.setEnabled(true);
				mBottomBarMore.setEnabled(true);
				mBottomBarDownload.setSelected(true);
				mBottomBarDelete.setSelected(true);
				mBottomBarMore.setSelected(true);

				FileNode mFileNode = mFileNodes.get(0);
				if (mFileNode.isFile()) {
					mBottomBarShare.setEnabled(true);
					mBottomBarShare.setSelected(true);
				} else {
					mBottomBarShare.setEnabled(false);
					mBottomBarShare.setSelected(false);
				}
			} else {
				// sharing several files is only offered for up to 9 pictures
				boolean isAllPic = true;
				if (mFileNodes.size() <= 9) {
					for (FileNode mFileNode : mFileNodes) {
						if (mFileNode.getmFileTypeMarked() != 1) {
							isAllPic = false;
							break;
						}
					}
				} else {
					isAllPic = false;
				}

				mBottomBarDownload.setEnabled(true);
				mBottomBarShare.setEnabled(false);
				mBottomBarDelete.setEnabled(true);
				mBottomBarMore.setEnabled(true);

				mBottomBarDownload.setSelected(true);
				mBottomBarShare.setSelected(false);
				mBottomBarDelete.setSelected(true);
				mBottomBarMore.setSelected(true);

				if (isAllPic) {
					mBottomBarShare.setEnabled(true);
					mBottomBarShare.setSelected(true);
				}
			}
		}
		boolean isOnline = SearchAndRegistHandlerInstance.getInstance().ismIsOnline();
		offlineOrLinrView(isOnline);
	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the Looper of the
	 * thread that built this view. dispatchMessage is overridden, so every message goes to this
	 * switch.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 9: {
				reflashBottomBar();
				break;
			}
			// In ALL mode below the root, the title is the name UtilTools.getFileName takes from
			// the current path, otherwise the notices entry for the mode, with the list size
			// appended. At the ALL root, create and sort are disabled and edit hidden. Elsewhere
			// edit is shown again unless the cancel label is visible, which marks edit mode.
			case 8: {
				List<FileNode> mFileList = mCurrentShowContentView.getmFileList();
				if (mFileList != null) {
					String titletext = Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext);
					if (CURRENT_MODE == ALL) {
						if (mShowContentViewList.size() > 1) {
							String mCurrentPath = mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath();
							String fileName = UtilTools.getFileName(mCurrentPath);
							titletext = fileName;
						}
					} else {
						if (notices.length > CURRENT_MODE) {
							titletext = notices[CURRENT_MODE];
						}
					}

					mTitle.setText(titletext + "( " + mFileList.size() + " )");

				}

				boolean rootDir = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
				if (rootDir && CURRENT_MODE == ALL) {
					mCreatFile.setEnabled(false);
					mFileSort.setEnabled(false);
					mEditButton.setVisibility(View.GONE);
				} else {
					mCreatFile.setEnabled(true);
					mFileSort.setEnabled(true);
					int visibility = mEditCancel.getVisibility();
					if (visibility != View.VISIBLE) {
						mEditButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			// obj is a Boolean: true enters edit mode and false leaves it.
			case 4: {
				isJoinEditMode((Boolean) msg.obj);
				break;
			}
			// obj is the tapped FileNode, opened as a new level.
			case 3: {
				FileNode mFileNode = (FileNode) msg.obj;
				itemPositionHandler(mFileNode, false);
				break;
			}
			case 7: {
				isJoinEditMode(true);
				break;
			}
			// Download failure for either the single or multi form: the dialog is dismissed and a
			// failure toast shown.
			case 71: {
				if (mDownLoadFileDialog != null) {
					mDownLoadFileDialog.dismiss();
				}
				UtilTools.showResultToast(mContext, false);
				break;
			}
			// Single download finished: the file is shared from the local path it was saved to.
			case 70: {
				if (mDownLoadFileDialog != null) {
					mDownLoadFileDialog.dismiss();
				}
				String downloadPath = (String) msg.obj;
				FileUtil.shareFile2LocalPath(downloadPath, mContext);
				break;
			}
			case 72: {
				if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
					mDownLoadFileDialog.dismiss();
				}
				List<String> downloadList = (List<String>) msg.obj;
				FileUtil.shareMultipleFile2Path(downloadList, mContext);
				break;
			}
			case 2200: {
				if (mCurrentShowContentView != null) {
					mCurrentShowContentView.deleteFile();
				}
				break;
			}
			// obj is the root flag sent by popShowContentView. At the root, create, divider and
			// edit are hidden.
			case 11: {
				boolean isHide = (Boolean) msg.obj;
				if (isHide) {
					mCreatFile.setVisibility(View.GONE);
					mViewLine.setVisibility(View.GONE);
					mEditButton.setVisibility(View.GONE);
				} else {
					mCreatFile.setVisibility(View.VISIBLE);
					mViewLine.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
				}

				break;
			}
			// obj is the new folder name, created in the current list's directory.
			case 201: {
				if (mCurrentShowContentView != null) {
					String folderName = (String) msg.obj;
					mCurrentShowContentView.creatFolder(folderName);
				}
				break;
			}
			// obj is the new name, applied only while exactly one node is selected.
			case 202: {
				if (mCurrentShowContentView != null) {
					String FolderName = (String) msg.obj;
					List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager()
							.getAllSelectedFileNode();
					if (selectFileNodes.size() == 1) {
						mCurrentShowContentView.renameFile(selectFileNodes.get(0), FolderName);
					}
				}
				break;
			}
			// Codes 206 to 209 and 205 forward to the copy, cut, rename, sort and quick-access
			// helpers.
			case 206: {
				copyOrCutcutFile(false);
				break;
			}
			case 207: {
				copyOrCutcutFile(true);
				break;
			}
			case 208: {
				renameFile();
				break;
			}
			case 205: {
				addQuickAccess();
				break;
			}
			case 209: {
				changSortMode();
				break;
			}
			default:
				break;
			}
		}

	};

	/**
	 * Reapplies every label and rebuilds notices in the current language; the select-all label
	 * must match here for the toggle in onClick to work.
	 */
	public void changeLanguage() {
		mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));

		mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
		mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
		mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
		mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));

		mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
		mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));

		notices = new String[] { Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext),
				Strings.getString(R.string.File_Pop_Label_Recent, mContext), Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Video, mContext), Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Files, mContext), "", "" };

		List<FileNode> mFileList = mCurrentShowContentView.getmFileList();
		if (mFileList != null) {
			String titletext = Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext);


			if (notices.length > CURRENT_MODE) {
				titletext = notices[CURRENT_MODE];
			}

			mTitle.setText(titletext + "( " + mFileList.size() + " )");
			int seletedFileSize = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
			mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + seletedFileSize + " )");
		}

	}

	public void requestFocusRl() {
		if (mShowContentView != null) {
			mShowContentView.requestFocus();
		}
	}

	/**
	 * When offline the copy button is always hidden. When online it is hidden only for device type
	 * 2 with Constants.CARD at or below zero.
	 */
	public void offlineOrLinrView(boolean isOnLine) {
		if (isOnLine) {
			if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0) {
				mBottomBarDownload.setVisibility(View.GONE);

			} else {
				mBottomBarDownload.setVisibility(View.VISIBLE);
			}

		} else {
			mBottomBarDownload.setVisibility(View.GONE);
		}
	}

	/**
	 * True for the three modes that keep their own navigation stack.
	 */
	public boolean viewIsAllMode() {
		return CURRENT_MODE == ALL || CURRENT_MODE == QULICK_LINK || CURRENT_MODE == DOWNLOAD;

	}

	/**
	 * Returns the stack for the current mode, falling back to the ALL stack for modes without one.
	 */
	public List<FileListShowContentView> getmShowContentViewList() {
		return CURRENT_MODE == ALL ? mShowContentViewList : (CURRENT_MODE == QULICK_LINK ? mQuickLinkShowContentViewList
				: (CURRENT_MODE == DOWNLOAD ? mDownloadShowContentViewList : mShowContentViewList));
	}

	public int getJOIN_MOD() {
		return JOIN_MOD;
	}

	/**
	 * JOIN_MOD is read only by initData, so a new value takes effect only if initData runs again.
	 */
	public void setJOIN_MOD(int jOIN_MOD) {
		JOIN_MOD = jOIN_MOD;
	}

}
