// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.Request (library not served by any registry): a URL, a method,
// and how the answer's body becomes the result.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public abstract class Request<T> {
    final String url;
    final RequestMethod method;
    volatile boolean canceled;
    volatile okhttp3.Call call;

    /**
     * Only a URL and a method here; NoHttp's Request also takes parameters and headers.
     */
    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    protected abstract T parse(String body) throws Exception;

    void cancel() {
        canceled = true;
        okhttp3.Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
