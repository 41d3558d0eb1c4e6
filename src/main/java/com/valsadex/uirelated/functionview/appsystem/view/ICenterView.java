/*
 * Contract for settings center panels: title view, top layout, text refresh, path display, command
 * adding and teardown.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.widget.LinearLayout;
import android.widget.TextView;

public interface ICenterView {
	void addCC(int comandId, boolean needShow);
	
	TextView getExplore_center_topll_title_tv();
	
	void uiTextReflush();
	
	void deleteObject();
	
	void setTVPath(String path);
	
	LinearLayout getExplore_center_topll();
	
}
