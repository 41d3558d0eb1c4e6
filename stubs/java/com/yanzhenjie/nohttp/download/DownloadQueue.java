// Stand-in for NoHttp's com.yanzhenjie.nohttp.download.DownloadQueue (library not served by any registry).
// Nothing in the app makes a DownloadRequest, so this queue never holds one: adding is refused, cancelling has
// nothing to cancel.
package com.yanzhenjie.nohttp.download;

public class DownloadQueue {
    public void add(int what, DownloadRequest request, DownloadListener listener) {
        // This always throws; NoHttp queues and runs the download.
        throw new UnsupportedOperationException("no download requests in this stand-in");
    }

    public void cancelBySign(Object sign) {
    }

    public void cancelAll() {
    }
}
