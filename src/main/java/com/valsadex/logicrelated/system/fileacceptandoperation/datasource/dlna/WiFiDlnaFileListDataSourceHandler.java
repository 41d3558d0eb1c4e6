/*
 * Fetches one page of DLNA media entries of a given type from the registered device through the
 * native communication layer, and hands the converted entries to the delegate.
 * getDlnaFileListHandler builds the request and sends it as task type 2302 with this object as the
 * callback. recallHandleSuccess routes the reply to acceptDlnaFileListEnd, which converts the
 * entries to FileNodes, stores them and notifies the delegate. recallHandleError forwards the
 * error code instead. Paging works because the manager's list size becomes the next start index
 * and isLoadMoreAble records whether a full page arrived.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaFileInfo;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaFileList;
import com.wd.jnibean.sendstruct.senddlnastruct.DlnaGetFileList;
import com.wd.jnibean.sendstruct.standardstruct.SendDlnaStandardParam;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.List;

public class WiFiDlnaFileListDataSourceHandler extends DlnaDataSourceHandler
        implements IRecallHandle {

    public WiFiDlnaFileListDataSourceHandler(int dlnaType,
                                             FileNodeArrayManager mFileNodeArrayManager,
                                             FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(dlnaType, mFileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);

    }


    @Override
    protected void acceptDlnaFileList(int sortMode) {
        // Uses the media type kept by the parent class, not a value passed in by the caller.
        getDlnaFileListHandler(mDlanType,sortMode);
    }

    /**
     * Left empty, so this source sends no request and never calls the delegate for these
     * operations.
     */
    @Override
    protected void acceptDlnaFileList2All(int sortMode) {

    }

    @Override
    protected void acceptSearchFileList(String path, String searchKey, int searchType, int sortMode) {

    }

    @Override
    protected void acceptNextPageFileList() {
        // Reloads the last requested path using the global current sort type rather than a
        // caller-supplied one.
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE,false);
    }

    @Override
    protected void reflashFileList() {
        // Clearing first matters because getDlnaFileListHandler takes its start index from the
        // size of this list, so an empty list restarts paging at 0.
        mFileNodeArrayManager.clearFileNodeList();
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE,false);
    }




    /**
     * 获取DLNA文件列表
     *
     */
    private void getDlnaFileListHandler(int dlanType,int sortMode) {
        // Existing entries decide the offset: with 40 nodes already loaded, the request asks for
        // entries starting at index 40.
        int startIndex=mFileNodeArrayManager.getmFileList().size();
        LogWD.writeMsg(this,2,"getDlnaFileListHandler() dlanType = "+dlanType+"---sortMode: "+sortMode+"---startIndex: "+startIndex);
        // Assumes a device is registered, since the device and user info are dereferenced without
        // checks.
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        DlnaGetFileList dlnaGUDirList = new DlnaGetFileList(dlanType,deviceInfoBean.getmDeviceIP(),deviceInfoBean.getmDevicePort());
        UserInfo userInfo=SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo();
        // 0: admin user, 1: other users
        if(userInfo.getUserName().equals("admin")){
            dlnaGUDirList.setUserType(0);
        }else{
            dlnaGUDirList.setUserType(1);
        }
        // Requests at most ACCEPT_SIZE entries beginning at startIndex.
        dlnaGUDirList.setDlnaStandardParam(ACCEPT_SIZE,startIndex);
        SendDlnaStandardParam param=dlnaGUDirList.getSendDlnaStandardParam();
        String sortStr= WiFiConversionUtil.getDlnaModeString(sortMode);
        //SortCriteria类型参数说明： +:"+" 和 -：“-” 区分升序和降序
        if(dlanType==3){//图片
            sortStr="-dc:date";

        }
        param.setSortCriteria(sortStr);
        // The edited parameter object is set back on the request after the sort criteria are
        // applied.
        dlnaGUDirList.setSendDlnaStandardParam(param);
        // The id 2302 is the same task type that the callbacks below switch on to recognise this
        // reply.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2302,
                1, dlnaGUDirList);
    }

    private void acceptDlnaFileListEnd(DlnaFileList dlnaFileList){
        List<DlnaFileInfo> listAppInfo = dlnaFileList.getListAppInfo();
        // Each entry is appended both to mFileList and to the manager's DLNA list in the order
        // received.
        for(DlnaFileInfo dlnaFileInfo:listAppInfo){
            FileNode fileNode= WiFiConversionUtil.addDlnaFileInfoToArray(dlnaFileInfo);
            mFileList.add(fileNode);
            mFileNodeArrayManager.addDlnaList(fileNode);
        }
        // The check uses the accumulated mFileList size. For example, with a page size of 20,
        // receiving 20 entries allows another page, while 15 entries stop further loading.
        isLoadMoreAble=mFileList.size()>=ACCEPT_SIZE;
        LogWD.writeMsg(this, 2, "dlna数据获取完成 isLoadMoreAble： "+isLoadMoreAble);
        mFileNodeArrayManager.addFileNodeList(mFileList,false);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }


    //CMD 返回结果逻辑===================================================================

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Only task type 2302 is handled, and replies of any other type are silently ignored.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        Object receiveData=null;
        switch (successTypeID) {
            case 2302:
                receiveData = taskreceive.getReceiveData();
                acceptDlnaFileListEnd((DlnaFileList) receiveData);
                break;
        }
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        // The long error code is narrowed to int before it reaches the delegate.
        long errorCode = taskreceive.getErrorinfo().getErrCode();
        switch (successTypeID) {
            case 2302:
                LogWD.writeMsg(this, 2, "acceptDlnaFileList() error: "+errorCode);
                iAcceptFileListDataDelegate.acceptFileListDataError((int) errorCode);
                break;
        }
    }

    /**
     * Left empty, so exceptions reported by the native layer reach neither the log nor the
     * delegate.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
    }


}
