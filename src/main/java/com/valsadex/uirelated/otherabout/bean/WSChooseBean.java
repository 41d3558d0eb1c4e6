/*
 * Pairs the text shown for one choice with the int value it stands for, plus whether it is the
 * selected one. Each field is set and read through its own accessor.
 */
package com.valsadex.uirelated.otherabout.bean;

/**
 * One choice of a single-choice settings list (channel, region, security).
 */
public class WSChooseBean {

    private String WSChTitle;
    private int WSChValue;
    private boolean chSelect;

    public String getWSChTitle() {
        return WSChTitle;
    }

    public void setWSChTitle(String WSChTitle) {
        this.WSChTitle = WSChTitle;
    }

    public int getWSChValue() {
        return WSChValue;
    }

    public void setWSChValue(int WSChValue) {
        this.WSChValue = WSChValue;
    }

    public boolean isChSelect() {
        return chSelect;
    }

    public void setChSelect(boolean chSelect) {
        this.chSelect = chSelect;
    }
}
