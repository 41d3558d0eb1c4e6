package com.renvenix.httpserver;

import android.content.Context;

import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.httpserver.websocket.WebHttpServer;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;

import java.io.IOException;
import java.net.Socket;

/**
 * The app's local storage server (WebHttpServer on 127.0.0.1) and the file manager it serves. One server runs at a
 * time: starting again only replaces the file manager. It also tracks when data was last streamed, which decides
 * whether the device may go to sleep.
 */
public class HttpserverInstanse {
    // idle time after the last streamed data before the device may sleep
    private static final long JOIN_SLEEP_IDLE_TIME = 5000;
    private static HttpserverInstanse instance;

    /**
     * The wake-up connection in stopHttpServer goes to the current mPort. It reaches the server
     * only if the port is unchanged since start.
     */
    private int mPort = Constants.LOCAL_SERVER_DAFAULT_PORT;
    private WebHttpServer mWebHttpServer;
    /**
     * Server threads read these without the lock, hence volatile.
     */
    private volatile IFileMangerProtol mFileMangerProtol;
    /**
     * Starting at construction time, so isJoinSleep is false for the first 5 seconds.
     */
    private volatile long mCurrentTime = System.currentTimeMillis();
    private volatile boolean mJoinSleepCanAble = true;

    private HttpserverInstanse() {
    }

    public static synchronized HttpserverInstanse getInstance() {
        if (instance == null) {
            instance = new HttpserverInstanse();
        }
        return instance;
    }

    public synchronized void startHttpServer(Context context, IFileMangerProtol fileMangerProtol) {
        // Replaced even when the server is running, so later requests use the new manager.
        mFileMangerProtol = fileMangerProtol;
        // A server thread that has ended is replaced by a new one.
        if (mWebHttpServer != null && mWebHttpServer.isAlive()) {
            return;
        }
        LogWD.writeMsg(this, 1, "start http server, port: " + mPort);
        mWebHttpServer = new WebHttpServer(mPort, Constants.WEBROOT);
        mWebHttpServer.start();
    }

    public synchronized void stopHttpServer() {
        if (mWebHttpServer == null) {
            return;
        }
        mWebHttpServer.close();
        mWebHttpServer.interrupt();
        mWebHttpServer = null;
        // the server thread waits in accept(): one connection lets it see the stop and close its socket
        try (Socket ignored = new Socket(Constants.LOCAL_SERVERL_DEFAULT_HOST_IP, mPort)) {
            LogWD.writeMsg(this, 1, "http server stopped, port: " + mPort);
        } catch (IOException e) {
            // A refused connection means the server socket had already closed.
            LogWD.writeMsg(this, 1, "http server already closed: " + e);
        }
    }

    public IFileMangerProtol getFileMangerProtol() {
        return mFileMangerProtol;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }

    public void setJoinSleepCanAble(boolean joinSleepCanAble) {
        mJoinSleepCanAble = joinSleepCanAble;
    }

    public boolean isJoinSleepCanAble() {
        return mJoinSleepCanAble;
    }

    /**
     * True when nothing was streamed for JOIN_SLEEP_IDLE_TIME; sleeping is then allowed again.
     */
    public boolean isJoinSleep() {
        // Last data at t: at t + 4999 ms this is false, at t + 5000 ms true.
        boolean idle = System.currentTimeMillis() - mCurrentTime >= JOIN_SLEEP_IDLE_TIME;
        if (idle) {
            mJoinSleepCanAble = true;
        }
        return idle;
    }
}
