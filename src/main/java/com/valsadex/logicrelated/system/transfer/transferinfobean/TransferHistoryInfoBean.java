/*
 * Plain record of one remembered transfer path: an int id, a device serial string, a task type
 * code, the path and a long time value. It has no logic. Each getter returns the value last set,
 * which is 0 or null before any set.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

public class TransferHistoryInfoBean {
	private int historyPathId;
	private String historyPathDevSN;
	private int historyPathTaskType;
	private String historyPath;
	private long historyPathTime;
	public int getHistoryPathId() {
		return historyPathId;
	}
	public void setHistoryPathId(int historyPathId) {
		this.historyPathId = historyPathId;
	}
	public String getHistoryPathDevSN() {
		return historyPathDevSN;
	}
	public void setHistoryPathDevSN(String historyPathDevSN) {
		this.historyPathDevSN = historyPathDevSN;
	}
	public int getHistoryPathTaskType() {
		return historyPathTaskType;
	}
	public void setHistoryPathTaskType(int historyPathTaskType) {
		this.historyPathTaskType = historyPathTaskType;
	}
	public String getHistoryPath() {
		return historyPath;
	}
	public void setHistoryPath(String historyPath) {
		this.historyPath = historyPath;
	}
	public long getHistoryPathTime() {
		return historyPathTime;
	}
	public void setHistoryPathTime(long historyPathTime) {
		this.historyPathTime = historyPathTime;
	}
	

}
