/*
 * Callbacks for a remote-open flow: a status with a string map, progress visibility, a price list,
 * a CDKEY info map and error codes.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import android.support.v4.util.ArrayMap;

import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;

import java.util.List;

public interface IOpenRemoteHandlerRecall {

	void updataRemoteStatus(int status, ArrayMap<String, String> map);
	
	void showOrHideProgress(boolean isShow);
	
	void showGetPayList(List<PriceInfoBean> list);
	
	void showCDKEYInfoDialog(ArrayMap<String, String> map);
	
	void showErrorTip(int errorType);
	
}
