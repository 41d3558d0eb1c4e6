/*
 * Maps a file suffix to a type mark by checking it, lowercased, against five fixed suffix sets,
 * and maps a mark to a list icon. checkFileIsDoc chains the two steps for a full path by cutting
 * the suffix after its last dot. The sets share no suffix, so the order of checks does not change
 * any result.
 */
package com.valsadex.uirelated.otherabout.function.filenodehandler;

import com.boxcube.universalstorage.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File type marks of the lists, from the file suffix: 1 picture the app can decode, 2 video,
 * 3 music, 4 document, 5 folder, 6 other picture, 0 anything else.
 */
public class AdapterType {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_DOC = 4;
    /**
     * getFileTypeMarked never returns this mark; it has to be set by whoever knows the node is a
     * folder.
     */
    public static final int TYPE_FOLDER = 5;
    public static final int TYPE_PICTURE_OTHER = 6;

    /**
     * Each set is built once when the class loads and only read after that.
     */
    private static final Set<String> PICTURE = set("jpg", "jpeg", "png", "bmp", "gif", "webp");
    private static final Set<String> PICTURE_OTHER = set("tif", "tiff", "heic", "heif", "raw", "cr2", "nef", "arw", "dng", "psd", "ico", "svg");
    private static final Set<String> VIDEO = set("mp4", "m4v", "3gp", "mkv", "avi", "mov", "wmv", "asf", "flv", "f4v", "rm", "rmvb", "mpg", "mpeg", "ts", "m2ts", "vob", "webm");
    private static final Set<String> AUDIO = set("mp3", "wav", "flac", "ape", "aac", "m4a", "ogg", "wma", "amr", "mid", "midi");
    private static final Set<String> DOC = set("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "rtf", "htm", "html", "xml", "csv", "log");

    private static Set<String> set(String... suffixes) {
        return new HashSet<String>(Arrays.asList(suffixes));
    }

    /**
     * @param suffix the file suffix without the dot, any case ("JPG", "mp3")
     */
    public static int getFileTypeMarked(String suffix) {
        // A null suffix counts as other rather than throwing.
        if (suffix == null) {
            return TYPE_OTHER;
        }
        // Locale.US keeps the lowering fixed: under a Turkish default locale "TIF" would lower to
        // a dotless "tıf" and miss the set, but here it becomes "tif" and gives 6.
        String s = suffix.toLowerCase(Locale.US);
        if (PICTURE.contains(s)) {
            return TYPE_PICTURE;
        } else if (PICTURE_OTHER.contains(s)) {
            return TYPE_PICTURE_OTHER;
        } else if (VIDEO.contains(s)) {
            return TYPE_VIDEO;
        } else if (AUDIO.contains(s)) {
            return TYPE_AUDIO;
        } else if (DOC.contains(s)) {
            return TYPE_DOC;
        }
        return TYPE_OTHER;
    }

    /** The icon shown for a type mark. */
    public static int getPicID(int typeMarked) {
        // Marks 0 and 4 and any unknown number all fall to the default document icon; both picture
        // marks share one icon.
        switch (typeMarked) {
            case TYPE_PICTURE:
            case TYPE_PICTURE_OTHER:
                return R.drawable.ic_file_photo;
            case TYPE_VIDEO:
                return R.drawable.ic_file_video;
            case TYPE_AUDIO:
                return R.drawable.ic_mode_add_audio;
            case TYPE_FOLDER:
                return R.drawable.ic_file_folder;
            default:
                return R.drawable.ic_mode_add_doc;
        }
    }

    /** Whether the file at this path is a document by its suffix. */
    public static boolean checkFileIsDoc(String filePath) {
        // lastIndexOf picks the final suffix, so "a.tar.txt" gives "txt" and true; a path with no
        // dot gives false without lookup.
        int dot = filePath == null ? -1 : filePath.lastIndexOf('.');
        // A trailing dot gives an empty suffix, which is in no set, so "notes." gives false; a dot
        // in a folder name gives a suffix such as "v2/readme", also false.
        return dot >= 0 && getFileTypeMarked(filePath.substring(dot + 1)) == TYPE_DOC;
    }
}
