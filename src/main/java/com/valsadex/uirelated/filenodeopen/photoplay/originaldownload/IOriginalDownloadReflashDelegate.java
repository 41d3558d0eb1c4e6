/*
 * Lets the original-file downloader ask a view to redisplay an image from a local path.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.originaldownload;

import android.widget.ImageView;

public interface IOriginalDownloadReflashDelegate {

    public void reflashImageShow(ImageView currentImageView, String path);
}
