// Stand-in for NoHttp's com.yanzhenjie.nohttp.rest.OnResponseListener (library not served by any registry).
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
