/*
 * Removes one song from a group, with a radio choice to keep the file or also delete it. The
 * database steps match the batch dialog: the song is unlinked from the current group, and when the
 * group's name is the localized all-songs title it is also dropped from the full list, its own
 * group and the song table. Keep-file removal and successful deletes notify the handler with
 * message 53 and the group. A local file is deleted at once with java.io.File, followed by a
 * media-library update. A remote file goes to the WebDAV JNI client, and the result arrives in
 * recallHandleSuccess or recallHandleError.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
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
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

public class RemoveMusicFromGroupDialog extends Dialog implements View.OnClickListener, IRecallHandle {

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private BaseButtonDialog mReamoveBtns;
	private TextView mRemoveTitle;
	/**
	 * The song to remove; its FileNode decides between local and remote file deletion.
	 */
	private SongsInfo songsInfo;
	private MusicGroupInfo groupInfo;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Deletes remote files and reports back through this dialog's IRecallHandle methods.
	 */
	protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
	
	
	public RemoveMusicFromGroupDialog(Context context) {
		super(context);
	}

	public RemoveMusicFromGroupDialog(Context context, int theme, SongsInfo songsInfo,MusicGroupInfo groupInfo,Handler mHandler) {
		super(context, theme);
		this.mContext = context;
		this.songsInfo = songsInfo;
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
		// setCompoundDrawables draws with the drawable's own bounds, so each copy gets a 60 by 60
		// box first.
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
			// Any id other than the keep-file button, including -1 when no radio button is
			// checked, deletes the file as well.
			int id = mRadioGroup.getCheckedRadioButtonId();
			if (id ==R.id.remove_music_not_delete ) {
				removeMusic2Group();
			}else {
				removeMusic2GroupAndDeleteFile();
			}
		}

	}

	// 删除选择的音乐只是从当前组中删除
	private void removeMusic2Group() {
			int songId = songsInfo.getSongId();
			int groupId = groupInfo.getGroupId();
			String uuid = songsInfo.getUuid();
			// Matching the all-songs group by its localized title means the check depends on the
			// current language's string.
			if (groupInfo.getGroupName().equals(Strings.getString(R.string.MusicPlay_AllGroup_Title,mContext))) {
				DataBaseManager.getInstance().getmMusicSQLManager().removeMusic2All(songId,uuid);
				int groupId2SongId = DataBaseManager.getInstance().getmMusicSQLManager().getGroupId2SongId(songsInfo);
				DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(groupId2SongId, songId, uuid);
				DataBaseManager.getInstance().getmMusicSQLManager().deleteCurSong(uuid, songId);
			}
			DataBaseManager.getInstance().getmMusicSQLManager().removeSongFromGroup(groupId, songId, uuid);
		// Message 53 follows the database steps directly, since none of the calls here return a
		// status that is checked.
		Message msg = Message.obtain();
		msg.what = 53;
		msg.obj =groupInfo;
		mHandler.sendMessage(msg);
	}

	// 删除音乐时不仅从当前组中删除，还要从文件系统中进行删除
	private void removeMusic2GroupAndDeleteFile() {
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
			FileNode fileNode = songsInfo.getFileNode();
			// Local files are deleted on this thread and reported at once. Remote files go through
			// the JNI client and report back through the callbacks.
			if(fileNode.isLocal()){
				// The stored device path goes through getUTF8CodeInfoFromURL before it is used as
				// a file system path.
				String fileDevPath = UtilTools.getUTF8CodeInfoFromURL(fileNode.getmFileDevPath());
				File file = new File(fileDevPath);
				boolean deleteFileSucc = file.delete();
				// Message 53 is sent only when File.delete returns true. A false result, such as
				// for a missing file, shows the failure toast, even though the database rows are
				// already gone.
				if(deleteFileSucc){
					Message msg = Message.obtain();
					msg.what = 53;
					msg.obj = groupInfo;
					mHandler.sendMessage(msg);
					//同步媒体库
					updateLocalMediaLib(fileDevPath);
				}else{
					UtilTools.showResultToast(mContext, false);
				}
			}else{
			// A remote file is deleted by its file path, not the dev path used for local files.
			String filePath = fileNode.getmFilePath();
				wifiDJniDaoImpl.deleteFile(filePath, this);
			}
	}
	
    /**
     * Moves a path under /mnt/sdcard onto the current external storage root, then has
     * OperateLocalMedia drop it from the media database. With root /storage/emulated/0,
     * /mnt/sdcard/Music/a.mp3 becomes /storage/emulated/0/Music/a.mp3.
     */
    public void updateLocalMediaLib(String deletepath){
    	LogWD.writeMsg(this, 256,"updateLocalMediaLib() deletepath = "+deletepath);
    	String mntroot = "/mnt/sdcard";
		if( deletepath.contains( mntroot ) ){
			String root = Environment.getExternalStorageDirectory().toString();
			deletepath = root + deletepath.substring( mntroot.length() );
		}
    	// Uses the application context, so the update does not rely on the dialog's context.
    	OperateLocalMedia.getInstance().updateDeleteMediaSqlite(WDApplication.getInstance().getApplicationContext(), deletepath);
    }

	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
		// A remote delete that succeeds sends the same message 53 as the local path, posted
		// through the handler from whichever thread calls back.
		Message msg = Message.obtain();
		msg.what = 53;
		msg.obj = groupInfo;
		mHandler.sendMessage(msg);
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		((AudioPlayerActivity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UtilTools.showResultToast(mContext, false);
			}
		});
	}

	/**
	 * Exception and progress reports are ignored, so neither a message nor a toast follows them.
	 */
	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {

	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

	}

}
