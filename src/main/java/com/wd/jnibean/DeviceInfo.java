/*
 * Holds one device found by a LAN search: identity, address, naming, version, network and ID
 * strings, plus an operation code and a countdown. Every string field starts as "" instead of
 * null, and DeviceInfoList depends on this when it calls isEmpty and equals on the ID and name.
 * DeviceInfoList also writes mTimeOut, setting it to 10 whenever a device is added or seen again.
 */
package com.wd.jnibean;

/**
 * 搜搜结果设备类
 *
 */
public class DeviceInfo {
    /**
     * The device ID and mName together are what DeviceInfoList compares when it decides whether a
     * report is a device it already holds.
     */
    private String mID = ""; // 设备SN
    private String mIP = ""; // 设备ip
    private String mName = ""; // 设备名称
    private String mDType = ""; // 设备的产品类型
    private String mDTypeLine = ""; // 设备的产品线
    private String mVersion = ""; // 设备的版本
    private String mFactory = ""; // 设备的产品名字
    private String mSSID = "";
    private String mMac0 = "";
    private String mMac1 = "";
    private String mIMEI = "";
    private String mPin = "";
    private String mPid = "";

    /**
     * No initializer, so it starts at 0 until setmCurOpt is called.
     */
    private int mCurOpt; // 当前操作

    // 其它属性
    private int mTimeOut = 10; // 搜索超时计数，搜到设备时重置为10

    /**
     * Returns "" rather than null unless a caller has explicitly set null.
     */
    public String getmId() {
        return mID;
    }

    public void setmId(String mId) {
        this.mID = mId;
    }

    public String getmIp() {
        return mIP;
    }

    public void setmIp(String mIp) {
        this.mIP = mIp;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmDType() {
        return mDType;
    }

    public void setmDType(String mDType) {
        this.mDType = mDType;
    }

    public String getDTypeLine() {
        return mDTypeLine;
    }

    public void setDTypeLine(String mDTypeLine) {
        this.mDTypeLine = mDTypeLine;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public String getmFactory() {
        return mFactory;
    }

    public void setmFactory(String mFactory) {
        this.mFactory = mFactory;
    }

    public int getmCurOpt() {
        return mCurOpt;
    }

    public void setmCurOpt(int mCurOpt) {
        this.mCurOpt = mCurOpt;
    }



    public void setSSID(String strSsid) {
        this.mSSID = strSsid;
    }

    public String getSSID() {
        return this.mSSID;
    }

    public void setMac0(String strMac) {
        this.mMac0 = strMac;
    }

    public String getMac0() {
        return this.mMac0;
    }

    public void setMac1(String strMac) {
        this.mMac1 = strMac;
    }

    public String getMac1() {
        return this.mMac1;
    }

    public void setIMEI(String strPid) {
        this.mIMEI = strPid;
    }

    public String getIMEI() {
        return this.mIMEI;
    }

    public void setPin(String strPid) {
        this.mPin = strPid;
    }

    public String getPin() {
        return this.mPin;
    }

    public void setPid(String strPid) {
        this.mPid = strPid;
    }

    public String getPid() {
        return this.mPid;
    }

    /**
     * Starts at 10 and is set back to 10 by DeviceInfoList on each add or repeat sighting, so any
     * code that counts it down measures time since the last sighting.
     */
    public int getmTimeOut() {
        return mTimeOut;
    }

    public void setmTimeOut(int mTimeOut) {
        this.mTimeOut = mTimeOut;
    }

    /**
     * Prints every field in declaration order, so the text grows whenever a field is added.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "mID='" + mID + '\'' +
                ", mIP='" + mIP + '\'' +
                ", mName='" + mName + '\'' +
                ", mDType='" + mDType + '\'' +
                ", mDTypeLine='" + mDTypeLine + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mFactory='" + mFactory + '\'' +
                ", mSSID='" + mSSID + '\'' +
                ", mMac0='" + mMac0 + '\'' +
                ", mMac1='" + mMac1 + '\'' +
                ", mIMEI='" + mIMEI + '\'' +
                ", mPin='" + mPin + '\'' +
                ", mPid='" + mPid + '\'' +
                ", mCurOpt=" + mCurOpt +
                ", mTimeOut=" + mTimeOut +
                '}';
    }
}
