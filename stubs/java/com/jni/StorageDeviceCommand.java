// Stand-in for the USB storage SDK's command channel (com.jni.StorageDeviceCommand). Every command works on the card
// folders given by UStorageDeviceModule; a device path is /card<N>/<path inside that folder>. Return codes: 0 OK,
// -1 failure. Sizes follow storage.size when set (free: that less what the card's folder holds). The password and
// fingerprint users are kept in memory; storage.finger names the finger on the sensor (none by default). Licence
// burning is refused and there is no camera.
package com.jni;

import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;
import com.jni.finger.EnrollNewUser;
import com.jni.finger.fingerFp;
import com.jnibean.DevTypeInfo;
import com.jnibean.FTATimeInfoBean;
import com.jnibean.VSDiskInfoBean;
import com.jnibean.VSFileInfoBean;
import com.jnibean.VSFileInfoObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StorageDeviceCommand {
    private static final List<List<String>> TYPE_SUFFIXES = Arrays.asList(
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"),
            Arrays.asList("mp4", "mkv", "avi", "mov", "wmv", "flv", "3gp", "rmvb", "m4v", "ts", "mpg", "mpeg"),
            Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr"),
            Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"));

    private final File[] cards;
    private final boolean[] mounted;
    private final int[] formats;
    private final String[] volumes;
    private final Map<VSFileInfoObject, RandomAccessFile> openFiles = Collections.synchronizedMap(new IdentityHashMap<>());
    private final List<VSFileInfoBean> searchResult = new ArrayList<>();
    private final Map<Integer, String> userNames = new HashMap<>();
    private final Map<Integer, byte[]> userTemplates = new HashMap<>();
    private String password = System.getProperty("storage.password");
    private boolean verified;
    private byte[] enrolled;
    private long firmwareBytes = -1;
    /** Bytes of the last firmware image the device took whole (start, data, end). */
    public long firmwareReceived;

    StorageDeviceCommand(File[] cards, int fsType) {
        this.cards = cards;
        mounted = new boolean[cards.length];
        formats = new int[cards.length];
        volumes = new String[cards.length];
        for (int i = 0; i < cards.length; i++) {
            mounted[i] = cards[i] != null && cards[i].isDirectory();
            formats[i] = fsType >= 1 && fsType <= 3 ? fsType : 2;
            volumes[i] = cards[i] != null ? cards[i].getName() : "";
        }
    }

    boolean hasCard(int card) {
        return card >= 0 && card < cards.length && cards[card] != null;
    }

    synchronized void closeAll() {
        for (VSFileInfoObject f : new ArrayList<>(openFiles.keySet())) {
            vsCloseFile(f);
        }
    }

    // ------------------------------ device ------------------------------

    public int vsGetDevTypeInfo(DevTypeInfo info) {
        info.ftype = Integer.getInteger("storage.ftype", 0);
        info.havefinger = Boolean.getBoolean("storage.havefinger");
        info.maxlun = Integer.getInteger("storage.maxlun", 1);
        return 0;
    }

    public void vsInitSleep(int idleMs, int count) {
    }

    public void vsCloseSearch() {
    }

    public void vsOpenSearch() {
    }

    public void changeToPower() {
    }

    public void changeToPowerSleepTime() {
    }

    public int vsDiskInfo(int card, VSDiskInfoBean info) {
        if (!isMounted(card)) {
            return -1;
        }
        info.setValue(Long.getLong("storage.size", cards[card].getTotalSpace()), free(card), 1);
        return 0;
    }

    public synchronized int vsFormatDisk(int card, int fsType, String volume) {
        if (!isMounted(card)) {
            return -1;
        }
        File[] children = cards[card].listFiles();
        for (File child : children != null ? children : new File[0]) {
            if (!delete(child)) {
                return -1;
            }
        }
        formats[card] = fsType;
        if (volume != null && !volume.isEmpty()) {
            volumes[card] = volume;
        }
        return 0;
    }

    public int vsGetDiskFormat(int card) {
        return hasCard(card) ? formats[card] : -1;
    }

    public int vsInitFileSystem(int card) {
        if (!hasCard(card) || (!cards[card].isDirectory() && !cards[card].mkdirs())) {
            return -1;
        }
        mounted[card] = true;
        return 0;
    }

    public void vsStopFileSystem(int card) {
        if (hasCard(card)) {
            mounted[card] = false;
        }
    }

    public int vsGetPartInfoList(int card, ArrayList<AOADevicePartInfo> parts) {
        if (!isMounted(card)) {
            return -1;
        }
        AOADevicePartInfo part = new AOADevicePartInfo();
        part.mountDir = "/card" + card;
        part.volumeName = volumes[card];
        part.readonly = cards[card].canWrite() ? 0 : 1;
        part.partFormat = formats[card];
        part.mAvailSize = free(card);
        parts.add(part);
        return 0;
    }

    // ------------------------------ firmware, licence, camera ------------------------------

    public int aoaGetFirmInfo(AOADeviceFirmInfo info) {
        info.Setsn(System.getProperty("storage.sn", "VD0000000001"));
        info.SetfwVersion("1.0.0");
        info.SethwVersion("1.0");
        info.SetmodelName("Folder Disk");
        info.SetmanuFacture("stand-in");
        info.Setlicense("");
        return 0;
    }

    public int aoaSetLic(String sn, byte[] license, int length) {
        return -1;
    }

    public synchronized int aoaUpdateStart() {
        firmwareBytes = 0;
        return 0;
    }

    public synchronized int aoaUpdateData(byte[] data, int length) {
        if (firmwareBytes < 0 || data == null || length < 0 || length > data.length) {
            return -1;
        }
        firmwareBytes += length > 0 ? length : data.length; // 0: the whole buffer
        return 0;
    }

    public synchronized int aoaUpdateEnd() {
        int ret = firmwareBytes > 0 ? 0 : -1;
        if (ret == 0) {
            firmwareReceived = firmwareBytes;
        }
        firmwareBytes = -1;
        return ret;
    }

    public int cameraGet(AOADeviceCameraData data) {
        return -1;
    }

    public int cameraWifiGet(AOADeviceCameraData data) {
        return -1;
    }

    // ------------------------------ files ------------------------------

    public int vsAcceptFileInfo(String path, VSFileInfoBean info) {
        File f = file(path);
        if (f == null || !f.exists()) {
            return -1;
        }
        fill(info, trimSlash(path), f);
        return 0;
    }

    public int vsMkdir(String path, FTATimeInfoBean time) {
        File f = file(path);
        if (f != null && f.isDirectory()) {
            return 0; // an existing folder counts as made: the app's mkdirs chains re-make their first level
        }
        if (f == null || f.exists() || !f.mkdir()) {
            return -1;
        }
        setTime(f, time);
        return 0;
    }

    public int vsCreateFile(String path, FTATimeInfoBean time) {
        File f = file(path);
        try {
            if (f == null || !f.createNewFile()) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }
        setTime(f, time);
        return 0;
    }

    public int vsDeleteDir(String path) {
        File f = file(path);
        return f != null && f.isDirectory() && !isCardRoot(f) && delete(f) ? 0 : -1;
    }

    public int vsDeleteFile(String path) {
        File f = file(path);
        return f != null && f.isFile() && f.delete() ? 0 : -1;
    }

    public int vsRenameFile(String src, String dst) {
        return move(src, dst);
    }

    public int vsMoveFile(String src, String dst) {
        return move(src, dst);
    }

    /** flags: 0x01 read, 0x02 write; the file must exist. */
    public int vsOpenFile(String path, int flags, VSFileInfoObject handle) {
        File f = file(path);
        if (f == null || !f.isFile() || handle == null) {
            return -1;
        }
        try {
            openFiles.put(handle, new RandomAccessFile(f, (flags & 0x02) != 0 ? "rw" : "r"));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int vsCloseFile(VSFileInfoObject handle) {
        RandomAccessFile f = openFiles.remove(handle);
        if (f == null) {
            return -1;
        }
        try {
            f.close();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The new position, or -1. */
    public long vsSeekFile(VSFileInfoObject handle, long offset) {
        RandomAccessFile f = openFiles.get(handle);
        try {
            if (f == null || offset < 0) {
                return -1;
            }
            f.seek(offset);
            return offset;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Bytes read, 0 at the end of the file, -1 on error. */
    public int vsReadFile(VSFileInfoObject handle, byte[] buffer, int length) {
        RandomAccessFile f = openFiles.get(handle);
        try {
            if (f == null) {
                return -1;
            }
            int n = f.read(buffer, 0, Math.min(length, buffer.length));
            return Math.max(n, 0);
        } catch (IOException e) {
            return -1;
        }
    }

    /** Bytes written, -1 on error (also for a file opened read-only). */
    public int vsWriteFile(VSFileInfoObject handle, byte[] buffer, int length) {
        RandomAccessFile f = openFiles.get(handle);
        try {
            if (f == null) {
                return -1;
            }
            f.write(buffer, 0, length);
            return length;
        } catch (IOException | IndexOutOfBoundsException e) {
            return -1;
        }
    }

    // ------------------------------ listings and search ------------------------------

    /**
     * One page of a folder, folders first. sort: 0 none, 1 name, 2 time, 3 size ascending, 4 name, 5 time, 6 size
     * descending, 7 / 8 suffix ascending / descending; count -1 means all.
     */
    public int vsListDir(String path, int sort, int start, int count, ArrayList<VSFileInfoBean> list) {
        File dir = file(path);
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return -1;
        }
        List<VSFileInfoBean> all = new ArrayList<>();
        for (File child : children) {
            VSFileInfoBean info = new VSFileInfoBean();
            fill(info, trimSlash(path) + "/" + child.getName(), child);
            all.add(info);
        }
        Comparator<VSFileInfoBean> foldersFirst = Comparator.comparing(VSFileInfoBean::ismIsFile);
        Comparator<VSFileInfoBean> order = comparator(sort);
        all.sort(order != null ? foldersFirst.thenComparing(order) : foldersFirst);
        page(all, start, count, list);
        return 0;
    }

    /** Searches below path for names containing key; type 1 picture, 2 video, 3 music, 4 document, 5 anything. */
    public synchronized int vsSearch(String key, int type, String path, UstorageSearchInfo info) {
        File dir = file(path);
        if (dir == null || !dir.isDirectory() || key == null || type < 1 || type > 5) {
            return -1;
        }
        searchResult.clear();
        collect(trimSlash(path), dir, type, key.toLowerCase(Locale.ROOT), searchResult);
        return 0;
    }

    /** Files of a type (1 picture, 2 video, 3 music, 4 document) on every mounted card, or 5: the last search. */
    public synchronized int vsGetFileListForType(int type, int sort, int start, int count, ArrayList<VSFileInfoBean> list) {
        List<VSFileInfoBean> all = new ArrayList<>();
        if (type == 5) {
            all.addAll(searchResult);
        } else if (type >= 1 && type <= 4) {
            for (int card = 0; card < cards.length; card++) {
                if (isMounted(card)) {
                    collect("/card" + card, cards[card], type, "", all);
                }
            }
        } else {
            return -1;
        }
        Comparator<VSFileInfoBean> order = comparator(sort);
        if (order != null) {
            all.sort(order);
        }
        page(all, start, count, list);
        return 0;
    }

    // ------------------------------ password and fingerprint users ------------------------------

    public int vsHasPassword() {
        return password != null ? 1 : 0;
    }

    public synchronized int vsCreatePassword(String pwd) {
        if (password != null || pwd == null || pwd.isEmpty()) {
            return -1;
        }
        password = pwd;
        verified = true;
        return 0;
    }

    public synchronized int vsVerifyPassword(String pwd) {
        verified = password != null && password.equals(pwd);
        return verified ? 0 : -1;
    }

    public int vsIsVerifyPassword() {
        return verified ? 1 : 0;
    }

    public synchronized int vsChangePassword(String pwd) {
        if (password == null || !verified || pwd == null || pwd.isEmpty()) {
            return -1;
        }
        password = pwd;
        return 0;
    }

    public synchronized int vsChangePassword2(String oldPwd, String pwd) {
        if (password == null || !password.equals(oldPwd) || pwd == null || pwd.isEmpty()) {
            return -1;
        }
        password = pwd;
        return 0;
    }

    public synchronized int vsClosePasswd() {
        if (password == null || !verified) {
            return -1;
        }
        password = null;
        return 0;
    }

    public int vsEnterFPMode() {
        return 0;
    }

    public int vsExitFPMoode() {
        return 0;
    }

    /** 1 when a finger is on the sensor (storage.finger names it). */
    public int vsIsFingerOnSensor() {
        return System.getProperty("storage.finger") != null ? 1 : 0;
    }

    /** Takes the finger on the sensor; its template goes to the next user added without one. */
    public synchronized int vsEnrollNewUser(int leastNumber, int tVal, EnrollNewUser info) {
        enrolled = finger();
        return enrolled != null ? 0 : -1;
    }

    /** The number of the user whose finger is on the sensor (who is then logged in), or -1. */
    public synchronized int vsMachUserFP() {
        byte[] finger = finger();
        for (Map.Entry<Integer, byte[]> user : userTemplates.entrySet()) {
            if (finger != null && Arrays.equals(finger, user.getValue())) {
                verified = true;
                return user.getKey();
            }
        }
        return -1;
    }

    public synchronized int vsAddNewUser(int userID, int privilege, String name, byte[] template) {
        if (userID < 0 || name == null) {
            return -1;
        }
        userNames.put(userID, name);
        userTemplates.put(userID, template != null ? template : enrolled);
        enrolled = null;
        return 0;
    }

    public synchronized int vsEraseOneUserFP(int userID) {
        return userTemplates.remove(userID) != null ? 0 : -1;
    }

    public synchronized int vsDeleteOneUser(int userID) {
        userTemplates.remove(userID);
        return userNames.remove(userID) != null ? 0 : -1;
    }

    public synchronized int vsDeleteAllUser() {
        userNames.clear();
        userTemplates.clear();
        return 0;
    }

    public synchronized int vsEditOneUser(int userID, int admin, String name) {
        if (!userNames.containsKey(userID) || name == null) {
            return -1;
        }
        userNames.put(userID, name);
        return 0;
    }

    public synchronized int vsListUsers(int userID, fingerFp fp) {
        String name = userNames.get(userID);
        if (name == null) {
            return -1;
        }
        fp.setname(name);
        return 0;
    }

    /** A disk of storage.maxlun > 1 units without a second card makes its hidden partition card 1: folder <card 0>.hidden. */
    public synchronized int createHiddenPartition(int key) {
        if (vsisNeedPartition(0) != 1) {
            return -1;
        }
        cards[1] = new File(cards[0].getPath() + ".hidden");
        volumes[1] = cards[1].getName();
        return vsInitFileSystem(1);
    }

    /** 1 when the disk still needs its hidden partition (storage.maxlun > 1 and no second card). */
    public int vsisNeedPartition(int lun) {
        return Integer.getInteger("storage.maxlun", 1) > 1 && cards.length > 1 && cards[1] == null ? 1 : 0;
    }

    // ------------------------------ helpers ------------------------------

    private boolean isMounted(int card) {
        return hasCard(card) && mounted[card];
    }

    /** Free bytes of a mounted card: storage.size less what its folder holds, else its file store's. */
    private long free(int card) {
        Long size = Long.getLong("storage.size");
        return size != null ? Math.max(0, size - held(cards[card])) : cards[card].getUsableSpace();
    }

    private static long held(File f) {
        File[] children = f.listFiles();
        long bytes = f.isFile() ? f.length() : 0;
        for (File child : children != null ? children : new File[0]) {
            bytes += held(child);
        }
        return bytes;
    }

    private static byte[] finger() {
        String finger = System.getProperty("storage.finger");
        return finger != null ? finger.getBytes(StandardCharsets.UTF_8) : null;
    }

    /** The file of a device path, or null when the path is not on a mounted card. */
    private File file(String path) {
        if (path == null || !path.startsWith("/card")) {
            return null;
        }
        int slash = path.indexOf('/', 1);
        int card;
        try {
            card = Integer.parseInt(slash < 0 ? path.substring(5) : path.substring(5, slash));
        } catch (NumberFormatException e) {
            return null;
        }
        if (!isMounted(card)) {
            return null;
        }
        File f = slash < 0 ? cards[card] : new File(cards[card], path.substring(slash + 1));
        try {
            String root = cards[card].getCanonicalPath();
            String own = f.getCanonicalPath();
            return own.equals(root) || own.startsWith(root + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    private boolean isCardRoot(File f) {
        for (File card : cards) {
            if (card != null && card.getAbsoluteFile().equals(f.getAbsoluteFile())) {
                return true;
            }
        }
        return false;
    }

    private static String trimSlash(String path) {
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private static void fill(VSFileInfoBean info, String devPath, File f) {
        boolean dir = f.isDirectory();
        int attr = (dir ? 0x10 : 0x20) | (f.canWrite() ? 0 : 0x01) | (f.getName().startsWith(".") ? 0x02 : 0);
        info.setValue(devPath.substring(devPath.lastIndexOf('/') + 1), devPath, attr, dir ? 0 : f.length(), !dir,
                f.lastModified() / 1000);
    }

    private static void setTime(File f, FTATimeInfoBean time) {
        if (time != null && time.getmModifyTime() > 0) {
            f.setLastModified(time.getmModifyTime() * 1000);
        }
    }

    private int move(String src, String dst) {
        File from = file(src);
        File to = file(dst);
        if (from == null || to == null || !from.exists() || to.exists() || isCardRoot(from)) {
            return -1;
        }
        try {
            Files.move(from.toPath(), to.toPath());
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static boolean delete(File f) {
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (!delete(child)) {
                    return false;
                }
            }
        }
        return f.delete();
    }

    private static boolean ofType(String name, int type) {
        if (type == 5) {
            return true;
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 && TYPE_SUFFIXES.get(type - 1).contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** Files (and for type 5 folders too) below dir whose lower-case name contains key. */
    private static void collect(String devPath, File dir, int type, String key, List<VSFileInfoBean> out) {
        File[] children = dir.listFiles();
        for (File child : children != null ? children : new File[0]) {
            String childPath = devPath + "/" + child.getName();
            if ((child.isFile() || type == 5) && ofType(child.getName(), type)
                    && child.getName().toLowerCase(Locale.ROOT).contains(key)) {
                VSFileInfoBean info = new VSFileInfoBean();
                fill(info, childPath, child);
                out.add(info);
            }
            if (child.isDirectory()) {
                collect(childPath, child, type, key, out);
            }
        }
    }

    private static Comparator<VSFileInfoBean> comparator(int sort) {
        Comparator<VSFileInfoBean> c;
        switch (sort) {
            case 1:
            case 4:
                c = Comparator.comparing(VSFileInfoBean::getmFileName, String.CASE_INSENSITIVE_ORDER);
                break;
            case 2:
            case 5:
                c = Comparator.comparingLong(b -> b.getmFileTime().getmModifyTime());
                break;
            case 3:
            case 6:
                c = Comparator.comparingLong(VSFileInfoBean::getmFileSize);
                break;
            case 7:
            case 8:
                c = Comparator.comparing((VSFileInfoBean b) -> suffix(b.getmFileName()))
                        .thenComparing(VSFileInfoBean::getmFileName, String.CASE_INSENSITIVE_ORDER);
                break;
            default:
                return null;
        }
        return sort == 4 || sort == 5 || sort == 6 || sort == 8 ? c.reversed() : c;
    }

    private static String suffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static void page(List<VSFileInfoBean> all, int start, int count, List<VSFileInfoBean> out) {
        int from = Math.max(start, 0);
        int to = count < 0 ? all.size() : (int) Math.min((long) from + count, all.size());
        if (from < to) {
            out.addAll(all.subList(from, to));
        }
    }
}
