// Stand-in for NoHttp's com.yanzhenjie.nohttp.RequestMethod (library not served by any registry).
package com.yanzhenjie.nohttp;

/**
 * Only GET and POST here; NoHttp's RequestMethod also has PUT, DELETE, HEAD and others.
 */
public enum RequestMethod {
    GET, POST
}
