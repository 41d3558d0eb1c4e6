/*
 * Holds the result of a Baidu drive login, which is a verification picture string and an integer
 * flag saying whether verification is needed.
 */
package com.wd.jnibean.receivestruct.receiveBaidustruct;

/**
 * 登陆百度盘返回结果属性
 *
 */
public class BaiduLoginState {

  private String VerifyPicture;
  int needVerify;

  public String getVerifyPicture() {
    return VerifyPicture;
  }

  public void setVerifyPicture(String verifyPicture) {
    VerifyPicture = verifyPicture;
  }

  public int getNeedVerify() {
    return needVerify;
  }

  public void setNeedVerify(int needVerify) {
    this.needVerify = needVerify;
  }
}
