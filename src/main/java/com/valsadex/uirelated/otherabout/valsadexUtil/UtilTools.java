package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the UI: text coding of device paths, sizes and times as the lists show them,
 * toasts, notifications, keyboard, Wi-Fi/GPS state.
 */
public class UtilTools {

    /** Time of files in the lists: "2020-01-02 03:04:05". */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String NOTIFY_CHANNEL = "universalstorage";
    /**
     * Escapes use upper-case hex, as in "%C3%A9".
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    // ---------------- URL coding of device paths ----------------

    /**
     * Percent-encodes a path for the device: letters, digits and / . _ - stay, every other
     * character becomes its UTF-8 bytes as %XX ("a b" gives "a%20b").
     */
    public static String getURLCodeInfoFromUTF8(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // Every byte of a non-ASCII character is 0x80 or more, so it never matches the kept
            // set and is always escaped: "é" gives "%C3%A9".
            char c = (char) (b & 0xff);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || c == '/' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                // The & 0xf masks drop the sign extension of negative bytes.
                sb.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
            }
        }
        return sb.toString();
    }

    /** Decodes %XX sequences (UTF-8) back to text; other characters are kept as they are. */
    public static String getUTF8CodeInfoFromURL(String text) {
        // Text without any '%' comes back as the same object.
        if (text == null || text.indexOf('%') < 0) {
            return text;
        }
        // Bytes are collected before decoding, so a character spread over several escapes, such as
        // "%C3%A9", decodes as one. A '+' is not turned into a space.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                // A plain character, or a '%' without two hex digits after it, is kept as its own
                // UTF-8 bytes.
                byte[] raw = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(raw, 0, raw.length);
                i++;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** Device text (SSID, password, path) that arrives URL-encoded, as plain text. */
    public static String getInfoUTF8toStr(String text) {
        return getUTF8CodeInfoFromURL(text);
    }

    public static String strSpaceConversionTo20(String url) {
        // Only spaces are escaped here; every other character passes through raw.
        return url == null ? null : url.replace(" ", "%20");
    }

    // ---------------- sizes ----------------

    /**
     * A byte count as the lists show it: "512B", "1.50KB", "2.00MB", "1.25GB", "3.00TB".
     * Text that is not a number counts as 0.
     */
    public static String FormetFileSize(String size) {
        long bytes;
        try {
            // A null size also lands in the catch, giving "0B".
            bytes = Long.parseLong(size.trim());
        } catch (Exception e) {
            bytes = 0;
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        // US symbols keep '.' as the decimal mark whatever the phone's language.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // TB is the largest unit, so 2048 TB shows as "2048.00TB". For example, 1536 bytes is 1.5
        // KB, shown as "1.50KB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return df.format(value) + units[unit];
    }

    /** a / b rounded half up to scale decimals; 0 when b is 0. */
    public static double getRoundDecimal(double a, double b, int scale) {
        if (b == 0) {
            return 0;
        }
        // With HALF_UP, 1 / 8 at scale 2 gives 0.13.
        return new BigDecimal(a / b).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** Free bytes of the volume holding path (0 when it cannot be read). */
    public static long getCardMemorySize(String path) {
        try {
            StatFs stat = new StatFs(path);
            // These are the bytes the app can use, which may be fewer than all free bytes. A path
            // StatFs cannot read throws and gives 0.
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------- times ----------------

    public static String getTimeFromLong(long time) {
        // A new SimpleDateFormat is made per call because the class is not thread-safe. The
        // phone's time zone applies.
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date(time));
    }

    public static String getMsecTimeFromLong(long time) {
        return getTimeFromLong(time);
    }

    public static String getDeteilTimeFromLong(long time) {
        return getTimeFromLong(time);
    }

    /** Parses a list time ("2020-01-02 03:04:05") to milliseconds; 0 when it does not parse. */
    public static long getPaserTime(String time) {
        try {
            // Null or malformed text throws and gives 0.
            return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The day a list time falls on, the header of the photo time line: "2020-01-02". */
    public static String getTimeTag(String time) {
        if (time == null) {
            return "";
        }
        // This relies on TIME_FORMAT starting with the 10 characters "yyyy-MM-dd".
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    /** A WebDAV time ("Thu, 02 Jan 2020 03:04:05 GMT") as a list time in the phone's zone. */
    public static String formatGMTDate(String gmt) {
        if (gmt == null) {
            return "";
        }
        try {
            // Locale.US lets English day and month names parse whatever the phone's language. Text
            // that does not parse is shown unchanged.
            Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(gmt);
            return getTimeFromLong(date.getTime());
        } catch (ParseException e) {
            return gmt;
        }
    }

    // ---------------- names and paths ----------------

    /** Last part of a path: "/a/b/c.txt" gives "c.txt". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // a folder of the WiFi disk ends with "/": its name is the part before
        String name = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        // A path without '/' is returned whole, since lastIndexOf gives -1.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /** Folder of a path without the trailing "/": "/a/b/c.txt" gives "/a/b", "/c.txt" gives "". */
    public static String deleteFileNameFromPath(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('/');
        // A trailing "/" is cut alone: "/a/b/" gives "/a/b".
        return index < 0 ? "" : path.substring(0, index);
    }

    public static String getFilePath(String path) {
        return deleteFileNameFromPath(path);
    }

    /** Suffix without the dot ("jpg"), "" when the name has none. */
    public static String getFileTypeFromName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // Here a leading dot counts: ".nomedia" gives "nomedia".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Name without its suffix: "a.b.txt" gives "a.b"; a name without a dot is kept whole. */
    public static String getFilePrefixLength(String name) {
        int dot = name.lastIndexOf('.');
        // A leading dot is not a suffix, so ".nomedia" is kept whole.
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public static String getPrefixFromName(String name) {
        return getFilePrefixLength(name);
    }

    /** Suffix with its dot (".txt"), "" when the name has none. */
    public static String getFileSuffix(String name) {
        int dot = name.lastIndexOf('.');
        // For the same reason, ".nomedia" gives "".
        return dot <= 0 ? "" : name.substring(dot);
    }

    public static String getExtensionFromSuffdix(String name) {
        return getFileSuffix(name);
    }

    /** Hex MD5 of a device path, the file name of its cached thumbnail or original. */
    public static String cachePathMD5ValueForKey(String key) {
        try {
            // A path always maps to the same name. Changing the hashing leaves files cached
            // earlier unfound.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the name becomes the decimal string hash.
            return String.valueOf(key.hashCode());
        }
    }

    // ---------------- input checks ----------------

    public static boolean isMatch(String regex, String text) {
        // The whole text must match, not just a part, and null never matches. The pattern is
        // compiled on every call.
        return text != null && Pattern.matches(regex, text);
    }

    /** Host name: letters, digits, '-' and '_'. */
    public static boolean isMatchValidator2(String text) {
        // The "+" means empty text fails.
        return isMatch("[A-Za-z0-9_-]+", text);
    }

    /** Password: printable ASCII only. */
    public static boolean isMatchValidator3(String text) {
        return isMatch("[\\x20-\\x7E]+", text);
    }

    /** Length with every non-ASCII character counted twice. */
    public static int getWordCount(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 units: "ab中" gives 4, and an emoji stored as a surrogate pair also
            // gives 4.
            count += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return count;
    }

    public static boolean containsEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Any character beyond the Basic Multilingual Plane counts, including rare CJK. FE0F
            // and 200D are the variation selector and the joiner used inside emoji sequences.
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0xFE0F || cp == 0x200D) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /** A password shown as one '*' per character. */
    public static String changeSecurityPwd(String pwd) {
        if (pwd == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pwd.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    // ---------------- UI ----------------

    /** Callers also toast from device-callback threads; the toast is shown on the main thread. */
    public static void showToast(final Context context, final String text) {
        // A Toast needs a Looper thread, so calls from other threads are posted to the main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Toast of an operation's outcome. */
    public static void showResultToast(Context context, boolean isSuccessful) {
        int id = isSuccessful ? R.string.ui_operation_successful : R.string.ui_operation_failed;
        showToast(context, Strings.getString(id, context));
    }

    public static void hideSoftKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void showKeyboard(View view) {
        // showSoftInput acts only on the focused view, so focus is taken first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** A notification that opens cls when touched. */
    public static void sendNotification(Context context, Class<?> cls, String title, String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE exists from API 23, and Android 12 requires a mutability flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, flags);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating an existing channel again is allowed and keeps the importance the user set.
            nm.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFY_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // An icon of 0 means the app declares none, so a system icon stands in; a notification
        // needs a small icon.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_sync)
                .setContentTitle(title).setContentText(text).setContentIntent(pi).setAutoCancel(true);
        // The id comes from the target class, so a new notification for the same class replaces
        // the earlier one.
        nm.notify(cls.getName().hashCode(), builder.build());
    }

    /** Whether this app's process is the one in the foreground. */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named after the package is checked.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether an activity of class cls is in one of this app's tasks. */
    @SuppressWarnings("deprecation")
    public static boolean getAppIsRunning(Context context, Class<?> cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 5, getRunningTasks lists only the caller's own tasks, at most 100 here.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if ((task.topActivity != null && cls.getName().equals(task.topActivity.getClassName()))
                    || (task.baseActivity != null && cls.getName().equals(task.baseActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    // ---------------- Wi-Fi, GPS, media ----------------

    /** SSID of the Wi-Fi the phone is on, without quotes; "" when none. */
    @SuppressWarnings("deprecation")
    public static String acceptCurrentWifiId(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // The system quotes an SSID that decodes as UTF-8 and gives other SSIDs as hex without
        // quotes. UNKNOWN_SSID comes back when the name is withheld, for example without location
        // permission.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isGpsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Network location also counts as on, not only GPS.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Apps cannot switch location on themselves: asking for it opens the system's location
     * settings for the user.
     */
    public static void openGPS(boolean open, Context context) {
        if (open && !isGpsOpen(context)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // No settings screen on this phone.
            }
        }
    }

    /** The cover picture embedded in a music file (local path or http URL), or null. */
    public static Bitmap getLocalMusicBitmap(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // This also matches "https". Network sources use the headers overload of
            // setDataSource.
            if (path.startsWith("http")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
    }
}
