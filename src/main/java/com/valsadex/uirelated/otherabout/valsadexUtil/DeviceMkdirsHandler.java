/*
 * Creates a nested directory path one level at a time under a root directory, either on local USB
 * storage or on a WiFi disk over WebDAV, and reports the outcome once through
 * IDeviceMkdirsDelegate. creatMkdirs records the root, the full target path and a caller object,
 * splits the relative path into a queue of non-empty segments, then picks a branch from
 * FunctionSwitch.CURRENT_DEVICE_TYPE. The storage branch creates every level synchronously in a
 * loop. The WiFi branch sends one MKCOL per level and moves on only in recallHandleSuccess, by
 * dropping the head of the queue and sending the next one. All progress lives in shared fields, so
 * calls on one instance must not overlap.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.LinkedList;

/**
 * desc : 处理wifi盒子，u盘，sd卡设备的多及目录的创建
 */
public class DeviceMkdirsHandler implements IRecallHandle{

    /**
     * Receives exactly one mkdirsFinsih call per creatMkdirs, unless that call throws.
     */
    protected IDeviceMkdirsDelegate iDeviceMkdirsDelegate;

    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    /**
     * Segments still to create, in order; on the WiFi branch the head is the level whose request
     * is in flight.
     */
    private LinkedList<String> mDirs = new LinkedList<>();

    /**
     * Starts as the caller's root and has each level appended as it is built, so it always names
     * the deepest level built or being built.
     */
    private String mRootdir;

    /**
     * Full target that is reported back, made by plain concatenation with no separator added: root
     * "/mnt" and dirs "/a/b" give "/mnt/a/b".
     */
    private String mCreatPath;
    
    /**
     * Caller's opaque value, handed back unchanged in the callback.
     */
    private Object mObject;

    public interface IDeviceMkdirsDelegate{
        void mkdirsFinsih(boolean isSuccess,String createPath,Object object);
    }

    public DeviceMkdirsHandler(IDeviceMkdirsDelegate iDeviceMkdirsDelegate){
        this.iDeviceMkdirsDelegate = iDeviceMkdirsDelegate;
    }

    /**
     * Example: rootdir "/mnt" and creatDirs "/x//y/" queue [x, y], then build "/mnt/x" and
     * "/mnt/x/y". Device type 2 takes the storage branch and any other value takes WiFi.
     */
    public void creatMkdirs(String rootdir,String creatDirs,Object object){
        LogWD.writeMsg(this,2,"创建多级目录 rootdir: "+rootdir+"   creatDirs: "+creatDirs);
        mRootdir = rootdir;
        mCreatPath = rootdir + creatDirs;
        mObject = object;
        // mDirs is cleared first, so levels left from an earlier call on this instance are not
        // created again before the new ones.
        mDirs.clear();
        splitMulitDir(creatDirs);
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            creatStorageMkdirs();
        }else{
            creatWifiMkdirs();
        }
    }

    /**
     * 切割路径
     */
    private void splitMulitDir(String  creatDirs){
        // Leading or doubled slashes produce empty strings, and the check below skips them;
        // trailing empty strings are already dropped by split.
        String[] dirs = creatDirs.split("/");
        for (String dir:dirs) {
            if (!TextUtils.isEmpty(dir)) {
                LogWD.writeMsg(this,2,"切割多级文件夹 dir = "+dir);
                mDirs.addLast(dir);
            }
        }
    }
    
    /**
     * Each level is created in turn with createFile(path, true, now). The first non-zero error
     * code reports failure and returns, and levels created before it stay in place.
     */
    private void creatStorageMkdirs(){
        for (String filepath:mDirs) {
            LogWD.writeMsg(this,2,"创建文件夹 filepath = "+filepath);
            mRootdir = mRootdir + File.separator + filepath;
            LogWD.writeMsg(this,2,"创建文件夹 creatPath = "+mRootdir);
            int errorCode = UStorageDeviceCommandAPI.getInstance()
                    .createFile(mRootdir, true, System.currentTimeMillis());
            if(errorCode!=0){
                iDeviceMkdirsDelegate.mkdirsFinsih(false,mCreatPath,mObject);
                return;
            }
        }
        iDeviceMkdirsDelegate.mkdirsFinsih(true,mCreatPath,mObject);
    }

    /**
     * An empty queue means every level succeeded; a creatDirs with no segments reports success
     * without sending any request.
     */
    private void creatWifiMkdirs(){
        if (mDirs.size()>0) {
            String filepath = mDirs.getFirst();
            creatFolder2WiFiDisk(filepath);
        }else{
            LogWD.writeMsg(this,2,"创建多级目录完成");
            iDeviceMkdirsDelegate.mkdirsFinsih(true,mCreatPath,mObject);
        }
    }

    private void creatFolder2WiFiDisk(String filepath) {
        LogWD.writeMsg(this,2,"创建文件夹 filepath = "+filepath);
        // mRootdir is advanced before the reply arrives, so after a failure it names the level
        // that failed.
        String creatPath = mRootdir + File.separator + filepath;
        mRootdir = creatPath;
        LogWD.writeMsg(this,2,"创建文件夹 creatPath = "+creatPath);
        // Only the copy that is sent is URL-encoded; mRootdir keeps the plain path for the next
        // append.
        creatPath = UtilTools.getURLCodeInfoFromUTF8(creatPath);
        wifiDJniDaoImpl.sendMkcolFolderCommand(creatPath,this);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // The head is dropped only after the device confirms it, and the next level is then sent
        // from this callback.
        mDirs.removeFirst();
        creatWifiMkdirs();
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // An error or an exception ends the chain. The remaining segments stay queued until the
        // next creatMkdirs clears them.
        long errCode = taskreceive.getErrorinfo().getErrCode();
        LogWD.writeMsg(this,2,"创建多级目录失败 errCode："+errCode);
        iDeviceMkdirsDelegate.mkdirsFinsih(false,mCreatPath,mObject);
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        LogWD.writeMsg(this,2,"创建多级目录异常");
        iDeviceMkdirsDelegate.mkdirsFinsih(false,mCreatPath,mObject);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }
}
