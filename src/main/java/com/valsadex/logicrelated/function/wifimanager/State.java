package com.valsadex.logicrelated.function.wifimanager;

/**
 * Wi-Fi radio states; UNKNOWN covers anything not otherwise matched.
 */
public enum State {
    ENABLING,//正在打开
    ENABLED,//已经打开
    DISABLING,//正在关闭
    DISABLED,//已经关闭
    UNKNOWN//未知
}
