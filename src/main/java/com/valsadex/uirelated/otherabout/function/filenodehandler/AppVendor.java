package com.valsadex.uirelated.otherabout.function.filenodehandler;

/**
 * What the Wi-Fi disks of this app's vendor ("POWER7") offer on their WAN settings.
 */
public class AppVendor {

    /** The device can dial PPPoE, so the PPPoE row is offered. */
    public static boolean havePPPOEllimit() {
        // Fixed for this vendor; the device is not asked.
        return true;
    }

    /** The device has a network port, so the wired modes lead on to their settings. */
    public static boolean isNotBringNetworkPort() {
        // Always false, so the wired modes always lead on to their settings.
        return false;
    }
}
