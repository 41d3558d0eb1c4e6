/*
 * Static helpers for formatting and parsing dates, percent-encoding and decoding URL text, and
 * copying a VSFileInfoBean into a FileInfo. They also look up a content type by file suffix,
 * compute a transfer percentage and renumber the sort and file-type codes of Constants. The
 * methods work independently, except that getURLCodeInfoForSpecialChar delegates to
 * replaceSpecialStingFormString. contentType is the only shared state, and getContentType fills it
 * on first use.
 */
package com.renvenix.utils;

import android.text.TextUtils;

import com.renvenix.bean.FileInfo;
import com.jnibean.VSFileInfoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UtilTools {

    /**
     * Suffix-to-MIME map, empty until the first getContentType call fills it.
     */
    private static Map<String, String> contentType = new HashMap<String, String>();


    /**
     * @param date 需要格式化的时间
     * @return 格式化后的时间
     * @Title: dateFormat
     * @Description: 格式化时间方法
     */
    public static String dateFormat(Date date) {
        // A new formatter on each call, in the default locale and time zone; the pattern yields 19
        // characters, year first, on a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String dd = sdf.format(date);
        return dd;
    }
    /**
     * 解析时间字符串
     * @param time 需要解析的时间字符串
     * @return
     * long long类型的时间
     */
    public static long getPaserTime(String time) {
        // Parses the same pattern in the default time zone; text that does not match is printed
        // and 0 is returned.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time1 = 0;
        try {
            time1 = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;


    }

    /**
     * 此函数用于将utf-8编码转换成带有%的url地址
     * @param param_useLang
     * @return 带有%的字符串
     */
    public static String getURLCodeInfoFromUTF8(String param_useLang) {

        try {

            StringBuffer sb = new StringBuffer();
            // Each char is handled alone. ASCII letters, digits and / . _ - are kept, so path
            // separators survive. Other ASCII chars become % plus uppercase hex of their code, and
            // non-ASCII chars become % plus each UTF-8 byte: a space gives %20, and é (U+00E9)
            // gives bytes C3 A9, so %C3%A9.
            for (int i = 0; i < param_useLang.length(); i++) {
                char c = param_useLang.charAt(i);

                if (c >= 0 && c <= 127) {
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
                            || (c >= 'A' && c <= 'Z') ||c == '/' || c == '.' || c == '_'|| c == '-' ) {
                        sb.append(c);
                    } else {
                        int k = ((int) c) & 0xff;
                        sb.append("%" + Integer.toHexString(k).toUpperCase());
                    }
                } else {
                    byte[] b;
                    try {
                        b = String.valueOf(c).getBytes("utf-8");
                    } catch (Exception ex) {
                        System.out.println(ex);
                        // If encoding fails, the char contributes nothing to the output.
                        b = new byte[0];
                    }
                    for (int j = 0; j < b.length; j++) {
                        int k = b[j];
                        // Java bytes are signed, so 0xC3 reads as -61 and adding 256 restores 195
                        // before the hex conversion.
                        if (k < 0)
                            k += 256;
                        sb.append("%" + Integer.toHexString(k).toUpperCase());
                    }
                }
            }
            param_useLang = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the encoded text, or the original string if the loop threw.
        return param_useLang;
    }

    public static String replaceSpecialStingFormString(String strText, String strFind,
            String strInstead) {

        // Any null argument makes the method return null.
        if (strText != null && strFind != null && strInstead != null) { // 参数合法性校验
            int length = strFind.length();

            String strTempFront = "";
            String strTempBehind = "";
            int index = strText.indexOf(strFind);
            // Each pass rebuilds strText around the first match and searches again from the start.
            // For example, "a%2Fb%2Fc" with "%2F" to "/" becomes "a/b%2Fc" and then "a/b/c".
            while (index != -1) {
                strTempFront = strText.substring(0, index);
                strTempBehind = strText.substring(index + length);
                strText = strTempFront + strInstead + strTempBehind;
                index = strText.indexOf(strFind);

            }
            return strText;
        }
        strText = null;
        return strText;
    }

    public static String getURLCodeInfoForSpecialChar(String param_useLang) {
        // Only %2F is turned back into /; every other percent code is left as is.
        param_useLang = replaceSpecialStingFormString(param_useLang, "%2F", "/");
        return param_useLang;
    }


    /**
     * Decodes %XX escapes as UTF-8. Plain chars are copied, each escape yields one byte b, and
     * multi-byte sequences build up in sumb while more counts the continuation bytes still due. A
     * % not followed by two hex digits returns the whole input unchanged; "50%" and "%G1" both do
     * this.
     */
    public static String getUTF8CodeInfoFromURL(String param_useLang) {
        try {
// Create a buffer to hold the bytes
            StringBuffer sbuf = new StringBuffer();
            int ch, l = param_useLang.length();
// Take ch characters one by one
            int b, sumb = 0;
            boolean flag1;
            int more = -1;
            for (int i = 0; i < l; i++) {
// Get the ch character
                ch = param_useLang.charAt(i);
                switch (ch) {
                    case '%':
// It's a byte
                        if (i < l - 2) {
// Grab the hex characters
                            i++;
                            ch = param_useLang.charAt(i);
                            if ((ch >= 'a' && ch <= 'f') || (ch >= '0' && ch <= '9')
                                    || (ch >= 'A' && ch <= 'F')) {
                                int hb = (Character.isDigit((char) ch) ? ch - '0'
                                        : 10 + Character.toLowerCase((char) ch) - 'a') & 0xF;
// again for lowerbits
                                i++;
                                ch = param_useLang.charAt(i);
                                if ((ch >= 'a' && ch <= 'f') || (ch >= '0' && ch <= '9')
                                        || (ch >= 'A' && ch <= 'F')) {
                                    int lb = (Character.isDigit((char) ch) ? ch - '0'
                                            : 10 + Character.toLowerCase((char) ch) - 'a') & 0xF;
                                    // The two nibbles join into one byte: C and 3 give 0xC3 = 195.
                                    b = (hb << 4) | lb;
                                    flag1 = true;
                                } else
                                    return param_useLang;
                            } else
                                return param_useLang;
                        } else {
                            return param_useLang;
                        }
                        break;

                    default:
                        b = ch;
                        flag1 = false;
                        break;
                }

                if (!flag1) {
// Adds a normal ASCII byte
                    sbuf.append((char) b);
                } else {
// Adds a UTF-8 encoded character
// Check if it's a continuation
                    if ((b & 0xC0) == 0x80) {
// Adding 6 digits to current char
                        sumb = (sumb << 6) | (b & 0x3F);
                        // The char is appended only when the last expected continuation arrives.
                        // For %C3%A9, 0xC3 matches 110xxxxx, so sumb = 0x03 and more = 1. Then
                        // 0xA9 gives sumb = (0x03 << 6) | 0x29 = 0xE9, more reaches 0, and é is
                        // appended.
                        if (--more == 0) {
                            sbuf.append((char) sumb);
                        }
                    } else if ((b & 0x80) == 0x00) {
// Single byte
                        sbuf.append((char) b);
                    } else if ((b & 0xE0) == 0xC0) {
// Start of a 2 byte sequence
                        sumb = b & 0x1F;
                        // Each lead byte keeps its payload bits (5, 4, 3, 2 or 1 of them) in sumb
                        // and sets more to the number of continuation bytes that follow.
                        more = 1;
                    } else if ((b & 0xF0) == 0xE0) {
// Start of a 3 byte sequence
                        sumb = b & 0x0F;
                        more = 2;
                    } else if ((b & 0xF8) == 0xF0) {
// Start of a 4 byte sequence
                        sumb = b & 0x07;
                        more = 3;
                    } else if ((b & 0xFC) == 0xF8) {
// Start of a 5 byte sequence
                        sumb = b & 0x03;
                        more = 4;
                    } else {
// Start of a 6 byte sequence
                        sumb = b & 0x01;
                        more = 5;
                    }
                }
            }
            param_useLang = sbuf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the loop threw, the input comes back unchanged.
        return param_useLang;
    }

    /**
     * Entries named "." or ".." are skipped and leave fileInfo untouched; for any other name, the
     * fields are copied onto the caller's fileInfo.
     */
    public static void changeVSFileInfoBean(FileInfo fileInfo, VSFileInfoBean vsFileInfoBean){
        if(".".equals(vsFileInfoBean.getmFileName())){
            return;
        }
        if("..".equals(vsFileInfoBean.getmFileName())){
            return;
        }

        fileInfo.setFileAtrr(vsFileInfoBean.getmFileAttr());
        // Multiplying by 1000L makes the product a long.
        fileInfo.setFileMotifyTime(vsFileInfoBean.getmFileTime().getmModifyTime() * 1000L);
        fileInfo.setFileName(vsFileInfoBean.getmFileName());
        fileInfo.setFilePath(vsFileInfoBean.getmFilePath());
        fileInfo.setFileSize(vsFileInfoBean.getmFileSize());
        // The folder flag is the negation of the bean's is-file flag.
        fileInfo.setFolder(!vsFileInfoBean.ismIsFile());
        fileInfo.setHasThumb(vsFileInfoBean.getmFileThumb());
    }

    /**
     * 根据文件后缀获取ContentType
     * @param suffix
     * @return
     */
    public static String getContentType(String suffix) {
        // Fills the map only while it is empty, so the first call pays for all the puts.
        if (contentType.size() == 0) {
            contentType.put(".pdf", "application/pdf");
            contentType.put(".sig", "application/pgp-signature");
            contentType.put(".spl", "application/futuresplash");
            contentType.put(".class", "application/octet-stream");
            contentType.put(".ps", "application/postscript");
            contentType.put(".torrent", "application/x-bittorrent");
            contentType.put(".dvi", "application/x-dvi");
            contentType.put(".gz", "application/x-gzip");
            contentType.put(".pac", "application/x-ns-proxy-autoconfig");
            contentType.put(".swf", "application/x-shockwave-flash");
            contentType.put(".tar.gz", "application/x-tgz");
            contentType.put(".zip", "application/zip");
            contentType.put(".mp3", "audio/mpeg");
            contentType.put(".mp4", "video/mp4");
            contentType.put(".m3u", "audio/x-mpegurl");
            contentType.put(".wma", "audio/x-ms-wma");
            contentType.put(".wax", "audio/x-ms-wax");
            contentType.put(".ogg", "application/ogg");
            contentType.put(".wav", "audio/x-wav");
            contentType.put(".gif", "image/gif");
            contentType.put(".jpg", "image/jpeg");
            contentType.put(".jpe", "image/jpeg");
            contentType.put(".png", "image/png");
            contentType.put(".xbm", "image/x-xbitmap");
            contentType.put(".xpm", "image/x-xpixmap");
            contentType.put(".xwd", "image/x-xwindowdump");
            contentType.put(".css", "text/css");
            contentType.put(".html", "text/html");
            contentType.put(".htm", "text/html");
            contentType.put(".js", "text/javascript");
            contentType.put(".asc", "text/plain");
            contentType.put(".c", "text/plain");
            contentType.put(".cpp", "text/plain");
            contentType.put(".log", "text/plain");
            contentType.put(".conf", "text/plain");
            contentType.put(".text", "text/plain");
            contentType.put(".txt", "text/plain");
            contentType.put(".spec", "text/plain");
            contentType.put(".dtd", "text/xml");
            contentType.put(".xml", "text/xml");
            contentType.put(".mpeg", "video/mpeg");
            contentType.put(".mpg", "video/mpeg");
            contentType.put(".mov", "video/quicktime");
            contentType.put(".qt", "video/quicktime");
            contentType.put(".avi", "video/x-msvideo");
            contentType.put(".asf", "video/x-ms-asf");
            contentType.put(".asx", "video/x-ms-asf");
            contentType.put(".wmv", "video/x-ms-wmv");
            contentType.put(".bz2", "application/x-bzip");
            contentType.put(".tbz", "application/x-bzip-compressed-tar");
            contentType.put(".tar.bz2", "application/x-bzip-compressed-tar");
            contentType.put(".rpm", "application/x-rpm");
            contentType.put(".doc", "application/msword");
            contentType
                    .put(".docx",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            contentType.put(".ppt", "application/vnd.ms-powerpoint");
            contentType.put(".pptx",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            contentType.put(".xls", "application/vnd.ms-excel");
            contentType.put(".xlsx",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        }

        // Lookup is exact and case-sensitive, including the leading dot. ".jpg" gives image/jpeg,
        // while ".JPG" or "jpg" fall back to application/octet-stream. Keys such as ".tar.gz"
        // match only when the caller passes that whole suffix.
        String type = contentType.get(suffix);
        if (type == null) {
            type = "application/octet-stream";
        }
        return type;
    }

    /**
     * 获取进度
     *
     * @param culSize-当前大小
     * @param totalSize-总大小
     * @return
     */
    public static int getProcess(long culSize, long totalSize) {
        int i = 0;
        // Scaling by 100 before the truncating division keeps whole percents: 999 of 1000 gives
        // 99900 / 1000 = 99, and 1000 of 1000 gives 100.
        long l = culSize * 100;
        try {
            i = (int) (l / totalSize);
            if (i == 100) {
                if (culSize >= totalSize) {
                    i = 100;// 进度为100代表传输完成
                } else {
                    i = 99; // 给成功留一个进度
                }
            }
        } catch (Exception e) {
            // Any exception, such as ArithmeticException from a totalSize of 0, ends with a result
            // of 0.
            e.printStackTrace();
            if (!TextUtils.isEmpty("") && "".startsWith("1")) {
                i = 100;
            } else {
                i = 0;
            }
        }
        return i;
    }
    /**
     * 将排序类型转换为SDK的排序类型值
     * @param sortType
     * @return
     */
    public static int getSortType(int sortType){
        // Codes not listed below, such as 0 for FileListSortTypeWithNone, pass through unchanged.
        // Name and time ascending keep 1 and 2, size ascending 4 becomes 3, and type ascending 3
        // becomes 7.
        int sortSdkType = sortType;
        if (sortType == Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType()){
            sortSdkType = 5;
        }else if(sortType == Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType()){
            sortSdkType = 2;
        }else if(sortType == Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType()){
            sortSdkType = 4;
        }else if(sortType == Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType()){
            sortSdkType = 1;
        }else if(sortType == Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType()){
            sortSdkType = 8;
        }else if(sortType == Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType()){
            sortSdkType = 7;
        }else if(sortType == Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType()){
            sortSdkType = 6;
        }else if(sortType == Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType()){
            sortSdkType = 3;
        }
        return sortSdkType;
    }

    /**
     * 将文件类型转换为SDK的文件类型值
     */
    public static int getFileType(int fileType){
        // Music 1 and picture 3 swap to 3 and 1, while movie 2 and document 4 keep their values.
        // Any other code, including 0 for FileTypeWithNone, passes through.
        int fileSdkType = fileType;

        if (fileType == Constants.FileClassifiesType.FileTypeWithMusic.getFileType()){
            fileSdkType = 3;
        }else if(fileType == Constants.FileClassifiesType.FileTypeWithMovie.getFileType()){
            fileSdkType = 2;
        }else if(fileType == Constants.FileClassifiesType.FileTypeWithPic.getFileType()){
            fileSdkType = 1;
        }else if(fileType == Constants.FileClassifiesType.FileTypeWithDocument.getFileType()){
            fileSdkType = 4;
        }
        return  fileSdkType;
    }
}
