/*
 * Gathers ApInfo items in an ArrayList in insertion order; getApInfoList returns that live list,
 * not a copy.
 */
package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.util.ArrayList;
import java.util.List;

public class WifiApList {

	private List<ApInfo> mApInfoList = null;

	public WifiApList() {
		mApInfoList = new ArrayList<ApInfo>();
	}

	public List<ApInfo> getApInfoList() {
		return mApInfoList;
	}

	public void addApInfo(ApInfo item) {
		mApInfoList.add(item);
	}
}
