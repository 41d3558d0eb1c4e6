/*
 * Fetches files and images from the registered device over HTTP, after a password check against
 * it. The constructor builds the check URL, and each getHttpEntity call runs that check on a new
 * DefaultHttpClient and then sends the real GET on the same client, so cookies set by the check go
 * with the request. The returned stream goes to downloadFile (write to disk, optional progress and
 * a stop flag), to readByte (into memory) or to getBitmap (downsampled image). fileSize,
 * writedSize and the stop flag are shared through getters and setters with the code that polls or
 * controls a transfer.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientDao  {

	private HttpGet httpget;
	private HttpResponse response;
	/**
	 * Replaced by a new client on every login check, so getHttpclient and httpShutdown act on the
	 * client of the most recent request.
	 */
	private DefaultHttpClient httpclient = null;
	private File downfile;
	/**
	 * Set from the response's content length, which HttpEntity reports as negative when unknown.
	 */
	private long fileSize = 0;
	private long writedSize = 0;
	/**
	 * When false, downloadFile never updates writedSize.
	 */
	private boolean isChange = false;
	private StringBuilder validUrl;// 验证账密码地址
	private String loginIp = null;
	/**
	 * Not reset by this class, so once set true it ends every later downloadFile until cleared.
	 */
	private boolean isDownloadTempStop = false;

	/**
	 * Any exception in the device or user lookup is printed and leaves validUrl holding only what
	 * was appended before it.
	 */
	private void validUrl() {
		try {
			validUrl = new StringBuilder();
			// Kept separately so getHttpEntity can prefix relative paths with the device address.
			loginIp = "http://";
			loginIp += SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
			
			validUrl.append(loginIp);
			validUrl.append("/protocol.csp?fname=security&opt=pwdchk&name=");
			validUrl.append(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName());
			validUrl.append("&pwd1=");
			validUrl.append(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserPwd());
			validUrl.append("&function=set");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public HttpClientDao() {
		validUrl();

	}

	public void setDownloadTempStop(boolean isDownloadTempStop) {
		this.isDownloadTempStop = isDownloadTempStop;
	}

	public boolean isDownloadTempStop() {
		return isDownloadTempStop;
	}

	public HttpClientDao(Handler handler, boolean tag) {
		super();
		validUrl();
		this.isChange = tag;

	}

	public String getUrl() {
		return validUrl.toString();
	}

	/**
	 * Returns false only for a non-200 status; an exception is logged and true is still returned,
	 * with httpclient already set to the new client.
	 */
	private boolean httpLoginVaild() {
		synchronized (this) {
			httpclient = null;
			String strResult = "";
			try {
				httpclient = new DefaultHttpClient();
				httpget = new HttpGet(validUrl.toString());
				response = httpclient.execute(httpget);

				if (response.getStatusLine().getStatusCode() == 200) {
					// Reading the body fully releases the connection, which the following execute
					// on this client needs.
					strResult = EntityUtils.toString(response.getEntity());
					LogWD.writeMsg(this, Log.VERBOSE, "strResult = " + strResult);
				}
				else {
					return false;
				}
			} catch (Exception e) {
				LogWD.writeMsg(e);
			}
		}
		return true;
	}

	/**
	 * 发送请求
	 */
	public InputStream getHttpEntity(String url, boolean bHasHead) {
		InputStream content = null;
		// The lock on this is reentrant, so the nested lock in httpLoginVaild does not block.
		synchronized (this) {
			try {
				if (!httpLoginVaild()) {
					return null;
				}
				if (httpclient == null) {
					return null;
				}
				// The check's cookies are already in this store, so the request below sends them.
				CookieStore cookiestore = httpclient.getCookieStore();
				httpclient.setCookieStore(cookiestore);
				url = UtilTools.strSpaceConversionTo20(url);
				if (bHasHead) {
					httpget = new HttpGet(loginIp + "/" + url);
				} else {
					httpget = new HttpGet(url);
				}
				response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();
				fileSize = entity.getContentLength();
				// Returns null on failure; readByte and getBitmap close the stream, downloadFile
				// does not.
				content = new BufferedInputStream(entity.getContent());
			} catch (ClientProtocolException e1) {
				LogWD.writeMsg(e1);
			} catch (IOException e1) {
				LogWD.writeMsg(e1);
			}
		}
		return content;
	}

	/**
	 * 读取流并保存到本地
	 */
	public void downloadFile(InputStream in, String filepath) {
		BufferedOutputStream bout = null;
		FileOutputStream fos = null;
		try {
			downfile = new File(filepath);
			// 如果文件没有创建,文件也创建成功
			if (!downfile.exists())
				downfile.createNewFile();
			fos = new FileOutputStream(downfile);
			bout = new BufferedOutputStream(fos, 1024);
			byte[] data = new byte[1024];
			int x = 0;
			int writedTempSize = 0;
			while ((x = in.read(data, 0, 1024)) >= 0) {
				// Checked after a read, so the chunk just read is not written.
				if (isDownloadTempStop) {
					break;
				}
				// Only full 1024-byte reads count: reads of 1024, 1024 and 500 bytes leave
				// writedSize at 2048.
				if (isChange && x == 1024) {
					writedTempSize++;
					setWritedSize(writedTempSize * 1024);
				}
				bout.write(data, 0, x);
			}
		} catch (IOException e) {
			LogWD.writeMsg(e);
		} finally {
			// bout.flush must come before fos.close, or bytes still in bout's buffer would be
			// lost.
			try {
				if (fos != null)
					fos.flush();
				if (bout != null)
					bout.flush();
				if (fos != null)
					fos.close();
				if (bout != null)
					bout.close();
			} catch (IOException e) {
				LogWD.writeMsg(e);
			}
		}
		return;

	}

	/**
	 * 读取流
	 */
	public byte[] readByte(InputStream in) {
		final int bytesize = 1024 * 512;
		byte[] result = null;
		try {

			if (in != null) {
				final byte[] buffer = new byte[bytesize];
				int readBytes, totalReadBytes = 0;

				// 读满缓冲区或读到流末尾为止
				while (totalReadBytes < buffer.length && (readBytes = in.read(buffer, totalReadBytes, bytesize - totalReadBytes)) > 0) {
					totalReadBytes += readBytes;
				}
				// Trims to what was read, so a 1000-byte stream gives a 1000-byte array.
				result = Arrays.copyOf(buffer, totalReadBytes);

			}

		} catch (final IOException e) {
			LogWD.writeMsg(e);
		} finally {
			// close stream
			try {
				if (in != null)
					in.close();
			} catch (final IOException e) {
				LogWD.writeMsg(e);
			}
		}
		return result;
	}

	/**
	 * 读取流
	 */
	public Bitmap getBitmap(InputStream is) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (IllegalStateException e) {
			LogWD.writeMsg(e);
		} catch (IOException e) {
			LogWD.writeMsg(e);
		}
		return null;
	}

	public DefaultHttpClient getHttpclient() {
		return httpclient;
	}

	public void setHttpclient(DefaultHttpClient httpclient) {
		this.httpclient = httpclient;
	}

	/**
	 * A later getHttpEntity creates a new client, so the object can still be used after this.
	 */
	public void httpShutdown() {
		if (httpclient != null)
			httpclient.getConnectionManager().shutdown();
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setDownfile(File downfile) {
		this.downfile = downfile;
	}

	public File getDownfile() {
		return downfile;
	}

	public void setWritedSize(long writedSize) {
		this.writedSize = writedSize;
	}

	public long getWritedSize() {
		return writedSize;
	}

}
