package com.valsadex.librelated.communicatemodule;

/**
 * 设备在线状态回调接口
 *
 */
public interface IOnlineStatusChanged {
	/**
	 * 设备在线状态回调函数
	 * @param onlinestatus
	 */
	public void onlineStatusChanged(int onlinestatus);
}
