/*
 * Wraps the system WiFi service behind IWifiManager. The constructor registers a receiver for WiFi
 * state and scan-result broadcasts. When WiFi turns on, the receiver starts a scan, and each
 * scan-result broadcast sends a fresh network list to the listener. setOnWifiChangeListener sets
 * the listener and starts a scan, and the connect methods add or pick a configuration and switch
 * to it. destroy drops the listener and unregisters the receiver, once per create.
 */
package com.valsadex.logicrelated.function.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * IWifiManager over Android's WifiManager.
 */
public class WifiManager implements IWifiManager {
    private Context mContext;
    private android.net.wifi.WifiManager mManager;
    private OnWifiChangeListener mOnWifiChangeListener;

    /**
     * The filter holds only two actions, so any broadcast other than the state change is a scan
     * result. Results that arrive before a listener is set are dropped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                if (mManager.getWifiState() == android.net.wifi.WifiManager.WIFI_STATE_ENABLED) {
                    mManager.startScan();
                }
            } else if (mOnWifiChangeListener != null) {
                mOnWifiChangeListener.onWifiChanged(getWifiList());
            }
        }
    };

    private WifiManager(Context context) {
        // The receiver is registered on the application context, so it stays registered until
        // destroy, whatever screen created the manager.
        mContext = context.getApplicationContext();
        mManager = (android.net.wifi.WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    public static IWifiManager create(Context context) {
        return new WifiManager(context);
    }

    @Override
    public boolean isOpened() {
        return mManager.isWifiEnabled();
    }

    @Override
    public void openWifi() {
        mManager.setWifiEnabled(true);
    }

    @Override
    public void setOnWifiChangeListener(OnWifiChangeListener onWifiChangeListener) {
        mOnWifiChangeListener = onWifiChangeListener;
        mManager.startScan();
    }

    @Override
    public boolean connectSavedWifi(IWifi wifi) {
        // Works only for a network the phone already has a profile for; otherwise it returns false
        // without adding one.
        WifiConfiguration config = getSavedConfig(wifi.name());
        return config != null && enable(config.networkId);
    }

    @Override
    public boolean connectOpenWifi(IWifi wifi) {
        WifiConfiguration config = newConfig(wifi.name());
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return enable(mManager.addNetwork(config));
    }

    @Override
    public boolean connectEncryptWifi(IWifi wifi, String password) {
        WifiConfiguration config = newConfig(wifi.name());
        // wifi must be an entry from getWifiList, since the cast needs its capabilities. WEP
        // networks get the password as the first WEP key, and all others get it as a WPA
        // pre-shared key; both are wrapped in double quotes.
        if (((Wifi) wifi).capabilities.contains("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return enable(mManager.addNetwork(config));
    }

    @Override
    public void destroy() {
        mOnWifiChangeListener = null;
        // A second call throws IllegalArgumentException from unregisterReceiver.
        mContext.unregisterReceiver(mReceiver);
    }

    /**扫描结果, one entry per network name*/
    private List<IWifi> getWifiList() {
        List<IWifi> wifis = new ArrayList<IWifi>();
        List<String> names = new ArrayList<String>();
        List<ScanResult> results = mManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Networks with an empty SSID are skipped, and only the first result per name is
                // kept, so two access points of one network show once.
                if (result.SSID == null || result.SSID.isEmpty() || names.contains(result.SSID)) {
                    continue;
                }
                names.add(result.SSID);
                // isSaved is looked up per network, which reads the configured networks once for
                // each name.
                wifis.add(new Wifi(result.SSID, result.capabilities, getSavedConfig(result.SSID) != null));
            }
        }
        LogWD.writeMsg(this, 8, "wifi list: " + wifis.size());
        return wifis;
    }

    private WifiConfiguration getSavedConfig(String ssid) {
        List<WifiConfiguration> configs = mManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Configured SSIDs are stored in double quotes, so the scan name is quoted before
                // comparing: Home matches "Home".
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    private WifiConfiguration newConfig(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        return config;
    }

    private boolean enable(int networkId) {
        // addNetwork reports failure as -1. enableNetwork with true turns the other networks off,
        // then reconnect joins this one. The first failing step gives false and skips the later
        // ones.
        return networkId != -1 && mManager.enableNetwork(networkId, true) && mManager.reconnect();
    }

    private static class Wifi implements IWifi {
        private String name;
        private String capabilities;
        private boolean isSaved;

        Wifi(String name, String capabilities, boolean isSaved) {
            this.name = name;
            // A null capability string becomes empty, so isEncrypt can call contains on it.
            this.capabilities = capabilities == null ? "" : capabilities;
            this.isSaved = isSaved;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public boolean isEncrypt() {
            // Capabilities read like [WPA2-PSK-CCMP][ESS], and a network counts as encrypted when
            // any of WEP, PSK or EAP appears.
            return capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("EAP");
        }

        @Override
        public boolean isSaved() {
            return isSaved;
        }
    }
}
