/*
 * Single callback, okClickHandler, receiving a map of string keys to string values.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import android.support.v4.util.ArrayMap;

public interface IShowRemoteInfoDialogRecall {

	void okClickHandler(ArrayMap<String, String> map);
	
}
