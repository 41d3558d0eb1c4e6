/*
 * Wraps a SendStandardParam for the "wifi_client_clear_5g" operation in the "net" section with
 * action "get" and adds no fields of its own. Callers may replace the whole parameter object
 * through setSendStandardParam.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class GetWifiClientClear5g {
	private SendStandardParam mSendStandardParam;

	public GetWifiClientClear5g() {
		super();
		this.mSendStandardParam = new SendStandardParam(
				"127.0.0.1",
				80,
				"protocol.csp",
				"net",
				"wifi_client_clear_5g",
				"get"
				);
	}

	public GetWifiClientClear5g(String IP) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				80,
				"protocol.csp",
				"net",
				"wifi_client_clear_5g",
				"get"
				);
	}

    /**
     * Builds the same request, with both host and port chosen by the caller.
     */
    public GetWifiClientClear5g(String IP, int Port) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "net",
                "wifi_client_clear_5g",
                "get"
        );
    }
	
	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
	
	public void setSendStandardParam(SendStandardParam mSendStandardParam) {
		this.mSendStandardParam = mSendStandardParam;
	}
}
