/*
 * Plain holder of disk capacity values: a caller passes an instance to
 * IFileMangerProtol.getDiskInfo with a card number, and that call fills it through the setters.
 */
package com.renvenix.bean;

/**
 * Capacity of one disk in bytes.
 */
public class UsbDiskInfo {
    private long diskAllSize;
    /**
     * Each size is set on its own. No setter derives one value from another, so a filler must set
     * all three sizes.
     */
    private long diskAvailSize;
    private long diskUsedSize;
    private int diskPartNumb;

    public long getDiskAllSize() {
        return diskAllSize;
    }

    public void setDiskAllSize(long diskAllSize) {
        this.diskAllSize = diskAllSize;
    }

    public long getDiskAvailSize() {
        return diskAvailSize;
    }

    public void setDiskAvailSize(long diskAvailSize) {
        this.diskAvailSize = diskAvailSize;
    }

    public long getDiskUsedSize() {
        return diskUsedSize;
    }

    public void setDiskUsedSize(long diskUsedSize) {
        this.diskUsedSize = diskUsedSize;
    }

    public void setDiskPartNumb(int diskPartNumb) {
        this.diskPartNumb = diskPartNumb;
    }
}
