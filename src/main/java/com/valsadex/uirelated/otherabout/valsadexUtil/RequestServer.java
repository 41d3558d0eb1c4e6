/*
 * Shared, lazily created holder for two NoHttp queues, one for ordinary requests and one for
 * downloads, each built with a single worker so its jobs run one at a time. The request queue
 * exists from construction. The download queue is made only on the first addDownload, so the
 * download cancel methods do nothing before that.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 请求服务器的管理
 */
public class RequestServer {
    private RequestQueue requestQueue;
    private DownloadQueue mDownloadQueue;
    private static RequestServer instance;

    private RequestServer() {
        requestQueue = NoHttp.newRequestQueue(1);

    }

    /**
     * The first call creates the instance; every later call returns the same one.
     */
    public static synchronized RequestServer getInstance() {
        if (null == instance) {
            synchronized (RequestServer.class) {
                if (null == instance) {
                    instance = new RequestServer();
                }
            }
        }

        return instance;
    }

    /**
     * NoHttp passes what back to the listener so one listener can tell several requests apart.
     */
    public <T> void add(int what, Request<T> request,
                        OnResponseListener responseListener) {
        requestQueue.add(what, request, responseListener);
    }


    public void addDownload(int what, DownloadRequest downloadRequest,
                            DownloadListener downloadListener) {

        if (null == mDownloadQueue) {
            mDownloadQueue = NoHttp.newDownloadQueue(1);
        }

        mDownloadQueue.add(what,downloadRequest,downloadListener);
    }

    /**
     * Cancels queued or running requests whose cancel sign was set to this object.
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    public void cancelDownloadBySign(Object sign){
        if (null!=mDownloadQueue){
            mDownloadQueue.cancelBySign(sign);
        }
    }

    public void cancelAll() {
        requestQueue.cancelAll();
    }

    public void cancelAllDownload(){
        if (mDownloadQueue!=null){
            mDownloadQueue.cancelAll();
        }
    }

}
