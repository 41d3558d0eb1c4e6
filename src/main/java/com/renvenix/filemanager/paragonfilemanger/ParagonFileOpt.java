/*
 * Supplies the file lists behind ParagonFileManager. Lists by path come back empty, sorted through
 * SortingManager when the path is non-empty. Lists by type are read from the DLNAManager database,
 * converted to FileInfo and cut into a page. Instance fields hold the source, sort, path, DLNA
 * type and search key of the last full load; isNeedGetAllFileInfo compares a request against them
 * and stores the new values whenever it decides to reload. The read, write, search and part-info
 * methods return fixed codes.
 */
package com.renvenix.filemanager.paragonfilemanger;

import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.filemanager.SortingManager;
import com.renvenix.filemanager.localfilemanager.LocalFileOpt;
import com.renvenix.filesclassify.DLNAFileDBInfo;
import com.renvenix.filesclassify.DLNAManager;
import com.renvenix.utils.Constants;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ParagonFileOpt {

    // path info
    private String filePath;

    // dlna file info
    private int dlnaType = Constants.FileClassifiesType.FileTypeWithNone.getFileType();

    // 保存数据源类型
    private int sourceType = LocalFileOpt.SourceType.SourceTypeWithNone.getSourceType();

    // sort info
    private int sortType;

    // search info
    private String searchKey;

    // 保存本地文件array
    private ArrayList<FileInfo> mFileArray = new ArrayList<>();

    //----------------------------------------------------------------------------------

    // Dlna Manager
    private DLNAManager mDLNAManager = DLNAManager.getInstance();

    //----------------------------------------------------------------------------------

    public List<FileInfo> getFileListForPath(String filePath) {
        List<FileInfo> fileArray = new ArrayList<>();
        return fileArray;
    }

    public List<FileInfo> getFileListForPath(String filePath, int beginIndex, int pageCount, int sortType, boolean isRefresh) {
        List<FileInfo> fileArray = new ArrayList<>();
        // Both branches yield an empty list; a null path also takes the else branch, because only
        // the exact empty string matches.
        if ("".equals(filePath)) {
            fileArray = new ArrayList<>();
        } else {
            SortingManager.doSortFile(fileArray, sortType);
        }
        return fileArray;
    }

    public List<FileInfo> getFileListForSearchPath(String filePath, String searchKey, long beginIndex, long pageCount, int sortType, boolean isRefresh) {
        // Returns null for every search.
        return null;
    }

    public int vsSearch(String key, int type, String path, UstorageSearchInfo searchInfo) {
        // Returns -1 for every key, type and path.
        return -1;
    }

    public List<FileInfo> getFileListForType(int fsType, long beginIndex, long pageCount, int sortType, boolean isRefresh) {
        // mFileArray stays empty in this class, so the first test in isNeedGetAllFileInfo sets
        // isNeed on each call and the full DLNA list is reloaded for every page.
        boolean isNeed = isNeedGetAllFileInfo(beginIndex, sourceType, sourceType,
                sortType, filePath, dlnaType, searchKey, isRefresh);
        List<FileInfo> dataList = null;
        if (isNeed) {
            dataList = getAllFileListForType(fsType, sortType);
        }

        // When isNeed is false, dataList stays null; paging then returns null for pageCount -1 and
        // otherwise reads size() on null.
        return getFileListForPageBeginIndex(beginIndex, pageCount, dataList);
    }

    public FileInfo getFileInfoForPath(String filePath) {
        // Only the exact empty string gives null; any other path, null included, gets a fresh
        // FileInfo with no fields filled.
        if ("".equals(filePath)) {
            return null;
        }
        FileInfo fileInfo = new FileInfo();
        return fileInfo;
    }

    public int vsGetPartInfo(String path, AOADevicePartInfo partInfo) {
        return -1;
    }

    public int readFileFromPath(String srcFilePath, String desFilePath, int optType, long seek,
                                ProccessPointInfo fileSpeed) {
        return 0;
    }

    public int readFileFromPath2ExtendSD(DocumentFile documentFile, String srcFilePath,
                                         String desFilePath, int optType, long seek,
                                         ProccessPointInfo fileSpeed) {
        return 0;
    }

    /**
     * Returns 0 for any source and destination paths.
     */
    public int writeFileFromPath(String srcFilePath, String desFilePath, int optType, long seek, ProccessPointInfo fileSpeed) {
        File file = new File(srcFilePath);
        return 0;
    }

    //----------------------------------------------------------------------------------

    // 获取所有的当前分类的列表
    private List<FileInfo> getAllFileListForType(int fileType, int sortType) {
        // The DLNA query gets both fileType and sortType, so the rows arrive already in the
        // requested order.
        List<DLNAFileDBInfo> dataList = mDLNAManager.getDlnaFileList(fileType, sortType);
        List<FileInfo> fileInfos = changeDBFileInfoToISFileInfo(dataList);
        return fileInfos;
    }

    // 转换数据
    private List<FileInfo> changeDBFileInfoToISFileInfo(List<DLNAFileDBInfo> fileDBInfos) {
        ArrayList<FileInfo> dataList = new ArrayList<>();
        // Builds one FileInfo per database row in the same order; fileDBInfos must not be null.
        for (int i = 0; i < fileDBInfos.size(); i++) {
            DLNAFileDBInfo fileDBInfo = fileDBInfos.get(i);
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileInfoValueForDBFileInfo(fileDBInfo);
            dataList.add(fileInfo);
        }
        return dataList;
    }

    // 获取列表中指定位置的数据
    private List<FileInfo> getFileListForPageBeginIndex(long beginIndex, long pageCount, List<FileInfo> dataList) {
        List<FileInfo> pageArray = new ArrayList<>();
        // A pageCount of -1 returns the whole list, skipping the clamp and the bounds checks
        // below.
        if (pageCount == -1) {
            return dataList;
        }
        // A negative start is treated as 0.
        if (beginIndex <= 0) {
            beginIndex = 0;
        }

        // 确定需要取几个数据
        long get_count = dataList.size() - beginIndex;
        // For example, with 10 items and beginIndex 12, get_count is -2 and an empty list is
        // returned.
        if (get_count < 1) {
            return pageArray;
        }
        // With 10 items, beginIndex 8 and pageCount 5, get_count is 2, so the result is subList(8,
        // 10).
        if (get_count > pageCount) {
            get_count = pageCount;
        }
        // subList gives a view backed by dataList, not a copy, so changes to either list show in
        // the other.
        pageArray = dataList.subList((int) beginIndex, (int) beginIndex + (int) get_count);
        return pageArray;
    }

    // 1. 首次获取数据
    // 2. 需要刷新的时候
    // 3. 从头开始获取的时候(解决点击刷新问题)
    // 4. 当获取的数据源改变的时候(由本地或远程，到dlna和搜索)
    // 5. 当排序规则改变的时候
    // 6. 当获取数据源为本地文件系统，并且filePath改变的时候
    // 7. 当数据源为DLNA的时候,并且数据类型的改变
    // 8. 当数据源为搜索的时候,改变搜索内容
    private boolean isNeedGetAllFileInfo(long beginIndex, long count, int sourceType,
                                         int sortType, String filePath, int dlnaType,
                                         String searchKey, boolean isRefresh) {
        boolean isNeed = false;
        // Branches are tested in order and the first match sets isNeed; the later ones repeat the
        // sourceType equality already implied by the earlier sourceType branch.
        if (mFileArray.size() == 0) {
            isNeed = true;
        } else if (isRefresh) {
            isNeed = true;
        } else if (beginIndex == 0) {
            isNeed = true;
        } else if (this.sourceType != sourceType) {
            isNeed = true;
        } else if (this.sortType == sortType) {
            isNeed = true;
        } else if (this.sourceType == sourceType && !this.filePath.equals(filePath)) {
            isNeed = true;
        } else if (this.sourceType == sourceType && this.dlnaType != dlnaType) {
            isNeed = true;
        } else if (this.sourceType == sourceType && !this.searchKey.equals(searchKey)) {
            isNeed = true;
        }
        if (isNeed) {
            // The stored values change only on a reload, so the next call is compared against the
            // parameters of the last full load.
            saveFileListValue(sourceType, sortType, filePath, dlnaType, searchKey);
        }
        return isNeed;
    }

    private void saveFileListValue(int sourceType, int sortType, String filePath, int dlnaType, String searchKey) {
        this.sourceType = sourceType;
        this.sortType = sortType;
        this.filePath = filePath;
        this.dlnaType = dlnaType;
        this.searchKey = searchKey;
    }
}
