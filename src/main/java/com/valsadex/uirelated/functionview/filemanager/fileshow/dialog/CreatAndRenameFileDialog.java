/*
 * Shows a dialog that reads a name for creating a folder or renaming a file, checks the name, then
 * checks whether the target path already exists before giving the name to the caller's Handler.
 * Pressing OK runs buttonOkClickHandler, which validates the name and then calls
 * isExist2InputText. That method checks for the path on the local filesystem, through
 * UStorageDeviceCommandAPI, or with an asynchronous WebDAV PROPFIND, depending on the node and
 * FunctionSwitch.CURRENT_DEVICE_TYPE. A free name is sent to the caller as
 * BUTTON_CLICK_CREAT_FOLDER or BUTTON_CLICK_RENAME_FILE with the name in obj, and the dialog
 * closes; a taken name shows a toast and the dialog stays open. setmOperationType and setmFileNode
 * must be called before show(), because onCreate reads them.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

/**
 * 创建,重命名文件 dialog
 */

public class CreatAndRenameFileDialog extends Dialog implements View.OnClickListener,IRecallHandle {

    /**
     * Values for mOperationType. The field defaults to 0, so a dialog whose type is never set
     * behaves as CREAT_FOLDER.
     */
    public static final int CREAT_FOLDER = 0 ;
    public static final int RENAME_FILE = 1 ;

    private Context mContext ;
    private Handler mHandler ;
    private int mTitleId ;

    private String mParentPath ;
    private int mOperationType ;
    /**
     * Extension split off the original name in rename mode and added back to the typed text, so
     * the user edits only the prefix. It stays empty when creating a folder.
     */
    private String mSuffix = "" ;
    /**
     * Set by isNameContainSpecChar and by the FILE_EXIST case, and shown in a toast.
     */
    private String mErrorMsg = " " ;
    private FileNode mFileNode ;
    /**
     * Keeps the final name between the PROPFIND request and its callback, because
     * recallHandleError receives only the task objects.
     */
    private String mInputText ;

    private TextView mDialogTitle ;
    private LinearLayout mDialogEditTextLl ;
    private EditText mDialogEditText ;
    private TextView mDialogPointText ;
    private BaseButtonDialog mBtnOkOrCancel ;

    /**
     * 201 and 202 go to the caller's mHandler with the chosen name in obj; 203 and 204 are handled
     * only by mUIHandler.
     */
    public static final int BUTTON_CLICK_CREAT_FOLDER = 201 ;
    public static final int BUTTON_CLICK_RENAME_FILE = 202 ;
    public static final int FILE_EXIST = 203 ;
    public static final int DIALOG_DISMISS = 204 ;

    public CreatAndRenameFileDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * handler receives the result messages, titleId is a string resource id for the title, and
     * parentPath is the directory the new name is joined to.
     */
    public CreatAndRenameFileDialog(Context context, int themeResId , Handler handler , int titleId , String parentPath) {
        super(context, themeResId);
        mContext = context ;
        mHandler = handler ;
        mTitleId = titleId ;
        mParentPath = parentPath ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        initView() ;
        initData() ;
        initListener() ;
    }

    private void initView(){
        mDialogTitle = (TextView) findViewById(R.id.dialog_universal_title);
        mDialogEditTextLl = (LinearLayout) findViewById(R.id.dialog_universal_edit_ll);
        mDialogEditText = (EditText) findViewById(R.id.dialog_universal_edit);
        mDialogPointText = (TextView) findViewById(R.id.dialog_universal_content);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
    }

    private void initData(){
        mDialogTitle.setText(Strings.getString(mTitleId,mContext));
        mDialogEditTextLl.setVisibility(View.VISIBLE);
        UtilTools.showKeyboard(mDialogEditText);

        mDialogPointText.setVisibility(View.VISIBLE);
        // The hint lists the same characters that isNameContainSpecChar rejects.
        mDialogPointText.setText(Strings.getString(R.string.File_Operate_Limit_length,mContext) + " \\ / : * ? \"< > |");

        // Rename mode needs a non-null mFileNode. The prefix is fully selected so that typing
        // replaces it, and the suffix is stored so it can be added back on OK.
        if (mOperationType == RENAME_FILE){
            String fileName = mFileNode.getmFileName();
            String name = UtilTools.getFilePrefixLength(fileName);
            mDialogEditText.setText(name);
            mDialogEditText.setSelection(0,name.length());
            mSuffix = UtilTools.getFileSuffix(fileName);
        }
    }

    private void initListener(){
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The button ids come from BaseButtonDialog, so they are compared at runtime rather than
        // in a switch.
        if (view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()){
            dismiss();
        }else if (view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()){
            buttonOkClickHandler();
        }
    }

    private void buttonOkClickHandler(){
        // The text is trimmed before the suffix is added, so in rename mode the extension cannot
        // be edited and the checks run on the full name.
        String inputText = mDialogEditText.getText().toString().trim();
        if (mOperationType == RENAME_FILE){
            inputText += mSuffix ;
        }
        LogWD.writeMsg(this,2,"是否包含特殊字符 inputText: " + inputText);
        // A true result means the name passed every check; on false, mErrorMsg holds the reason to
        // show.
        if (isNameContainSpecChar(inputText)){
            LogWD.writeMsg(this,2,"是否已存在 inputText: " + inputText);
            isExist2InputText(inputText);
        }else {
            UtilTools.showToast(mContext,mErrorMsg);
        }
    }

    private void isExist2InputText(String inputText){
        String path = mParentPath + File.separator + inputText;
        LogWD.writeMsg(this,2,"新的文件是否已存在 path: " + path);
        // The device info is read on every call, even though only the WebDAV branch uses it.
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // A local node is checked on the local filesystem first. A null node, as when creating a
        // folder without a selected file, falls through to the device checks.
        if (mFileNode != null && mFileNode.isLocal()){
            isFileExist2Local(inputText, path);
        }else {
            // 2: UStorage 设备
            if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
                isFileExist2Storage(inputText, path);
            }else {
                // Stored before the request, because the callback that needs the name runs later.
                mInputText = inputText ;
                isFileExist2WiFiDisk(path,deviceInfoBean);
            }
        }
    }

    private void isFileExist2Local(String inputText, String path) {
        LogWD.writeMsg(this,2,"ustorage是否已存在 path: " + path);
        File file = new File(path);
        // exists() is true for files and directories alike, so an existing folder with the same
        // name counts as a clash here.
        boolean fileExistAtPath = file.exists() ;
        LogWD.writeMsg(this,2,"ustorage是否已存在 fileExistAtPath: " + fileExistAtPath);
        if (fileExistAtPath){
            // On a clash nothing goes to the caller and the dialog stays open, so the user can
            // enter another name.
            mUIHandler.sendEmptyMessage(FILE_EXIST);
        }else {
            // what stays 0 if mOperationType is neither constant.
            Message msg = Message.obtain();
            msg.obj = inputText ;
            if (mOperationType == CREAT_FOLDER){
                msg.what = BUTTON_CLICK_CREAT_FOLDER ;
            }else if (mOperationType == RENAME_FILE){
                msg.what = BUTTON_CLICK_RENAME_FILE ;
            }
            // The caller is told before the dialog is dismissed.
            mHandler.sendMessage(msg);
            dismiss();

        }
    }

    private void isFileExist2WiFiDisk(String path , DeviceInfoBean deviceInfoBean){
        // The path is URL-encoded as UTF-8 before it goes into the WebDAV request.
        String urlCodeInfoFromUTF8 = UtilTools.getURLCodeInfoFromUTF8(path);
        LogWD.writeMsg(this,2,"wifi 是否已存在 path: " + urlCodeInfoFromUTF8);
        PropFindFile FindFile = new PropFindFile(urlCodeInfoFromUTF8, deviceInfoBean.getmDeviceIP(), deviceInfoBean.getmDevicePort());
        // Depth 0 asks only about the resource at the path itself, not its children.
        FindFile.setDepth(0);
        // 通过 PROPFIND 查询路径是否存在, 结果在回调中处理
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, FindFile);
    }

    private void isFileExist2Storage(String inputText, String path){
        LogWD.writeMsg(this,2,"ustorage是否已存在 path: " + path);
        // This call blocks on the calling thread until the device answers.
        boolean fileExistAtPath = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
        LogWD.writeMsg(this,2,"ustorage是否已存在 fileExistAtPath: " + fileExistAtPath);
        if (fileExistAtPath){
            mUIHandler.sendEmptyMessage(FILE_EXIST);
        }else {
            Message msg = Message.obtain();
            msg.obj = inputText ;
            if (mOperationType == CREAT_FOLDER){
                msg.what = BUTTON_CLICK_CREAT_FOLDER ;
            }else if (mOperationType == RENAME_FILE){
                msg.what = BUTTON_CLICK_RENAME_FILE ;
            }
            mHandler.sendMessage(msg);
            dismiss();

        }
    }

    /**
     * The checks run in order and the first failure sets mErrorMsg: empty, leading dot, emoji,
     * forbidden character, then more than 200 by getWordCount. For example, ".a" fails as a format
     * error and "a/b" fails with the forbidden-character hint. The method returns true and clears
     * mErrorMsg only when every check passes.
     */
    private boolean isNameContainSpecChar(String inputText){
        boolean containSpecChar = false ;
        if (TextUtils.isEmpty(inputText)){
            mErrorMsg = Strings.getString(R.string.File_Operate_FileName_Not_Empty,mContext) ;
        }else if (inputText.startsWith(".")){
            mErrorMsg = Strings.getString(R.string.File_Operate_FileName_Format_Error,mContext) ;
        }else if (UtilTools.containsEmoji(inputText)){
            mErrorMsg = Strings.getString(R.string.File_Operate_Limit_length,mContext) + " \\ / : * ? \"< > |" ;
        }else if (inputText.contains("\\") || inputText.contains("/") ||
                inputText.contains(":") || inputText.contains("*") ||
                inputText.contains("\"") || inputText.contains("<") ||
                inputText.contains(">") || inputText.contains("|") ||
                inputText.contains("?")){
            mErrorMsg = Strings.getString(R.string.File_Operate_Limit_length,mContext) + " \\ / : * ? \"< > |" ;
        }else if (UtilTools.getWordCount(inputText) > 200){
            mErrorMsg = Strings.getString(R.string.File_Operate_Limit_length,mContext) + " \\ / : * ? \"< > |" ;
        }else {
            mErrorMsg = "" ;
            containSpecChar = true ;
        }
        return containSpecChar ;
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        LogWD.writeMsg(this,2,"wifi是否已存在 : 存在");
        mUIHandler.sendEmptyMessage(FILE_EXIST);
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        LogWD.writeMsg(this,2,"wifi是否已存在 : 不存在");
        Message msg = Message.obtain();
        msg.obj = mInputText ;
        if (mOperationType == CREAT_FOLDER){
            msg.what = BUTTON_CLICK_CREAT_FOLDER ;
        }else if (mOperationType == RENAME_FILE){
            msg.what = BUTTON_CLICK_RENAME_FILE ;
        }
        mHandler.sendMessage(msg);

        // Dismissal is posted rather than called directly, unlike the local and UStorage branches.
        mUIHandler.sendEmptyMessage(DIALOG_DISMISS);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }

    /**
     * Bound to the Looper of the thread that builds the dialog; it handles the exists toast and
     * dismissals posted from callbacks.
     */
    private Handler mUIHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case FILE_EXIST:
                    mErrorMsg = Strings.getString(R.string.KHTransfer_Error_ExistHandle,mContext) ;
                    UtilTools.showToast(mContext, mErrorMsg);
                    break;
                case DIALOG_DISMISS:
                    dismiss();
                    break;
            }
        }
    };

    public int getmOperationType() {
        return mOperationType;
    }

    /**
     * Must be set before show(), since initData and the OK handler branch on it.
     */
    public void setmOperationType(int mOperationType) {
        this.mOperationType = mOperationType;
    }

    public FileNode getmFileNode() {
        return mFileNode;
    }

    /**
     * Needed before show() in rename mode. It also selects the local existence check when the node
     * is local.
     */
    public void setmFileNode(FileNode mFileNode) {
        this.mFileNode = mFileNode;
    }
}
