/*
 * Process-wide controller for music playback over a list of file nodes. Callers register
 * MediaPlayer listeners and call initMusicPlayer with a player flag, the list and a start index.
 * prepareMusic then creates the player if needed, attaches the stored listeners and loads a path,
 * after which play, pause, seek and volume calls go to that one player. Playlist navigation only
 * moves curIndex, and getCurPath turns that index into a path. Status changes are broadcast
 * through MainFrameHandleInstance: 1 for prepare and play, 0 for pause and stop.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.handler;

import android.media.MediaPlayer;
import android.util.Log;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
* @Description 音乐播放全局控制管理
* 
*/
public class MusicPlayerInstance {
	
	
	/**
	 * The only flag value for which initDefaultPlayer builds a player.
	 */
	public static final int DEFAULT_PLAY_FALG = 0x85;
	
	private static MusicPlayerInstance instance = null;
	
	/**
	 * Guards only the lazy creation in getInstance; no other member takes this lock.
	 */
	private static Lock reentantLock = new ReentrantLock();//可重入锁用于同步
	
	/**
	 * Created lazily by initDefaultPlayer and dropped by stopMusic, so it is null between a stop
	 * and the next call that re-creates it.
	 */
	private BasePlayer musicPlayer = null;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	
	/**
	 * Kept from initMusicPlayer so the same player kind is rebuilt each time the player has to be
	 * re-created.
	 */
	private int flag = 0;
	//用于标识传入的文件夹的文件集合
	private List<FileNode> fileNodes;
	private int curIndex;//当前播放的音乐在列表中的位置
	private boolean isInit = false;//表示音乐播放实例是否正确初始化完毕
	private boolean isPrepared = false;//表示播放前是否已经加载好
	
	private String mFileName="";//文件名称
	
	/**
	 * Checks instance once without the lock so later calls skip locking, then checks again under
	 * the lock so two first callers create only one object.
	 */
	public static MusicPlayerInstance getInstance(){
		//这里处理方式是为了避免getInstance被多次重复调用时每当调用这个方法，同步块都会被执行
		//事实上，同步块只有在instance没有被初始化的情况下才起作用
		if (instance == null) {
			try {
				reentantLock.lock();
				if(instance == null) {
					instance = new MusicPlayerInstance();
				}
			} finally {
				reentantLock.unlock();
			}
		}
		return instance;
	}
	
	/**
	* @Description  初始化播放器
	*
	*/
	private void initDefaultPlayer(int flag) {
		// An existing player is left alone, so a new flag has no effect until stopMusic clears it.
		// Any flag other than DEFAULT_PLAY_FALG creates nothing and leaves isInit unchanged.
		if(musicPlayer == null) {
				switch(flag) {
					case DEFAULT_PLAY_FALG:
						musicPlayer = new DefaultMusicPlayer();
						isInit = true;
						break;
				}
		}
	}
	
	/**
	* @Description 音乐播放器初始化,把音乐路径链表传进来,重新设置当前音乐
	* @param fileNodes 
	*			  所有要播放的音乐路径链表
	* 
	* @param curIndex 当前想要播放的音乐的位置
	*/
	public void initMusicPlayer(int flag, List<FileNode> fileNodes, int curIndex) {
		this.flag = flag;
		this.fileNodes = fileNodes;
		this.curIndex = curIndex;
		
		initDefaultPlayer(flag);
		// A new list or index means nothing is loaded yet; callers set this back to true through
		// setPrepared.
		isPrepared = false;
	}
	
	/**
	 * @Description 音乐准备,加载到缓存
	 *
	 * @param curPath 要播放的音乐路径
	 */
	public void prepareMusic(String curPath) {
		LogWD.writeMsg(this, Log.INFO, "prepareMusic() path = " + curPath);
		// Re-creates the player if stopMusic dropped it, then re-attaches listeners, since a fresh
		// player gets them only here. Listeners must be registered before this call to take
		// effect.
		initDefaultPlayer(flag);
		setMediaListener();
		musicPlayer.prepare(curPath);
		MainFrameHandleInstance.getInstance().sendMusticStatusBoradcastNotify(1);
	}
	
	/**
	* @Description 音乐播放 
	*/
	public void playMusic() {
		initDefaultPlayer(flag);
		musicPlayer.play();
		MainFrameHandleInstance.getInstance().sendMusticStatusBoradcastNotify(1);
	}
	
	/**
	* @Description 音乐暂停
	*/
	public void pauseMusic() {
		initDefaultPlayer(flag);
		// Pauses only while playing, but broadcasts the paused status either way.
		if(musicPlayer.getMusicStatus()) {
			musicPlayer.pause();
		}
		MainFrameHandleInstance.getInstance().sendMusticStatusBoradcastNotify(0);
	}
	
	/**
	* @Description 音乐停止
	*/
	public void stopMusic() {
		if(musicPlayer != null) {
			musicPlayer.stop();
			// Dropping the player makes the next prepareMusic build a fresh one and attach the
			// listeners again.
			musicPlayer = null;
			isInit = false;
		}
		MainFrameHandleInstance.getInstance().sendMusticStatusBoradcastNotify(0);
	}
	
	/**
	 * @Description 设置音量
	 *
	 * @param volume 音量大小
	 */
	public void setVolume(int volume) {
		initDefaultPlayer(flag);
		musicPlayer.setVolume(volume);
	}
	
	/**
	 * @Description 滚动到指定位置
	 *
	 * @param msec 播放位置
	 */
	public void seekTo(int msec) {
		initDefaultPlayer(flag);
		musicPlayer.seekTo(msec);
	}
	
	/**
	 * @Description 设置当前的准备完成监听类
	 *
	 * @param preparedListener 准备播放监听类
	 */
	public void setCurPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}
	
	/**
	 * @Description 设置当前的结束监听类
	 *
	 * @param completionListener 结束播放监听类
	 */
	public void setCurCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}
	
	/**
	 * @Description 设置当前的出错监听类
	 *
	 * @param errorListener 出错监听类
	 */
	public void setCurErrorListener(MediaPlayer.OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}
	
	/**
	 * @Description 设置当前的缓冲监听类
	 *
	 * @param bufferingUpdateListener 缓冲监听类
	 */
	public void setCurBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
		this.bufferingUpdateListener = bufferingUpdateListener;
	}
	
	/**
	* @Description  自定义的音乐监听器
	*
	*/
	public void setMediaListener() {
		// Only a DefaultMusicPlayer receives listeners, and null ones are skipped rather than
		// passed on.
		if(musicPlayer instanceof DefaultMusicPlayer) {
			if(preparedListener != null) {
				((DefaultMusicPlayer)musicPlayer).setPreparedListener(preparedListener);
			}
			if(completionListener != null) {
				((DefaultMusicPlayer)musicPlayer).setCompletionListener(completionListener);
			}
			if(bufferingUpdateListener != null) {
				((DefaultMusicPlayer)musicPlayer).setBufferingUpdateListener(bufferingUpdateListener);
			}
			if(errorListener != null) {
				((DefaultMusicPlayer)musicPlayer).setErrorListener(errorListener);
			}
		}
	}
	
	/**
	* @Description 音乐播放状态
	*/
	public boolean getMusicStatus() {
		return musicPlayer != null  ? musicPlayer.getMusicStatus() : false;
	}
	
	
	public int getDuration() {
		return musicPlayer != null ? musicPlayer.getDuration() : 0;
	}
	
	/**
	 * @Description 获取当前音乐播放的位置
	 *
	 * @return 当前播放的位置
	 */
	public int getCurPosition() {
		// -1 marks that no player exists, unlike getDuration, which gives 0.
		return musicPlayer != null ? musicPlayer.getCurrentPosition() : -1;
	}
	
	/**
	* @Description 是否已是列表中的最后一首
	*/
	public boolean isEnd() {
		return curIndex == fileNodes.size() - 1;//end是最后的位置数
	}

	
	public boolean isNotData() {
		return fileNodes == null || fileNodes.size() == 0;
	}
	
	/**
	* @Description 初始化成功
	*/
	public boolean isInitPlayer() {
		return isInit;
	}
	
	/**
	* @Description 准备完毕,可以播放了
	*/
	public boolean isPrepared() {
		return isPrepared;
	}
	
	/**
	* @Description 设置已经准备完毕,可以播放了
	*/
	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}
	
	/**
	* @Description 获取现在播放的位置
	*/
	public int getCurIndex() {//当前索引即音乐的位置
		return curIndex;
	}
	
	public void setCurIndex(int curIndex) {
		// Indexes past the end wrap to 0: with three items, setCurIndex(5) stores 0.
		if(curIndex > fileNodes.size() - 1)
			this.curIndex = 0;
		else
			this.curIndex = curIndex;
	}
	
	public void setCurIndexToEnd() {
		if(!isNotData())
			curIndex = fileNodes.size() - 1;
	}
	
	public void setCurIndexToBegin() {
		// Resets to 0 only when the index lies past the end, as after setData supplies a shorter
		// list; an index still in range is kept.
		if(curIndex > fileNodes.size() - 1)
			curIndex = 0;
	}
	
	public List<FileNode> getData() {
		return fileNodes;
	}
	
	public void setData(List<FileNode> fileNodes) {
		// A null list is ignored so the previous list stays in use; curIndex is not adjusted here.
		if(fileNodes != null)
			this.fileNodes = fileNodes;
	}
	
	public FileNode getCurFileNode() {
		return fileNodes != null && fileNodes.size() > 0 ? fileNodes.get(curIndex) : null;
	}
	
	/**
	 * @Description 改变当前播放的位置
	 *
	 * @param flag 是否为下一首
	 */
	public void changeCurIndex(boolean flag) {
		// Steps wrap around the list: with five items, next from 4 gives 0 and previous from 0
		// gives 4.
		if(flag) {//下一首
			if(curIndex == fileNodes.size() - 1)//如果到了最后一个文件的位置,就切换到第一个文件位置
				curIndex = 0;
			else//否则位置加1
				curIndex++;
		} else {
			if(curIndex == 0) //第一个文件切换到最后一个文件的位置
				curIndex = fileNodes.size() - 1;
			else
				curIndex--;
		}
	}

	/**
	 * @Description 获取播放列表的长度
	 *
	 * @return 整个音乐文件链表的长度
	 */
	public int getDataSize() {
		return fileNodes.size();
	}
	
	/**
	 * @Description 获取当前音乐的路径,本地文件取设备路径
	 *
	 * @return
	 */
	public String getCurPath() {
		LogWD.writeMsg(this, Log.INFO, "getCurPath()");
		String path = "";
		
		try {
			FileNode node = fileNodes.get(curIndex);
			// Local nodes play from their device path, others from their file path. A failure such
			// as a bad index is logged and leaves path empty.
			if(node.isLocal())
				path = node.getmFileDevPath();
			else 
				path = node.getmFilePath();
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
		
		LogWD.writeMsg(this, Log.INFO, "getCurPath() path = " + path);
		
		return path;
	}
	
	public String getCurDevPath() {
		LogWD.writeMsg(this, Log.INFO, "getCurDevPath()");
		String path = "";
		
		try {
			FileNode node = fileNodes.get(curIndex);
			path = node.getmFileDevPath();
		} catch (Exception e) {
			LogWD.writeMsg(e);
		}
		
		LogWD.writeMsg(this, Log.INFO, "getCurDevPath() path = " + path);
		
		return path;
	}
	
	/**
	 * @Description 返回带后缀的音乐名称
	 *
	 * @return
	 */
	public String getCurMusicName() {
		// Takes the file name from the current path and runs it through the UtilTools decoding to
		// get the displayed name with its extension.
		String curPath = getCurPath();
		String fileName = UtilTools.getFileName(curPath);
		String utf8Name = UtilTools.getUTF8CodeInfoFromURL(fileName);//解码获取真实文件名
		return utf8Name;
	}
	
}
