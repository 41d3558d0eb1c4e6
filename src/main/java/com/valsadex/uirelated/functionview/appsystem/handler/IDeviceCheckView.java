/*
 * Receives speed-test progress: speed values, a progress-bar toggle, and end or error codes.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

public interface IDeviceCheckView {

	void showConnectDevicePB(boolean isShow);
	void showInternetSpeed(int speed);
	
	void errorRecall(int errorType);
	
}
