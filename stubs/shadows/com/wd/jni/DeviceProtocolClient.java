// Stand-in for the native library CommunicateDevice (see ShadowDeviceCommunicateInter): a plain HTTP client of the
// device protocol. Files use the dialect of the app's own server (com.renvenix.httpserver; its answers are read back
// through the same GetXmlData templates); every other command with a SendStandardParam is
// GET /protocol.csp?fname=&opt=&function= plus the send struct's values as parameters, its XML answer filling the
// receive struct the callers cast to (element names = field names without the m prefix, lower case; lists repeat).
// The beans are read and filled by reflection, as the library does through JNI.
package com.wd.jni;

import com.renvenix.httpserver.commandhandler.GetXmlData;
import com.renvenix.utils.UtilTools;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.registerinfo.RegisterDeviceStatus;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.sendstruct.standardstruct.SendStandardParam;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class DeviceProtocolClient {
    /** Error code when the device does not answer (the app shows -3 as "-504"). */
    static final int NO_ANSWER = -3;
    static final int CANCELLED = -2;
    static final long NOT_FOUND = 404;
    static final String BOUNDARY_DASHES = "---------------------------";
    private static final String DIR = "httpd/unix-directory";
    private static final String RECEIVE = "com.wd.jnibean.receivestruct.";
    /** task type -> receive struct the callers cast to, for commands answered through protocol.csp */
    private static final Map<Integer, String> RECEIVES = new HashMap<>();

    static {
        String table = "141,142 receivesystemstruct.HostName;144 receivesystemstruct.DevInfo;"
                + "146,147,196 receivesystemstruct.AutoUpdate;192 receivesystemstruct.BatteryInfo;194 receivesystemstruct.SnInfo;"
                + "440,441 receivesecuritystruct.UserLock;505 receiveservicestruct.SambaInfo;518 receiveservicestruct.DlnaInfo;"
                + "605 receivestoragestruct.DiskPartInfoList;606 receivestoragestruct.DiskInfoList;"
                + "620 receivestoragestruct.ListenDiskInfoList;629 receivestoragestruct.SDBackupInfo;"
                + "636 receivestoragestruct.SDBackupWifiStatus;2127 receivewebdavstruct.ReceiveSearchFileList;"
                + "2201,2202 receivewifinetstruct.WifiMode;2203,2204,2244,2245 receivewifinetstruct.WifiInfo;"
                + "2205,2206 receivewifinetstruct.WifiLanIP;2207 receivewifinetstruct.ChannelRegionList;"
                + "2208,2209 receivewifinetstruct.ChannelRegionInfo;2211,2212 receivewifinetstruct.WifiDhcpInfo;"
                + "2213,2214,2240 receivewifinetstruct.WifiApList;2221,2222,2223 receivewifinetstruct.WifiWanInfo;"
                + "2232 receivewifinetstruct.LedStatus;2233,2234 receivewifinetstruct.WifiWan3G;"
                + "2235 receivewifinetstruct.LinkSSIDInfo;2237 receivewifinetstruct.LinkSSIDStatus;"
                + "2238 receivewifinetstruct.StaInfo;2242,2243 receivewifinetstruct.InternetStatus;"
                + "2248 receivewifinetstruct.WifiStatus";
        for (String entry : table.split(";")) {
            String[] p = entry.split(" ");
            for (String type : p[0].split(",")) {
                RECEIVES.put(Integer.parseInt(type), RECEIVE + p[1]);
            }
        }
    }

    /** A logged-in device. */
    static class Session {
        String id, ip, user, pwd, cookie;
        int port, mode;
    }

    /** A command being carried out, so that a type-60 cancel can stop it. */
    static class Job {
        final TaskSend send;
        final int type, cmd;
        volatile boolean cancelled;

        Job(TaskSend send, int type, int cmd) {
            this.send = send;
            this.type = type;
            this.cmd = cmd;
        }
    }

    static class DeviceError extends Exception {
        final long code;

        DeviceError(long code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Response {
        int status;
        Map<String, String> headers = new HashMap<>();
        InputStream body;
        Socket socket;

        String text() throws IOException {
            try {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = body.read(buf)) > 0) {
                    b.write(buf, 0, n);
                }
                return b.toString("UTF-8");
            } finally {
                socket.close();
            }
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<Job> jobs = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    private long keepAliveMs = 3000;

    // ------------------------------ login / logout / offline ------------------------------

    int login(RegisterInfo info, TaskReceive receive) {
        Session s = new Session();
        s.id = info.getID();
        s.ip = info.getIP();
        s.port = info.getPort();
        s.user = info.getUserName();
        s.pwd = info.getPwd();
        s.mode = info.getConnectMode() == null ? 1 : info.getConnectMode().getLan();
        keepAliveMs = Math.max(1000, info.getKeepTime() / 2);
        s.cookie = UUID.randomUUID().toString().replace("-", "");
        try {
            pwdchk(s);
            sessions.put(s.ip + ":" + s.port, s);
            fill(receive, 1, null, 0, "");
        } catch (DeviceError e) {
            fill(receive, 3, null, e.code, e.getMessage());
        } catch (IOException e) {
            fill(receive, 4, null, NO_ANSWER, String.valueOf(e));
        }
        return 0;
    }

    void logout(RegisterInfo info) {
        sessions.values().removeIf(s -> s.id != null && s.id.equals(info.getID()));
    }

    private void pwdchk(Session s) throws IOException, DeviceError {
        String head = "POST /protocol.csp?fname=security&opt=pwdchk&name=" + enc(s.user) + "&pwd1=" + enc(s.pwd)
                + "&function=set HTTP/1.1\r\n";
        checked(request(s.ip, s.port, head, s.cookie, null, 10));
    }

    /** Blocks until a logged-in device stops answering, then reports it offline (status 2). */
    void waitForOffline(RegisterDeviceStatus status) {
        try {
            while (true) {
                Thread.sleep(keepAliveMs);
                for (Map.Entry<String, Session> e : sessions.entrySet()) {
                    Session s = e.getValue();
                    try {
                        pwdchk(s);
                    } catch (IOException ex) {
                        sessions.remove(e.getKey());
                        status.setValue(s.id, s.ip, s.mode, 2);
                        return;
                    } catch (DeviceError ex) {
                        // it answers, though it refuses the old password now
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------ answers ------------------------------

    private void answer(TaskSend send, int recallType, Object data, long code, String msg) {
        TaskReceive r = new TaskReceive();
        fill(r, recallType, data, code, msg);
        answers.add(new Object[]{send, r});
    }

    private static void fill(TaskReceive r, int recallType, Object data, long code, String msg) {
        r.setRecallType(recallType);
        r.setReceiveData(data);
        r.setErrorinfo(new RecErrorInfo(code, msg == null ? "" : msg));
    }

    /** Hands the next answer to the TaskSend's recall object, as the library's upcall does. */
    void deliverNextAnswer() {
        try {
            Object[] a = answers.take();
            Object handle = ((TaskSend) a[0]).getTaskRecallHandle();
            handle.getClass().getMethod("RecallHandleTaskReceiveInfo", TaskSend.class, TaskReceive.class).invoke(handle, a[0], a[1]);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------ commands ------------------------------

    void execute(TaskSend send) {
        TaskSendInfo info = send.getTaskSendInfo();
        Job job = new Job(send, info.getTaskTypeID(), info.getTaskCmdID());
        jobs.add(job);
        try {
            Object data = run(job, info.getTaskPara(), (int) Math.max(info.getTaskOutTime(), 30));
            if (job.cancelled) {
                answer(send, 3, null, CANCELLED, "cancelled");
            } else {
                answer(send, 1, data, 0, "");
            }
        } catch (DeviceError e) {
            answer(send, 3, null, e.code, e.getMessage());
        } catch (Exception e) {
            answer(send, 4, null, NO_ANSWER, String.valueOf(e));
        } finally {
            jobs.remove(job);
        }
    }

    private Object run(Job job, Object para, int timeout) throws Exception {
        if (job.type == 60) {
            TaskSendInfo target = ((TaskSend) para).getTaskSendInfo();
            for (Job j : jobs) {
                if (j.type == target.getTaskTypeID() && j.cmd == target.getTaskCmdID()) {
                    j.cancelled = true;
                }
            }
            return null;
        }
        SendStandardParam std = (SendStandardParam) find(para, "sendstandardparam");
        if (std == null) {
            throw new DeviceError(NOT_FOUND, "unknown command " + job.type);
        }
        String ip = std.getIP();
        int port = std.getPort();
        Session s = sessions.get(ip + ":" + port);
        String cookie = s != null ? s.cookie : "";
        switch (job.type) {
            case 410:
                return rootList(request(ip, port, "POST /api/dirlist HTTP/1.1\r\n", cookie, null, timeout));
            case 2101:
            case 2102:
                return propfind(para, ip, port, cookie, timeout);
            case 2111:
            case 2118:
                return download(job, para, ip, port, cookie);
            case 2112:
            case 2120:
                return upload(job, para, ip, port, cookie);
            case 2119: {
                Map<String, String> v = one(GetXmlData.upinfo, post(ip, port, "upfinfo", "&filepath=" + devPath(para, "path"), cookie, timeout));
                Object r = newBean(RECEIVE + "receivewebdavstruct.ReceiveUploadFileRangeGet");
                set(r, "tmprange", v.get("tmbyte"));
                return r;
            }
            case 2114:
                checked(request(ip, port, "DELETE " + devPath(para, "path") + " HTTP/1.1\r\n", cookie, null, timeout));
                return null;
            case 2115:
                checked(request(ip, port, "MKCOL " + devPath(para, "path") + " HTTP/1.1\r\n", cookie, null, timeout));
                return null;
            case 2116:
            case 2117:
                checked(request(ip, port, (job.type == 2116 ? "MOVE " : "COPY ") + devPath(para, "path") + " HTTP/1.1\r\n"
                        + "destination: " + devPath(para, "savepath") + "\r\n", cookie, null, timeout));
                return null;
            case 2121: {
                Map<String, String> v = one(GetXmlData.transinfo, post(ip, port, "transinfo",
                        "src=" + devPath(para, "srcpath") + "&des=" + devPath(para, "despath"), cookie, timeout));
                Object r = newBean(RECEIVE + "receivewebdavstruct.ReceiveCopyFileSpeed");
                set(r, "status", v.get("status"));
                set(r, "process", v.get("process"));
                return r;
            }
            case 2123:
                one(GetXmlData.cancel, post(ip, port, "canceltrans",
                        "src=" + devPath(para, "srcpath") + "&des=" + devPath(para, "despath"), cookie, timeout));
                return null;
            case 624: {
                Map<String, String> v = one(GetXmlData.diskInfo, checked(request(ip, port, "POST /api/dirfreesize?filePath="
                        + devPath(para, "path") + " HTTP/1.1\r\n", cookie, null, timeout)));
                Object r = newBean(RECEIVE + "receivestoragestruct.DirFreeSize");
                set(r, "size", v.get("size"));
                return r;
            }
            case 2302:
                return dlna(para, ip, port, cookie, timeout);
            default:
                return settings(job.type, para, std, ip, port, cookie, timeout);
        }
    }

    // ------------------------------ files ------------------------------

    private Object rootList(Response r) throws Exception {
        String xml = checked(r);
        Object list = newBean(RECEIVE + "receivesecuritystruct.AclDirList");
        for (Map<String, String> item : all(GetXmlData.rootItem, xml)) {
            Object p = newBean(RECEIVE + "receivesecuritystruct.AclPathInfo");
            set(p, "path", item.get("path"));
            set(p, "name", item.get("name"));
            set(p, "limit", "rw");
            set(p, "devname", item.get("sdtype"));
            set(p, "filesystem", item.get("filesystem"));
            list(list, "listaclinfo").add(p);
            list(list, "listwriteaclinfo").add(p);
        }
        return list;
    }

    private Object propfind(Object para, String ip, int port, String cookie, int timeout) throws Exception {
        String path = devPath(para, "path");
        int depth = (int) num(para, "depth", 1);
        StringBuilder q = new StringBuilder();
        if (find(para, "count") != null) {
            long count = num(para, "count", -1);
            long start = num(para, "start", 1);
            int mode = (int) num(para, "sortmode", 0);
            q.append("?sort=").append(new String[]{"name", "time", "suffix", "size"}[Math.min(Math.max(mode, 0), 3)])
                    .append("&order=").append(num(para, "sortdir", 0) == 1 ? "down" : "up")
                    .append("&start=").append(start).append("&count=").append(count);
        }
        String xml = checked(request(ip, port, "PROPFIND " + path + q + " HTTP/1.1\r\nDepth: " + depth + "\r\n", cookie, null, timeout));
        Object list = newBean(RECEIVE + "receivewebdavstruct.ReceiveWebdavProfindFileList");
        String self = trimSlash(dec(path));
        for (Map<String, String> item : all(GetXmlData.fileItem, xml)) {
            String href = item.get("path");
            String hrefPath = href.startsWith("http://") && href.indexOf('/', 7) > 0 ? href.substring(href.indexOf('/', 7)) : href;
            if (depth != 0 && trimSlash(dec(hrefPath)).equals(self)) {
                continue;
            }
            String name = trimSlash(hrefPath);
            Object f = newBean(RECEIVE + "receivewebdavstruct.ReceiveWebdavProfindFileInfo");
            set(f, "filepath", href);
            set(f, "filename", name.substring(name.lastIndexOf('/') + 1));
            set(f, "filesize", item.get("size"));
            set(f, "filetime", item.get("time"));
            set(f, "fileuserperm", "rw");
            list(list, DIR.equals(item.get("type")) ? "listfolderinfo" : "listappinfo").add(f);
        }
        return list;
    }

    private Object download(Job job, Object para, String ip, int port, String cookie) throws Exception {
        File save = new File(dec(str(para, "savepath")));
        long from = job.type == 2118 && save.isFile() ? save.length() : 0;
        Response r = request(ip, port, "GET " + devPath(para, "path") + " HTTP/1.1\r\nRange: bytes=" + from + "-\r\n", cookie, null, 30);
        try {
            if (r.status != 200) {
                throw new DeviceError(r.status, "download refused");
            }
            long total = from + Long.parseLong(r.headers.getOrDefault("content-length", "0").trim());
            if (save.getParentFile() != null) {
                save.getParentFile().mkdirs();
            }
            try (OutputStream w = new FileOutputStream(save, from > 0)) {
                copy(job, r.body, w, from, total);
            }
        } finally {
            r.socket.close();
        }
        return null;
    }

    private void copy(Job job, InputStream in, OutputStream out, long done, long total) throws IOException {
        byte[] buf = new byte[64 * 1024];
        int n;
        int last = -1;
        while (!job.cancelled && (n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            done += n;
            int p = total <= 0 ? 100 : (int) (done * 100 / total);
            if (p != last) {
                last = p;
                progress(job.send, p);
            }
        }
    }

    private void progress(TaskSend send, int percent) {
        answer(send, 2, new RecallProgressInfo(percent), 0, "");
    }

    private Object upload(Job job, Object para, String ip, int port, String cookie) throws Exception {
        File local = new File(dec(str(para, "filepath")));
        String name = str(para, "savename");
        if (name.isEmpty()) {
            name = local.getName();
        }
        long range = job.type == 2120 && num(para, "opt", 1) == 2 ? num(para, "range", 0) : 0;
        String opt = job.type == 2112 ? "newfile" : range > 0 ? "continue" : "overwrite";
        String time = str(para, "filetime");
        String boundary = BOUNDARY_DASHES + str(para, "boundary");
        String partHead = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        String closing = "\r\n--" + boundary + "--\r\n";
        byte[] part = partHead.getBytes(StandardCharsets.UTF_8);
        long total = local.length();
        String head = "POST /api/uploadpath/" + devPath(para, "savepath") + "&opt=" + opt + "&time="
                + (time.isEmpty() ? "0" : time) + " HTTP/1.1\r\nContent-Type: multipart/form-data; boundary=" + boundary
                + "\r\nContent-Length: " + (part.length + total - range + closing.length()) + "\r\n";
        try (Socket sock = open(ip, port, 30); InputStream in = new FileInputStream(local)) {
            OutputStream out = sock.getOutputStream();
            out.write(concat(head(head, ip, port, cookie).getBytes(StandardCharsets.UTF_8), part));
            out.flush();
            Thread.sleep(300);
            in.skip(range);
            copy(job, in, out, range, total);
            out.flush();
            if (job.cancelled) {
                return null;
            }
            Thread.sleep(100);
            out.write(closing.getBytes(StandardCharsets.UTF_8));
            out.flush();
            checked(response(sock));
        }
        return null;
    }

    private Object dlna(Object para, String ip, int port, String cookie, int timeout) throws Exception {
        Object p = find(para, "senddlnastandardparam");
        String sort = str(p, "sortcriteria");
        String line = "POST /api/GetBrower?SortCriteria=" + (sort.isEmpty() ? "+dc:title" : sort) + "&StartingIndex="
                + num(p, "startingindex", 0) + "&RequestedCount=" + num(p, "requestedcount", 0)
                + "&ObjectID=" + num(para, "dlnatype", 1) + " HTTP/1.1\r\n";
        String xml = checked(request(ip, port, line, cookie, ("&ObjectID=" + num(para, "dlnatype", 1)).getBytes(StandardCharsets.UTF_8), timeout));
        Object list = newBean(RECEIVE + "receivedlnastruct.DlnaFileList");
        for (Map<String, String> item : all(GetXmlData.dlnaFileItem, xml)) {
            Object f = newBean(RECEIVE + "receivedlnastruct.DlnaFileInfo");
            set(f, "filepath", item.get("path"));
            set(f, "filename", item.get("name"));
            set(f, "filesize", item.get("size"));
            set(f, "filetime", item.get("time"));
            list(list, "listappinfo").add(f);
        }
        return list;
    }

    // ------------------------------ settings ------------------------------

    private Object settings(int type, Object para, SendStandardParam std, String ip, int port, String cookie, int timeout) throws Exception {
        StringBuilder url = new StringBuilder("/").append(std.getCgi()).append("?fname=").append(enc(std.getFname()))
                .append("&opt=").append(enc(std.getOpt())).append("&function=").append(enc(std.getFunction()));
        List<String[]> values = new ArrayList<>();
        flatten(para, "", true, values);
        for (String[] v : values) {
            url.append('&').append(enc(v[0])).append('=').append(enc(v[1]));
        }
        String xml = checked(request(ip, port, "GET " + url + " HTTP/1.1\r\n", cookie, null, timeout));
        String cls = RECEIVES.get(type);
        if (cls == null) {
            return null;
        }
        Object bean = newBean(cls);
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        fromXml(bean, root);
        return bean;
    }

    /** The send struct's values as name/value pairs: beans it holds are unwrapped, beans inside them prefixed. */
    static void flatten(Object o, String prefix, boolean top, List<String[]> out) {
        for (Field f : fields(o.getClass())) {
            Object v = value(o, f);
            String name = prefix + norm(f.getName());
            if (v == null || v instanceof TaskSend || f.getType().getSimpleName().startsWith("Send")) {
                continue;
            }
            if (v instanceof List) {
                for (Object e : (List<?>) v) {
                    if (isScalar(e)) {
                        out.add(new String[]{name, scalar(e)});
                    }
                }
            } else if (isScalar(v)) {
                out.add(new String[]{name, scalar(v)});
            } else {
                flatten(v, top ? "" : name + ".", false, out);
            }
        }
    }

    /** Fills a bean from an element: children named after its fields; list fields take repeated children. */
    static void fromXml(Object bean, Element el) throws Exception {
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element c = (Element) n;
            String name = c.getTagName().toLowerCase(Locale.ROOT);
            Field f = field(bean.getClass(), name);
            if (f == null) {
                f = listOf(bean.getClass(), name);
            }
            if (f == null) {
                continue;
            }
            if (List.class.isAssignableFrom(f.getType())) {
                Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                Object v = item == String.class ? c.getTextContent() : newBean(item);
                if (v != null && item != String.class) {
                    fromXml(v, c);
                }
                list(bean, f.getName()).add(v);
            } else if (isScalarType(f.getType())) {
                set(bean, f.getName(), c.getTextContent());
            } else {
                Object v = newBean(f.getType());
                fromXml(v, c);
                set(bean, f.getName(), v);
            }
        }
    }

    private static Field listOf(Class<?> c, String itemName) {
        for (Field f : fields(c)) {
            if (List.class.isAssignableFrom(f.getType()) && f.getGenericType() instanceof ParameterizedType) {
                Object t = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                if (t instanceof Class && ((Class<?>) t).getSimpleName().toLowerCase(Locale.ROOT).equals(itemName)) {
                    return f;
                }
            }
        }
        return null;
    }

    // ------------------------------ HTTP ------------------------------

    private static Socket open(String ip, int port, int timeout) throws IOException {
        Socket sock = new Socket();
        sock.connect(new InetSocketAddress(ip, port), 5000);
        sock.setSoTimeout(timeout * 1000);
        return sock;
    }

    private static String head(String firstLines, String ip, int port, String cookie) {
        return firstLines + "Host: " + ip + ":" + port + "\r\n" + (cookie.isEmpty() ? "" : "Cookie: SESSID=" + cookie + "\r\n") + "\r\n";
    }

    /** Sends head and body in one write (the app's server reads what arrived at once) and reads the answer's head. */
    static Response request(String ip, int port, String firstLines, String cookie, byte[] body, int timeout) throws IOException {
        Socket sock = open(ip, port, timeout);
        try {
            byte[] b = body == null ? new byte[0] : body;
            String head = head(firstLines + (b.length > 0 ? "Content-Length: " + b.length + "\r\n" : ""), ip, port, cookie);
            OutputStream out = sock.getOutputStream();
            out.write(concat(head.getBytes(StandardCharsets.UTF_8), b));
            out.flush();
            return response(sock);
        } catch (IOException e) {
            sock.close();
            throw e;
        }
    }

    private String post(String ip, int port, String what, String body, String cookie, int timeout) throws IOException, DeviceError {
        return checked(request(ip, port, "POST /api/" + what + " HTTP/1.1\r\n", cookie, body.getBytes(StandardCharsets.UTF_8), timeout));
    }

    private static Response response(Socket sock) throws IOException {
        Response r = new Response();
        r.socket = sock;
        r.body = new java.io.BufferedInputStream(sock.getInputStream());
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        List<String> lines = new ArrayList<>();
        int c;
        while ((c = r.body.read()) != -1) {
            if (c == '\n') {
                String l = line.toString("UTF-8").trim();
                line.reset();
                if (l.isEmpty()) {
                    break;
                }
                lines.add(l);
            } else {
                line.write(c);
            }
        }
        if (lines.isEmpty()) {
            throw new IOException("no answer");
        }
        String[] status = lines.get(0).split(" ");
        r.status = status.length > 1 ? Integer.parseInt(status[1].trim()) : 0;
        for (String l : lines.subList(1, lines.size())) {
            int i = l.indexOf(':');
            if (i > 0) {
                r.headers.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
            }
        }
        return r;
    }

    /** An answer fails when its status line says so (the dialect's "100") or it carries a non-zero error. */
    private static String checked(Response r) throws IOException, DeviceError {
        String text = r.text();
        if (r.status != 200) {
            throw new DeviceError(r.status, "status " + r.status);
        }
        check(text);
        return text;
    }

    private static void check(String text) throws DeviceError {
        Matcher m = Pattern.compile("<error>\\s*(-?\\d+)\\s*</error>").matcher(text);
        if (m.find() && !"0".equals(m.group(1))) {
            throw new DeviceError(Long.parseLong(m.group(1)), "device error " + m.group(1));
        }
    }

    // ------------------------------ GetXmlData templates read back ------------------------------

    /** Every place where the text matches the template, each as placeholder name -> value. */
    private static List<Map<String, String>> all(String template, String text) {
        template = template.trim();
        Matcher m = Pattern.compile("%(\\w+)%").matcher(template);
        StringBuilder re = new StringBuilder();
        List<String> keys = new ArrayList<>();
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(template.substring(last, m.start()))).append("(.*?)");
            keys.add(m.group(1));
            last = m.end();
        }
        Matcher v = Pattern.compile(re.append(Pattern.quote(template.substring(last))).toString(), Pattern.DOTALL).matcher(text);
        List<Map<String, String>> out = new ArrayList<>();
        while (v.find()) {
            Map<String, String> item = new HashMap<>();
            for (int i = 0; i < keys.size(); i++) {
                item.put(keys.get(i), v.group(i + 1));
            }
            out.add(item);
        }
        return out;
    }

    private static Map<String, String> one(String template, String text) throws DeviceError {
        check(text);
        List<Map<String, String>> l = all(template, text);
        if (l.isEmpty()) {
            throw new DeviceError(NOT_FOUND, "unexpected answer");
        }
        return l.get(0);
    }

    // ------------------------------ beans by reflection ------------------------------

    /** Field name without the m prefix, lower case: mTaskTypeID -> tasktypeid. */
    static String norm(String name) {
        if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        return name.toLowerCase(Locale.ROOT);
    }

    static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    static Field field(Class<?> c, String... names) {
        for (String n : names) {
            for (Field f : fields(c)) {
                if (norm(f.getName()).equals(norm(n))) {
                    return f;
                }
            }
        }
        return null;
    }

    static Object value(Object o, Field f) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object find(Object o, String... names) {
        Field f = o == null ? null : field(o.getClass(), names);
        return f == null ? null : value(o, f);
    }

    static Object get(Object o, String... names) {
        Field f = field(o.getClass(), names);
        if (f == null) {
            throw new IllegalStateException(o.getClass().getName() + " has no field " + names[0]);
        }
        return value(o, f);
    }

    static String str(Object o, String... names) {
        Object v = find(o, names);
        return v == null ? "" : scalar(v);
    }

    static long num(Object o, String name, long def) {
        Object v = find(o, name);
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        try {
            return v == null ? def : Long.parseLong(scalar(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Sets a field, converting a string to its type; a missing field is skipped. */
    static void set(Object o, String name, Object v) {
        Field f = o == null ? null : field(o.getClass(), name);
        if (f == null) {
            return;
        }
        Class<?> t = f.getType();
        try {
            if (v instanceof String && t != String.class && isScalarType(t)) {
                String s = ((String) v).trim();
                if (t == int.class || t == Integer.class) {
                    v = s.isEmpty() ? 0 : (int) Long.parseLong(s);
                } else if (t == long.class || t == Long.class) {
                    v = s.isEmpty() ? 0L : Long.parseLong(s);
                } else if (t == boolean.class || t == Boolean.class) {
                    v = s.equals("1") || s.equalsIgnoreCase("true");
                } else if (t == double.class || t == Double.class) {
                    v = s.isEmpty() ? 0d : Double.parseDouble(s);
                } else if (t == float.class || t == Float.class) {
                    v = s.isEmpty() ? 0f : Float.parseFloat(s);
                }
            } else if (v instanceof Number && (t == long.class || t == Long.class)) {
                v = ((Number) v).longValue();
            } else if (v instanceof Number && (t == int.class || t == Integer.class)) {
                v = ((Number) v).intValue();
            } else if (v != null && t == String.class && !(v instanceof String)) {
                v = String.valueOf(v);
            }
            if (v != null || !t.isPrimitive()) {
                f.set(o, v);
            }
        } catch (IllegalAccessException | NumberFormatException e) {
            throw new IllegalStateException("cannot set " + name + " of " + o.getClass().getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o, String name) {
        Object l = get(o, name);
        if (l == null) {
            l = new ArrayList<>();
            set(o, name, l);
        }
        return (List<Object>) l;
    }

    static Object newBean(String cls) {
        try {
            return newBean(Class.forName(cls));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object newBean(Class<?> c) {
        try {
            java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isScalarType(Class<?> t) {
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Character.class;
    }

    static boolean isScalar(Object v) {
        return v != null && isScalarType(v.getClass());
    }

    static String scalar(Object v) {
        return v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
    }

    // ------------------------------ paths ------------------------------

    /** A device path of the struct as sent on the wire (URL-encoded once). */
    private static String devPath(Object para, String... names) {
        return UtilTools.getURLCodeInfoFromUTF8(dec(str(para, names)));
    }

    private static String dec(String s) {
        return s.contains("%") ? UtilTools.getUTF8CodeInfoFromURL(s) : s;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String trimSlash(String s) {
        while (s.length() > 1 && s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
