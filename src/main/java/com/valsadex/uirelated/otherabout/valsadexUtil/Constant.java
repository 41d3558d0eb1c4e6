/*
 * Gathers the app-wide values in one place: preference and intent keys, video-player message codes
 * and options, the subtitle encoding tables, resolution thresholds and music background drawables.
 * Many fields are static but not final, so any class can reassign them at run time, and every
 * reader sees the new value. DeleteBackpupDataHandler reads DEFAULT_BACKUP_PATH as a preference
 * key to find where backups live.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import com.boxcube.universalstorage.R;

public class Constant {

	/**
	 * A compile-time constant, so any `if (DEBUG)` branch is a constant-false condition that never
	 * runs.
	 */
	public static final boolean DEBUG = false;

	// 定义全局的参数
	public static String DLNA_TYPE = "DLNA_TYPE";
	public static String DEVICE_OR_LOCAL = "DEVICE_OR_LOCAL";
	public static String TRANSFER_IS_UPLOAD = "TRANSFER_IS_UPLOAD";
	public static String CURRENT_PATH = "CURRENT_PATH";// 当前路径

	public static int SEARCH_DEVICE_LOOP_TIME = 5000;
	public static int WIFILAN_DEVICE_PORT = 80;
	/**
	 * Read once when the class is first loaded. A system property named wifi.device.ip overrides
	 * the built-in default, and setting the property later has no effect.
	 */
	public static String WIFI_DEVICE_IP = System.getProperty("wifi.device.ip", "10.10.10.254");
	public static String EXIST_COPY = "(副本)";

	public static String CONNECT_WIFI_KEY1 = "Smart HDD";
	public static String CONNECT_WIFI_PASSWORD = "11111111";

    public static boolean SHOW_CARD_STATUS = true;//是否显示卡的拔出状态

	/**
	 * Used as a full-string match, for example with String.matches, it accepts 1 to 31 characters,
	 * none of which may be '&'. "Smart HDD" (9 characters) passes, while "a&b" or a 32-character
	 * name fails.
	 */
	public static final String REGEX_SSID = "[^&]{1,31}";

	// 过滤路径中的字符
	public static final String FILENAME_LIMIT = "\\ / : * ? \"< > |";
	// 升级链接
	public static final String UPDATA_url = "http://update-server.example/c/UStorage/android/version.xml";

	public static boolean EXISTS = false;

	public static final int OVERLAY_CONTROL = 0;
	public static final int OVERLAY_TOPTOOLBAR = 1;
	// 延迟消失信息
	public static final int DISMISS_DIALOG = 16;
	public static final int DISMISS_DELAY = 5000;
	public static final int BAIDU_DURETION = 1000;

	public static final String SMB_HEAD = "smb://";
	public static final String SMB_CHAR = "@";
	public static final String SMB_COLON = ":";

	/**
	 * Only these two extensions are listed. Matching is exact text, so comparing against "MP4"
	 * depends on how the caller normalises case.
	 */
	public static final String[] SYSTEM_SUPPORT_VIDEO_FORMATS = new String[] {
		"mp4","3gp"
	};

	// 视频播放幕的某些功能开关
	// 是否显示主页
	public static boolean isHomepageShow = false;

	// 是否息屏
	public static boolean isScreenOFF = false;

	// 是否清空缓存
	public static boolean isCleancache = false;

	// 保存字幕编码格式的键
	public static String SUBTITLE_ENCOEDED_KEY = "SUBTITLE_ENCOEDED_KEY";

	/**
	 * The two work types are distinct single bits, 0x1 and 0x2.
	 */
	public final static int THREAD_WORK_TYPE_SOFTWARE_PLAYER = 0x1;
	public final static int THREAD_WORK_TYPE_HARDWARE_PLAYER = 0x2;

	/**
	 * DECODE_MODE is the key, and the value stored under it is one of 0 (self-adaptation), 1
	 * (software) or 2 (hardware).
	 */
	public final static String DECODE_MODE = "decode_mode";
	public final static int DECODE_SELFADAPTATION = 0;
	public final static int DECODE_SOFTWARE = 1;
	public final static int DECODE_HARDWARE = 2;

	/**
	 * This array and videoPlaySubtitleEncodedsTitle are parallel, with 41 entries each. The title
	 * at index i labels the charset at index i, for example index 4 pairs "GB18030" with
	 * "Universal Chinese (GB18030)". Inserting into one array without the other shifts every label
	 * after that point.
	 */
	public static String[] videoPlaySubtitleEncodeds = { "UTF-8",
			"UTF-16", "UTF-16BE", "UTF-16LE", "GB18030", "ISO-8859-15",
			"Windows-1252", "IBM850", "ISO-8859-2", "Windows-1250",
			"ISO-8859-3", "ISO-8859-10", "Windows-1251", "KOI8-R", "KOI8-U",
			"ISO-8859-6", "Windows-1256", "ISO-8859-7", "Windows-1253",
			"ISO-8859-8", "Windows-1255", "ISO-8859-9", "Windows-1254",
			"ISO-8859-11", "Windows-874", "ISO-8859-13", "Windows-1257",
			"ISO-8859-14", "ISO-8859-16", "ISO-2022-CN-EXT", "EUC-CN",
			"ISO-2022-JP-2", "EUC-JP", "Shift_JIS", "CP949", "ISO-2022-KR",
			"Big5", "ISO-2022-TW", "Big5-HKSCS", "VISCII", "Windows-1258" };

	public static String[] videoPlaySubtitleEncodedsTitle = {
			"Universal (UTF-8)", "Universal (UTF-16)",
			"Universal (big endian UTF-16)",
			"Universal (little endian UTF-16)", "Universal Chinese (GB18030)",
			"Western European (Latin-9)", "Western European (Windows-1252)",
			"Western European (IBM 00850)", "Eastern European (Latin-2)",
			"Eastern European (Windows-1250)", "Esperanto (Latin-3)",
			"Nordic (Latin-6)", "Cyrillic (Windows-1251)", "Russian (KOI8-R)",
			"Ukrainian (KOI8-U)", "Arabic (ISO 8859-6)",
			"Arabic (Windows-1256)", "Greek (ISO 8859-7)",
			"Greek (Windows-1253)", "Hebrew (ISO 8859-8)",
			"Hebrew (Windows-1255)", "Turkish (ISO 8859-9)",
			"Turkish (Windows-1254)", "Thai (TIS 620-2533/ISO 8859-11)",
			"Thai (Windows-874)", "Baltic (Latin-7)", "Baltic (Windows-1257)",
			"Celtic (Latin-8)", "South-Eastern European (Latin-10)",
			"Simplified Chinese (ISO-2022-CN-EXT)",
			"Simplified Chinese Unix (EUC-CN)",
			"Japanese (7-bits JIS/ISO-2022-JP-2)", "Japanese Unix (EUC-JP)",
			"Japanese (Shift JIS)", "Korean (EUC-KR/CP949)",
			"Korean (ISO-2022-KR)", "Traditional Chinese (Big5)",
			"Traditional Chinese Unix (EUC-TW)",
			"Hong-Kong Supplementary (HKSCS)", "Vietnamese (VISCII)",
			"Vietnamese (Windows-1258)" };

	public static final long BACKWARD_DEAFAULT_TIME = 10000;
	public static final long RECORD_DEAFAULT_TIME = 5000;
	public static final int DEFAULT_RCURRENTTIME = 10000;
	/**
	 * Further handler message codes, with values 19, 32 and 48.
	 */
	public static final int SAVE_SUBTITLE_AND_REPLAY = 19;
	public static final int SEEK_DIALOG = 32;
	public static final int DISMISS_DIALOG_AUTO = 48;

	// 定义video播放开关
	public static final int VIDEO_PLAY = 0;
	public static final int VIDEO_PAUSE = 1;
	public static final int VIDEO_BACKWARD = 2;
	public static final int VIDEO_FORWARD = 3;
	public static final int VIDEO_PLAY_COMPLETION = 4;
	public static final int VIDEO_PLAY_ERROR = 5;
	public static final int VIDEO_NEXT = 6;
	public static final int VIDEO_PREVIOUS = 7;
	public static final int VIDEO_SHOW_LOADING_PROGRESS = 8;
	public static final int VIDEO_SHOW_LOADING_VIEW = 9;
	public static final int VIDEO_DELAY_HIDE_BUFFER_CIRCLE = 14;

	public static final int VIDEO_REPLAYVIDEO = 100;
	public static final int VIDEO_SIZE = 101;

	// 屏幕播放控制
	public static final String LWRATIO = "lwratio";
	public static final String LWRATIO_VALUE = "lwratio_value";
	public final static int VIDEO_HARDWARE_IOMX = 4;
	public final static int VIDEO_RAMDOM = 13;
	public final static int HANDLER_MSG_DISPLAY_CURRENT_PLAY_TIME = 11;
	public final static int HANDLER_MSG_SOFT_UPDATE_UI = 12;

	public static final int VIDEO_FRAMESKIP = 6;
	public static final int VIDEO_DEINTERLACE = 7;
	public static final int VIDEO_UPDATA_CHANGESCREENSIZE_BTN = 15;
	public static final int VIDEO_SETSUBTITLE_AUDIO = 16;
	public static final int VIDEO_SHOW_DEVICE_SETSUBTITLE_DIALOG = 17;
	public static final int VIDEO_SHOW_DEVICE_ADD_SUBTITLE = 18;

	/**
	 * Kept as a String rather than an int so it can be passed directly as a text option value.
	 */
	public static final String VIDEO_NETWORKCACHING = "5000";// 5s延迟

	/**
	 * Pixel counts (height × width), computed in int and then widened: 480P = 345600, 720P =
	 * 921600, 1080P = 2073600. A video's width × height can be compared against these to pick a
	 * tier.
	 */
	public static final long RESOLUTON_480P = 480 * 720;
	public static final long RESOLUTON_720P = 720 * 1280;
	public static final long RESOLUTON_1080P = 1080 * 1920;

	// 音乐播放背景
	public static final int[] MUSIC_PLAY_BG = {
			R.drawable.ic_musicplay_bg1,
			R.drawable.ic_musicplay_bg2,
			R.drawable.ic_musicplay_bg3,
			R.drawable.ic_musicplay_bg4,
			R.drawable.ic_musicplay_bg5, };

	public static final String SELECT_PATH = "SELECT_PATH";
	public static final String COPY_PATH = "COPY_PATH";
	public static final String COPY_DEVICE_TYPE = "COPY_DEVICE_TYPE";
	public static final String OPEN_ALBUM = "OPEN_ALBUM";
	public static final int SELECT_PATH_OK = 10;
	public static final String FIND_DEVICE = "FIND_DEVICE";
	public static final String PLAYER_URL = "play_url";
	public static final String EXTENDED_WARRANTY = "EXTENDED_WARRANTY";
	public static final String MUSIC_PLAY_REFLASH = "MUSIC_PLAY_REFLASH";

	public static final String RSTORE_PHONE_NAME = "RSTORE_PHONE_NAME";

	// 电话状态广播
	public static final String ACTION_NEW_INCOMMING_CALL = "android.intent.action.PHONE_STATE";
	public static String SAVW_FILE_SYSTEM = "SAVW_FILE_SYSTEM";
	public static String SAVW_SORT_MODE = "SAVW_SORT_MODE";
	//备份的
	public static String DEFAULT_BACKUP_PATH = "DEFAULT_BACKUP_PATH";
	public static String DEFAULT_BACKUP_DISK = "DEFAULT_BACKUP_DISK";
	//debug模式
	public static String  LOGCAT_SWITCH = "LOGCAT_SWITCH";
	public static String AUTO_BACKUP = "AUTO_BACKUP";
	public static String LOW_ELECTRIC = "LOW_ELECTRIC";
	public static String BACKUP_PHOTO = "BACKUP_PHOTO";
	public static String BACKUP_VIDEO = "BACKUP_VIDEO";
	public static String BACKUP_AUDIO = "BACKUP_AUDIO";
	public static String BACKUP_DOC = "BACKUP_DOC";
	public static String BACKUP_CONTACTS = "BACKUP_CONTACTS";
	public static String DELETE_LOCAL = "DELETE_LOCAL";

	/**
	 * Unlike the keys around it, this field's value is not its own name: it holds "ADMIN".
	 */
	public static String PARTITION_ADMIN_TYPE="ADMIN";

	public static String LAUNCHER_FIRST = "LAUNCHER_FIRST";
	public static String REQUEST_FIRST = "REQUEST_FIRST";
}
