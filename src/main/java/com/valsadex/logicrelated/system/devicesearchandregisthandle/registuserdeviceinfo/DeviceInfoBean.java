/*
 * Holds, as a plain mutable object, one device's identity, network address, version data, online
 * flag and storage type, with a getter and setter for each field and a toString for logging.
 * Nothing is validated: unset fields keep Java defaults (null, 0, false), and mDevID is set to 0
 * explicitly. In this document the HTTP login handler reads the SN, IP and port, and the remote
 * binder reads the uuid.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * 设备基本信息
 */
public class DeviceInfoBean {


    //设备类型
    private int mDeviceType;
    //设备的SN
    private String mDeviceSN;
    //设备名称 类型
    private String mDeviceName;
    //设备制造商
    private String mDeviceVendor;

    //设备ip
    private String mDeviceIP;
    //设备端口 默认0
    private int mDevicePort;
    //设备ID 默认0
    private int mDevID = 0;
    //设备SSID 非II型条码设备无
    private String mDeviceSSID;
    //设备版本号
    private String mDeviceVersion;
    //设备MAC0
    private String mDeviceMac0;
    //设备MAC1
    private String mDeviceMac1;
    //设备模块
    private String mDeviceModules;
    //II型条码 设备SN
    private String mDeviceXLSN;
    //设备类型符
    private String mDeviceTypeLine;
    //设备兼容性描述符
    private String mDeviceCompatibility;
    //设备IMEI号
    private String mDeviceIMEI;
    //设备PIN码
    private String mDevicePin;

    //uuid
    private String mUuid;
    //是否在线
    private boolean mIsOnline;
    //设备的存储类型
    private int mStorageType; //0 Aoa，1 Otg，3 Virtual
    //厂商编号
    private String mVendorId;
    //型号
    private String mModel;
    /**
     * Separate from mDeviceVersion: each has its own getter and setter and toString prints both,
     * so setting one leaves the other unchanged.
     */
    private String mVersion;

    /**
     * Untyped attachment that toString prints through its own toString, or as null when unset.
     */
    private Object object;
    //根据类型区分设备存储类型--AOA
    public static int STORAGE_TYPE_AOA = 0;
    //根据类型区分设备存储类型--OTG
    public static int STORAGE_TYPE_OTG = 1;
    //根据类型区分设备存储类型--虚拟
    public static int STORAGE_TYPE_VIRTUAL = 3;

    public int getmDeviceType() {
        return mDeviceType;
    }

    public void setmDeviceType(int mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    /**
     * The login and logout requests both send this value as the device identifier.
     */
    public String getmDeviceSN() {
        return mDeviceSN;
    }

    public void setmDeviceSN(String mDeviceSN) {
        this.mDeviceSN = mDeviceSN;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getmDeviceVendor() {
        return mDeviceVendor;
    }

    public void setmDeviceVendor(String mDeviceVendor) {
        this.mDeviceVendor = mDeviceVendor;
    }

    /**
     * mDevID and mDeviceId are two independent fields with their own accessors; writing one never
     * updates the other.
     */
    public int getmDevID() {
        return mDevID;
    }

    public void setmDevID(int mDevID) {
        this.mDevID = mDevID;
    }

    /**
     * Used as the target address for both the login and logout requests.
     */
    public String getmDeviceIP() {
        return mDeviceIP;
    }

    public void setmDeviceIP(String mDeviceIP) {
        this.mDeviceIP = mDeviceIP;
    }

    public String getmDeviceSSID() {
        return mDeviceSSID;
    }

    public void setmDeviceSSID(String mDeviceSSID) {
        this.mDeviceSSID = mDeviceSSID;
    }

    public String getmDeviceVersion() {
        return mDeviceVersion;
    }

    public void setmDeviceVersion(String mDeviceVersion) {
        this.mDeviceVersion = mDeviceVersion;
    }

    public String getmDeviceMac0() {
        return mDeviceMac0;
    }

    public void setmDeviceMac0(String mDeviceMac0) {
        this.mDeviceMac0 = mDeviceMac0;
    }

    public String getmDeviceMac1() {
        return mDeviceMac1;
    }

    public void setmDeviceMac1(String mDeviceMac1) {
        this.mDeviceMac1 = mDeviceMac1;
    }

    public String getmDeviceModules() {
        return mDeviceModules;
    }

    public void setmDeviceModules(String mDeviceModules) {
        this.mDeviceModules = mDeviceModules;
    }

    public String getmDeviceTypeLine() {
        return mDeviceTypeLine;
    }

    public void setmDeviceTypeLine(String mDeviceTypeLine) {
        this.mDeviceTypeLine = mDeviceTypeLine;
    }

    public String getmDeviceCompatibility() {
        return mDeviceCompatibility;
    }

    public void setmDeviceCompatibility(String mDeviceCompatibility) {
        this.mDeviceCompatibility = mDeviceCompatibility;
    }

    public String getmDeviceIMEI() {
        return mDeviceIMEI;
    }

    public void setmDeviceIMEI(String mDeviceIMEI) {
        this.mDeviceIMEI = mDeviceIMEI;
    }

    public String getmDevicePin() {
        return mDevicePin;
    }

    public void setmDevicePin(String mDevicePin) {
        this.mDevicePin = mDevicePin;
    }

    public String getmVendorId() {
        return mVendorId;
    }

    public void setmVendorId(String mVendorId) {
        this.mVendorId = mVendorId;
    }

    public String getmModel() {
        return mModel;
    }

    public void setmModel(String mModel) {
        this.mModel = mModel;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * Returns the same reference that was stored, so changes made through it are visible to every
     * holder.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * The remote binder passes this value to bindingDevice; this class does not check it for null.
     */
    public String getmUuid() {
        return mUuid;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public boolean ismIsOnline() {
        return mIsOnline;
    }

    public void setmIsOnline(boolean mIsOnline) {
        this.mIsOnline = mIsOnline;
    }

    /**
     * Compare with STORAGE_TYPE_AOA (0), STORAGE_TYPE_OTG (1) or STORAGE_TYPE_VIRTUAL (3). The
     * value 2 has no constant, and an unset field reads as 0, the same as AOA.
     */
    public int getmStorageType() {
        return mStorageType;
    }

    public void setmStorageType(int mStorageType) {
        this.mStorageType = mStorageType;
    }

    /**
     * Only the login request sends the port; unset, it is 0.
     */
    public int getmDevicePort() {
        return mDevicePort;
    }

    public void setmDevicePort(int mDevicePort) {
        this.mDevicePort = mDevicePort;
    }

    public String getmDeviceXLSN() {
        return mDeviceXLSN;
    }

    public void setmDeviceXLSN(String mDeviceXLSN) {
        this.mDeviceXLSN = mDeviceXLSN;
    }

    /**
     * Unlike mDevID, this field is left out of toString, so its value never shows up in logs.
     */
    public int getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    //设备编号
    private int mDeviceId;

    /**
     * String fields are printed inside single quotes and null fields print as the text null, so an
     * unset SN shows as mDeviceSN='null'.
     */
    @Override
    public String toString() {
        return "DeviceInfoBean{" +
                "mDeviceType=" + mDeviceType +
                ", mDeviceSN='" + mDeviceSN + '\'' +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceVendor='" + mDeviceVendor + '\'' +
                ", mDeviceIP='" + mDeviceIP + '\'' +
                ", mDevicePort=" + mDevicePort +
                ", mDevID=" + mDevID +
                ", mDeviceSSID='" + mDeviceSSID + '\'' +
                ", mDeviceVersion='" + mDeviceVersion + '\'' +
                ", mDeviceMac0='" + mDeviceMac0 + '\'' +
                ", mDeviceMac1='" + mDeviceMac1 + '\'' +
                ", mDeviceModules='" + mDeviceModules + '\'' +
                ", mDeviceXLSN='" + mDeviceXLSN + '\'' +
                ", mDeviceTypeLine='" + mDeviceTypeLine + '\'' +
                ", mDeviceCompatibility='" + mDeviceCompatibility + '\'' +
                ", mDeviceIMEI='" + mDeviceIMEI + '\'' +
                ", mDevicePin='" + mDevicePin + '\'' +
                ", mUuid='" + mUuid + '\'' +
                ", mIsOnline=" + mIsOnline +
                ", mStorageType=" + mStorageType +
                ", mVendorId='" + mVendorId + '\'' +
                ", mModel='" + mModel + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", object=" + object +
                '}';
    }
}
