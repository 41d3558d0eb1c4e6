package com.wd.jnibean.tasksend;

/**
 * What a command asks: its task type, the caller's command ID, the send struct and the timeout.
 */
public class TaskSendInfo {

	private int mTaskTypeID;
	private int mTaskCmdID;
	private Object mTaskPara;
	private long mTaskOutTime;

	/**
	 * Leaves both IDs at 0, the para null and the timeout 0. The para and timeout have no setters,
	 * so they stay that way.
	 */
	public TaskSendInfo() {
		super();
	}

	public TaskSendInfo(int mTaskTypeID, int mTaskCmdID, Object mTaskPara, long mTaskOutTime) {
		super();
		this.mTaskTypeID = mTaskTypeID;
		this.mTaskCmdID = mTaskCmdID;
		this.mTaskPara = mTaskPara;
		this.mTaskOutTime = mTaskOutTime;
	}

	public int getTaskTypeID() {
		return mTaskTypeID;
	}

	public void setTaskTypeID(int mTaskTypeID) {
		this.mTaskTypeID = mTaskTypeID;
	}

	public int getTaskCmdID() {
		return mTaskCmdID;
	}

	public void setTaskCmdID(int mTaskCmdID) {
		this.mTaskCmdID = mTaskCmdID;
	}

	public Object getTaskPara() {
		return mTaskPara;
	}

	public long getTaskOutTime() {
		return mTaskOutTime;
	}
}
