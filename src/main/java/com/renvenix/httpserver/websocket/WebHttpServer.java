/*
 * Runs an accept loop on its own thread and hands each connection to a new WorkerRunnable thread.
 * Every worker receives the same mapRunnables map. If binding fails, the port is raised by 1000
 * until a bind succeeds, and the port actually bound is published through HttpserverInstanse.
 * close() may be called from another thread: it clears the loop flag and closes the listening
 * socket, which makes the blocked accept throw and end run().
 */
package com.renvenix.httpserver.websocket;

import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.logmanage.LogWD;

import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class WebHttpServer extends Thread {
	private int port = 0;
	private volatile boolean isLoop = false;
	private volatile ServerSocket activeSocket = null;

	private Map<String, WorkerRunnable> mapRunnables = new HashMap<String, WorkerRunnable>();

	public WebHttpServer(int port, String rootPath) {
		this.port = port;
	}

	public Map<String, WorkerRunnable> getMapRunnables() {
		return mapRunnables;
	}

	public void setMapRunnables(Map<String, WorkerRunnable> mapRunnables) {
		this.mapRunnables = mapRunnables;
	}

	@Override
	public void run() {
		Socket socket = null;
		ServerSocket serverSocket = null;
		try {
			try {
				LogWD.writeMsg(this, 1, "端口号开始绑定--- port: " + port);
				serverSocket = new ServerSocket(port);
			} catch (BindException e) {
				LogWD.writeMsg(this, 1, "端口号绑定失败--- port: " + port);
				// port in use: try again 1000 higher
				do {
					port += 1000;
					try {
						serverSocket = new ServerSocket(port);
						LogWD.writeMsg(this, 1, "端口号重新绑定--- port: " + port);
					} catch (BindException be) {
						LogWD.writeMsg(this, 1, "端口号绑定失败--- port: " + port);
					}
				} while (serverSocket == null || !serverSocket.isBound());
				LogWD.writeMsg(this, 1, "端口号重新绑定成功--- port: " + port);
			}
			HttpserverInstanse.getInstance().setPort(port);
			serverSocket.setReuseAddress(true);
			// Stored in a volatile field so close() on another thread can close this socket and
			// unblock accept().
			activeSocket = serverSocket;
			isLoop = true;
			while (isLoop == true && !Thread.interrupted()) {
				socket = serverSocket.accept();
				if (!socket.getTcpNoDelay()) {
					socket.setTcpNoDelay(true);
				}
				// Linger of 5 seconds lets close() wait for unsent data before resetting the
				// connection.
				socket.setSoLinger(true, 5);
				socket.setSendBufferSize(1024 * 256);
				socket.setReceiveBufferSize(1024 * 256);
				socket.setKeepAlive(true);

				WorkerRunnable task = new WorkerRunnable(socket, "", mapRunnables);
				new Thread(task).start();

				System.gc();//扔个垃圾回收机制
			}
		} catch (Exception e) {
			LogWD.writeMsg(this, 1, "server stopped--- port: " + port + " " + e);
			isLoop = false;
		} catch (OutOfMemoryError err) {
			// server stops without rethrowing
		} finally {
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
				// Only the most recently accepted connection is still referenced here; earlier
				// ones are owned by their worker threads.
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public void close() {
		isLoop = false;
		ServerSocket s = activeSocket;
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < mapRunnables.size(); i++) {
			mapRunnables.clear();
		}
	}

}
