package com.valsadex.uirelated.otherabout.function;

/**
 * Build switches (which device kinds and optional features the app offers) and the state of the
 * device that is logged in. Every device kind and every optional row is on.
 */
public class FunctionSwitch {

    // ---- device kinds and search ----
    /** Search Wi-Fi disks on the LAN (also Wi-Fi auto-connect and the Wi-Fi permissions). */
    public static boolean SUPPORT_WIFI_DEVICE = true;
    /** Reach a Wi-Fi disk remotely through the P2P tunnel. */
    public static boolean SUPPORT_REMOTE_DEVICE = true;
    /** USB storage: AOA accessory, OTG disk and the virtual disk. */
    public static boolean SUPPORT_STORAGE_DEVICE = true;
    /**
     * These are the USB kinds under SUPPORT_STORAGE_DEVICE. All fields here are plain statics, so
     * any code can change them at run time.
     */
    public static boolean DEVICE_AOA = true;
    public static boolean DEVICE_OTG = true;
    /** Fall back to the virtual disk when no USB device is attached. */
    public static boolean DEVICE_VIRTUAL = true;
    /** Kind registered at once when found: 0 remote, 1 Wi-Fi, 2 storage; others wait about 3 s. */
    public static int DEVICE_REGIST_PRIORITY = 1;
    /** File system used when the user has not chosen one (pref SAVW_FILE_SYSTEM). */
    public static int DEFAYLT_FILESYSTEM = 0;

    // ---- the logged-in device ----
    /** 0 remote, 1 Wi-Fi, 2 storage; -1 while none is logged in. */
    public static int CURRENT_DEVICE_TYPE = -1;
    /**
     * Empty until a device is logged in.
     */
    public static String CURRENT_DEVICE_SN = "";
    public static boolean IS_FINGERPRINT_DISK = false;
    public static boolean IS_ENCRYPTION_DISK = false;
    /** Number of disks the device holds (1 = single disk); 0 until a device reports it. */
    public static int MAX_DISK_NUMBER = 0;
    /**
     * Both flags are false until set.
     */
    public static boolean card0IsError = false;
    public static boolean card1IsError = false;
    /** The auto-backup prompt is offered once per process. */
    public static boolean isShowStartAotoBackup = false;

    /** Where to go after the fingerprint/password check: LOGIN_TAG or PARTION_TAG. */
    public static int LOGIN_SUSS_RETURN = 0;
    /**
     * These are the values for LOGIN_SUSS_RETURN; its default of 0 matches neither of them.
     */
    public static final int LOGIN_TAG = 1;
    public static final int PARTION_TAG = 2;

    // ---- features ----
    /** A single writable root partition is skipped and its contents listed. */
    public static boolean ROOTDIR_ONLYONE_AND_ACCEPT_NEXT = true;
    /** Easy mode hides quick access, copy/cut and download. */
    public static boolean APP_EASY_MODE = false;
    /**
     * This must match the authority of the app's FileProvider, or the file URIs it builds cannot
     * be resolved.
     */
    public static String authorities = "com.boxcube.universalstorage.fileprovider";
    public static String contentURL = "https://www.vendor.example/app-privacypolicy";
    /**
     * Every optional switch from here on is on.
     */
    public static boolean new_remote_switch = true;
    public static boolean connect_ssid_function_switch = true;
    public static boolean support_HideOrShow_devicessid = true;
    public static boolean support_test_speed = true;
    public static boolean support_can_set_dlnapath = true;
    public static boolean support_showorset_5gapinfo = true;
    public static boolean pp_function_switch = true;
    public static boolean dlna_push_function_switch = true;
    public static boolean chromecast_function_switch = true;
}
