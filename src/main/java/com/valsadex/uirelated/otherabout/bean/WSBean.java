/*
 * Holds one settings row as plain mutable fields, filled through setters and read back through
 * getters. The title can come from two places: text in WSTitle or a string resource id in titleId.
 * The flags for the switch, its state, the progress bar and selectability all start false until
 * set.
 */
package com.valsadex.uirelated.otherabout.bean;

/**
 * A row of the settings lists: a title (text or string id), a value, an optional on/off switch,
 * and what a click on it does.
 */
public class WSBean {

    private String WSTitle;
    /**
     * Starts at -100 rather than Java's default 0, so a row built without setTitleId reports -100
     * from getTitleId.
     */
    private int titleId = -100;
    private String WSInfo;
    private boolean hasOnOff;
    private boolean on;
    private boolean showProcessbar;
    private boolean canNotSelect;
    /**
     * Stored as a plain int; this bean gives its values no meaning and starts it at 0.
     */
    private int clickType;

    public void setWSTitle(String WSTitle) {
        this.WSTitle = WSTitle;
    }

    public String getWSTitle() {
        return WSTitle;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getWSInfo() {
        return WSInfo;
    }

    public void setWSInfo(String WSInfo) {
        this.WSInfo = WSInfo;
    }

    public boolean isHasOnOff() {
        return hasOnOff;
    }

    public void setHasOnOff(boolean hasOnOff) {
        this.hasOnOff = hasOnOff;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isShowProcessbar() {
        return showProcessbar;
    }

    public void setShowProcessbar(boolean showProcessbar) {
        this.showProcessbar = showProcessbar;
    }

    public boolean isCanNotSelect() {
        return canNotSelect;
    }

    public void setCanNotSelect(boolean canNotSelect) {
        this.canNotSelect = canNotSelect;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
