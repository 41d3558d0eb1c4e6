/*
 * Single-method callback that receives one State value, one of its five constants.
 */
package com.valsadex.logicrelated.function.wifimanager;

public interface OnWifiStateChangeListener {
    void onStateChanged(State state);
}
