/*
 * Single-method callback that receives one boolean connection flag per notification.
 */
package com.valsadex.logicrelated.function.wifimanager;

public interface OnWifiConnectListener {
    void onConnectChanged(boolean isConnect);
}
