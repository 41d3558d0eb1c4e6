package com.wd.jnibean.receivestruct.receivewebdavstruct;

/**
 * Copy/move progress: status 0 failed or cancelled, 1 done, 2 running; process in percent.
 */
public class ReceiveCopyFileSpeed {

	/**
	 * The default 0 reads as failed or cancelled until a real status arrives.
	 */
	private int mStatus = 0;
	private int mProcess = 0;

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public int getProcess() {
		return mProcess;
	}

	public void setProcess(int process) {
		this.mProcess = process;
	}
}
