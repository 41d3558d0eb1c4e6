/*
 * Removes a batch of songs from a group, letting the user pick by radio button whether to keep or
 * also delete the files. Each song's database links are removed in a loop. When the group's name
 * equals the localized all-songs title, the song is also dropped from the full list, from the
 * group getGroupId2SongId returns, and from the song table. Keep-file removal notifies the handler
 * with message 105 at once. Delete-file removal asks the WebDAV JNI client to delete each file and
 * reports back through the IRecallHandle callbacks, which count responses until they match the
 * list size.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.List;

/**
 * 支持批量删除歌曲
 */
public class RemoveLotMusicFromGroupDialog extends Dialog implements View.OnClickListener,IRecallHandle{

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private BaseButtonDialog mReamoveBtns;
	private TextView mRemoveTitle;
	/**
	 * The songs chosen for removal; its size is the number of delete callbacks the recallHandle
	 * methods wait for.
	 */
	private List<SongsInfo> songsInfos;
	private MusicGroupInfo groupInfo;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Deletes remote files and reports each result to this dialog through its IRecallHandle
	 * methods.
	 */
	protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
	
	
	public RemoveLotMusicFromGroupDialog(Context context) {
		super(context);
	}

	public RemoveLotMusicFromGroupDialog(Context context, int theme, List<SongsInfo> songsInfos,MusicGroupInfo groupInfo,Handler mHandler) {
		super(context, theme);
		this.mContext = context;
		this.songsInfos = songsInfos;
		this.groupInfo = groupInfo;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_music_group);
		initView();
		initListener();
	}

	private void initView() {
		mRemoveTitle = (TextView) findViewById(R.id.remove_music_delete_title);
		mRadioGroup = (RadioGroup) findViewById(R.id.remove_music_rg);
		mReamoveBtns = (BaseButtonDialog) findViewById(R.id.remove_music_button);
		mRadioButton1 = (RadioButton) findViewById(R.id.remove_music_not_delete);
		mRadioButton2 = (RadioButton) findViewById(R.id.remove_music_delete);
		// setCompoundDrawables draws with the drawable's own bounds, so each copy is set to 60 by
		// 60 before it is attached.
		Drawable d1 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select); 
		d1.setBounds(0, 0, 60, 60);
		mRadioButton1.setCompoundDrawables(d1, null, null, null);
		Drawable d2 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select); 
		d2.setBounds(0, 0, 60, 60);
		mRadioButton2.setCompoundDrawables(d2, null, null, null);
		mRemoveTitle.setText(Strings.getString(R.string.MusicPlay_Remove_Song_Title,mContext));
		mRadioButton1.setText(Strings.getString(R.string.MusicPlay_Remove_Not_DeleteFile,mContext));
		mRadioButton2.setText(Strings.getString(R.string.MusicPlay_Remove_And_DeleteFile,mContext));
	}

	private void initListener() {
		mReamoveBtns.setBtnOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if(arg0.getId() ==mReamoveBtns.getBaseDialogCancelbtn()){//点击"取消"
			//退出对话框
			dismiss();
		}else if(arg0.getId() ==mReamoveBtns.getBaseDialogOKbtn()){
			// Any checked id other than the keep-file option, including -1 when nothing is
			// checked, takes the delete-file branch.
			int id = mRadioGroup.getCheckedRadioButtonId();
			// The progress dialog is hidden as soon as these calls return; remote deletions finish
			// later in the callbacks.
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
			if (id ==R.id.remove_music_not_delete ) {
				removeMusic2Group();
			}else {
				removeMusic2GroupAndDeleteFile();
			}
			MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
		}

	}

	// 删除选择的音乐只是从当前组中删除
	private void removeMusic2Group() {
		// The group id and the all-songs name check are worked out again for each song, but both
		// depend only on groupInfo, so every song follows the same branch.
		for (SongsInfo songsInfo : songsInfos) {
			int songId = songsInfo.getSongId();
			int groupId = groupInfo.getGroupId();
			String uuid = songsInfo.getUuid();
			if (groupInfo.getGroupName().equals(Strings.getString(R.string.MusicPlay_AllGroup_Title,mContext))) {
				DataBaseManager.getInstance().getmMusicSQLManager().removeMusic2All(songId,uuid);
				int groupId2SongId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId2SongId(songsInfo);
				DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(groupId2SongId, songId, uuid);
				DataBaseManager.getInstance().getmMusicSQLManager().deleteCurSong(uuid, songId);
			}
			// Every song, in the all-songs group or not, is also unlinked from the current group's
			// id.
			DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(groupId, songId, uuid);
		}
		// A single message 105, with the group as obj, follows the loop, and it is sent even when
		// the list is empty.
		Message msg = Message.obtain();
		msg.what = 105;
		msg.obj =groupInfo;
		mHandler.sendMessage(msg);
	}

	// 删除音乐时不仅从当前组中删除，还要从文件系统中进行删除
	private void removeMusic2GroupAndDeleteFile() {
		// Does the same database removal as removeMusic2Group, then queues each file path for
		// remote deletion; the handler hears of this only through the callbacks.
		for (SongsInfo songsInfo : songsInfos) {
			int songId = songsInfo.getSongId();
			int groupId = groupInfo.getGroupId();
			String uuid = songsInfo.getUuid();
			if (groupInfo.getGroupName().equals(Strings.getString(R.string.MusicPlay_AllGroup_Title,mContext))) {
				DataBaseManager.getInstance().getmMusicSQLManager().removeMusic2All(songId,uuid);
				int groupId2SongId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId2SongId(songsInfo);
				DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(groupId2SongId, songId, uuid);
				DataBaseManager.getInstance().getmMusicSQLManager().deleteCurSong(uuid, songId);
			}
			DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(groupId, songId, uuid);
			// The remote path comes from the song's FileNode; no local-file branch exists in this
			// batch path.
			FileNode fileNode = songsInfo.getFileNode();
			String filePath = fileNode.getmFilePath();
			wifiDJniDaoImpl.deleteFile(filePath, this);
		}
	}
	/**
	 * Success and error callbacks both add to this count. With three songs the third response
	 * decides the result: a success sends message 105, an error shows the failure toast.
	 */
	private int curDel = 0;
	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		this.curDel++;
		if ( curDel == songsInfos.size()) {
			Message msg = Message.obtain();
			msg.what = 105;
			msg.obj = groupInfo;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		// Counted the same way as a success, so a failure that is not the last response produces
		// no toast.
		this.curDel++;
			if ( curDel == songsInfos.size()) {
			((AudioPlayerActivity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Posted through runOnUiThread so the toast runs on the UI thread, whichever
					// thread delivers the callback; the cast needs mContext to be an
					// AudioPlayerActivity.
					UtilTools.showResultToast(mContext, false);
				}
			});
		}
	}

	/**
	 * Exception and progress reports do not add to curDel.
	 */
	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}

}
