/*
 * Builds FileInfo lists for the local file manager, either by listing a directory on disk or by
 * asking DLNAManager for search results and for files of one classified type. The last list
 * produced is kept in mFileArray together with the source type, sort type, path, classified type
 * and search key that produced it. Before a search or type query, isNeedGetAllFileInfo compares
 * the request with that saved state and either reloads from DLNAManager, saving the new
 * parameters, or reuses the cached list. Paging is then applied to the resulting list, while
 * directory listings always read the disk afresh and replace the cache.
 */
package com.renvenix.filemanager.localfilemanager;

import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.filesclassify.DLNAFileDBInfo;
import com.renvenix.filesclassify.DLNAManager;
import com.renvenix.utils.Constants;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileOpt {
	private String filePath;
	private String searchKey;
	private int sortType;
	/**
	 * Starts at the none type and is replaced whenever a reload saves new parameters.
	 */
	private int dlnaType = Constants.FileClassifiesType.FileTypeWithNone.getFileType();
	private int sourceType = SourceType.SourceTypeWithNone.getSourceType();
	
	public static enum SourceType{
		SourceTypeWithNone(0),
		SourceTypeWithExplorer(1),
		SourceTypeWithDlna(2),
		SourceTypeWithSearch(3);
		
		private int sourceType = 0;
		private SourceType(int type){
			this.sourceType = type;
		}
		public int getSourceType() {
			return sourceType;
		}
	}
	
	/**
	 * Cache of the last list built; directory listings store the very list they return, while
	 * reloads store a copy.
	 */
	private ArrayList<FileInfo> mFileArray = new ArrayList<>();
	private DLNAManager mDLNAManager = DLNAManager.getInstance();
	
	public List<FileInfo> getFileListForPath(String path) {
		ArrayList<FileInfo> fileArray = new ArrayList<FileInfo>();
		// "/" maps to a single entry for the external storage directory instead of listing the
		// root; an empty string yields an empty list.
		if ("/".equals(path)) {
			File sdcardFileDir = Environment.getExternalStorageDirectory();
			FileInfo mFiliInfo = new FileInfo();
			fileArray.add(addFile(sdcardFileDir, mFiliInfo));
		}else if (!"".equals(path)) {
			// listFiles returns null when the path is not a readable directory, which the loop
			// treats as having no entries.
			File[] files = new File(path).listFiles();
			for (File file : files != null ? files : new File[0]) {
				if (file.isHidden()) {
					continue;
				}
				FileInfo mFiliInfo = new FileInfo();
				fileArray.add(addFile(file, mFiliInfo));
			}
		}
        // The returned list object itself becomes the cache, so later paged reads without a reload
        // see any changes the caller makes to it.
        mFileArray = fileArray;
		return fileArray;
	}
	
	public List<FileInfo> getFileListForPath(String path, int startIndex, int maxCount, int sortType, boolean isAsc) {
		ArrayList<FileInfo> fileArray = new ArrayList<FileInfo>();
		if ("/".equals(path)) {
			File sdcardFileDir = Environment.getExternalStorageDirectory();
			FileInfo mFiliInfo = new FileInfo();
			fileArray.add(addFile(sdcardFileDir, mFiliInfo));
		}else if (!"".equals(path)) {
			File[] files = new File(path).listFiles();
			// A start past the end returns an empty list; a start equal to the length falls
			// through to the branches below.
			if (files != null && startIndex > files.length) {
				return fileArray;
			}
			// With maxCount -1, or when all entries fit in maxCount, every visible entry is
			// returned and startIndex plays no part.
			if (files != null && maxCount == -1) {
				for (File file : files) {
					if (file.isHidden()) {
						continue;
					}
					FileInfo mFiliInfo = new FileInfo();
					fileArray.add(addFile(file, mFiliInfo));
				}
			} else if (files != null && files.length <= maxCount) {
				for (File file : files) {
					if (file.isHidden()) {
						continue;
					}
					FileInfo mFiliInfo = new FileInfo();
					fileArray.add(addFile(file, mFiliInfo));
				}
			} else if (files != null) {
				// Otherwise the window from startIndex to startIndex+maxCount is walked and hidden
				// entries inside it are dropped without replacement; for example 30 entries,
				// startIndex 10 and maxCount 10 read indices 10 to 19 and return ten items or
				// fewer.
				for (int index = startIndex; index < startIndex+maxCount && index < files.length; index++) {
					
					if (files[index].isHidden()) {
						continue;
					}
					FileInfo mFiliInfo = new FileInfo();
					fileArray.add(addFile(files[index], mFiliInfo));
				}
			}
		}
        mFileArray = fileArray;
		return fileArray;
	}

	/**
	 * Fills the given FileInfo from the File and returns the same object so it can be added in one
	 * call.
	 */
	private FileInfo addFile(File file, FileInfo mFiliInfo) {
		mFiliInfo.setFileMotifyTime(file.lastModified());
		mFiliInfo.setFileName(file.getName());
		mFiliInfo.setFilePath(file.getPath());
		mFiliInfo.setFileSize(file.length());
		mFiliInfo.setFolder(file.isDirectory());
		return mFiliInfo;
	}
	
	/**
	 * The saved sourceType and dlnaType are passed back unchanged, so a reload happens when the
	 * cache is empty, isAsc is true, startIndex is 0, or sortType, searchPath or searchKey differ
	 * from the saved values.
	 */
	public List<FileInfo> getFileListForSearchPath(String searchPath, String searchKey, long startIndex, long maxCount, int sortType, boolean isAsc) {
		List<FileInfo> dataList = mFileArray;
		// Data is loaded only when a reload is needed; otherwise the cached list goes on to the paging step.
		boolean isGetAll = isNeedGetAllFileInfo(startIndex, maxCount, sourceType, sortType, searchPath, dlnaType, searchKey, isAsc);
		// On reload the cache gets a copy, so the page taken below comes from the fresh list, not
		// from mFileArray.
		if (isGetAll) {
			dataList = getFileListForSearch(searchKey, searchPath, sortType);
			mFileArray = new ArrayList<>(dataList);
		}
		List<FileInfo> fileInfoList = getFileListForPageBeginIndex(startIndex, maxCount, dataList);
		
		return fileInfoList;
	}

    public int vsSearch(String searchKey, int maxCount, String searchPath, UstorageSearchInfo searchInfo) {
        return -1;
    }

	private List<FileInfo> getFileListForSearch(String searchKey, String searchPath, int sortType) {
		List<DLNAFileDBInfo> fileDBInfos = mDLNAManager.getSearchFileList(searchKey, searchPath, sortType);
		List<FileInfo> dataList = changeDBFileInfoToISFileInfo(fileDBInfos);
		return dataList;
	}

	private List<FileInfo> changeDBFileInfoToISFileInfo(List<DLNAFileDBInfo> fileDBInfos) {
		ArrayList<FileInfo> dataList = new ArrayList<>();
		// Each database record is copied into a new FileInfo in the same order, so the order
		// DLNAManager returned is kept.
		for(int i=0; i<fileDBInfos.size(); i++){
			DLNAFileDBInfo fileDBInfo = fileDBInfos.get(i);
			FileInfo fileInfo = new FileInfo();
			fileInfo.setFileInfoValueForDBFileInfo(fileDBInfo);
			dataList.add(fileInfo);
		}
		return dataList;
	}

	/**
	 * maxCount -1 returns the list unpaged; otherwise a negative start becomes 0 and at most
	 * maxCount items from startIndex come back as a subList view of dataList. For example 25
	 * items, startIndex 20 and maxCount 10 leave 5, giving subList(20, 25); startIndex 30 leaves
	 * -5 and returns a new empty list.
	 */
	private List<FileInfo> getFileListForPageBeginIndex(long startIndex, long maxCount, List<FileInfo> dataList) {
		if (maxCount != -1) {
			if (startIndex <= 0) {
				startIndex = 0;
			}
			long endIndexTemp = dataList.size() - startIndex;
			if(endIndexTemp < 1){
				return dataList = new ArrayList<>();
			}else{
				endIndexTemp = (endIndexTemp > maxCount)?maxCount:endIndexTemp;
				dataList = dataList.subList((int)startIndex, (int)(startIndex+endIndexTemp));
			}
		}
		return dataList;
	}
	
	/**
	 * The saved sourceType, filePath and searchKey are passed back in, so a reload happens only
	 * when the cache is empty, isAsc is true, pageBeginIndex is 0, pageConentType differs from the
	 * saved sort type, or type differs from the saved classified type.
	 */
	public List<FileInfo> getFileListForType(int type, long pageBeginIndex,long pageContentCount,int pageConentType, boolean isAsc) {
		List<FileInfo> dataList = mFileArray;
		boolean isGetAll = isNeedGetAllFileInfo(pageBeginIndex, sourceType, sourceType, pageConentType, filePath, type, searchKey, isAsc);
		if (isGetAll) {
			dataList = getAllFileListForType(type,pageConentType);
			mFileArray = new ArrayList<>(dataList);
		}
		
		// 分页截取；pageContentCount 为 -1 时返回整个列表
		List<FileInfo> fileInfoList = getFileListForPageBeginIndex(pageBeginIndex, pageContentCount, dataList);
		
		return fileInfoList;
	}
	
	private List<FileInfo> getAllFileListForType(int type, int sortType) {
		List<DLNAFileDBInfo> dataList = mDLNAManager.getDlnaFileList(type, sortType);
		
		List<FileInfo> fileInfos = changeDBFileInfoToISFileInfo(dataList);
		
		return fileInfos;
	}

	public FileInfo getFileInfoForPath(String path) {
		// For a path that does not exist, File reports 0 for time and size and false for
		// isDirectory, so a FileInfo is still returned; the path is stored exactly as given.
		File file = new File(path);
		FileInfo fileInfo = new FileInfo();
		fileInfo.setFileMotifyTime(file.lastModified());
		fileInfo.setFileName(file.getName());
		fileInfo.setFilePath(path);
		fileInfo.setFileSize(file.length());
		fileInfo.setFolder(file.isDirectory());

		return fileInfo;
	}

    public int vsGetPartInfo(String searchPath, AOADevicePartInfo ustorPartInfo) {
        return -1;
    }

	public int readFileFromPath(String srcPath, String destPath, int status, long operationSize,
			ProccessPointInfo operProccessInfo) {

		return -1;
	}


	public int readFileFromPath2ExtendSD(DocumentFile mDocumentFile, String srcPath, String destPath,
			int status, long operationSize, ProccessPointInfo operProccessInfo) {

		return -1;

	}

	public int writeFileFromPath(String srcPath, String destPath, int status,
			long operationSize, ProccessPointInfo operProccessInfo) {
		
		return -1;
	}

	/**
	 * Checks run in order and the first match decides: empty cache, ascending order, start index
	 * 0, then a change in source type, sort type, path, classified type or search key, where a
	 * null path or key equals only null. When a reload is chosen, the new parameters become the
	 * saved state for the next call.
	 */
	private boolean isNeedGetAllFileInfo(long startIndex, long count,int sourceType,int sortType, String filePath, int dlnaType, String searchKey, boolean isAsc) {
		boolean isNeed = false;
		if (mFileArray.size() == 0) {
			isNeed = true;
		}
		else if(isAsc)
		{
			isNeed = true;
		}
		else if (startIndex == 0) {
			isNeed = true;
		}else if (this.sourceType != sourceType) {
			isNeed = true;
		}
		else if(this.sortType != sortType)
		{
			isNeed = true;
		}
		else if (this.sourceType == sourceType && !(this.filePath == null ? filePath == null : this.filePath.equals(filePath))) {
			isNeed = true;
		}else if(this.sourceType == sourceType && this.dlnaType != dlnaType){
			isNeed = true;
		}else if(this.sourceType == sourceType && !(this.searchKey == null ? searchKey == null : this.searchKey.equals(searchKey))){
			isNeed = true;
		}
		
		if (isNeed) {
			saveFileListValue(sourceType, sortType, filePath, dlnaType, searchKey);
		}
		
		return isNeed;
	}
	
	/**
	 * Records the parameters behind the cache; it is only called from isNeedGetAllFileInfo, and
	 * only when a reload is chosen.
	 */
	private void saveFileListValue(int sourceType,int sortType, String filePath, int dlnaType, String searchKey) {
		this.sourceType = sourceType;
		this.sortType = sortType;
		this.filePath = filePath;
		this.dlnaType = dlnaType;
		this.searchKey = searchKey;
	}
}
