/*
 * Holds one public integer flag for closing Wi-Fi during SD backup.
 */
package com.wd.jnibean.receivestruct.receivestoragestruct;

public class SDBackupWifiStatus {
  public int close_wifi;

  public void setCloseWifi(int statusflag) {
    this.close_wifi = statusflag;
  }
}
