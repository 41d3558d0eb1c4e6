// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.RequestQueue (library not served by any registry): runs each
// request on its worker threads with okhttp and calls the listener on the main thread (onStart, then onSucceed or
// onFailed, then onFinish). A canceled request calls nothing more. A request is its own cancel sign.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class RequestQueue {
    private final OkHttpClient client;
    private final ExecutorService workers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> pending = new ArrayList<Request<?>>();

    public RequestQueue(OkHttpClient client, int threadPoolSize) {
        this.client = client;
        this.workers = Executors.newFixedThreadPool(threadPoolSize, r -> {
            Thread t = new Thread(r, "NoHttpRequestQueue");
            t.setDaemon(true);
            return t;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        synchronized (pending) {
            pending.add(request);
        }
        workers.execute(() -> execute(what, request, listener));
    }

    private <T> void execute(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (request.canceled) {
            return;
        }
        mainHandler.post(() -> {
            if (!request.canceled) {
                listener.onStart(what);
            }
        });
        T result = null;
        boolean succeed = false;
        try {
            RequestBody body = request.method == RequestMethod.POST ? RequestBody.create(null, new byte[0]) : null;
            okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(request.url).method(request.method.name(), body).build();
            request.call = client.newCall(httpRequest);
            try (okhttp3.Response httpResponse = request.call.execute()) {
                String text = httpResponse.body().string();
                if (!httpResponse.isSuccessful()) {
                    throw new IOException("HTTP " + httpResponse.code());
                }
                result = request.parse(text);
                succeed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (pending) {
            pending.remove(request);
        }
        final Response<T> response = new Response<T>(result);
        final boolean ok = succeed;
        mainHandler.post(() -> {
            if (request.canceled) {
                return;
            }
            if (ok) {
                listener.onSucceed(what, response);
            } else {
                // On failure the Response holds only a null result, where NoHttp's Response would
                // also carry the exception.
                listener.onFailed(what, response);
            }
            listener.onFinish(what);
        });
    }

    public void cancelBySign(Object sign) {
        synchronized (pending) {
            for (Request<?> request : pending) {
                if (request == sign) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (pending) {
            for (Request<?> request : pending) {
                request.cancel();
            }
        }
    }
}
