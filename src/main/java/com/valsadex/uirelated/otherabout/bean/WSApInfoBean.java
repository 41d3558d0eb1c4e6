package com.valsadex.uirelated.otherabout.bean;

import com.wd.jnibean.receivestruct.receivewifinetstruct.ApInfo;

import java.io.Serializable;

/**
 * A row of the device's Wi-Fi list: the access point and whether the device is joined to it.
 */
public class WSApInfoBean implements Serializable {

    /**
     * The bean is Serializable, so ApInfo must be serializable too, or writing the bean out fails.
     */
    private ApInfo apInfo;
    private boolean join;
    /**
     * isCheck is held as a String, not a boolean, and is null until set.
     */
    private String isCheck;

    public ApInfo getApInfo() {
        return apInfo;
    }

    public void setApInfo(ApInfo apInfo) {
        this.apInfo = apInfo;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}
