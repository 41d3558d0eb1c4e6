/*
 * Wraps the app's private SharedPreferences file: reads take a caller-given default for absent
 * keys, and each put writes one value on its own.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file.
 */
public class SpUtils {

    public static final String SP_NAME = "universalstorage_config";
    private SharedPreferences mSp;

    public SpUtils(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit() writes synchronously, so the caller blocks until the write ends; its success
        // result is ignored.
        mSp.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).commit();
    }
}
