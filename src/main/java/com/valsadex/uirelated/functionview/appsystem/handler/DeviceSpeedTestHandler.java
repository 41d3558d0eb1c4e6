/*
 * Measures download throughput from the registered device by fetching its /data/test URL on a new
 * thread and reporting bytes per second to an IDeviceCheckView. getSpeed reads the device IP and
 * port from SearchAndRegistHandlerInstance. A null IP or a zero port is reported at once as
 * GETINTERNETSPEEDERROR; otherwise downLoadFromUrl runs, and any IOException it throws is reported
 * with the same code. Callbacks fire on the download thread, not on the caller's.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


public class DeviceSpeedTestHandler {
	private IDeviceCheckView viewCallback;


	public DeviceSpeedTestHandler(IDeviceCheckView viewCallback) {
		this.viewCallback = viewCallback;
	}
	
	
	public void getSpeed() {
		LogWD.writeMsg(this, 0x00000040, "getSpeed()");
		String ipStr = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
		int portStr = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();

		LogWD.writeMsg(this, 0x00000040, "getSpeed() 当前设备IP = " + ipStr + " port = " + portStr);
		
		final String appendUrl = "http://" + ipStr + ":" + portStr + "/data/test";
		
		if ( ipStr == null || portStr == 0 ){
			viewCallback.errorRecall(GETINTERNETSPEEDERROR);
			return;
		}
		

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs off the calling thread, so every showInternetSpeed and errorRecall call
					// inside downLoadFromUrl reaches the view from this background thread.
					DeviceSpeedTestHandler.this.downLoadFromUrl(appendUrl);
				} catch (IOException e) {
					DeviceSpeedTestHandler.this.viewCallback.errorRecall(GETINTERNETSPEEDERROR);
					LogWD.writeMsg(e);
				}
			}
		}).start();
	}
	
	private void downLoadFromUrl(String urlStr) throws IOException {
		LogWD.writeMsg(this, 0x00000040, "downLoadFromUrl() urlStr = " + urlStr);
		int totalBodyLen = 0;
		URL url = new URL(urlStr);
		long startTime = System.currentTimeMillis();
		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect phase is bounded, to 3000 ms; a failure in getInputStream throws
		// IOException to the thread, which reports GETINTERNETSPEEDERROR.
		conn.setConnectTimeout(3000);
		conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
		
		long durationBefore = 0;
		int speedValue = 0;
		
		
		InputStream inputStream = conn.getInputStream();
		byte[] readBuffer = new byte[1024];
		int readLen;
		try {
			// speed is reported every 200 ms; the test ends after 50 such steps or at the file's end
			while ((readLen = inputStream.read(readBuffer)) > 0) {
				totalBodyLen += readLen;
				long cicleTime = System.currentTimeMillis();
				// duration counts whole seconds and updataTime whole 200 ms steps since the start;
				// at 1200 ms with 600000 bytes read, duration is 1, updataTime is 6, and the
				// reported speed is 600000 bytes per second.
				long duration = (cicleTime - startTime) /1000;
				long updataTime = (cicleTime - startTime) /200;
				// A value is sent at most once per step, so a slow read spanning several steps
				// still yields only one report.
				if (updataTime > durationBefore) {
					durationBefore = updataTime;
					
					
					if( updataTime > 0 && duration > 0 && totalBodyLen > 0){
						if (updataTime > 0 && updataTime <= 50) {
							speedValue = (int)(totalBodyLen / duration);
						}else if (updataTime > 50) {
							// Breaking here leaves durationBefore above 50, so the check after the
							// loop does not send INTERNETTESTEND a second time.
							viewCallback.errorRecall(INTERNETTESTEND);
							break;
						}
					}else {
						// Before the first full second duration is 0, so steps 1 to 4 report 0
						// instead of dividing by zero.
						speedValue = 0;
					}
				    viewCallback.showInternetSpeed(speedValue);
				}
			}
			// A file read to its end before the 50th step ends the test here.
			if (durationBefore <= 50) {
				viewCallback.errorRecall(INTERNETTESTEND);
			}
		} finally {
			if ( inputStream != null ) {
				inputStream.close();
			}
		}

	}
	
	public static final int GETINTERNETSPEEDERROR = 2;
	public static final int INTERNETTESTEND = 3;
}
