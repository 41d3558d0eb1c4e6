/*
 * Runs a file browser screen inside a host activity's layout. It keeps a stack of
 * FileListShowContentView pages for each of the three browsable modes: the main tree (ALL), quick
 * links and downloads. The other modes show a single page with no back history. CURRENT_MODE picks
 * which stack is used by push, pop, getLastView and the back logic, and mCurrentShowContentView is
 * the one page attached to mShowContentView. Dialogs, content pages and background tasks report
 * back by posting numbered messages to mHandler, which drives edit mode, the title count, file
 * operations and sharing. The two-argument constructor must run initView, initData and
 * initListener in that order.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.TypeSelectAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ActionBarMoreDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ClearRecoredDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CopyToDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;
import com.valsadex.uirelated.zeibaoui.ZeibaoComplexHomepageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, popup-grid item listener, popup dismiss listener and
 * download-result delegate, so every callback shares the same mode and stack state.
 */
public class FileManagerView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, DownLoadFileDialog.IDownloadResultDelefate {
    /**
     * 动态页面
     */
    protected RelativeLayout mParentContainerView;

    protected RelativeLayout appTopBar;
    private ImageView mBackButton;
    private ImageView mEditButton;
    private TextView mEditCancel;
    private TextView mSelectAll;
    protected TextView mTypeClass;
    private TextView mQuickLinkText;
    /**
     * Seven labels in the same order as the PHOTO..DOWNLOAD constants and the icons array. They
     * serve as the title text in message 8 and changeLanguage, and as the captions in the popup
     * grid. changeLanguage rebuilds them.
     */
    private String[] notices;
    /**
     * PHOTO through DOWNLOAD are 0 to 6 and are also the popup grid positions: onItemClick passes
     * the clicked position straight to changeDataShow. ALL is -1, so it never indexes notices.
     */
    public static final int PHOTO = 0;
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    public static final int DOCMENT = 3;
    public static final int QULICK_LINK = 4;
    public static final int RECENT = 5;
    public static final int DOWNLOAD = 6;
    public static final int ALL = -1;
    /**
     * Public mode switch read by nearly every method. Only ALL, QULICK_LINK and DOWNLOAD have
     * their own page stacks. For PHOTO, VIDEO, AUDIO, DOCMENT and RECENT, getLastView and
     * getmShowContentViewList fall back to the main stack.
     */
    public int CURRENT_MODE = ALL;
    private TypeSelectAdapter mFileTypeSelectAdapter;
    private ValsadexPopupWindom mValsadexPopupWindom;
    /**
     * Grid icons aligned index by index with notices, so position 2 shows the audio icon beside
     * the audio label.
     */
    private int[] icons = {R.drawable.file_type_pic_select, R.drawable.file_type_video_select,
            R.drawable.file_type_audio_select, R.drawable.file_type_doc_select,
            R.drawable.file_type_link_view_select, R.drawable.file_type_recent_view_select, R.drawable.file_type_download_select};

    private View mViewLine;
    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDownload;
    private LinearLayout mBottomBarShare;
    private LinearLayout mBottomBarDelete;
    private LinearLayout mBottomBarMore;
    private TextView mBottomBarDownloadText;
    private TextView mBottomBarShareText;
    private TextView mBottomBarDeleteText;
    private TextView mBottomBarMoreText;
    private Context mContext;
    private FileListShowContentView mCurrentShowContentView;
    private ImageView mCreatFile;
    private ImageView mFileSort;
    private ImageView mGotoRootView;
    private RelativeLayout mQuickLink;
    /**
     * Set by copyOrCutcutFile before the path-selection activity opens, and read later by
     * startCopyAction. This lets the copy-or-cut choice survive the trip through that activity.
     */
    private boolean mTransferIsCut = false;
    /**
     * Gate for the type popup. setArrowIcon sets it true and setArrowIconNone sets it false, so
     * the popup opens only while the arrow is drawn.
     */
    private boolean mShowPop = true;
    /**
     * Main directory stack. Index 0 is the root page created in initData, and the last entry is
     * the page shown in ALL mode.
     */
    private List<FileListShowContentView> mShowContentViewList = new ArrayList<>();//目录层级
    /**
     * Quick-link page stack. addDlnaTypeView clears it each time QULICK_LINK mode is entered.
     */
    private List<FileListShowContentView> mQuickLinkShowContentViewList = new ArrayList<>();//目录层级
    private DownLoadFileDialog mDownLoadFileDialog;
    /**
     * Download page stack. addDownloadView clears it before pushing the download folder as its
     * only entry.
     */
    private List<FileListShowContentView> mDownloadShowContentViewList = new ArrayList<>();
    private RelativeLayout mToorbar;
    protected TextView mTitle;
    private LinearLayout mSearchView;
    private RelativeLayout mShowContentView;
    private GridView mGridView;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built this view. It overrides dispatchMessage, so this switch sees every message
     * directly. Dialogs and content pages get this handler and post the codes below; removeRecord
     * posts message 8 from a pool thread. Codes not listed are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Code 3: obj is the FileNode to open, pushed as a new level on the current mode's
                // stack without first opening the quick page.
                case 3:
                    FileNode fileNode = (FileNode) msg.obj;
                    itemPositionHandler(fileNode, false);
                    break;
                // Code 9 refreshes the bottom bar enablement. Code 4 carries a Boolean in obj that
                // is unboxed to enter or leave edit mode.
                case 9:
                    reflashBottomBar();
                    break;
                case 4:
                    boolean isEdit = (boolean) msg.obj;
                    isJoinEditMode(isEdit);
                    break;
                // Code 7 always enters edit mode, with no payload.
                case 7:
                    isJoinEditMode(true);
                    break;
                // Code 8 rebuilds the top label as "text( count )". In ALL mode with a stack of
                // three pages at a path ending in Music that holds 12 entries, it shows "Music( 12
                // )" and removes the arrow. With one page it shows the type-class label and
                // restores the arrow. In VIDEO mode (1) it uses notices[1].
                case 8:
                    //顶部显示文件种类数和选中数
                    List<FileNode> mFileList = mCurrentShowContentView.getmFileList();
                    if (mFileList != null) {
                        String str = Strings.getString(R.string.App_Data_Type_Class, mContext);
                        if (CURRENT_MODE == ALL) {
                            if (mShowContentViewList.size() > 1) {
                                setArrowIconNone();
                                String mCurrentPath = mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath();
                                String mCurrentFolderName = UtilTools.getFileName(mCurrentPath);
                                str = mCurrentFolderName;
                            }else{
                                setArrowIcon();
                            }
                        } else {
                            if (CURRENT_MODE == ALL){
                                str = Strings.getString(R.string.App_Data_Type_Class, mContext);
                            }
                            // The length guard keeps the index inside notices; all seven non-ALL
                            // modes fit the seven labels.
                            if (notices.length > CURRENT_MODE) {
                                str = notices[CURRENT_MODE];
                            }
                        }
                        mTypeClass.setText(str + "( " + mFileList.size() + " )");
                    }
                    // At the root of ALL mode, folder creation and sorting are disabled and the
                    // edit button is hidden. Elsewhere the edit button returns only while the
                    // Cancel text is not visible, that is, while the top bar is not in its edit
                    // layout.
                    boolean rootDir = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
                    if (rootDir && CURRENT_MODE == ALL) {
                        mCreatFile.setEnabled(false);
                        mFileSort.setEnabled(false);
                        mEditButton.setVisibility(GONE);
                    } else {
                        mCreatFile.setEnabled(true);
                        mFileSort.setEnabled(true);
                        if (mEditCancel.getVisibility() != VISIBLE) {
                            mEditButton.setVisibility(VISIBLE);
                        }
                    }
                    break;
                // Code 201: obj is a folder name, created in the current page's folder.
                case 201:
                    if (mCurrentShowContentView != null) {
                        String folderName = (String) msg.obj;
                        mCurrentShowContentView.creatFolder(folderName);
                    }
                    break;
                // Code 202: obj is the new name. It is applied only when exactly one node is
                // selected; with any other count the message does nothing.
                case 202:
                    if (mCurrentShowContentView != null) {
                        String newFileName = (String) msg.obj;
                        List<FileNode> allSelectedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
                        if (allSelectedFileNode.size() == 1) {
                            mCurrentShowContentView.renameFile(allSelectedFileNode.get(0), newFileName);
                        }
                    }
                    break;
                // Codes 209, 207, 206 and 208 are menu actions: sort, cut (true), copy (false) and
                // rename of the single selected node.
                case 209:
                    changSortMode();
                    break;
                case 207:
                    copyOrCutcutFile(true);
                    break;
                case 206:
                    copyOrCutcutFile(false);
                    break;
                case 208:
                    renameFile();
                    break;
                // Code 400: obj says whether files are also deleted. When true, the selected files
                // are deleted first. removeRecord runs in both cases so quick-link or recent
                // records are dropped either way.
                case 400:
                    boolean isDeleteFile = (boolean) msg.obj;
                    if (isDeleteFile && mCurrentShowContentView != null) {
                        mCurrentShowContentView.deleteFile();
                    }
                    removeRecord(isDeleteFile);
                    break;
                // Code 205 saves the selected nodes as quick-access records on a pool thread.
                case 205:
                    addQuickAccess();
                    break;
                // Code 11: obj true hides create, the divider and edit, as popShowContentView
                // sends for a root page. false shows create and the divider again, but keeps edit
                // hidden while the current page is in edit mode.
                case 11:
                    boolean isHide = (boolean) msg.obj;
                    if (isHide) {
                        mCreatFile.setVisibility(GONE);
                        mViewLine.setVisibility(GONE);
                        mEditButton.setVisibility(GONE);
                    } else {
                        mCreatFile.setVisibility(VISIBLE);
                        mViewLine.setVisibility(VISIBLE);
                        if (mCurrentShowContentView != null && mCurrentShowContentView.isEditMode()) {
                            mEditButton.setVisibility(GONE);
                        } else {
                            mEditButton.setVisibility(VISIBLE);
                        }
                    }
                    break;
                // Code 70: a single download succeeded and obj is its local path, which is shared
                // after the progress dialog closes. Code 71 is a failure from either download
                // callback and shows the failure toast.
                case 70:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    String path = (String) msg.obj;
                    FileUtil.shareFile2LocalPath(path, mContext);
                    break;
                case 71:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    UtilTools.showResultToast(mContext, false);
                    break;
                // Code 450: obj is the choice from CopyToDialog. 1 starts a download to the
                // transfer folder, 2 starts the copy flow, and any other value is ignored.
                case 450:
                    int actionId = (int) msg.obj;
                    if (actionId == 1) {
                        downloadBegin();
                    } else if (actionId == 2) {
                        copyOrCutcutFile(false);
                    }
                    break;
                // Code 72: a multi-file download succeeded and obj is the list of local paths, all
                // shared at once. The dialog is dismissed only if it is still showing.
                case 72: {
                    if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
                        mDownLoadFileDialog.dismiss();
                    }
                    List<String> pathList = (List<String>) msg.obj;
                    FileUtil.shareMultipleFile2Path(pathList, mContext);
                    break;
                }
                // Code 2200 deletes the selected files without touching quick-link or recent
                // records.
                case 2200:
                    if (mCurrentShowContentView != null) {
                        mCurrentShowContentView.deleteFile();
                    }
                    break;
            }
        }
    };

    /**
     * Calls only the superclass, so every view field, mContext and the stacks stay unset. The rest
     * of the class expects the state built by the two-argument constructor.
     */
    public FileManagerView(Context context) {
        super(context);
    }


    /**
     * initView must come before initData, which adds the root page into mShowContentView.
     * initListener comes last because it registers on views found during initView.
     */
    public FileManagerView(Context context, View parentView) {
        super(context);
        mContext = context;
        initView(parentView);
        initData();
        initListener();
    }

    private void initView(View parentView) {
        // Inflated without a root so that initParentView can attach it to the parent's content
        // container.
        View contentView = View.inflate(mContext, R.layout.fragment_file, null);
        // 父view
        initParentView(parentView, contentView);
        // 子view
        initChildView(contentView);
    }

    /**
     * Finds the toolbar, content area, quick-link row and bottom bar inside the inflated layout.
     * The bottom-bar captions use the same string ids that changeLanguage sets again.
     */
    private void initChildView(View contentView) {
        mToorbar = (RelativeLayout) contentView.findViewById(R.id.file_manager_toolbar);
        mCreatFile = (ImageView) contentView.findViewById(R.id.file_tool_creat);
        mCreatFile.setImageResource(R.drawable.ic_file_creat);
        mViewLine = contentView.findViewById(R.id.view_grayline);
        mFileSort = (ImageView) contentView.findViewById(R.id.file_tool_sort);
        mFileSort.setImageResource(R.drawable.ic_file_sort);
        mSearchView = (LinearLayout) contentView.findViewById(R.id.iv_toobar_action_search);
        mGotoRootView = (ImageView) contentView.findViewById(R.id.file_tool_root);
        mShowContentView = (RelativeLayout) contentView.findViewById(R.id.file_list_contentview);
        mQuickLink = (RelativeLayout) contentView.findViewById(R.id.file_list_qulick_link);
        mQuickLinkText = (TextView) contentView.findViewById(R.id.explor_file_name);
        mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));
        // The quick-link row starts hidden, and setBackButtonIsHide sets it GONE in every branch,
        // so it stays hidden.
        mQuickLink.setVisibility(GONE);
        mBottomBar = (LinearLayout) contentView.findViewById(R.id.file_list_bottom_bar);
        mBottomBarDownload = (LinearLayout) contentView.findViewById(R.id.file_bottom_download);
        mBottomBarDownloadText = (TextView) contentView.findViewById(R.id.file_bottom_download_text);
        mBottomBarShare = (LinearLayout) contentView.findViewById(R.id.file_bottom_share);
        mBottomBarShareText = (TextView) contentView.findViewById(R.id.file_bottom_share_text);
        mBottomBarDelete = (LinearLayout) contentView.findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView) contentView.findViewById(R.id.file_bottom_delete_text);
        mBottomBarMore = (LinearLayout) contentView.findViewById(R.id.file_bottom_more);
        mBottomBarMoreText = (TextView) contentView.findViewById(R.id.file_bottom_more_text);
        mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
    }

    /**
     * 初始化顶部
     *
     * @param parentView 父view
     * @param contentView 子view
     */
    private void initParentView(View parentView, View contentView) {
        // The top-bar widgets belong to the parent view, so parentView must contain
        // app_show_contentview, app_topbar and the app_topbar_* children. The host activity shares
        // those widgets with this class.
        mParentContainerView = (RelativeLayout) parentView.findViewById(R.id.app_show_contentview);
        mParentContainerView.addView(contentView);
        appTopBar = (RelativeLayout) parentView.findViewById(R.id.app_topbar);
        mBackButton = (ImageView) parentView.findViewById(R.id.app_topbar_left_image);
        mBackButton.setImageResource(R.drawable.ic_app_back);
        // The back button is forced visible only while FingerprintHomepageActivity is running;
        // otherwise it keeps the layout's default visibility.
        if (UtilTools.getAppIsRunning(mContext, FingerprintHomepageActivity.class)) {
            mBackButton.setVisibility(VISIBLE);
        }
        mEditButton = (ImageView) parentView.findViewById(R.id.app_topbar_right_image);
        mEditButton.setImageResource(R.drawable.ic_join_edit_mode);
        mEditButton.setVisibility(VISIBLE);
        mSelectAll = (TextView) parentView.findViewById(R.id.app_topbar_left_text);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
        mEditCancel = (TextView) parentView.findViewById(R.id.app_topbar_right_text);
        mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        mTypeClass = (TextView) parentView.findViewById(R.id.app_topbar_left_text2);
        mTypeClass.setVisibility(VISIBLE);
        mTypeClass.setText(Strings.getString(R.string.App_Data_Type_Class, mContext));
        setArrowIcon();
        mTitle = (TextView) parentView.findViewById(R.id.app_topbar_center_text);
        mTitle.setVisibility(GONE);
    }

    /**
     * Builds the mode labels and the first page, which becomes the bottom entry of the main stack.
     */
    public void initData() {
        notices = new String[]{
                Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
                Strings.getString(R.string.App_Label_Quick_Access, mContext),
                Strings.getString(R.string.File_Pop_Label_Recent, mContext),
                Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext)
        };
        // Uses the same arguments (current device type, empty path, 5) that
        // reflashFilelist2CardInsertOrPullout uses to rebuild the root page.
        mCurrentShowContentView = new FileListShowContentView(mContext, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "", 5);
        mShowContentView.addView(mCurrentShowContentView);
        mShowContentViewList.add(mCurrentShowContentView);
    }

    /**
     * Every clickable widget funnels into onClick, which branches on the view id.
     */
    private void initListener() {
        mTypeClass.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            // CopyToDialog reports the user's choice back as message 450 through mHandler.
            case R.id.file_bottom_download:
                //添加弹框, 先选择保存在本地还是传到盒子上
                CopyToDialog copyToDialog = new CopyToDialog(mContext, R.style.wdDialog, mHandler);
                copyToDialog.setCanceledOnTouchOutside(false);
                copyToDialog.show();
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
            // Back in ALL mode closes the host when only the root remains, otherwise pops one
            // level. The close step casts mContext to FileManageActivity, so that path assumes
            // that host. Quick-link and download modes pop while deeper than one page. Any other
            // case resets to ALL; for example, from PHOTO mode back returns to the last main-tree
            // page.
            case R.id.app_topbar_left_image:
                if (CURRENT_MODE == ALL) {
                    if (getmShowContentViewList().size() <= 1) {
                        FileManageActivity fa = (FileManageActivity) mContext;
                        fa.finish();
                    } else {
                        popShowContentView();
                    }
                } else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1) {
                    popShowContentView();
                } else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
                    popShowContentView();
                } else {
                    CURRENT_MODE = ALL;
                    gotoAllView();
                }
                break;
            // The type popup opens only outside edit mode (bottom bar hidden), in ALL mode, and
            // while the arrow is shown. Message 8 removes the arrow below the root, so in practice
            // it opens from the root page.
            case R.id.app_topbar_left_text2:
                int visibility = mBottomBar.getVisibility();
                if (visibility != VISIBLE && CURRENT_MODE == ALL && mShowPop) {
                    showPopupWindow();
                }
                break;
            // Decides the action by comparing the current caption with the localized "select all"
            // string. A match means select everything and flip the caption to "unselect all";
            // otherwise unselect and flip it back.
            case R.id.app_topbar_left_text:
                boolean isSelect = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All, mContext));
                if (isSelect) {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, mContext));
                } else {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                }
                if (mCurrentShowContentView != null) {
                    mCurrentShowContentView.selectOrUnSelectAll(isSelect);
                }
                break;
            // Ignored on the root page of ALL mode. Otherwise it puts the page in edit mode, sets
            // the bottom-bar buttons for the current selection, shows the bottom bar and notifies
            // the host activity.
            case R.id.app_topbar_right_image:
                if (mCurrentShowContentView != null) {
                    boolean rootDir = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
                    if (rootDir && CURRENT_MODE == ALL) {
                        break;
                    }
                    mCurrentShowContentView.joinEditMode();
                    reflashBottomBar();
                    isJoinEditMode(true);
                }
                break;
            // Resets the select-all caption, then asks whichever host class mContext is to cancel
            // edit mode. ZeibaoComplexHomepageActivity takes an extra false argument.
            case R.id.app_topbar_right_text:
                mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                if (mContext instanceof HomepageActivity) {
                    ((HomepageActivity) mContext).cancelEditMode();
                } else if (mContext instanceof ComplexHomepageActivity) {
                    ((ComplexHomepageActivity) mContext).cancelEditMode();
                } else if (mContext instanceof ZeibaoComplexHomepageActivity) {
                    ((ZeibaoComplexHomepageActivity) mContext).cancelEditMode(false);
                } else if (mContext instanceof FileManageActivity) {
                    ((FileManageActivity) mContext).cancelEditMode();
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
            // Trims the stack to its root and top entries and pops the top, landing on the root.
            // For example, [A, B, C, D] becomes [A, D], then the pop leaves [A] and shows A.
            // Nothing happens in edit mode or when the stack already holds only the root.
            case R.id.file_tool_root:
                if (!mCurrentShowContentView.isEditMode()) {
                    if (mShowContentViewList.size() > 1) {
                        FileListShowContentView rootFileListShowContentView = mShowContentViewList.get(0);
                        FileListShowContentView lastFileListShowContentView = mShowContentViewList.get(mShowContentViewList.size() - 1);
                        mShowContentViewList.clear();
                        mShowContentViewList.add(rootFileListShowContentView);
                        mShowContentViewList.add(lastFileListShowContentView);
                        popShowContentView();
                    }
                }
                break;
            case R.id.file_list_qulick_link:
                gotoQuickPage();
                break;
            // Opens search scoped to the current page's data source type and current path.
            case R.id.iv_toobar_action_search:
                MainFrameHandleInstance.getInstance().showSearchFileActivity(mContext, mCurrentShowContentView.getmDataSourceType(), mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
                break;
        }
    }

    /**
     * 点击弹框中下载 进行处理
     */
    private void downloadBegin() {
        // Copies the selection into the app's transfer download folder. It passes false as the cut
        // flag and true as the last argument, where startCopyAction passes mTransferIsCut and
        // false. Thumbnail generation on the current page stops once the dialog is up.
        String mTransferDownloadPath = AppPathInfo.getTransferDownloadPath();
        List<FileNode> allSelectedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        DeviceCopyAndCutDialog deviceCopyAndCutDialog = new DeviceCopyAndCutDialog(mContext, R.style.wdDialog, false, mTransferDownloadPath, allSelectedFileNode, true);
        deviceCopyAndCutDialog.setCanceledOnTouchOutside(false);
        deviceCopyAndCutDialog.show();
        if (mCurrentShowContentView != null) {
            mCurrentShowContentView.endThumbGenerate();
        }
    }

    /**
     * 分享
     */
    private void showDownloadFileDialog() {
        // Device type 3 is treated as local: selected files are shared straight from their paths.
        // For other devices, DownLoadFileDialog fetches them first and reports through
        // downloadFinish or downloadMultiFinish. Exactly one selected node uses the single-node
        // overloads; any other count uses the list overloads.
        int deviceType = mCurrentShowContentView.getDeviceType();
        boolean isLocal = false;
        if (3 == deviceType) {
            isLocal = true;
        }
        List<FileNode> allSelectedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        if (allSelectedFileNode.size() == 1) {
            FileNode fileNode = allSelectedFileNode.get(0);
            if (isLocal) {
                FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), mContext);
            } else {
                mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, fileNode, this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }
        } else {
            if (isLocal) {
                FileUtil.shareMultipleFile(allSelectedFileNode, mContext);
            } else {
                mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, allSelectedFileNode, this);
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

    /**
     * The sort dialog gets mHandler so it can post its choice back, and message 209 applies the
     * sort change to the current page.
     */
    private void showSortFileDialog() {
        SortFileDialog sortFileDialog = new SortFileDialog(mContext, R.style.wdDialog, mHandler);
        sortFileDialog.show();
    }

    /**
     * Rename is enabled in the menu only when exactly one node is selected, matching the
     * single-node checks in renameFile and message 202.
     */
    private void showActionBarMoreDialog() {
        ActionBarMoreDialog actionBarMoreDialog = new ActionBarMoreDialog(mContext, R.style.wdDialog, mHandler, false);
        List<FileNode> allSelectedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        actionBarMoreDialog.setmRenameEnable(allSelectedFileNode.size() == 1);
        actionBarMoreDialog.setCanceledOnTouchOutside(false);
        actionBarMoreDialog.show();
    }

    /**
     * Picks the confirmation dialog by mode. Recent mode, and quick-link mode at its first level,
     * get ClearRecoredDialog. Deeper quick-link levels and every other mode get the general delete
     * dialog. Both receive mHandler to report the outcome.
     */
    private void showDeleteFileDialog() {
        if (CURRENT_MODE == QULICK_LINK) {
            if (mQuickLinkShowContentViewList != null && mQuickLinkShowContentViewList.size() > 1) {
                GeneralDialog deleteFileDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
                deleteFileDialog.setCanceledOnTouchOutside(false);
                deleteFileDialog.show();
            } else {
                ClearRecoredDialog quickLinkDeleteDialog = new ClearRecoredDialog(mContext, R.style.wdDialog, mHandler);
                quickLinkDeleteDialog.setCanceledOnTouchOutside(false);
                quickLinkDeleteDialog.show();
            }
        } else if (CURRENT_MODE == RECENT) {
            ClearRecoredDialog quickLinkDeleteDialog = new ClearRecoredDialog(mContext, R.style.wdDialog, mHandler);
            quickLinkDeleteDialog.setCanceledOnTouchOutside(false);
            quickLinkDeleteDialog.show();
        } else {
            GeneralDialog deleteFileDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
            deleteFileDialog.setCanceledOnTouchOutside(false);
            deleteFileDialog.show();
            LogWD.writeMsg(this, 2, "delete");
        }
    }

    private void showCreatFolderDialog() {
        // Creation uses operation type 0 and the current folder path from the WebDAV command
        // handle; renameFile uses type 1 and the data source's current path.
        CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Create_Folder_Remind, mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListWebDavCommandHandle().getmCurFolderPath());
        creatAndRenameFileDialog.setmOperationType(0);
        creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
        creatAndRenameFileDialog.show();
    }

    /**
     * Hides the edit button and marks the type label selected while the popup is up; onDismiss
     * undoes both. The adapter gets the current mode so it can mark the active entry.
     */
    private void showPopupWindow() {
        mEditButton.setVisibility(GONE);
        mTypeClass.setSelected(true);
        View contentView = View.inflate(mContext, R.layout.popupwindow_file_select, null);
        mGridView = (GridView) contentView.findViewById(R.id.popupwindow_select_gv);
        View view = contentView.findViewById(R.id.popupwindow_view);
        mGridView.setOnItemClickListener(this);
        //设置GridView的适配器
        mFileTypeSelectAdapter = new TypeSelectAdapter(mContext, notices, icons);
        mFileTypeSelectAdapter.setCURRENT_MODE(CURRENT_MODE);
        mGridView.setAdapter(mFileTypeSelectAdapter);
        //创建dialog
        mValsadexPopupWindom = new ValsadexPopupWindom(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
        mValsadexPopupWindom.setTouchable(true);
        // Outside touches dismiss the popup. A background drawable is set because PopupWindow
        // dispatches outside-touch dismissal through its background.
        mValsadexPopupWindom.setOutsideTouchable(true);
        // 设置允许在外点击消失
        mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
        // Anchored as a drop-down under the whole top bar with full width. The blank area inside
        // the popup layout closes it with a click as well.
        mValsadexPopupWindom.showAsDropDown(appTopBar);
        // 添加pop窗口关闭事件
        mValsadexPopupWindom.setOnDismissListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mValsadexPopupWindom.dismiss();
            }
        });

    }

    @Override
    public void onDismiss() {
        mTypeClass.setSelected(false);
        mEditButton.setVisibility(VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mValsadexPopupWindom.dismiss();
        changeDataShow(position);
    }

    /**
     * Does nothing when the requested mode is already active. CURRENT_MODE is set before the page
     * is built so that pushShowContentView and getLastView already use the new mode's stack. The
     * sort button, root button and toolbar are shown or hidden per mode.
     */
    public void changeDataShow(int position) {
        mShowContentView.requestFocus();
        if (CURRENT_MODE != position) {
            CURRENT_MODE = position;
            switch (position) {
                // Reached only through a public call with -1, since grid positions run from 0 to
                // 6.
                case ALL:
                    // 全部
                    gotoAllView();
                    break;
                case PHOTO:
                    // 图片
                    mFileSort.setVisibility(GONE);
                    mGotoRootView.setVisibility(GONE);
                    mToorbar.setVisibility(GONE);
                    // The index given to addDlnaTypeView is not the mode constant: PHOTO passes 3,
                    // VIDEO 2, AUDIO 1, DOCMENT 4, QULICK_LINK 7 and RECENT 6.
                    addDlnaTypeView(3);
                    break;
                case VIDEO:
                    // 视频
                    mFileSort.setVisibility(VISIBLE);
                    mGotoRootView.setVisibility(GONE);
                    mToorbar.setVisibility(VISIBLE);
                    addDlnaTypeView(2);
                    break;
                case AUDIO:
                    // 音频
                    mFileSort.setVisibility(VISIBLE);
                    mGotoRootView.setVisibility(GONE);
                    mToorbar.setVisibility(VISIBLE);
                    addDlnaTypeView(1);

                    break;
                case DOCMENT:
                    // 文档
                    mFileSort.setVisibility(VISIBLE);
                    mGotoRootView.setVisibility(GONE);
                    mToorbar.setVisibility(VISIBLE);
                    addDlnaTypeView(4);
                    break;
                case QULICK_LINK:
                    //快捷链
                    mFileSort.setVisibility(GONE);
                    mGotoRootView.setVisibility(GONE);
                    mToorbar.setVisibility(GONE);
                    addDlnaTypeView(7);
                    break;
                case RECENT:
                    //最近
                    mFileSort.setVisibility(GONE);
                    mGotoRootView.setVisibility(GONE);
                    mToorbar.setVisibility(GONE);
                    addDlnaTypeView(6);
                    break;
                case DOWNLOAD:
                    //下载
                    mFileSort.setVisibility(VISIBLE);
                    mGotoRootView.setVisibility(GONE);
                    mToorbar.setVisibility(VISIBLE);
                    addDownloadView();
                    break;
            }
        }
    }

    /**
     * Callers set CURRENT_MODE to ALL first, so getLastView returns the top of the main stack.
     * Pushing it again adds nothing, because pushShowContentView skips views already in the list,
     * but it swaps that page back into the content area. Message 8 then refreshes the title.
     */
    public void gotoAllView() {
        setArrowIcon();
        mCreatFile.setVisibility(VISIBLE);
        mViewLine.setVisibility(VISIBLE);
        mFileSort.setVisibility(VISIBLE);
        mGotoRootView.setVisibility(VISIBLE);
        mToorbar.setVisibility(VISIBLE);
        FileListShowContentView fileListShowContentView = getLastView();
        pushShowContentView(fileListShowContentView, true);
        mHandler.sendEmptyMessage(8);
    }

    /**
     * The 60 by 60 bounds are needed because setCompoundDrawables draws with the drawable's own
     * bounds instead of measuring it.
     */
    private void setArrowIcon() {
        mShowPop = true;
        Drawable drawableAdd = getResources().getDrawable(R.drawable.expand_arror_select);
        drawableAdd.setBounds(0, 0, 60, 60);
        mTypeClass.setCompoundDrawablePadding(3);
        mTypeClass.setCompoundDrawables(null, null, drawableAdd, null);
    }

    /**
     * Shows the transfer download folder as a local page (device type 3). The download stack is
     * cleared before the push, so this page becomes its only entry and back from it returns to
     * ALL.
     */
    private void addDownloadView() {
        setArrowIconNone();
        mCreatFile.setVisibility(GONE);
        mQuickLink.setVisibility(GONE);
        mViewLine.setVisibility(GONE);
        String mTransferDownloadPath = AppPathInfo.getTransferDownloadPath();
        FileListShowContentView fileListShowContentView = new FileListShowContentView(mContext, mHandler, 3, mTransferDownloadPath, 5);
        mDownloadShowContentViewList.clear();
        pushShowContentView(fileListShowContentView, true);
    }

    /**
     * Removing the arrow also blocks the type popup through mShowPop.
     */
    private void setArrowIconNone() {
        mShowPop = false;
        mTypeClass.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Builds a page on the current device for the given index. Only quick-link mode records it, in
     * a freshly cleared stack. Other modes push with isAdd2List false, so they keep a single page
     * and back from them returns to ALL.
     */
    private void addDlnaTypeView(int index) {
        setArrowIconNone();
        mCreatFile.setVisibility(GONE);
        mQuickLink.setVisibility(GONE);
        mViewLine.setVisibility(GONE);
        FileListShowContentView fileListShowContentView = new FileListShowContentView(mContext, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "", index);
        boolean isQulick = CURRENT_MODE == QULICK_LINK;
        if (isQulick) {
            mQuickLinkShowContentViewList.clear();
        }
        pushShowContentView(fileListShowContentView, isQulick);
    }

    /**
     * Opens a node's path as a new level on the current mode's stack; local nodes use device type
     * 3 and others use the current device. With isQuick true, the quick page is pushed first and
     * the node's page goes on top of it.
     */
    public void itemPositionHandler(FileNode fileNode, boolean isQuick) {
        LogWD.writeMsg(this, 2, "文件节点处理");
        if (isQuick) {
            gotoQuickPage();
        }
        int deviceType;
        if (fileNode.isLocal()) {
            deviceType = 3;
        } else {
            deviceType = FunctionSwitch.CURRENT_DEVICE_TYPE;
        }
        FileListShowContentView fileListShowContentView = new FileListShowContentView(mContext, mHandler, deviceType, fileNode.getmFileDevPath(), 5);
        pushShowContentView(fileListShowContentView, true);
    }

    /**
     * Pushes a page with index 7 on the current mode's stack and hides create, the divider and
     * sort.
     */
    private void gotoQuickPage() {
        mCreatFile.setVisibility(GONE);
        mViewLine.setVisibility(GONE);
        mFileSort.setVisibility(GONE);
        FileListShowContentView fileListShowContentView = new FileListShowContentView(mContext, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "", 7);
        pushShowContentView(fileListShowContentView, true);
    }

    /**
     * 压入一个showcontentview
     *
     * @param fileListShowContentView 将要显示的
     * @param isAdd2List              是否添加到list
     */
    public void pushShowContentView(FileListShowContentView fileListShowContentView, boolean isAdd2List) {
        mCurrentShowContentView.endThumbGenerate();
        mShowContentView.removeView(mCurrentShowContentView);
        mCurrentShowContentView = fileListShowContentView;
        mShowContentView.addView(fileListShowContentView);
        if (isAdd2List) {
            if (CURRENT_MODE == ALL && !mShowContentViewList.contains(fileListShowContentView)) {
                mShowContentViewList.add(mCurrentShowContentView);
            } else if (CURRENT_MODE == QULICK_LINK && !mQuickLinkShowContentViewList.contains(fileListShowContentView)) {
                mQuickLinkShowContentViewList.add(mCurrentShowContentView);
            } else if (CURRENT_MODE == DOWNLOAD && !mDownloadShowContentViewList.contains(fileListShowContentView)) {
                mDownloadShowContentViewList.add(mCurrentShowContentView);
            }
        }
        setBackButtonIsHide();
    }

    /**
     * 弹出最外层的showcontentview
     */
    public void popShowContentView() {
        if (CURRENT_MODE == ALL) {
            mShowContentViewList.remove(mShowContentViewList.size() - 1);
        } else if (CURRENT_MODE == QULICK_LINK) {
            mQuickLinkShowContentViewList.remove(mQuickLinkShowContentViewList.size() - 1);
        } else if (CURRENT_MODE == DOWNLOAD) {
            mDownloadShowContentViewList.remove(mDownloadShowContentViewList.size() - 1);
        }
        mCurrentShowContentView.endThumbGenerate();
        mShowContentView.removeView(mCurrentShowContentView);
        mCurrentShowContentView = getLastView();
        mCurrentShowContentView.startThumbGenerate();
        mShowContentView.addView(mCurrentShowContentView);
        mShowContentView.requestFocus();
        setBackButtonIsHide();
        mHandler.sendEmptyMessage(8);
        boolean rootDir = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
        Message msg = Message.obtain();
        msg.obj = rootDir;
        msg.what = 11;
        mHandler.sendMessage(msg);
    }

    /**
     * The back button shows when the current mode's stack is deeper than one page or
     * FingerprintHomepageActivity is running. At the root of ALL mode it is hidden and the create,
     * divider and sort tools return. Every other mode keeps back visible so the user can return to
     * ALL, and the quick-link row is hidden in every branch.
     */
    public void setBackButtonIsHide() {
        if ((CURRENT_MODE == ALL && mShowContentViewList.size() > 1) || UtilTools.getAppIsRunning(mContext, FingerprintHomepageActivity.class)) {
            mBackButton.setVisibility(VISIBLE);
            mQuickLink.setVisibility(GONE);
        } else if ((CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1) || UtilTools.getAppIsRunning(mContext, FingerprintHomepageActivity.class)) {
            mBackButton.setVisibility(VISIBLE);
            mQuickLink.setVisibility(GONE);
        } else if ((CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) || UtilTools.getAppIsRunning(mContext, FingerprintHomepageActivity.class)) {
            mBackButton.setVisibility(VISIBLE);
            mQuickLink.setVisibility(GONE);
        } else if (CURRENT_MODE == ALL) {
            mBackButton.setVisibility(GONE);
            mQuickLink.setVisibility(GONE);
            mCreatFile.setVisibility(VISIBLE);
            mViewLine.setVisibility(VISIBLE);
            mFileSort.setVisibility(VISIBLE);
        } else {
            mBackButton.setVisibility(VISIBLE);
            mQuickLink.setVisibility(GONE);
        }
    }

    /**
     * Starts from the top of the main stack, which must therefore be non-empty, and replaces it
     * with the quick-link or download top in those modes. Those stacks must also be non-empty
     * while their mode is active.
     */
    public FileListShowContentView getLastView() {
        synchronized (this) {
            FileListShowContentView fileListShowContentView = mShowContentViewList.get(mShowContentViewList.size() - 1);
            if (CURRENT_MODE == ALL) {
                fileListShowContentView = mShowContentViewList.get(mShowContentViewList.size() - 1);
            } else if (CURRENT_MODE == QULICK_LINK) {
                fileListShowContentView = mQuickLinkShowContentViewList.get(mQuickLinkShowContentViewList.size() - 1);
            } else if (CURRENT_MODE == DOWNLOAD) {
                fileListShowContentView = mDownloadShowContentViewList.get(mDownloadShowContentViewList.size() - 1);
            }
            return fileListShowContentView;
        }
    }

    /**
     * Hides the bottom bar and lets the current page reload its data after leaving edit mode.
     */
    public void backEditMode() {
        mBottomBar.setVisibility(GONE);
        mCurrentShowContentView.backEditModeReflashData();
    }

    /**
     * 是否进入编辑模式
     *
     * @param isEdit true 进入编辑模式
     */
    private void isJoinEditMode(boolean isEdit) {
        if (isEdit) {
            mBottomBar.setVisibility(VISIBLE);
            if (mCurrentShowContentView.getDeviceType() == 3) {
                mBottomBarDownload.setVisibility(GONE);
            } else {
                mBottomBarDownload.setVisibility(VISIBLE);
            }
        } else {
            mBottomBar.setVisibility(GONE);
        }
        if (mContext instanceof HomepageActivity) {
            ((HomepageActivity) mContext).editModeChange(isEdit);
        } else if (mContext instanceof ComplexHomepageActivity) {
            ((ComplexHomepageActivity) mContext).editModeChange(isEdit);
        } else if (mContext instanceof ZeibaoComplexHomepageActivity) {
            ((ZeibaoComplexHomepageActivity) mContext).editModeChange(isEdit, false);
        } else if (mContext instanceof FileManageActivity) {
            ((FileManageActivity) mContext).editModeChange(isEdit);
        }
    }


    /**
     * true switches the top bar to its edit layout: title "label( n )" with the selected count,
     * plus select-all and Cancel. false restores the type label and lets setBackButtonIsHide
     * decide the back button. The Cancel visibility set here is what message 8 checks before
     * showing the edit button.
     */
    public void topBarTextVisibilityOrGone(boolean isVisibility) {
        if (isVisibility) {
            mBackButton.setVisibility(GONE);
            mTypeClass.setVisibility(GONE);
            int size = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + size + " )");
            mTitle.setVisibility(VISIBLE);
            mSelectAll.setVisibility(VISIBLE);
            mEditCancel.setVisibility(VISIBLE);
            mEditButton.setVisibility(GONE);
        } else {
            mTypeClass.setVisibility(VISIBLE);
            mTitle.setVisibility(GONE);
            setBackButtonIsHide();
            mSelectAll.setVisibility(GONE);
            mEditCancel.setVisibility(GONE);
            mEditButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 删除掉相应的表信息
     *
     * @param isDeleteFile 是否同时删除了文件
     */
    private void removeRecord(boolean isDeleteFile) {
        // Runs on a pool thread. Matching quick-link or recent records are deleted by device
        // serial and path, and the nodes are dropped from the shown list on the UI thread. Message 8 then refreshes
        // the count, and the UI thread is used for the toast and adapter refresh.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                String deviceSN;
                // Device type 2 takes the serial from UStorageDeviceCommandAPI; any other type
                // uses the stored serial. addQuickAccess and addUploadPath2DataBase use the same
                // rule.
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                    deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                } else {
                    deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
                }
                List<FileNode> allSelectedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
                List<FileNode> fileNodes = mCurrentShowContentView.getmFileList();
                List<FileNode> removedNodes = new ArrayList<>();
                // Only quick-link and recent modes delete database records. In other modes
                // removedNodes stays empty, so the UI step below just refreshes the adapter.
                for (FileNode fileNode : allSelectedFileNode) {
                    if (CURRENT_MODE == QULICK_LINK) {
                        boolean clearQulick = DataBaseManager.getInstance().deleteQuickLinkFromDevsnAndPath(deviceSN, fileNode.getmFileDevPath());
                        removedNodes.add(fileNode);
                        LogWD.writeMsg(this, 1024, "removeRecord clearQulick: " + clearQulick + "  fileNode.getmFileDevPath(): " + fileNode.getmFileDevPath());
                    } else if (CURRENT_MODE == RECENT) {
                        boolean clearRecent = DataBaseManager.getInstance().deleteRecentFromDevsnAndPath(deviceSN, fileNode.getmFileDevPath());
                        removedNodes.add(fileNode);
                        LogWD.writeMsg(this, 1024, "removeRecord clearRecent: " + clearRecent + "  fileNode.getmFileDevPath(): " + fileNode.getmFileDevPath());
                    }
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page's list is changed and its adapter refreshed in one UI-thread
                        // task, so the list and adapter change together.
                        if (fileNodes != null) {
                            for (FileNode removedNode : removedNodes) {
                                fileNodes.remove(removedNode);
                            }
                        }
                        if (mCurrentShowContentView != null) {
                            mCurrentShowContentView.reflashExporAdapter();
                        }
                    }
                });
                mHandler.sendEmptyMessage(8);
                // When files were deleted as well, no success toast is shown here.
                if (!isDeleteFile) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilTools.showResultToast(mContext, true);
                            if (mCurrentShowContentView != null) {
                                mCurrentShowContentView.reflashExporAdapter();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves every selected node as a quick link on a pool thread. One failed save makes the result
     * false, but the loop still tries the rest, and a single toast reports the combined outcome.
     * An empty selection reports success.
     */
    private void addQuickAccess() {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                String deviceSN;
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                    deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                } else {
                    deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
                }
                List<FileNode> allSelectedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
                boolean isSuccful = true;
                for (FileNode fileNode : allSelectedFileNode) {
                    boolean saveQuickLink = DataBaseManager.getInstance().saveQuickLinkInfoBean(deviceSN, fileNode);
                    if (!saveQuickLink) {
                        isSuccful = false;
                    }
                }
                // A final copy is needed because the anonymous runnable can capture only
                // effectively final locals.
                boolean finalIsSuccful = isSuccful;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilTools.showResultToast(mContext, finalIsSuccful);
                    }
                });


            }
        });
    }

    /**
     * Does nothing when nothing is selected. Otherwise it stores the cut flag and opens the
     * destination picker; startCopyAction later reads that flag.
     */
    private void copyOrCutcutFile(boolean isCut) {
        List<FileNode> allSelectedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        if (allSelectedFileNode.size() > 0) {
            mTransferIsCut = isCut;
            MainFrameHandleInstance.getInstance().showSelectPathActivity(mContext, false, false);
        }
    }

    /**
     * 重命名单个文件
     */
    private void renameFile() {
        // Rename needs exactly one selected node. The dialog gets operation type 1, the node and
        // the data source's current path.
        if (mCurrentShowContentView != null) {
            List<FileNode> allSelectedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
            if (allSelectedFileNode.size() == 1) {
                CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog, mHandler, R.string.Explorer_Button_File_Operate_Rename, mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
                creatAndRenameFileDialog.setmOperationType(1);
                creatAndRenameFileDialog.setmFileNode(allSelectedFileNode.get(0));
                creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
                creatAndRenameFileDialog.show();
            }
        }
    }

    /**
     * 切换文件排列方式
     */
    private void changSortMode() {
        // Passes the sort-mode change to the current page, if one is attached.
        if (mCurrentShowContentView != null) {
            mCurrentShowContentView.changeSortMode();
        }
    }

    /**
     * Records the upload path in transfer history before starting. It then opens the copy dialog
     * with the stored cut flag and the chosen destination, and stops thumbnails on the current
     * page.
     */
    public void startCopyAction(String path) {
        addUploadPath2DataBase();
        List<FileNode> allSelectedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        DeviceCopyAndCutDialog deviceCopyAndCutDialog = new DeviceCopyAndCutDialog(mContext, R.style.wdDialog, mTransferIsCut, path, allSelectedFileNode, false);
        deviceCopyAndCutDialog.setCanceledOnTouchOutside(false);
        deviceCopyAndCutDialog.show();
        if (mCurrentShowContentView != null) {
            mCurrentShowContentView.endThumbGenerate();
        }
    }

    /**
     * The history entry takes the temporary upload path from CopyPasteInstance, task type 5, the
     * device serial and the current time in milliseconds.
     */
    private void addUploadPath2DataBase() {
        String deviceSN = null;
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        TransferHistoryInfoBean transferHistoryInfoBean = new TransferHistoryInfoBean();
        transferHistoryInfoBean.setHistoryPath(CopyPasteInstance.getInstance().getmTempUploadPath());
        transferHistoryInfoBean.setHistoryPathTaskType(5);
        transferHistoryInfoBean.setHistoryPathDevSN(deviceSN);
        transferHistoryInfoBean.setHistoryPathTime(System.currentTimeMillis());
        DataBaseManager.getInstance().getmTransferDataBaseManager().saveTransferHistoryInfoBean(transferHistoryInfoBean);
    }


    /**
     * 更新底部菜单栏
     */
    private void reflashBottomBar() {
        if (mCurrentShowContentView != null && mCurrentShowContentView.getFileDataAcceptAndOperation() != null) {
            FileNodeArrayManager fileNodeArrayManager = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager();
            List<FileNode> allSelectedFileNode = fileNodeArrayManager.getAllSelectedFileNode();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + allSelectedFileNode.size() + " )");
            if (allSelectedFileNode.size() == 0) {
                mBottomBarDownload.setEnabled(false);
                mBottomBarDownload.setSelected(false);
                mBottomBarShare.setEnabled(false);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setEnabled(false);
                mBottomBarDelete.setSelected(false);
                mBottomBarMore.setEnabled(false);
                mBottomBarMore.setSelected(false);
            } else if (allSelectedFileNode.size() == 1) {
                mBottomBarDownload.setEnabled(true);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);
                mBottomBarDownload.setSelected(true);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);
                FileNode fileNode = allSelectedFileNode.get(0);
                if (fileNode.isFile()) {
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                } else {
                    mBottomBarShare.setEnabled(false);
                    mBottomBarShare.setSelected(false);
                }
            } else {
                //是否都是图片, 最多9个
                boolean isAllPic = allSelectedFileNode.size() <= 9;
                if (isAllPic) {
                    for (FileNode fileNode : allSelectedFileNode) {
                        if (fileNode.getmFileTypeMarked() != 1) {//不是图片
                            isAllPic = false;
                            break;
                        }
                    }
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
    }

    /**
     * 初始化后 泡入时更新一次filelist
     */
    public void reflashFilelist2CardInsertOrPullout() {
        mShowContentView.removeAllViews();
        mShowContentViewList.clear();
        mBackButton.setVisibility(GONE);
        CURRENT_MODE = ALL;
        mCurrentShowContentView = new FileListShowContentView(mContext, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "", 5);
        mShowContentView.addView(mCurrentShowContentView);
        mShowContentViewList.add(mCurrentShowContentView);
    }

    /**
     * Reapplies every localized caption and rebuilds notices, then rewrites both the title count
     * and the selected count. Unlike message 8, ALL mode always shows the type-class label here,
     * even below the root.
     */
    public void changeLanguage() {
        mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));
        mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
        mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        notices = new String[]{
                Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
                Strings.getString(R.string.App_Label_Quick_Access, mContext),
                Strings.getString(R.string.File_Pop_Label_Recent, mContext),
                Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext)
        };
        //顶部显示文件种类数和选中数
        List<FileNode> mFileList = mCurrentShowContentView.getmFileList();
        if (mFileList != null) {
            String str = Strings.getString(R.string.App_Data_Type_Class, mContext);
            if (CURRENT_MODE == ALL) {
                str = Strings.getString(R.string.App_Data_Type_Class, mContext);
            } else {
                // The same bounds guard as in message 8 keeps the mode index within notices.
                if (notices.length > CURRENT_MODE) {
                    str = notices[CURRENT_MODE];
                }
            }
            mTypeClass.setText(str + "( " + mFileList.size() + " )");
            int size = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + size + " )");
        }
        mCurrentShowContentView.changeLanguage();
    }


    /**
     * 请求焦点
     */
    public void requestFocusRl() {
        // Gives focus to the content area, if it has been set up.
        if (mShowContentView != null) {
            mShowContentView.requestFocus();
        }
    }

    /**
     * True for the three modes that keep their own page stack.
     */
    public boolean viewIsAllMode() {
        return CURRENT_MODE == ALL || CURRENT_MODE == QULICK_LINK || CURRENT_MODE == DOWNLOAD;
    }

    /**
     * Returns the stack for the current mode. Modes without one get the main stack, which is what
     * the ALL-mode close check in back handling relies on.
     */
    public List<FileListShowContentView> getmShowContentViewList() {
        return CURRENT_MODE == ALL ? mShowContentViewList : CURRENT_MODE == QULICK_LINK ? mQuickLinkShowContentViewList : CURRENT_MODE == DOWNLOAD ? mDownloadShowContentViewList : mShowContentViewList;
    }


    /**
     * Reports false when no page is attached; otherwise it defers to the current page.
     */
    public boolean isEditMode() {
        return mCurrentShowContentView != null ? mCurrentShowContentView.isEditMode() : false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断按键值，也即判断点击的哪个键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isEditMode()) {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                    if (mContext instanceof FileManageActivity) {
                        ((FileManageActivity) mContext).cancelEditMode();
                    }
                    return true;
                } else {
                    if (CURRENT_MODE == ALL) {
                        if (getmShowContentViewList().size() <= 1) {
                            FileManageActivity fa = (FileManageActivity) mContext;
                            fa.finish();
                        } else {
                            popShowContentView();
                        }
                    } else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1) {
                        popShowContentView();
                    } else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
                        popShowContentView();
                    } else {
                        CURRENT_MODE = ALL;
                        gotoAllView();
                    }
                }
            default:
        }

        return super.onKeyDown(keyCode, event);
    }
}
