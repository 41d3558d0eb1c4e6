/*
 * Listener for a transfer's starting maximum, running progress values and final success flag.
 */
package com.valsadex.logicrelated.system.fwupdata;

public interface ProgressCallBackInterface {
	
	void startTransmission(int max);
	
	void inTransmission(int i);
	
	void transmissionEnd(boolean isSuss);

}
