/*
 * Copies the bundled firmware asset into the app's temporary transfer download directory under the
 * same file name, on a background thread, and reports through an optional
 * ProgressCallBackInterface. downloadFirmware starts the thread, writeFileFromPath streams the
 * bytes in chunks while checking isRun, and cancel clears that flag and interrupts the thread. A
 * finished copy ends with transmissionEnd(true) and an IOException ends with
 * transmissionEnd(false). A cancelled copy stops before its next write and sends no end event.
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.content.Context;

import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadFirmware{

    private Context mContext;
    /**
     * Shared by cancel and the copy thread; downloadFirmware resets it to true, so an instance can
     * be started again after a cancel.
     */
    private boolean isRun = true;
    private ProgressCallBackInterface mCallBackInterface;
    private Thread mDownloadThread;

    public DownloadFirmware(Context context){
        mContext = context;
    }

    public DownloadFirmware(Context context, ProgressCallBackInterface callBackInterface){
        mContext = context;
        mCallBackInterface = callBackInterface;
    }

    /**
     * 下载固件
     */
    public void downloadFirmware(){
        isRun = true;
        mDownloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = FirmwareUtils.THE_FIRMWARE_FILE_NAME;
                String savePath = AppPathInfo.getTempTransferDownloadPath() + "/" + filePath;
                writeFileFromPath(filePath, savePath);
            }
        });
        mDownloadThread.start();
    }

    public void cancel(){
        if(null != mDownloadThread){
            isRun = false;
            mDownloadThread.interrupt();
        }
    }


    /***将Assets中的文件copy到定义好的文件地址
     * @param oldPath  Assets中的源文件目录
     * @param targetPath  需要存放的文件目录
     */
    public void writeFileFromPath(String oldPath, String targetPath) {
        LogWD.writeMsg(this,512,"文件路径: " + oldPath + "    目标路径: " + targetPath);
        try {
            // 根据资源路径获取AssetsManger
            InputStream fis = mContext.getAssets().open(oldPath);
            if (null != mCallBackInterface){
                // The maximum is the stream's available() count at open time, so the
                // inTransmission values below are byte counts on the same scale.
                mCallBackInterface.startTransmission(fis.available());
            }
            FileOutputStream fos = new FileOutputStream(targetPath);
            // Reads in 24 KiB chunks: with full reads, a 60000-byte asset reports 24576, 49152 and
            // then 60000.
            byte[] buffer = new byte[24 * 1024];
            int byteCount = 0;
            int downloadedSize = 0;
            LogWD.writeMsg(this,512,"下载固件  开始");
            while ((byteCount = fis.read(buffer)) != -1) {// 循环从输入流读取
                // Checked after each read, so a cancel takes effect before the next chunk is
                // written; bytes already written stay in the target file.
                if (!isRun) {// 已取消
                    LogWD.writeMsg(this,512,"下载固件 取消");
                    return;
                }
                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                downloadedSize = downloadedSize + byteCount;
                if(null != mCallBackInterface){
                    mCallBackInterface.inTransmission(downloadedSize);
                }
            }
            fos.flush();// 刷新缓冲区
            fis.close();
            fos.close();
            LogWD.writeMsg(this,512,"下载固件完成");
            endCallback(true);
        } catch (IOException e) {
            LogWD.writeMsg(this,512,"下载固件失败");
            endCallback(false);
            e.printStackTrace();
        }
    }

    private void endCallback(boolean isSuss){
        if (mCallBackInterface != null){
            mCallBackInterface.transmissionEnd(isSuss);
        }
    }

}
