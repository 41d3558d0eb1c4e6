package com.renvenix.utils;

import java.io.File;
import java.util.Locale;

public class FileMimeType {

    public static String getMIMEType(File file) {
        return getMIMEType(file.getName());
    }

    /**
     * The MIME type of a file name by its suffix; application/octet-stream when the suffix is unknown or missing.
     */
    public static String getMIMEType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Only the text from the last dot is used, lower-cased. For example, "a.tar.GZ" looks up
        // ".gz". A name without a dot passes an empty suffix.
        return UtilTools.getContentType(dot < 0 ? "" : fileName.substring(dot).toLowerCase(Locale.ROOT));
    }
}
