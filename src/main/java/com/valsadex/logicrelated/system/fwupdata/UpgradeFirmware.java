/*
 * Drives the device firmware upgrade as three device commands in order (begin, send the firmware
 * bytes, end), while a second thread reports a one-second tick count as progress. upgradeFirmware
 * starts that thread and then runs upgrade() on the caller's thread, so the call blocks until the
 * commands finish. A nonzero code from any step, or a missing stored root directory, stops the
 * ticker and sends transmissionEnd(false). Success stops it and sends transmissionEnd(true).
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.content.Context;
import android.os.SystemClock;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class UpgradeFirmware{
	
	
	private Context mContext;

	/**
	 * Volatile so the ticker thread sees cancel() clear it.
	 */
	private volatile boolean isRun = true;
	private Thread mUpgradeThread;
	private ProgressCallBackInterface mCallBackInterface;
	
	public UpgradeFirmware(Context context){
		mContext = context;
	}
	
	public UpgradeFirmware(Context context, ProgressCallBackInterface callBackInterface){
		mContext = context;
		mCallBackInterface = callBackInterface;
	}
	
	/**
	 * 升级固件
	 */
	public void upgradeFirmware() {

		mUpgradeThread = new Thread(new Runnable() {

			// Counter kept on the Runnable; run() reports one step per second until the upgrade stops
			// or 30 steps have passed.
			int max = 0;
			@Override
			public void run() {
				// Reports progress only; upgrade() sends the end callback once the device commands finish.
				while(isRun && max < 30){
					max ++ ;
					if (null != mCallBackInterface){
						mCallBackInterface.inTransmission(max);
					}
					// SystemClock.sleep does not end early on interrupt, so after a cancel the
					// ticker stops at its next isRun check, up to a second later; an upgrade that
					// runs longer than 30 seconds keeps showing 30.
					SystemClock.sleep(1000);
				}
			}
		});
		mUpgradeThread.start();

		upgrade();
	}
	
	private void upgrade(){

		// 准备升级
		int begainRet = begainUpgrade();
		if (begainRet != 0) {
			cancel();
			LogWD.writeMsg(this,512,"准备升级错误 begainUpgrade() 错误码: " + begainRet);
			endCallback(false);
			return;
		}

		// Reads the root directory that UploadFirmware saves after its directory lookup, so an
		// upload must run first; an empty value fails the upgrade here.
		String mDeviceRootDir = new SpUtils(mContext).getString("DeviceRootDir", "");
		if (TextUtils.isEmpty(mDeviceRootDir)) {
			cancel();
			LogWD.writeMsg(this,512,"升级错误  固件地址为空");
			endCallback(false);
			return;
		}

		// 升级  
		int startRet = startUpgrade(mDeviceRootDir);
		if (startRet != 0) {
			cancel();
			LogWD.writeMsg(this,512,"升级错误  startUpgrade()" + startRet);
			endCallback(false);
			return;
		}

		// 升级结束
		int endRet = endUpgrade();
		if (endRet != 0) {
			cancel();
			LogWD.writeMsg(this,512,"升级结束错误  endUpgrade" + endRet);
			endCallback(false);
			return;
		}

		cancel();
		LogWD.writeMsg(this,512,"升级成功");
		endCallback(true);
	}

	
	/**
	 * 准备升级
	 */
	private int begainUpgrade() {
		return UStorageDeviceCommandAPI.getInstance().upgradeFirmwareStart() ;
	}
	
	/**
	 * 开始升级
	 */
	private int startUpgrade(String mDeviceRootDir) {
		// The bytes come from the firmware file in the temporary download directory, the same path
		// that DownloadFirmware writes and UploadFirmware reads.
		byte[] bytes = FileUtil.getByteForFile(AppPathInfo.getTempTransferDownloadPath() + "/" + FirmwareUtils.THE_FIRMWARE_FILE_NAME);
		// 发送固件信息升级
		return UStorageDeviceCommandAPI.getInstance().updateDeviceFirmware(bytes, 0);
	}

	/**
	 * 升级结束
	 */
	private int endUpgrade() {
		return UStorageDeviceCommandAPI.getInstance().upgradeFirmwareEnd();
	}


	/**
	 * 执行结束回调
	 * @param isSuss
	 */
	private void endCallback(boolean isSuss) {
		if (null != mCallBackInterface){
			mCallBackInterface.transmissionEnd(isSuss);
		}
	}
	

	/**
	 * 取消升级
	 */
	private void cancel(){
		isRun = false;
		mUpgradeThread.interrupt();
	}

}
