// Stand-in for the TUTK P2P tunnel agent com.tutk.IOTC.P2PTunnelAPIs (native SDK, not served by any registry).
// Connect resolves a device UID to a device on this machine through the system property "tutk.devices"
// ("UID=127.0.0.1:PORT,UID2=..."; loopback addresses only; without a port the mapping's remote port is used) and
// checks that the device answers there. A port mapping listens on 127.0.0.1:localPort and forwards every connection
// to that device. When the device stops answering, the callback gets onTunnelStatusChanged(ERR_DEVICE_GONE, sid).
package com.tutk.IOTC;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class P2PTunnelAPIs {
    private static final int ERR_NOT_INITIALIZED = -1;
    private static final int ERR_UNKNOWN_DEVICE = -2;
    private static final int ERR_NO_FREE_SESSION = -3;
    private static final int ERR_INVALID_SID = -4;
    private static final int ERR_PORT_IN_USE = -5;
    private static final int ERR_DEVICE_GONE = -6;

    private final IP2PTunnelCallback callback;
    private int maxSessions = -1;
    private final Map<Integer, String[]> sessions = new HashMap<Integer, String[]>();
    private final Map<Integer, Integer> bufSizes = new HashMap<Integer, Integer>();
    private final Map<Integer, Mapping> mappings = new HashMap<Integer, Mapping>();
    private int nextMapIndex;
    private String logPath;

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    public synchronized int P2PTunnelAgentInitialize(int maxSessions) {
        if (maxSessions <= 0) {
            return ERR_NO_FREE_SESSION;
        }
        this.maxSessions = maxSessions;
        return 0;
    }

    public synchronized void P2PTunnelAgent_Set_Log_Path(String path, int maxSize) {
        logPath = path;
    }

    /**
     * The real agent reaches the device named by the UID through the TUTK P2P network and sends
     * authData to the device for checking. Here authData and authLen are unused, and the UID only
     * selects an entry of tutk.devices. On success, errFromDevice[0] is always set to 0 rather
     * than to a code reported by the device.
     */
    public int P2PTunnelAgent_Connect(String uid, byte[] authData, int authLen, int[] errFromDevice) {
        String[] device = lookup(uid);
        if (device == null || !answers(device[0], device[1].isEmpty() ? 80 : Integer.parseInt(device[1]))) {
            log("connect " + uid + ": no such device");
            return ERR_UNKNOWN_DEVICE;
        }
        int sid;
        synchronized (this) {
            if (maxSessions < 0) {
                return ERR_NOT_INITIALIZED;
            }
            sid = 0;
            while (sessions.containsKey(sid)) {
                sid++;
            }
            if (sid >= maxSessions) {
                return ERR_NO_FREE_SESSION;
            }
            sessions.put(sid, device);
            errFromDevice[0] = 0;
            log("connect " + uid + " -> " + device[0] + ":" + device[1] + " sid " + sid);
        }
        callback.onTunnelSessionInfoChanged(new sP2PTunnelSessionInfo(sid));
        return sid;
    }

    public synchronized int P2PTunnel_SetBufSize(int sid, int size) {
        if (!sessions.containsKey(sid)) {
            return ERR_INVALID_SID;
        }
        bufSizes.put(sid, size);
        return 0;
    }

    public synchronized int P2PTunnelAgent_PortMapping(int sid, int localPort, int remotePort) {
        String[] device = sessions.get(sid);
        if (device == null) {
            return ERR_INVALID_SID;
        }
        int port = device[1].isEmpty() ? remotePort : Integer.parseInt(device[1]);
        Mapping mapping;
        try {
            mapping = new Mapping(sid, localPort, device[0], port);
        } catch (IOException e) {
            log("map " + localPort + ": " + e);
            return ERR_PORT_IN_USE;
        }
        int index = nextMapIndex++;
        mappings.put(index, mapping);
        log("map 127.0.0.1:" + localPort + " -> " + device[0] + ":" + port + " index " + index);
        return index;
    }

    public synchronized void P2PTunnelAgent_StopPortMapping(int mapIndex) {
        Mapping mapping = mappings.remove(mapIndex);
        if (mapping != null) {
            mapping.close();
        }
    }

    public synchronized int P2PTunnelAgent_Disconnect(int sid) {
        if (sessions.remove(sid) == null) {
            return ERR_INVALID_SID;
        }
        bufSizes.remove(sid);
        for (Integer index : new ArrayList<Integer>(mappings.keySet())) {
            if (mappings.get(index).sid == sid) {
                P2PTunnelAgent_StopPortMapping(index);
            }
        }
        return 0;
    }

    public synchronized int P2PTunnelAgentDeInitialize() {
        for (Integer sid : new ArrayList<Integer>(sessions.keySet())) {
            P2PTunnelAgent_Disconnect(sid);
        }
        maxSessions = -1;
        return 0;
    }

    /** {host, port or ""} of the UID in the setting, or null when it is not there or not a loopback address. */
    private static String[] lookup(String uid) {
        for (String entry : System.getProperty("tutk.devices", "").split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).trim().equals(uid)) {
                String address = entry.substring(eq + 1).trim();
                int colon = address.lastIndexOf(':');
                String host = colon < 0 ? address : address.substring(0, colon);
                try {
                    if (!InetAddress.getByName(host).isLoopbackAddress()) {
                        return null;
                    }
                } catch (IOException e) {
                    return null;
                }
                return new String[]{host, colon < 0 ? "" : address.substring(colon + 1)};
            }
        }
        return null;
    }

    private static boolean answers(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 2000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized int bufSize(int sid) {
        Integer size = bufSizes.get(sid);
        return size == null ? 8192 : Math.min(size, 64 * 1024);
    }

    private synchronized void log(String line) {
        if (logPath == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logPath, true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
        }
    }

    private class Mapping implements Runnable {
        final int sid;
        private final ServerSocket server;
        private final String host;
        private final int port;
        private final List<Socket> open = new ArrayList<Socket>();

        Mapping(int sid, int localPort, String host, int port) throws IOException {
            this.sid = sid;
            this.host = host;
            this.port = port;
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), localPort));
            Thread thread = new Thread(this, "P2PTunnelMapping-" + localPort);
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            while (!server.isClosed()) {
                Socket client;
                try {
                    client = server.accept();
                } catch (IOException e) {
                    return;
                }
                Socket device = new Socket();
                try {
                    device.connect(new InetSocketAddress(host, port), 5000);
                } catch (IOException e) {
                    closeQuietly(client);
                    log("device " + host + ":" + port + " gone: " + e);
                    callback.onTunnelStatusChanged(ERR_DEVICE_GONE, sid);
                    continue;
                }
                synchronized (open) {
                    open.removeIf(Socket::isClosed);
                    open.add(client);
                    open.add(device);
                }
                pump(client, device);
                pump(device, client);
            }
        }

        private void pump(final Socket from, final Socket to) {
            Thread thread = new Thread(() -> {
                byte[] buffer = new byte[bufSize(sid)];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                    to.shutdownOutput();
                    if (from.isOutputShutdown()) {
                        closeQuietly(from);
                        closeQuietly(to);
                    }
                } catch (IOException e) {
                    closeQuietly(from);
                    closeQuietly(to);
                }
            }, "P2PTunnelPump");
            thread.setDaemon(true);
            thread.start();
        }

        void close() {
            closeQuietly(server);
            synchronized (open) {
                for (Socket socket : open) {
                    closeQuietly(socket);
                }
                open.clear();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
