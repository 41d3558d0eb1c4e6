// Stand-in for NoHttp's com.yanzhenjie.nohttp.download.DownloadRequest (library not served by any registry).
// The app names the type but never makes one.
package com.yanzhenjie.nohttp.download;

public class DownloadRequest {
}
