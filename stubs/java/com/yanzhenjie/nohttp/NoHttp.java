// Stand-in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves: the members the app calls,
// doing real HTTP requests through okhttp 3.12.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NoHttp {
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            protected JSONObject parse(String body) throws Exception {
                return new JSONObject(body);
            }
        };
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(client(), threadPoolSize);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        // threadPoolSize is ignored here, unlike NoHttp, which sizes its download queue by it.
        return new DownloadQueue();
    }
}
