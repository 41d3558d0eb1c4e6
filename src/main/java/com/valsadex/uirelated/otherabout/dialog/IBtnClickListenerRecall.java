/*
 * Declares the callbacks a listener implements, one for the OK button and one for Cancel.
 */
package com.valsadex.uirelated.otherabout.dialog;

/**
 * 左右按钮点击回调
 */
public interface IBtnClickListenerRecall {
    public void okBtnClickListener();

    public void cancelBtnClickListener();
}
