/*
 * Holds one price offer as plain mutable fields: how long it lasts, an original and a discounted
 * price as whole numbers, and a free-text tag, each stored exactly as its setter receives it.
 */
package com.valsadex.uirelated.otherabout.bean;

/**
 * One offer of the paid remote access price list.
 */
public class PriceInfoBean {

    private int listID;
    /** Length of the offer. */
    private int listTime;
    private int originPrice;
    /**
     * Stored with no check against originPrice, so a discount above or equal to the original is
     * kept as given.
     */
    private int discountPrice;
    private String priceTag;

    public void setListID(int listID) {
        this.listID = listID;
    }

    public int getListTime() {
        return listTime;
    }

    public void setListTime(int listTime) {
        this.listTime = listTime;
    }

    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }
}
