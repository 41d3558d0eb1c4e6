package com.valsadex.uirelated.otherabout.bean;

/**
 * A Wi-Fi the user asked the device to join by name and password.
 */
public class SmartWiFiConnectBean {

    /**
     * Name and password of the network to join, held as entered; both stay null until set.
     */
    private String SSID;
    private String passWord;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
