package com.valsadex.librelated.communicatemodule;

/**
 * 类（或接口）功能描述: TCP链接处理回调
 */
public interface WiFiCmdRecallHandle {
	/**
	 * 成功时回调
	 * @param cmdType
	 */
	public void successRecall(int cmdType);

	/**
	 * 失败时回调
	 * @param errorCode
	 */
	public void errorRecall(int errorCode);
}
