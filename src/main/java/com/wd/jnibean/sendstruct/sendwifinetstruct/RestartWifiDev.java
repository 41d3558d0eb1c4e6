/*
 * Carries one net restart set request: the fixed request address and a list of strings that the
 * caller fills in.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;
import java.util.ArrayList;
import java.util.List;

/**
 * Net "restart" set request.
 */
public class RestartWifiDev {

	private SendStandardParam mSendStandardParam;
	/**
	 * Starts as an empty list that the getter hands out directly, so callers may add to it in
	 * place or replace it with setListActive, which stores the given list itself.
	 */
	private List<String> mListActive = new ArrayList<String>();

	public RestartWifiDev(String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"restart",
				"set"
		);
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public List<String> getListActive() {
		return mListActive;
	}

	public void setListActive(List<String> listActive) {
		this.mListActive = listActive;
	}
}
