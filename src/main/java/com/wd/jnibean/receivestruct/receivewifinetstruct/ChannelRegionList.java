/*
 * Keeps ChannelRegionInfo items in an ArrayList in the order they were added. The getter returns
 * that same list rather than a copy, so any edit made through it changes this object.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.util.ArrayList;
import java.util.List;

public class ChannelRegionList {

	private List<ChannelRegionInfo> mChannelRegionInfos = null;

	public ChannelRegionList() {
		mChannelRegionInfos = new ArrayList<ChannelRegionInfo>();
	}

	public List<ChannelRegionInfo> getChannelRegionInfos() {
		return mChannelRegionInfos;
	}

	public void addChannelRegionInfo(ChannelRegionInfo item) {
		mChannelRegionInfos.add(item);
	}
}
