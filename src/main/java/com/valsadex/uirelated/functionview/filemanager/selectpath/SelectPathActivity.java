/*
 * Lets the user browse a local or device folder tree and pick a destination folder for a transfer
 * task, returning it to the caller with result code 10 under the "SELECT_PATH" extra. onCreate
 * picks a FileDataAcceptAndOperation for local, storage-box or Wi-Fi mode and requests the root
 * listing. Each listing that arrives through acceptFileListDataSuccful is pushed onto
 * fileListArrays and shown by mHandler on the main thread. Back pops that stack and finishes the
 * screen when at most one listing is left. A drop-down under the title lists earlier upload or
 * download paths read from the database, and a device-offline broadcast closes the screen.
 */
package com.valsadex.uirelated.functionview.filemanager.selectpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.ExplorFileListAdapter;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.TransferHistoryPathAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择添加任务的路径
 */
public class SelectPathActivity extends AppCompatActivity implements View.OnClickListener, IExplorerManagerDelegate, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    /**
     * 操作的响应消息
     */
    public static final int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 5;     //操作成功
    /**
     * Failure counterpart of code 5: operationError posts it with the operation type in obj and
     * the error code in arg1. Code 5 is also passed to the FileDataAcceptAndOperation constructor
     * in each branch of initData.
     */
    public static final int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 6;     //操作失败

    /**
     * 其他类对象
     */
    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;      //文件访问和操作对象

    /**
     * UI对象和数据对象
     */
    protected TextView mTitle,mCreatFolder;          //标题
    protected ImageView mBack;                         //返回键
    protected RelativeLayout appTopBar;         //布局的头部
    protected TextView mSelectPathShowTitle;              //提示标题信息
    protected TextView mSelectPathShowContent;              //提示内容信息
    protected ListView mListView;               //文件列表
    protected ExplorFileListAdapter mFileListAdapter;
    private List<FileNode> mFileList;             //文件列表
    protected TextView mEnsure;                    //确认
    private ValsadexPopupWindom mValsadexPopupWindom;       //历史记录下拉框

    //历史传输任务路径的布局
    private ListView mHistoryListView;
    private List<TransferHistoryInfoBean> mTransferHistoryList;
    private TextView mHistoryTitle;
    private ImageView mHistoryDelete;
    /**
     * Both flags come from the launching intent in initData. mIsLoacl selects the local data
     * source, and mIsUpload selects history type 1 for uploads or 5 for downloads.
     */
    private boolean mIsLoacl = false;   //标记是否是本地文件
    private boolean mIsUpload = false;  //标记是否是上传任务
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;   //设备下线的广播

    /**
     * Stack of folder listings, newest first. Each successful listing is pushed at the front and
     * quitOrBack pops it, so the size counts the listings loaded and not yet backed out of.
     */
    private LinkedList<List<FileNode>> fileListArrays = new LinkedList<>();   //文件节点数组


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpath);
        //初始化中心进度框
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading,this));
        SystemUtil.setStatusBarColor(this);

        // initView must run first, because initData and initListener both use the views it finds.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to quitOrBack, so it steps up one listing before it
        // ever closes the screen; other keys keep the default handling.
        boolean dealThisKey = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                quitOrBack();
                break;
            }
            default:
                dealThisKey = super.onKeyDown(keyCode, event);
                break;
        }
        return dealThisKey;
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration made in onCreate.
        super.onDestroy();
        //取消注册
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        appTopBar = (RelativeLayout)findViewById(R.id.app_topbar);
        mCreatFolder = (TextView)findViewById(R.id.app_select_path_creat);
        mEnsure = (TextView) findViewById(R.id.app_select_path_ensure);
        mSelectPathShowTitle = (TextView) findViewById(R.id.app_select_path_show_title);
        mSelectPathShowContent = (TextView) findViewById(R.id.app_select_path_show_content);
        mListView = (ListView) findViewById(R.id.app_select_path_list);

    }


    /**
     * 初始化数据，文字的语言翻译，和实体类对象的初始化
     */
    private void initData() {
        //翻译语言
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_File,this));
        mSelectPathShowTitle.setText(Strings.getString(R.string.App_Select_Dest_Path,this));
        mCreatFolder.setText(Strings.getString(R.string.File_Operate_Create_Folder_Remind, this));
        mEnsure.setText(Strings.getString(R.string.App_Button_OK, this));
        // Adds a 60x60 arrow to the right of the title, which serves as the button that opens the
        // history drop-down.
        Drawable drawableAdd = getResources().getDrawable(R.drawable.expand_arror_select);
        drawableAdd.setBounds(0, 0, 60, 60);
        mTitle.setCompoundDrawablePadding(3);
        mTitle.setCompoundDrawables(null, null,drawableAdd, null);     //设置右侧图片
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        // The launching intent must carry extras; a missing flag key reads as false, which means
        // device mode and download.
        Bundle bundle = getIntent().getExtras();
        mIsLoacl = bundle.getBoolean(Constant.DEVICE_OR_LOCAL);
         mIsUpload= bundle.getBoolean(Constant.TRANSFER_IS_UPLOAD);

        //文件访问和操作对象初始化
        if(mIsLoacl){//本地
            // Mode 3 is used for local files. For a device, mode 2 goes with the storage box and
            // mode 1 with the Wi-Fi device, following CURRENT_DEVICE_TYPE.
            fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this,3,HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL);
        }else{//设备
            if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {//存储盒子
                LogWD.writeMsg(this, 2, "Storage");
                fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 2, HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL);

            } else if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {//wifi设备
                LogWD.writeMsg(this, 2, "WIFI");
                fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 1, HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL);
            }
        }

        // This progress dialog is hidden again in getFileListFInishHandler once a listing has been
        // handled.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        //获取根目录文件
        DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;    //选择路径状态模式
        // Mode value 2 is set just before the root query, marking the root listing as being made
        // for path selection.
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(true);

    }


    /**
     * 初始化按钮对象的监听器
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mCreatFolder.setOnClickListener(this);
        mEnsure.setOnClickListener(this);
        // Both list views share onItemClick, which tells them apart by the parent's id. The
        // history list and its delete icon get their listeners in showPopupWindow.
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_select_path_creat:{
                showCreatFolderDialog();
                break;
            }
            case R.id.app_select_path_ensure: {
                // Returns the folder now shown as the chosen path with result code 10. The same
                // path is stored in CopyPasteInstance as the temporary upload paste target before
                // the screen closes.
                Intent intent = new Intent();
                intent.putExtra("SELECT_PATH", fileDataAcceptAndOperation.getmCurrentPath());
                setResult(10, intent);
                //传递一个临时路径，用来存放上传任务是粘贴的路径
                CopyPasteInstance.getInstance().setmTempUploadPath(fileDataAcceptAndOperation.getmCurrentPath());
                finish();
                break;
            }
            case R.id.app_topbar_left_image: {
                quitOrBack();
                break;
            }
            case R.id.app_topbar_center_text: {
                showPopupWindow();
                break;
            }
            case R.id.transfer_history_path_delete:
                // Opens a confirmation dialog holding mHandler, whose case 2200 clears the stored
                // history paths. The drop-down that holds the delete icon is then dismissed.
                GeneralDialog generalDialog = new GeneralDialog(SelectPathActivity.this, R.style.wdDialog, mHandler,R.string.Add_Transfer_History_Delete);
                generalDialog.setCanceledOnTouchOutside(false);
                generalDialog.show();
                mValsadexPopupWindom.dismiss();

                break;
            default:
                break;

        }
    }

    /**
     * 添加文件夹的弹框
     */
    private void showCreatFolderDialog() {
        // The dialog gets mHandler and the current path as the new folder's parent. Type 0 is the
        // value the success and failure handlers treat as folder creation.
        CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(this, R.style.wdDialog, mHandler, R.string.File_Operate_Create_Folder_Remind, fileDataAcceptAndOperation.getmCurrentPath());
        creatAndRenameFileDialog.setmOperationType(0);
        creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
        creatAndRenameFileDialog.show();

    }

    /**
     * 点击popupwindom
     */
    private void showPopupWindow() {
        mTitle.setSelected(true);
        String currentDevSN;
        // The serial comes from the storage-box API when CURRENT_DEVICE_TYPE is 2, and from
        // FunctionSwitch otherwise. clearHistoryPathData makes the same choice, so it reads and
        // clears the same device's records.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {//存储盒子的设备SN
            currentDevSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {//wifi设备序列号
            currentDevSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }

        // History type 1 is read for uploads and 5 for downloads, the same codes that
        // clearHistoryPathData deletes.
        if(mIsUpload){//上传任务
            mTransferHistoryList= DataBaseManager.getInstance().getmTransferDataBaseManager().acceptTransferHistoryInfo(currentDevSN,1);
        }else{//下载
            mTransferHistoryList = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptTransferHistoryInfo(currentDevSN,5);
        }

        // The drop-down view is inflated anew on each open. This resets mHistoryListView and
        // mTransferHistoryList, and onItemClick then indexes mTransferHistoryList by the tapped
        // position.
        View  view = View.inflate(SelectPathActivity.this, R.layout.dialog_transfer_history_path, null);
        mHistoryTitle= (TextView) view.findViewById(R.id.transfer_history_path_title);
        mHistoryDelete= (ImageView) view.findViewById(R.id.transfer_history_path_delete);
        mHistoryListView= (ListView) view.findViewById(R.id.transfer_history_path_list);
        View popview = view.findViewById(R.id.popupwindow_view);

        mHistoryTitle.setText(Strings.getString(R.string.Add_Transfer_History_Title,this));
        TransferHistoryPathAdapter transferHistoryPathAdapter = new TransferHistoryPathAdapter(SelectPathActivity.this, mTransferHistoryList);
        mHistoryListView.setAdapter(transferHistoryPathAdapter);

        mValsadexPopupWindom = new ValsadexPopupWindom(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);        //实例化历史记录下拉框
        //点击空白处时，使ppw窗口消失
        mValsadexPopupWindom.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting takes effect on Android
        // versions where a popup without a background ignores outside touches.
        mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
        //显示窗口
        mValsadexPopupWindom.showAsDropDown(appTopBar);
        // Any dismissal calls onDismiss, which clears the title's selected state that was set at
        // the start of this method.
        mValsadexPopupWindom.setOnDismissListener(this);
        mHistoryDelete.setOnClickListener(this);
        mHistoryListView.setOnItemClickListener(this);
        //监听popupwindom的点击
        popview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mValsadexPopupWindom.dismiss();
            }
        });
    }


    @Override
    public void onDismiss() {
        mTitle.setSelected(false);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击子目录
        if(parent.getId()==R.id.app_select_path_list){
            FileNode fileNode = mFileList.get(position);
            // A node whose read-only value is above zero cannot be a target, so only a toast is
            // shown and nothing is loaded.
            if (fileNode.getmReadOnly() > 0) {
                UtilTools.showToast(SelectPathActivity.this, "只读盘");
            } else {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                getChirldFileList(fileNode);
            }
        }else{//历史任务路径数据
            // A history jump sets the paste target and current path, empties the manager's list
            // and queries that folder. The result comes through acceptFileListDataSuccful and is
            // pushed like any other listing, so Back returns to the listing shown before the jump.
            TransferHistoryInfoBean transferHistoryInfoBean= mTransferHistoryList.get(position);
            CopyPasteInstance.getInstance().setmTempUploadPath(transferHistoryInfoBean.getHistoryPath());
            fileDataAcceptAndOperation.setmCurrentPath(transferHistoryInfoBean.getHistoryPath());
            fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList().clear();
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(transferHistoryInfoBean.getHistoryPath(), 0, true);
            mValsadexPopupWindom.dismiss();
        }
    }



    /**
     * 接收目录列表成功
     *
     * @param currentDirArray 当前目录文件数组
     */
    @Override
    public void acceptFileListDataSuccful(List<FileNode> currentDirArray) {
        FileNodeArrayManager fileNodeArrayManager = fileDataAcceptAndOperation.getmFileNodeArrayManager();
        // mFileList becomes a fresh copy of the manager's list, and a second copy is pushed on the
        // stack. The pushed entry therefore stays apart from both. Example: loading the root and
        // then folder A gives the stack [A, root].
        mFileList = new ArrayList<>();
        mFileList.addAll(fileNodeArrayManager.getmFileList());

        List<FileNode> dataCopy = new ArrayList<>();
        dataCopy.addAll(mFileList);
        fileListArrays.addFirst(dataCopy);    //添加进链表(最前端)
        // The screen update is posted to mHandler, not done in this callback.
        mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
    }

    /**
     * 接收目录列表失败
     *
     * @param errcode 错误码
     */
    @Override
    public void acceptFileListDataError(int errcode) {

    }

    /**
     * 文件删除，复制，新建，移动操作成功
     *
     * @param operationType 文件操作类型
     */
    @Override
    public void operationSuccful(int operationType) {
        // The result is posted to mHandler so the screen work runs on its thread. obj carries the
        // type as a boxed Integer, which the handler casts back to int.
        Message message = Message.obtain();
        message.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        message.obj = operationType;
        mHandler.sendMessage(message);
    }

    /**
     * 文件删除，复制，新建，移动操作失败
     *
     * @param operationType 文件操作类型
     * @param errorcode     错误码
     */
    @Override
    public void operationError(int operationType, int errorcode) {
        Message message = Message.obtain();
        message.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        message.obj = operationType;
        message.arg1 = errorcode;
        mHandler.sendMessage(message);
    }
    //handler
    private final int GET_EXPLOR_DATA_FINISH = 0;    //获取文件列表完成

    private Handler mHandler = new Handler() {
        // Routes on msg.what: 0 shows a finished listing, 201 creates a folder named by the String
        // in obj, 2200 clears the history paths, and 5 and 6 report file-operation results. Any
        // other code is ignored.
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_EXPLOR_DATA_FINISH:
                    getFileListFInishHandler();
                    break;
                case 201:{ //新建文件夹
                    String newFoldName = (String) msg.obj;
                    // obj must be a String here, or the cast fails.
                    fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryCreatFolder(newFoldName);
                    break;
                }
                case 2200:{ //删除本地的历史任务路径数据
                    clearHistoryPathData();
                    break;
                }

                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:  //文件操作成功
                    operationActionSuccfulHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:  //文件操作失败
                    operationActionErrorHandler(msg);
                    break;

            }
        }

    };



    /**
     * 获取文件列表完成
     */
    private void getFileListFInishHandler() {
        //隐藏进度
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

        // At the root, creating a folder and confirming are both disabled, so a path can only be
        // chosen inside some folder.
        boolean isRootDir= fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir();
        if (isRootDir){
            mCreatFolder.setEnabled(false);
            mEnsure.setEnabled(false);
        }else{
            mCreatFolder.setEnabled(true);
            mEnsure.setEnabled(true);
        }

        // The adapter is built once, with edit mode off and with mHandler; later listings only
        // swap its data.
        if (mFileListAdapter == null) {
            mFileListAdapter = new ExplorFileListAdapter(this, mFileList, mHandler);
            mFileListAdapter.setmIsNotNeedEditMode(true);
            mListView.setAdapter(mFileListAdapter);
        } else {
            mFileListAdapter.setmFileList(mFileList);
            mFileListAdapter.notifyDataSetChanged();
        }
        // The title shows the label followed by the item count, for example " ( 12 )" appended for
        // twelve entries.
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_File,this) + " ( " + mFileList.size() + " )");
        // After each listing the current path is taken from the command handle's current folder,
        // so Ensure and new folders use the folder being shown.
        fileDataAcceptAndOperation.setmCurrentPath(fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().getmCurFolderPath());
        mSelectPathShowContent.setText(" ( " + fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().getmCurFolderPath() + " )");

    }

    /**
     * 返回的操作
     */
    private void quitOrBack() {

        // With one listing or none left, Back closes the screen and cancels any pending paste in
        // CopyPasteInstance.
        if (fileListArrays.size() <= 1) {
            finish();
            CopyPasteInstance.getInstance().cancelPast();

        } else {
            //得到当前节点并移除当前的数组节点
            fileListArrays.removeFirst();
            // With the current listing dropped, the previous one becomes the head. A stack [B, A,
            // root] becomes [A, root], and A is shown.
            mFileList = fileListArrays.getFirst();  //得到头节点
            if(mFileList.size()!=0){
                // The folder path is the first entry's path without its file name. An empty
                // listing has no entry to derive it from, so the path and the buttons keep their
                // previous state.
                String fileParentPath = UtilTools.deleteFileNameFromPath(mFileList.get(0).getmFileDevPath());
                fileDataAcceptAndOperation.setmCurrentPath(fileParentPath);
                mSelectPathShowContent.setText(" ( " + fileParentPath + " )");
                // An empty parent path disables create and ensure, the same state that the root
                // gets in getFileListFInishHandler.
                if (TextUtils.isEmpty(fileParentPath)){
                    mCreatFolder.setEnabled(false);
                    mEnsure.setEnabled(false);
                }else {
                    mCreatFolder.setEnabled(true);
                    mEnsure.setEnabled(true);
                }
            }
            // The previous listing is taken straight from the stack, with no new query.
            mFileListAdapter.setmFileList(mFileList);
            mFileListAdapter.notifyDataSetChanged();
            mTitle.setText(Strings.getString(R.string.App_Homepage_Label_File,this) + " ( " + mFileList.size() + " )");
        }
    }


    /**
     * 获取子目录
     *
     * @param fileNode 当前需要获取子目录的处理
     */
    private void getChirldFileList(FileNode fileNode) {
        // The manager's list is emptied first and then the folder is queried. The listing is
        // expected back through acceptFileListDataSuccful, which pushes it on the stack.
        fileDataAcceptAndOperation.setmCurrentPath(fileNode.getmFileDevPath());
        fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList().clear();
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(fileNode.getmFileDevPath(), 0, true);

    }

    /**
     * 清除本地传输任务路径的历史数据
     *
     **/
    private void clearHistoryPathData() {
        String currentDevSN;
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {//存储盒子的设备SN
            currentDevSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {//wifi设备序列号
            currentDevSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        int addTaskType;
        if(mIsUpload) {//上传任务
            addTaskType = 1;
        } else{//下载
            addTaskType = 5;
        }
        // Deletes this device's stored paths of the chosen type and shows a success or failure
        // toast based on the returned flag. The drop-down was already dismissed, so the change
        // shows the next time it opens.
        boolean doOperation = DataBaseManager.getInstance().getmTransferDataBaseManager().clearTableDataForDevSn(currentDevSN,addTaskType);
        if (doOperation) {
            UtilTools.showToast(SelectPathActivity.this, Strings.getString(R.string.Add_Transfer_History_Delete_Succful,this));
        } else {
            UtilTools.showToast(SelectPathActivity.this, Strings.getString(R.string.Add_Transfer_History_Delete_Error,this));
        }

    }



    /**
     * 文件操作成功处理
     *
     * @param msg msg.obj表示操作的类型
     */
    private void operationActionSuccfulHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        // For type 0, folder creation, mFileList is refilled from the manager's list before the
        // adapter is refreshed; other types only refresh the adapter.
        int operationType = (int) msg.obj;
        if (operationType == 0) {     //新建文件夹成功
            UtilTools.showToast(SelectPathActivity.this, Strings.getString(R.string.File_Operate_Create_Folder_Successfully,SelectPathActivity.this));
            mTitle.setText(Strings.getString(R.string.App_Homepage_Label_File,this) + " ( " + mFileList.size() + " )");
            /**
             * 直接对源数据列表添加即可
             */
            List<FileNode> dataSource = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
            mFileList.clear();
            mFileList.addAll(dataSource);
            mFileListAdapter.setmFileList(mFileList);

        }
        mFileListAdapter.notifyDataSetChanged();

    }


    /**
     * 文件操作失败处理
     *
     * @param msg msg.obj表示操作的类型
     */
    private void operationActionErrorHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationType = (int) msg.obj;
        int errcode = msg.arg1;
        // Only a folder-creation failure (type 0) produces a toast.
        if (operationType == 0) {      //创建文件夹失败
            UtilTools.showToast(SelectPathActivity.this, Strings.getString(R.string.KHTransfer_Error_CreateFolder,SelectPathActivity.this));
        }

    }


    // 为广播注册BroadcastReceiver
    public void registerBoadcastReceiverHandle() {
        // Listens for the DEVICE_OFFLINE_NOTIFY action so the screen can close when the device
        // goes offline. Called from onCreate and undone in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    /**
     * 下线广播接受者
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receiving the offline action closes this screen without setting a result here, so no
            // path is returned.
            String actionCode = intent.getAction();
            switch (actionCode) {
                case "DEVICE_OFFLINE_NOTIFY":
                    //退出界面
                    finish();
                    break;

            }
        }
    }

}
