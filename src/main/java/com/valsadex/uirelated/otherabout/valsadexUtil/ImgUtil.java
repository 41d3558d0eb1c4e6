package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnail pictures: scaling, saving, and contact photos.
 */
public class ImgUtil {

    /**
     * Scales the picture down to fit in maxWidth x maxHeight, keeping its proportions; a picture
     * that already fits is returned as it is.
     */
    public static Bitmap onDrawBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The tighter side sets the scale: 4000x3000 into 400x400 gives 0.1, so the result is
        // 400x300.
        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
        if (scale >= 1) {
            // Callers may get the same object back rather than a copy.
            return bitmap;
        }
        // The max of 1 keeps a very thin picture from scaling to a zero side, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /** Writes the thumbnail as JPEG to path; false when it could not be written. */
    public static boolean saveThumbImageFile(String path, Bitmap bitmap) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A half-written file is removed so it is not later read as a thumbnail.
            file.delete();
            return false;
        }
    }

    /** A contact photo kept as Base64 text, as a picture (null when there is none). */
    public static Bitmap decodePic(String picString) {
        return BackupPhotoUtil.decodePic(picString);
    }
}
