// Stand-in for the WiFi disk's settings (part of WifiDiskServer): protocol.csp?fname=&opt=&function=get|set.
// Each setting (fname/opt) is kept in memory as its values by name; a set stores the values it is given and a get
// (and every set) answers with what is stored, as XML: <protocol><error>0</error><name>value</name>...</protocol>
// (a dotted name a.b is the element b inside a; a list repeats its element). A few settings are computed from the
// disk (devinfo, disk and partition info, AP and channel lists, search); restarts are recorded; a wrong admin
// password at pwdchk answers error 20104030.
package com.wd.wifidisk;

import com.renvenix.httpserver.commandhandler.GetXmlData;
import com.renvenix.utils.UtilTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WifiDiskSettings {
    public static final int WRONG_PASSWORD = 20104030;
    public static final int UNKNOWN_SETTING = 404;
    private static final String[][] REGIONS = {
            {"CN", "1,2,3,4,5,6,7,8,9,10,11,12,13", "36,40,44,48,149,153,157,161,165"},
            {"US", "1,2,3,4,5,6,7,8,9,10,11", "36,40,44,48,149,153,157,161,165"},
            {"EU", "1,2,3,4,5,6,7,8,9,10,11,12,13", "36,40,44,48"},
            {"JP", "1,2,3,4,5,6,7,8,9,10,11,12,13,14", "36,40,44,48"}};
    /** The upstream access points the disk "sees": ssid, security, encryption, channel, signal. */
    private static final String[][] APS = {
            {"HomeNet", "3", "1", "6", "80%"}, {"Office-2.4G", "4", "1", "11", "55%"}, {"CafeFree", "0", "0", "1", "30%"}};

    private final WifiDiskServer disk;
    private final String sn, vendor;
    private volatile String password;
    private final Map<String, Map<String, List<String>>> values = new LinkedHashMap<>();
    /** every restart asked for (service names of RestartWifiDev, or the SetDevSetting name), oldest first */
    public final List<String> restarts = new CopyOnWriteArrayList<>();
    private List<File> searchResult = new ArrayList<>();

    WifiDiskSettings(WifiDiskServer disk, String sn, String name, String vendor, String password) {
        this.disk = disk;
        this.sn = sn;
        this.vendor = vendor;
        this.password = password;
        String mac = "00:1A:2B:" + String.format(Locale.ROOT, "%02X:%02X:%02X", sn.hashCode() & 0xff, (sn.hashCode() >> 8) & 0xff, (sn.hashCode() >> 16) & 0xff);
        init("net/wifi_ap", "ssid=" + name + "&passwd=11111111&security=3&encryptype=1&channel=0&mode=4&hidessid=0&mac=" + mac);
        init("net/wifi_ap_5g", "ssid=" + name + "-5G&passwd=11111111&security=3&encryptype=1&channel=0&mode=4&hidessid=0&mac=" + mac);
        init("net/wifi_lan_ip", "ip=" + disk.address + "&mask=255.255.255.0&mac=" + mac);
        init("net/channel_region", "country=CN");
        init("net/wifi_phymode", "mode=3");
        init("net/wifi_wan", "mode=1&wanip.ip=&wanip.mask=&wanip.gateway=&wanip.dns1=&wanip.dns2="
                + "&wanpppoe.name=&wanpppoe.pwd=&wanpppoe.servername=&wanpppoe.dns1=&wanpppoe.dns2=");
        init("net/wifi_wan_3g", "apn=&pin=&dial=&user=&pwd=");
        init("net/link_ssid", "ssid=&passwd=&security=0&encryptype=0&default=0&dhcp=1&mask=&gateway=&dns1=&dns2=");
        init("net/link_ssid_status", "status=0");
        init("net/internet", "internetenable=1");
        init("net/led_status", "internetledstatus=1");
        init("service/dlna", "enable=1&dlnaname=" + name + "&dlnapathlist=" + WifiDiskServer.ROOT);
        init("service/samba", "enable=0");
        init("system/hostname", "name=" + name);
        init("system/battery", "battery=100");
        init("system/backup_wifi_status", "close_wifi=0");
        init("system/devinfo", "sn=" + sn + "&vendor=" + vendor + "&xlsn=" + sn);
        init("system/sn", "sn=" + sn);
    }

    private void init(String key, String query) {
        values.put(key, WifiDiskServer.params(query));
    }

    public String getPassword() {
        return password;
    }

    /** The stored value of one setting, e.g. get("net/wifi_ap", "ssid"). */
    public String get(String key, String name) {
        Map<String, List<String>> m = values.get(key);
        return m == null ? null : WifiDiskServer.first(m, name);
    }

    synchronized String handle(Map<String, List<String>> q) throws IOException {
        String fname = WifiDiskServer.first(q, "fname");
        String opt = WifiDiskServer.first(q, "opt");
        boolean set = "set".equals(WifiDiskServer.first(q, "function"));
        q.keySet().removeAll(Arrays.asList("fname", "opt", "function"));
        String key = fname + "/" + opt;
        if (opt.equals("pwdchk")) {
            boolean ok = password.equals(WifiDiskServer.first(q, "pwd1"))
                    && "admin".equals(WifiDiskServer.first(q, "name"));
            return ok ? GetXmlData.loginXml : error(WRONG_PASSWORD);
        }
        StringBuilder xml = new StringBuilder();
        switch (key) {
            case "system/search":
                xml.append(tag("sn", sn)).append(tag("name", get("system/hostname", "name"))).append(tag("vendor", vendor))
                        .append(tag("ssid", get("net/wifi_ap", "ssid"))).append(tag("mac", get("net/wifi_lan_ip", "mac")))
                        .append(tag("version", "1.0.0"));
                return answer(xml);
            case "security/alterpwd":
                if (!WifiDiskServer.first(q, "pwd1").equals(WifiDiskServer.first(q, "pwd2"))) {
                    return error(UNKNOWN_SETTING);
                }
                password = WifiDiskServer.first(q, "pwd1");
                return answer(xml);
            case "net/restart":
                restarts.addAll(q.getOrDefault("listactive", Collections.emptyList()));
                return answer(xml);
            case "system/devsetting":
                restarts.add(WifiDiskServer.first(q, "restartname"));
                return answer(xml);
            case "storage/diskinfo":
                return answer(xml.append("<diskinfo>").append(tag("diskname", "UsbDisk1")).append(tag("nicky", "USB")).append("</diskinfo>"));
            case "storage/partinfo": {
                long mb = 1024 * 1024;
                long total = disk.folder.getTotalSpace() / mb;
                long free = disk.folder.getUsableSpace() / mb;
                return answer(xml.append(tag("devname", WifiDiskServer.first(q, "diskname"))).append("<diskpartinfo>").append(tag("total", "" + total))
                        .append(tag("free", "" + free)).append(tag("unfree", "" + (total - free))).append("</diskpartinfo>"));
            }
            case "storage/listendisk":
                return answer(xml.append("<listendiskinfo>").append(tag("disktype", "USB")).append("</listendiskinfo>").append(tag("sdbackup", "0")));
            case "net/channel_list":
                for (String[] r : REGIONS) {
                    xml.append("<channelregioninfo>").append(channels(r, WifiDiskServer.first(q, "band"))).append("</channelregioninfo>");
                }
                return answer(xml);
            case "net/aplist":
            case "net/aplist_5g":
                for (String[] ap : APS) {
                    boolean linked = ap[0].equals(get("net/link_ssid", "ssid"));
                    xml.append("<apinfo><wifiinfo>").append(tag("ssid", ap[0] + (opt.endsWith("5g") ? "-5G" : ""))).append(tag("security", ap[1]))
                            .append(tag("encryptype", ap[2])).append(tag("channel", ap[3])).append("</wifiinfo>")
                            .append(tag("default", linked ? "1" : "0")).append(tag("dhcpstatus", "1")).append(tag("dbm", ap[4])).append("</apinfo>");
                }
                return answer(xml);
            case "net/wifi_client":
            case "net/wifi_client_5g":
                if (set) {
                    Map<String, List<String>> link = values.get("net/link_ssid");
                    for (String n : new String[]{"ssid", "passwd", "security", "encryptype"}) {
                        link.put(n, q.getOrDefault("wifiinfo." + n, Collections.singletonList("")));
                    }
                    link.put("default", Collections.singletonList("1"));
                    values.get("net/link_ssid_status").put("status", Collections.singletonList("1"));
                }
                return answer(xml);
            case "net/wifi_client_clear":
            case "net/wifi_client_clear_5g":
                if (set && WifiDiskServer.first(q, "ssid").equals(get("net/link_ssid", "ssid"))) {
                    init("net/link_ssid", "ssid=&passwd=&security=0&encryptype=0&default=0&dhcp=1&mask=&gateway=&dns1=&dns2=");
                    values.get("net/link_ssid_status").put("status", Collections.singletonList("0"));
                }
                return answer(xml);
            case "webdav/searchbegin":
                searchResult = search(WifiDiskServer.first(q, "folder"), WifiDiskServer.first(q, "key"));
                return answer(xml);
            case "webdav/search":
                return answer(searchPage(q));
            default:
                break;
        }
        if (key.equals("net/wifi_wan_pppoe")) {
            key = "net/wifi_wan";
        }
        Map<String, List<String>> m = values.get(key);
        if (set) {
            if (m == null) {
                values.put(key, m = new LinkedHashMap<>());
            }
            for (Map.Entry<String, List<String>> e : q.entrySet()) {
                m.put(e.getKey().equals("ishidessid") ? "hidessid" : e.getKey(), e.getValue());
            }
        } else if (m == null) {
            m = new LinkedHashMap<>();
        }
        if (key.equals("net/channel_region")) {
            for (String[] r : REGIONS) {
                if (r[0].equals(WifiDiskServer.first(m, "country"))) {
                    xml.append(channels(r, WifiDiskServer.first(q, "band")));
                }
            }
            return answer(xml);
        }
        render(m, xml);
        return answer(xml);
    }

    private static String channels(String[] region, String band) {
        StringBuilder b = new StringBuilder(tag("country", region[0])).append(tag("channellist", "0"));
        for (String c : region["1".equals(band) ? 2 : 1].split(",")) {
            b.append(tag("channellist", c));
        }
        return b.toString();
    }

    /** Dotted names become nested elements: wanip.ip -> <wanip><ip>..</ip></wanip>. */
    private static void render(Map<String, List<String>> m, StringBuilder xml) {
        Map<String, Map<String, List<String>>> nested = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : m.entrySet()) {
            int dot = e.getKey().indexOf('.');
            if (dot > 0) {
                nested.computeIfAbsent(e.getKey().substring(0, dot), k -> new LinkedHashMap<>()).put(e.getKey().substring(dot + 1), e.getValue());
            } else {
                for (String v : e.getValue()) {
                    xml.append(tag(e.getKey(), v));
                }
            }
        }
        for (Map.Entry<String, Map<String, List<String>>> e : nested.entrySet()) {
            xml.append('<').append(e.getKey()).append('>');
            render(e.getValue(), xml);
            xml.append("</").append(e.getKey()).append('>');
        }
    }

    private List<File> search(String folder, String key) throws IOException {
        List<File> found = new ArrayList<>();
        File dir = disk.file(folder);
        if (dir != null) {
            collectNamed(dir, key.toLowerCase(Locale.ROOT), found);
        }
        return found;
    }

    private static void collectNamed(File dir, String key, List<File> found) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.getName().toLowerCase(Locale.ROOT).contains(key) && !f.getName().endsWith(".temp")) {
                found.add(f);
            }
            if (f.isDirectory()) {
                collectNamed(f, key, found);
            }
        }
    }

    private StringBuilder searchPage(Map<String, List<String>> q) throws IOException {
        int start = Math.max(Integer.parseInt("0" + WifiDiskServer.first(q, "start").trim()), 0);
        int count = Math.max(Integer.parseInt("0" + WifiDiskServer.first(q, "count").trim()), 1);
        List<File> page = start >= searchResult.size() ? Collections.emptyList()
                : searchResult.subList(start, Math.min(searchResult.size(), start + count));
        StringBuilder xml = new StringBuilder(tag("seachstatu", page.isEmpty() ? "stop" : "searching"))
                .append(tag("startpos", "" + start)).append(tag("requestcount", "" + page.size()));
        for (File f : page) {
            String path = "http://" + disk.address + ":" + disk.port + UtilTools.getURLCodeInfoFromUTF8(disk.devPath(f));
            xml.append(f.isDirectory() ? "<listfolderinfo>" : "<listappinfo>").append(tag("filepath", path))
                    .append(tag("filename", UtilTools.getURLCodeInfoFromUTF8(f.getName())))
                    .append(tag("filesize", "" + (f.isDirectory() ? 0 : f.length())))
                    .append(tag("filetime", UtilTools.dateFormat(new Date(f.lastModified())))).append(tag("fileuserperm", "rw"))
                    .append(f.isDirectory() ? "</listfolderinfo>" : "</listappinfo>");
        }
        return xml;
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    private static String answer(CharSequence body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><protocol><error>0</error>" + body + "</protocol>";
    }

    private static String error(int code) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><protocol><error>" + code + "</error></protocol>";
    }
}
