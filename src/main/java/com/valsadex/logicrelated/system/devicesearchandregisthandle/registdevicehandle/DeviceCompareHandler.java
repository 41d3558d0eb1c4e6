/*
 * Checks, as one step of device registration, that the device that answered is the one the user
 * picked. Beans of type 2, logged as storage, pass at once. For any other type it sends a
 * device-info request (task 144) through the JNI communication instance, with itself as the
 * callback. The reply drives the rest: the returned DevInfo is kept in mDeviceInfo, its XLSN is
 * copied into the bean, then ID, vendor and firmware are checked in turn. Each outcome handled
 * here ends in one call to the IRegistDeviceDelegate, either succfulDeviceCompareCallBack or
 * errorCallBack.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesystemstruct.DevInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetDevInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.vendor.DeviceVendor;

import java.util.Locale;

public class DeviceCompareHandler implements IRecallHandle{
    private IRegistDeviceDelegate iRegistDeviceDelegate;
    private RegistUserDeviceInfo registUserDeviceInfo;
    /**
     * Filled only when the task 144 reply arrives; the compare helpers read it, so they can run
     * only after that.
     */
    private DevInfo mDeviceInfo;

    public DeviceCompareHandler(IRegistDeviceDelegate iRegistDeviceDelegate,RegistUserDeviceInfo registUserDeviceInfo) {
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.registUserDeviceInfo = registUserDeviceInfo;
    }
    public void compareDeviceInfo(){
        LogWD.writeMsg( this,64, "compareDeviceInfo()" );
        DeviceInfoBean deviceInfoBean=registUserDeviceInfo.getDeviceInfoBean();
        // Type 2 reports success from inside this call, so the delegate's next step runs before
        // compareDeviceInfo returns.
        if(deviceInfoBean.getmDeviceType()==2){
            LogWD.writeMsg( this,64, "stroage 设备无需比较" );
            iRegistDeviceDelegate.succfulDeviceCompareCallBack();
        }else{
            LogWD.writeMsg( this,64, "wifi设备,开始获取设备信息" );
            String deviceSN=deviceInfoBean.getmDeviceSN();
            String deviceIP=deviceInfoBean.getmDeviceIP();
            int devicePort=deviceInfoBean.getmDevicePort();
            // For other types the result arrives later, through recallHandleSuccess or
            // recallHandleError.
            sendGetDevInfo(deviceIP,devicePort,deviceSN);
        }
    }
    private void sendGetDevInfo(String deviceIP,int devPort,String deviceSN){
        LogWD.writeMsg( this,64, "sendGetDevInfo() deviceIP = " +
                deviceIP+" devPort = "+devPort+" deviceSN = "+deviceSN);
        GetDevInfo getDevInfo = new GetDevInfo(deviceIP, devPort);
        // Task type 144 tags the request, and both recall methods switch on that same ID to
        // recognise the reply; the SN travels with it.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 144, getDevInfo,deviceSN);
    }

    // 40 = match; 41/42/43 = ID / vendor / firmware mismatch
    private void detailCompareDeviceInfo(DeviceInfoBean cmpDevInfo){
        // Starts at the match code, and the checks stop at the first failure, so an SN mismatch
        // yields 41 even when the vendor also differs.
        int nRet = 40;
        /*1. ID 比较 */
        if (!isDeviceIDCompare( cmpDevInfo.getmDeviceSN() )) {
            nRet = 41;
        } else if (!isDeviceVendorCompare()) {
            nRet = 42;
        } else if (!isDeviceFirmwareCompare()) {
            nRet = 43;
        }
        LogWD.writeMsg( this,64, "compareDeviceInfo() nRet = " + nRet);
        if(nRet==40){
            iRegistDeviceDelegate.succfulDeviceCompareCallBack();
        }else{
            setErrorCallBack(nRet);
        }
    }
    private boolean isDeviceIDCompare( String devID) {
        /* compare deviceID 和DevInfo的SN是否相等*/
        LogWD.writeMsg( this,64, "isDeviceIDCompare() devID = " +devID+" deviceInfoSN = "+mDeviceInfo.getSN());
        // Exact, case-sensitive string match; a null devID gives false.
        boolean bRet = mDeviceInfo.getSN().equals(devID);
        LogWD.writeMsg( this,64, "isDeviceIDCompare() bRet = " + bRet);
        return bRet;
    }
    private boolean isDeviceVendorCompare() {
        LogWD.writeMsg( this,64, "isDeviceVendorCompare()");
        boolean bRet = false;
        String vender = mDeviceInfo.getVendor();
        // Both sides are upper-cased with the default locale, so the match ignores case: a
        // reported vendor of "power7" passes. When DeviceVendor.DEVICEVENDOR itself equals POWER7,
        // any reported vendor passes.
        if ( vender.toUpperCase(Locale.getDefault()).equals("POWER7".toUpperCase(Locale.getDefault())) ||
                DeviceVendor.DEVICEVENDOR.toUpperCase(Locale.getDefault()).equals("POWER7".toUpperCase(Locale.getDefault()))) {
            bRet = true;
        }
        LogWD.writeMsg( this,64, "isDeviceVendorCompare() bRet = " + bRet);
        return bRet;
    }
    private boolean isDeviceFirmwareCompare() {
        LogWD.writeMsg( this,64, "isDeviceFirmwareCompare()");
        // Returns true for every input, so detailCompareDeviceInfo never reaches 43 through this
        // check.
        boolean bRet = true;
        LogWD.writeMsg( this,64, "isDeviceFirmwareCompare() bRet = " + bRet);
        return bRet;
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID=tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg( this,64,"recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID){
            case 144:
                LogWD.writeMsg( this,64,"获取设备信息成功");
                // Stored before the comparison because isDeviceIDCompare and isDeviceVendorCompare
                // read mDeviceInfo rather than a parameter.
                mDeviceInfo = ((DevInfo)taskreceive.getReceiveData());
                DeviceInfoBean deviceInfoBean=registUserDeviceInfo.getDeviceInfoBean();

                // The XLSN is written into the shared bean before any check runs, so the bean
                // holds it whether or not the comparison passes.
                deviceInfoBean.setmDeviceXLSN(mDeviceInfo.getXLSN());

                detailCompareDeviceInfo(deviceInfoBean);
                break;
        }
    }
    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID=tasksend.getTaskSendInfo().getTaskTypeID();
        long errorCode=taskreceive.getErrorinfo().getErrCode();
        LogWD.writeMsg( this,64,"recallHandleError() errorTypeID = " + errorTypeID
                +" errorCode = "+errorCode);
        switch (errorTypeID){
            case 144:
                LogWD.writeMsg( this,64,"获取设备信息失败");
                // The device's long error code is narrowed to int and passed on as ERRCODE; errors
                // for other task types are ignored.
                setErrorCallBack((int)errorCode);
                break;
        }

    }
    /**
     * Exception and progress replies are ignored, so they produce no delegate call.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

    }
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }
    private void setErrorCallBack(int errcode){
        ErrorInfo errorInfo = new ErrorInfo();
        // Every failure from this step is reported with mode type 4, whether it is a 41–43
        // comparison code or a device error code.
        errorInfo.setMODE_TYPE( 4 );
        errorInfo.setERRCODE( errcode );
        LogWD.writeMsg( this,4, "比较失败 " + errorInfo.toString());
        iRegistDeviceDelegate.errorCallBack( errorInfo );
    }
}
