/*
 * Holds shared constants and a few mutable static globals for file groups, media types, sort
 * orders, 5G Wi-Fi prompt state, receive directory mode, transfer result codes and transfer error
 * queues. StorageConversionUtil maps the media type values to module-specific codes, and
 * FILE_FOLDER_TYPE marks folders in FileNode objects.
 */
package com.valsadex.logicrelated.conversionutil;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.LinkedList;

public class DataContants {
    public static  final  int ALL_GROUP_TYPE = 0 ; //G0 所有
    public static  final  int LOVE_GROUP_TYPE = 1 ;  //G1 收藏
    public static  final  int OTHER_GROUP_TTPE = 2 ;  //G2 其他


    /**
     * Media types start at 1, and the group values above use their own numbering from 0, so
     * LOVE_GROUP_TYPE and AUDIO_TYPE share the value 1 and the two ranges must not be mixed.
     */
    public static  final  int AUDIO_TYPE = 1 ;  //音乐
    public static  final  int VIDEO_TYPE = 2 ;  //视频
    public static  final  int PHOTO_TYPE = 3 ;  //图片
    public static  final  int FILE_TYPE = 4 ;  //文档
    public static  final  int FILE_FOLDER_TYPE = 5 ;  //文件夹
    public static  final  int RECENT_TYPE = 6 ;  //最近访问
    public static  final  int QUICK_LINK_TYPE = 7 ;  //我的文件夹(快速连接)
    public static  final  int ACCEPT_ALL = 8 ;  //所有的文件


    /**
     * The pairs do not share one order. For time and name the DOWN value is lower, while for type
     * and size the UP value is lower, so compare against the names rather than assuming odd or
     * even. CURRENT_SORT_TYPE starts as SSS_SORT_TIME_DOWN, which getSortTypeModel maps to time
     * descending.
     */
    public static final int SSS_SORT_TIME_DOWN = 201 ; //下拉排序
    public static final int SSS_SORT_TIME_UP = 202 ; //上拖排序
    //名称
    public static final int SSS_SORT_NAME_DOWN = 203 ; //下拉排序
    public static final int SSS_SORT_NAME_UP = 204 ; //上拖排序
    //类型
    public static final int SSS_SORT_TYPE_DOWN = 206 ; //下拉排序
    public static final int SSS_SORT_TYPE_UP = 205 ; //上拖排序
    //大小
    public static final int SSS_SORT_SIZE_UP = 207 ; //上拖排序
    public static final int SSS_SORT_SIZE_DOWN = 208 ; //下拉排序


    //默认的时间排序
    public static int CURRENT_SORT_TYPE = SSS_SORT_TIME_DOWN;


    //全局的检查Wifi连接
    public  enum IsConnect5GWiFi {
        CONNECT_5G_WIFI_DEFAULT_VALUE,//默认还没有检查过5G网络
        IS_CONNECT_5G_WIFI,//已经链接5G Wifi 提示用户断开连接
        NO_CONNECT_5G_WIFI//没有连接5G Wifi 提示用户改变连接为5G
    }
    /**
     * Mutable global that starts at the not-yet-checked value; any reader sees the last value
     * written.
     */
    public static IsConnect5GWiFi isConnect5GWiFi = IsConnect5GWiFi.CONNECT_5G_WIFI_DEFAULT_VALUE;


    public enum IsInto5GWiFiSetView {//是否进入5G Wifi设置界面的一次性问题
        INTO_5G_WIFI_SET_DEFAULT_VALUE,
        IS_INTO_5G_WIFI_SETVIEW,//已经进入5G Wifi设置完成,默认后面不在进入
        NO_INTO_5G_WIFI_SETVIEW//没有进入5G Wifi设置完成,默认后面继续进入
    }
    public static IsInto5GWiFiSetView isInto5GWiFiSetView = IsInto5GWiFiSetView.INTO_5G_WIFI_SET_DEFAULT_VALUE;

    public static final int ACCEPT_ROOTDIR_ONLY_CARD0 = 0;  //设置所有接收只在DLNA的ROOTDIR 0目录
    public static final int ACCEPT_ROOTDIR_ONLY_CARD1 = 1;  //设置所有接收只在DLNA的ROOTDIR 1目录
    public static final int ACCEPT_ROOTDIR_ONLY_CARD_ALL = 2;  //设置接收在DLNA的所有ROOTDIR目录

    /**
     * Mutable mode that defaults to receiving in all root directories.
     */
    public static int ACCEPT_ROOTDIR_CURRENT_MODE = ACCEPT_ROOTDIR_ONLY_CARD_ALL;  //当前模式


    //检查任务返回的情况
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_SUCCESS = 0;// 任务成功

    /**
     * Finish codes run from 0 to 4 and are separate from the 50 and 60 series copy check codes
     * below.
     */
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_FAUIL = 1;// 任务失败
    public static final int TRANS_FILE_FINISH_STATUS_DELETE_FAUIL = 2;// 删除任务失败

    public static final int TRANS_FILE_FINISH_STATUS_TRANS_PAUSE = 3;// 任务暂停
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_CANCEL = 4;// 任务 取消

    //当前是否执行了跳过任务
    public static boolean TRANS_FILE_FINISH_STATUS_ISJUMPSUCCESS = true;

    // 复制文件的过程中,经常会出现一些很奇怪的大大小小的问题, 比如: 源文件不存在, 目的文件夹创建失败,  目的已经存,在等等,
    public static final int JUDGE_TYPE_DEST_COPY_FILE_NOT_EXIST = 50; // 源文件不存在
    public static final int JUDGE_TYPE_DEST_COPY_FILE_GET_EXIST_ERROR = 51; // 获取文件是否存在错误
    public static final int JUDGE_TYPE_DEST_CAPACITY_NOT_ENOUGH = 60; // 容量不足
    public static final int JUDGE_TYPE_DEST_CAPACITY_GET_ENOUGH_ERROR = 61; // 获取容量错误
    public static final int JUDGE_TYPE_DEST_CREAT_FOLDE_ERROR = 62; // 创建文件夹错误
    public static final int JUDGE_TYPE_DEST_CANCEL_ERROR = 63; // 取消任务

    public static final int DEFAULT_ARG1 = -1;  //默认给值-1
    public static final int DEFAULT_ARG2 = -1;  //默认给值-1

    // 独立音频,视频,图片,文档的移动接力传输线程的线程数
    public static final int TRANSFER_VIDEO_THREAD = 1;
    public static final int TRANSFER_AUDIO_THREAD = 1;
    public static final int TRANSFER_ALBUM_THREAD = 1;
    public static final int TRANSFER_DOC_THREAD = 1;
    public static final int TRANSFER_PASTE_THREAD =1 ;

    /**
     * Queue types use their own numbering. Video is 1 here but VIDEO_TYPE is 2, and audio is 2
     * here but AUDIO_TYPE is 1.
     */
    public static final int TRANSFER_TYPE_VIDEO = 1; // 独立视频传输队列
    public static final int TRANSFER_TYPE_AUDIO = 2; // 独立音乐的传输队列
    public static final int TRANSFER_TYPE_DOC = 3; // 独立文档的传输队列
    public static final int TRANSFER_TYPE_ALBUM = 4; // 独立相册的传输队列
    public static final int TRANSFER_TYPE_PASTE = 5; // 独立 粘贴的传输队列

    /**
     * Declared without initializers, so each list is null until assigned, and LinkedList itself is
     * not synchronized.
     */
    public static LinkedList<CopyTaskInfoBean> mVideotErrorTasks;// 视频文件传输任务ERROR队列
    public static LinkedList<CopyTaskInfoBean> mAudiotErrorTasks;// 音频文件传输任务ERROR队列
    public static LinkedList<CopyTaskInfoBean> mDoctErrorTasks;// 文档任务ERROR队列
    public static LinkedList<CopyTaskInfoBean> mPhototErrorTasks;// 图片任务ERROR队列
}
