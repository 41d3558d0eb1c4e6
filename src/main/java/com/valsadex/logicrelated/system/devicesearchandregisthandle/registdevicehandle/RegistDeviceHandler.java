/*
 * Drives registration of one device through a chain of step handlers, each built with this object
 * as its IRegistDeviceDelegate. The device type picks the entry point. Type 2 storage runs
 * file-system init, except OTG storage, which goes to the result delegate, while
 * otgBeginRegistDeviceHandle starts that init separately. Type 0 runs remote binding, and any
 * other type goes straight to the HTTP login. Storage init and remote binding each lead into the
 * HTTP login, HTTP success starts the device comparison, and a passed comparison saves the
 * registration and reports success. An error from any step is passed upward unchanged.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import android.content.Context;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class RegistDeviceHandler implements IRegistDeviceDelegate{
    private IDeviceRegistResultDelegate iDeviceRegistResultDelegate;
    private RegistUserDeviceInfo mRegistUserDeviceInfo;
    private StorageRegistInitHandler storageRegistInitHandler;
    private RemoteRegistBindinghandler remoteRegistBindinghandler ;
    private RegistDeviceHttpCommandHandler registHttpCommandHandler ;
    private DeviceCompareHandler deviceCompareHandler;
    private boolean isagin = false;
    public RegistDeviceHandler(RegistUserDeviceInfo mRegistUserDeviceInfo, IDeviceRegistResultDelegate iDeviceRegistResultDelegate) {
        this.mRegistUserDeviceInfo = mRegistUserDeviceInfo;
        this.iDeviceRegistResultDelegate=iDeviceRegistResultDelegate;
    }
    /**
     * Swaps in new registration data and a new result delegate but keeps the step handlers already
     * built, so the next beginRegistDeviceHandle reuses them through their reset methods.
     */
    public void resetRegistInfo(RegistUserDeviceInfo mRegistUserDeviceInfo, IDeviceRegistResultDelegate iDeviceRegistResultDelegate) {
        this.mRegistUserDeviceInfo = mRegistUserDeviceInfo;
        this.iDeviceRegistResultDelegate=iDeviceRegistResultDelegate;
    }
    public void beginRegistDeviceHandle(final Context context){
        // The work starts on a new thread so the caller is not blocked; handler fields are read
        // and assigned from that thread.
        Thread thread=new Thread() {
            @Override
            public void run() {
                DeviceInfoBean deviceInfoBean =mRegistUserDeviceInfo.getDeviceInfoBean();

                if (deviceInfoBean.getmDeviceType()== 2){
                    LogWD.writeMsg( this,4, "登录 storage设备" );
                    if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_OTG) {
                        iDeviceRegistResultDelegate.otgDeviceRegist();
                    }else{
                        // The handler is created once and reset on later runs, so repeat
                        // registrations reuse the same instance with this object and the current
                        // bean.
                        if (storageRegistInitHandler == null) {
                            storageRegistInitHandler = new StorageRegistInitHandler(RegistDeviceHandler.this,deviceInfoBean);
                        } else {
                            storageRegistInitHandler.resetRegist(RegistDeviceHandler.this,deviceInfoBean);
                        }
                        storageRegistInitHandler.initStorageFileSystem(context);
                    }
                }
                else if(deviceInfoBean.getmDeviceType()== 0){
                    LogWD.writeMsg( this,4, "登录 远程设备" );
                    if (remoteRegistBindinghandler== null) {
                        remoteRegistBindinghandler= new RemoteRegistBindinghandler(RegistDeviceHandler.this,
                                deviceInfoBean);
                    } else {
                        remoteRegistBindinghandler.resetRemoteRegist(RegistDeviceHandler.this,
                                deviceInfoBean);
                    }
                    remoteRegistBindinghandler.remoteBinding();
                }else{
                    LogWD.writeMsg( this,4, "登录 wifi设备" );
                    if (registHttpCommandHandler == null) {
                        registHttpCommandHandler= new RegistDeviceHttpCommandHandler(RegistDeviceHandler.this,
                                mRegistUserDeviceInfo);
                    } else {
                        registHttpCommandHandler.resetRegistHttp(RegistDeviceHandler.this,
                                mRegistUserDeviceInfo);
                    }
                    // For types other than 0 and 2, login is the first step; the comparison
                    // follows once succfulHttpGetCallBack arrives.
                    registHttpCommandHandler.sendLoginCommand();

                }
            }
        };
        thread.start();
    }

    public void otgBeginRegistDeviceHandle(final Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceInfoBean deviceInfoBean =mRegistUserDeviceInfo.getDeviceInfoBean();

                // Unlike beginRegistDeviceHandle, no device or storage type is checked here: the
                // current bean goes straight to storage init.
                if (storageRegistInitHandler == null) {
                    storageRegistInitHandler = new StorageRegistInitHandler(RegistDeviceHandler.this,deviceInfoBean);
                } else {
                    storageRegistInitHandler.resetRegist(RegistDeviceHandler.this,deviceInfoBean);
                }
                storageRegistInitHandler.initStorageFileSystem(context);
            }
        }).start();
    }

    /**
     * Tears down the remote and HTTP handlers, then drops them and the compare handler, so a later
     * begin call builds new ones. The storage handler is kept.
     */
    public void unRegistDeviceHandler(Context context){
        if(storageRegistInitHandler != null){
        }
        if(remoteRegistBindinghandler !=null){
            remoteRegistBindinghandler.destroyRemoteBinding();
            remoteRegistBindinghandler=null;
        }
        if(registHttpCommandHandler != null){
            registHttpCommandHandler.unregisterDevice();
            registHttpCommandHandler = null;
        }
        deviceCompareHandler=null;
    }

    private void registSuccfulHandler() {
        DeviceInfoBean deviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
        // Storage devices (type 2) are not persisted. For other types the device, the user and
        // then the registration record are saved; the record is saved only after the device and
        // user IDs are copied into it.
        if(deviceInfoBean.getmDeviceType()!=2){
            DataBaseManager.getInstance().getmRegistUserDataBaseManager().saveDeviceInfo2DataBase(deviceInfoBean);
            UserInfo userInfo = mRegistUserDeviceInfo.getUserInfo();
            DataBaseManager.getInstance().getmRegistUserDataBaseManager().saveUserInfo2DataBase(userInfo);
            mRegistUserDeviceInfo.setDeviceInfoId(deviceInfoBean.getmDevID());
            mRegistUserDeviceInfo.setUserInfoId(userInfo.getUserId());
            DataBaseManager.getInstance().getmRegistUserDataBaseManager().saveRegistInfo2DataBase( mRegistUserDeviceInfo );
        }

        // Success is reported for every device type, saved or not.
        iDeviceRegistResultDelegate.deviceRegistSuccful();
    }
    private void registErrorHandler(ErrorInfo errorInfo){
        iDeviceRegistResultDelegate.deviceRegistError( errorInfo );
    }

    private void onlineStatusChangeHandler(DeviceInfoBean deviceInfoBean,int onlineStatus){
        iDeviceRegistResultDelegate.deviceOnlineStatusChange(deviceInfoBean,onlineStatus);
    }

    @Override
    public void succfulStorageInitCallBack() {
        LogWD.writeMsg( this,4, "storage初始化成功 登录" );
        // A new HTTP handler is built here on each call rather than reset, replacing any earlier
        // one.
        registHttpCommandHandler= new RegistDeviceHttpCommandHandler(this,mRegistUserDeviceInfo);
        registHttpCommandHandler.sendLoginCommand();
    }

    @Override
    public void succfulRemoteLinkCallBack() {
        LogWD.writeMsg( this,4, "远程打洞成功 登录" );
        registHttpCommandHandler= new RegistDeviceHttpCommandHandler(this,mRegistUserDeviceInfo);
        registHttpCommandHandler.sendLoginCommand();
    }

    @Override
    public void succfulHttpGetCallBack() {
        LogWD.writeMsg( this,4, "开始比较设备信息" );
        // A fresh compare handler is made for each HTTP success and gets the shared registration
        // info, whose bean it updates with the device's XLSN.
        deviceCompareHandler=new DeviceCompareHandler(RegistDeviceHandler.this,mRegistUserDeviceInfo);
        deviceCompareHandler.compareDeviceInfo();
    }
    @Override
    public void succfulDeviceCompareCallBack() {
        LogWD.writeMsg( this,4, "注册登录流程完成" );
        registSuccfulHandler();
    }

    @Override
    public void errorCallBack(ErrorInfo errorInfo) {
        // Errors from every step, including comparison codes 41–43, arrive here and go to the
        // result delegate unchanged.
        LogWD.writeMsg( this,4, "注册登录失败 " + errorInfo.toString());
        registErrorHandler(errorInfo);
    }

    @Override
    public void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int onlineStatus) {
        // The status value is forwarded as given; the log text is the same for ONLINE and OFFLINE.
        LogWD.writeMsg( this,4, "掉线 " );
        onlineStatusChangeHandler(deviceInfoBean,onlineStatus);
    }
}
