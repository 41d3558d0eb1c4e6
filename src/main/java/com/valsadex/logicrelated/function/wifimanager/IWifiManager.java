package com.valsadex.logicrelated.function.wifimanager;

/**
 * The phone's WiFi: switch on, scan (results to the listener) and join a network.
 */
public interface IWifiManager {
    boolean isOpened();

    void openWifi();

    /**starts a scan; each scan result list goes to the listener*/
    void setOnWifiChangeListener(OnWifiChangeListener onWifiChangeListener);

    boolean connectSavedWifi(IWifi wifi);

    boolean connectOpenWifi(IWifi wifi);

    /**
     * Returns false when the network cannot be added or enabled.
     */
    boolean connectEncryptWifi(IWifi wifi, String password);

    /**
     * Unregisters the receiver made by create, so it must be called exactly once per instance.
     */
    void destroy();
}
