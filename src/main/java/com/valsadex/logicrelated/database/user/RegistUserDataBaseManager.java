/*
 * Routes registration, user and device persistence through one entry point by holding one instance
 * each of three data-access classes and forwarding each call to the matching one. Most methods are
 * plain pass-throughs that return null or false when the target instance is null.
 * acceptRegisterInfo2LastTime is the one composite read: it fetches the latest registration
 * record, then uses the device ID and user ID stored in it to load and attach the full device bean
 * and user info.
 */
package com.valsadex.logicrelated.database.user;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class RegistUserDataBaseManager {
    /**
     * Each manager builds its own three instances when it is constructed.
     */
    private RegistUserDeviceInfoDataOpt mRegistUserDeviceInfoDataOpt = new RegistUserDeviceInfoDataOpt();
    private UserInfoDataOpt mUserInfoDataOpt = new UserInfoDataOpt();
    private DeviceInfoDataOpt mDeviceInfoDataOpt = new DeviceInfoDataOpt();

    /**
     *  DEVICE USER INFO  ---------------------- BGN
     */

    /**
     *  @功能描述          保存用户和设备信息关联到数据库
     *  @参数说明:          RegistUserDeviceInfo registUserDeviceInfo
     *  @return             void
     */
    public void saveRegistInfo2DataBase(RegistUserDeviceInfo registUserDeviceInfo) {
        if (mRegistUserDeviceInfoDataOpt != null) {
            mRegistUserDeviceInfoDataOpt.saveDeviceUserInfo(registUserDeviceInfo);
        }
    }

    /**
     *  @功能描述          获取最后一次登录设备信息
     *  @参数说明:          no
     *  @return             RegistUserDeviceInfo
     */
    public RegistUserDeviceInfo acceptRegisterInfo2LastTime() {
        LogWD.writeMsg(this, 32, "获取最后一次登录设备信息");
        RegistUserDeviceInfo registUserDeviceInfo = null;

        if (mRegistUserDeviceInfoDataOpt != null) {
            registUserDeviceInfo = mRegistUserDeviceInfoDataOpt.acceptRegisterUserInfoForLastRegister();

            if (registUserDeviceInfo != null) {
                // The stored IDs drive two separate lookups; either may return null, and that null
                // is set on the record as is, so callers must check both attached objects.
                DeviceInfoBean deviceInfoBean = mDeviceInfoDataOpt.acceptDeviceInfoFromDevID(registUserDeviceInfo.getDeviceInfoId());
                UserInfo userInfo = mUserInfoDataOpt.acceptUserInfoFromUserID(registUserDeviceInfo.getUserInfoId());
                registUserDeviceInfo.setDeviceInfoBean(deviceInfoBean);
                registUserDeviceInfo.setUserInfo(userInfo);
            } else {
                // No registration found leaves the result null.
                registUserDeviceInfo = null;
            }
        }

        return registUserDeviceInfo;
    }

    /**
     *  @功能描述          获取设备的登录器
     *  @参数说明:          int devId 设备ID
     *  @return             RegistUserDeviceInfo
     */
    public RegistUserDeviceInfo acceptRegisterInfo2LastTimeForSn(int devId) {
        LogWD.writeMsg(this, 32, "获取最后一次登录设备信息");
        RegistUserDeviceInfo registUserDeviceInfo = null;

        if (mRegistUserDeviceInfoDataOpt != null) {
            // Unlike acceptRegisterInfo2LastTime, this method does not fill in the device bean or
            // user info on the returned record.
            registUserDeviceInfo = mRegistUserDeviceInfoDataOpt.acceptRegisterUserInfoForLastRegisterWithDevID(devId);
        }

        return registUserDeviceInfo;
    }

    /**
     *  @功能描述          根据用户ID删除其在该设备上的登录记录
     *  @参数说明:          int userId
     *  @return             void
     */
    public void deleteDevUserInfoFromUserId(int userId) {
        if (mRegistUserDeviceInfoDataOpt != null) {
            mRegistUserDeviceInfoDataOpt.deleteDevUserInfoFromUserId(userId);
        }
    }

    /**
     *  DEVICE USER INFO  ---------------------- END
     */

    /**
     *  USER INFO  ---------------------- BGN
     */

    /**
     *  @功能描述          保存用户信息到数据库中
     *  @参数说明:          UserInfo userInfo
     *  @return             void
     */
    public void saveUserInfo2DataBase(UserInfo userInfo) {
        if (mUserInfoDataOpt != null) {
            mUserInfoDataOpt.saveUserInfo(userInfo);
        }
    }

    /**
     *  @功能描述           根据设备SN和用户名获取用户信息
     *  @参数说明:           String strDeviceSN 设备SN, String strUserName 用户名
     *  @return             UserInfo
     */
    public UserInfo acceptUserInfoFromDevIDAndUserName(String strDeviceSN, String strUserName) {
        UserInfo userInfo = null;

        if (mUserInfoDataOpt != null) {
            userInfo = mUserInfoDataOpt.acceptUserInfoFromDevIDAndUserName(strDeviceSN, strUserName);
        }

        return userInfo;
    }

    /**
     *  @功能描述          根据用户ID删除用户信息
     *  @参数说明:          int nUserId
     *  @return             boolean
     */
    public boolean deleteUserInfoRecordFromUserId(int nUserId) {
        boolean bResult = false;

        if (mUserInfoDataOpt != null) {
            // Stays false when there is no user data instance.
            bResult = mUserInfoDataOpt.deleteUserInfoRecordFromUserId(nUserId);
        }

        return bResult;
    }

    /**
     *  USER INFO  ---------------------- END
     */

    /**
     *  DEVICE INFO  ---------------------- BGN
     */

    /**
     *  @功能描述          保存设备信息到数据库
     *  @参数说明:          DeviceInfoBean deviceInfoBean
     *  @return             void
     */
    public void saveDeviceInfo2DataBase(DeviceInfoBean deviceInfoBean) {
        if (mDeviceInfoDataOpt != null) {
            // The boolean result is dropped; on success saveDeviceInfo has already written the
            // stored devID into deviceInfoBean, so callers read it from the bean.
            mDeviceInfoDataOpt.saveDeviceInfo(deviceInfoBean);
        }
    }

    /**
     *  @功能描述           根据设备SN获取该设备信息
     *  @参数说明:           String strDeviceSN 设备SN
     *  @return             DeviceInfoBean
     */
    public DeviceInfoBean acceptDeviceInfoFromDeviseSN(String strDeviceSN) {
        LogWD.writeMsg(this, 32, "获取最后一次登录设备信息");
        DeviceInfoBean deviceInfoBean = null;

        if (mDeviceInfoDataOpt != null) {
            // Null when no row has this SN or the lookup fails.
            deviceInfoBean = mDeviceInfoDataOpt.acceptDeviceInfoFromDeviseSN(strDeviceSN);
        }

        return deviceInfoBean;
    }
    /**
     *  DEVICE INFO  ---------------------- END
     */
}
