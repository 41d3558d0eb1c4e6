/*
 * Callback contract: implementers supply group, delete, share and love actions and an edit-mode
 * toggle.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

public interface MusicEditModelHandle {

	public abstract void add2Group();
	
	public abstract void deleteData();
	
	public abstract void shareData();
	
	public abstract void onEditModel(boolean bEnable);

	void add2Love();
	
}
