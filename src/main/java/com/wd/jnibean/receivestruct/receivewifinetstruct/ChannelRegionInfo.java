/*
 * A country string with an ordered list of channel strings. Both start empty; the list grows only
 * through addChannel and is returned live by getChannelList.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.util.ArrayList;
import java.util.List;

/**
 * A country and its channels; channel "0" is auto.
 */
public class ChannelRegionInfo {

	private String mCountry = "";
	private List<String> mChannelList = null;

	public ChannelRegionInfo() {
		mChannelList = new ArrayList<String>();
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		this.mCountry = country;
	}

	public List<String> getChannelList() {
		return mChannelList;
	}

	public void addChannel(String item) {
		mChannelList.add(item);
	}
}
