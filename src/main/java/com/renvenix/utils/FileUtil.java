package com.renvenix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * java.io helpers of the local file manager.
 */
public class FileUtil {

    public static boolean pathIsEmpty(String path) {
        return path == null || path.length() == 0;
    }

    public static int getErrCode(boolean isSucc) {
        return isSucc ? Constants.SUCCESS_CODE : Constants.ERROR_CODE;
    }

    /** Makes the folder and any missing parents; false if it already exists. */
    public static boolean mkDir(String path) {
        File file = new File(path);
        // An existing path, file or folder, gives false and is left alone. mkdirs also gives false
        // when a parent cannot be made.
        return !file.exists() && file.mkdirs();
    }

    /** Makes an empty file; false if it already exists. */
    public static boolean mkFile(String path) throws IOException {
        // Parents are not made. A missing parent folder throws IOException.
        return new File(path).createNewFile();
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        // Only plain files are removed. A folder or a missing path gives false.
        return file.isFile() && file.delete();
    }

    /** Deletes the folder with everything in it. */
    public static boolean delDir(String path) {
        File dir = new File(path);
        // listFiles is null for a missing path or a plain file. In that case only the final
        // isDirectory check decides the result.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                boolean ok = child.isDirectory() ? delDir(child.getPath()) : child.delete();
                // Stops at the first child that cannot be removed. Anything removed before that
                // point stays removed.
                if (!ok) {
                    return false;
                }
            }
        }
        return dir.isDirectory() && dir.delete();
    }

    /** Copies a file, or a folder with everything in it, over whatever is at targetPath. */
    public static void copy(String sourcePath, String targetPath, boolean isDir) throws IOException {
        File source = new File(sourcePath);
        if (!isDir) {
            // The parent folder of targetPath must exist. An existing file there is overwritten.
            Files.copy(source.toPath(), new File(targetPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        File target = new File(targetPath);
        // An existing target folder is reused, so files already in it that the source lacks are
        // kept.
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot make " + targetPath);
        }
        File[] children = source.listFiles();
        if (children == null) {
            throw new IOException("cannot list " + sourcePath);
        }
        for (File child : children) {
            // The first failing child throws, leaving a partial copy behind.
            copy(child.getPath(), new File(target, child.getName()).getPath(), child.isDirectory());
        }
    }
}
