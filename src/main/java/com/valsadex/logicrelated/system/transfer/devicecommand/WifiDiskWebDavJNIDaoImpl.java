/*
 * Wraps file and backup operations on the registered device as native command requests: each
 * method logs its arguments, builds one request object from the com.wd.jnibean classes, and hands
 * it with a callback to DeviceCommunicateJniLibInstance.sendTaskSendcommand. The device IP and
 * port are read fresh from the SearchAndRegistHandlerInstance singleton on every call, so a
 * re-registration affects the next request and each method needs a registered device before it is
 * called. The methods keep no state of their own and none of them returns a result; any reply goes
 * to the callback object the caller passes in. Each request is tagged with a numeric command code
 * (for example 2101, 2114, 628) plus a task cmd id, which is either passed in by the caller or
 * fixed in the method.
 */
package com.valsadex.logicrelated.system.transfer.devicecommand;

import android.text.TextUtils;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetSDBackupSchdule;
import com.wd.jnibean.sendstruct.sendstoragestruct.SetSDBackupEnable;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CopyFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CopyFileSpeed;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DeleteFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadRangeFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFoloder;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MoveFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.SetCancelTransport;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFileRangeGet;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadRangeFile;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @Description    Wifi磁盘webdav jni数据层
 */

public class WifiDiskWebDavJNIDaoImpl {

    // 获取文件列表的分页接口
    public void queryFileList(String querypath, Object callback, int curPage) {

        LogWD.writeMsg(this, 256, "queryFileList() querypath = " + querypath + " curPage = " + curPage);

        // The request is built from the query path plus the device IP and port, which are fetched
        // through the full getter chain with no null check.
        PropFindPageFile FindPageFile = new PropFindPageFile(querypath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());

        // Only a curPage of 1 is rewritten. Callers passing 0 or 1 both send page value 0, while
        // any other value, such as 2, is sent as given.
        if (curPage == 1) {
            curPage = 0;
        }
        // The second argument, 200, is passed with every page request, so this method never varies
        // it the way sendGetChildFileListWithNum varies num.
        FindPageFile.setPageValue(curPage, 200);

        // Paged listings go out under code 2102 with task cmd id 1, unlike the other listing
        // methods below, which use code 2101.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2102, 1, FindPageFile);

    }

    public void getFileListWithDepth(String path, Object callback, int depth, int taskCmdID) {
        LogWD.writeMsg(this, 256, "getFileListWithDepth() path = " + path + " depth = " + depth);
        // Unlike queryFileList, this builds a PropFindFile rather than a paged request, and the
        // caller chooses both the depth and the task cmd id.
        PropFindFile findFile = new PropFindFile(path,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        // The depth must be set before the send below, because the request object is passed over
        // as it stands at that moment.
        findFile.setDepth(depth);


        // This uses the same code 2101 as sendGetChildFileList, but the task cmd id comes from the
        // caller, so replies can carry an id chosen by the caller.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2101, taskCmdID, findFile);
    }

    /**
     * @Description: 登录成功后, 获取用户目录
     */
    public void getUdirList(Object callback) {
        LogWD.writeMsg(this, 256, "getUdirList()");
        // Besides the device IP and port, the request carries the user name of the registered
        // user, so the user info must also be filled in by the time this runs.
        GetUserDirList GUDirList = new GetUserDirList(
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        // This uses the three-argument overload of sendTaskSendcommand with code 410 and passes no
        // task cmd id.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 410, GUDirList);
    }

    /**
     * 发送获取子文件夹命令
     *
     * @param path
     * @param callback
     */
    public void sendGetChildFileList(String path, Object callback) {
        LogWD.writeMsg(this, 256, "sendGetChildFileList() path = " + path);
        // The device bean is fetched once and reused for both IP and port, instead of walking the
        // singleton chain twice as the other methods do.
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance()
                .getmRegistUserDeviceInfo().getDeviceInfoBean();
        // All paging settings go in through the constructor. The fixed 10000 in the fourth
        // position is the only difference from sendGetChildFileListWithNum, which takes that value
        // from num.
        PropFindPageFile pageFile = new PropFindPageFile(path,
                deviceInfoBean.getmDeviceIP(), 0, 10000, 0, 0, deviceInfoBean.getmDevicePort());
        // The request goes out under code 2101 with a fixed task cmd id of 1, so callers cannot
        // tell its reply apart by id from other id-1 requests on this code.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2101, 1, pageFile);
    }

    public void sendGetChildFileListWithNum(String path, int num,Object callback) {
        LogWD.writeMsg(this, 256, "sendGetChildFileList() path = " + path);
        DeviceInfoBean deviceInfoBean = SearchAndRegistHandlerInstance.getInstance()
                .getmRegistUserDeviceInfo().getDeviceInfoBean();
        // The caller's num takes the slot that sendGetChildFileList fixes at 10000. The log line
        // above reuses that method's name.
        PropFindPageFile pageFile = new PropFindPageFile(path,
                deviceInfoBean.getmDeviceIP(), 0, num, 0, 0, deviceInfoBean.getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2101, 1, pageFile);
    }

    /**
     * @Description: 删除文件
     */
    public void deleteFile(String deletePath, Object callback) {
        LogWD.writeMsg(this, 256, "deleteFile() deletePath = " + deletePath);
        String filePath = deletePath;
        // 只保留从 "/data/" 开始的路径部分
        if (deletePath.contains("/data/")) {
            // indexOf finds the first occurrence, so "/mnt/a/data/b/data/c" becomes
            // "/data/b/data/c". A path without "/data/" is sent unchanged, and a null path throws
            // at the contains call above.
            int idx = deletePath.indexOf("/data/");
            filePath = deletePath.substring(idx, deletePath.length());
        }
        // The request is built from the trimmed path, not the original deletePath.
        DeleteFile deleteFile = new DeleteFile(filePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2114, 1, deleteFile);

    }

    /**
     * @Description: 创建文件夹
     */
    public void sendMkcolFolderCommand(String pathOpt, Object callback) {
        LogWD.writeMsg(this, 256, "sendMkcolFolderCommand() pathOpt = " + pathOpt);
        MkcolFoloder mkcolFoloder = new MkcolFoloder(pathOpt,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2115, 1, mkcolFoloder);
    }

    /**
     * 下载数据 sendDownloadCommand
     */
    public void sendDownloadCommand(Object callback, String strFilePath, String strSavePath, int taskCmdID) {
        LogWD.writeMsg(this, 256, "sendDownloadCommand() strFilePath = " + strFilePath + " strSavePath = " + strSavePath + " cmdID = " + taskCmdID);
        // The remote path goes into the constructor, while the local save path is set separately
        // on the next line before sending.
        DownloadFile DownloadFile = new DownloadFile(strFilePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        // The save path must be set before sendTaskSendcommand, because the request object is
        // handed over after this call.
        DownloadFile.setSavePath(strSavePath);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2111, taskCmdID, DownloadFile);
    }

    /**
     * 下载数据 sendDownloadCommand 断点续传
     */
    public void sendDownloadRangeCommand(Object callback, String strFilePath, String strSavePath, int taskCmdID) {
        LogWD.writeMsg(this, 256, "sendDownloadRangeCommand() strFilePath = " + strFilePath + " strSavePath = " + strSavePath + " cmdID = " + taskCmdID);
        // This mirrors sendDownloadCommand but builds a DownloadRangeFile and sends it under code
        // 2118 instead of 2111; the caller's taskCmdID is passed through in both.
        DownloadRangeFile downloadRangeFile = new DownloadRangeFile(strFilePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        downloadRangeFile.setSavePath(strSavePath);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2118, taskCmdID, downloadRangeFile);
    }

    /**
     * 获取Range大小
     */
    public void sendUploadFileRangeGet(Object callback, String filePath, int taskCmdID) {
        LogWD.writeMsg(this, 256, "sendUploadFileRangeGet() filePath = " + filePath + " cmdID = " + taskCmdID);
        // This asks the device about an existing upload target under code 2119; the request
        // carries only the file path plus the device address.
        UploadFileRangeGet uploadFileRangeGet = new UploadFileRangeGet(filePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2119, taskCmdID, uploadFileRangeGet);
    }

    /**
     * 创建文件
     */
    public void sendUploadRangeFile(Object callback, String filepath, String savePath, String saveName, long range, int opt, int taskCmdID) {

        LogWD.writeMsg(this, 256, "sendUploadRangeFile() filepath = " + filepath + " savePath = " + savePath + " range = " + range + " opt = " + opt + " cmdId = " + taskCmdID);
        // The constructor order is save path, a fixed string literal, source path, save name,
        // range, opt, then IP and port, so the argument order differs from the method's own
        // parameter order.
        UploadRangeFile uploadRangeFile = new UploadRangeFile(savePath,
                "a11333590700598",
                filepath, saveName,
                range,
                opt,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2120, taskCmdID, uploadRangeFile);
    }

    /**
     * 创建文件
     */
    public void sendUploadRangeFile(Object callback, String filepath, String savePath, String saveName, String lastModifiedTime, long range, int opt, int taskCmdID) {
        LogWD.writeMsg(this, 256, "sendUploadRangeFile() filePath = " + filepath + " savePath = " + savePath + " range = " + range + " opt = " + opt + " cmdId = " + taskCmdID);
        // A null or empty time is sent as the string "0", with no parsing.
        if (TextUtils.isEmpty(lastModifiedTime)) {
            lastModifiedTime = "0";
        } else {
            // An ISO-style value with a "T" between date and time is rewritten so that it fits the
            // space-separated pattern below. Every "T" in the string is replaced, not only the
            // first.
            if (lastModifiedTime.contains("T")) {
                lastModifiedTime = lastModifiedTime.replace("T", " ");
            }
            // The single-letter H, m and s accept one- or two-digit fields. The parse uses the
            // default time zone of the device running this code.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");
            long millionSeconds = 0;
            // Dividing getTime() by 1000 turns milliseconds into whole seconds since the epoch,
            // for example 1500000000123 ms becomes 1500000000.
            try {
                millionSeconds = sdf.parse(lastModifiedTime).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing failed, millionSeconds is still 0, so an unparsable time is sent as "0",
            // the same as an empty one.
            lastModifiedTime = millionSeconds + "";
        }
        // This is the same request as the other overload, but it carries the converted seconds
        // string between the save name and the range.
        UploadRangeFile uploadRangeFile = new UploadRangeFile(savePath,
                "a11333590700598",
                filepath, saveName,
                lastModifiedTime,
                range,
                opt,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2120, taskCmdID, uploadRangeFile);
    }

    /**
     * 上传文件
     */
    public void sendUploadCommand(Object callback, String filePath, String saveName, String savePath) {
        LogWD.writeMsg(this, 256, "sendUploadCommand() filePath = " + filePath + " saveName = " + saveName + " savePath = " + savePath);
        // The constructor takes save path, save name and a fixed string literal; the local source
        // path is set afterwards through setFilePath.
        UploadFile uploadFile = new UploadFile(savePath,
                saveName,
                "a11333590700598",
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        uploadFile.setFilePath(filePath);
        // The task cmd id is fixed at 9 here, rather than taken from the caller as in the range
        // upload methods.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2112, 9, uploadFile);
    }

    /**
     * 取消传输的文件
     */
    public void sendCancelTranslateCommand(Object callback, String filePath, String mSavePath, int taskCmdID) {
        LogWD.writeMsg(this, 256, "sendCancelTranslateCommand() filePath = " + filePath + " mSavePath = " + mSavePath + " cmdID = " + taskCmdID);
        // Unlike the other request classes, this constructor takes IP and port first and the two
        // paths after them.
        SetCancelTransport setCancelTransport = new SetCancelTransport(
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort(),
                filePath, mSavePath);


        // This call uses the overload with an extra long argument, 30L, under code 2123. The copy
        // and move commands pass 3L in the same position.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2123, taskCmdID, setCancelTransport, 30L);

    }

    /**
     * @Description: 拷贝文件
     */
    public void sendCopyFileCommand(Object callback, String filePath, String mSavePath, int taskCmdID) {
        LogWD.writeMsg(this, 256, "sendCopyFileCommand() filePath = " + filePath + " mSavePath = " + mSavePath + " cmdID = " + taskCmdID);
        CopyFile copyFile = new CopyFile(filePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        copyFile.setSavePath(mSavePath);
        // Copy (2117) and move (2116) both set the destination with setSavePath before sending and
        // pass 3L as the extra argument.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2117, taskCmdID, copyFile, 3L);
    }

    /**
     * @Description: 移动文件
     */
    public void sendMoveFileCommand(Object callback, String filePath, String mSavePath, int taskCmdID) {
        LogWD.writeMsg(this, 256, "sendMoveFileCommand() filePath = " + filePath + " mSavePath = " + mSavePath + " cmdID = " + taskCmdID);
        MoveFile moveFile = new MoveFile(filePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        moveFile.setSavePath(mSavePath);
        // This has the same form as sendCopyFileCommand; only the request class and the code 2116
        // differ.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2116, taskCmdID, moveFile, 3L);
    }

    /**
     * @param srcFilePath
     * @param desFilePath
     * @Description: 获取拷贝(复制)文件进度
     */
    public void sendCopyFileSpeed(Object callback, String srcFilePath, String desFilePath) {
        LogWD.writeMsg(this, 256, "sendCopyFileSpeed() srcFilePath = " + srcFilePath + " desFilePath = " + desFilePath);
        // The source and destination paths come before the device address in this constructor, and
        // the reply is tagged with the fixed task cmd id 14 below.
        CopyFileSpeed copyFileSpeed = new CopyFileSpeed(srcFilePath, desFilePath,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 2121, 14, copyFileSpeed);
    }

    /**
     * @Description: 一键保存数据
     */
    public void sendOneSaveInfo(Object callback) {
        LogWD.writeMsg(this, 256, "sendOneSaveInfo()");
        // The enable flag 1 here and 0 in sendCancelOneSaveInfo is the only difference in the
        // request objects.
        SetSDBackupEnable setSDBackupEnable = new SetSDBackupEnable(1,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 628, 1, setSDBackupEnable);
    }

    /**
     * @Description: 取消一键保存数据
     */
    public void sendCancelOneSaveInfo(Object callback) {
        LogWD.writeMsg(this, 256, "sendCancelOneSaveInfo()");
        SetSDBackupEnable setSDBackupEnable = new SetSDBackupEnable(0,
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        // This uses the same code 628 as sendOneSaveInfo but task cmd id 11 instead of 1.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 628, 11, setSDBackupEnable);
    }

    /**
     * @Description: 一键保存数据查询进度
     */
    public void sendGetOneSaveProgress(Object callback) {
        LogWD.writeMsg(this, 256, "sendGetOneSaveProgress()");
        // The progress request carries only the device address, sent under code 629 with task cmd
        // id 1.
        GetSDBackupSchdule backupSchdule = new GetSDBackupSchdule(
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDeviceIP(),
                SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                        .getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 629, 1, backupSchdule);
    }

    public void cancelTask(Object callback, int TaskTypeID, int TaskCmdID) {
        LogWD.writeMsg(this, 256, "cancelTask() sendTaskId = " + TaskTypeID + " cmdId = " + TaskCmdID);
        // Cancelling works by naming an earlier task. The type id and cmd id given here should
        // match the code and task cmd id used when that task was sent.
        TaskSendInfo cancelTaskSendinfo = new TaskSendInfo();
        cancelTaskSendinfo.setTaskTypeID(TaskTypeID);
        cancelTaskSendinfo.setTaskCmdID(TaskCmdID);
        TaskSend cancelTaskSend = new TaskSend();
        // Only the device IP is set as the ID; unlike every other request in this class, no port
        // is included.
        cancelTaskSend.setID(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
                .getmDeviceIP());
        cancelTaskSend.setTaskSendInfo(cancelTaskSendinfo);
        // The cancel request itself goes out under code 60 with task cmd id 1, whatever task it
        // names.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(callback, 60, 1, cancelTaskSend);
    }
}
