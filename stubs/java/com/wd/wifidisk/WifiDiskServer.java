// Stand-in for the WiFi disk (the storage box the app manages over WiFi): a small HTTP server on this machine's
// loopback that speaks the device protocol over a folder: the files dialect of the app's own server
// (com.renvenix.httpserver, answers built from the same GetXmlData templates), protocol.csp settings kept in memory
// (WifiDiskSettings) and /data/test for the speed test. Settings (system properties): wifi.disk (its folder),
// wifi.disk.address, wifi.disk.port, wifi.disk.sn, wifi.disk.name, wifi.disk.vendor, wifi.disk.password (admin), wifi.disk.speed,
// wifi.disk.speed.seconds.
package com.wd.wifidisk;

import com.renvenix.httpserver.commandhandler.GetXmlData;
import com.renvenix.utils.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WifiDiskServer implements Runnable {
    /** Device path of the disk's one volume; the folder is served under it. */
    public static final String ROOT = "/data/UsbDisk1/Volume1";
    private static WifiDiskServer running;

    final File folder;
    final String address;
    final int port;
    final WifiDiskSettings settings;
    private final ServerSocket server;
    /** copies and moves by "src&&des": {bytes done, total, status 2 running / 1 done / 0 cancelled} */
    private final Map<String, long[]> transfers = new ConcurrentHashMap<>();

    public WifiDiskServer(String address, int port, File folder, String sn, String name, String vendor,
                          String password) throws IOException {
        this.address = address;
        this.folder = folder;
        folder.mkdirs();
        server = new ServerSocket(port, 50, InetAddress.getByName(address));
        this.port = server.getLocalPort();
        settings = new WifiDiskSettings(this, sn, name, vendor, password);
        Thread t = new Thread(this, "wifidisk-" + address + ":" + port);
        t.setDaemon(true);
        t.start();
    }

    /** Switches on the disk described by the wifi.disk* system properties (once per process). */
    public static synchronized WifiDiskServer startDefault() throws IOException {
        if (running == null) {
            running = new WifiDiskServer(System.getProperty("wifi.disk.address", "127.0.0.1"),
                    Integer.getInteger("wifi.disk.port", Constant.WIFILAN_DEVICE_PORT),
                    new File(System.getProperty("wifi.disk",
                            new File(System.getProperty("java.io.tmpdir"), "wifidisk").getPath())),
                    System.getProperty("wifi.disk.sn", "WD0000000001"),
                    System.getProperty("wifi.disk.name", "WiFiDisk"),
                    System.getProperty("wifi.disk.vendor", "POWER7"),
                    System.getProperty("wifi.disk.password", ""));
        }
        return running;
    }

    public static synchronized void stopDefault() throws IOException {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public void close() throws IOException {
        server.close();
    }

    public int getPort() {
        return port;
    }

    public File getFolder() {
        return folder;
    }

    public WifiDiskSettings getSettings() {
        return settings;
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String[] first = lines[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) {
                    headers.put(lines[i].substring(0, c).trim().toLowerCase(Locale.ROOT), lines[i].substring(c + 1).trim());
                }
            }
            String method = first[0];
            String target = first.length > 1 ? first[1] : "/";
            String cookie = headers.getOrDefault("cookie", "");
            if (cookie.contains("=")) {
                cookie = cookie.substring(cookie.indexOf('=') + 1);
            }
            long length = Long.parseLong(headers.getOrDefault("content-length", "0"));
            if ("POST".equals(method) && target.contains("uploadpath")) {
                upload(target, headers, length, in, out, cookie);
                return;
            }
            String body = new String(readN(in, length), StandardCharsets.UTF_8);
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            Map<String, List<String>> query = params(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
            Map<String, List<String>> form = params(body);
            if (path.endsWith("protocol.csp")) {
                query.putAll(form);
                send(out, settings.handle(query), cookie);
            } else if ("GET".equals(method) && path.equals("/data/test")) {
                speedTest(out);
            } else if ("GET".equals(method)) {
                download(path, headers.getOrDefault("range", ""), cookie, out);
            } else if ("HEAD".equals(method)) {
                File f = file(path);
                out.write(GetXmlData.headHeader.replace("%length%", "" + (f == null ? 0 : f.length())).getBytes(StandardCharsets.UTF_8));
            } else if ("PROPFIND".equals(method)) {
                send(out, propfind(path, query, "0".equals(headers.get("depth"))), cookie);
            } else if ("DELETE".equals(method)) {
                File f = file(path);
                send(out, f != null && f.exists() && delete(f) ? "" : null, cookie);
            } else if ("MKCOL".equals(method)) {
                File f = file(path);
                send(out, f != null && f.mkdir() ? "" : null, cookie);
            } else if ("MOVE".equals(method) || "COPY".equals(method)) {
                send(out, moveOrCopy(path, headers.getOrDefault("destination", ""), "COPY".equals(method)), cookie);
            } else if (target.contains("GetBrower")) {
                query.putAll(form);
                send(out, dlna(query), cookie);
            } else if (target.contains("dirlist")) {
                send(out, GetXmlData.rootXml.replace("%item%", GetXmlData.rootItem.replace("%name%", "Volume1")
                        .replace("%path%", ROOT).replace("%sdtype%", GetXmlData.USB).replace("%filesystem%", "ntfs")), cookie);
            } else if (target.contains("dirfreesize")) {
                send(out, GetXmlData.diskInfo.replace("%size%", "" + folder.getUsableSpace()).replace("%error%", "0"), cookie);
            } else if (target.contains("transinfo")) {
                send(out, transinfo(first(form, "src"), first(form, "des")), cookie);
            } else if (target.contains("canceltrans")) {
                long[] t = transfers.get(decode(first(form, "src")) + "&&" + decode(first(form, "des")));
                if (t != null && t[2] == 2) {
                    t[2] = 0;
                }
                send(out, GetXmlData.cancel.replace("%error%", "0"), cookie);
            } else if (target.contains("upfinfo")) {
                File f = file(first(form, "filepath"));
                File tmp = f == null ? null : new File(f.getPath() + ".temp");
                send(out, GetXmlData.upinfo.replace("%tmpstu%", tmp != null && tmp.exists() ? "1" : "0")
                        .replace("%tmbyte%", "" + (tmp == null ? 0 : tmp.length()))
                        .replace("%filestu%", f != null && f.exists() ? "1" : "0")
                        .replace("%filebyte%", "" + (f == null ? 0 : f.length())).replace("%error%", "0"), cookie);
            } else {
                send(out, null, cookie);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unparsable; the connection is closed
        }
    }

    /** Writes a header from GetXmlData plus the body; a null body is the dialect's error status. */
    static void send(OutputStream out, String body, String cookie) throws IOException {
        String head = GetXmlData.header;
        if (body == null) {
            head = head.replace("200 OK", "100");
            body = "";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        out.write(head.replace("%length%", "" + b.length).replace("%cookie%", cookie).getBytes(StandardCharsets.UTF_8));
        out.write(b);
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        int state = 0;
        while ((c = in.read()) != -1) {
            b.write(c);
            state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            if (state == 4) {
                return b.toString("ISO-8859-1");
            }
        }
        return null;
    }

    private static byte[] readN(InputStream in, long n) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while (n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0) {
            b.write(buf, 0, r);
            n -= r;
        }
        return b.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, List<String>> params(String s) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (String p : s.split("&")) {
            if (p.isEmpty()) {
                continue;
            }
            int e = p.indexOf('=');
            String k = e < 0 ? p : p.substring(0, e);
            m.computeIfAbsent(decode(k), x -> new ArrayList<>()).add(e < 0 ? "" : decode(p.substring(e + 1)));
        }
        return m;
    }

    static String first(Map<String, List<String>> m, String k) {
        List<String> v = m.get(k);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** The folder's file for a device path under ROOT (an http://host:port prefix is dropped), else null. */
    File file(String devPath) throws IOException {
        String p = decode(devPath);
        if (p.startsWith("http://")) {
            int i = p.indexOf('/', 7);
            p = i < 0 ? "/" : p.substring(i);
        }
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        if (!p.equals(ROOT) && !p.startsWith(ROOT + "/")) {
            return null;
        }
        File f = new File(folder, p.substring(ROOT.length()));
        return f.getCanonicalPath().startsWith(folder.getCanonicalPath()) ? f : null;
    }

    String devPath(File f) throws IOException {
        String rel = f.getCanonicalPath().substring(folder.getCanonicalPath().length()).replace(File.separatorChar, '/');
        return ROOT + rel;
    }

    private String fileItem(File f, boolean withHost) throws IOException {
        String path = UtilTools.getURLCodeInfoFromUTF8(devPath(f)) + (f.isDirectory() ? "/" : "");
        return GetXmlData.fileItem.replace("%path%", withHost ? "http://" + address + ":" + port + path : path)
                .replace("%size%", "" + (f.isDirectory() ? 0 : f.length()))
                .replace("%type%", f.isDirectory() ? "httpd/unix-directory" : "")
                .replace("%time%", UtilTools.dateFormat(new Date(f.lastModified())));
    }

    private String propfind(String path, Map<String, List<String>> q, boolean depth0) throws IOException {
        File dir = file(path);
        if (dir == null || !dir.exists()) {
            return null;
        }
        StringBuilder items = new StringBuilder();
        if (depth0 || !dir.isDirectory()) {
            items.append(fileItem(dir, true));
        } else {
            List<File> list = new ArrayList<>(Arrays.asList(dir.listFiles()));
            list.removeIf(f -> f.getName().endsWith(".temp"));
            list.sort(order(first(q, "sort"), first(q, "order")));
            int start = Math.max(parse(first(q, "start"), 1) - 1, 0);
            int count = parse(first(q, "count"), -1);
            int end = count <= 0 ? list.size() : (int) Math.min(list.size(), (long) start + count);
            for (int i = start; i < end; i++) {
                items.append(fileItem(list.get(i), true));
            }
        }
        return GetXmlData.fileXml.replace("%item%", items.toString());
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Folders first, then by name, time or suffix (up/down). */
    private static Comparator<File> order(String sort, String order) {
        Comparator<File> c;
        if ("time".equals(sort)) {
            c = Comparator.comparingLong(File::lastModified);
        } else if ("suffix".equals(sort)) {
            c = Comparator.comparing(f -> f.getName().contains(".") ? f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "");
        } else if ("size".equals(sort)) {
            c = Comparator.comparingLong(File::length);
        } else {
            c = Comparator.comparing(f -> f.getName().toLowerCase(Locale.ROOT));
        }
        if ("down".equals(order)) {
            c = c.reversed();
        }
        return Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(c);
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return f.delete();
    }

    private void download(String path, String range, String cookie, OutputStream out) throws IOException {
        File f = file(path);
        if (f == null || !f.isFile()) {
            String h = cookie.isEmpty() ? GetXmlData.openHeader : GetXmlData.header;
            out.write(h.replace("200 OK", "404").replace("%length%", "0").replace("%cookie%", cookie).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long from = range.contains("=") ? parse(range.substring(range.indexOf('=') + 1).replace("-", ""), 0) : 0;
        long len = Math.max(f.length() - from, 0);
        String h;
        if (cookie.isEmpty()) {
            String name = f.getName();
            h = GetXmlData.openHeader.replace("%bytes%", from + "-" + (f.length() - 1) + "/" + f.length())
                    .replace("%length%", "" + len)
                    .replace("%type%", name.contains(".") ? UtilTools.getContentType(name.substring(name.lastIndexOf('.'))) : "application/octet-stream");
        } else {
            h = GetXmlData.header.replace("%length%", "" + len).replace("%cookie%", cookie);
        }
        out.write(h.getBytes(StandardCharsets.UTF_8));
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            r.seek(from);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = r.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private void speedTest(OutputStream out) throws IOException {
        out.write("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        // 12 s (wifi.disk.speed.seconds) at the disk's WiFi rate (wifi.disk.speed, bytes/s; paced by sleeps, as the
        // test's clock may be fake)
        byte[] buf = new byte[64 * 1024];
        long rate = Math.max(Long.getLong("wifi.disk.speed", 4L << 20), buf.length);
        for (long i = 0; i < Long.getLong("wifi.disk.speed.seconds", 12) * rate / buf.length; i++) {
            out.write(buf);
            try {
                Thread.sleep(1000L * buf.length / rate);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void upload(String target, Map<String, String> headers, long length, InputStream in, OutputStream out,
                        String cookie) throws IOException {
        int s = target.indexOf("uploadpath/") + "uploadpath/".length();
        int amp = target.indexOf('&', s);
        Map<String, List<String>> q = params(amp < 0 ? "" : target.substring(amp + 1));
        File dir = file(target.substring(s, amp < 0 ? target.length() : amp));
        String type = headers.getOrDefault("content-type", "");
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        String partHead = readHead(in);
        if (dir == null || partHead == null || !partHead.contains("filename=\"")) {
            send(out, null, cookie);
            return;
        }
        String name = partHead.substring(partHead.indexOf("filename=\"") + 10);
        name = new String(name.substring(0, name.indexOf('"')).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        File target1 = new File(dir, name);
        File tmp = new File(dir, name + ".temp");
        boolean append = "continue".equals(first(q, "opt"));
        long data = length - partHead.getBytes(StandardCharsets.ISO_8859_1).length - ("\r\n--" + boundary + "--\r\n").length();
        try (OutputStream w = new FileOutputStream(tmp, append)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while (data > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, data))) > 0) {
                w.write(buf, 0, n);
                data -= n;
            }
        }
        if (data > 0) {
            send(out, null, cookie);
            return;
        }
        target1.delete();
        boolean ok = tmp.renameTo(target1);
        long time = parse(first(q, "time"), 0);
        if (ok && time > 0) {
            target1.setLastModified(time * 1000);
        }
        send(out, ok ? "" : null, cookie);
    }

    private String moveOrCopy(String path, String destination, boolean copy) throws IOException {
        File src = file(path);
        File dst = file(destination);
        if (src == null || dst == null || !src.exists()) {
            return null;
        }
        final String key = decode(path) + "&&" + decode(destination);
        final long[] t = {0, size(src), 2};
        transfers.put(key, t);
        if (!copy && src.renameTo(dst)) {
            t[0] = t[1];
            t[2] = 1;
            return "";
        }
        new Thread(() -> {
            try {
                copy(src, dst, t);
                if (t[2] == 2 && !copy) {
                    delete(src);
                }
                if (t[2] == 2) {
                    t[2] = 1;
                }
            } catch (IOException e) {
                t[2] = 0;
            }
        }).start();
        return "";
    }

    private static long size(File f) {
        File[] c = f.listFiles();
        long n = f.isFile() ? f.length() : 0;
        if (c != null) {
            for (File x : c) {
                n += size(x);
            }
        }
        return n;
    }

    private static void copy(File src, File dst, long[] t) throws IOException {
        if (src.isDirectory()) {
            dst.mkdirs();
            for (File c : src.listFiles()) {
                copy(c, new File(dst, c.getName()), t);
            }
            return;
        }
        try (InputStream r = new FileInputStream(src); OutputStream w = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while (t[2] == 2 && (n = r.read(buf)) > 0) {
                w.write(buf, 0, n);
                t[0] += n;
            }
        }
        dst.setLastModified(src.lastModified());
    }

    private String transinfo(String src, String des) throws IOException {
        long[] t = transfers.get(decode(src) + "&&" + decode(des));
        if (t == null) {
            File d = file(des);
            t = new long[]{0, 0, d != null && d.exists() ? 1 : 0};
        }
        long process = t[2] == 1 ? 100 : t[1] == 0 ? 0 : t[0] * 100 / t[1];
        return GetXmlData.transinfo.replace("%status%", "" + t[2]).replace("%process%", "" + process)
                .replace("%total%", "" + t[1]).replace("%curl%", "" + t[0]).replace("%speed%", "8192").replace("%error%", "0");
    }

    private static final String[][] DLNA_TYPES = {
            {"mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape"},
            {"mp4", "mkv", "avi", "mov", "3gp", "rmvb", "rm", "wmv", "flv", "ts", "m4v"},
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"txt", "doc", "docx", "pdf", "xls", "xlsx", "ppt", "pptx"}};

    private String dlna(Map<String, List<String>> q) throws IOException {
        int type = parse(first(q, "ObjectID"), 1);
        List<String> ext = Arrays.asList(DLNA_TYPES[Math.min(Math.max(type, 1), 4) - 1]);
        List<File> found = new ArrayList<>();
        collect(folder, ext, found);
        String sort = first(q, "SortCriteria");
        found.sort(order(sort.contains("date") ? "time" : sort.contains("suffix") ? "suffix" : sort.contains("size") ? "size" : "name",
                sort.startsWith("-") ? "down" : "up"));
        int start = Math.max(parse(first(q, "StartingIndex"), 0), 0);
        int count = parse(first(q, "RequestedCount"), -1);
        int end = count <= 0 ? found.size() : (int) Math.min(found.size(), (long) start + count);
        StringBuilder items = new StringBuilder();
        for (int i = start; i < end; i++) {
            File f = found.get(i);
            items.append(GetXmlData.dlnaFileItem.replace("%id%", "0").replace("%name%", UtilTools.getURLCodeInfoFromUTF8(f.getName()))
                    .replace("%path%", UtilTools.getURLCodeInfoFromUTF8(devPath(f))).replace("%size%", "" + f.length())
                    .replace("%time%", UtilTools.dateFormat(new Date(f.lastModified()))));
        }
        return GetXmlData.dlnaFileXml.replace("%item%", items.toString()).replace("%num%", "" + Math.max(end - start, 0))
                .replace("%total%", "" + found.size());
    }

    static void collect(File dir, List<String> ext, List<File> found) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            String n = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                collect(f, ext, found);
            } else if (ext == null || (n.contains(".") && ext.contains(n.substring(n.lastIndexOf('.') + 1)))) {
                found.add(f);
            }
        }
    }
}
