/*
 * Loads pages of files from a storage device, either one media category or the results of a
 * search, and turns each returned record into a file node. Both loaders take their page offset
 * from the size of the shared node manager's list and request up to ACCEPT_SIZE records. They add
 * the converted nodes to the handler's list and to the manager, then pass the handler's list to
 * the delegate. isLoadMoreAble records whether a full page came back. Next-page and refresh
 * requests ask again for the last path, using the stored current sort type.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.util.List;

public class StroageDlnaFileListDataSourceHandler extends DlnaDataSourceHandler {

    public StroageDlnaFileListDataSourceHandler(int dlnaType,
                                                FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle webDavCommandHandle,
                                                IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(dlnaType, fileNodeArrayManager, webDavCommandHandle,
                iAcceptFileListDataDelegate);
    }

    @Override
    protected void acceptDlnaFileList(int sortType) {
        getDlnaFileListHandler(sortType);
    }

    @Override
    protected void acceptDlnaFileList2All(int sortType) {

    }

    @Override
    protected void acceptSearchFileList(String path, String searchKey,
                                        int searchType, int sortType) {
        getDlnaSearchFileListHandler(path, searchKey, searchType, sortType);

    }

    /**
     * Ends with the success callback even when the device returns null; in that case no nodes are
     * added.
     */
    private void getDlnaFileListHandler(int sortType) {
        LogWD.writeMsg(this, 2, "acceptDlnaFileList() dlanType = " + mDlanType
                + "---sortMode: " + sortType);
        // The app-level sort code is mapped to the device's sort model, and the category to the
        // device's file type, before the query is sent.
        int saprateSortType = StorageConversionUtil.getSortTypeModel(sortType);
        int dlnaType = StorageConversionUtil.getFileType(mDlanType);
        // pictures are always listed newest first
        if (dlnaType == Constants.FileClassifiesType.FileTypeWithPic.getFileType()) {
            saprateSortType = Constants.FileListSortType.FileListSortTypeWithTimeDescending
                    .getSortType();
        }
        // The offset equals the number of nodes the manager already holds, so with 40 nodes loaded
        // the next request starts at record 40.
        int nextPageIndex = mFileNodeArrayManager.getmFileList().size();
        List<FileInfo> resultFileListArray = UStorageDeviceCommandAPI
                .getInstance().getFileListForType(dlnaType, nextPageIndex,
                        ACCEPT_SIZE, saprateSortType, false);
        if (resultFileListArray != null) {
            // A page of at least ACCEPT_SIZE records means more may follow; any shorter page ends
            // paging.
            isLoadMoreAble = resultFileListArray.size() >= ACCEPT_SIZE;
            for (FileInfo lelinkFileInfo : resultFileListArray) {
                FileNode tempNode = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(lelinkFileInfo,
                        tempNode);
                mFileList.add(tempNode);
                mFileNodeArrayManager.addDlnaList(tempNode);
            }
        } else {
            isLoadMoreAble = false;
        }
        LogWD.writeMsg(this, 2, "acceptDlnaFileList() end ");
        // The handler's whole list goes to the manager and then to the delegate, not only the
        // nodes from this page.
        mFileNodeArrayManager.addFileNodeList(mFileList, false);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    private void getDlnaSearchFileListHandler(String path, String searchKey,
                                              int searchType, int sortType) {
        int saprateSortType = StorageConversionUtil.getSortTypeModel(sortType);
        int searchTypeModel = StorageConversionUtil.getSearchType(searchType);
        LogWD.writeMsg(this, 2, "\u641c\u7d22\u6570\u636e searchTypeModel: " + searchTypeModel
                + "--path: " + path + "--searchKey: " + searchKey);
        // Uses the same offset rule as the plain listing: the manager's current node count.
        int nextPageIndex = mFileNodeArrayManager.getmFileList().size();
        UstorageSearchInfo searchInfo = new UstorageSearchInfo();
        // The search runs first and fills searchInfo; result pages are read only when it returns
        // 0.
        int errCode = UStorageDeviceCommandAPI.getInstance().vsSearch(searchKey,
                searchTypeModel, path, searchInfo);
        if (errCode == 0) {
            // file type 5 reads back the search results
            List<FileInfo> resultFileListArray = UStorageDeviceCommandAPI
                    .getInstance().getFileListForType(5, nextPageIndex,
                            ACCEPT_SIZE, saprateSortType, false);
            if (resultFileListArray != null) {
                isLoadMoreAble = resultFileListArray.size() >= ACCEPT_SIZE;
                for (FileInfo searchFileInfo : resultFileListArray) {
                    FileNode tempNode = new FileNode();
                    StorageConversionUtil.fileInfo2FileNode(searchFileInfo,
                            tempNode);
                    mFileList.add(tempNode);
                    mFileNodeArrayManager.addDlnaList(tempNode);
                }
            } else {
                isLoadMoreAble = false;
            }
            LogWD.writeMsg(this, 2, "acceptSearchFileList() end ");
            mFileNodeArrayManager.addFileNodeList(mFileList, false);
            iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
        } else {
            // With a nonzero code nothing is added and isLoadMoreAble stays unchanged; the
            // delegate gets the device's code as it is.
            LogWD.writeMsg(this, 2, "acceptSearchFileList() error: " + errCode);
            iAcceptFileListDataDelegate.acceptFileListDataError(errCode);
        }
    }

    @Override
    protected void acceptNextPageFileList() {
        // The page offset moves forward because the loaders here compute it from the manager's
        // list size, which earlier pages have grown.
        acceptFileListForFolderPath(mLastAcceptPath,
                DataContants.CURRENT_SORT_TYPE, false);
    }

    @Override
    protected void reflashFileList() {
        // Clearing first sets the loaders' offset, the manager's list size, back to 0, so the
        // listing starts again from the first record.
        mFileNodeArrayManager.clearFileNodeList();
        acceptFileListForFolderPath(mLastAcceptPath,
                DataContants.CURRENT_SORT_TYPE, false);
    }

}
