/*
 * Copies a file or folder from one local path to another, either with plain java.io streams or, on
 * Android 5 and later when the target path lacks the app sdcard prefix, through the DocumentFile
 * tree rooted at the granted external card. startCopyTaskCommand runs the whole copy on the
 * calling thread while a Timer polls the bytes already present at the destination every 200 ms to
 * report a percentage. The source size is totalled once before copying and serves as the
 * denominator. When the task type is 8, each source file or folder is deleted after its copy
 * succeeds. The result goes to the delegate as code 0 for success, 1 for failure or 4 for cancel.
 */
package com.valsadex.logicrelated.system.transfer.filetransferhandle;

import android.content.ContentResolver;
import android.support.v4.provider.DocumentFile;

import com.renvenix.utils.FileMimeType;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地到本地
 */

public class LocalCopyTaskTransferHandle extends CopyTaskTransferHandle {

    /**
     * Static, so the file counts here are shared by every instance of this class rather than kept
     * per task.
     */
    private static int mTotalNum = 0;				//需要下载的文件总个数
    private static int mFinishDownloadNum = 0;		//已经下载完成的个数
    /**
     * Static scratch total that getFileSize adds into and requestCopyProgress zeroes before each
     * measurement.
     */
    private static long mCurFolderSize = 0;
    /**
     * Sum of source byte sizes, filled once by getAllFileSize before copying; while it stays 0 no
     * progress is reported.
     */
    private long mTotalSize = 0;
    /**
     * Created in beginRequestCopyProgressHandle and cancelled and nulled in
     * endRequestCopyProgressHandle.
     */
    private Timer mTimer;
    /**
     * Set by sendCancelTaskCommand and polled between chunks in CopyDeviceFile, so a cancel stops
     * the java.io copy at the next 1 KB chunk.
     */
    private boolean isCancel = false;

    public LocalCopyTaskTransferHandle(CopyTaskInfoBean copyFile, ISingleTaskTransferDelegate delegate) {
        super(copyFile, delegate);
    }

    @Override
    public void startCopyTaskCommand() {
        LogWD.writeMsg(this, 0x100, "startCopyTaskCommand() 开始传输_文件判断完成开始传输_本地到本地");
        // The progress timer starts before the blocking copy so that percentages are published
        // while sendLocalCopyFileCommand runs.
        beginRequestCopyProgressHandle();

        //本地复制
        boolean isDownloadSuccess = sendLocalCopyFileCommand();

        // The timer is stopped on both branches before the delegate is told the result.
        if (isDownloadSuccess) {
            endRequestCopyProgressHandle();
            OperateLocalMedia.getInstance().updateMediaSqlite(WDApplication.getInstance().getApplicationContext(), UtilTools.getInfoUTF8toStr(mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName()));
            delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
        } else {
            endRequestCopyProgressHandle();
            // After a cancel, sendCancelTaskCommand has already reported code 4, so the failure
            // code 1 is not sent as well.
            if (!isCancel) {
                delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
            }
        }
    }

    @Override
    public void sendCancelTaskCommand() {
        // Does nothing unless the inherited mIsCancelTask flag is already set.
        if (mIsCancelTask) {
            isCancel = true;
            delegate.finishCopyTaskCommandHandle(4, mCurTransferFile);
        }
    }

    //执行本地拷贝,源目录与目标目录相同时不拷贝
    private boolean sendLocalCopyFileCommand() {
        // Returns false without copying when the source and save folders are equal, which
        // startCopyTaskCommand reports as a failure.
        LogWD.writeMsg(this, 0x100, "sendLocalCopyFileCommand()");
        mCopyTaskTransferSpeed = 0;
        String strFilePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
        String strSavePath = mCurTransferFile.getSaveFolder();
        String filePath = UtilTools.getUTF8CodeInfoFromURL(strFilePath);	//需要转码
        String savePath = UtilTools.getUTF8CodeInfoFromURL(strSavePath);

        boolean isSucess = false;
        // The folders are compared in their stored form, before UTF-8 decoding; decoded paths go
        // to the copy helpers.
        if (!mCurTransferFile.getFileFolder().equals(mCurTransferFile.getSaveFolder())){
            // Adds the decoded source's size into mTotalSize, for example 50 MB for a folder
            // holding files of 30 MB and 20 MB.
            getAllFileSize(filePath);
            //需要做判断 android5.0 之后扩展卡上的本地复制需要用DocumentFile
            if (savePath.contains(AppPathInfo.app_sdcard) || !SystemUtil.isAndroid5()){
                // Plain java.io copy, used when the target contains the app sdcard path or the
                // device is below Android 5; here savePath is only the parent folder.
                isSucess = copyFileOrFolder(filePath, savePath, mCurTransferFile.getTaskType());
            }else {
                // The DocumentFile route needs the full destination path, so the decoded file name
                // is appended to the save folder.
                savePath = savePath + File.separator + UtilTools.getUTF8CodeInfoFromURL(mCurTransferFile.getFileName());
                isSucess = copyFileOrFolderExtend(filePath, savePath, mCurTransferFile.getTaskType());
            }
        }
        return isSucess;
    }

    /**
     * Returns false when no root DocumentFile has been granted, or when the source does not exist.
     */
    private boolean copyFileOrFolderExtend(String fromFile,String toFile,int opt){
        DocumentFile rootFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
        if (rootFile != null){
            DocumentFile document = rootFile;
            File srcFile = new File(fromFile);
            if (srcFile.exists()){
                if (srcFile.isFile()){
                    //文件
                    String[] paths = toFile.substring(AppPathInfo.EXTENDSD_PATH.length()).split("/");
                    // Walks the destination path below EXTENDSD_PATH one segment at a time,
                    // descending into each segment that is found and creating each missing one; if
                    // creation fails, the method returns false.
                    for (String tempPath : paths) {
                        DocumentFile tempDocumentFile = document.findFile(tempPath);
                        if (tempDocumentFile != null){
                            document = tempDocumentFile;
                        }else {
                            DocumentFile tempDocumentFile1 = document.createFile(FileMimeType.getMIMEType(srcFile),tempPath);
                            if (tempDocumentFile1 != null){
                                document = tempDocumentFile1;
                            }else {
                                return false;
                            }
                        }
                    }
                    // The last document reached by the walk is the target file whose content
                    // stream gets the bytes.
                    return writeFileExtendSD(document, srcFile, opt);
                }else {
                    //文件夹
                    boolean result = false;
                    String[] paths = toFile.substring(AppPathInfo.EXTENDSD_PATH.length()).split("/");
                    // Same walk as for a file, but each missing segment is created as a directory.
                    for (String tempPath : paths) {
                        DocumentFile tempDocumentFile = document.findFile(tempPath);
                        if (tempDocumentFile != null){
                            document = tempDocumentFile;
                        }else {
                            DocumentFile tempDocumentFile1 = document.createDirectory(tempPath);
                            if (tempDocumentFile1 != null){
                                document = tempDocumentFile1;
                            }else {
                                return false;
                            }
                        }
                    }
                    result = writeFolderExtendSD(document, srcFile, opt);
                    return result;
                }
            }
        }
        return false;
    }

    /**
     * 写入文件夹
     * @param document 目标文件夹
     * @param srcFile 需要写入的文件夹
     */
    private boolean writeFolderExtendSD(DocumentFile document,File srcFile,int opt){
        boolean result = true;
        // A null listing, for an unreadable folder or a path that is not a directory, is treated
        // as failure.
        File[] files = srcFile.listFiles();
        if (files == null) {
            return false;
        }
        // The result is false if any child fails. An empty folder returns true.
        for (File file : files) {
            if (file.isFile()){
                DocumentFile temFile = document.findFile(file.getName());
                if (temFile == null){
                    temFile = document.createFile(FileMimeType.getMIMEType(file),file.getName());
                }
                // The child is written before result is checked, so every child is tried even
                // after an earlier one fails; a child whose document cannot be found or created
                // makes the result false without a write.
                result = temFile != null && writeFileExtendSD(temFile,file,opt) && result;
            }else {
                DocumentFile temFile = document.findFile(file.getName());
                if (temFile == null){
                    temFile = document.createDirectory(file.getName());
                }
                result = temFile != null && writeFolderExtendSD(temFile,file,opt) && result;
            }
        }
        return result;
    }


    /**
     * 拷贝文件到拓展sd
     * @param document 根目录中找到自己需要拷贝到的目标文件夹
     */
    private boolean writeFileExtendSD(DocumentFile document, File srcFile,int opt){
        // The destination is written through the ContentResolver output stream for the document's
        // Uri, not through a File path.
        ContentResolver contentResolver = WDApplication.getInstance().getContentResolver();
        InputStream copySrcStream = null;
        OutputStream destStreamToCopy = null;
        try {
            copySrcStream = new FileInputStream(srcFile);
            destStreamToCopy = contentResolver.openOutputStream(document.getUri());

            // Copies in 16 KB chunks until read returns 0 or -1.
            byte b[] = new byte[16 * 1024];
            int i;
            while ((i = copySrcStream.read(b)) > 0) {
                if (destStreamToCopy != null){
                    destStreamToCopy.write(b, 0, i);
                }
            }
        }catch (Throwable e){
            //拷贝失败,关闭流后返回false
            try {
                if (copySrcStream != null){
                    copySrcStream.close();
                }
                if (destStreamToCopy != null){
                    destStreamToCopy.close();
                }
                // After both streams are closed the exception is rethrown into the inner catch,
                // which logs it and returns false.
                throw e;
            }catch (Exception e1){
                e1.printStackTrace();
                return false;
            }
        }
        // On success the streams are closed before any deletion of the source for a cut.
        try {
            if (copySrcStream != null){
                copySrcStream.close();
            }
            if (destStreamToCopy != null){
                destStreamToCopy.close();
            }
            //判断剪切命令，复制操作成功以后删除源本地的文件
            if (opt == 8){
                //删除
                String path = srcFile.getPath();
                //判断是否是在扩展卡上.
                if (!path.contains(AppPathInfo.app_sdcard)&&SystemUtil.isAndroid5()) {
                    //获取扩展卡文件根目录
                    DocumentFile rootFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
                    // With no granted root the walk is skipped and the method falls through to
                    // return false, leaving the source in place.
                    if (rootFile != null){
                        //选择的文件是扩展sd的
                        DocumentFile document1 = rootFile;
                        // The source path is walked segment by segment from the root DocumentFile.
                        // A segment that cannot be found stops the walk and nothing is deleted.
                        String[] paths = path.substring(AppPathInfo.EXTENDSD_PATH.length()).split("/");
                        for (String tempPath : paths) {
                            DocumentFile tempDocumentFile = document1.findFile(tempPath);
                            if (tempDocumentFile != null){
                                document1 = tempDocumentFile;
                            }else if (!tempPath.isEmpty()){
                                return false;
                            }
                        }
                        // Deletion succeeds only if every nonempty segment of the source path was
                        // found, so the document reached is the source file itself.
                        return document1.delete();
                    }
                }else {
                    //不在扩展卡上
                    return srcFile.delete();
                }
            }else {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * For a file the destination becomes toFile plus the source name; for a folder a same-named
     * folder is made under toFile and its content copied into it.
     */
    private boolean copyFileOrFolder(String fromFile, String toFile,int opt) {
        LogWD.writeMsg(this, 0x100, "copyFileOrFolder() fromFile = " + fromFile + " toFile = " + toFile + " opt = " + opt);
        File fromFileInfo = new File(fromFile);
        if (!fromFileInfo.exists()) {
            return false;
        }
        if (fromFileInfo.isFile()) {
            return CopyDeviceFile(fromFile, toFile + "/" + fromFileInfo.getName(),opt);
        }
        else {
            // mkdir creates only the last level, so toFile must already exist.
            File currentFile = new File(toFile + "/" + fromFileInfo.getName());
            if (!currentFile.exists()) {
                currentFile.mkdir();
            }
            toFile = toFile + "/" + fromFileInfo.getName();
            return copy(fromFile, toFile, opt);
        }
    }
    /**
     * Copies a folder's content depth first and stops at the first child that fails. For a cut the
     * source folder itself is deleted last, once its children have already been removed by their
     * own copies.
     */
    private boolean copy(String fromFile, String toFile,int opt) {
        LogWD.writeMsg(this, 0x100, "copy() fromFile = " + fromFile + " toFile = " + toFile + " opt = " + opt);
        boolean isSucess = true;
        File[] currentFiles;
        File root = new File(fromFile);
        if (!root.exists()) {
            return false;
        }
        currentFiles = root.listFiles();
        if (currentFiles == null) {
            return false;
        }
        File targetDir = new File(toFile);
        if (!targetDir.exists()) {
            // A mkdirs failure is stored in isSucess but is replaced by the result of the first
            // child.
            isSucess = targetDir.mkdirs();
        }
        //如果是空文件夹，那么直接为成功.
        if (currentFiles.length == 0){
            return true;
        }
        for (File currentFile : currentFiles) {
            if (currentFile.isDirectory()) {
                // Trailing slashes are added to the paths passed to the recursive call;
                // java.io.File removes them again.
                isSucess = copy(currentFile.getPath() + "/",
                        toFile + "/" + currentFile.getName() + "/",opt);
            }
            else {
                isSucess = CopyDeviceFile(currentFile.getPath(),
                        toFile + "/" + currentFile.getName(),opt);
                if (isSucess) {
                    // Counts successfully copied files only; folders are not counted.
                    mFinishDownloadNum++;
                    LogWD.writeMsg(this, 0x100, "per " + Integer.toString(mFinishDownloadNum) + " Tools " + Integer.toString(mTotalNum));
                }
            }
            if (!isSucess) {
                break;
            }
        }
        //如果是剪切则删除源文件夹
        if (isSucess && opt == 8){
            // For a cut, the return value is the result of deleting the now-empty source folder.
            return root.delete();
        }
        return isSucess;
    }



    /**
	 * 把源对象拷贝到目标位置
	 */
    private boolean CopyDeviceFile(String fromFile, String toFile,int opt) {
        // Copies one file with java.io streams and, for a cut, deletes the source afterwards; any
        // exception returns false.
        LogWD.writeMsg(this, 0x100, "CopyDeviceFile() fromFile = " + fromFile + " toFile = " + toFile + " opt = " + opt);
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            // 1 KB chunks keep the wait before a cancel takes effect short, checked once per
            // chunk.
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
                if (isCancel){
                    break;
                }
            }
            fosfrom.close();
            fosto.close();
            // 取消传输时返回false
            if (isCancel){
                return false;
            }
            //判断剪切命令，复制操作成功以后删除源本地的文件
            if (opt == 8){
                //删除
                File file = new File(fromFile);
                String path = file.getPath();
                //判断是否是在扩展卡上.
                if (!path.contains(AppPathInfo.app_sdcard)&&SystemUtil.isAndroid5()) {
                    //获取扩展卡文件根目录
                    DocumentFile rootFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
                    // Same path walk as in writeFileExtendSD: empty segments, such as the one left
                    // by a leading slash after the prefix is removed, are skipped, while any other
                    // missing segment aborts without deleting.
                    if (rootFile != null){
                        //选择的文件是扩展sd的
                        DocumentFile document = rootFile;
                        String[] paths = path.substring(AppPathInfo.EXTENDSD_PATH.length()).split("/");
                        for (String tempPath : paths) {
                            DocumentFile tempDocumentFile = document.findFile(tempPath);
                            if (tempDocumentFile != null){
                                document = tempDocumentFile;
                            }else if (!tempPath.isEmpty()){
                                return false;
                            }
                        }
                        return document.delete();
                    }
                }else {
                    //不在扩展卡上
                    return file.delete();
                }
            }else {
                // A plain copy, with opt other than 8, succeeds once both streams are closed.
                return true;
            }
        }
        catch (Exception ex) {
        }
        // Reached after an exception, or when a cut needs the external card and no root
        // DocumentFile is granted.
        return false;
    }



    //开启定时器，获取copy的进度
    private void beginRequestCopyProgressHandle(){
        LogWD.writeMsg(this, 0x100, "beginRequestCopyProgressHandle()");
        // The first tick runs at once, with delay 0, and then every 200 ms on the Timer's own
        // thread.
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                requestCopyProgress();
            }
        };
        mTimer.schedule(timerTask, 0, 200);
    }

    //关闭定时器
    private void endRequestCopyProgressHandle(){
        LogWD.writeMsg(this, 0x100, "endRequestCopyProgressHandle()");
        // The null check lets this run safely even if the timer was never started.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    //根据目标位置已写入的大小计算copy进度
    private void requestCopyProgress() {
        LogWD.writeMsg(this, 0x100, "requestCopyProgress()");
        // Measures the original file name under the save folder, the same path that
        // copyFileOrFolder and the DocumentFile route write to.
        String strSavePath = mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getFileName();
        String savePath = UtilTools.getUTF8CodeInfoFromURL(strSavePath);
        // Skipped while the total is 0, which also avoids dividing by zero for an empty source.
        if (mTotalSize != 0) {
            mCurFolderSize = 0;
            getFileSize(savePath);
            // The product is done in long before narrowing, so with 20 MB written of 50 MB it
            // gives 20 * 100 / 50 = 40.
            mCurTransferFile.setProgerss((int) (mCurFolderSize * 100 / mTotalSize));
            setTaskProgress((int) (mCurFolderSize * 100 / mTotalSize));
        }
    }

    /**
     * Adds the number of files under filePath to the static mTotalNum; a path that cannot be
     * listed, such as a plain file, counts as one.
     */
    private void getFileNumber(String filePath) {
        LogWD.writeMsg(this, 0x100, "getFileNumber() filePath = " + filePath);
        File root;
        File[] currentFiles;
        root = new File(filePath);
        currentFiles = root.listFiles();
        if (currentFiles == null){
            mTotalNum++;
            return;
        }
        for (File currentFile : currentFiles) {
            if (currentFile.isDirectory()) {
                getFileNumber(currentFile.getPath());
            }
            else {
                mTotalNum++;
            }
        }
    }


    /**
     * 获取文件夹和其子文件的总大小
     * @param filePath 获取大小的文件夹
     */
    public void getFileSize(String filePath) {
        // Adds the size of filePath into mCurFolderSize, recursing through subfolders; a path that
        // cannot be listed is taken as a file and its length is added, which is 0 if it does not
        // exist.
        LogWD.writeMsg(this, 0x100, "getFileSize() filePath = " + filePath);
        File root;
        File[] currentFiles;
        root = new File(filePath);
        currentFiles = root.listFiles();
        if (currentFiles == null){
            //说明是文件
            mCurFolderSize += root.length();
            return;
        }
        for (File currentFile : currentFiles) {
            if (currentFile.isDirectory()) {
                getFileSize(currentFile.getPath());
            }
            else {
                mCurFolderSize += currentFile.length();
            }
        }

    }

    /**
     * Same recursion as getFileSize but adds into mTotalSize, so calling it twice would double the
     * total.
     */
    private void getAllFileSize(String filePath) {
        LogWD.writeMsg(this, 0x100, "getAllFileSize() filePath = " + filePath);
        File root;
        File[] currentFiles;
        root = new File(filePath);
        currentFiles = root.listFiles();
        if (currentFiles == null){
            //说明是文件
            mTotalSize += root.length();
            return;
        }
        for (File currentFile : currentFiles) {
            if (currentFile.isDirectory()) {
                getAllFileSize(currentFile.getPath());
            }
            else {
                mTotalSize += currentFile.length();
            }
        }
    }

}
