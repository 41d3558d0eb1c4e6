/*
 * Holds one lazily created OkHttpClient with a 10-second connect and 60-second read timeout; the
 * synchronized getInstance hands every caller the same client, and requests run on it
 * asynchronously.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One OkHttp client for the app's plain HTTP downloads from the device.
 */
public class OkHttp3Util {

    private static OkHttp3Util mInstance;
    private final OkHttpClient mClient;

    private OkHttp3Util() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttp3Util getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttp3Util();
        }
        return mInstance;
    }

    public void enqueue(Request request, Callback callback) {
        // OkHttp calls the callback on its own worker thread, not the main thread.
        mClient.newCall(request).enqueue(callback);
    }
}
