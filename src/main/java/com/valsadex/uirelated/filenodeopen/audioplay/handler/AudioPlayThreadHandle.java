/*
 * Runnable that asks the player UI logic to lock the download of a track, but only when that track
 * is the one already playing. The UI object is held through a weak reference. Any exception is
 * logged rather than thrown, including the one raised when that object has been collected.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.handler;

import com.valsadex.uirelated.filenodeopen.audioplay.bean.AudioPlayUILogic;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.lang.ref.WeakReference;

public class AudioPlayThreadHandle implements Runnable{
	String mAudioPath;//要播放的音乐路径
	String mPlayingMuiscPath;//当前正在播放的音乐路径
	boolean mIsLocal;
	String mSavePath;
	protected WeakReference<AudioPlayUILogic> mAudioPlay;
	public AudioPlayThreadHandle(AudioPlayUILogic audioPaly,String audioPath,String playingMuiscPath,boolean isLocal) {
		mAudioPlay=new WeakReference<AudioPlayUILogic>(audioPaly);
		mAudioPath=audioPath;
		mPlayingMuiscPath=playingMuiscPath;
		mIsLocal=isLocal;
	}

	@Override
	public void run() {
		try{
			//检查要播放的音乐是不是就是当前的音乐
			if(mAudioPath.equals(mPlayingMuiscPath))
				mAudioPlay.get().lockDownlaodMusic(mAudioPath,mIsLocal);

		}catch(Exception e){
			LogWD.writeMsg(e);
		}
	}
}
