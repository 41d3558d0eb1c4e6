/*
 * Carries one net channel_region set request: the fixed request address and a country string. Both
 * are set only by the constructor, which takes the country before IP and Port.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

/**
 * Net "channel_region" set request.
 */
public class SetChannelRegion {

	private SendStandardParam mSendStandardParam;
	private String mCountry = "";

	public SetChannelRegion(String country, String IP, int Port) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				Port,
				"protocol.csp",
				"net",
				"channel_region",
				"set"
		);
		this.mCountry = country;
	}

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}

	public String getCountry() {
		return mCountry;
	}
}
