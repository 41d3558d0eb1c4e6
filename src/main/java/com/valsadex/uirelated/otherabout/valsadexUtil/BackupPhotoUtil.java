/*
 * Converts a Bitmap to JPEG bytes or a Base64 string and back, returning null for null or empty
 * input.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BackupPhotoUtil {

    public static byte[] getPicture(Bitmap endocdeBmp) {
        if (endocdeBmp == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel.
        endocdeBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();

    }

    //将bitmap 压缩为String
    public static String encodePic(Bitmap encodeBmp) {
        byte[] pic = getPicture(encodeBmp);
        if (pic == null || pic.length <= 0) {
            return null;
        }
        // Base64.DEFAULT inserts line breaks into long output, which decodePic(String) accepts
        // because it decodes with the same flag.
        return Base64.encodeToString(pic, Base64.DEFAULT);
    }

    //byte[] 解压Bitmap
    public static Bitmap decodePic(byte[] datas){
        if(datas == null || datas.length == 0)
            return null;
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(datas, 0, datas.length, null);
    }

    //String 解压为Bitmap
    public static Bitmap decodePic(String picString){
        if(TextUtils.isEmpty(picString))
            return null;
        return decodePic(Base64.decode(picString, Base64.DEFAULT));
    }
}
