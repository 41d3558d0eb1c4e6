/*
 * Walks a list of FileNodes as a ring, starting at the begin index, and for each node that needs a
 * thumbnail but lacks a cached file, makes one named by an MD5 key of the node's device path. One
 * node's work runs isNeedMakeThumbHandler, then isLocalHasThumbHandler, then
 * makeThumbActionHandler, then local decoding or a device download, and ends in
 * continueNextThumbGenerate, which advances mThumbIndex and starts a new Thread for the next node.
 * Wi-Fi downloads are asynchronous, so the chain resumes from recallHandleSuccess or
 * recallHandleError using mFileNode saved before sending. Each saved thumbnail is reported to the
 * delegate with the current index.
 */
package com.valsadex.logicrelated.function.thumbnail;

import android.graphics.Bitmap;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.ImgUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ThumbGenerateThread implements Runnable, IRecallHandle {
    private List<FileNode> mFileNodes;
    private int mBeginIndex;
    /**
     * Index of the node in progress, advanced only by continueNextThumbGenerate and read by the
     * delegate calls on whichever thread runs the current step.
     */
    private int mThumbIndex;
    private IThumbGenerateReflashDelegate delegate;
    /**
     * Set from another thread to stop the ring; it is checked only between nodes, so the node in
     * progress still finishes.
     */
    private boolean mCancelThread = false;
    /**
     * Node whose Wi-Fi download is pending, read back in recallHandleSuccess because the callback
     * does not carry the node.
     */
    private FileNode mFileNode;
    private final int DOWNLOAD_TASK_COMMANDID = 0x000000c9;

    public ThumbGenerateThread(List<FileNode> fileNodes, int beginIndex, IThumbGenerateReflashDelegate delegate) {
        this.mFileNodes = fileNodes;
        this.mBeginIndex = beginIndex;
        this.delegate = delegate;
        this.mThumbIndex = beginIndex;
    }

    @Override
    public void run() {
        try {
            startThumbGenerate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setmCancelThread(boolean mCancelThread) {
        this.mCancelThread = mCancelThread;
    }

    private void startThumbGenerate() {
        LogWD.writeMsg(this, 8192, "制作缩略图 处理第一个");
        if (mFileNodes.size() > 0) {
            // An empty list does nothing, while a begin index outside the list throws here, and
            // run catches and prints that.
            FileNode fileNode = mFileNodes.get(mThumbIndex);
            isNeedMakeThumbHandler(fileNode);
        }
    }

    private void isNeedMakeThumbHandler(FileNode fileNode) {
        LogWD.writeMsg(this, 8192, "是否需要制作缩略图 name：" + fileNode.getmFileName());
        if (fileNode.isFileNeedMakeThumb()) {
            LogWD.writeMsg(this, 8192, "需要制作缩略图 制作 判断本地是否有已经做好的");
            isLocalHasThumbHandler(fileNode);
        } else {
            LogWD.writeMsg(this, 8192, "不需要制作缩略图 不制作 下一个");
            continueNextThumbGenerate();
        }
    }

    /**
     * The cache name is the thumb cache folder plus the MD5 key of the device path, so any
     * existing file under that name counts as done.
     */
    private void isLocalHasThumbHandler(FileNode fileNode) {
        String fileDevPath = fileNode.getmFileDevPath();
        String md5Key = UtilTools.cachePathMD5ValueForKey(fileDevPath);
        String thumbPath = AppPathInfo.getThumbCachePath() + md5Key;
        LogWD.writeMsg(this, 8192, "isLocalHasThumbHandler");
        File check = new File(thumbPath);
        if (check.exists()) {
            LogWD.writeMsg(this, 8192, "本地有缩略图 下一个");
            continueNextThumbGenerate();
        } else {
            LogWD.writeMsg(this, 8192, "本地没有缩略图");
            makeThumbActionHandler(fileNode, fileDevPath, thumbPath);
        }
    }


    private void makeThumbActionHandler(FileNode fileNode, String fileDevPath, final String thumbPath) {
        String filePath = fileNode.getmFilePath();
        LogWD.writeMsg(this, 8192, "缩略图制作 filePath: " + filePath);
        int typeMarked = fileNode.getmFileTypeMarked();
        Bitmap bitmap;
        // Type 2 is handled as video; types 3 (music art) and 1 (picture) are downloaded first and
        // then decoded by getBitmap2FileType.
        if (typeMarked == 2) {
            if (fileNode.getmHasThumb() > 0 && FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                // Videos on a storage device whose node reports a device-side thumbnail fetch that
                // instead of decoding the video locally.
                downloadOriginalFile(fileNode, thumbPath);
            } else {
                // A local file goes straight to handleVideoThumb, whose icon fallback normally
                // hands a bitmap to makeThumbFinishHandler.
                bitmap = GenerateThumb.handleVideoThumb(filePath, thumbPath);
                makeThumbFinishHandler(thumbPath, bitmap);
            }
        } else if (typeMarked == 3) {
            LogWD.writeMsg(this, 8192, "音乐缩略图制作 下载原图");
            downloadOriginalFile(fileNode, thumbPath);
        } else if (typeMarked == 1) {
            LogWD.writeMsg(this, 8192, "音乐缩略图制作 下载原图");
            downloadOriginalFile(fileNode, thumbPath);
        }
    }

    private void continueNextThumbGenerate() {
        // Wrap around to the start so nodes before the begin index are handled too
        if (mThumbIndex == mFileNodes.size() - 1) {
            LogWD.writeMsg(this, 8192, "上一个坐标为节点最后一个 下个变为第一个 mCancelThread：" + mCancelThread);
            mThumbIndex = 0;
        } else {
            mThumbIndex++;
        }
        LogWD.writeMsg(this, 8192, "mThumbIndex: " + mThumbIndex + "  mBeginIndex: " + mBeginIndex);

        // Ends after one full lap or on cancel. With 5 nodes and begin 3 the order is 3, 4, 0, 1,
        // 2, and the advance from 2 back to 3 stops it. With one node the first advance wraps to
        // 0, which equals begin, so it stops at once.
        if (mThumbIndex == mBeginIndex || mCancelThread) {
            LogWD.writeMsg(this, 8192, "全部缩略图制作完成或者取消");
            return;
        }
        // Each next node runs on a new Thread, so this thread returns instead of nesting calls for
        // every node. The size check skips the step if the list has shrunk below the advanced
        // index.
        Thread nextThumbActionThread = new Thread() {
            @Override
            public void run() {
                if (mFileNodes.size() > mThumbIndex) {
                    FileNode fileNode = mFileNodes.get(mThumbIndex);
                    isNeedMakeThumbHandler(fileNode);
                }
            }
        };
        nextThumbActionThread.start();
    }



    /**
     * On device type 2, a node reporting a device-side thumbnail is read straight into the thumb
     * path, and other nodes fetch the whole file into the original cache. Every other device type
     * uses the Wi-Fi request.
     */
    private void downloadOriginalFile(FileNode fileNode, String thumbPath) {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            LogWD.writeMsg(this, 8192, "Storage 设备下载");
            if (fileNode.getmHasThumb() > 0) {
                downloadOriginalFile2StroageMtp(fileNode, thumbPath);
            } else {
                downloadOriginalFile2Stroage(fileNode, thumbPath);
            }

        } else {
            LogWD.writeMsg(this, 8192, "wifi 设备下载");
            downloadOriginalFile2WifiDisk(fileNode, thumbPath);
        }
    }

    private void downloadOriginalFile2StroageMtp(FileNode fileNode, final String thumbPath) {
        String devPath = fileNode.getmFileDevPath();
        ProccessPointInfo proccessPointInfo = new ProccessPointInfo();
        // The device file is written directly to thumbPath with no decoding or resizing. errCode 0
        // counts as success, and the ring advances in both cases.
        int errCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(devPath, thumbPath, 0, 0, proccessPointInfo);
        if (errCode == 0) {
            LogWD.writeMsg(this, 8192, "下载成功");
            delegate.reflashThumb(mThumbIndex);
            LogWD.writeMsg(this, 8192, "缩略图保存成功 回调刷新 下一个");
            continueNextThumbGenerate();
        } else {
            LogWD.writeMsg(this, 8192, "下载源文件 失败 errCode: " + errCode);
            continueNextThumbGenerate();
        }
    }

    private void downloadOriginalFile2Stroage(FileNode fileNode, final String thumbPath) {
        String devPath = fileNode.getmFileDevPath();
        String localPath = AppPathInfo.getOriginalCachePath();
        String fileName = fileNode.getmFileName();
        String filePath = localPath + fileName;
        // A node name such as "../x" would put the download outside the original-cache folder, so
        // such a node is skipped.
        if (!isPathInsideFolder(localPath, filePath)) {
            LogWD.writeMsg(this, 8192, "下载源文件 失败 fileName: " + fileName);
            continueNextThumbGenerate();
            return;
        }
        ProccessPointInfo proccessPointInfo = new ProccessPointInfo();
        int errCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(devPath, filePath, 0, 0, proccessPointInfo);
        if (errCode == 0) {
            LogWD.writeMsg(this, 8192, "下载成功");
            Bitmap bitmap = getBitmap2FileType(fileNode, filePath);
            makeThumbFinishHandler(thumbPath, bitmap);
            // After decoding, the download is renamed to the MD5 key of the device path, the same
            // name the Wi-Fi path saves under.
            renameOriginalFile(fileNode, localPath, filePath);
        } else {
            LogWD.writeMsg(this, 8192, "下载源文件 失败 errCode: " + errCode);
            continueNextThumbGenerate();
        }
    }


    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator keeps "/a/cache2/f" from matching folder "/a/cache", and any IOException counts as
     * outside.
     */
    private static boolean isPathInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void renameOriginalFile(FileNode fileNode, String localPath, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            String md5Key = UtilTools.cachePathMD5ValueForKey(fileNode.getmFileDevPath());
            File tempFile = new File(localPath + md5Key);
            file.renameTo(tempFile);
        } else {
            continueNextThumbGenerate();
        }
    }


    /**
     * Only sends the request and returns, and recallHandleSuccess or recallHandleError later
     * continue the ring. Both the device path and the save path pass through
     * UtilTools.getURLCodeInfoFromUTF8, and the target address comes from the registered device
     * info.
     */
    private void downloadOriginalFile2WifiDisk(FileNode fileNode, final String thumbPath) {
        mFileNode = fileNode;
        String strFilePath = fileNode.getmFileDevPath();
        strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
        String fileDevPath = mFileNode.getmFileDevPath();

        String md5Key = UtilTools.cachePathMD5ValueForKey(fileDevPath);
        String localPath = AppPathInfo.getOriginalCachePath() + md5Key;
        String strSavePath = UtilTools.getURLCodeInfoFromUTF8(localPath);
        LogWD.writeMsg(this, 256, "sendDownloadCommand() strFilePath = " + strFilePath + " strSavePath = " + strSavePath);
        DownloadFile downloadfile = new DownloadFile(strFilePath, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        downloadfile.setSavePath(strSavePath);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2111, DOWNLOAD_TASK_COMMANDID, downloadfile);

    }

    /**
     * Only types 3 and 1 decode; any other type gives null, which makeThumbFinishHandler treats as
     * a failure.
     */
    private Bitmap getBitmap2FileType(FileNode fileNode, String filePath) {
        int typeMarked = fileNode.getmFileTypeMarked();
        Bitmap bitmap = null;
        if (typeMarked == 3) {
            bitmap = GenerateThumb.handleMusicThumb(filePath);
        } else if (typeMarked == 1) {
            bitmap = GenerateThumb.handlePictureThumb(filePath);
        }
        return bitmap;
    }

    private void makeThumbFinishHandler(String thumbPath, Bitmap bitmap) {
        if (bitmap == null) {
            LogWD.writeMsg(this, 8192, "缩略图制作失败 下一个");
            continueNextThumbGenerate();
        } else {
            makeThumbSucessfulHandler(thumbPath, bitmap);
        }
    }

    /**
     * The delegate hears of the index only when the file is saved, but the ring moves on either
     * way.
     */
    private void makeThumbSucessfulHandler(String thumbPath, Bitmap bitmap) {
        LogWD.writeMsg(this, 8192, "缩略图制作成功 保存为文件至本地");
        boolean isSave = ImgUtil.saveThumbImageFile(thumbPath, bitmap);
        if (isSave) {
            LogWD.writeMsg(this, 8192, "缩略图保存成功 回调刷新 下一个");
            delegate.reflashThumb(mThumbIndex);
        } else {
            LogWD.writeMsg(this, 8192, "缩略图保存失败 下一个");
        }
        continueNextThumbGenerate();
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            case 2111: {
                // Rebuilds both paths from mFileNode with the same MD5 key used when sending. This
                // relies on one download at a time, which the sequential ring provides.
                String localPath = AppPathInfo.getOriginalCachePath();
                String fileDevPath = mFileNode.getmFileDevPath();
                String md5OriginalKey = UtilTools.cachePathMD5ValueForKey(fileDevPath);
                String filePath = localPath + md5OriginalKey;
                Bitmap bitmap = getBitmap2FileType(mFileNode, filePath);
                String md5Key = UtilTools.cachePathMD5ValueForKey(fileDevPath);
                String thumbPath = AppPathInfo.getThumbCachePath() + md5Key;
                makeThumbFinishHandler(thumbPath, bitmap);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = " + successTypeID);
        switch (successTypeID) {
            case 2111: {
                // A failed download skips the node and the ring continues, while other task types
                // are ignored.
                LogWD.writeMsg(this, 8192, "下载源文件 失败");
                continueNextThumbGenerate();
                break;
            }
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
}
