package com.qualerex.ns108xalib.Model;

/**
 * 存储设备的状态
 * ERR				： 存储设备异常
 * NOTREADY	        : 存储设备未准备好
 * READY			: 存储设备准备好了
 */
public enum StorageState {
    /**
     * Declaration order differs from the numeric codes, so persist or compare getState() values,
     * never ordinal().
     */
    ERR(0),
    READY(1),
    NOTREADY(2);

    int state;

    StorageState(int value) {
        state = value;
    }

    public int getState() {
        return state;
    }
}
