/*
 * Callback contract with three notifications: a click that carries an int selector, a collapse and
 * an expand.
 */
package com.valsadex.uirelated.otherabout.view.sector;

public interface ButtonEventListener
{
	public void onButtonClicked(int which);
	
	public void onCollapse();
	
	public void onExpand();
}
