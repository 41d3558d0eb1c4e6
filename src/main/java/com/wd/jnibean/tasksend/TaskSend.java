package com.wd.jnibean.tasksend;

/**
 * One command in flight: the device ID (SN, or IP for a cancel), what it asks, the object that
 * takes the answer (RecallHandleTaskReceiveInfo) and the caller's own parameter.
 */
public class TaskSend {

	private String mID;
	private TaskSendInfo mTaskSendInfo;
	/**
	 * Held as Object, so the receiver's real type is known only where it is cast. Nothing in this
	 * class checks it.
	 */
	private Object mTaskRecallHandle;
	private Object mTaskWParam;

	public String getID() {
		return mID;
	}

	public void setID(String mID) {
		this.mID = mID;
	}

	public TaskSendInfo getTaskSendInfo() {
		return mTaskSendInfo;
	}

	public void setTaskSendInfo(TaskSendInfo mTaskSendInfo) {
		this.mTaskSendInfo = mTaskSendInfo;
	}

	public Object getTaskRecallHandle() {
		return mTaskRecallHandle;
	}

	public void setTaskRecallHandle(Object mTaskRecallHandle) {
		this.mTaskRecallHandle = mTaskRecallHandle;
	}

	public Object getTaskWParam() {
		return mTaskWParam;
	}

	public void setTaskWParam(Object mTaskWParam) {
		this.mTaskWParam = mTaskWParam;
	}
}
