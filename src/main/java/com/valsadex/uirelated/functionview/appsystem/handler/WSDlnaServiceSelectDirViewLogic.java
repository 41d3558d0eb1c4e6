/*
 * Fetches folder listings from the registered device for a DLNA folder picker: the user's root
 * directory list and the WebDAV children of a given path. Each send method first re-reads the
 * device IP and port from SearchAndRegistHandlerInstance. It then hands a command object with a
 * new command ID to DeviceCommunicateJniLibInstance, naming this object as the callback. Replies
 * arrive through the IRecallHandle methods, which store the result by task type and signal the
 * owning Handler with an empty message: 1 for the root list, 2 for a child list, 5 for an error or
 * exception. The owner reads the stored results through getAdlist and getRwpf.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import android.os.Handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * DLNA服务选择目录的视图逻辑
 */
public class WSDlnaServiceSelectDirViewLogic implements IRecallHandle {

    private String sendIp;
    private int sendPort;
    private Handler mCmdHandler;
    /**
     * Post-incremented per command, so the first command gets ID 0, the next 1, and so on.
     */
    private int cmdID = 0;
    private AclDirList adlist;
    private ReceiveWebdavProfindFileList rwpf;

    public WSDlnaServiceSelectDirViewLogic(Handler mCmdHandler) {
        super();
        this.mCmdHandler = mCmdHandler;
    }
    private int getCommandID() {
        return cmdID++;
    }
    //获取设备ip和端口
    private void getIpAndPortInfo(){
        // IP and port are re-read before every send, so each command goes to whichever device is
        // registered at that moment.
        sendIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
                .getDeviceInfoBean().getmDeviceIP();
        sendPort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
                .getDeviceInfoBean().getmDevicePort();
    }

    /**
     * 获取根目录数组
     */
    public void sendGetRootArray() {
        getIpAndPortInfo();
        String userName = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
                .getUserInfo().getUserName();
        // The user name comes from the same registration record as the address, so the directory
        // list is the one for the logged-in user.
        GetUserDirList GUDirList = new GetUserDirList(userName, sendIp, sendPort);
        // 410: 获取用户目录列表
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, getCommandID(), GUDirList);
    }

    /**
     * 获取子文件列表
     */
    public void sendGetChildFileList(String path) {
        getIpAndPortInfo();
        PropFindFile proFindFile = new PropFindFile(path, sendIp, sendPort);
        // 2101: WebDAV PROPFIND
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, getCommandID(), proFindFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // The reply is matched by the task type of the sent task, using the same codes as the send
        // methods.
        if (tasksend.getTaskSendInfo().getTaskTypeID() == 410) {
            adlist = new AclDirList();
            // The received data is cast to the root-list type, which throws ClassCastException if
            // the reply holds another type. Message 1 then tells the owner to read getAdlist.
            adlist = (AclDirList) taskreceive.getReceiveData();
            mCmdHandler.sendEmptyMessage(1);
        } else if (tasksend.getTaskSendInfo().getTaskTypeID() == 2101) {
            rwpf = new ReceiveWebdavProfindFileList();
            // The file list is stored before message 2 is sent, so the owner finds it through
            // getRwpf when it handles the message.
            rwpf = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
            mCmdHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // The error path overwrites the stored result and sends message 5, which closes the
        // progress bar, so the view stops waiting and keeps the list it shows.
        if (tasksend.getTaskSendInfo().getTaskTypeID() == 410) {
            adlist = new AclDirList();
            adlist = (AclDirList) taskreceive.getReceiveData();
        } else if (tasksend.getTaskSendInfo().getTaskTypeID() == 2101) {
            rwpf = new ReceiveWebdavProfindFileList();
            rwpf = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
        }
        mCmdHandler.sendEmptyMessage(5);
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // Exceptions take the error path, so the owner gets message 5 for them as well.
        this.recallHandleError(tasksend,taskreceive);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }

    public AclDirList getAdlist() {
        return adlist;
    }

    public void setAdlist(AclDirList adlist) {
        this.adlist = adlist;
    }

    public ReceiveWebdavProfindFileList getRwpf() {
        return rwpf;
    }

    public void setRwpf(ReceiveWebdavProfindFileList rwpf) {
        this.rwpf = rwpf;
    }
}
