package com.wd.jnibean.registerinfo;

/**
 * How to reach the device; the app sends (1, 0, 0) for a device found on the LAN.
 */
public class ConnectMode {

	private int mLan;
	private int mRemote;
	private int mRelay;

	/**
	 * No setters exist, so a different mode needs a new instance.
	 */
	public ConnectMode(int lan, int remote, int relay) {
		super();
		this.mLan = lan;
		this.mRemote = remote;
		this.mRelay = relay;
	}

	public int getLan() {
		return mLan;
	}

	public int getRemote() {
		return mRemote;
	}

	public int getRelay() {
		return mRelay;
	}
}
