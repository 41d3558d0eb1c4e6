/*
 * Fetches folder listings and search results from the registered device through the device
 * communication library, and turns the replies into file nodes for the shared node manager and the
 * list delegate. Each request builds a command from the registered device's IP and port and sends
 * it with a numeric task type. Replies come back through recallHandleSuccess or recallHandleError,
 * which dispatch on that type: 410 for the root list, 2101 for a folder page, and 2124, 2127 and
 * 2125 to begin a search, page through it and end it. State set when a request is sent is read
 * again when its reply arrives, such as isOnlyGetDir, mCurrentPath and the search path and key.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveSearchFileList;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.BeginSearchFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.EndSearchFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.GetSearchFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.List;

/**
 * Passes itself as the callback to every sendTaskSendcommand call, so each reply returns through
 * the recallHandle methods below.
 */
public class WiFiExploreFileListDataSourceHandler extends FileListDataSourceHandler implements IRecallHandle {

    // ------------------------------	Fields	------------------------------
    //是否只获取文件夹
    private boolean isOnlyGetDir;
    //当前请求的列表路径
    private String mCurrentPath = "";

    // ------------------------------	Methods	------------------------------
    public WiFiExploreFileListDataSourceHandler(FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(mFileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);
    }

    @Override
    public void acceptRootFileList(boolean isFilterApp) {
        // The flag is stored as isOnlyGetDir. The root reply does not filter by it, but it is
        // passed on when a single root folder is opened directly.
        getRootFileListHandler(isFilterApp);
    }

    @Override
    public void acceptFileListForFolderPath(String folderPath, int sortType, boolean isFilterApp) {
        // isFilterApp is stored as isOnlyGetDir and later decides, in
        // acceptFileListForFolderPathEnd, whether file entries are kept alongside folders.
        getFileListForFolderPathHandler(folderPath, sortType, isFilterApp);
    }

    @Override
    public void acceptFileListForFolderPath2All(String folderPath, int sortType, boolean isFilterApp) {
        // Delegates to the all-entries request, which is answered through the same 2101 reply path
        // as a paged request.
        getFileListForFolderPathHandler2All(folderPath, isFilterApp);
    }

    @Override
    public void acceptSearchFileList(String folderPath, String keyName, int searchType, int sortType) {
        //搜索文件
        mPath = folderPath;
        mSearchKey = keyName;
        // A new search restarts paging from the device's first result.
        mSearchStartIndex = 0;
        // Only the begin command is sent here; the 2124 success reply triggers the first
        // GetSearchFile page.
        sendBeginSearchFile(folderPath, keyName);
    }

    @Override
    protected void acceptNextPageFileList() {
        // Next page and refresh both reuse the last accepted path, the global sort type and the
        // last request's folders-only choice.
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, isOnlyGetDir);
    }

    @Override
    protected void reflashFileList() {
        // Clearing first makes the next request's start position 1 (empty list size 0 + 1), so the
        // folder is fetched again from its first page rather than after the loaded entries.
        mFileNodeArrayManager.clearFileNodeList();
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, isOnlyGetDir);
    }

    // ------------------------------	获取文件列表	------------------------------
    /**
     * 获取根目录
     */
    private void getRootFileListHandler(boolean isOnlyGetDir) {
        // Kept for the reply, where a root with a single folder opens that folder with the same
        // flag.
        this.isOnlyGetDir = isOnlyGetDir;
        LogWD.writeMsg(this, 2, "acceptRootFileList()");
        // User name, IP and port all come from the registration singleton, so a device must be
        // registered before this is called.
        String userName = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName();
        String deviceIP = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
        int devicePort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
        GetUserDirList GUDirList = new GetUserDirList(userName, deviceIP, devicePort);
        // 410 is the task type that recallHandleSuccess and recallHandleError switch on for this
        // reply.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, GUDirList);
    }

    /**
     * 获取文件夹下的文件列表
     */
    private void getFileListForFolderPathHandler(String folderPath, int sortType, boolean isOnlyGetDir) {
        this.isOnlyGetDir = isOnlyGetDir;
        // Remembered until the reply, where it is compared with mLastAcceptPath to tell a new
        // folder from a further page of the same one.
        mCurrentPath = folderPath;
        LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() path = " + folderPath + "---sortMode: "+sortType +"---isOnlyGetDir: "+isOnlyGetDir);
        // The path is URL-encoded from UTF-8 before it goes into the request.
        String path = UtilTools.getURLCodeInfoFromUTF8(folderPath);
        // Start positions are one-based and follow the nodes already held: with 40 nodes loaded,
        // the request starts at 41 and asks for ACCEPT_SIZE entries.
        int startPos = mFileNodeArrayManager.getmFileList().size() + 1;
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        PropFindPageFile propFindPageFile = new PropFindPageFile(path, deviceInfoBean.getmDeviceIP(),
                startPos, ACCEPT_SIZE, WiFiConversionUtil.getSortMode(sortType), WiFiConversionUtil.getSortDir(sortType), deviceInfoBean.getmDevicePort());
        // The reply is handled under task type 2101 by acceptFileListForFolderPathEnd.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 1, propFindPageFile);
    }

    private void getFileListForFolderPathHandler2All(String folderPath, boolean isOnlyGetDir) {
        this.isOnlyGetDir = isOnlyGetDir;
        mCurrentPath = folderPath;
        LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() path = " + folderPath+"---isOnlyGetDir: "+isOnlyGetDir);
        String path = UtilTools.getURLCodeInfoFromUTF8(folderPath);
        // Starts at 0 and asks for up to 10000 entries in one request, however many nodes are
        // already held.
        int startPos = 0;
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Sort mode and direction both come from the fixed code 201, through the same
        // WiFiConversionUtil mapping the paged request applies to sortType.
        PropFindPageFile propFindPageFile = new PropFindPageFile(path, deviceInfoBean.getmDeviceIP(),
                startPos, 10000, WiFiConversionUtil.getSortMode(201), WiFiConversionUtil.getSortDir(201), deviceInfoBean.getmDevicePort());
        // Same task type as the paged request, so isLoadMoreAble is still computed against
        // ACCEPT_SIZE when this reply arrives.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 1, propFindPageFile);
    }

    // ------------------------------	搜索文件	------------------------------
    //发送开始搜索文件命令
    private void sendBeginSearchFile(String curFolderPath, String fileName) {
        LogWD.writeMsg(this, 2, "sendBeginSearchFile() fileName = " + fileName);
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // curFolderPath is sent as given, whereas the folder listing requests URL-encode their
        // path.
        BeginSearchFile beginSearchFile = new BeginSearchFile(curFolderPath, deviceInfoBean.getmDeviceIP(), fileName, deviceInfoBean.getmDevicePort());
        // The 2124 success reply carries no results; recallHandleSuccess answers it by requesting
        // the first page with sendAccpetSearchFile.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2124, 1, beginSearchFile);
    }

    //结束搜索文件
    private void sendEndSearchFile(String curFolderPath, String curSearchKeyWord) {
        LogWD.writeMsg(this, 2, "sendEndSearchFile()");
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        EndSearchFile endSearchFile = new EndSearchFile(curFolderPath, deviceInfoBean.getmDeviceIP(), curSearchKeyWord, deviceInfoBean.getmDevicePort());
        // Replies to 2125 fall into the default branch of both reply handlers and are ignored.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2125, 1, endSearchFile);
    }

    //接受搜索文件命令
    //搜索起始位置
    private int mSearchStartIndex = 0;
    /**
     * mPath and mSearchKey hold the folder and keyword of the current search. They are set in
     * acceptSearchFile and reused by every GetSearchFile and EndSearchFile command.
     */
    private String mPath;
    private String mSearchKey;
    private void sendAccpetSearchFile(String optPath, String fileName) {
        LogWD.writeMsg(this, 2, "sendAccpetSearchFile() optPath = " + optPath + " fileName = " + fileName);
        // mSearchStartIndex is reset to 0 when a new search is accepted, and advances as pages of
        // the current search arrive.
        int startPos = mSearchStartIndex;
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Each search page asks for up to 300 results from startPos.
        GetSearchFile getSearchFile = new GetSearchFile(optPath, deviceInfoBean.getmDeviceIP(), fileName, startPos, 300, deviceInfoBean.getmDevicePort());
        // 2127 replies go to searchFileHandler, which either ends the search or calls this method
        // again with an advanced index.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2127, 1, getSearchFile);
    }

    // ------------------------------	成功获取文件列表后的处理	------------------------------
    /**
     * 处理 根目录列表
     *
     * @param adlist 返回的根目录对象
     */
    private void acceptRootFileListEnd(AclDirList adlist) {
        // Entries are converted straight into mFileList from the ACL directory list.
        WiFiConversionUtil.getRootFileListEnd(adlist, mFileList);
        // The root list arrives whole, so further paging is turned off.
        isLoadMoreAble = false;
        isRootDir = true;
        LogWD.writeMsg(this, 2, "根目录获取完成 isLoadMoreAble： "+isLoadMoreAble);
        // false is passed here regardless of mLastAcceptPath, and mLastAcceptPath is left
        // unchanged.
        mFileNodeArrayManager.addFileNodeList(mFileList, false);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);

    }

    /**
     * 处理 子目录列表
     * 设置返回的子目录对象到文件列表加载器
     *
     * @param receiveData 返回的子目录对象
     */
    private void acceptFileListForFolderPathEnd(ReceiveWebdavProfindFileList receiveData) {
        List<ReceiveWebdavProfindFileInfo> listFolderInfo = receiveData.getListFolderInfo();
        List<ReceiveWebdavProfindFileInfo> listAppInfo = receiveData.getListAppInfo();
        // Folders are always added before files.
        WiFiConversionUtil.addFileListNodeInfoToArray(listFolderInfo, true, mFileList, mFileNodeArrayManager);
        // File entries are skipped when only folders were requested.
        if (!isOnlyGetDir) {
            WiFiConversionUtil.addFileListNodeInfoToArray(listAppInfo, false, mFileList, mFileNodeArrayManager);
        }
        // A page that comes back full is taken to mean more may remain. Folders and files returned
        // by the device are both counted, even when isOnlyGetDir keeps only the folders.
        isLoadMoreAble = listFolderInfo.size() + listAppInfo.size() >= ACCEPT_SIZE;
        isRootDir = false;
        LogWD.writeMsg(this, 2, "子文件列表获取完成 isLoadMoreAble： "+isLoadMoreAble);
        // The second argument is true when the reply belongs to a different folder than the last
        // one accepted, such as a newly opened subfolder. It is false for a further page or a
        // refresh of the same folder.
        mFileNodeArrayManager.addFileNodeList(mFileList, !mLastAcceptPath.equals(mCurrentPath));
        // Updated after the add, so the comparison above sees the previous folder; next page and
        // refresh then reuse this path.
        mLastAcceptPath = mCurrentPath;
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    // ------------------------------	RecallHandle 回调	------------------------------
    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Replies are told apart only by the task type of the command that produced them.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID) {
            //获取初始目录列表成功
            case 410: {
                //info 当前返回的是安全目录列表 若只有一个根目录 则需获取下一层
                LogWD.writeMsg(this, 2, "acceptRootFileList()");
                AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                if (null != adlist) {
                    // With a single ACL entry and the switch on, the root level is skipped. The
                    // command handle's current folder is set to that entry's path and its listing
                    // is requested, so the data arrives in the 2101 branch instead of
                    // acceptRootFileListEnd.
                    if (adlist.getListAclInfo().size() == 1 && FunctionSwitch.ROOTDIR_ONLYONE_AND_ACCEPT_NEXT) {
                        String path = ((AclPathInfo) adlist.getListAclInfo().get(0)).getPath();
                        LogWD.writeMsg(this, 2, "根目录只有一个 直接获取子目录 path: " + path);
                        mFileListWebDavCommandHandle.setmCurFolderPath(path);
                        acceptFileListForFolderPath(path, DataContants.CURRENT_SORT_TYPE, isOnlyGetDir);
                    } else {
                        acceptRootFileListEnd(adlist);
                    }
                } else {
                    // A null root list is reported with error code -1.
                    iAcceptFileListDataDelegate.acceptFileListDataError(-1);
                }
            }
            break;
            //获取更多文件夹下文件列表
            case 2101: {
                // The cast matches the requests sent with type 2101 in this class, which are all
                // PropFindPageFile commands.
                ReceiveWebdavProfindFileList receiveData = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
                // 设置请求的文件列表
                acceptFileListForFolderPathEnd(receiveData);
            }
            break;
            //开始搜索文件
            case 2124: {
                // The begin reply is followed by the first result page from mSearchStartIndex,
                // which acceptSearchFile reset to 0.
                sendAccpetSearchFile(mPath, mSearchKey);
            }
            break;
            //搜索文件
            case 2127: {
                searchFileHandler(taskreceive);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // The error code is a long in the reply and is cast to int for the delegate.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        long errorCode = taskreceive.getErrorinfo().getErrCode();
        switch (successTypeID) {
            //获取初始目录列表失败
            case 410: {
                LogWD.writeMsg(this, 2, "acceptRootFileList() error: " + errorCode);
                iAcceptFileListDataDelegate.acceptFileListDataError((int) errorCode);
            }
            break;
            //获取更多文件夹下文件列表失败
            case 2101: {
                LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() error: " + errorCode);
                iAcceptFileListDataDelegate.acceptFileListDataError((int) errorCode);
            }
            break;
            //发送开始搜索文件命令
            case 2124: {
                LogWD.writeMsg(this, 2, "发送搜文件命令() error: " + errorCode);
                iAcceptFileListDataDelegate.acceptFileListDataError((int) errorCode);
            }
            break;
            // Errors for 2125 and 2127 land here and are not reported to the delegate.
            default:
                break;

        }
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
    }

    /**
     * 搜索文件
     *
     * @param taskreceive 返回的对象
     */
    private void searchFileHandler(TaskReceive taskreceive) {
        ReceiveSearchFileList receiveSearchFileList = (ReceiveSearchFileList) taskreceive.getReceiveData();

        // A search finishes here only when the device reports "stop" with no folders and no files
        // in this page. The empty lists still pass through the conversion before the list is
        // delivered and the end command is sent.
        if (receiveSearchFileList.getmSeachStatu().equals("stop")) {
            if (receiveSearchFileList.getmListAppInfo().size() == 0 && receiveSearchFileList.getmListFolderInfo().size() == 0) {
                List<ReceiveWebdavProfindFileInfo> listFolderInfo = receiveSearchFileList.getmListFolderInfo();
                WiFiConversionUtil.addFileListNodeInfoToArray(listFolderInfo, true, mFileList, mFileNodeArrayManager);
                List<ReceiveWebdavProfindFileInfo> listAppInfo = receiveSearchFileList.getmListAppInfo();
                WiFiConversionUtil.addFileListNodeInfoToArray(listAppInfo, false, mFileList, mFileNodeArrayManager);
                iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
                sendEndSearchFile(mPath, mSearchKey);
            } else {
                // A stop reply that still carries results goes through acceptNextSearchFile, which
                // decides by count whether to stop.
                acceptNextSearchFile(receiveSearchFileList);
            }
        } else {
            acceptNextSearchFile(receiveSearchFileList);
        }
    }

    private void acceptNextSearchFile(ReceiveSearchFileList receiveSearchFileList) {
        int oldSize = mFileList.size();
        int num = receiveSearchFileList.getmListAppInfo().size() + receiveSearchFileList.getmListFolderInfo().size();
        // Stops once held plus received reaches ACCEPT_SIZE. For example, with ACCEPT_SIZE 50, 30
        // held and 25 received gives 55, so this page is added, the list is delivered and the
        // search is ended.
        if (oldSize + num >= ACCEPT_SIZE) {
            List<ReceiveWebdavProfindFileInfo> listFolderInfo = receiveSearchFileList.getmListFolderInfo();
            WiFiConversionUtil.addFileListNodeInfoToArray(listFolderInfo, true, mFileList, mFileNodeArrayManager);
            List<ReceiveWebdavProfindFileInfo> listAppInfo = receiveSearchFileList.getmListAppInfo();
            WiFiConversionUtil.addFileListNodeInfoToArray(listAppInfo, false, mFileList, mFileNodeArrayManager);
            iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
            sendEndSearchFile(mPath, mSearchKey);
        } else {
            List<ReceiveWebdavProfindFileInfo> listFolderInfo = receiveSearchFileList.getmListFolderInfo();
            WiFiConversionUtil.addFileListNodeInfoToArray(listFolderInfo, true, mFileList, mFileNodeArrayManager);
            List<ReceiveWebdavProfindFileInfo> listAppInfo = receiveSearchFileList.getmListAppInfo();
            WiFiConversionUtil.addFileListNodeInfoToArray(listAppInfo, false, mFileList, mFileNodeArrayManager);
            // The next page starts after this one: a reply with start 0 and request count 300
            // moves the index to 300.
            mSearchStartIndex = receiveSearchFileList.getmStartpos() + receiveSearchFileList.getmRequestCount();
            // The list is not delivered on this branch. Results keep accumulating in mFileList
            // until a later reply reaches the limit or stops empty.
            sendAccpetSearchFile(mPath, mSearchKey);
        }
    }
}
