/*
 * Callback contract reporting, by position, that an open list has finished.
 */
package com.valsadex.uirelated.filenodeopen;

public interface ISetOpenListFinishDelegate {
	void setOpenListFinish(int pos);
}
