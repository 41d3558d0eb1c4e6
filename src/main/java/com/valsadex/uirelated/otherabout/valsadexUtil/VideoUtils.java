package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.util.Locale;

/**
 * Player texts: times and the video's name.
 */
public class VideoUtils {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String timeToStr(long millis) {
        // Negative input shows as "00:00". The division drops the leftover milliseconds, so
        // 3599999 gives "59:59" and 3600000 gives "1:00:00".
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** File name of a play URL or path, decoded: "http://h/a/My%20Film.mp4" gives "My Film.mp4". */
    public static String getVideoNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        // A '?' and everything after it are cut before the file name is taken, so query parameters
        // never end up in the name.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return UtilTools.getUTF8CodeInfoFromURL(UtilTools.getFileName(name));
    }
}
