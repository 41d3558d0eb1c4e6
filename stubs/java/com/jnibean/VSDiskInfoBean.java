// Stand-in for the USB storage SDK's disk capacity record (com.jnibean.VSDiskInfoBean), filled by
// StorageDeviceCommand.vsDiskInfo; sizes in bytes.
package com.jnibean;

public class VSDiskInfoBean {
    private long mTotalSize;
    private long mAvailSize;
    private long mUsedSize;
    private int mPartNumb;

    public long getmTotalSize() {
        return mTotalSize;
    }

    public long getmAvailSize() {
        return mAvailSize;
    }

    public long getmUsedSize() {
        return mUsedSize;
    }

    public int getmPartNumb() {
        return mPartNumb;
    }

    public void setValue(long totalSize, long availSize, int partNumb) {
        mTotalSize = totalSize;
        mAvailSize = availSize;
        mUsedSize = totalSize - availSize;
        mPartNumb = partNumb;
    }
}
