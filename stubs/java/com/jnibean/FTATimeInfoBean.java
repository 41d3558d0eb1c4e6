// Stand-in for the USB storage SDK's file time record (com.jnibean.FTATimeInfoBean), times in seconds.
package com.jnibean;

public class FTATimeInfoBean {
    private long mCreateTime;
    private long mModifyTime;

    public void setmCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public long getmModifyTime() {
        return mModifyTime;
    }

    public void setmModifyTime(long mModifyTime) {
        this.mModifyTime = mModifyTime;
    }
}
