/*
 * Holds one device's registration record (an ID, an IP, a connect mode and a status code), filled
 * in one call through setValue or field by field through the setters and read back through the
 * getters.
 */
package com.wd.jnibean.registerinfo;

public class RegisterDeviceStatus {

    private String mID;
    private String mIP;
    private int mConnectMode;
    private int mStatus;

    public void setValue(String ID, String IP, int mode, int status) {
        this.mID = ID;
        this.mIP = IP;
        this.mConnectMode = mode;
        this.mStatus = status;

    }

    /**
     * Sets the ID to an empty string and the status to 0; the IP and connect mode keep whatever
     * values they had.
     */
    public void clear() {
        this.mID = "";
        this.mStatus = 0;

    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getIP() {
        return mIP;
    }

    public void setIP(String mIP) {
        this.mIP = mIP;
    }

    public int getConnectMode() {
        return mConnectMode;
    }

    public void setConnectMode(int mConnectMode) {
        this.mConnectMode = mConnectMode;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
