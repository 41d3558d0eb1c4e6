/*
 * Loads the tags and cover art of the track currently selected for playing, and tells the UI
 * through the handler when they are ready. A caller sets playingMuiscPath and calls initAib to
 * reset the shared info bean and cover bitmap. It then calls downloadMuiscInfo, which hands the
 * path to AudioPlayThreadHandle on a new thread. lockDownlaodMusic reads a local file, or fetches
 * remote bytes into buf, and getAudioInfo parses them with MP3 into the bean and the cover.
 * Message 6 signals completion, and repeated path checks drop work for a track that is no longer
 * selected.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.valsadex.uirelated.filenodeopen.audioplay.Mp3.Mp3ReadId3v1;
import com.valsadex.uirelated.filenodeopen.audioplay.Mp3.Mp3ReadId3v2;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.AudioPlayThreadHandle;
import com.valsadex.uirelated.filenodeopen.audioplay.music.MP3;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlayUILogic {
	
	/**
	 * Static, so it is shared by every instance; each replacement recycles the previous bitmap
	 * first.
	 */
	public static Bitmap mAlbumsPic= null;
	private InputStream is;
	private byte[] buf;
	private Handler mHandler;
	private HttpClientDao mClientDao;
	private AudioInfoBean mAudioInfoBean;
	/**
	 * While set, sendDownloadAudio skips parsing and getBitmap skips decoding.
	 */
	public static boolean isContinueDown = false;

	private Lock lock = new ReentrantLock();
	
	/**
	 * Starts empty, so no real path matches until setPlayingMuiscPath is called.
	 */
	private String playingMuiscPath = "";

	public AudioPlayUILogic(Handler mHandler) {
		super();
		this.mHandler = mHandler;
		this.mClientDao = new HttpClientDao();
	}

	public void sendDownloadAudio(String path) {

		try {
			// A request for a track that is no longer selected fetches nothing and sends no
			// message.
			if(path.equals(playingMuiscPath)){
				is = mClientDao.getHttpEntity(path, false);
				buf = mClientDao.readByte(is);
				mClientDao.httpShutdown();
				
				if(isContinueDown){
					is = null;
					mHandler.sendEmptyMessage(6);	
				}else{
					// 解析音频信息
					getAudioInfo("", false);
					// Checked again because the selected path may change while the download and
					// parse run; only the current track triggers message 6.
					if(path.equals(playingMuiscPath)){
						mHandler.sendEmptyMessage(6);
					}
				}
			}
			
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
	}
	
	
	public void downloadMuiscInfo(String path,boolean isLocal){
		try {
			// The worker receives playingMuiscPath as it is at call time.
			AudioPlayThreadHandle audioPlayThreadHandle = new AudioPlayThreadHandle(this, path, playingMuiscPath, isLocal);
			Thread  threadHandle = new Thread(audioPlayThreadHandle);
			threadHandle.start();
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}
	
	
	public void loadLocalMusicInfo(String path){
		if(path.equals(playingMuiscPath)){
			try {
				getAudioInfo(path, true);
			} catch (Exception e) {
				LogWD.writeMsg(e);
			}
		}

	}
	
	public void lockDownlaodMusic(String path,boolean isLocal) throws Exception{
		// Serializes loads so two threads never write buf, the bean and the cover at the same
		// time; the finally block releases the lock even when parsing throws.
		lock.lock();
		
		try {
			if(isLocal){
				//本地音频
				if(path.equals(playingMuiscPath)){
					getAudioInfo(path, true);
					mHandler.sendEmptyMessage(6);	
				}
			}else{
				// With device type 0 nothing is fetched, but message 6 is still sent so the UI
				// does not wait.
				if(FunctionSwitch.CURRENT_DEVICE_TYPE != 0){
					sendDownloadAudio(path);	
				}else{
					mHandler.sendEmptyMessage(6);	
				}
			}
		
		} finally{
			lock.unlock();
		}
	}
	
	
	/**
	 * Local files are opened twice: one stream goes to MP3 and the whole content is read into
	 * cbuf. Remote data uses buf for both.
	 */
	private void getAudioInfo(String  audioPath,Boolean isLocal) throws Exception {
		LogWD.writeMsg(this, Log.INFO, "getAudioInfo() audioPath = "+audioPath+" isLocal = "+isLocal);
		InputStream is1 = null;
		MP3 mMp3 = null;
		//取出（读区）歌曲的信息
		if (isLocal) {
			is1 = new FileInputStream(new File(audioPath));
			FileInputStream fileInputStream = new FileInputStream(new File(audioPath));
			byte[] cbuf = new byte[fileInputStream.available()];
			fileInputStream.read(cbuf, 0, fileInputStream.available());
			mMp3 = new MP3(is1,cbuf);
		}else{
			is1 = new ByteArrayInputStream(getBuf());
			mMp3 = new MP3(is1, getBuf());
		}
		
		MP3.TypeEnum mp3Type = mMp3.getType();
		LogWD.writeMsg(this, Log.INFO, "getAudioInfo() mp3Type = "+mp3Type);
		// Only ID3v1 and ID3v2 fill the bean, which initAib must have created; any other type
		// leaves the bean as reset.
		if (mp3Type!= null && mMp3.getType().equals(MP3.TypeEnum.Mp3ReadId3v1)) {
			Mp3ReadId3v1 mp3 = mMp3.getMp3Id3v1();
			setAudioInfoBean(mp3);
		} else if (mp3Type != null && mMp3.getType().equals(MP3.TypeEnum.Mp3ReadId3v2)) {
			Mp3ReadId3v2 mp3 = mMp3.getMp3Id3v2();
			setAudioInfoBean(mp3);
		}
		if(isLocal){
			// Uses playingMuiscPath rather than audioPath; callers reach this only after checking
			// that the two are equal.
			getAlbumBitmap(playingMuiscPath);
		}
		else{
			getBitmap(mMp3.getBitmapDataNew());
		}
		mMp3.deleteObject();
		System.gc();
	}
	
	private void setAudioInfoBean(Mp3ReadId3v1 mp3){
		mAudioInfoBean.setmFileName(mp3.getName());
		mAudioInfoBean.setmFileTitle(mp3.getName().trim());
		// Duration, size and album id are fixed placeholders, and the v1 file name is stored
		// untrimmed.
		mAudioInfoBean.setmDuration(0);
		mAudioInfoBean.setmSinger(mp3.getAuthor().trim());
		mAudioInfoBean.setmAlbum(mp3.getAlbum().trim());
		mAudioInfoBean.setmYear(mp3.getYear());
		mAudioInfoBean.setmFileType("mp3");
		mAudioInfoBean.setmFileSize("undefine");
		mAudioInfoBean.setmAlbumID("");
	}
	
	private void setAudioInfoBean(Mp3ReadId3v2 mp3){
		mAudioInfoBean.setmFileName(mp3.getName().trim());
		mAudioInfoBean.setmFileTitle(mp3.getName().trim());
		mAudioInfoBean.setmDuration(0);
		mAudioInfoBean.setmSinger(mp3.getAuthor().trim());
		mAudioInfoBean.setmAlbum(mp3.getAlbum().trim());
		// ID3v2 year is always stored as "0".
		mAudioInfoBean.setmYear("0");
		mAudioInfoBean.setmFileType("mp3");
		mAudioInfoBean.setmFileSize("undefine");
		mAudioInfoBean.setmAlbumID("");
			
			
	}
	
	public void getAlbumBitmap(String path) {
		if (mAlbumsPic != null) {
			mAlbumsPic.recycle();
			mAlbumsPic = null;
		}
		mAlbumsPic = UtilTools.getLocalMusicBitmap(path);
	}

	/**
	 * The result stays null when the data is null, isContinueDown is set, or decoding fails.
	 */
	public void getBitmap(byte[] bitmapDataNew) {
		if (mAlbumsPic != null) {
			mAlbumsPic.recycle();
		}
		InputStream buffin = null;
		mAlbumsPic = null;
		if (bitmapDataNew != null) {
			try {
				if (!isContinueDown) {
					buffin = new ByteArrayInputStream(bitmapDataNew, 0, bitmapDataNew.length);
					mAlbumsPic = BitmapFactory.decodeStream(buffin);
				} 
			} finally {
				System.gc();
				try {
					if (buffin != null) {
						buffin.close();
					}
				} catch (IOException e) {
					LogWD.writeMsg(e);
				}
			}
		}
	}
	
	/**
	 * Must run before a new load so the setters have a fresh bean and the old cover is released.
	 */
	public void initAib() {
		mAudioInfoBean = null;

		if (null != mAlbumsPic && !mAlbumsPic.isRecycled()) {
			mAlbumsPic.recycle();
		}
		mAlbumsPic = null;
		mAudioInfoBean = new AudioInfoBean();
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public InputStream getIs() {
		return is;
	}

	public byte[] getBuf() {
		return buf;
	}

	public AudioInfoBean getAib() {
		return mAudioInfoBean;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setPlayingMuiscPath(String playingMuiscPath) {
		this.playingMuiscPath = playingMuiscPath;
	}
	
	

}
