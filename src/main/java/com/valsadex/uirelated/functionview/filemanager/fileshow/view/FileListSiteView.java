/*
 * Hosts a stack of FileListShowContentView directory listings for one device path, plus a bottom
 * action bar for edit mode. Opening a folder pushes a new listing and going back pops it. Only the
 * top listing is attached to mContentRl, and it is the one the bottom-bar actions use. The
 * listings and dialogs post integer-coded messages to mHandler, which routes them to navigation,
 * sorting, edit mode, deletion or post-download sharing. Edit-mode and title changes are forwarded
 * to mParentHandler, so the owning screen must supply a handler that understands codes 8, 10 and
 * REFLASH_EDIT_MODE.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceDownloadDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class  FileListSiteView extends RelativeLayout implements View.OnClickListener, DownLoadFileDialog.IDownloadResultDelefate {

    /**
     * Message code sent to mParentHandler by isJoinEditMode, with a Boolean obj holding the new
     * edit state.
     */
    public static final int REFLASH_EDIT_MODE = 140;
    protected RelativeLayout mContentRl;
    private Context mContext;
    private FileListShowContentView mCurrentShowContentView;
    /**
     * Navigation stack of visited listings, with the root at index 0 and the shown listing last;
     * initData seeds it with one entry.
     */
    private List<FileListShowContentView> mShowContentViewList = new ArrayList<FileListShowContentView>();
    /**
     * Holds the most recent download dialog so the download callbacks can dismiss it before
     * sharing or showing the failure toast.
     */
    private DownLoadFileDialog mDownLoadFileDialog;
    protected Handler mParentHandler;
    private boolean mIsEditMode = false;
    /**
     * Toggled by showViewSelectAll, so consecutive calls alternate between selecting and clearing
     * all.
     */
    private boolean mIsSelectAll = false;
    private int mDeviceType;
    private String mAcceptPath;
    private int mDataType;

    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDownload;
    private LinearLayout mBottomBarShare;
    private LinearLayout mBottomBarDelete;
    private LinearLayout mBottomBarMore;
    private TextView mBottomBarDownloadText;
    private TextView mBottomBarShareText;
    private TextView mBottomBarDeleteText;
    private TextView mBottomBarMoreText;


    /**
     * A Handler built with no Looper argument binds to the constructing thread's looper, so the
     * download callbacks reach the dialogs and UI through this queue on that thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Carries the clicked FileNode in obj; a new listing for its device path is pushed
                // and added to the stack.
                case 3:
                    //文件夹点击
                    itemPositionHandler(msg);
                    break;
                case 209:
                    changSortMode();
                    break;
                case 4: // 进入编辑模式
                    boolean isEdit = (boolean) msg.obj;
                    isJoinEditMode(isEdit);
                    break;
                case 7:
                    isJoinEditMode(true);
                    break;
                // Refreshes the bottom-bar state for the new selection, then asks the parent to
                // reset its title.
                case 9:
                    reflashBottomBar();
                    mParentHandler.sendEmptyMessage(10);
                    break;
                case 10:
                    //重设标题
                    mParentHandler.sendEmptyMessage(10);
                    break;
                case 2200:
                    if(mCurrentShowContentView!=null)
                    mCurrentShowContentView.deleteFile();
                    break;
                // 70 is posted by downloadFinish on success: obj is the single local path that
                // gets shared.
                case 70:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    String downloadPath = (String) msg.obj;
                    FileUtil.shareFile2LocalPath(downloadPath, mContext);

                    break;
                // 71 is posted by both download callbacks on failure; any path in obj is ignored
                // here.
                case 71:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    UtilTools.showResultToast(mContext, false);
                    break;
                // 72 is posted by downloadMultiFinish on success: obj is the list of local paths,
                // shared together.
                case 72:
                    if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
                        mDownLoadFileDialog.dismiss();
                    }
                    List<String> downloadPathList = (List<String>) msg.obj;
                    FileUtil.shareMultipleFile2Path(downloadPathList, mContext);
                    break;
            }
        }
    };


    /**
     * initView must run first because initData adds the root listing into mContentRl and
     * initListener needs the bottom-bar views.
     */
    public FileListSiteView(Context context, Handler handler, int deviceType, String path, int dataType) {
        super(context);
        mContext = context;
        mParentHandler = handler;
        mDeviceType = deviceType;
        mAcceptPath = path;
        mDataType = dataType;
        initView();
        initData();
        initListener();
    }


    /**
     * Inflates the layout and binds the bottom bar. The download and more buttons start hidden,
     * and more never gets a click listener.
     */
    private void initView() {
        View contentView = View.inflate(mContext, R.layout.view_file_list, null);
        addView(contentView);
        mContentRl = (RelativeLayout) contentView.findViewById(R.id.file_list_showview);

        mBottomBar= (LinearLayout) contentView.findViewById(R.id.file_list_bottom_bar);
        mBottomBarDownload= (LinearLayout) contentView.findViewById(R.id.file_bottom_download);
        mBottomBarDownloadText= (TextView) contentView.findViewById(R.id.file_bottom_download_text);
        mBottomBarShare= (LinearLayout) contentView.findViewById(R.id.file_bottom_share);
        mBottomBarShareText= (TextView) contentView.findViewById(R.id.file_bottom_share_text);
        mBottomBarDelete = (LinearLayout) contentView.findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView) contentView.findViewById(R.id.file_bottom_delete_text);
        mBottomBarMore = (LinearLayout) contentView.findViewById(R.id.file_bottom_more);
        mBottomBarMoreText = (TextView) contentView.findViewById(R.id.file_bottom_more_text);

        mBottomBarMore.setVisibility(GONE);
        mBottomBarDownload.setVisibility(GONE);

        mBottomBarDownloadText.setText(Strings.getString(R.string.File_Bottombar_Label_Dowload,mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share,mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete,mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More,mContext));
    }



    /**
     * Creates the root listing for the accepted path and makes it both the shown view and the
     * bottom of the stack.
     */
    public void initData() {
        mCurrentShowContentView = new FileListShowContentView(mContext, mHandler, mDeviceType, mAcceptPath, mDataType);
        mContentRl.addView(mCurrentShowContentView);
        mShowContentViewList.add(mCurrentShowContentView);
    }

    private void initListener() {
        mBottomBarDownload.setOnClickListener(this);
        mBottomBarShare.setOnClickListener(this);
        mBottomBarDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_bottom_download:
                showTransferDownloadDialog();
                break;
            case R.id.file_bottom_share:
                // For device type 3, the selected nodes are shared directly. Other device types
                // first download through showDownloadFileDialog, and the share happens later in
                // handler cases 70 or 72.
                if (mDeviceType == 3) {
                    List<FileNode> allSelectedFileNode = mCurrentShowContentView
                            .getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
                    FileUtil.shareMultipleFile(allSelectedFileNode, mContext);
                } else {
                    showDownloadFileDialog();
                }
                break;
            case R.id.file_bottom_delete:
                // Opens only a confirmation dialog, which is given mHandler; the deletion itself
                // runs on handler code 2200.
                if (mCurrentShowContentView != null) showDeleteFileDialog();
                break;
        }
    }

    private void showTransferDownloadDialog() {
        List<FileNode> allSelectedFileNode = mCurrentShowContentView
                .getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        DeviceDownloadDialog deviceDownloadDialog = new DeviceDownloadDialog(mContext, allSelectedFileNode);
        deviceDownloadDialog.setCanceledOnTouchOutside(false);
        deviceDownloadDialog.show();
    }

    private void showDeleteFileDialog() {
        GeneralDialog deleteFileDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler,
                R.string.File_Operate_Delete_Remind);
        deleteFileDialog.setCanceledOnTouchOutside(false);
        deleteFileDialog.show();
    }


    /**
     * Picks the single-node dialog when exactly one node is selected, so its result arrives via
     * downloadFinish. With zero or two or more nodes, the list dialog is used and its result
     * arrives via downloadMultiFinish.
     */
    private void showDownloadFileDialog() {
        List<FileNode> allSelectedFileNode = mCurrentShowContentView
                .getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        if (allSelectedFileNode.size() == 1) {
            FileNode fileNode = allSelectedFileNode.get(0);
            mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, fileNode, this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        } else {
            mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, allSelectedFileNode, this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        }
    }

    @Override
    public void downloadFinish(boolean isSuccessful, String downloadPath, int errcode) {
        LogWD.writeMsg(this, 1024,
                "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode + "  downloadPath: " + downloadPath);
        Message msg = Message.obtain();
        msg.what = isSuccessful ? 70 : 71;
        msg.obj = downloadPath;
        // 下载完成后分享文件
        mHandler.sendMessage(msg);
    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPathList, int errcode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode);
        Message msg = Message.obtain();
        msg.what = isSuccessful ? 72 : 71;
        msg.obj = downloadPathList;
        // 下载完成后分享文件
        mHandler.sendMessage(msg);
    }

    /**
     * 显示排序对话框
     *
     */
    public void showSortFileDialog() {
        // The dialog receives mHandler so it can post back to it; handler code 209 then re-sorts
        // the shown listing.
        SortFileDialog sortFileDialog = new SortFileDialog(mContext, R.style.wdDialog, mHandler);
        sortFileDialog.show();
    }

    /**
     * 排序方式
     */
    private void changSortMode() {
        if(mCurrentShowContentView!=null)
        mCurrentShowContentView.changeSortMode();
    }

    /**
     * 全选或反选
     */
    public void showViewSelectAll() {
        // Flips mIsSelectAll only when a listing is shown, so with no listing the flag stays
        // unchanged.
        LogWD.writeMsg(this, 2, "全选或反选 ");
        if(mCurrentShowContentView!=null){
            mIsSelectAll = !mIsSelectAll;
            mCurrentShowContentView.selectOrUnSelectAll(mIsSelectAll);
        }
    }

    private void itemPositionHandler(Message msg) {
        FileNode fileNode = (FileNode) msg.obj;

        // The new listing reads the folder's device path but keeps this site's device and data
        // types.
        FileListShowContentView fileListShowContentView = new FileListShowContentView(mContext, mHandler,
                mDeviceType, fileNode.getmFileDevPath(), mDataType);
        pushShowContentView(fileListShowContentView, true);
    }

    /**
     * Stops thumbnail generation on the outgoing listing before detaching it. With isAdd2List
     * false, the view is swapped in without growing the stack, and the contains check keeps a view
     * from being stacked twice.
     */
    public void pushShowContentView(FileListShowContentView fileListShowContentView, boolean isAdd2List) {
        mCurrentShowContentView.endThumbGenerate();
        mContentRl.removeView(mCurrentShowContentView);
        mCurrentShowContentView = fileListShowContentView;
        mContentRl.addView(fileListShowContentView);
        if (isAdd2List && !mShowContentViewList.contains(fileListShowContentView)) {
            mShowContentViewList.add(mCurrentShowContentView);
        }
    }

    /**
     * Requires at least two entries: the top is removed and the new last entry becomes visible, so
     * with one entry getLastView would read index -1. isLastView reports that case. Thumbnail
     * generation restarts on the revealed listing, and the parent is notified with code 8.
     */
    public void popShowContentView() {
        // 移除顶部
        mShowContentViewList.remove(mShowContentViewList.size() - 1);
        // 更新现实的View
        mCurrentShowContentView.endThumbGenerate();
        mContentRl.removeView(mCurrentShowContentView);
        //   获取最上层
        mCurrentShowContentView = getLastView();
        mCurrentShowContentView.startThumbGenerate();
        mContentRl.addView(mCurrentShowContentView);
        mContentRl.requestFocus();
        mParentHandler.sendEmptyMessage(8);
    }

    /**
     * Returns the top of the stack without removing it; the stack must be non-empty.
     */
    public FileListShowContentView getLastView() {
        FileListShowContentView fileListShowContentView = mShowContentViewList.get(mShowContentViewList.size() - 1);
        return fileListShowContentView;
    }

    /**
     * 重置底部栏
     */
    private void reflashBottomBar() {

        // Does nothing when no listing or no data source is present, which leaves the buttons in
        // their previous state.
        if(mCurrentShowContentView != null && mCurrentShowContentView
                    .getFileDataAcceptAndOperation() != null){
            FileNodeArrayManager fileNodeArrayManager =mCurrentShowContentView
                .getFileDataAcceptAndOperation().getmFileNodeArrayManager();

            List<FileNode> allSelectedFileNode = fileNodeArrayManager.getAllSelectedFileNode();

            // With no selection, every action is disabled and unhighlighted.
            if (allSelectedFileNode.size() == 0) {
                //无选中
                mBottomBarDownload.setEnabled(false);
                mBottomBarDownload.setSelected(false);
                mBottomBarShare.setEnabled(false);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setEnabled(false);
                mBottomBarDelete.setSelected(false);
                mBottomBarMore.setEnabled(false);
                mBottomBarMore.setSelected(false);
            } else if (allSelectedFileNode.size() == 1) {
                //单选
                mBottomBarDownload.setEnabled(true);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);

                mBottomBarDownload.setSelected(true);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);

                FileNode fileNode = allSelectedFileNode.get(0);
                // Share is offered for a single selection only when the node is a file, so a lone
                // folder can be downloaded or deleted but not shared.
                if (fileNode.isFile()) {
                    //单选 为文件
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                } else {
                    //单选 为非文件
                    mBottomBarShare.setEnabled(false);
                    mBottomBarShare.setSelected(false);
                }
            } else {
                // 多选
                boolean isAllPic = true;
                // With two or more selected, share is re-enabled only if there are at most 9 items
                // and all of them carry type mark 1. For example, 3 nodes marked 1 enable share,
                // and 3 nodes where one is marked 2 do not. With 10 nodes marked 1, share stays
                // disabled without checking types.
                if (allSelectedFileNode.size() <= 9) {
                    //小于9张图片判断类型
                    for (FileNode fileNode : allSelectedFileNode) {
                        if (!(fileNode.getmFileTypeMarked() == 1)) {
                            //字段为非图片
                            isAllPic = false;
                            break;
                        }
                    }
                } else {
                    //大于9张不允许分享
                    isAllPic = false;
                }
                //多选下载
                mBottomBarDownload.setEnabled(true);
                // 多选分享
                mBottomBarShare.setEnabled(false);
                //多选删除
                mBottomBarDelete.setEnabled(true);
                //多选更多
                mBottomBarMore.setEnabled(true);
                //多选下载可用
                mBottomBarDownload.setSelected(true);
                //多选分享不可用
                mBottomBarShare.setSelected(false);
                //多选删除可用
                mBottomBarDelete.setSelected(true);
                //多选更多可用
                mBottomBarMore.setSelected(true);
                //多选条件中全为图片
                if (isAllPic) {
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                }
            }
        }
    }

    /**
     * 退出编辑模式
     *
     */
    public void backEditMode() {
        // Hides the bar and lets the listing leave edit mode, but unlike isJoinEditMode it sends
        // no REFLASH_EDIT_MODE to the parent.
        mIsEditMode = false;
        mBottomBar.setVisibility(GONE);
        mCurrentShowContentView.backEditModeReflashData();
    }

    /**
     * 进入编辑模式
     *
     */
    public void joinEditMode() {
        // Shows the bar and refreshes the listing into edit mode. The parent is not notified here;
        // the message-driven isJoinEditMode does that.
        mIsEditMode = true;
        mBottomBar.setVisibility(VISIBLE);
        if(mCurrentShowContentView!=null){
            mCurrentShowContentView.joinEditModeReflashData();
        }
    }

    /**
     * 判断进入编辑模式
     *
     * @param isEdit isEdit
     */
    private void isJoinEditMode(boolean isEdit) {
        // Driven by handler codes 4 (obj gives the state) and 7 (always true). The final bar
        // visibility follows isEdit, and the parent is then told the new state through
        // REFLASH_EDIT_MODE.
        mIsEditMode = isEdit;
        mBottomBar.setVisibility(VISIBLE);
        if (isEdit) {
            mBottomBar.setVisibility(VISIBLE);

        } else {
            mBottomBar.setVisibility(GONE);
        }
        Message msg = Message.obtain();
        msg.what = REFLASH_EDIT_MODE;
        msg.obj = isEdit;
        mParentHandler.sendMessage(msg);
    }

    /**
     * True when only the root listing remains, meaning popShowContentView must not be called.
     */
    public boolean isLastView() {
        int size = mShowContentViewList.size();
        return size == 1;
    }

    public FileListShowContentView getmCurrentShowContentView() {
        return mCurrentShowContentView;
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public boolean ismIsSelectAll() {
        return mIsSelectAll;
    }
}
