/*
 * Reads the phone media library through the ContentResolver for the handler's media type, turns
 * each row whose file exists into a FileNode, sorts them and reports the whole list at once. Every
 * entry point ends in acceptMediaFileList: plain listing passes a null key, while search passes
 * its key. Next page and refresh reread using the global sort type. The query and file checks run
 * on the calling thread.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.ComparatorFile;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.ShowSortStyle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

/**
 * 手机媒体库分类列表 (音乐, 视频, 图片, 文档), read whole from MediaStore. Photos are always newest first
 * (ComparatorFile), the other types follow the sort type.
 */
public class LocalDlnaFileListDataSourceHandler extends DlnaDataSourceHandler {

    public LocalDlnaFileListDataSourceHandler(int dlnaType, FileNodeArrayManager fileNodeArrayManager,
                                              FileListWebDavCommandHandle webDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(dlnaType, fileNodeArrayManager, webDavCommandHandle, iAcceptFileListDataDelegate);
    }

    @Override
    protected void acceptDlnaFileList(int sortType) {
        // The first page and the full list are the same here, because the whole table is read.
        acceptDlnaFileList2All(sortType);
    }

    @Override
    protected void acceptDlnaFileList2All(int sortType) {
        // A null key means no name filtering.
        acceptMediaFileList(null, sortType);
    }

    /**
     * @param searchKey null lists every file of the type, else only names containing it
     */
    private void acceptMediaFileList(String searchKey, int sortType) {
        LogWD.writeMsg(this, 2, "acceptDlnaFileList2All() dlanType = " + mDlanType + "---sortMode: " + sortType);
        Uri uri;
        int typeMarked;
        // Each media type picks its MediaStore table and the FileNode type mark (3 audio, 2 video,
        // 1 photo). Any other type reads the general files table with mark 4.
        switch (mDlanType) {
            case DataContants.AUDIO_TYPE:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                typeMarked = 3;
                break;
            case DataContants.VIDEO_TYPE:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                typeMarked = 2;
                break;
            case DataContants.PHOTO_TYPE:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                typeMarked = 1;
                break;
            default:
                uri = MediaStore.Files.getContentUri("external");
                typeMarked = 4;
                break;
        }
        // Only the file path column is requested, with no selection or order, so the sort below
        // alone decides the order.
        Cursor cursor = WDApplication.getInstance().getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // A null cursor leaves the list empty, and it is still reported as success.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(0);
                // Rows with no path cannot be turned into a File, so they are skipped.
                if (filePath == null) {
                    continue;
                }
                // The search match ignores case, using the default locale: key "Trip" becomes
                // "trip", so "My_Trip.MP4" is kept and "holiday.mp4" is skipped.
                File file = new File(filePath);
                // Rows whose file is gone are skipped; from the files table only documents are kept.
                if (!file.isFile() || (typeMarked == 4 && !AdapterType.checkFileIsDoc(filePath))
                        || (searchKey != null && !file.getName().toLowerCase(Locale.getDefault()).contains(searchKey.toLowerCase(Locale.getDefault())))) {
                    continue;
                }
                FileNode fileNode = new FileNode();
                // Size is passed as a decimal byte string, for example a 2048-byte file gives
                // "2048", and time as lastModified milliseconds.
                LocalConversionUtil.dlanFile2FileNode(filePath, file.getName(), file.lastModified(),
                        typeMarked, "" + file.length(), fileNode);
                mFileList.add(fileNode);
            }
            cursor.close();
        }
        // Photos always use ComparatorFile whatever sortType says; the other types follow
        // sortType.
        if (mDlanType == DataContants.PHOTO_TYPE) {
            Collections.sort(mFileList, new ComparatorFile());
        } else {
            ShowSortStyle.doSortForFileNode(mFileList, sortType);
        }
        // The whole table has been read, so there is never a next page.
        isLoadMoreAble = false;
        isRootDir = false;
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    @Override
    protected void acceptSearchFileList(String path, String searchKey, int searchType, int sortType) {
        // The path and searchType are ignored; the search covers every file of the media type, and
        // the base class has already emptied the node manager.
        acceptMediaFileList(searchKey, sortType);
    }

    @Override
    protected void acceptNextPageFileList() {
        // There is no paging, so a next-page request rereads the whole media list.
        acceptDlnaFileList2All(DataContants.CURRENT_SORT_TYPE);
    }

    @Override
    protected void reflashFileList() {
        acceptDlnaFileList2All(DataContants.CURRENT_SORT_TYPE);
    }
}
