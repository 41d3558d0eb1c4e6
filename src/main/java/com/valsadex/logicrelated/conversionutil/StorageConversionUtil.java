/*
 * Converts between the app's file model and the storage module's codes. fileInfo2FileNode copies a
 * remote FileInfo into a FileNode that is marked non-local and reached through the local HTTP
 * server. The three getters map DataContants media and sort values to the module's classification,
 * sort and search codes, and each falls back to a default for unknown input.
 */
package com.valsadex.logicrelated.conversionutil;

import com.renvenix.bean.FileInfo;
import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * 用作数据转换的工具
 */

public class StorageConversionUtil {



    /**
     * fileinfo 转收发器接收数据使用
     */
    public static void fileInfo2FileNode(FileInfo fileInfo, FileNode fileNode) {
        // Marking the node non-local makes TransferConversionUtil.getCopyTaskType treat it as a
        // device source, which gives task types 3 to 6.
        fileNode.setLocal(false);
        String QSTest = UtilTools.getURLCodeInfoFromUTF8(fileInfo.getFilePath());  //播放的时候转码
        // The encoded path is appended directly after the port, so playback goes through the local
        // HTTP server. mFileDevPath keeps the raw device path for transfers.
        fileNode.setmFilePath("http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + QSTest);
        fileNode.setmFileDevPath(fileInfo.getFilePath());
        fileNode.setFile(!fileInfo.isFolder());
        fileNode.setmFileSize(UtilTools.FormetFileSize("" + fileInfo.getFileSize()));
        fileNode.setmFileSizeLong("" + fileInfo.getFileSize());
        String fileType = UtilTools.getFileTypeFromName(fileInfo.getFileName());
        fileNode.setmFileType(fileType);
        int type = AdapterType.getFileTypeMarked(fileType);
        // Folders always get FILE_FOLDER_TYPE whatever their name's extension suggests; files take
        // the type derived from the name.
        fileNode.setmFileTypeMarked(fileInfo.isFolder() == true ? DataContants.FILE_FOLDER_TYPE : type);
        fileNode.setmFileName(fileInfo.getFileName());
        fileNode.setmHasThumb(fileInfo.getHasThumb());
        String time = UtilTools.getTimeFromLong(fileInfo.getFileMotifyTime());
        fileNode.setmFileTime(time);
        // The tag is derived from the formatted time string, not from the raw timestamp.
        String timeTag = UtilTools.getTimeTag(time);
        fileNode.setTimtTag(timeTag);
    }



    /**
     * 转换文件的类型
     *
     * @return 模块当前的文件类型
     */
    public static int getFileType(int type) {

        // Types without a case, such as FILE_FOLDER_TYPE (5) or ACCEPT_ALL (8), return this
        // no-selection value.
        int fileTypeModel = Constants.FileClassifiesType.FileTypeWithNone.getFileType(); //默认全部不选


        switch (type) {
            case DataContants.AUDIO_TYPE://音乐
                fileTypeModel = Constants.FileClassifiesType.FileTypeWithMusic.getFileType();
                break;
            case DataContants.VIDEO_TYPE://视频
                fileTypeModel = Constants.FileClassifiesType.FileTypeWithMovie.getFileType();
                break;
            case DataContants.PHOTO_TYPE://照片
                fileTypeModel = Constants.FileClassifiesType.FileTypeWithPic.getFileType();
                break;
            case DataContants.FILE_TYPE://文档
                fileTypeModel = Constants.FileClassifiesType.FileTypeWithDocument.getFileType();
                break;
        }

        return fileTypeModel;
    }

    /**
     * 转换类型的排序方式
     * @param type
     * @return
     */
    public static int getSortTypeModel(int type) {
        // Unknown sort values fall back to time descending, which is the same result as
        // SSS_SORT_TIME_DOWN.
        int sortModle = Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
        switch (type) {
            case DataContants.SSS_SORT_TIME_DOWN://时间的下拉
                sortModle = Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
                break;
            case DataContants.SSS_SORT_TIME_UP://时间的上拖
                sortModle = Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType();
                break;

            case DataContants.SSS_SORT_NAME_DOWN://名称的下拉
                sortModle = Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType();
                break;
            case DataContants.SSS_SORT_NAME_UP://名称的上拖
                sortModle = Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType();
                break;
            case DataContants.SSS_SORT_TYPE_UP://类型的上拖
                sortModle = Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType();
                break;
            case DataContants.SSS_SORT_TYPE_DOWN://类型的下拉
                sortModle = Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType();
                break;

            case DataContants.SSS_SORT_SIZE_UP://大小的上拖
                sortModle = Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType();
                break;
            case DataContants.SSS_SORT_SIZE_DOWN://大小的下拉
                sortModle = Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType();
                break;
        }
        return sortModle;
    }


    /**
     * 搜索类型的转换
     * @param type
     * @return
     */
    public static int getSearchType(int type){
        // Maps media types to search codes in a different order: AUDIO_TYPE 1 becomes 3 and
        // PHOTO_TYPE 3 becomes 1, video stays 2, documents become 4 and folders 5. Any other
        // value, such as RECENT_TYPE 6, also yields 5.
        int searchTypeModel = 5; //默认文件夹
        switch (type){
            case DataContants.AUDIO_TYPE://音乐
                searchTypeModel = 3;
                break;
            case DataContants.VIDEO_TYPE://视频
                searchTypeModel = 2;
                break;
            case DataContants.PHOTO_TYPE://照片
                searchTypeModel = 1;
                break;
            case DataContants.FILE_TYPE://文档
                searchTypeModel = 4;
                break;
            case DataContants.FILE_FOLDER_TYPE://文件夹
                searchTypeModel = 5;
                break;
        }
        return searchTypeModel;
    }
}
