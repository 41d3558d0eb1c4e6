package com.valsadex.librelated.communicatemodule;

import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * 类（或接口）功能描述:回调接口
 *
 */
public interface IRecallHandle {
	/**
	 *  有关命令处理成功的回调
	 * @param tasksend
	 * @param taskreceive
	 */
	public void recallHandleSuccess(TaskSend tasksend,TaskReceive taskreceive);
	/**
	 *  有关命令处理错误的回调
	 * @param tasksend
	 * @param taskreceive
	 */
	public void recallHandleError(TaskSend tasksend,TaskReceive taskreceive);
	/**
	 *  有关命令执行中途的回调
	 * @param tasksend
	 * @param taskreceive
	 */
	public void recallHandleProcess(TaskSend tasksend,TaskReceive taskreceive);
	/**
	 *  有关命令执行异常失败的回调
	 * @param tasksend
	 * @param taskreceive
	 */
	public void recallHandleException(TaskSend tasksend,TaskReceive taskreceive);
}
