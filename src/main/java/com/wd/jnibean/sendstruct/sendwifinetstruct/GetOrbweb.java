/*
 * Wraps a SendStandardParam for the "orbweb" operation in the "system" section with action "get".
 * The parameter object is fixed at construction: it has a getter but no setter.
 */
package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;

public class GetOrbweb {
	
	private SendStandardParam mSendStandardParam;
	
	public GetOrbweb() {
		super();
		this.mSendStandardParam = new SendStandardParam(
				"127.0.0.1",
				80,
				"protocol.csp",
				"system",
				"orbweb",
				"get"
				);
	}
	
	public GetOrbweb(String IP) {
		super();
		this.mSendStandardParam = new SendStandardParam(
				IP,
				80,
				"protocol.csp",
				"system",
				"orbweb",
				"get"
				);
	}

    public GetOrbweb(String IP, int Port) {
        super();
        this.mSendStandardParam = new SendStandardParam(
                IP,
                Port,
                "protocol.csp",
                "system",
                "orbweb",
                "get"
        );
    }

	public SendStandardParam getSendStandardParam() {
		return mSendStandardParam;
	}
}
