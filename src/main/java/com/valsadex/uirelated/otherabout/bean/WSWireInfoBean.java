package com.valsadex.uirelated.otherabout.bean;

/**
 * A row of the device's Internet mode list (PPPoE, static, DHCP).
 */
public class WSWireInfoBean {

    private String WSTitle;
    /**
     * Rows do not clear each other; whoever fills the list marks a single mode.
     */
    private boolean WSCheck;

    public String getWSTitle() {
        return WSTitle;
    }

    public void setWSTitle(String WSTitle) {
        this.WSTitle = WSTitle;
    }

    public boolean isWSCheck() {
        return WSCheck;
    }

    public void setWSCheck(boolean WSCheck) {
        this.WSCheck = WSCheck;
    }
}
