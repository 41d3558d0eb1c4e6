/*
 * Lets the user pick local photos, audio, video or files and upload them to a chosen path on the
 * connected device. initData picks a layout and query by dlnaType, and FileDataAcceptAndOperation
 * runs the query. Results come back through acceptFileListDataSuccful, which posts to mHandler so
 * the grid or list adapter is built in its dispatchMessage. Selection flags live on the FileNode
 * objects themselves, and reflashUploadBtnStatus enables upload only when there is both a
 * destination path and a selected node. In folder browsing each loaded level is stacked in
 * fileListArrays so back walks up; a device-offline broadcast cancels transfers and closes the
 * screen.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.CameraDataShowDetailAdapter;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.ExplorFileListAdapter;
import com.valsadex.uirelated.functionview.filemanager.addupload.dialog.ShowUploadHitoryPathDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 添加照片，添加音乐，添加视频，添加文件列表界面
 * */
public class AddFileListActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener ,
        IExplorerManagerDelegate,DeviceCopyAndCutDialog.ITransferFinishDeletegate,SearchView.OnQueryTextListener{
    /**
     * Message codes for operationSuccful and operationError, which carry the operation type to the
     * main thread in msg.obj.
     */
    private static final int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 3 ;
    private static final int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 4 ;
    private TextView mTitle ;
    protected ImageView mBack ,mHistoryPath;
    private TextView mSelectAll ;
    private ImageView mEditMode;
    private TextView mSelectAllRight ;
    private StickyGridHeadersGridView mTimeGridview ;
    protected ListView mListView;

    private RelativeLayout mToolBarRl ; //显示排序，搜索功能部分
    private ImageView mFileSort ;
    private SearchView mSearchView  ;

    /**
     * mSelectPathTitle shows the destination path, mSelectPath opens the path chooser and mUpload
     * starts the transfer.
     */
    protected TextView mSelectPathTitle,mSelectPath,mUpload;
    protected ExplorFileListAdapter mFileListAdapter ;
    protected CameraDataShowDetailAdapter mCameraDataShowDetailAdapter ;
    /**
     * The list now shown. It may be the manager's list, a filtered list from a search, or a level
     * popped from fileListArrays. onItemClick indexes it by position, so it must always be the
     * list the adapter holds.
     */
    private List<FileNode> mFileList ;


    /**
     * Read from the intent. It selects the title, the layout and the query: 3 shows a day-grouped
     * grid, 5 browses folders level by level, and other values show a flat list of all matching
     * files.
     */
    private int dlnaType ;
    /**
     * Stack of folder levels used only when dlnaType is 5, with the current level at the head.
     * acceptFileListDataSuccful pushes a separate copy of each freshly loaded level, and
     * quitOrBack pops it.
     */
    private LinkedList<List<FileNode>> fileListArrays = new LinkedList<>();

    /**
     * Day groups built by the manager's selectHeadIdDay, handed to the grid adapter for its sticky
     * headers.
     */
    private LinkedHashMap<String,LinkedList<FileNode>> timeTagArrays ;
    //查询文件数据管理类
    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null ;
    /**
     * Set by every query starter and read in acceptFileListDataSuccful, so a re-sort of the
     * current folder does not push a second copy of the same level onto fileListArrays.
     */
    private boolean mIsSort = false ;
    /**
     * The handler's switch uses these as case labels, together with 3, 4, 30, 100, 160, 209 and
     * 2200, so every code must differ from the others.
     */
    private final int GET_DLNA_DATA_FINISH = 0 ;
    private final int GET_EXPLOR_DATA_FINISH = 1 ;
    private final int SELECT_OR_UNSELECT_ALL_FIMISH = 2 ;

    /**
     * The order matters: the progress dialog is set up before initData because initData starts
     * queries that show it, and initView must run before initData and initListener, which use the
     * views. The receiver registered last is released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dlna_filelist);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this,Strings.getString(R.string.App_CenterProgress_Loading,this));
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle() ;
    }



    @Override
    protected void onDestroy() {
        // Pairs with registerBoadcastReceiverHandle in onCreate, so the receiver does not outlive
        // the activity.
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 10){
            Bundle bundle = data.getExtras();
            String path = bundle.getString("SELECT_PATH");// 目录路径
            if(mSelectPathTitle != null){
                String uploadPath = CopyPasteInstance.getInstance().getmTempUploadPath();
                mSelectPathTitle.setText(uploadPath);
                reflashUploadBtnStatus(path);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false ;
        switch (keyCode) {
            // 返回按键
            case KeyEvent.KEYCODE_BACK:
                handled = true ;
                quitOrBack();
                break ;
            default:
                handled = super.onKeyDown(keyCode, event);
                break ;
        }
        return handled ;
    }

    /**
     * Binds every view field. The other init steps dereference these fields, so this must run
     * first.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text) ;
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image) ;
        mSelectAll = (TextView) findViewById(R.id.app_topbar_left_text) ;
        mEditMode = (ImageView) findViewById(R.id.app_topbar_right_image);
        mSelectAllRight = (TextView) findViewById(R.id.app_topbar_right_text);
        mTimeGridview = (StickyGridHeadersGridView) findViewById(R.id.dlna_list_time_line) ;
        mListView = (ListView) findViewById(R.id.file_list_lv) ;

        mToolBarRl = (RelativeLayout)findViewById(R.id.add_file_sort_rl) ;
        mFileSort = (ImageView)findViewById(R.id.add_file_sort) ;
        mSearchView = (SearchView)findViewById(R.id.add_file_sort_search) ;


        mSelectPathTitle = (TextView) findViewById(R.id.select_path_title);
        mSelectPath = (TextView) findViewById(R.id.select_path_content);
        mUpload = (TextView) findViewById(R.id.select_path_action) ;
        mHistoryPath = (ImageView) findViewById(R.id.select_history_path);
    }

    /**
     * Builds the data source with this activity as its delegate, sets labels and the title,
     * restores the last upload path, then shows the grid or the list and starts the first query.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        dlnaType = bundle.getInt(Constant.DLNA_TYPE);

        fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this,3,dlnaType);

        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
        mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All,this));
        mSelectPath.setText(Strings.getString(R.string.App_HasAdd_History_Choose_OtherPath,this));
        mUpload.setText(Strings.getString(R.string.File_Bottombar_Label_Upload,this));

        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.GONE);
        mEditMode.setVisibility(View.GONE);
        mSearchView.setQueryHint(Strings.getString(R.string.File_Label_Search,this));
        setSearchViewParameter();
        mSearchView.clearFocus();

        String title = null ;
        // Same title mapping as showTitleFileSize, without the count.
        if(dlnaType == 1){
            title = Strings.getString(R.string.Add_Actionbar_Label_Audio,this);
        }else if(dlnaType == 2){
            title = Strings.getString(R.string.Add_Actionbar_Label_Video,this);
        }else if(dlnaType == 4||dlnaType == 5){
            title = Strings.getString(R.string.App_Homepage_Label_File,this);
        }else{
            title = Strings.getString(R.string.Add_Actionbar_Label_Photo  ,this);
        }
        mTitle.setText(title);
        setLastUploadPath();
        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);

        if(dlnaType == 3){
            mEditMode.setVisibility(View.VISIBLE);
            mTimeGridview.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mToolBarRl.setVisibility(View.GONE);
            // Phones get 4 columns in the photo grid and other screens 11.
            if(AppSrceenInfo.getInstance().isPhoneVersion()){
                mTimeGridview.setNumColumns(4);
            }else{
                mTimeGridview.setNumColumns(11);
            }
            getAllDlnaData();
        }else{
            mListView.setVisibility(View.VISIBLE);
            mToolBarRl.setVisibility(View.VISIBLE);
            mTimeGridview.setVisibility(View.GONE);
            // Folder browsing starts at the root with the edit button shown. The other list types
            // load every file of their type at once.
            if(dlnaType == 5){
                mEditMode.setVisibility(View.GONE);
                getFilelist(false);
            }else{
                mEditMode.setVisibility(View.VISIBLE);
                getAllDlnaData();
            }
        }

    }

    //进入页面获取上一次上传的记录并更新到页面上，如果没有就禁用历史路径按钮
    private void setLastUploadPath(){
        String deviceSN = null ;
        // The device serial comes from the command API when CURRENT_DEVICE_TYPE is 2 and from
        // FunctionSwitch otherwise. The same rule is repeated in showHistoryDialog,
        // addUploadPath2DataBase and clearHistoryPathData.
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ){
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else{
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        // Fetches the newest record of task type 1 for this device, the type
        // addUploadPath2DataBase saves. Storing its path in CopyPasteInstance gives transferBegin
        // a destination without any picking. With no record, the history button is disabled.
        TransferHistoryInfoBean  transferHistoryInfoBean = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptLastTransferHistoryInfo(deviceSN,
                1);
        if(transferHistoryInfoBean != null){
            CopyPasteInstance.getInstance().setmTempUploadPath(transferHistoryInfoBean.getHistoryPath());
            mSelectPathTitle.setText(transferHistoryInfoBean.getHistoryPath());
            String uploadPath = transferHistoryInfoBean.getHistoryPath();
            mSelectPathTitle.setText(uploadPath);
            reflashUploadBtnStatus(uploadPath);
        }else{
            mHistoryPath.setEnabled(false);
        }
    }

    /**
     * 刷新上传按钮的状态
     * */
    private void reflashUploadBtnStatus(String path){
        //判断是否选择了有效的文件和文件夹路径
        if(!TextUtils.isEmpty(path)&&path != null ){
            // The count comes from the manager's selected nodes, not from mFileList. A search
            // deselects hidden nodes, so they never count. For example, path "/a" with no node
            // selected leaves the button disabled, and with one node selected it becomes enabled.
            List<FileNode> fileNodeList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode() ;
            if(fileNodeList.size()>0){
                mUpload.setEnabled(true);
            }else{
                mUpload.setEnabled(false);
            }
        }else{
            mUpload.setEnabled(false);
        }
    }

    /**
     * Every click goes to onClick, which switches on the view id. Both the list and the grid
     * report item taps to onItemClick, which tells them apart by the parent's id.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mSelectPath.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mTimeGridview.setOnItemClickListener(this);
        mSelectAll.setOnClickListener(this);
        mSelectAllRight.setOnClickListener(this);
        mEditMode.setOnClickListener(this);
        mHistoryPath.setOnClickListener(this);

        mFileSort.setOnClickListener(this);
        mSearchView.setOnQueryTextListener(this);


    }

    /**
     *  获取所有的dlna 数据
     * */
    private void getAllDlnaData(){
        // Clears mIsSort so the result is not taken as a re-sort. It shows the progress dialog,
        // which a finish message in mHandler hides, and queries every file of the type from the
        // root "" using the global sort type.
        mIsSort = false ;
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        fileDataAcceptAndOperation.setDataSourceType(dlnaType);
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath2All("",DataContants.CURRENT_SORT_TYPE,false);
    }

    /**
     * isSort is stored so that acceptFileListDataSuccful can tell a re-sort of the same level from
     * a fresh level load. A re-sort reloads the folder shown, a fresh load the root.
     */
    private void getFilelist(boolean isSort){
        mIsSort = isSort ;
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        if(!isSort){
            fileDataAcceptAndOperation.setmCurrentPath("");
        }
        // Uses the global sort type, so a re-sort reloads the folder in the order now selected.
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(fileDataAcceptAndOperation.getmCurrentPath(),DataContants.CURRENT_SORT_TYPE,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_history_path:
                showHistoryDialog() ;
                break ;
            case R.id.select_path_content:
                MainFrameHandleInstance.getInstance().showSelectPathActivity(AddFileListActivity.this,false,true);
                break ;
            case R.id.select_path_action:
                transferBegin();
                break ;
            case R.id.add_file_sort:
                showSortFileDialog() ;
                break ;
            case R.id.app_topbar_left_image:
                quitOrBack() ;
                break ;
            case R.id.app_topbar_left_text:
            case R.id.app_topbar_right_text:
                // The current state is read from the left label's text against the localized
                // "Select All" string. Both labels are switched together, so either one toggles.
                // For example, when the text reads "Select All", isSelect is true, both labels
                // become "Unselect All" and every shown node is selected.
                boolean isSelect = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All, this));
                if(isSelect){
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, this));
                    mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Unselect_All, this));
                }else{
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, this));
                    mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All, this));
                }
                setFileSelectOrUnselectAll(isSelect);
                break ;
            case R.id.app_topbar_right_image:
                // For types other than 5 the grid adapter takes precedence when it exists. In each
                // branch, leaving edit mode first clears all selections, so no hidden selection
                // stays counted for upload.
                if(dlnaType != 5){
                    if(mCameraDataShowDetailAdapter != null){
                        boolean isEdit = mCameraDataShowDetailAdapter.isEditMode();
                        if(isEdit){
                            setFileSelectOrUnselectAll(false);
                            mCameraDataShowDetailAdapter.setIsEditMode(false);
                            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
                            mBack.setVisibility(View.VISIBLE);
                            mSelectAll.setVisibility(View.GONE);
                        }else{
                            mCameraDataShowDetailAdapter.setIsEditMode(true);
                            mCameraDataShowDetailAdapter.notifyDataSetChanged();
                            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                            mBack.setVisibility(View.GONE);
                            mSelectAll.setVisibility(View.VISIBLE);
                        }

                    }else if(mFileListAdapter != null){
                        boolean isEditMode = mFileListAdapter.ismIsEditMode();
                        if(isEditMode){
                            setFileSelectOrUnselectAll(false);
                            mFileListAdapter.setmIsEditMode(false);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.VISIBLE);
                            mSelectAll.setVisibility(View.GONE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
                        }else{
                            mFileListAdapter.setmIsEditMode(true);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.GONE);
                            mSelectAll.setVisibility(View.VISIBLE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                        }
                    }
                }else{
                    // Folder browsing only has the list adapter. This toggles its edit mode with
                    // the same view changes as the list branch above.
                    if(mFileListAdapter != null){
                        boolean isEditMode = mFileListAdapter.ismIsEditMode();
                        if(isEditMode){
                            setFileSelectOrUnselectAll(false);
                            mFileListAdapter.setmIsEditMode(false);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.VISIBLE);
                            mSelectAll.setVisibility(View.GONE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
                        }else{
                            mFileListAdapter.setmIsEditMode(true);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.GONE);
                            mSelectAll.setVisibility(View.VISIBLE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                        }
                    }
                }

                break ;
        }
    }

    private void showSortFileDialog(){
        // The dialog is given mHandler, whose case 209 runs changeSortMode.
        SortFileDialog sortFileDialog = new SortFileDialog(AddFileListActivity.this,R.style.wdDialog,mHandler);
        sortFileDialog.show();
    }

    /**
     * 改变排序方式
     */
    public void changeSortMode() {
        // Clears the query without submitting it, so the reloaded list is not filtered. Clearing
        // the manager's list drops all selections. Type 5 reloads only the current folder as a
        // re-sort, so no level is pushed. Every other type reloads all files.
        mSearchView.setQuery("",false);
        mSearchView.clearFocus();
        LogWD.writeMsg(AddFileListActivity.this, 2, "更改排序方式 重新获取数据 并清掉之前数据");
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        if (dlnaType == 3) {
            getAllDlnaData();
        }else if(dlnaType == 5){
            getFilelist(true);
        } else {
            getAllDlnaData();
        }
    }



    private void transferBegin(){
        // Does nothing without a destination or without a selected node. The activity becomes the
        // dialog's finish delegate, so trasferFinish closes it. The destination is written to the
        // history table on each upload started.
        String mTempUploadDestPath = CopyPasteInstance.getInstance().getmTempUploadPath() ;
        if(mTempUploadDestPath == null||TextUtils.isEmpty(mTempUploadDestPath)){
            return ;
        }
        List<FileNode> fileNodes = fileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if(fileNodes.size()>0){
            deviceCopyAndCutDialog = new DeviceCopyAndCutDialog(AddFileListActivity.this,
                    R.style.wdDialog,false,mTempUploadDestPath,fileNodes,false);
            deviceCopyAndCutDialog.setTransferFileParseHandler(this);
            deviceCopyAndCutDialog.show() ;
            //记录当前路径到数据库
            addUploadPath2DataBase() ;
        }
    }

    private void showHistoryDialog(){
        // Loads every type-1 history record for this device. The dialog gets mHandler, whose case
        // 2200 clears the history and case 160 copies CopyPasteInstance's path into the title.
        String deviceSN = null ;
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ){
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else{
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        List<TransferHistoryInfoBean> transferHistoryInfoBeanList = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptTransferHistoryInfo(deviceSN, 1);
        ShowUploadHitoryPathDialog showUploadHitoryPathDialog = new ShowUploadHitoryPathDialog(AddFileListActivity.this,R.style.wdDialog,mHandler,transferHistoryInfoBeanList);
        showUploadHitoryPathDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.file_list_lv){
            FileNode fileNode = mFileList.get(position);
            boolean isEditMode = mFileListAdapter.ismIsEditMode();
            if(isEditMode){
                fileNode.setmFileIsSelected(fileNode.ismFileIsSelected() ? false :true);
                mFileListAdapter.notifyDataSetChanged();
                reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
            }else if(fileNode.isFile()){//如果是文件就进入编辑模式并且进行单个文件选择
                boolean isSelected = fileNode.ismFileIsSelected() ;
                fileNode.setmFileIsSelected(isSelected ?false:true);
                mHandler.sendEmptyMessage(100);
                reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
            }else{
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                getChirldFileList(fileNode);
            }
        }else{
            if(mCameraDataShowDetailAdapter != null){
                if(mCameraDataShowDetailAdapter.isEditMode()){
                    FileNode fileNode = mFileList.get(position);
                    fileNode.setmFileIsSelected(fileNode.ismFileIsSelected() ? false :true);
                    mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                }
            }
        }
    }

    /**
     * 获取下一层文件夹下面的子文件或文件夹
     * */
    private void getChirldFileList(FileNode fileNode){
        // With mIsSort false, the result is pushed as a new level. Storing the folder's device
        // path lets quitOrBack derive the parent path later. This query passes sort type 0 rather
        // than the global one.
        mIsSort = false ;
        fileDataAcceptAndOperation.setmCurrentPath(fileNode.getmFileDevPath());
        fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(fileNode.getmFileDevPath(),0,false);

    }


    /**
     * Appends the shown count. For example, 12 nodes in folder mode give "File ( 12 )", and after
     * a search the count is the number of matches.
     */
    private void showTitleFileSize(){
        String title = null ;
        if(dlnaType == 1){
            title = Strings.getString(R.string.Add_Actionbar_Label_Audio,this);
        }else if(dlnaType == 2){
            title = Strings.getString(R.string.Add_Actionbar_Label_Video,this);
        }else if(dlnaType == 4||dlnaType == 5){
            title = Strings.getString(R.string.App_Homepage_Label_File,this);
        }else{
            title = Strings.getString(R.string.Add_Actionbar_Label_Photo  ,this);
        }
        mTitle.setText(title+" ( "+mFileList.size()+" )");
    }

    private void quitOrBack(){
        // Edit mode intercepts back only in folder browsing. The other list types start in edit
        // mode and never fill the stack, so back finishes them.
        if(mFileListAdapter != null && mFileListAdapter.ismIsEditMode()&&dlnaType == 5){
            cancelEditMode();
        }else{
            //找到栈顶，移除掉，再拿出栈顶第一条数据返回
            if(fileListArrays.size()>1){
                fileListArrays.removeFirst() ;
                mFileList = fileListArrays.getFirst();
                // the parent level becomes the data source again, for upload, search and a re-sort
                fileDataAcceptAndOperation.getmFileNodeArrayManager().setmFileList(mFileList);
                // For example, with levels root, A and A/B and current path "/A/B", popping leaves
                // 2 levels, so the path becomes its parent "/A". Popping from 2 levels leaves only
                // the root, so the path resets to "".
                fileDataAcceptAndOperation.setmCurrentPath(fileListArrays.size()>1 ? new File(fileDataAcceptAndOperation.getmCurrentPath()).getParent() : "");
                mFileListAdapter.setmFileList(mFileList);
                mFileListAdapter.notifyDataSetChanged();
                showTitleFileSize();
            }else{
                finish();
            }
        }
    }

    /**
     * 全选或者全部取消
     * */
    public void setFileSelectOrUnselectAll(final boolean isSelectAll){

        // The flags are set on a worker thread over the shown list only, so after a search only
        // the matches change. SELECT_OR_UNSELECT_ALL_FIMISH then redraws the adapters and
        // refreshes the upload button on the main thread.
        Thread thread = new Thread(){
            @Override
            public void run() {
                for(FileNode fileNode:mFileList){
                    fileNode.setmFileIsSelected(isSelectAll);
                }
                mHandler.sendEmptyMessage(SELECT_OR_UNSELECT_ALL_FIMISH);
            }
        };
        thread.start();

    }

    /**
     * Kept so the offline receiver can cancel the running transfers and dismiss the dialog.
     */
    private DeviceCopyAndCutDialog deviceCopyAndCutDialog ;
    /**
     * 退出编辑模式
     * */
    private void cancelEditMode(){
        // Reached only from quitOrBack in folder browsing. Unlike the edit toggle in onClick, it
        // also hides the edit button.
        mFileListAdapter.setmIsEditMode(false);
        setFileSelectOrUnselectAll(false);
        mBack.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.GONE);
        mEditMode.setVisibility(View.GONE);
    }



    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
         // Delegate callback for a finished query. The shown list is read back from the manager
         // rather than taken from the argument, and all view work is left to mHandler. The grid
         // first groups nodes by day.
         FileNodeArrayManager fileNodeArrayManager = fileDataAcceptAndOperation.getmFileNodeArrayManager();
        if(dlnaType == 3) {
            fileNodeArrayManager.selectHeadIdDay() ;
            mFileList = fileNodeArrayManager.getmFileList() ;
            timeTagArrays = fileNodeArrayManager.getTimeTagArrays() ;
            mHandler.sendEmptyMessage(GET_DLNA_DATA_FINISH);
        }else{
            mFileList = fileNodeArrayManager.getmFileList() ;
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        }
        if(dlnaType == 5){
            // A separate list is stacked, so the level keeps its own contents when the manager's
            // list is cleared for the next folder.
            if(!mIsSort){
                //先拿到查询到的数据。然后显示界面，如果进入下一层，就添加到栈。方便退出添加
                List<FileNode> tempList = new ArrayList<>();
                tempList.addAll(mFileList);
                fileListArrays.addFirst(tempList);
            }
        }
    }

    @Override
    public void acceptFileListDataError(int errcode) {

    }

    @Override
    public void operationSuccful(int operationType) {
        // Boxes the operation type into msg.obj. operationActionSuccfulHandler unboxes it on the
        // main thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL ;
        msg.obj = operationType ;
        mHandler.sendMessage(msg);
    }

    @Override
    public void operationError(int operationType, int errorcode) {
        // Also carries the error code in arg1.
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL ;
        msg.obj = operationType ;
        msg.arg1 = errorcode ;
        mHandler.sendMessage(msg);
    }


    /**
     * 处理操作成功的回调
     * */
    private void operationActionSuccfulHandler(Message msg){
        // Only operation type 4 causes an action: it closes the activity.
        int operationType = (Integer) msg.obj ;
        if(operationType == 0){
        }else if(operationType == 1){
        }else if(operationType == 2){

        }else if(operationType == -1){

        }else if(operationType == 4){
            //直接退出
            finish();
        }
    }

    private void operationActionErrorHandler(Message msg){
        int operationType = (Integer) msg.obj ;
    }

    /**
     * 添加当前上传路径到数据库
     * */
    private void addUploadPath2DataBase(){
        // Saves the current destination with task type 1, the device serial and the current time.
        // setLastUploadPath and showHistoryDialog read records back by the same serial and type.
        String deviceSN = null ;
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ){
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else{
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        TransferHistoryInfoBean  transferHistoryInfoBean = new TransferHistoryInfoBean();
        transferHistoryInfoBean.setHistoryPath(CopyPasteInstance.getInstance().getmTempUploadPath());
        transferHistoryInfoBean.setHistoryPathTaskType(1);
        transferHistoryInfoBean.setHistoryPathDevSN(deviceSN);
        transferHistoryInfoBean.setHistoryPathTime(System.currentTimeMillis());
        DataBaseManager.getInstance().getmTransferDataBaseManager().saveTransferHistoryInfoBean(transferHistoryInfoBean);
    }

    private void clearHistoryPathData(){
        String deviceSN = null ;
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ){
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }else{
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        // Deletes every type-1 record for this device and reports the outcome in a toast.
        boolean isDelete = DataBaseManager.getInstance().getmTransferDataBaseManager().clearTableDataForDevSn(deviceSN,1);
        if(isDelete){
            UtilTools.showToast(AddFileListActivity.this,Strings.getString(R.string.Add_Transfer_History_Delete_Succful,this));
        }else{
            UtilTools.showToast(AddFileListActivity.this,Strings.getString(R.string.Add_Transfer_History_Delete_Error,this));
        }
    }

    @Override
    public void trasferFinish() {
        finish() ;
    }


    /**
     * Created on the main thread, so dispatchMessage runs there and may touch views. Codes 0 to 4
     * come from this class. The others come from dialogs and adapters that were handed this
     * handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_DLNA_DATA_FINISH://获取dlna数据完毕
                    // The grid adapter is rebuilt on every load and starts in edit mode, so taps
                    // select at once. The edit button is hidden and the right-hand select-all is
                    // shown instead.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    mCameraDataShowDetailAdapter = new CameraDataShowDetailAdapter(AddFileListActivity.this,mFileList,mTimeGridview,mHandler,timeTagArrays,false);
                    mEditMode.setVisibility(View.GONE);
                    mSelectAllRight.setVisibility(View.VISIBLE);
                    //直接进入编辑  默认为选择和取消全部选择
                    mCameraDataShowDetailAdapter.setIsEditMode(true);
                    mTimeGridview.setAdapter(mCameraDataShowDetailAdapter);
                    //显示数量
                    showTitleFileSize();
                    break;
                case GET_EXPLOR_DATA_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false) ;
                    // The list adapter is created once and later only given the new list, which
                    // search also relies on. Folder browsing starts outside edit mode with the
                    // edit button. Other types start in edit mode with the right-hand select-all.
                    if(mFileListAdapter == null){
                        mFileListAdapter = new ExplorFileListAdapter(AddFileListActivity.this,mFileList,mHandler);
                        if(dlnaType != 5){
                            mEditMode.setVisibility(View.GONE);
                            mSelectAllRight.setVisibility(View.VISIBLE);
                            //直接进入编辑  默认为选择和取消全部选择
                            mFileListAdapter.setmIsEditMode(true);

                        }else{
                            mEditMode.setVisibility(View.VISIBLE);
                            mSelectAllRight.setVisibility(View.GONE);

                        }
                        mListView.setAdapter(mFileListAdapter);
                    }else{
                        mFileListAdapter.setmFileList(mFileList);
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    showTitleFileSize();
                    break;
                case SELECT_OR_UNSELECT_ALL_FIMISH:
                    if(mFileListAdapter != null){
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    if(mCameraDataShowDetailAdapter != null){
                        mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    }
                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                    break ;
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    operationActionSuccfulHandler(msg);
                    break ;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break ;

                // Runs changeSortMode and reloads with the sort type now set.
                case 209:
                    changeSortMode();
                    break;
                // Refreshes the upload button from the path title's text.
                case 30:
                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                    break ;
                //进入编辑模式
                case 100:
                    // onItemClick also posts this when a file is tapped outside edit mode, so that
                    // first tap both selects the file and enters edit mode.
                    if(mFileListAdapter != null){
                        mFileListAdapter.setmIsEditMode(true);
                        mFileListAdapter.notifyDataSetChanged();
                        mBack.setVisibility(View.GONE);
                        mSelectAll.setVisibility(View.VISIBLE);
                        mEditMode.setVisibility(View.VISIBLE);
                        mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                    }
                    break ;
                case 2200:
                    clearHistoryPathData();
                    break;
                case 160:
                    // Shows the path now held in CopyPasteInstance and re-checks the upload button
                    // against it.
                    if(mSelectPathTitle != null){
                        String uploadPath = CopyPasteInstance.getInstance().getmTempUploadPath();
                        mSelectPathTitle.setText(uploadPath);
                        reflashUploadBtnStatus(uploadPath);
                    }
                    break ;
            }
        }
    };

    private void setSearchViewParameter() {
        // Looks up the platform's search plate and text ids by name, then styles the text.
        // Reflection sets the cursor drawable and clears the plate background. Any failure there
        // is caught and printed, so styling stays best-effort. If the plate is not found, nothing
        // changes.
        int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = (View) mSearchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            int searchTextId = searchPlate.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            TextView searchText = (TextView) searchPlate.findViewById(searchTextId);
            if (searchText != null) {
                searchText.setTextColor(Color.BLACK);
                searchText.setHintTextColor(Color.GRAY);
                searchText.setTextSize(12);
                searchText.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)searchText.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL ;
                searchText.setLayoutParams(layoutParams);
            }
            try {
                //修改搜索框中光标的颜色
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchText, R.drawable.search_cursor_color);
                //修改搜索框颜色
                Field ownField = mSearchView.getClass().getDeclaredField("mSearchPlate");
                ownField.setAccessible(true);
                View mView = (View) ownField.get(mSearchView);
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filtrationKey2FileList(query);
        return false;
    }

    private void filtrationKey2FileList(final String query){
        // A non-empty query keeps nodes of the manager's full list whose name contains it,
        // case-sensitively, and deselects the rest so hidden nodes are not uploaded. For example,
        // "IMG" keeps "IMG_01.jpg" but drops and deselects "img_02.jpg". An empty query restores
        // the full list. Both paths redraw through GET_EXPLOR_DATA_FINISH.
        if(!TextUtils.isEmpty(query)){

            Thread thread = new Thread(){
                @Override
                public void run() {
                    List<FileNode> tempFileNodes = new ArrayList<>() ;
                    List<FileNode> fileNodes = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
                    for(FileNode fileNode:fileNodes){
                        if(fileNode.getmFileName().contains(query)){
                            tempFileNodes.add(fileNode);
                        }else{
                            fileNode.setmFileIsSelected(false);
                        }
                    }
                    mFileList = tempFileNodes ;
                    mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
                }
            };
            thread.start();
        }else{
            List<FileNode> fileNodes = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
            mFileList = fileNodes ;
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }


    //广播：功   能：广播注册监听者
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only DEVICE_OFFLINE_NOTIFY is handled. It cancels the dialog's transfer tasks when a
            // handler exists, dismisses the dialog and closes the activity.
            String actionCode = intent.getAction() ;
            switch (actionCode) {
                case "DEVICE_OFFLINE_NOTIFY":
                    if(deviceCopyAndCutDialog != null){
                        if(deviceCopyAndCutDialog.mTransferFileParseHandler != null){
                            deviceCopyAndCutDialog.mTransferFileParseHandler.cancelAllTansferTaskHandler() ;
                        }
                        deviceCopyAndCutDialog.dismiss();
                    }
                    finish();
                    break ;
            }
        }
    }
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null ;
    /**
     * Called once from onCreate. onDestroy unregisters the receiver stored here.
     */
    public void registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");//设备断开
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }



}
