/*
 * Holds one int mode, 0 until setMode runs, so a fresh instance reports neither 1 nor 3.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

/**
 * Uplink mode: 1 wired, 3 wireless.
 */
public class WifiMode {

	private int mMode = 0;

	public int getMode() {
		return mMode;
	}

	public void setMode(int mode) {
		this.mMode = mode;
	}
}
