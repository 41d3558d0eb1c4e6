/*
 * Keeps sent TaskSend commands in an ArrayList in the order they were added. Null entries are
 * ignored, and deletion removes only the first match.
 */
package com.valsadex.librelated.communicatemodule;

import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

/**
 * 类（或接口）功能描述:存储TaskSend链表
 *
 */
public class SaveTaskSendList {
	/**
	 * 存储通信链表，并负责管理
	 */
	private List<TaskSend> mTaskSendList=null;
	
	public SaveTaskSendList(){
		mTaskSendList = new ArrayList<TaskSend>();
	}
	
	/**
	 * 存储通信命令
	 */
	public void addTaskSend(TaskSend ts){
		if(ts!=null){
			mTaskSendList.add(ts);
		}
	}
	/**
	 * 获得存储的通信链表
	 * @return
	 */
	public List<TaskSend> getTaskSendList(){
		return mTaskSendList;
	}
	/**
	 * 处理完回调后从链表中删除
	 * @param taskSend
	 */
	public void DeleteTaskSendRecode(TaskSend taskSend){
		for (int i = 0; i < mTaskSendList.size(); i++) {
			// Matching is by object identity, not by equals.
			if (mTaskSendList.get(i) == taskSend) {
				mTaskSendList.remove(i);
				break;
			}
		}
	}	
}
