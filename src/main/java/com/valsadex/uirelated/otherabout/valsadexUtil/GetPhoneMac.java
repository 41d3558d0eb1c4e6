/*
 * Returns the Wi-Fi MAC address as lowercase colon-separated hex, read first from the wlan0
 * network interface, then from WifiManager's connection info, and a fixed placeholder when neither
 * gives one.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's Wi-Fi MAC address, which names the phone's folders in backups ("aa:bb:cc:dd:ee:ff").
 */
public class GetPhoneMac {

    /**
     * Returned when no address is found; it has the same form as a real one.
     */
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    @SuppressWarnings("deprecation")
    public static String recupAdresseMAC(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // Only a six-byte address is used; otherwise the loop goes on and the Wi-Fi
                // service is asked.
                if (mac != null && mac.length == 6) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // b & 0xff keeps bytes above 0x7f from printing negative; each byte gives
                        // two digits, so 0x0a becomes "0a".
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // No interface list; fall back to the Wi-Fi service.
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? UNKNOWN_MAC : mac.toLowerCase();
    }
}
