/*
 * Declares the Java side of a native communication library: the static block loads it when the
 * class is first initialized, and every method is a native call whose work happens inside that
 * library. The library handles searching the local Ethernet for devices and registering them, and
 * it exchanges data through the bean classes it imports, such as RegisterInfo, TaskSend and
 * TaskReceive.
 */
package com.wd.jni;

import com.wd.jnibean.VersionInfo;
import com.wd.jnibean.registerinfo.RegisterDeviceStatus;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * 本地以太网搜索Device 类接口以及设备注册功能函数类
 *
 */
public class DeviceCommunicateInter {

    // 初始化载入jni
    static {

        // An UnsatisfiedLinkError is thrown here if the library cannot be loaded, and the class
        // then stays unusable.
        System.loadLibrary("CommunicateDevice");
    }

    /**
     * 本地以太网与设备注册功能函数接口
     */
    public native void  ExitCommunicateDll();

    public native int  InitCommunicateDll(boolean brecord, String strPath);

    public native int  DoRegisterDevice(RegisterInfo ptinfo, TaskReceive ptTaskReceive);

    public native int  UnRegisterDevice(RegisterInfo ptinfo);

    public native void  RecallCommandHandle();

    public native int  SendCommandToDevice(TaskSend ptTaskSend);

    public native int  GetDeviceStatus(String cSes);

    public native String  GetDeviceSessID(String cId);

    public native boolean  IsDeviceRegister(String cId);

    public native int  TsInit(String cInit, String cRsp);

    public native int  TsIotcSessionSet(String cId, int iType);

    public native int  ChangePort(String cPort,int index);

    public native int  DeviceMonitor(String cId, String cPass, int iOpType);

    public native int  DeviceMonitorCallback();

    public native void  RecallOfflineHandle(RegisterDeviceStatus ptrd);

    public native void  GetLibVersion(VersionInfo version);

}
