/*
 * Describes one failure as a pair: MODE_TYPE says where it came from (STORAGE_INIT 1,
 * REMOTE_BINDING 2, HTTP_COMMAND 3, DEVICE_COMPARE 4) and ERRCODE holds the code. The HTTP login
 * handler and the remote binder both fill in one of these and pass it to the delegate's
 * errorCallBack.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

import java.io.Serializable;

/**
 * 记录错误枚举变量
 */
public class ErrorInfo implements Serializable {

    /**
     * 存储信号枚举
     */
    public final static int STORAGE_INIT = 1;
    /**
     * 远程绑定枚举
     */
    public final static int REMOTE_BINDING = 2;
    /**
     * http 协议信息请求
     */
    public final static int HTTP_COMMAND = 3;
    /**
     * 设备信息比对
     */
    public final static int DEVICE_COMPARE = 4;


    //请求存储权限失败
    public final static int STORAGE_REQUEST_PERRMISSION_ERROR = 10;

    //http 命令 表示通信库初始化错误
    public final static int DEVICE_COMMUNICATE_INIT_ERROR = 30;


    /**
     * 录入设备 是否在支持的设备
     */
    public static final int DEVINFO_SUPPORT_SUCCESS = 40;
    /**
     * Failure results of the supported-device check, numbered on from DEVINFO_SUPPORT_SUCCESS
     * (40).
     */
    public static final int DEVINFO_SUPPORT_ID_ERROR = 41;
    public static final int DEVINFO_SUPPORT_VENDOR_ERROR = 42;
    public static final int DEVINFO_SUPPORT_VERSION_ERROR = 43;


    /**
     * 校验错误
     */
    public static  long METHOD_NOT_FOUND=404;



    private int MODE_TYPE;
    /**
     * Holds a library error code (narrowed to int) for HTTP_COMMAND, 30 for a
     * communication-library init error, or the negative bind or map result for REMOTE_BINDING.
     */
    private int ERRCODE;

    public int getMODE_TYPE() {
        return MODE_TYPE;
    }

    public void setMODE_TYPE(int MODE_TYPE) {
        this.MODE_TYPE = MODE_TYPE;
    }

    public int getERRCODE() {
        return ERRCODE;
    }


    public void setERRCODE(int ERRCODE) {
        this.ERRCODE = ERRCODE;
    }


    @Override
    public String toString() {
        return "ErrorInfo{" +
                "MODE_TYPE=" + MODE_TYPE +
                ", ERRCODE=" + ERRCODE +
                '}';
    }
}
