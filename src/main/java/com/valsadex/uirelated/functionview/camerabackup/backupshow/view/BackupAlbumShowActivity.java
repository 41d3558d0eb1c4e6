/*
 * Shows the contents of one album folder as a four-column grid grouped under sticky date headers,
 * and lets the user select items to download, share, delete, rename, copy or add to quick access.
 * The album node comes from the launching intent. onCreate builds the views, picks a
 * FileDataAcceptAndOperation for the current device type and queries the folder, and load-more
 * fetches further pages. Data and operation callbacks are turned into Messages and handled by
 * mHandler, which builds or refreshes the adapter, shows toasts and dispatches dialog choices by
 * message code. Edit mode, toggled by the top-right image or a long press, decides whether a tap
 * selects or opens an item.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.ISetOpenListFinishDelegate;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.CameraDataShowDetailAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ActionBarMoreDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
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
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能描述:相册备份展示实现
 *
 */

public class BackupAlbumShowActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IExplorerManagerDelegate, OnLoadmoreListener, AdapterView.OnItemLongClickListener, ISetOpenListFinishDelegate, DownLoadFileDialog.IDownloadResultDelefate {

    /**
     * Message code that mHandler treats as "a page of the list is loaded", posted from
     * acceptFileListDataSuccful.
     */
    private final int GET_EXPLOR_DATA_FINISH = 0;
    protected ImageView mBack;
    private TextView mTitle;
    private TextView mSelectAll;
    private ImageView mEditMode;
    /**
     * Album folder being shown, read from the "OPEN_ALBUM" intent extra; its device path is the
     * folder queried and its name is the title prefix.
     */
    private FileNode mFileNode;
    /**
     * Created lazily by mHandler on the first loaded page; until then it is null, which is why
     * finish, the edit toggle and long press check it first.
     */
    private CameraDataShowDetailAdapter mCameraDataShowDetailAdapter;
    private StickyGridHeadersGridView mTimeGridview;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Taken from the FileNodeArrayManager after each load and indexed directly by grid position in
     * the click handlers, so the adapter must show nodes in this same order.
     */
    private List<FileNode> mFileList;
    /**
     * Date-tag groups from the array manager that the adapter uses to build the sticky headers;
     * replaced together with mFileList on every load.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays;
    /**
     * Data source and command handler for the album, created in initDataSourcehandler before the
     * first query; most actions go through it to reach the list, the selection and the file
     * commands.
     */
    private FileDataAcceptAndOperation mFileDataAcceptAndOperation = null;

    private LinearLayout mBottomBar;
    private ClassicsFooter mClassicsFooter;
    private LinearLayout mBottomBarDownload;
    private TextView mBottomBarDownloadText;
    private LinearLayout mBottomBarShare;
    private TextView mBottomBarShareText;
    private LinearLayout mBottomBarDelete;
    private TextView mBottomBarDeleteText;
    private LinearLayout mBottomBarMore;
    private TextView mBottomBarMoreText;
    /**
     * Kept as a field so the download result cases in mHandler can dismiss whichever download
     * dialog was shown last.
     */
    private DownLoadFileDialog mDownLoadFileDialog;

    //文件操作成功
    public static final int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 1;
    //文件操作失败
    public static final int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the progress dialog must be initialised before initData shows it,
        // views must exist before setViewData fills them, and listeners are attached last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_show);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading,this));
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }

    @Override
    public void finish() {
        // Any call to finish, including the top-left back image, first leaves edit mode; only a
        // call made outside edit mode really closes the activity.
        if (mCameraDataShowDetailAdapter != null && mCameraDataShowDetailAdapter.isEditMode()) {
            existEditMode();
        } else {
            super.finish();
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mSelectAll = (TextView) findViewById(R.id.app_topbar_left_text);
        mEditMode = (ImageView) findViewById(R.id.app_topbar_right_image);
        mTimeGridview = (StickyGridHeadersGridView) findViewById(R.id.album_show_time_line);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.album_show_refresh_layout);
        mClassicsFooter = (ClassicsFooter) findViewById(R.id.album_show_footer);

        //底部菜单栏
        mBottomBar = (LinearLayout) findViewById(R.id.file_list_bottom_bar);
        mBottomBarDownload = (LinearLayout) findViewById(R.id.file_bottom_download);
        mBottomBarDownloadText = (TextView) findViewById(R.id.file_bottom_download_text);
        mBottomBarShare = (LinearLayout) findViewById(R.id.file_bottom_share);
        mBottomBarShareText = (TextView) findViewById(R.id.file_bottom_share_text);
        mBottomBarDelete = (LinearLayout) findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView) findViewById(R.id.file_bottom_delete_text);
        mBottomBarMore = (LinearLayout) findViewById(R.id.file_bottom_more);
        mBottomBarMoreText = (TextView) findViewById(R.id.file_bottom_more_text);

        // In easy mode the download button is hidden, but share, delete and more remain.
        if (FunctionSwitch.APP_EASY_MODE) {
            mBottomBarDownload.setVisibility(View.GONE);
        } else {
            mBottomBarDownload.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Assumes the intent carries extras holding a serialisable FileNode under "OPEN_ALBUM";
        // without them this line throws.
        mFileNode = (FileNode) getIntent().getExtras().getSerializable("OPEN_ALBUM");
        setViewData();
        initDataSourcehandler();
        acceptAlbumDetailList();
    }

    private void setViewData() {
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);
        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
        mTitle.setText(mFileNode.getmFileName());
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
        // Fixed four-column grid for the album thumbnails.
        mTimeGridview.setNumColumns(4);
        // Pull-to-refresh is off; only load-more at the bottom is used, which feeds onLoadmore.
        mSmartRefreshLayout.setEnableRefresh(false);
        // These footer labels are static fields on ClassicsFooter, so setting them here changes
        // the text for every footer in the app, not just this one.
        ClassicsFooter.REFRESH_FOOTER_LOADING = Strings.getString(R.string.App_CenterProgress_Loading, this);
        ClassicsFooter.REFRESH_FOOTER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, this);

        mBottomBarDownloadText.setText(Strings.getString(R.string.File_Bottombar_Label_Dowload, this));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, this));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, this));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, this));
    }

    /**
     * Device type 2 builds the data source with a second argument of 2 and logs "Storage"; any
     * other type uses 1 and logs "WIFI". The third argument is 5 in both cases.
     */
    private void initDataSourcehandler() {
        int currentDeviceType = FunctionSwitch.CURRENT_DEVICE_TYPE;
        if (currentDeviceType == 2) {
            LogWD.writeMsg(this, 2, "Storage");
            mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 2, 5);
        } else {
            LogWD.writeMsg(this, 2, "WIFI");
            mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 1, 5);
        }
    }

    //获取相册下文件列表
    private void acceptAlbumDetailList() {
        // The current path is set before querying so later commands and the rename dialog, which
        // reads getmCurrentPath, work on this album folder.
        mFileDataAcceptAndOperation.setmCurrentPath(mFileNode.getmFileDevPath());
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // The result arrives through acceptFileListDataSuccful, which posts GET_EXPLOR_DATA_FINISH
        // to hide the progress dialog shown just above.
        mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(mFileNode.getmFileDevPath(), 201, false);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mTimeGridview.setOnItemClickListener(this);
        mSelectAll.setOnClickListener(this);
        mEditMode.setOnClickListener(this);
        mSmartRefreshLayout.setOnLoadmoreListener(this);
        mTimeGridview.setOnItemLongClickListener(this);

        mBottomBarDownload.setOnClickListener(this);
        mBottomBarShare.setOnClickListener(this);
        mBottomBarDelete.setOnClickListener(this);
        mBottomBarMore.setOnClickListener(this);
    }

    /**
     * Leaves edit mode. It clears the selected flag on every loaded node and resets the select-all
     * label so the next tap on it selects all again. It reads mFileList and the adapter, so it
     * relies on at least one page having loaded.
     */
    private void existEditMode() {
        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
        mSelectAll.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, this));
        for (FileNode mFile : mFileList) {
            mFile.setmFileIsSelected(false);
        }
        mCameraDataShowDetailAdapter.setIsEditMode(false);
        mBottomBar.setVisibility(View.GONE);
        mCameraDataShowDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Enters edit mode. It hides the back image and shows the select-all label in its place, then
     * recomputes the bottom bar so its buttons match the current selection.
     */
    private void joinEditMode() {
        mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
        mSelectAll.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mCameraDataShowDetailAdapter.setIsEditMode(true);
        mBottomBar.setVisibility(View.VISIBLE);
        mCameraDataShowDetailAdapter.notifyDataSetChanged();
        reflashBottomBar();
    }

    @Override
    public void onClick(View view) {
        boolean selectAll;
        switch (view.getId()) {
            case R.id.file_bottom_download:
                downloadBegin();
                break;
            case R.id.file_bottom_share:
                // Share downloads the selected files through DownLoadFileDialog first; the
                // download callbacks then hand the local paths to the system share in mHandler.
                showDownloadFileDialog();
                break;
            case R.id.file_bottom_delete:
                showDeleteFileDialog();
                break;
            case R.id.file_bottom_more:
                showActionBarMoreDialog();
                break;
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.app_topbar_left_text:
                // The direction comes from the label itself. If it reads "select all", selectAll
                // is true and the label flips to "unselect all" before the command is sent; if
                // not, the reverse happens.
                selectAll = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All, this));
                if (selectAll) {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, this));
                } else {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, this));
                }
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().trySelectOrUnselectAll(selectAll);
                break;
            case R.id.app_topbar_right_image:
                if (mCameraDataShowDetailAdapter != null) {
                    if (mCameraDataShowDetailAdapter.isEditMode()) {
                        existEditMode();
                    } else {
                        joinEditMode();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the selected nodes into the app's transfer download folder through
     * DeviceCopyAndCutDialog; onActivityResult uses the same dialog for a user-chosen path.
     */
    private void downloadBegin() {
        String localPath = AppPathInfo.getTransferDownloadPath();
        List<FileNode> fileNodes = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        DeviceCopyAndCutDialog mCopyToLocal = new DeviceCopyAndCutDialog(this, R.style.wdDialog, false, localPath, fileNodes, true);
        mCopyToLocal.setCanceledOnTouchOutside(false);
        mCopyToLocal.show();
    }

    private void showDownloadFileDialog() {
        if (mFileDataAcceptAndOperation != null) {
            List<FileNode> lis = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
            // One selected node uses the single-file dialog and its result comes back through
            // downloadFinish; any other count uses the list form and downloadMultiFinish. The
            // bottom bar only enables share for one file or for two to nine type-1 nodes.
            if (lis.size() == 1) {
                FileNode fileNode = lis.get(0);
                mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, fileNode, this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            } else {
                mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, lis, this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }

        }
    }

    @Override
    public void downloadFinish(boolean isSuccessful, String downloadPath, int errcode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode + "  downloadPath: " + downloadPath);
        Message msg = Message.obtain();
        // Success posts 70 with the single path, and failure posts 71; mHandler dismisses the
        // dialog in both cases.
        msg.what = isSuccessful ? 70 : 71;
        msg.obj = downloadPath;
        mHandler.sendMessage(msg);
    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPathList, int errcode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode);
        Message msg = Message.obtain();
        // Multi-file success posts 72 with the list of paths; failure shares code 71 with the
        // single-file case.
        msg.what = isSuccessful ? 72 : 71;
        msg.obj = downloadPathList;
        mHandler.sendMessage(msg);
    }

    private void showActionBarMoreDialog() {
        ActionBarMoreDialog mActionBarMoreDialog = new ActionBarMoreDialog(this, R.style.wdDialog, mHandler, false);
        List<FileNode> fileNodes = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        // Rename is offered only when exactly one node is selected; the dialog receives mHandler,
        // whose codes 205 to 208 run quick access, copy, cut and rename.
        mActionBarMoreDialog.setmRenameEnable(fileNodes.size() == 1);
        mActionBarMoreDialog.setCanceledOnTouchOutside(false);
        mActionBarMoreDialog.show();
    }

    private void showDeleteFileDialog() {
        // The dialog receives mHandler; the handler's case 2200 is what runs deleteFile.
        GeneralDialog deleteFileDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);//是否删除该文件？
        deleteFileDialog.setCanceledOnTouchOutside(false);
        deleteFileDialog.show();
    }

    private void deleteFile() {
        if (mFileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            // The outcome comes back as operationSuccful or operationError with operation type 2,
            // which shows the delete toast and hides the progress dialog.
            mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryDeleteFile();
        }
    }

    private void renameFile(FileNode fileNode, String newName) {
        if (mFileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryRenameFileName(fileNode, newName);
        }
    }

    //添加至快速访问
    private void addQuickAccess() {
        // Database writes for each selected node run on a pool thread; only the final toast goes
        // back to the UI thread.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                final String deviceSN;
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                    deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                } else {
                    deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
                }

                // With nothing selected the loop is skipped and isSuccful stays true, so a success
                // toast is still shown.
                List<FileNode> lis = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
                boolean isSuccful = true;

                for (FileNode mfileNode : lis) {
                    boolean isSaveOK = DataBaseManager.getInstance().saveQuickLinkInfoBean(deviceSN, mfileNode);
                    // A failed save marks the whole result as failed but does not stop the loop,
                    // so the remaining nodes are still saved.
                    if (!isSaveOK) {
                        isSuccful = false;
                    }
                }
                final boolean finalIsSuccful = isSuccful;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilTools.showResultToast(BackupAlbumShowActivity.this, finalIsSuccful);
                    }
                });

            }
        });
    }

    //复制文件
    private void copyFile() {
        List<FileNode> lis = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if (lis.size() > 0) {
            // The chosen destination comes back through onActivityResult with result code 10 and
            // the "SELECT_PATH" extra.
            MainFrameHandleInstance.getInstance().showSelectPathActivity(this, false, false);
        }
    }

    //剪切文件
    private void cutFile() {

    }

    //重命名文件
    private void renameFile() {
        // Rename only proceeds with exactly one selected node. The dialog is set to operation type
        // 1, and the new name later returns to mHandler as code 202.
        List<FileNode> lis = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if (lis.size() == 1) {
            CreatAndRenameFileDialog mCreatAndRenameFileDialog = new CreatAndRenameFileDialog(this, R.style.wdDialog, mHandler, R.string.Explorer_Button_File_Operate_Rename, mFileDataAcceptAndOperation.getmCurrentPath());
            mCreatAndRenameFileDialog.setmOperationType(1);
            mCreatAndRenameFileDialog.setmFileNode(lis.get(0));
            mCreatAndRenameFileDialog.setCanceledOnTouchOutside(false);
            mCreatAndRenameFileDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is used directly as an index into mFileList; this depends on the adapter
        // listing nodes in that same order.
        FileNode fileNode = mFileList.get(position);
        if (mCameraDataShowDetailAdapter.isEditMode()) {
            // In edit mode a tap toggles the node's own selected flag, and the bottom bar is
            // recomputed from the new selection.
            fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
            mCameraDataShowDetailAdapter.notifyDataSetChanged();
            reflashBottomBar();
        } else {
            itemHandler(position, fileNode);
        }
    }

    private void itemHandler(int position, FileNode fileNode) {
        // Passes the whole list and the tapped position so the viewer can page through the album;
        // setOpenListFinish is called back with the file type to choose the viewer.
        FileNodeOpenInstance.getInstance().setOpenList2Explor(this, mFileList, fileNode.getmFileTypeMarked(), position, false, this);
        add2Recent(fileNode);
    }

    private void add2Recent(FileNode fileNode) {
        // The device serial comes from the storage API when the device type is 2, and from
        // FunctionSwitch otherwise, the same choice addQuickAccess makes.
        final String deviceSN;
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        // Unlike addQuickAccess, this database write runs on the calling thread, which here is the
        // item-click handler.
        DataBaseManager.getInstance().saveRecentInfoBean(deviceSN, fileNode);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A long press only acts outside edit mode: it toggles the pressed node and enters edit
        // mode, so the press both starts editing and selects that item.
        if (mCameraDataShowDetailAdapter != null && !mCameraDataShowDetailAdapter.isEditMode()) {
            FileNode fileNode = mFileList.get(position);
            fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
            joinEditMode();
        }
        // Returning true consumes the long press, so AdapterView does not also deliver onItemClick
        // for the same touch.
        return true;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // While the data source reports more pages, the next page for its current folder path is
        // queried and finishLoadmore is left to acceptFileListDataSuccful. Otherwise the footer is
        // stopped at once so it does not keep spinning.
        if (mFileDataAcceptAndOperation != null && mFileDataAcceptAndOperation.getmFileListDataSourceHandler().isLoadMoreAble()) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            String currentPath = mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().getmCurFolderPath();
            mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(currentPath, 201, false);
        } else {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
        FileNodeArrayManager fileNodeArrayManager = mFileDataAcceptAndOperation.getmFileNodeArrayManager();
        // selectHeadIdDay is called before reading the list and the time tags, so both are taken
        // after that step has run.
        fileNodeArrayManager.selectHeadIdDay();

        mFileList = fileNodeArrayManager.getmFileList();
        mTimeTagArrays = fileNodeArrayManager.getTimeTagArrays();
        // The UI update is posted to mHandler instead of done here, so adapter and title changes
        // run on the handler's thread.
        mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishLoadmore();
        }
    }

    @Override
    public void acceptFileListDataError(int errcode) {

    }

    @Override
    public void operationSuccful(int operationType) {
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        // The operation type travels boxed in obj and is unboxed with an int cast in the handler;
        // operationError also puts the error code in arg1.
        msg.obj = operationType;
        mHandler.sendMessage(msg);
    }

    @Override
    public void operationError(int operationType, int errorcode) {
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        msg.obj = operationType;
        msg.arg1 = errorcode;
        mHandler.sendMessage(msg);
    }

    //文件操作成功 Handler
    private void operationActionSuccfulHandler(Message msg) {
        // Operation type 1 is rename and 2 is delete, judging by the toasts shown. Type -1 only
        // posts code 30 to recompute the bottom bar. Type 4 starts a copy task into the transfer
        // download path. Every type ends by redrawing the grid.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationType = (int) msg.obj;
        if (operationType == 1) {
            UtilTools.showToast(this, Strings.getString(R.string.File_Operate_Rename_Success, this));
        } else if (operationType == 2) {
            UtilTools.showToast(this, Strings.getString(R.string.File_Operate_Delete_Successfully, this));
        } else if (operationType == -1) {
            //刷新
            mHandler.sendEmptyMessage(30);
        } else if (operationType == 4) {
            //复制到本地后开启WIFI复制传输
            CopyPasteInstance.getInstance().beginCopyTaskFileHandle(AppPathInfo.getTransferDownloadPath(), true);
            UtilTools.showToast(this, Strings.getString(R.string.Transfer_HasAdd_Transfer_List, this));
        }
        mCameraDataShowDetailAdapter.notifyDataSetChanged();
    }

    //文件操作失败 Handler
    private void operationActionErrorHandler(Message msg) {
        // Only operation types 1 and 2 show a failure toast; for any other type the progress
        // dialog is just hidden.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationType = (int) msg.obj;
        int errorcode = msg.arg1;
        if (operationType == 1) {
            //错误
            UtilTools.showToast(this, Strings.getString(R.string.KHTransfer_Error_Rename, this));
        } else if (operationType == 2) {
            UtilTools.showToast(this, Strings.getString(R.string.File_Operate_Delete_Fail, this));
        }
    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread that builds the activity,
     * the main thread. It overrides dispatchMessage, so every message goes straight to this
     * switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_EXPLOR_DATA_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // The first page creates the adapter with the list, grid, handler and date
                    // groups. Later pages swap the new list and groups into the existing adapter
                    // so the grid keeps its state.
                    if (mCameraDataShowDetailAdapter == null) {
                        mCameraDataShowDetailAdapter = new CameraDataShowDetailAdapter(BackupAlbumShowActivity.this, mFileList, mTimeGridview, mHandler, mTimeTagArrays, false);
                        mTimeGridview.setAdapter(mCameraDataShowDetailAdapter);
                    } else {
                        mCameraDataShowDetailAdapter.setSortFileList(mFileList);
                        mCameraDataShowDetailAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);
                        mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    }
                    // The count is the number of nodes loaded so far, not the folder total; for
                    // example an album named A with 24 nodes on its first page shows "A(24)", and
                    // this grows with each load-more.
                    mTitle.setText(mFileNode.getmFileName() + "(" + mFileList.size() + ")");
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    operationActionSuccfulHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break;
                case 30:
                    reflashBottomBar();
                    break;

                //ActionBarMore Dialog 点击
                case 205:
                    addQuickAccess();
                    break;
                case 206:
                    copyFile();
                    break;
                case 207:
                    cutFile();
                    break;
                case 208:
                    renameFile();
                    break;

                case 202:
                    //重命名文件回调
                    String newName = (String) msg.obj;
                    List<FileNode> nodeList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
                    if (nodeList.size() == 1) {
                        renameFile(nodeList.get(0), newName);
                    }
                    break;
                case 2200:
                    deleteFile();
                    break;
                case 70:
                    //下载成功
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    // Case 70 carries a single String path and shares that one local file.
                    String downloadPath = (String) msg.obj;
                    FileUtil.shareFile2LocalPath(downloadPath, BackupAlbumShowActivity.this);
                    break;
                case 71:
                    //下载失败
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    UtilTools.showResultToast(BackupAlbumShowActivity.this, false);
                    break;
                case 72:
                    //下载多选成功
                    if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
                        mDownLoadFileDialog.dismiss();
                    }
                    // Case 72 carries a List of String paths, and all of them are shared together.
                    List<String> list = ((List<String>) msg.obj);
                    FileUtil.shareMultipleFile2Path(list, BackupAlbumShowActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setOpenListFinish(int fileType) {
        // Always hides the progress dialog. Types 1 and 6 open photo preview, 3 opens the audio
        // player and 2 the video player; any other type opens nothing.
        LogWD.writeMsg(this, 2, "setOpenListFinish fileType: " + fileType);
        //设置openList结束
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        if (fileType == 1 || fileType == 6) {
            //如果是图片类型
            MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(this);
        } else if (fileType == 3) {
            //如果是音频
            MainFrameHandleInstance.getInstance().showAudioPlayActivity(this, true);
        } else if (fileType == 2) {
            //如果是视频
            MainFrameHandleInstance.getInstance().showVideoPlayerActivity(this);
        }
    }

    private void reflashBottomBar() {
        boolean isAllPic;
        if (mFileDataAcceptAndOperation != null) {
            FileNodeArrayManager fileNodeArrayManager = mFileDataAcceptAndOperation.getmFileNodeArrayManager();
            List<FileNode> fileNodes = fileNodeArrayManager.getAllSelectedFileNode();
            // With no selection every button is disabled. setSelected always matches setEnabled,
            // so the styling follows whether a button can be used.
            if (fileNodes.size() == 0) {
                //无选中
                mBottomBarDownload.setEnabled(false);
                mBottomBarDownload.setSelected(false);
                mBottomBarShare.setEnabled(false);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setEnabled(false);
                mBottomBarDelete.setSelected(false);
                mBottomBarMore.setEnabled(false);
                mBottomBarMore.setSelected(false);
            } else if (fileNodes.size() == 1) {
                //单选
                mBottomBarDownload.setEnabled(true);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);

                mBottomBarDownload.setSelected(true);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);

                FileNode fileNode = fileNodes.get(0);
                // With one node selected, download, delete and more are on, and share is on only
                // when that node is a file.
                if (fileNode.isFile()) {
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                } else {
                    mBottomBarShare.setEnabled(false);
                    mBottomBarShare.setSelected(false);
                }
            } else {
                // With several nodes selected, share needs two to nine nodes that all have type
                // mark 1; the loop stops at the first other type. For example, types 1, 1, 2 break
                // at the third node and leave share off, and ten type-1 nodes also leave it off
                // because of the size limit.
                if (fileNodes.size() <= 9) {
                    isAllPic = false;
                    for (FileNode fileNode : fileNodes) {
                        isAllPic = fileNode.getmFileTypeMarked() == 1;
                        if (!isAllPic) {
                            break;
                        }
                    }
                } else {
                    isAllPic = false;
                }
                //多选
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 is handled; it expects extras holding "SELECT_PATH", and the
        // selected nodes are then copied there through the same dialog downloadBegin uses, with
        // its last flag false.
        if (resultCode == 10) {
            //选择复制或者移动页面返回结果
            Bundle bundle = data.getExtras();
            String path = bundle.getString("SELECT_PATH");
            List<FileNode> fileNodes = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
            DeviceCopyAndCutDialog mCopyToLocal = new DeviceCopyAndCutDialog(this, R.style.wdDialog, false, path, fileNodes, false);
            mCopyToLocal.setCanceledOnTouchOutside(false);
            mCopyToLocal.show();
        }
    }
}
