/*
 * Builds the device's file manager and starts the HTTP server that serves it, with optional file
 * classification through DLNAManager. initDefaultiStorageDeiveHandle creates a ValsadexFileManger,
 * then fetches the HttpserverInstanse singleton and starts the server with the context and that
 * manager, so the manager exists before the server starts. Classification starts only when
 * startDlnaFileClassifyHandle is called, and clearDlnaFileInfo relies on it having run.
 * stopiStorageDeviceHandle stops the server and then the manager's scan.
 */
package com.renvenix;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.filemanager.i4seasonfilemanager.ValsadexFileManger;
import com.renvenix.filesclassify.DLNAFileDao;
import com.renvenix.filesclassify.DLNAManager;
import com.renvenix.httpserver.HttpserverInstanse;

public class UStorageDeviceHandle {
    private static final String TAG = "UStorageDeviceHandle";
    private String mActionString;
    private Context mContext;
    private DLNAFileDao mDlnaDao;
    private DLNAManager mDlnaManager;
    private IFileMangerProtol mFileManager;
    private HttpserverInstanse mHttpServer;
    private ParcelFileDescriptor mPd;
    private PendingIntent mPendingIntent;
    private UsbManager mUsbManager;

    public UStorageDeviceHandle() {
    }

    public void initHttpServerInfo() {
        this.mHttpServer = HttpserverInstanse.getInstance();
        startiStorageDeviceHandle();
    }

    /**
     * The file manager is created before initHttpServerInfo because startHttpServer hands it to
     * the server; reversing the order would start the server with the previous or a null manager.
     */
    public void initDefaultiStorageDeiveHandle(Context context) {
        this.mContext = context;
        this.mFileManager = new ValsadexFileManger(this.mContext);
        initHttpServerInfo();
    }

    public void startiStorageDeviceHandle() {
        Log.d(TAG, "启动iStorage设备！！！！！");
        startHttpServer();
    }

    public void stopiStorageDeviceHandle() {
        stopHttpServer();
        stopDlnaFileClassifyHanle();
    }

    public void deviceInitStatusNotify(int status) {
    }

    public void deviceMountStatusNotify(int status) {
    }

    public String acceptProtocolInfo(String supportProtocol, String protocols) {
        return null;
    }

    public boolean supportProtocol(String supportProtocol, String protocols) {
        return false;
    }

    public void stopHttpServer() {
        if (this.mHttpServer != null) {
            this.mHttpServer.stopHttpServer();
        }
    }

    /**
     * Both this and stopHttpServer do nothing until initHttpServerInfo has stored the server
     * instance.
     */
    public void startHttpServer() {
        if (this.mHttpServer != null) {
            this.mHttpServer.startHttpServer(this.mContext, this.mFileManager);
        }
    }

    /**
     * Context and file manager are set on the DLNAManager singleton before the asynchronous scan
     * starts, so the scan has both.
     */
    public void startDlnaFileClassifyHandle() {
        this.mDlnaManager = DLNAManager.getInstance();
        this.mDlnaManager.setContext(this.mContext);
        this.mDlnaManager.initFileClassify(this.mFileManager);
        this.mDlnaManager.asynScanlValsadexDevice();
    }

    /**
     * Needs the file manager from initDefaultiStorageDeiveHandle, since it is dereferenced without
     * a check.
     */
    public void stopDlnaFileClassifyHanle() {
        this.mFileManager.stopScanAllFileHandle();
    }

    /**
     * mDlnaManager is only set by startDlnaFileClassifyHandle, so this must follow it; records are
     * removed for the current device serial.
     */
    public void clearDlnaFileInfo() {
        this.mDlnaManager.removeAllRecordInfo(this.mFileManager.getDevicesSN());
    }

    public IFileMangerProtol getFileManager() {
        return this.mFileManager;
    }
}
