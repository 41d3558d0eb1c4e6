/*
 * Holds a folder's display name, its path and whether it is the chosen one, each set and read
 * through its own accessor.
 */
package com.valsadex.uirelated.otherabout.bean;

/**
 * A folder offered as the device's DLNA media folder.
 */
public class WSDlnaServiceDirBean {

    private String strName;
    private String strPath;
    private boolean isSelected;

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrPath() {
        return strPath;
    }

    public void setStrPath(String strPath) {
        this.strPath = strPath;
    }

    /**
     * Named getIsSelected rather than isSelected; callers must use this name.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
