package com.valsadex.logicrelated.function.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.IOException;

/**
 * 大图处理: turns a decoded photo upright as its EXIF orientation says.
 */
public class LoadingLargeBitmap {

	/**
	 * @param bitmap        the decoded picture, may be null
	 * @param path          the picture file, read for its EXIF orientation
	 * @param isRecycleOld  recycle the source bitmap when a rotated copy is returned
	 */
	public static Bitmap handleImageOrientation(Bitmap bitmap, String path, boolean isRecycleOld) {
		// A null bitmap gives null without reading the file.
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		try {
			// A missing orientation tag reads as normal, so the bitmap is not rotated.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations turn the bitmap. Every other value, including the
			// mirrored ones, leaves degree at 0.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			// An unreadable file returns the bitmap unrotated.
			LogWD.writeMsg(e);
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter true smooths the rotated pixels.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may return the source itself. Recycling it then would destroy the result.
		if (isRecycleOld && rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
