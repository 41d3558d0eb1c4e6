// Stand-in for the remote-access cloud (billing) that OpenRemoteHandler calls at remotecloud.example and
// storeportal.example: a small HTTP server on loopback that answers as for an unpaid device. No device has remote
// access and every coupon code is unknown, unless a test's own call (markPaid) marks a code as paid; activating such a
// code gives the device its days. The price list comes from the system property "remotecloud.prices"
// ("month:price:original_price:tag;..."). The app reaches it when the system property "remotecloud.url" is url().
package com.remotecloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RemoteCloudServer {
    private static final long DAY = 24L * 3600 * 1000;

    private final HttpServer server;
    /** code -> {days, used} */
    private final Map<String, int[]> paidCodes = new HashMap<String, int[]>();
    /** sn -> end of its remote service (ms) */
    private final Map<String, Long> services = new HashMap<String, Long>();

    private RemoteCloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port. */
    public static RemoteCloudServer start() throws IOException {
        return new RemoteCloudServer(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The only way a code becomes paid: a test's own call. */
    public synchronized void markPaid(String code, int days) {
        paidCodes.put(code, new int[]{days, 0});
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        JSONObject reply;
        try {
            if (path.equals("/media/iotcs/get") && method.equals("GET")) {
                reply = status(query.get("sn"));
            } else if (path.equals("/media/iotcs/coupon/info") && method.equals("GET")) {
                reply = couponInfo(query.get("code"));
            } else if (path.equals("/media/iotcs/put") && method.equals("POST")) {
                reply = activate(query.get("sn"), query.get("code"));
            } else if (path.equals("/api/remote/get/pay/types") && method.equals("GET")) {
                reply = priceList();
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject status(String sn) throws Exception {
        Long end = services.get(sn);
        if (end != null && end > System.currentTimeMillis()) {
            return service(sn, end);
        }
        // Known device without remote service: the app then offers to open it.
        return new JSONObject().put("error", 1).put("devtype", 0).put("uuid", "").put("sn", sn)
                .put("expires", "").put("days", 0);
    }

    private synchronized JSONObject couponInfo(String code) throws Exception {
        int[] paid = paidCodes.get(code);
        if (paid == null) {
            return new JSONObject().put("error", 1);
        }
        return new JSONObject().put("error", 0).put("code", code).put("days", paid[0]).put("used", paid[1]);
    }

    private synchronized JSONObject activate(String sn, String code) throws Exception {
        int[] paid = paidCodes.get(code);
        if (sn == null || paid == null || paid[1] != 0) {
            return new JSONObject().put("error", 2);
        }
        paid[1] = 1;
        Long end = services.get(sn);
        long from = end != null && end > System.currentTimeMillis() ? end : System.currentTimeMillis();
        services.put(sn, from + paid[0] * DAY);
        return service(sn, from + paid[0] * DAY);
    }

    private static JSONObject service(String sn, long end) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        int days = (int) ((end - System.currentTimeMillis() + DAY - 1) / DAY);
        return new JSONObject().put("error", 0).put("uuid", "RC-" + sn).put("sn", sn)
                .put("expires", format.format(new Date(end))).put("days", days);
    }

    private static JSONObject priceList() throws Exception {
        JSONArray data = new JSONArray();
        String prices = System.getProperty("remotecloud.prices", "12:99:199:1 year;24:179:398:2 years");
        int id = 1;
        for (String entry : prices.split(";")) {
            String[] f = entry.split(":", 4);
            if (f.length == 4) {
                data.put(new JSONObject().put("id", id++).put("month", Integer.parseInt(f[0].trim()))
                        .put("price", Integer.parseInt(f[1].trim())).put("original_price", Integer.parseInt(f[2].trim()))
                        .put("tag", f[3].trim()));
            }
        }
        return new JSONObject().put("data", data);
    }
}
