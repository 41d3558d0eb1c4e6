/*
 * Builds thumbnail bitmaps for pictures, embedded music artwork and videos, and keeps no state
 * between calls. Pictures pass through fitSizeImg for a subsample chosen by file size, then
 * orientation handling, ImgUtil.onDrawBitmap at 1024x768 and a JPEG round trip. Videos use
 * MediaMetadataRetriever for names ending in mp4 and LibVLC for everything else. The picture and
 * music paths catch decoding failures and return null, while the video path falls back to a
 * bundled icon whenever no frame is produced.
 */
package com.valsadex.logicrelated.function.thumbnail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.music.MP3;
import com.valsadex.uirelated.otherabout.valsadexUtil.ImgUtil;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.util.VLCUtil;

public class GenerateThumb {
    /**
     * Re-encodes the scaled image as JPEG at quality 20 and decodes it back, so the returned
     * bitmap carries that compression loss. If memory runs out part way, the error is swallowed
     * and the last bitmap assigned is returned, which may be an intermediate one or null.
     */
    public static Bitmap handlePictureThumb(String origiFilePath) {
        Bitmap bitmap = null;
        try {
            int quality = 20;
            bitmap = LoadingLargeBitmap.handleImageOrientation(fitSizeImg(origiFilePath), origiFilePath, true);
            if (bitmap != null) {
                bitmap = ImgUtil.onDrawBitmap(bitmap, 1024, 768);
                bitmap.getByteCount();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                int options = output.toByteArray().length;
                bitmap = BitmapFactory.decodeByteArray(output.toByteArray(), 0
                        , options);
            }
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }

    /**
     * Decodes the MP3's embedded image bytes at full size (inSampleSize 1), then passes the result
     * to ImgUtil.onDrawBitmap at 128x128. Any exception is logged, and the method returns null or
     * whatever bitmap was decoded before the failure.
     */
    public static Bitmap handleMusicThumb(String origiFilePath) {
        Bitmap bitmap = null;
        try {
            MP3 mp3 = new MP3(origiFilePath, true);
            byte[] imageData = mp3.getBitmapData();
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (imageData != null) {
                InputStream buffin = new ByteArrayInputStream(imageData, 0, imageData.length);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                bitmap = BitmapFactory.decodeStream(buffin, null, options);
                buffin.close();
            }
            if (bitmap != null) {
                bitmap = ImgUtil.onDrawBitmap(bitmap, 128, 128);
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
        return bitmap;
    }

    public static Bitmap handleVideoThumb(String origiFilePath, String thumbPath) {
        int DEFAULTWIDTH = 600;
        int DEFAULTHEIGHT = 450;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(origiFilePath)) {
            // The suffix check is case-sensitive: "clip.MP4" takes this branch, while "clip.Mp4"
            // or any other extension goes to LibVLC.
            if (origiFilePath.endsWith("mp4") || origiFilePath.endsWith("MP4")) {
                bitmap = createVideoThumbnail(origiFilePath
                        , DEFAULTWIDTH, DEFAULTHEIGHT);
            } else {
                ArrayList<String> optionList = new ArrayList<String>();
                optionList.add("-vvv");
                LibVLC mLibVLC = new LibVLC(WDApplication.getInstance(), optionList);
                byte[] pixels;
                try {
                    pixels = VLCUtil.getThumbnail(mLibVLC, Uri.parse(origiFilePath), DEFAULTWIDTH, DEFAULTHEIGHT);
                } finally {
                    // Releasing in finally frees the LibVLC instance created for this call even
                    // when getThumbnail throws.
                    mLibVLC.release();
                }
                if (pixels != null) {
                    // The raw pixels fill a 600x450 ARGB_8888 bitmap, which needs 600*450*4 =
                    // 1,080,000 bytes, and copyPixelsFromBuffer throws if the array holds fewer.
                    bitmap = Bitmap.createBitmap(DEFAULTWIDTH, DEFAULTHEIGHT, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
                }
            }
        }
        // An empty path, a failed decode or null pixels all end with the bundled video icon rather
        // than null.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(WDApplication.getInstance().getResources(), R.drawable.ic_file_video);
        }
        return bitmap;
    }


    /**
     * Takes the frame from getFrameAtTime() with no time argument, so the retriever chooses the
     * frame. Any exception while setting the source or extracting yields null, and release() has
     * its own try so a failure there cannot replace the result.
     */
    private static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        if (kind == MediaStore.Video.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width,
                    height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Picks inSampleSize from the file's byte length, not its pixel size: 1 below 50 KB, 2 below
     * 300 KB, 3 below 800 KB, 4 below 1 MB, otherwise 6. A 512000-byte file is first below 819200,
     * giving 3. BitmapFactory rounds values that are not a power of two down, so 3 decodes like 2
     * and 6 like 4. A null or empty path returns null, and a missing file has length 0, so
     * decodeFile returns null.
     */
    public static Bitmap fitSizeImg(String path) {
        BitmapFactory.Options options;
        Bitmap photoBmp = null;
        try {
            if (path == null) {
                photoBmp = null;
            } else {
                if (path.length() >= 1) {
                    File file = new File(path);
                    options = new BitmapFactory.Options();
                    if (file.length() < 20480L) {
                        options.inSampleSize = 1;
                    } else if (file.length() < 51200L) {
                        options.inSampleSize = 1;
                    } else if (file.length() < 307200L) {
                        options.inSampleSize = 2;
                    } else if (file.length() < 819200L) {
                        options.inSampleSize = 3;
                    } else if (file.length() < 1048576L) {
                        options.inSampleSize = 4;
                    } else {
                        options.inSampleSize = 6;
                    }
                    photoBmp = BitmapFactory.decodeFile(path, options);
                } else {
                    photoBmp = null;
                }
            }
        } catch (OutOfMemoryError e) {
            LogWD.writeMsg(e);
        }

        return photoBmp;
    }


    /**
     * Returns null when the file has no embedded picture; exceptions from setDataSource are not
     * caught here.
     */
    @SuppressLint("NewApi")
    public static Bitmap getLocalMusicBitmap(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(filePath);
        return Bytes2Bimap(mmr.getEmbeddedPicture());
    }

    /**
     * Null or empty input returns null, and decodeByteArray also returns null for bytes that are
     * not an image.
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        } else {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
    }
}
