package com.valsadex.uirelated.otherabout.valsadexUtil.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/**
 * Keeps the phone's media store in step with files the app writes or deletes, so the gallery and
 * music apps see the change.
 */
public class OperateLocalMedia {

    private static OperateLocalMedia mInstance;

    /**
     * Synchronized so that two threads calling at once still share one instance.
     */
    public static synchronized OperateLocalMedia getInstance() {
        if (mInstance == null) {
            mInstance = new OperateLocalMedia();
        }
        return mInstance;
    }

    /** A file was written: have the media scanner index it. */
    public void updateMediaSqlite(Context context, String path) {
        // A null MIME type leaves the scanner to work the type out from the file. A null callback
        // means the caller is not told when indexing ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** A file was deleted: drop its media-store row. */
    public void updateDeleteMediaSqlite(Context context, String path) {
        try {
            // Rows are matched on the stored path in the DATA column across the external volume. A
            // path with no row deletes nothing and throws nothing.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            // The media store refused; a later scan drops the row.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
