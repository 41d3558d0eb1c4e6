/*
 * Builds in-memory lists of the phone's images for backup. getAllPicData fills mAllBackupData from
 * the MediaStore images table. distinguishBetweenIsBackup splits that list into backed-up and
 * not-backed-up nodes by a database lookup. acceptAlbumBackupData groups the not-backed-up nodes
 * by parent directory. Because each step reads the list the previous one produced, they must run
 * in that order. Two background threads sum the sizes of, or delete, the backed-up files and
 * report through a Handler. cancelAccept empties every list and raises isClear, which stops the
 * scan and split loops.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用于备份手机数据 手机数据的收集 包括存储在内存中手机数据的更新以及已有备份以及未备份的数据整理区分
 */
public class PhoneBackupDataInstance
{

	// 单例模式
	private static PhoneBackupDataInstance instance;
	/**
	 * Guards singleton creation and the bodies of the two background threads.
	 */
	private static Lock mLock = new ReentrantLock();

	// 存储手机内部数据
	private List<FileNode> mAllBackupData = new ArrayList<FileNode>();

	// 存储所有的已经备份的手机数据
	private List<FileNode> mHasBackupData = new ArrayList<FileNode>();

	// 存储所有的已经未备份的手机数据
	private List<FileNode> mNoBackupData = new ArrayList<FileNode>();

	// 存储相册扫描之后的已经未备份的数据
	private LinkedList<FileNode> mNoBackupAlbumList = new LinkedList<FileNode>();
	
	/**
	 * Kept parallel to mNoBackupAlbumList: position i holds the directory path of album node i, so
	 * the two lists must always be changed together.
	 */
	private LinkedList<String> mAlbumList = new LinkedList<String>();

	// 标联手机数据总的设备路径
	private String mDeviceRootDir;

	/**
	 * Number of nodes checked by the current split. It equals the mAllBackupData size after a full
	 * pass, or less if cancelled.
	 */
	private int mDistinguishNumber = 0;

	/**
	 * Cancel flag. cancelAccept sets it, getAllPicData resets it, and both the scan and split
	 * loops check it.
	 */
	private boolean isClear = false;

	//扫描时对指定的回调更新
	public static final int ACCEPT_HAS_BACKUP_SIZE = 0x49;
	//删除
	public static final int DELETE_HAS_BACKUP = 0x4a;
	
	private final String CAMERA = "Camera";

	private PhoneBackupDataInstance()
	{

	}

	public static PhoneBackupDataInstance getInstance()
	{
		// Double-checked locking; the second test under the lock prevents two instances being
		// created.
		if (instance == null)
		{
			mLock.lock();
			if (instance == null)
			{
				instance = new PhoneBackupDataInstance();
			}
			mLock.unlock();
		}

		return instance;
	}
 

	/**
	 * 清除所有数据集合里面的数据
	 * 
	 *            内存操作需要加锁处理
	 */
	public void cancelAccept()
	{
		mAllBackupData.clear();
		mHasBackupData.clear();
		mNoBackupData.clear();

		mNoBackupAlbumList.clear();
		mAlbumList.clear();
		
		mDistinguishNumber = 0;

		// Lets a running scan or split stop early at its next check.
		isClear = true;
	}

	/**
	 * 扫描本地图像数据集合
	 * 
	 *            内存操作需要加锁处理
	 */
	public void getAllPicData(Context context)
	{
		// Reset first so an earlier cancel does not stop this new scan.
		isClear = false;

		mAllBackupData.clear();

		// Queries the whole external images table with no projection, filter or ordering.
		Cursor cs = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

		while (cs.moveToNext())
		{

			FileNode fileNode = new FileNode();

			String fileName = cs.getString(cs.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));

			if (fileName == null)
			{
				continue;
			}

			// Keeps only the part after the last slash, e.g. "a/b/c.jpg" becomes "c.jpg".
			if (fileName.contains("/"))
			{
				fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
			}

			String filePath = cs.getString(cs.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

			// Text after the last dot. When the name has no dot, lastIndexOf gives -1, so the
			// whole name is used.
			String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);

			@SuppressWarnings("unused")
			int fileType = AdapterType.getFileTypeMarked(suffix);

			File file = new File(filePath);

			// Rows whose file is missing on disk are left out of mAllBackupData.
			if (file.exists())
			{
				// 这里加判读 防止图片不做处理的
				LocalConversionUtil.file2FileNode(file, fileNode);

				mAllBackupData.add(fileNode);
			}

			// Checked after each row; the cursor is closed before returning.
			if (isClear)
			{
				cs.close();
				return;
			}
		}
		cs.close();
	}

	/**
	 * 整理备份目录下面的所有的备份数据
	 * 
	 * @param handler回调句柄
	 */
	public void distinguishBetweenIsBackup(Handler handler,String defaultBackupPath)
	{
		mHasBackupData.clear();
		mNoBackupData.clear();
		mDistinguishNumber = 0;

		String deviceNumber;
		// The serial used as the lookup key comes from a different source depending on the device
		// type.
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2)
		{
			deviceNumber = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		}
		else
		{
			deviceNumber = FunctionSwitch.CURRENT_DEVICE_SN;
		}

		for (FileNode fileNode : mAllBackupData) {

			if (isClear)
			{
				break;
			}
			
			String fileName = fileNode.getmFileName();

			// The node's time is parsed to a long, then passed to the lookup as its decimal
			// string.
			long fileTime = UtilTools.getPaserTime(fileNode.getmFileTime());


			LogWD.writeMsg(this, 512, "deviceSN: " + deviceNumber + "  fileName: " + fileName+ "  sizw: " + fileNode.getmFileSizeLong() + " fileTime: " + fileTime+" defaultBackupPath: "+defaultBackupPath);

			boolean existBackupRecord = DataBaseManager.getInstance().getmBackupDataBaseManager().isExistBackupRecord(deviceNumber, fileName, fileNode.getmFileSizeLong(), fileTime + "", defaultBackupPath);

			LogWD.writeMsg(this, 512, "existBackupRecord: " + existBackupRecord);

			if (existBackupRecord)
			{
				mHasBackupData.add(fileNode);
			}
			else
			{
				mNoBackupData.add(fileNode);
			}
			
			mDistinguishNumber++;
		}
	}

	public void acceptAlbumBackupData()
	{
		
		mAlbumList.clear();
		mNoBackupAlbumList.clear();
		
		for (FileNode fileNode : mNoBackupData)
		{
			String dirPath = fileNode.getmParentPath();

			// The index found in mAlbumList also locates the matching album node in
			// mNoBackupAlbumList.
			if (mAlbumList.contains(dirPath))
			{
				int index  = mAlbumList.indexOf(dirPath);
				
				FileNode mFileNode = mNoBackupAlbumList.get(index);
				List<FileNode> mListImage = mFileNode.getmNoBackupList();
				
				mListImage.add(fileNode);
				
			}
			else
			{
				List<FileNode> mListImage = new ArrayList<FileNode>();
				mListImage.add(fileNode);

				// A new album node takes the directory as its path and the parent's name as its
				// own name, and holds that directory's not-backed-up files.
				FileNode mFileNode = new FileNode();
				
				mFileNode.setmFileDevPath(dirPath);
				mFileNode.setmFileName(fileNode.getmParentName());
				mFileNode.setmNoBackupList(mListImage);
				mFileNode.setLocal(true);
				
				// A Camera album is marked selected and put first in both lists, which keeps their
				// indices aligned. If several directories are named Camera, the last one met ends
				// up first.
				if (CAMERA.equals(mFileNode.getmFileName()))
				{
					//相机相关的数据显示在第一个
					mFileNode.setmFileIsSelected(true);
					mNoBackupAlbumList.addFirst(mFileNode);
					mAlbumList.addFirst(dirPath);
				}
				else
				{
					mNoBackupAlbumList.addLast(mFileNode);
					mAlbumList.addLast(dirPath);
				}
				
				
			}
		}
	
	}
 
 
	
	/**
	 * 统计统计已经备份数据的大小
	 * 
	 * @param handler回调句柄
	 */
	public void getmHasBackupDataSize(final Handler handler)
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				mLock.lock();
				// Sends no message when the handler is null or no backed-up data exists.
				if (handler != null && mHasBackupData != null && mHasBackupData.size() > 0)
				{
					long amountSize = 0;

					for (int i = 0; i < mHasBackupData.size(); i++)
					{
						FileNode fileNode = mHasBackupData.get(i);
						String fileNodeSize = fileNode.getmFileSizeLong();

						// Sizes are stored as strings and summed as longs, e.g. "100" and "250"
						// give 350 before formatting.
						amountSize = amountSize + Long.parseLong(fileNodeSize);
					}

					String amount = UtilTools.FormetFileSize(amountSize + "");

					Message msg = Message.obtain();
					msg.obj = amount;
					msg.what = ACCEPT_HAS_BACKUP_SIZE;

					handler.sendMessage(msg);
				}
				mLock.unlock();
			}
		};
		thread.start();
	}

	/**
	 * 删除已经备份的数据
	 * 
	 * @param handler回调句柄
	 */
	public void deleteHasBackupData(final Handler handler)
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				mLock.lock();

				// Iterates over a copy so that removing entries from mHasBackupData does not
				// disturb the loop.
				List<FileNode> tempList = new ArrayList<FileNode>();
				tempList.addAll(mHasBackupData);

				if (handler != null && tempList != null && tempList.size() > 0)
				{

					for (int i = 0; i < tempList.size(); i++)
					{
						FileNode fileNode = tempList.get(i);
						boolean deleteFile = FileUtil.deleteFile(fileNode.getmFileDevPath());

						if (deleteFile)
						{
							// Only files that were actually deleted leave the list; failed
							// deletions stay.
							mHasBackupData.remove(fileNode);
						}
					}

					// Sent once after all deletions have been attempted.
					handler.sendEmptyMessage(DELETE_HAS_BACKUP);

				}

				mLock.unlock();

			}
		};
		thread.start();
	}
 
	/**
	 * These getters return the live lists, so callers see and share later changes.
	 */
	public List<FileNode> getmAllBackupData()
	{
		return mAllBackupData;
	}

	public List<FileNode> getmHasBackupData()
	{
		return mHasBackupData;
	}

	public List<FileNode> getmNoBackupData()
	{
		return mNoBackupData;
	}

 
	public int getmDistinguishNumber()
	{
		return mDistinguishNumber;
	}

	public LinkedList<String> getmAlbumList()
	{
		return mAlbumList;
	}

	public LinkedList<FileNode> getmNoBackupAlbumList()
	{
		return mNoBackupAlbumList;
	}

	public String getmDeviceRootDir()
	{
		return mDeviceRootDir;
	}

	public void setmDeviceRootDir(String mDeviceRootDir)
	{
		this.mDeviceRootDir = mDeviceRootDir;
	}
 

}
