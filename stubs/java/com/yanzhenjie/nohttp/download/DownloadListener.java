// Stand-in for NoHttp's com.yanzhenjie.nohttp.download.DownloadListener (library not served by any registry).
// The app names the type but never implements it.
package com.yanzhenjie.nohttp.download;

/**
 * Empty here; NoHttp's DownloadListener declares the download callbacks.
 */
public interface DownloadListener {
}
