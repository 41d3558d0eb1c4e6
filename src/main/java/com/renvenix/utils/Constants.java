/*
 * Holds app-wide settings and codes: the local server's host, port and web root, result codes,
 * storage card state, list and device status codes, and enums whose members carry integer codes.
 * UtilTools.getFileType and getSortType translate the FileClassifiesType and FileListSortType
 * codes into other values. Several fields are not final, such as CARD, the card-online flags,
 * EXTENDSD_PATH, the sort defaults and loginDeviceType, so they are shared process-wide and can be
 * reassigned at runtime.
 */
package com.renvenix.utils;

public class Constants {

    /******************************************************************************************************************
     * *local web params *
     */
    public static final String HTTP_INTENT_ACTION = "com.renvenix.httpserver.WebService";
    // 本地服务host
    public static final String LOCAL_SERVERL_DEFAULT_HOST_IP = "127.0.0.1";
    public static final String WEBROOT = "/";
    // 本地服务port
    public static final int LOCAL_SERVER_DAFAULT_PORT = 5000;

    /******************************************************************************************************************
     * *local web params*
     */
    /**
     * * result code
     */
    public static final int ERROR_CODE = -1;
    public static final int SUCCESS_CODE = 0;

    /**
     * Non-final, like the two online flags and EXTENDSD_PATH below, so any class can change which
     * card is current and whether each one is online.
     */
    public static int CARD = 0;
    public static boolean CARD0_IS_ONLINE = false;
    public static boolean CARD1_IS_ONLINE = false;
    public static String EXTENDSD_PATH = "/storage/sdcard1/";

    /**
     * * 最大获取条数
     */
    public static final int FILE_LIST_PAGE_ACCEPT_ALL_COUNT = -1;
    /**
     * * 设备初始化状态(开始初始化)
     */
    public static final int DEVICE_INIT_STATUS_BEGIN = 1;
    /**
     * * 设备初始化状态(初始化完成)
     */
    public static final int DEVICE_INIT_STATUS_END = 2;

    /**
     * * otg设备路径过滤(注:部分设备拿不到所需路径无法使用otg，需要将后面的"/"去掉进行模糊匹配)
     */
    public static final String FIND_OTG_DEVICE_PAHT = "/card0/";

    /**
     * * aget otg设备路径过滤(注:部分设备拿不到所需路径无法使用otg，需要将后面的"/"去掉进行模糊匹配)
     */
    public static final String FIND_OTG_DEVICE_PAHT_CARD1 = "/card1/";
    /**
     * * 设备挂载状态 挂载
     */
    public static final int DEVICE_STATUS_MOUNT = 1;
    /**
     * * 设备挂载状态 未挂载
     */
    public static final int DEVICE_STATUS_UNMOUNT = 2;


    /**
     * Non-final defaults; any class may overwrite them at runtime.
     */
    public static int DLNA_PHOTO_SORTTYPE = 5;
    public static int DLNA_MUSIC_SORTTYPE = 4;
    public static int DLNA_VIDEO_SORTTYPE = 4;
    public static int DLNA_EXPLOR_SORTTYPE = 4;

    /**
     * Open Model
     */
    public enum OpenMode {

        /**
         * 只读打开
         */
        OpenFileModeWithRead(0),
        /**
         *  可读可写
         */
        OpenFileModeWithWrite(1);
        /**
         * Each member stores its code at construction and getFileType returns it; for example,
         * OpenFileModeWithWrite gives 1.
         */
        private int fileOpenType = 0;

        OpenMode(int fileOpenType) {
            this.fileOpenType = fileOpenType;
        }

        public int getFileType() {
            return fileOpenType;
        }
    }


    /**
     * File type
     */

    public enum FileClassifiesType {
        /**
         * 初始化无效类型
         */
        FileTypeWithNone(0),
        /**
         * 音乐类型
         */
        FileTypeWithMusic(1),
        /**
         * 电影类型
         */
        FileTypeWithMovie(2),
        /**
         * 图片类型
         */
        FileTypeWithPic(3),
        /**
         * 文档类型
         */
        FileTypeWithDocument(4);

        /**
         * Code returned by getFileType. UtilTools.getFileType maps it onward: FileTypeWithMusic 1
         * becomes 3, and FileTypeWithNone 0 passes through unchanged.
         */
        private int fileType = 0;

        FileClassifiesType(int fileType) {
            this.fileType = fileType;
        }

        public int getFileType() {
            return fileType;
        }
    }
    /**
     * Sort type
     */
    public enum FileListSortType{
        /**
         * 初始化无效排序
         */
        FileListSortTypeWithNone(0),
        /**
         * 名称升序
         */
        FileListSortTypeWithNameAscending(1),
        /**
         * 时间升序
         */
        FileListSortTypeWithTimeAscending(2),
        /**
         * 类型升序
         */
        FileListSortTypeWithTypeAscending(3),
        /**
         * 大小升序
         */
        FileListSortTypeWithSizeAscending(4),
        /**
         * 名称降序
         */
        FileListSortTypeWithNameDescending(5),
        /**
         * 时间降序
         */
        FileListSortTypeWithTimeDescending(6),
        /**
         * 类型降序
         */
        FileListSortTypeWithTypeDescending(7),
        /**
         * 大小降序
         */
        FileListSortTypeWithSizeDescending(8);
        /**
         * Codes 1 to 4 are ascending and 5 to 8 descending, in the same name, time, type, size
         * order. UtilTools.getSortType renumbers them; for example,
         * FileListSortTypeWithTimeDescending 6 becomes 5.
         */
        private int sortType = 0;
        FileListSortType(int sortType) {
            this.sortType = sortType;
        }
        public int getSortType(){
            return this.sortType;
        }
    }

    /**
     * Unlike the enums above, these members carry no integer code of their own.
     */
    public enum LoginDdevice{
        /**
         *默认设备
         */
        DEFAULTDEVICE,
        /**
         *otg设备
         */
        USTORAGE_OTGDEVICE,
        /**
         *aoa设备
         */
        USTORAGE_AOADEVICE,
        /**
         *外接带电池硬盘
         */
        WIFIDISKDEVICE,
        SMARTHDDDEVICE,
        PRINCETONDEVICE,
        AIGODEVICE,
        ZEBAOSTORAGE,
        EMTEC_WiFi_STORAGE
    }

    /**
     * Starts as SMARTHDDDEVICE; being non-final, it can be switched at runtime.
     */
    public static Constants.LoginDdevice loginDeviceType = Constants.LoginDdevice.SMARTHDDDEVICE;
}
