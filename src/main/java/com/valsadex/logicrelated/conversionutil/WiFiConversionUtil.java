/*
 * Converts file listings received from the device (ACL directory entries, WebDAV PROPFIND entries
 * and DLNA entries) into FileNode objects, and maps the device's numeric sort codes to client sort
 * settings. Every conversion ends in addFileNodeToArray, which fills one FileNode in place.
 * Folders get type "DIR" and type mark 5, while files take their type from the name's extension
 * through AdapterType. getSortMode, getSortDir and getDlnaModeString all read the same codes 201
 * to 208, so a code added to one belongs in the others too.
 */
package com.valsadex.logicrelated.conversionutil;

import android.support.annotation.NonNull;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivedlnastruct.DlnaFileInfo;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;

import java.util.List;
import java.util.Locale;

/**
 * 说明: WiFi系统相关操作数据转换
 */

public class WiFiConversionUtil {


    /**
     * 获取整个根目录下目录结构(详细信息），此为最后一层端点
     *
     * @param adlist       目录结构
     * @param fileNodeList 存储的列表
     */
    public static void getRootFileListEnd(final AclDirList adlist, List<FileNode> fileNodeList) {
        // Each ACL entry becomes a folder node with size "0", an empty time and its permission
        // string as the limit, appended to the caller's list in entry order.
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        for (AclPathInfo aclPathInfo : listAclInfo) {
            String path = aclPathInfo.getPath();
            String name = aclPathInfo.getName();
            name.toUpperCase(Locale.getDefault());
            String limit = aclPathInfo.getLimit();
            FileNode fileNode = new FileNode();
            // 5: 文件夹类型标识
            WiFiConversionUtil.addFileNodeToArray(path, name, 5, "0", "", limit, "DIR", fileNode, false);
            fileNodeList.add(fileNode);
        }
    }

    /**
     * 添加Profind属性文件到报存的列表上
     *
     * @param pFileList    Profind文件数据
     * @param bFolder      是否为文件夹
     * @param fileNodeList 存储列表
     */
    public static void addFileListNodeInfoToArray(List<ReceiveWebdavProfindFileInfo> pFileList, boolean bFolder, List<FileNode> fileNodeList, FileNodeArrayManager fileNodeArrayManager) {
        // Each entry is handed to addProfindFileToArray with the same bFolder flag, so one call
        // treats the whole batch as all folders or all files.
        for (ReceiveWebdavProfindFileInfo receiveWebdavProfindFileInfo : pFileList) {
            WiFiConversionUtil.addProfindFileToArray(receiveWebdavProfindFileInfo, bFolder, fileNodeList, fileNodeArrayManager);
        }
    }

    /**
     * 添加Profind数据到置顶列表
     *
     * @param pFileInfo    Profind文件数据
     * @param bFolder      是否为文件夹
     * @param fileNodeList 存储列表
     */
    public static void addProfindFileToArray(ReceiveWebdavProfindFileInfo pFileInfo, boolean bFolder, List<FileNode> fileNodeList, FileNodeArrayManager fileNodeArrayManager) {
        String path = pFileInfo.getFilePath();
        String name = pFileInfo.getFileName();
        String size = pFileInfo.getFileSize();
        String time = UtilTools.formatGMTDate(pFileInfo.getFileTime());
        String limit = pFileInfo.getFileUserPerm();
        String type = UtilTools.getFileTypeFromName(name);
        int typeMarked;

        // For a folder the extension-derived type is discarded, so a folder named like a file
        // still shows as "DIR" with mark 5; !bFolder is later passed as the isFile flag.
        if (bFolder) {
            type = "DIR";//如果是文件夹，type默认为dir
            typeMarked = 5;
        } else {
            typeMarked = AdapterType.getFileTypeMarked(type);
        }

        FileNode fileNode = new FileNode();
        WiFiConversionUtil.addFileNodeToArray(path, name, typeMarked, size, time, limit, type, fileNode, !bFolder);
        fileNodeList.add(fileNode);

        // The node always goes into the caller's list; when a manager is given, the same instance
        // is also passed to addDlnaList.
        if (fileNodeArrayManager != null) {
            fileNodeArrayManager.addDlnaList(fileNode);
        }
    }

    /**
     * 将Dlna的节点数据转换为FileNode
     *
     * @param pFileInfo dlna节点数据
     */
    public static FileNode addDlnaFileInfoToArray(DlnaFileInfo pFileInfo) {
        int devicePort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
        String path = "http://" + Constant.WIFI_DEVICE_IP + ":" + devicePort + pFileInfo.getFilePath();
        String name = pFileInfo.getFileName();
        String size = pFileInfo.getFileSize();
        String time = pFileInfo.getFileTime();

        // Every "T" is replaced, turning a date and time joined by T into space-separated form;
        // without a T the time is used as received.
        if (time.contains("T")) {
            time = time.replace("T", " ");
        }

        String type = UtilTools.getFileTypeFromName(name);

        int typeMarked = AdapterType.getFileTypeMarked(type);
        String limit = "";

        FileNode fileNode = new FileNode();
        // Unlike the other converters this returns the node instead of appending it, with an empty
        // limit and isFile set to true.
        WiFiConversionUtil.addFileNodeToArray(path, name, typeMarked, size, time, limit, type, fileNode, true);
        return fileNode;
    }

    /**
     * 添加属性到置顶参数上
     *
     * @param path       资源路径
     * @param name       资源名称
     * @param typeMarked 资源图标
     * @param size       资源大小
     * @param time       资源修改时间
     * @param limit      限制权限
     * @param type       类型
     * @param fileNode   数据已存储对象
     */
    public static void addFileNodeToArray(String path, String name, int typeMarked, String size, String time, String limit, String type, FileNode fileNode, boolean isFile) {
        // Every node filled here is marked non-local, which is why converToDevicePath is called
        // with false.
        fileNode.setLocal(false);
        fileNode.setmFilePath(path);

        // The device path is the path cut down to its "/data/" part and then URL-decoded, while
        // mFilePath keeps the full, undecoded path.
        String devicePath = WiFiConversionUtil.converToDevicePath(path, false);
        devicePath = UtilTools.getUTF8CodeInfoFromURL(devicePath);
        fileNode.setmFileDevPath(devicePath);

        fileNode.setmFileName(UtilTools.getUTF8CodeInfoFromURL(name));

        fileNode.setmFileType(type);
        String fileSize = UtilTools.FormetFileSize(size);
        fileNode.setmFileSize(fileSize);
        fileNode.setmFileSizeLong(size);
        fileNode.setmFileTime(time);

        // The time tag is derived from the time string as passed in; ACL folders pass an empty
        // string here.
        String timeTag = UtilTools.getTimeTag(time);

        fileNode.setTimtTag(timeTag);
        fileNode.setmLimit(limit);
        fileNode.setmFileTypeMarked(typeMarked);

        fileNode.setFile(isFile);
    }

    public static String converToDevicePath(String path, boolean bLoacl) {
        String devPath = path;
        if (!bLoacl) {
            int i = devPath.indexOf("/data/");
            if (i > -1) {
                devPath = devPath.substring(i);
            }
        }
        return devPath;
    }


    /**
     * 设备端排序名称转换为客户端文件排序方式
     * (0: 名称, 1: 时间, 2: 格式, 3: 大小)
     */
    public static int getSortMode(int sortType) {
        // 203/204 give 0, 201/202 give 1, 205/206 give 2 and 207/208 give 3; any other code stays
        // 0 because there is no default case.
        int sortMode = 0;
        switch (sortType) {
            case 203:
            case 204:
                sortMode = 0;
                break;
            case 201:
            case 202:
                sortMode = 1;
                break;
            case 206:
            case 205:
                sortMode = 2;
                break;
            case 208:
            case 207:
                sortMode = 3;
                break;
        }
        return sortMode;
    }

    /**
     * 设备端排序名称转换为客户端文件排序方向
     */
    public static int getSortDir(int sortType) {
        // 203, 201, 208 and 206 give 1, and their partners 204, 202, 207 and 205 give 0, so each
        // getSortMode pair splits into the two directions; unknown codes give 0.
        int sortDir = 0;
        switch (sortType) {
            case 203:
            case 201:
            case 208:
            case 206:
                sortDir = 1;
                break;
            case 204:
            case 202:
            case 207:
            case 205:
                sortDir = 0;
                break;
        }
        return sortDir;
    }

    @NonNull
    public static String getDlnaModeString(int sortMode) {
        // The default covers 204 and unknown codes. Codes that getSortDir maps to 1 get "-" and
        // those it maps to 0 get "+", and the property follows getSortMode (0 title, 1 date, 2
        // suffix, 3 size), e.g. 208 gives "-dc:size".
        String sortStr = "+dc:title";

        if (sortMode == 203) {
            sortStr = "-dc:title";
        } else if (sortMode == 204) {
            sortStr = "+dc:title";
        } else if (sortMode == 201) {
            sortStr = "-dc:date";
        } else if (sortMode == 202) {
            sortStr = "+dc:date";
        } else if (sortMode == 206) {
            sortStr = "-dc:suffix";
        } else if (sortMode == 205) {
            sortStr = "+dc:suffix";
        } else if (sortMode == 208) {
            sortStr = "-dc:size";
        } else if (sortMode == 207) {
            sortStr = "+dc:size";
        }
        return sortStr;
    }
}
