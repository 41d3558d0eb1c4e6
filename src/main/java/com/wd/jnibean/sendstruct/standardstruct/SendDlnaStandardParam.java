/*
 * Holds the browse arguments of one DLNA request: an object ID fixed at construction, plus sort
 * criteria, starting index and requested count that callers may change through setters.
 */
package com.wd.jnibean.sendstruct.standardstruct;

/**
 * DLNA browse arguments: ObjectID (1 audio, 2 video, 3 photo, 4 doc), SortCriteria such as
 * "+dc:title" or "-dc:date", StartingIndex and RequestedCount.
 */
public class SendDlnaStandardParam {

	private int mObjectID;
	/**
	 * Until the setters change them, sorting is ascending by title and both start and count are 0.
	 */
	private String mSortCriteria = "+dc:title";
	private int mStartingIndex = 0;
	private int mRequestedCount = 0;

	public SendDlnaStandardParam(int objectID) {
		super();
		this.mObjectID = objectID;
	}

	public int getObjectID() {
		return mObjectID;
	}

	public String getSortCriteria() {
		return mSortCriteria;
	}

	public void setSortCriteria(String sortCriteria) {
		this.mSortCriteria = sortCriteria;
	}

	public int getStartingIndex() {
		return mStartingIndex;
	}

	public void setStartingIndex(int startingIndex) {
		this.mStartingIndex = startingIndex;
	}

	public int getRequestedCount() {
		return mRequestedCount;
	}

	public void setRequestedCount(int requestedCount) {
		this.mRequestedCount = requestedCount;
	}
}
