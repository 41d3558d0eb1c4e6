/*
 * The implementer receives the bean describing a custom Wi-Fi network and connects to it.
 */
package com.valsadex.uirelated.otherabout.dialog;

import com.valsadex.uirelated.otherabout.bean.SmartWiFiConnectBean;

/**
 * 连接自定义wifi热点回调
 */
public interface IConnectClickListener {
    public void connectCustomWiFi(SmartWiFiConnectBean mSweets);
}
