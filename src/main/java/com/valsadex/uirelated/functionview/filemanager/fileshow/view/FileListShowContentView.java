/*
 * Shows the nodes of one folder, either as a plain list or as a photo grid grouped under time
 * headers, and drives the pull-to-refresh and load-more gestures around them. Loading and file
 * commands are delegated to a FileDataAcceptAndOperation that reports back through the
 * IExplorerManagerDelegate callbacks. Those callbacks post codes to the private mHandler, which
 * rebuilds adapters, closes the progress dialog and shows toasts, while status changes go to the
 * parent handler as what-codes. Edit mode is tracked both by the adapters and by the hosting
 * activity. Thumbnail generation is stopped while the user drags the list and restarted from the
 * first visible row when scrolling goes idle.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.thumbnail.IThumbGenerateReflashDelegate;
import com.valsadex.logicrelated.function.thumbnail.ThumbImageGenerateInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.ExplorFileListAdapter;
import com.valsadex.uirelated.functionview.filemanager.browse.BrowseBackupDataActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.EasyFileManagerActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.IEditAction;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.PhotoTimeLineAdapter;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersGridView;
import com.valsadex.uirelated.zeibaoui.ZeibaoComplexHomepageActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class FileListShowContentView extends RelativeLayout implements IExplorerManagerDelegate, OnLoadmoreListener, AdapterView.OnItemClickListener, IEditAction, OnRefreshListener, AdapterView.OnItemLongClickListener, IThumbGenerateReflashDelegate, AbsListView.OnScrollListener {

    /**
     * What-codes shared by two handlers: mHandler dispatches 0, 1, 5, 6, 9 and the literal 100,
     * while 3, 7, 8, 9, 10 and 11 are sent to the parent handler for it to act on.
     */
    public static final int GET_EXPLOR_DATA_FINISH = 1;
    public static final int HANDLER_MESSAGE_FILESHOW_EDIT_MODE = 4;
    public static final int HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE = 7;
    public static final int HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE = 3;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE = 10;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS = 9;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS = 11;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE = 8;
    public static final int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 6;
    public static final int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 5;
    /**
     * Posted when a type-3 load finishes, so that mHandler rebuilds the photo grid instead of the
     * list.
     */
    private final int GET_PHOTO_DATA_FINISH = 0;
    /**
     * Owns the node list, the query handler and the command handle; it is created only by the
     * five-argument constructor, which is why several public actions check it for null first.
     */
    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;

    protected TextView mEmptyTextView;
    protected RelativeLayout mEmptyView;
    protected Handler mParentHandler;

    /**
     * The data source type selects the query in beginGetDataSource and the layout: 3 uses the time
     * grid, 5 may be a root listing, 6 and 7 check that a file exists before opening it, and 8
     * disables paging and pull refresh.
     */
    protected int mDataSourceType, mDeviceType;
    protected LayoutInflater mInflater;
    protected RelativeLayout mShowListView;

    private StickyGridHeadersGridView mTimeGridview;
    private ListView mListView;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Groups of nodes under string header keys, read from the node manager after selectHeadIdDay;
     * only filled for type 3.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays;
    /**
     * Re-read from the node manager's getmFileList after every load and after operation types 0
     * and 2; grid click positions index straight into it.
     */
    private List<FileNode> mFileList;

    protected PhotoTimeLineAdapter mPhotoTimeLineAdapter;
    protected ExplorFileListAdapter mFileListAdapter;

    /**
     * The node and position remembered when a type 6 or 7 item is tapped, kept until the existence
     * check returns as operation type 3, which either opens this node or removes it.
     */
    protected FileNode mOpenFileNode;
    protected int mOpenPosttion;

    private Context mContext;
    private ClassicsFooter mClassicsFooter;
    private ClassicsHeader mClassicsHeader;

    /**
     * Stores only the second context; it inflates nothing, registers no listeners and creates no
     * data handler, so loading and editing need the five-argument constructor.
     */
    public FileListShowContentView(Context context, AttributeSet attrs ,Context ctx) {
        super(context, attrs);

        this.mContext=ctx;
    }

    /**
     * Same as above: only the context used for strings and the activity-type checks is set.
     */
    public FileListShowContentView(Context context, Context ctx) {
        super(context);
        this.mContext=ctx;
    }

    /**
     * The order matters: mInflater must be set before initChildView inflates, the views must exist
     * before initListener attaches to them, and the data handler must exist before
     * beginGetDataSource issues the first query.
     */
    public FileListShowContentView(Context context, Handler parentHandler, int deviceType, String path, int dataSourceType) {
        super(context);

        this.mParentHandler = parentHandler;
        this.mDataSourceType = dataSourceType;
        this.mDeviceType = deviceType;

        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initDataSourceHandler(deviceType, dataSourceType);

        initChildView();

        initListener();

        beginGetDataSource(path);
    }

    /**
     * Passes this view as the delegate, so every load and operation result comes back through the
     * callbacks below.
     */
    private void initDataSourceHandler(int deviceType, int dataSourceType) {

        LogWD.writeMsg(this, 2, "deviceType\uff1a " + deviceType + "    dataSourceType: " + dataSourceType);

        fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, deviceType, dataSourceType);
    }

    private void initChildView() {

        // Inflated with no parent and then added as the single child of this layout.
        mShowListView = (RelativeLayout) mInflater.inflate(R.layout.show_contentview, null);

        addView(mShowListView);

        mSmartRefreshLayout = (SmartRefreshLayout) mShowListView.findViewById(R.id.file_manager_refresh_layout);

        mListView = (ListView) mShowListView.findViewById(R.id.file_manager_file_list);

        mTimeGridview = (StickyGridHeadersGridView) mShowListView.findViewById(R.id.file_manager_pic_timeline);

        mClassicsFooter = (ClassicsFooter) mShowListView.findViewById(R.id.file_manager_footer);

        mClassicsHeader = (ClassicsHeader) mShowListView.findViewById(R.id.file_manager_header);

        mEmptyView = (RelativeLayout) mShowListView.findViewById(R.id.file_manager_file_empty_view);

        mEmptyTextView = (TextView) mShowListView.findViewById(R.id.file_manager_file_empty_text);

        mEmptyTextView.setText(Strings.getString(R.string.File_Label_FileList_Empty, mContext));

        // These labels are static fields of the refresh library classes, so assigning them changes
        // the text for every header and footer that reads them, not just this view's.
        ClassicsFooter.REFRESH_FOOTER_LOADING = Strings.getString(R.string.App_CenterProgress_Loading, mContext);
        ClassicsFooter.REFRESH_FOOTER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = Strings.getString(R.string.MJRefresh_AutoFooterNoMoreDataText, mContext);

        ClassicsHeader.REFRESH_HEADER_PULLDOWN = Strings.getString(R.string.MJRefresh_HeaderIdleText, mContext);
        ClassicsHeader.REFRESH_HEADER_RELEASE = Strings.getString(R.string.MJRefresh_HeaderPullingText, mContext);
        ClassicsHeader.REFRESH_HEADER_FAILED = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = Strings.getString(R.string.ALbum_Refashing, mContext);

        // Hides the last-updated time line under the pull-down header.
        mClassicsHeader.setEnableLastTime(false);

        // Four grid columns on a phone layout, eleven otherwise.
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            mTimeGridview.setNumColumns(4);
        } else {
            mTimeGridview.setNumColumns(11);
        }
    }

    private void initListener() {
        // The grid gets click and long-click listeners but no scroll listener, so only list
        // scrolling pauses and restarts thumbnail generation.
        mListView.setOnItemClickListener(this);
        mTimeGridview.setOnItemClickListener(this);

        mSmartRefreshLayout.setOnLoadmoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);

        mTimeGridview.setOnItemLongClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Only calls the superclass; no behaviour is added.
        super.setOnClickListener(l);
    }

    private void beginGetDataSource(String path) {
        fileDataAcceptAndOperation.setmCurrentPath(path);
        fileDataAcceptAndOperation.setDataSourceType(mDataSourceType);

        // The progress dialog opened here is closed by reflashContentListView or
        // reflashContentPhotoGridView once the first result arrives.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

        SpUtils spUtils = new SpUtils(mContext);

        // Saved sort mode, defaulting to 201, copied into the global
        // DataContants.CURRENT_SORT_TYPE so that changeSortMode re-queries with the same mode.
        int sortMode = spUtils.getInt(Constant.SAVW_SORT_MODE, 201);


        DataContants.CURRENT_SORT_TYPE = sortMode;

        LogWD.writeMsg(this, 2, "获取之前的排序方式 sortMode：" + sortMode);

        // Because && binds tighter than ||, this reads (type 5 with an empty path) or type 6 or
        // type 7; type 5 with "" gets the root list, while type 5 with a folder path falls through
        // to the normal folder query.
        if (mDataSourceType == 5 && TextUtils.isEmpty(path) || mDataSourceType == 6 || mDataSourceType == 7) {
            this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(false);

        } else if (mDataSourceType == 8) {
            // Type 8 always queries with sort 201, ignoring the saved mode.
            this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath2All(path, 201, false);
        } else {
            this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(path, sortMode, false);
        }
    }

    /**
     * Does no view work directly: it refreshes the shared list reference and posts to mHandler,
     * which rebuilds the matching adapter on that handler's thread.
     */
    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
        // Code 10 is HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE written as a literal.
        this.mParentHandler.sendEmptyMessage(10);

        this.mFileList = this.fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();

        if (mDataSourceType == 3) {
            // The time groups must be recomputed from the new list before they are read, otherwise
            // the grid headers would describe the previous load.
            this.fileDataAcceptAndOperation.getmFileNodeArrayManager().selectHeadIdDay();
            mTimeTagArrays = this.fileDataAcceptAndOperation.getmFileNodeArrayManager().getTimeTagArrays();

            mHandler.sendEmptyMessage(GET_PHOTO_DATA_FINISH);
        } else {
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        }

        boolean isRootDir = this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir();

        // Tells the parent whether this is the root directory, boxed in obj, under code 11 (the
        // create-button status code).
        Message message = Message.obtain();
        message.obj = isRootDir;
        message.what = HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS;
        this.mParentHandler.sendMessage(message);

        if (mSmartRefreshLayout != null) {
            // Both are finished because a load can have been started by either gesture or by the
            // first query.
            mSmartRefreshLayout.finishLoadmore();
            mSmartRefreshLayout.finishRefresh();
            if (this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().isLoadMoreAble()) {
                // Re-enables load-more when another page exists, undoing the "all loaded" state
                // that onLoadmore sets when the data source reports no more pages.
                mSmartRefreshLayout.setLoadmoreFinished(false);
            }
        }
        // Restarts thumbnails from mCurShowposition so that newly loaded nodes get images.
        startThumbGenerate();
    }


    @Override
    public void acceptFileListDataError(int errcode) {

    }

    @Override
    public void operationSuccful(int operationType) {
        // Types 0 and 2 both rebuild the list from the node manager; a delete also shows its toast
        // here. The per-type toast is shown again later on the UI handler.
        if (operationType == 2 || operationType == 0) {
            if (operationType == 2) {
                UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Delete_Successfully, mContext));
            }

            this.mFileList = this.fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();

            //刷新列表只需刷新数据
            if (mFileListAdapter != null) {
                mFileListAdapter.setmFileList(mFileList);
            }

            //刷新时间排序表
            if (mPhotoTimeLineAdapter != null && mDataSourceType == 3) {

                // Recomputes the groups so the grid headers match the list after a create or
                // delete.
                this.fileDataAcceptAndOperation.getmFileNodeArrayManager().selectHeadIdDay();
                mTimeTagArrays = this.fileDataAcceptAndOperation.getmFileNodeArrayManager().getTimeTagArrays();

                mPhotoTimeLineAdapter.setSortFileList(mFileList);
                mPhotoTimeLineAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);

                LogWD.writeMsg(this, 2, "刷新数据 ");
            }
        }

        // The type travels in obj to operationActionSuccfulHandler, which shows the toast, closes
        // the dialog and notifies both adapters.
        Message message = Message.obtain();
        message.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        message.obj = operationType;
        mHandler.sendMessage(message);
    }

    @Override
    public void operationError(int operationType, int errorcode) {
        // The type is boxed in obj and the error code goes in arg1; the failure handler chooses
        // its toast from the type alone.
        Message message = Message.obtain();
        message.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        message.obj = operationType;
        message.arg1 = errorcode;
        mHandler.sendMessage(message);
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //上拉加载

        if (mDataSourceType == 8) {

            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishLoadmore();
            }

        } else {

            // When another page exists the next page is queried, and acceptFileListDataSuccful
            // later stops the footer.
            if (fileDataAcceptAndOperation != null && fileDataAcceptAndOperation.getmFileListDataSourceHandler().isLoadMoreAble()) {

                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

                this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptNextPageFileList();

            } else {

                if (mSmartRefreshLayout != null) {

                    assert fileDataAcceptAndOperation != null;
                    if (!fileDataAcceptAndOperation.getmFileListDataSourceHandler().isLoadMoreAble()) {
                        // Marks the footer as all loaded so further pulls show the no-more-data
                        // text until a later load re-enables it.
                        mSmartRefreshLayout.setLoadmoreFinished(true);
                    }

                    mSmartRefreshLayout.finishLoadmore();
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //下拉刷新
        if (mDataSourceType == 8) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishRefresh();
            }
        } else {

            // While either adapter is in edit mode, the pull is closed without a query and the
            // current nodes stay in place.
            if ((mFileListAdapter != null && mFileListAdapter.ismIsEditMode()) || (mPhotoTimeLineAdapter != null && mPhotoTimeLineAdapter.isEditMode())) {

                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }

            } else {
                // A type 5 root listing is not reloaded by pulling; every other source clears the
                // node manager's list and re-queries, and the success callback ends the refresh.
                if (fileDataAcceptAndOperation != null && (!(mDataSourceType == 5 && this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir()))) {

                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

                    this.fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList().clear();

                    this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryReflashFileList();
                } else {
                    if (mSmartRefreshLayout != null) {
                        mSmartRefreshLayout.finishRefresh();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogWD.writeMsg(this, 1024, "onItemClick");

        // Edit mode is read from the hosting activity, chosen by its class; a host not in this
        // chain leaves it false, so taps then open items instead of selecting them.
        boolean ismIsEditMode=false;

        if (mContext instanceof HomepageActivity){
            ismIsEditMode = ((HomepageActivity)mContext).ismIsEditMode();
        } else if (mContext instanceof BrowseBackupDataActivity){
            ismIsEditMode=((BrowseBackupDataActivity)mContext).ismIsEditMode();
        }else if(mContext instanceof EasyFileManagerActivity){
            ismIsEditMode=((EasyFileManagerActivity)mContext).ismIsEditMode();
        } else if (mContext instanceof ComplexHomepageActivity){
            ismIsEditMode=((ComplexHomepageActivity)mContext).ismIsEditMode();
        }else if(mContext instanceof ZeibaoComplexHomepageActivity){
            ismIsEditMode=((ZeibaoComplexHomepageActivity)mContext).ismIsEditMode();
        } else if (mContext instanceof FileManageActivity) {
            ismIsEditMode = ((FileManageActivity)mContext).ismIsEditMode();
        }

        if (parent.getId() == R.id.file_manager_file_list) {
            // List positions index the adapter's own list, while grid positions index mFileList
            // directly.
            FileNode fileNode = mFileListAdapter.getmFileList().get(position);


            if (ismIsEditMode) {
                // In edit mode a tap only toggles selection, and the parent is asked to redraw its
                // bottom bar through code 9.
                fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
                mFileListAdapter.notifyDataSetChanged();

                mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);

            } else if (mDataSourceType == 6 || mDataSourceType == 7) {
                // Types 6 and 7 first ask the command handle whether the file still exists; the
                // answer returns as operation type 3, success opening this remembered node and
                // failure removing it.
                this.mOpenPosttion = position;
                this.mOpenFileNode = fileNode;

                this.fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryExistFile(fileNode);

            } else {
                itemHandler(position, fileNode);
            }

        } else if (parent.getId() == R.id.file_manager_pic_timeline) {
            FileNode fileNode = mFileList.get(position);

            if (ismIsEditMode) {
                fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());

                mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);

                mPhotoTimeLineAdapter.notifyDataSetChanged();
            } else {

                itemHandler(position, fileNode);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press does nothing for type 8 or at the root directory.
        if (mDataSourceType != 8) {
            boolean isRootDir = this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir();

            if (!isRootDir) {
                if (parent.getId() == R.id.file_manager_file_list) {
                    // The list enters edit mode through code 100 on mHandler, which also tells the
                    // parent and refreshes the bottom bar.
                    mHandler.sendEmptyMessage(100);
                } else if (parent.getId() == R.id.file_manager_pic_timeline) {
                    // The grid switches itself to edit mode directly after telling the parent with
                    // code 7.
                    mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE);
                    mPhotoTimeLineAdapter.setIsEditMode(true);
                    mPhotoTimeLineAdapter.notifyDataSetChanged();
                }
            }
        }
        return false;
    }

    /**
     * Files are opened with the whole list and their position so the opener can move between
     * neighbours; folders are sent to the parent as code 3 with the node in obj.
     */
    private void itemHandler(int position, FileNode fileNode) {

        Message message = Message.obtain();

        if (fileNode.isFile()) {

            FileNodeOpenInstance.getInstance().openFile(mContext, position, fileNode, mDataSourceType, mFileList);

            LogWD.writeMsg(this, 2, "点击节点处理");
        } else {
            message.what = HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE;
            message.obj = mFileList.get(position);
        }

        // For a file the message is still sent, empty, with what left at 0.
        mParentHandler.sendMessage(message);
    }

    @Override
    public void deleteFile() {
        if (fileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            this.fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryDeleteFile();
        }
    }

    @Override
    public void renameFile(FileNode fileNode, String newName) {
        if (fileDataAcceptAndOperation != null) {

            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            this.fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryRenameFileName(fileNode, newName);
        }
    }

    @Override
    public void creatFolder(String name) {
        if (fileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

            this.fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryCreatFolder(name);
        }
    }

    @Override
    public void copyFile() {
        if (fileDataAcceptAndOperation != null) {
            // Copy is handed to the command handle with no progress dialog.
            this.fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryCopyFileList();
        }
    }

    @Override
    public void selectOrUnSelectAll(boolean isSelectAll) {
        if (fileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            this.fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().trySelectOrUnselectAll(isSelectAll);
        }
    }

    @Override
    public void changeSortMode() {

        LogWD.writeMsg(this, 2, "更改排序方式 重新获取数据 并清掉之前数据");
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        this.fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        String currentPath = this.fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().getmCurFolderPath();

        this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(currentPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * Handler 更新数据
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {

                //操作成功刷新列表
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    operationActionSuccfulHandler(msg);
                    break;

                //新建删除等失败
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break;

                case GET_EXPLOR_DATA_FINISH:
                    reflashContentListView();
                    break;

                case GET_PHOTO_DATA_FINISH:
                    reflashContentPhotoGridView();
                    break;

                //列表进入编辑模式
                case 100:
                    // Code 100 tells the parent first, then sets the list adapter's flag, then
                    // posts code 9 to itself, which is relayed to the parent for the bottom bar.
                    mParentHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE);
                    if (mFileListAdapter != null) {
                        mFileListAdapter.setmIsEditMode(true);
                    }
                    mHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
                    break;

                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS:
                    mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
                    break;

            }
        }
    };

    /**
     * Runs on mHandler after operationSuccful; the type chooses the toast and parent messages, and
     * both adapters are notified at the end whatever the type.
     */
    private void operationActionSuccfulHandler(Message msg) {

        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

        int operationType = (int) msg.obj;

        if (operationType == 0) {

            // A new folder means the list is no longer empty, so the empty view is hidden here
            // instead of waiting for a reload.
            if (mEmptyView.getVisibility() == VISIBLE) {
                mEmptyView.setVisibility(GONE);
            }

            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Create_Folder_Successfully, mContext));

            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);

        } else if (operationType == 1) {
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Rename_Success, mContext));

            // Renamed nodes may need new thumbnails, so generation restarts from the first visible
            // row.
            startThumbGenerate();

        } else if (operationType == 2) {
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Delete_Successfully, mContext));

            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
            // A delete asks the parent to recompute both the size figures and the bottom bar,
            // since selected nodes are gone.
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE);
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);

        } else if (operationType == -1) {

            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
        } else if (operationType == 3) {

            // Type 3 is the existence check succeeding: the node and position saved in onItemClick
            // are opened now.
            this.itemHandler(this.mOpenPosttion, this.mOpenFileNode);
        }

        if (mFileListAdapter != null) {
            mFileListAdapter.notifyDataSetChanged();
        }

        if (mPhotoTimeLineAdapter != null) {
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    private void operationActionErrorHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

        // Only the type chooses the toast; arg1 is read but no branch here depends on it.
        int operationType = (int) msg.obj;
        int errorcode = msg.arg1;

        if (operationType == 0) {

            UtilTools.showToast(mContext, Strings.getString(R.string.KHTransfer_Error_CreateFolder, mContext));

        } else if (operationType == 1) {

            UtilTools.showToast(mContext, Strings.getString(R.string.KHTransfer_Error_Rename, mContext));

        } else if (operationType == 2) {

            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Delete_Fail, mContext));

        } else if (operationType == 3) {
            // Type 3 failing means the file tapped from a type 6 or 7 list no longer exists on the
            // device.
            fileNotExistHandler();
        }
    }

    private void fileNotExistHandler() {
        UtilTools.showToast(mContext, Strings.getString(R.string.File_Not_Exist, mContext));

        // The serial number is read from the device API when CURRENT_DEVICE_TYPE is 2, otherwise
        // from the stored FunctionSwitch value, so the stored record is deleted for the right
        // device.
        String deviceSN = "";

        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }

        // Type 6 deletes the stored recent record and type 7 deletes the stored quick link, each
        // keyed by serial number and the node's device path.
        if (mDataSourceType == 6) {
            DataBaseManager.getInstance().deleteRecentFromDevsnAndPath(deviceSN, mOpenFileNode.getmFileDevPath());
        } else if (mDataSourceType == 7) {
            DataBaseManager.getInstance().deleteQuickLinkFromDevsnAndPath(deviceSN, mOpenFileNode.getmFileDevPath());
        }

        // Drops the stale node from the list so it disappears at once without a reload.
        mFileList.remove(mOpenFileNode);

        reflashExporAdapter();
    }

    public void reflashExporAdapter() {

        if (mFileListAdapter != null) {
            // The list is handed to the adapter again before notifying, because mFileList may be a
            // different list object after a reload.
            mFileListAdapter.setmFileList(mFileList);
            mFileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the selection flag on every node and turns edit mode off in both adapters; it expects
     * a load to have finished so that mFileList is set.
     */
    public void backEditModeReflashData() {

        for (FileNode fileNode : mFileList) {
            fileNode.setmFileIsSelected(false);
        }

        if (mFileListAdapter != null) {
            mFileListAdapter.setmIsEditMode(false);
            mFileListAdapter.notifyDataSetChanged();
        }

        if (mPhotoTimeLineAdapter != null) {
            mPhotoTimeLineAdapter.setIsEditMode(false);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets only the adapter flags; unlike joinEditMode, it sends nothing to the parent.
     */
    public void joinEditModeReflashData() {

        if (mFileListAdapter != null) {
            mFileListAdapter.setmIsEditMode(true);
            mFileListAdapter.notifyDataSetChanged();
        }

        if (mPhotoTimeLineAdapter != null) {
            mPhotoTimeLineAdapter.setIsEditMode(true);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    private void reflashContentListView() {

        // The list and the grid share one container, so showing one hides the other.
        mListView.setVisibility(VISIBLE);
        mTimeGridview.setVisibility(GONE);

        if (this.mFileList.size() == 0) {
            mEmptyView.setVisibility(VISIBLE);
        } else {
            mEmptyView.setVisibility(GONE);
        }

        if (mFileListAdapter == null) {
            // Built once, on the first explorer load, with mHandler so that the adapter can post
            // codes such as 100 back here; later loads only swap its list.
            mFileListAdapter = new ExplorFileListAdapter(mContext, mFileList, mHandler);
            boolean isRootDir = this.fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir();

            // The root flag is passed on only for type 5; for every other source the adapter is
            // told it is not at root.
            isRootDir = mDataSourceType == 5 ? isRootDir : false;

            mFileListAdapter.setmIsRootDir(isRootDir);

            if (mDataSourceType == 8) {
                mFileListAdapter.setHideCircle(true);
            }

            mListView.setAdapter(mFileListAdapter);
        } else {
            reflashExporAdapter();
        }

        // Closes the dialog opened by the query and asks the parent, through code 8, to recompute
        // sizes.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

        //计算大小
        mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
    }

    private void reflashContentPhotoGridView() {

        mListView.setVisibility(GONE);
        mTimeGridview.setVisibility(VISIBLE);

        if (this.mFileList.size() == 0) {
            mEmptyView.setVisibility(VISIBLE);
        } else {
            mEmptyView.setVisibility(GONE);
        }

        // The first photo load builds the adapter with the list, the groups and the grid; later
        // loads replace both lists and notify.
        if (mPhotoTimeLineAdapter == null) {
            mPhotoTimeLineAdapter = new PhotoTimeLineAdapter(mContext, mFileList, mTimeGridview, mHandler, mTimeTagArrays,false);
            mTimeGridview.setAdapter(mPhotoTimeLineAdapter);
        } else {
            mPhotoTimeLineAdapter.setSortFileList(mFileList);
            mPhotoTimeLineAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }

        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

        //计算大小
        mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
    }

    /**
     * 从当前显示位置开始生成缩略图
     */
    public void startThumbGenerate() {
        // Starts from mCurShowposition, the first visible row recorded by onScroll, and passes
        // this view as the delegate that receives reflashThumb for each finished image.
        ThumbImageGenerateInstance.getInstance().beginOrAlterFileArrayThumbImageAction(mFileList, mCurShowposition, this);
    }

    public void endThumbGenerate() {
        ThumbImageGenerateInstance.getInstance().endFileArrayThumbImageAction();
    }

    /**
     * May be called off the UI thread, so the update is moved onto it; this requires mContext to
     * be an Activity, or the cast throws.
     */
    @Override
    public void reflashThumb(final int thumbIndex) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reflashThumb2Show(thumbIndex);
            }
        });
    }

    /**
     * Only list rows are refreshed here; a grid adapter gets no per-item thumbnail update, and any
     * exception is printed and dropped.
     */
    private void reflashThumb2Show(int thumbIndex) {
        try {
            if (mFileListAdapter != null) {
                View child = getViewByPosition(thumbIndex, mListView);
                mFileListAdapter.reflashItem2Thumb(thumbIndex, child);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * A visible position maps to an existing child; for example, with first visible 10 and 6
     * children, the last is 15, so position 12 returns child 2, while position 20 returns a new
     * view built by the adapter with no convert view, which is not attached to the list.
     */
    public View getViewByPosition(int pos, ListView listView) {
        LogWD.writeMsg(this, 512, "getViewByPosition()");

        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Same mapping as the ListView version, applied to a GridView.
     */
    public View getViewByPosition(int pos, GridView gridView) {
        LogWD.writeMsg(this, 512, "getViewByPosition()");

        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return gridView.getAdapter().getView(pos, null, gridView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return gridView.getChildAt(childIndex);
        }
    }

    /**
     * First visible index reported by onScroll, used as the starting point for thumbnail
     * generation.
     */
    private int mCurShowposition = 0;
    private boolean mIsLoad = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Dragging stops generation and going idle restarts it; the fling state changes nothing.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            endThumbGenerate();
        } else if (scrollState == SCROLL_STATE_IDLE) {
            startThumbGenerate();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        mCurShowposition = firstVisibleItem;

    }


    public void joinEditMode() {
        // Non-photo sources go through code 100 so that the parent and bottom bar are updated;
        // type 3 switches the grid directly and needs the photo adapter to exist, that is, a photo
        // load must have finished.
        if (mDataSourceType != 3) {
            mHandler.sendEmptyMessage(100);
        } else {
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE);

            mPhotoTimeLineAdapter.setIsEditMode(true);

            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    public void changeLanguage() {
        // Reassigns the same labels as initChildView in the newly chosen language; the two lists
        // must be kept in step.
        mEmptyTextView.setText(Strings.getString(R.string.File_Label_FileList_Empty, mContext));
        ClassicsFooter.REFRESH_FOOTER_LOADING = Strings.getString(R.string.App_CenterProgress_Loading, mContext);
        ClassicsFooter.REFRESH_FOOTER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = Strings.getString(R.string.MJRefresh_AutoFooterNoMoreDataText, mContext);

        ClassicsHeader.REFRESH_HEADER_PULLDOWN = Strings.getString(R.string.MJRefresh_HeaderIdleText, mContext);
        ClassicsHeader.REFRESH_HEADER_RELEASE = Strings.getString(R.string.MJRefresh_HeaderPullingText, mContext);
        ClassicsHeader.REFRESH_HEADER_FAILED = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = Strings.getString(R.string.ALbum_Refashing, mContext);

    }

    public FileDataAcceptAndOperation getFileDataAcceptAndOperation() {
        return fileDataAcceptAndOperation;
    }

    public List<FileNode> getmFileList() {
        return mFileList;
    }

    public int getmDataSourceType() {
        return mDataSourceType;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * True when either adapter is in edit mode, the same test onRefresh uses to refuse a reload.
     */
    public boolean isEditMode(){
        return (mFileListAdapter != null && mFileListAdapter.ismIsEditMode()) || (mPhotoTimeLineAdapter != null && mPhotoTimeLineAdapter.isEditMode());
    }
}
