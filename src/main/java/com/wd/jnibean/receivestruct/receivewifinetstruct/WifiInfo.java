/*
 * Describes one Wi-Fi network: SSID, MAC, password, and integer codes for mode, channel, security
 * and encryption type, which use the constants declared here. The setters accept any integer, so
 * nothing forces a code to match a constant. The class is Serializable, and a fixed
 * serialVersionUID keeps stored or sent forms readable as long as the field layout stays
 * compatible.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.io.Serializable;

public class WifiInfo implements Serializable {
  //WiFi类型
  public static final int WIFINET_WIFI_INFO_MODE_NONE = 0; // 未知
  /**
   * Values for mMode, which starts at 0, the "none" value.
   */
  public static final int WIFINET_WIFI_INFO_MODE_11MBPS = 1;// 11mbps
  public static final int WIFINET_WIFI_INFO_MODE_54MBPS = 2;// 54mbps
  public static final int WIFINET_WIFI_INFO_MODE_150MBPS = 3; // 150mbps
  public static final int WIFINET_WIFI_INFO_MODE_11BGN = 4; // 11bgn

  //WiFi安全设定
  public static final int WIFINET_WIFI_INFO_SECURITY_NONE = 0;//无安全设置
  /**
   * Values for mSecurity, which starts at 0 for no security.
   */
  public static final int WIFINET_WIFI_INFO_SECURITY_OPENWEP = 1;
  public static final int WIFINET_WIFI_INFO_SECURITY_WPAPSK = 2;
  public static final int WIFINET_WIFI_INFO_SECURITY_WPA2PSK = 3;
  public static final int WIFINET_WIFI_INFO_SECURITY_MIXED = 4;

  //WiFi加密
  public static final int WIFINET_WIFI_INFO_ENCRYPTYPE_NONE = 0;//无加密
  /**
   * Values for mEncrypType, which starts at 0 for no encryption.
   */
  public static final int WIFINET_WIFI_INFO_ENCRYPTYPE_AES = 1;
  public static final int WIFINET_WIFI_INFO_ENCRYPTYPE_TKIP = 2;
  public static final int WIFINET_WIFI_INFO_ENCRYPTYPE_WEP = 3;
  //WiFi channel设置
  public static final int WIFINET_WIFI_INFO_CHANNEL_AUTO = 0; //默认（自动）

  /**
   * Must stay unchanged for serialized instances to keep deserializing.
   */
  private static final long serialVersionUID = 3575288173972411552L;
  private String mSSID = "";   //  当前wifi的大名
  private String mMac = "";     //当前wifi相对应的MAC
  private int mMode = 0;       //  wifi的型号，如11MBPS，54MBPS ，150MBPS,11BGN 这些  对应上面所注释的那一部分型号
  private String mPasswd = ""; //  当前所连wifi的密码
  /**
   * 0 means automatic. Any other value is taken as the channel number.
   */
  private int mChannel = 0;     // mChannel: value 0 for auto ,others any values are channel
  private int mRealChannel = 0;
  private int mUserSetChannel = 0;
  private int mSecurity = 0;    //当前wifi的安全设置选项，对应上面所注释的那些宏
  private int mEncrypType = 0;   //当前选择的加密方式
  private int mHideSsid = 0;


  /**
   * Changes only the SSID and password. Security, mode, channel, encryption and MAC keep their
   * earlier values.
   */
  public void setValue(String ssid, String passwd) {
    mSSID = ssid;
    mPasswd = passwd;
  }

  /**
   * The argument order is not the field order: mode comes after security, and encrypm sets
   * mEncrypType. The real channel, the user-set channel and the hidden-SSID flag are not touched.
   */
  public void setValue(String ssid, String passwd, int security, int mode, int channel,
      int encrypm, String mac) {

    mSSID = ssid;
    mPasswd = passwd;
    mSecurity = security;
    mMode = mode;
    mChannel = channel;
    mEncrypType = encrypm;
    mMac = mac;
  }

  /**
   * Resets exactly the seven fields that the longer setValue sets. mRealChannel, mUserSetChannel
   * and mHideSsid keep their values.
   */
  public void clearValue() {

    mSSID = "";
    mMac = "";
    mMode = 0;
    mPasswd = "";
    mChannel = 0;
    mSecurity = 0;
    mEncrypType = 0;
  }

  public int getRealChannel() {
    return mRealChannel;
  }

  public void setRealChannel(int c) {
    mRealChannel = c;
  }

  public int getUserSetChannel() {
    return mUserSetChannel;
  }

  public void setUserSetChannel(int c) {
    mUserSetChannel = c;
  }

  public int getHideSsid() {
    return mHideSsid;
  }

  public void setHideSsid(int mHideSsid) {
    this.mHideSsid = mHideSsid;
  }

  public String getSSID() {
    return mSSID;
  }

  public void setSSID(String mSSID) {
    this.mSSID = mSSID;
  }

  public String getMac() {
    return mMac;
  }

  public void setMac(String mMac) {
    this.mMac = mMac;
  }

  public int getMode() {
    return mMode;
  }

  public void setMode(int mMode) {
    this.mMode = mMode;
  }

  public String getPasswd() {
    return mPasswd;
  }

  public void setPasswd(String mPasswd) {
    this.mPasswd = mPasswd;
  }

  public int getChannel() {
    return mChannel;
  }

  public void setChannel(int mChannel) {
    this.mChannel = mChannel;
  }

  public int getSecurity() {
    return mSecurity;
  }

  public void setSecurity(int mSecurity) {
    this.mSecurity = mSecurity;
  }

  public int getEncrypType() {
    return mEncrypType;
  }

  public void setEncrypType(int mEncrypType) {
    this.mEncrypType = mEncrypType;
  }
}
