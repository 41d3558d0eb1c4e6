// Stand-in for the device maker's native LAN search (com.wd.jni.SearchDevice): instead of a UDP broadcast it asks
// each WiFi disk named by the setting wifi.disk.search (addresses, comma separated; default 127.0.0.1) at
// Constant.WIFILAN_DEVICE_PORT who it is, and reports those that answer through DeviceInfoList.addListDeviceInfo.
package com.wd.jni;

import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.DeviceInfoList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchDevice {
    private final List<DeviceInfo> found = new ArrayList<>();

    public void InitSearchDeviceDll(boolean brecord, String strPath) {
    }

    public void ExitSearchDeviceDll() {
        synchronized (found) {
            found.clear();
        }
    }

    public void SendSearchMessage(boolean bFirst, boolean bIpChanged, String localIp) {
        List<DeviceInfo> now = new ArrayList<>();
        for (String ip : System.getProperty("wifi.disk.search", "127.0.0.1").split(",")) {
            ip = ip.trim();
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://" + ip + ":" + Constant.WIFILAN_DEVICE_PORT
                        + "/protocol.csp?fname=system&opt=search&function=get").openConnection();
                c.setConnectTimeout(1000);
                c.setReadTimeout(2000);
                String xml;
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        b.write(buf, 0, n);
                    }
                    xml = b.toString("UTF-8");
                }
                DeviceInfo d = new DeviceInfo();
                d.setmIp(ip);
                d.setmId(tag(xml, "sn"));
                d.setmName(tag(xml, "name"));
                d.setmFactory(tag(xml, "vendor"));
                d.setSSID(tag(xml, "ssid"));
                d.setMac0(tag(xml, "mac"));
                d.setVersion(tag(xml, "version"));
                now.add(d);
            } catch (Exception e) {
                // nothing answers at this address
            }
        }
        synchronized (found) {
            found.clear();
            found.addAll(now);
        }
    }

    public void RecallDeviceInfo(DeviceInfoList list) {
        List<DeviceInfo> now;
        synchronized (found) {
            now = new ArrayList<>(found);
            found.clear();
        }
        for (DeviceInfo d : now) {
            list.addListDeviceInfo(d);
        }
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
