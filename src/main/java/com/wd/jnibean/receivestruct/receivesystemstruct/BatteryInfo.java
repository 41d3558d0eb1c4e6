package com.wd.jnibean.receivestruct.receivesystemstruct;

/**
 * Battery level as a decimal string.
 */
public class BatteryInfo {

	/**
	 * Unlike the other beans, this starts as null, not empty.
	 */
	private String mBattery = null;

	public String getmBattery() {
		return mBattery;
	}

	public void setmBattery(String battery) {
		this.mBattery = battery;
	}
}
