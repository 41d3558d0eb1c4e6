/*
 * Holds one count of attached devices behind a getter and setter.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

public class OrbwebList {
	
  private int nums;//附属设别个数
  
  public int getNums() {
    return nums;
  }
  public void setNums(int num) {
    this.nums = num;
  }
}
