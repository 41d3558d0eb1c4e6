/*
 * Groups one user-device login record: ids that link the record, the device and the user, a login
 * time, the DeviceInfoBean and UserInfo objects themselves, and two ints for the connection way.
 * The HTTP login handler reads deviceInfoBean and userInfo from it without null checks, so both
 * must be set before a login or logout is sent. Every field has a plain getter and setter, and
 * toString nests the device and user objects' own toString output.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * 用户设备登录信息
 */

public class RegistUserDeviceInfo {
    /**
     * 所有Id 的关联
     */

    //记录Id
    private int registInfoId;
    //设备信息
    private int deviceInfoId;
    //用户信息
    private int userInfoId;

    //登录时间
    private String loginTime;

    public int getRegistInfoId() {
        return registInfoId;
    }

    public void setRegistInfoId(int registInfoId) {
        this.registInfoId = registInfoId;
    }

    /**
     * Stored apart from deviceInfoBean; setting the bean does not update this id, and setting the
     * id does not update the bean.
     */
    public int getDeviceInfoId() {
        return deviceInfoId;
    }

    public void setDeviceInfoId(int deviceInfoId) {
        this.deviceInfoId = deviceInfoId;
    }

    public int getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(int userInfoId) {
        this.userInfoId = userInfoId;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Fields such as regWayType are declared further down, which Java allows; their values are
     * plain ints this class never checks.
     */
    public int getRegWayType() {
        return regWayType;
    }

    public void setRegWayType(int regWayType) {
        this.regWayType = regWayType;
    }

    public int getRegWaySourceType() {
        return regWaySourceType;
    }

    public void setRegWaySourceType(int regWaySourceType) {
        this.regWaySourceType = regWaySourceType;
    }


    //直接填充信息  先做填充连接设置对象
    private DeviceInfoBean deviceInfoBean; //设备信息

    /**
     * Returns the stored reference, so edits to the returned bean change what the login handler
     * later reads.
     */
    public DeviceInfoBean getDeviceInfoBean() {
        return deviceInfoBean;
    }

    public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private UserInfo userInfo;//用户信息

    //设备登录连接方式
    private int regWayType;
    //用户方式  用户方式和 连接方式（regWayType）的关系
    private int regWaySourceType;

    /**
     * The deviceInfoBean and userInfo parts expand to their own toString output, or to null when
     * unset.
     */
    @Override
    public String toString() {
        return "RegistUserDeviceInfo{" +
                "registInfoId=" + registInfoId +
                ", deviceInfoId=" + deviceInfoId +
                ", userInfoId=" + userInfoId +
                ", loginTime='" + loginTime + '\'' +
                ", deviceInfoBean=" + deviceInfoBean +
                ", userInfo=" + userInfo +
                ", regWayType=" + regWayType +
                ", regWaySourceType=" + regWaySourceType +
                '}';
    }
}
