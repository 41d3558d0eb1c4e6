package com.renvenix.bean;

/**
 * Progress of one file transfer (0-100), shared between the transferring thread and the one polling it; the
 * poller may ask the transfer to stop.
 */
public class ProccessPointInfo {
    /**
     * Volatile, because the transferring thread writes progress and the poller reads it, with no
     * lock between them.
     */
    private volatile int process = 0;
    /**
     * The poller sets this; the transfer loop checks it once per buffer and stops with -1.
     */
    private volatile boolean isCancel = false;

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public boolean getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
