/*
 * Single-method callback that receives a list of IWifi entries in one call.
 */
package com.valsadex.logicrelated.function.wifimanager;

import java.util.List;

public interface OnWifiChangeListener {
    void onWifiChanged(List<IWifi> wifis);
}
