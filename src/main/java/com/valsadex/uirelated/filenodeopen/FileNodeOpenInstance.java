package com.valsadex.uirelated.filenodeopen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件打开: a tapped file opens by its type mark (1 and 6 photo, 2 video, 3 audio) in the photo
 * viewer, video player or music player, which read the list of that type, the open index and the
 * local flag from here. Other files open in a phone app; device files are downloaded first.
 * Each open makes new lists, since the players empty the list they were given.
 */
public class FileNodeOpenInstance implements DownLoadFileDialog.IDownloadResultDelefate {
	private static FileNodeOpenInstance instance = null;

	private List<FileNode> mPhotoFileList = new ArrayList<FileNode>();
	private List<FileNode> mVideoFileList = new ArrayList<FileNode>();
	private List<FileNode> mAudioFileList = new ArrayList<FileNode>();
	private int mOpenIndex;
	private boolean mIslocal;

	private Context mContext;
	private DownLoadFileDialog mDownLoadFileDialog;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized FileNodeOpenInstance getInstance() {
		if (instance == null) {
			instance = new FileNodeOpenInstance();
		}
		return instance;
	}

	/**
	 * Opens a file tapped in a list. Device files are also kept as recent files of the device.
	 *
	 * @param position       行号 in fileList (the node itself is what counts)
	 * @param dataSourceType 列表的数据来源; the screen depends on the file only
	 */
	public void openFile(Context context, int position, FileNode fileNode, int dataSourceType, List<FileNode> fileList) {
		int type = fileNode.getmFileTypeMarked();
		LogWD.writeMsg(this, 2, "openFile() position = " + position + " type = " + type + " dataSourceType = " + dataSourceType);
		// Only device files become recent entries. Device type 2 reads its serial from the API,
		// and other types read it from FunctionSwitch.
		if (!fileNode.isLocal()) {
			String deviceSN = FunctionSwitch.CURRENT_DEVICE_TYPE == 2
					? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
			DataBaseManager.getInstance().saveRecentInfoBean(deviceSN, fileNode);
		}
		// Types 1 and 6 share the photo viewer; isSameKind puts both into one list.
		if (type == 1 || type == 6 || type == 2 || type == 3) {
			// The list and index must be set before the screen starts, because the screen reads
			// them from this instance.
			setOpenList(fileList, type, fileNode, fileNode.isLocal());
			showOpenActivity(context, type);
		} else if (fileNode.isLocal()) {
			openWithApp(context, fileNode.getmFileDevPath());
		} else {
			// mContext is kept for downloadFinish. A second openFile before the download ends
			// replaces both the context and the dialog reference.
			mContext = context;
			mDownLoadFileDialog = new DownLoadFileDialog(context, R.style.wdDialog, fileNode, this);
			mDownLoadFileDialog.setCanceledOnTouchOutside(false);
			mDownLoadFileDialog.show();
		}
	}

	/**
	 * Prepares the list of fileType for a player screen, which the caller starts from
	 * setOpenListFinish(fileType). A position outside the list opens its first file of the type.
	 */
	public void setOpenList2Explor(Context context, List<FileNode> fileList, int fileType, int position,
			boolean isLocal, ISetOpenListFinishDelegate delegate) {
		LogWD.writeMsg(this, 2, "setOpenList2Explor() fileType = " + fileType + " position = " + position);
		// A position outside the list gives null, and setOpenList then opens index 0.
		FileNode opened = position >= 0 && position < fileList.size() ? fileList.get(position) : null;
		setOpenList(fileList, fileType, opened, isLocal);
		delegate.setOpenListFinish(fileType);
	}

	private void setOpenList(List<FileNode> fileList, int type, FileNode opened, boolean isLocal) {
		// A fresh list each time; the caller's list is only read.
		List<FileNode> list = new ArrayList<FileNode>();
		for (FileNode node : fileList) {
			if (isSameKind(type, node.getmFileTypeMarked())) {
				list.add(node);
			}
		}
		if (type == 2) {
			mVideoFileList = list;
		} else if (type == 3) {
			mAudioFileList = list;
		} else {
			mPhotoFileList = list;
		}
		// indexOf gives -1 for null or for a node not of the type, so the index becomes 0.
		// Example: [a.jpg, b.mp3, c.png] with c.png opened as type 1 gives a photo list of [a.jpg,
		// c.png] and index 1, not the caller's position 2.
		mOpenIndex = Math.max(0, list.indexOf(opened));
		mIslocal = isLocal;
	}

	private static boolean isSameKind(int type, int other) {
		// && binds tighter than ||, so this is true for the same type, or when both types are
		// photo types.
		return type == other || (type == 1 || type == 6) && (other == 1 || other == 6);
	}

	private void showOpenActivity(Context context, int type) {
		if (type == 2) {
			MainFrameHandleInstance.getInstance().showVideoPlayerActivity(context);
		} else if (type == 3) {
			MainFrameHandleInstance.getInstance().showAudioPlayActivity(context, true);
		} else {
			MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(context);
		}
	}

	/** Offers a phone file to the apps that can show its type. */
	private void openWithApp(Context context, String path) {
		File file = new File(path);
		// Lower case with Locale.US, so a locale such as Turkish cannot change 'I'; MimeTypeMap
		// looks up lower-case extensions.
		String suffix = UtilTools.getFileTypeFromName(file.getName()).toLowerCase(Locale.US);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, FunctionSwitch.authorities, file) : Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mime == null ? "*/*" : mime);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK is needed because the context may not be an Activity.
		context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The device file of openFile is on the phone now (or failed); runs on the main thread. */
	@Override
	public void downloadFinish(final boolean isSuccess, final String downloadPath, int errorCode) {
		// The callback may arrive on another thread, and the dialog and toast need the main
		// thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDownLoadFileDialog != null) {
					mDownLoadFileDialog.dismiss();
					mDownLoadFileDialog = null;
				}
				if (isSuccess) {
					openWithApp(mContext, downloadPath);
				} else {
					UtilTools.showResultToast(mContext, false);
				}
			}
		});
	}

	@Override
	public void downloadMultiFinish(boolean isSuccess, List<String> downloadPath, int errorCode) {
	}

	public boolean ismIslocal() {
		return mIslocal;
	}

	public int getmOpenIndex() {
		return mOpenIndex;
	}

	public List<FileNode> getmPhotoFileList() {
		return mPhotoFileList;
	}

	public List<FileNode> getmVideoFileList() {
		return mVideoFileList;
	}

	public List<FileNode> getmAudioFileList() {
		return mAudioFileList;
	}
}
