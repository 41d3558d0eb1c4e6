/*
 * One name string, empty until setName replaces it.
 */
package com.wd.jnibean.receivestruct.receivesystemstruct;

public class HostName {

	private String mName = "";

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
