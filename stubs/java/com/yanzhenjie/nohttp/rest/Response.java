// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.Response (library not served by any registry).
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
