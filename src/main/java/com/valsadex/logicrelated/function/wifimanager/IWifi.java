package com.valsadex.logicrelated.function.wifimanager;

/**
 * One scanned WiFi network.
 */
public interface IWifi {
    /**
     * The plain SSID. WifiManager adds the quotes that Android's saved configs use.
     */
    String name();

    boolean isEncrypt();

    /**the phone already has a profile for it*/
    boolean isSaved();
}
