/*
 * Holds the broadcast action names used across the app, plus fixed extra keys and helpers that
 * send an Intent through the application object. Each sendBoradcastNotify overload sets the action
 * and stores its ints, string or Serializable under the BC_*_KEY names. Receivers must read the
 * extras back with those same keys. Receivers only get an action when their filter lists exactly
 * the same string.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Intent;

import com.valsadex.uirelated.WDApplication;

import java.io.Serializable;

public class NotifyCode {

    /**
     * 刷新相册
     */
    public static final String ALBUM_REFLASH_NOTIFY = "ALBUM_REFLASH_NOTIFY";

    public static final String ALBUM_NOBACKUP_NUMBER = "ALBUM_NOBACKUP_NUMBER";

    /**
     * 未备份照片数量
     */
    public static final String ALBUM_NOBACKUP_NUMBER_NOTIFY = "ALBUM_NOBACKUP_NUMBER_NOTIFY";

    /**
     * 设备发生变化
     */
    public static final String DEVICE_CHANGE_NOTIFY = "DEVICE_CHANGE_NOTIFY";

    /**
     * 语言改变
     */
    public static final String LANGUAGE_CHANGE_NOTIFY = "LANGUAGE_CHANGE_NOTIFY";

    /**
     * 设备注册不成功通知
     **/
    public static final String DEVICE_REGIST_ERROR_NOTIFY = "DEVICE_REGIST_ERROR_NOTIFY";

    /**
     * 设备查找成功
     */
    public static final String DEVICE_FIND_NOTIFY = "DEVICE_FIND_NOTIFY";

    /**
     * 设备注册成功
     */
    public static final String DEVICE_REGIST_SUCCFUL_NOTIFY = "DEVICE_REGIST_SUCCFUL_NOTIFY";

    /**
     * 设备离线
     */
    public static final String DEVICE_OFFLINE_NOTIFY = "DEVICE_OFFLINE_NOTIFY";

    /**
     * 传输任务处理状态
     */
    public static final String TRANSFER_HANDLE_STATUS_NOTIFY = "CopyTaskHandleStatusNotification";

    /**
     * 传输文件夹速度
     */
    public static final String TRANSFER_FOLDER_SPEED_NOTIFY = "CopyTaskFolderSpeedNotification";

    /**
     * 检查传输任务
     */
    public static final String TRANSFER_CHECK_TASK_NOTIFY = "CopyTaskCheckTaskNotification";

    /**
     * 移动文件删除成功
     */
    public static final String TRANSFER_CUT_FILE_DELETE_SUCCESS = "CutTaskFileDeleteSuccessNotification";

    /**
     * 传输命令完成
     */
    public static final String TRANSFER_COMMAND_FINISH_NOTIFY = "CopyTaskCommandFinishNotification";

    /**
     * 卡拔出
     */
    public static final String CARD_PULLOUT_NOTIFY = "CARD_PULLOUT_NOTIFY";

    /**
     * 卡插入
     */
    public static final String CARD_INSEART_NOTIFY = "CARD_INSEART_NOTIFY";

    /**
     * 没有磁盘
     */
    public static final String DISK_NONE_NOTIFY = "DISK_NONE_NOTIFY";

    /**
     * 磁盘离线
     */
    public static final String DISK_OFFLINE_NOTIFY = "DISK_OFFLINE_NOTIFY";

    /**
     * 设备磁盘错误
     */
    public static final String DEVICE_DISK_ERROR_NOTIFY = "DEVICE_DISK_ERROR_NOTIFY";

    /**
     * OTG设备提示
     */
    public static final String OTG_DEVICE_PROMPT_NOTIFY = "OTG_DEVICE_PROMPT_NOTIFY";

    /**
     * 音乐播放状态
     */
    public static final String MUSIC_PLAY_STATUS = "MUSIC_PLAY_STATUS";

    /**
     * 音乐播放信息
     */
    public static final String MUSIC_PLAY_STATUS_INFO = "MUSIC_PLAY_STATUS_INFO";

    /**
     * 注册错误信息
     */
    public static final String DEVICE_REGIST_ERROR_INFO = "DEVICE_REGIST_ERROR_INFO";

    public static final String DEVICE_DISK_ERROR = "DEVICE_DISK_ERROR";

    /**
     * Each KEY names an extra written by the overloads below. The _VALUE constants are never put
     * into an Intent. A reader calling getIntExtra(BC_DEFAULT_PARAM1_KEY, BC_DEFAULT_PARAM1_VALUE)
     * gets -1 when the extra is absent.
     */
    public static final String BC_DEFAULT_PARAM1_KEY = "BroadcastDefaultParam1Key";
    public static final int BC_DEFAULT_PARAM1_VALUE = -1;

    public static final String BC_DEFAULT_PARAM2_KEY = "BroadcastDefaultParam2Key";
    public static final int BC_DEFAULT_PARAM2_VALUE = -1;

    public static final String BC_DEFAULT_PARAM3_KEY = "BroadcastDefaultParam3Key";
    public static final int BC_DEFAULT_PARAM3_VALUE = -1;

    public static final String BC_DEFAULT_STRING_KEY = "BroadcastDefaultStringKey";
    /**
     * The string and Serializable defaults are null, so a reader must handle a missing value as
     * null.
     */
    public static final String BC_DEFAULT_STRING_VALUE = null;

    public static final String BC_DEFAULT_SERIAL_KEY = "BroadcastDefaultSerialKey";
    public static final Serializable BC_DEFAULT_SERIAL_VALUE = null;

    /**
     * Sends the action with no extras. Going through the application object means no Activity is
     * needed to send.
     */
    public static void sendBoradcastNotify(String boradcast) {
        Intent boradcastIntent = new Intent();
        boradcastIntent.setAction(boradcast);
        WDApplication.getInstance().sendBroadcast(boradcastIntent);
    }

    /**
     * The int goes under BC_DEFAULT_PARAM1_KEY.
     */
    public static void sendBoradcastNotify(String boradcast, int param1) {
        Intent boradcastIntent = new Intent();
        boradcastIntent.setAction(boradcast);
        boradcastIntent.putExtra(BC_DEFAULT_PARAM1_KEY, param1);
        WDApplication.getInstance().sendBroadcast(boradcastIntent);
    }

    /**
     * The String goes under BC_DEFAULT_STRING_KEY, not the PARAM2 key, so readers use
     * getStringExtra with that key.
     */
    public static void sendBoradcastNotify(String boradcast, int param1, String param2) {
        Intent boradcastIntent = new Intent();
        boradcastIntent.setAction(boradcast);
        boradcastIntent.putExtra(BC_DEFAULT_PARAM1_KEY, param1);
        boradcastIntent.putExtra(BC_DEFAULT_STRING_KEY, param2);
        WDApplication.getInstance().sendBroadcast(boradcastIntent);
    }

    /**
     * 发送序列化数据通知
     */
    public static void sendBoradcastNotify(String boradcast, int param1, int param2, Serializable serial) {
        // Two ints go under the PARAM1 and PARAM2 keys, and the object under
        // BC_DEFAULT_SERIAL_KEY, read back with getSerializableExtra. Setting the action after the
        // extras has the same effect as setting it first.
        Intent boradcastIntent = new Intent();
        boradcastIntent.putExtra(BC_DEFAULT_PARAM1_KEY, param1);
        boradcastIntent.putExtra(BC_DEFAULT_PARAM2_KEY, param2);
        boradcastIntent.putExtra(BC_DEFAULT_SERIAL_KEY, serial);
        boradcastIntent.setAction(boradcast);
        WDApplication.getInstance().sendBroadcast(boradcastIntent);
    }

    /**
     * Three ints go under the PARAM1, PARAM2 and PARAM3 keys.
     */
    public static void sendBoradcastNotify(String boradcast, int param1, int param2, int param3) {
        Intent progressTaskIntent = new Intent();
        progressTaskIntent.putExtra(BC_DEFAULT_PARAM1_KEY, param1);
        progressTaskIntent.putExtra(BC_DEFAULT_PARAM2_KEY, param2);
        progressTaskIntent.putExtra(BC_DEFAULT_PARAM3_KEY, param3);
        progressTaskIntent.setAction(boradcast);
        WDApplication.getInstance().sendBroadcast(progressTaskIntent);
    }



}
