/*
 * Flags rapid repeat calls: isQuick returns true when at most threshold milliseconds have passed
 * since the previous call, then records the current time; the first call measures from zero, so it
 * is normally not quick.
 */
package com.valsadex.uirelated.otherabout.view.sector;

public class QuickClickChecker
{
	private long lastClickTime;
	private int threshold;
	
	public QuickClickChecker(int threshold)
	{
		this.lastClickTime = 0;
		this.threshold = threshold;
	}
	
	public boolean isQuick()
	{
		boolean retVal = (System.currentTimeMillis() - lastClickTime) <= threshold;
		
		lastClickTime = System.currentTimeMillis();
		
		return retVal;
	}
}
