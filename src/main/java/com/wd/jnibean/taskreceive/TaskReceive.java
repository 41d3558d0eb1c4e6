package com.wd.jnibean.taskreceive;

/**
 * An answer: recallType 1 success, 2 progress, 3 error, 4 exception; the receive struct (or
 * RecallProgressInfo) as receiveData; errorinfo for types 3 and 4.
 */
public class TaskReceive {

	private int mRecallType;
	private Object mReceiveData;
	/**
	 * Nothing here ties this to the recall type. It stays null until set, whatever the type.
	 */
	private RecErrorInfo mErrorinfo;

	public int getRecallType() {
		return mRecallType;
	}

	public void setRecallType(int mRecallType) {
		this.mRecallType = mRecallType;
	}

	public Object getReceiveData() {
		return mReceiveData;
	}

	public void setReceiveData(Object mReceiveData) {
		this.mReceiveData = mReceiveData;
	}

	public RecErrorInfo getErrorinfo() {
		return mErrorinfo;
	}

	public void setErrorinfo(RecErrorInfo mErrorinfo) {
		this.mErrorinfo = mErrorinfo;
	}
}
