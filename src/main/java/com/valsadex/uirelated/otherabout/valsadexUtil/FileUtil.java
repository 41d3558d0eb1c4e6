/*
 * Hands phone files to other apps through a system chooser; it also deletes files or folders,
 * reads a video's duration and loads a whole file into memory. The share methods turn each path
 * into a URI, pick a MIME type from the file suffix, merge the types when there are several files,
 * and all end in startShare, which grants read access and opens the chooser.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Files on the phone: sharing them to other apps, deleting, reading.
 */
public class FileUtil {

    /** Offers one phone file to the apps that can receive it. */
    public static void shareFile2LocalPath(String path, Context context) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file.getName()));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
        startShare(context, intent);
    }

    /** Offers several phone files at once. */
    public static void shareMultipleFile2Path(List<String> paths, Context context) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        String type = null;
        for (String path : paths) {
            File file = new File(path);
            uris.add(getUri(context, file));
            type = commonType(type, getMimeType(file.getName()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // type stays null only for an empty list.
        intent.setType(type == null ? "*/*" : type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startShare(context, intent);
    }

    /** Offers the phone files of these nodes. */
    public static void shareMultipleFile(List<FileNode> fileNodes, Context context) {
        List<String> paths = new ArrayList<String>();
        for (FileNode fileNode : fileNodes) {
            paths.add(fileNode.getmFileDevPath());
        }
        shareMultipleFile2Path(paths, context);
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A path that does not exist reports false.
            return false;
        }
        return delete(file);
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children's results are ignored; a child left behind makes the parent's delete()
                // fail, since a non-empty folder is not removed, so the false reaches the top.
                delete(child);
            }
        }
        return file.delete();
    }

    /** Length of a video file in milliseconds (0 when unknown). */
    public static int getVideoTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is milliseconds as text; a value that does not parse is caught and
            // gives 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
    }

    /** The whole file; null when it cannot be read. */
    public static byte[] getByteForFile(String path) {
        File file = new File(path);
        // The buffer is sized once from length(); a missing file has length 0 and then throws
        // FileNotFoundException on opening, which returns null.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    private static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, FunctionSwitch.authorities, file);
        }
        return Uri.fromFile(file);
    }

    private static String getMimeType(String name) {
        String suffix = UtilTools.getFileTypeFromName(name).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return type == null ? "*/*" : type;
    }

    /** "image/jpeg" + "image/png" gives "image/*"; different kinds give all types. */
    private static String commonType(String a, String b) {
        if (a == null || a.equals(b)) {
            return b;
        }
        String kind = b.substring(0, b.indexOf('/') + 1);
        return a.startsWith(kind) && !"*/".equals(kind) ? kind + "*" : "*/*";
    }

    private static void startShare(Context context, Intent intent) {
        // Lets the receiving app open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
