/*
 * Two separate ordered lists of AclPathInfo, each created empty and filled only through its own
 * add method. Both getters return the live lists, and an entry added to one list is not added to
 * the other.
 */
package com.wd.jnibean.receivestruct.receivesecuritystruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Root folders a user may read (ListAclInfo) and write (ListWriteAclInfo).
 */
public class AclDirList {

	private List<AclPathInfo> mListAclInfo = null;
	private List<AclPathInfo> mListWriteAclInfo = null;

	public AclDirList() {
		mListAclInfo = new ArrayList<AclPathInfo>();
		mListWriteAclInfo = new ArrayList<AclPathInfo>();
	}

	public List<AclPathInfo> getListAclInfo() {
		return mListAclInfo;
	}

	public void addAclInfo(AclPathInfo item) {
		mListAclInfo.add(item);
	}

	public List<AclPathInfo> getListWriteAclInfo() {
		return mListWriteAclInfo;
	}

	public void addWriteAclInfo(AclPathInfo item) {
		mListWriteAclInfo.add(item);
	}
}
