/*
 * Answers file-manager HTTP requests for storage cards by building raw response text, where
 * GetXmlData header and XML templates have placeholders such as %length%, %cookie% and %item%
 * filled in, and by streaming file bytes for downloads and uploads. The real file work is done
 * through the IFileMangerProtol that HttpserverInstanse returns. Copy and move requests submit a
 * TransFileRunnable to a thread pool and store it in transFileMap under "source&&target", so later
 * progress and cancel requests must rebuild that same key to find it. The isCancel flag is shared
 * between cancel requests and the download and upload loops, which clear it once they have acted
 * on it. Most failures are reported by replacing "200 OK" in the header with "100" or "404".
 */
package com.renvenix.httpserver.commandhandler;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;
import com.renvenix.utils.ThreadPool;
import com.renvenix.utils.UtilTools;
import com.jni.AOADeviceHandle.AOADevicePartInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 获取处理后的数据
 */
public class GetData2TaskInstence {
    /**
     * Lazily created single instance, so every caller shares one transFileMap and one isCancel
     * flag.
     */
    private static GetData2TaskInstence getData2TaskInstence;
    /**
     * Held only while the first instance is created; once the instance exists, getInstance returns
     * it without locking.
     */
    private static Lock mLock = new ReentrantLock();

    /**
     * Running transfers keyed by source + "&&" + target, added by getMoveData and getCopyData and
     * read by getTransinfoData and getCancelData. Entries are only added here, so a repeat request
     * with the same key replaces the earlier runnable in the map.
     */
    private Map<String,TransFileRunnable> transFileMap = new HashMap<String,TransFileRunnable>();


    /**
     * Suffix for an upload in progress: bytes go into path + ".temp", writeFile renames it to the
     * final path, and getUpfinfoData reports its size so a client can resume with "continue".
     */
    private String temp = ".temp";

    private GetData2TaskInstence() {

    }

    /**
     * Double-checked creation: the second null test runs under the lock, so two threads that both
     * passed the first test still create only one instance.
     */
    public static GetData2TaskInstence getInstance() {
        if (getData2TaskInstence == null) {
            mLock.lock();
            if (getData2TaskInstence == null) {
                getData2TaskInstence = new GetData2TaskInstence();
            }
            mLock.unlock();
        }
        return getData2TaskInstence;
    }

    /**
     * 验证密码
     * @return
     */
    public String getPwdchk(String cookie)
    {
        // Returns a fixed login XML body; %length% is filled with loginXml.length(), which counts
        // chars.
        String loginXml = GetXmlData.loginXml;

        String responseHead = GetXmlData.header.replace("%length%", "" + loginXml.length())
                .replace("%cookie%", cookie);

        String responseStr = responseHead + loginXml;

        return responseStr;
    }

    /**
     * cpu
     * @param cookie
     * @return
     */
    public String getCpu(String cookie)
    {
        // Same pattern as getPwdchk, but with the fixed CPU XML body.
        String loginXml = GetXmlData.cpuXml;

        String responseHead = GetXmlData.header.replace("%length%", "" + loginXml.length())
                .replace("%cookie%", cookie);

        String responseStr = responseHead + loginXml;

        return responseStr;
    }

    /**
     * Lists every partition of the cards as root folders, one rootItem each, tagged USB for card 0
     * and SD for other cards, with a filesystem name.
     */
    public String getDirlistData(String cookie)
    {
        String itemStr = "";
        HttpserverInstanse.getInstance().getFileMangerProtol();

        List<FileInfo> fileList = new ArrayList<>();

        // Constants.CARD sets how many card indexes the loop visits.
        int cards = Constants.CARD;

        LogWD.writeMsg(this, 8,"cards-----：" + cards);
        for (int i=0;i<cards;i++){
            // With only one card counted, the index is forced to whichever card is online.
            // Example: cards=1 with only CARD1 online sets i=1, lists card 1, then i++ makes 2 and
            // the loop ends after that single pass. If neither card is online, i stays 0.
            if(cards ==1){

                if(Constants.CARD0_IS_ONLINE){
                    i=0;
                    LogWD.writeMsg(this, 8,"CARD0_IS_ONLINE-----：" + 0);

                }else if(Constants.CARD1_IS_ONLINE){

                    i=1;
                    LogWD.writeMsg(this, 8,"CARD1_IS_ONLINE-----：" + 1);
                }
            }
            ArrayList<AOADevicePartInfo> dlist = new ArrayList<AOADevicePartInfo>();
            // Fills dlist with the card's partitions; a nonzero ret skips the card with no error
            // in the response.
            int ret = UStorageDeviceCommandAPI.getInstance().getPartInfoList(
                    i, dlist, 0);
            if (ret == 0) {
                for (Iterator<AOADevicePartInfo> iterator= dlist.iterator();iterator.hasNext();) {
                    AOADevicePartInfo aoaDevicePartInfo = iterator
                            .next();
                    FileInfo fileCard0 = new FileInfo();

                    fileCard0.setFolder(true);
                    fileCard0.setFileSize(0);
                    fileCard0.setFilePath(aoaDevicePartInfo.mountDir);
                    fileCard0.setFileName(aoaDevicePartInfo.volumeName);
                    fileCard0.setReadonly(aoaDevicePartInfo.readonly);
                    // The card index stored here later chooses between the USB and SD tags.
                    fileCard0.setCardTYpe(i);
                    // partFormat codes 1, 2 and 3 map to fat32, exfat and ntfs; 0 and any other
                    // value both become "none".
                    if(aoaDevicePartInfo.partFormat ==0){
                        fileCard0.setPartFormat("none");
                    }else if(aoaDevicePartInfo.partFormat ==1){
                        fileCard0.setPartFormat("fat32");
                    }else if(aoaDevicePartInfo.partFormat ==2){
                        fileCard0.setPartFormat("exfat");
                    }else if(aoaDevicePartInfo.partFormat ==3){
                        fileCard0.setPartFormat("ntfs");
                    }else{
                        fileCard0.setPartFormat("none");
                    }
                    fileList.add(fileCard0);

                }
            }
        }

        for (Iterator<FileInfo> iterator = fileList.iterator();iterator.hasNext(); ) {
            FileInfo fileInfo = iterator.next();
            // Only card 0 is tagged USB; any other card index is tagged SD.
            String sdTypeInfo = fileInfo.getCardTYpe() == 0 ? GetXmlData.USB : GetXmlData.SD;
            // One rootItem per partition is appended, in the order the cards and partitions were
            // read.
            itemStr += GetXmlData.rootItem.replace("%name%",fileInfo.getFileName()).replace("%path%",fileInfo.getFilePath()).replace("%sdtype%",sdTypeInfo).replace("%filesystem%",fileInfo.getPartFormat());
        }
        String rootXmlStr = GetXmlData.rootXml.replace("%item%",itemStr);

        // Content length here is the byte count of the body in the platform default charset, so
        // multibyte volume names are counted in bytes.
        String responseHead = GetXmlData.header.replace("%length%", "" + rootXmlStr.getBytes().length)
                .replace("%cookie%", cookie);
        String responseStr = responseHead + rootXmlStr;

        return responseStr;
    }

    /**
     * 获取文件列表数据
     *
     * @return
     */
    public String getPropfindData(String cookie, String sourcefilePath,String sort,String order,String start ,String count) {
        // Returns one page of a directory listing, or a "100" header with no body when the path is
        // missing.
        String itemStr = "";
        if (sourcefilePath.contains("127.0.0.1:")) {
            sourcefilePath = sourcefilePath.substring(21);
        }
        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
            boolean isFileExistAtPath = true;
            // "/card0" skips the existence check and is always listed.
            if(!sourcefilePath.equals("/card0")){
                 isFileExistAtPath = fileMangerProtol.isFileExistAtPath(sourcefilePath);
            }
        String responseStr;
        if(isFileExistAtPath || sourcefilePath.equals("/card0")){
            int sortType = getFileSortType(sort,order);
            // The request's start is 1-based and becomes a 0-based offset, clamped at 0. Example:
            // "11" gives 10, and "1" or "0" give 0. A non-numeric start or count makes parseInt
            // throw NumberFormatException.
            int startIn = Math.max(Integer.parseInt(start) - 1, 0);
            int countIn = Integer.parseInt(count);
            List<FileInfo> fileList = fileMangerProtol.getFileListForPath(sourcefilePath,startIn,countIn,sortType,false);
            // An empty page yields one entry for the directory itself: a URL-encoded path with a
            // trailing "/" and no host, the directory type, and its size and time.
            if (fileList.size() == 0){
                FileInfo fileListInfo = fileMangerProtol.getFileInfoForPath(sourcefilePath);
                String filePathInfo = UtilTools.getURLCodeInfoFromUTF8(sourcefilePath) +"/";
                String dateStr = UtilTools.dateFormat(new Date(fileListInfo.getFileMotifyTime()));
                itemStr += GetXmlData.fileItem.replace("%path%", filePathInfo).replace("%size%", fileListInfo.getFileSize() + "").replace("%type%", "httpd/unix-directory").replace("%time%",dateStr);
            }else {
                int port = HttpserverInstanse.getInstance().getPort();
                String portStr = port + "";
                for (Iterator<FileInfo> iterator = fileList.iterator(); iterator.hasNext(); ) {
                    FileInfo fileListInfo = iterator.next();
                    String folderStr = "";
                    // Folders get the type "httpd/unix-directory" and files get an empty type.
                    if (fileListInfo.isFolder()) {
                        folderStr = "httpd/unix-directory";
                    }
                    String filePathInfo = "http://127.0.0.1:" + portStr + UtilTools.getURLCodeInfoFromUTF8(fileListInfo.getFilePath());
                    String dateStr = UtilTools.dateFormat(new Date(fileListInfo.getFileMotifyTime()));
                    itemStr += GetXmlData.fileItem.replace("%path%", filePathInfo).replace("%size%", fileListInfo.getFileSize() + "").replace("%type%", folderStr).replace("%time%", dateStr + "");

                }
            }
            String dirListStr = GetXmlData.fileXml.replace("%item%", itemStr);

            // Here %length% is the char count of the body.
            String responseHead = GetXmlData.header.replace("%length%", "" + dirListStr.length())
                    .replace("%cookie%", cookie);

            responseStr = responseHead + dirListStr;

        }else {
            // Missing path: "200 OK" becomes "100" with zero length and no body.
            responseStr = GetXmlData.header.replace("200 OK", "100").replace("%length%", "0").replace("%cookie%", cookie);
        }

        return responseStr;
    }

    /**
     * 播放列表 音频 ？ repeat=0&amp;sort=27&amp;start=0&amp;limit=10
     * @param cookie
     * @param sortCriteria
     * @param startingIndex
     * @param requestedCount
     * @return
     */
    public String getDlnaAudioData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        // Delegates with media type 1; the picture, video and document variants below differ only
        // in the type number passed.
        String returnstr = getDlnaData(1, cookie, sortCriteria, startingIndex, requestedCount);

        return returnstr;
    }

    /**
     * 图片列表
     * @param cookie
     * @param sortCriteria
     * @param startingIndex
     * @param requestedCount
     * @return
     */
    public String getDlnaPicData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        String returnstr = getDlnaData(3, cookie, sortCriteria, startingIndex, requestedCount);

        return returnstr;
    }

    /**
     * 视频列表 video
     * @param cookie
     * @param sortCriteria
     * @param startingIndex
     * @param requestedCount
     * @return
     */
    public String getDlnaVideoData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        String returnstr = getDlnaData(2, cookie, sortCriteria, startingIndex, requestedCount);

        return returnstr;
    }

    /**
     * 文档列表
     * @param cookie
     * @param sortCriteria
     * @param startingIndex
     * @param requestedCount
     * @return
     */
    public String getDlnaDocData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        String returnstr = getDlnaData(4, cookie, sortCriteria, startingIndex, requestedCount);

        return returnstr;
    }


    /**
     * 获取磁盘相关信息 path=/card0/&amp; //card0
     * //card1
     * @param cookie
     * @param sourcefilePath
     * @return
     */
    public String getDirfreesData(String cookie, String sourcefilePath) {
        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
        UsbDiskInfo diskInfo = new UsbDiskInfo();
        int errCode = -1;
        // The single character right after "/card" is parsed as the card number. Example:
        // "/card1/" gives card 1. A path without "/card" keeps errCode -1 and reports the size of
        // an empty UsbDiskInfo.
        if (sourcefilePath.contains("/card")) {
            String sd = "/card";
            int index = sourcefilePath.indexOf(sd) + sd.length();
            int card = Integer.parseInt(sourcefilePath.substring(index, index + 1));
            errCode = fileMangerProtol.getDiskInfo(diskInfo, card);
        }
        LogWD.writeMsg(this, 8,"dirfreesize sourcefilePath: " + sourcefilePath + "-----errCode" + errCode);
        // The available size and the error code from getDiskInfo both go into the reply.
        String diskinfoStr = GetXmlData.diskInfo.replace("%size%", "" + diskInfo.getDiskAvailSize()).replace("%error%",errCode + "");

        String responseHead = GetXmlData.header.replace("%length%", "" + diskinfoStr.length())
                .replace("%cookie%", cookie);

        String responseStr = responseHead + diskinfoStr;
        return responseStr;
    }

    /**
     * 删除
     * @param cookie
     * @param sourcefilePath
     * @return
     */
    public String getDeleteData(String cookie, String sourcefilePath) {
        if (sourcefilePath.contains("127.0.0.1:500")) {
            sourcefilePath = sourcefilePath.substring(21);
        } else if(sourcefilePath.contains("127.0.0.1:80")){
            sourcefilePath = sourcefilePath.substring(19);
        }
        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
        boolean isFolder = false;
        // The entry is looked up first so that deleteFile is told whether it is a folder.
        FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(sourcefilePath);
        isFolder = fileInfo.isFolder();
        int errCode = fileMangerProtol.deleteFile(sourcefilePath, isFolder);
        String responseStr;
        // A deleteFile result of 0 keeps "200 OK"; any other code turns it into "100". The body
        // length is 0 either way.
        if (errCode == 0) {
            responseStr = GetXmlData.header;
        } else {
            responseStr = GetXmlData.header.replace("200 OK", "100");
        }
        responseStr = responseStr.replace("%length%", "0").replace("%cookie%", cookie);
        return responseStr;
    }

    /**
     * 新建文件夹
     * @param cookie
     * @param sourcefilePath
     * @return
     */
    public String getMkcolData(String cookie, String sourcefilePath) {
//        GET /file/sdtype=2&path=/card1/test/222
        if (sourcefilePath.contains("127.0.0.1:500")) {
            sourcefilePath = sourcefilePath.substring(21);
        }

        // Only "%20" is decoded; any other percent escapes stay as they are in the folder name.
        sourcefilePath = sourcefilePath.replace("%20"," ");
        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
        // true asks for a folder, stamped with the current time; a nonzero result turns the header
        // into "100".
        int errCode = fileMangerProtol.createFile(sourcefilePath, true, System.currentTimeMillis());


        String responseStr = GetXmlData.header;

        if ( errCode!= 0) {
            responseStr = responseStr.replace("200 OK", "100");
        }
        responseStr = responseStr.replace("%length%", "0").replace("%cookie%", cookie);


        return responseStr;
    }

    /**
     * 移动文件或文件夹 重命名/移动 source=/card1/filemanagerlist.json&amp;
     * targetentry=test/
     *
     * @param cookie
     * @param sourcefilePath
     * @param targetFilePath
     * @return
     */
    public String getMoveData(String cookie, String sourcefilePath, String targetFilePath) {

        // Spaces are decoded in both paths before any comparison or key is built.
        String sourcePath = sourcefilePath.replace("%20", " ");
        String targetPath = targetFilePath.replace("%20", " ");
        if (targetPath.contains("127.0.0.1:")) {
            targetPath = targetPath.substring(22);
        }

        // Both paths are trimmed to start at "/card0/" or "/card1/", so the key below uses this
        // normalized form.
        sourcePath = cardPath(sourcePath);
        targetPath = cardPath(targetPath);

        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
        int sIndex = sourcePath.lastIndexOf("/");
        int tIndex = targetPath.lastIndexOf("/");
        String sName = sourcePath.substring(sIndex + 1);
        String tName = targetPath.substring(tIndex + 1);

        String headStr = GetXmlData.header;

        // Same final name means a move into another folder, which runs in the background and is
        // answered 200 at once. A different name is a synchronous rename. Example: "/card1/a.txt"
        // to "/card1/ccc/a.txt" is a move, while "/card1/a.txt" to "/card1/b.txt" is a rename.
        if (sName.equals(tName)) {
            // The key holds cardPath-normalized paths, which is why getTransinfoData retries its
            // lookup with cardPath.
            String key = sourcePath + "&&" + targetPath;
            TransFileRunnable transFileRunnable = new TransFileRunnable(sourcePath,targetPath,true,fileMangerProtol);
            ThreadPool.getThreadPool(4).addTask(transFileRunnable);
            // The runnable is stored after it has been submitted, so a progress query that arrives
            // in between finds no entry.
            transFileMap.put(key,transFileRunnable);

        } else {
            int errCode = fileMangerProtol.renameFile(sourcePath, targetPath);
            if (errCode != 0) {
                headStr = headStr.replace("200 OK", "100");
            }
        }

        String responseStr = headStr.replace("%length%", "0").replace("%cookie%", cookie);

        return responseStr;
    }

    /**
     * 拷贝源路径/card1/a.txt 目标路径/card1/ccc/a.txt body为空
     *
     * @param cookie
     * @param sourcefilePath
     * @param targetFilePath
     * @param body
     * @return
     */
    public String getCopyData(String cookie, String sourcefilePath, String targetFilePath, String body) {
        // Unlike getMoveData, the paths are not passed through cardPath, so the key keeps the raw
        // source form and the target stripped of its 22-character prefix.
        String sourcePath = sourcefilePath.replace("%20", " ");
        String targetPath = targetFilePath.replace("%20", " ");

        if (targetPath.contains("127.0.0.1:")) {
            targetPath = targetPath.substring(22);
        }
        LogWD.writeMsg(this, 8,"sourcefilePath-----" + sourcePath + "-------targetFilePath--------" + targetPath);


        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();

        String key = sourcePath + "&&" + targetPath;
        // false marks this as a copy. The reply is always 200 because the copy result is not known
        // when the response is built.
        TransFileRunnable transFileRunnable = new TransFileRunnable(sourcePath,targetPath,false,fileMangerProtol);
        ThreadPool.getThreadPool(4).addTask(transFileRunnable);
        transFileMap.put(key,transFileRunnable);

        String responseStr = GetXmlData.header.replace("%length%", "0").replace("%cookie%", cookie);
        return responseStr;
    }

    /**
     * 获取进整信息 charset=plain&amp;
     * sourcepath=/card1/filemanagerlist.json&amp;targetpath=/card1/a/
     *
     * @param cookie
     * @param sourcefilePath
     * @param targetFilePath
     * @return
     */
    public String getTransinfoData(String cookie, String sourcefilePath, String targetFilePath) {
        // Reports progress of a copy or move as status, percent, total size and bytes done.
        LogWD.writeMsg(this, 8,"sourcefilePath-----" + sourcefilePath + "--***---targetFilePath--------" + targetFilePath);

        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
        String sourcePath = sourcefilePath.replace("%20", " ");
        String targetPath = targetFilePath.replace("%20", " ");
        if (targetPath.contains("127.0.0.1:")) {
            targetPath = targetPath.substring(22);
        }
        // The total is the source's current size, looked up by its cardPath form.
        FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(cardPath(sourcePath));

        String key = sourcePath + "&&" + targetPath;
        LogWD.writeMsg(this, 8,"key-----" + key);
        // The key is first tried exactly as copy builds it, then in the cardPath-normalized form
        // that move uses.
        TransFileRunnable transFileRunnable = transFileMap.get(key);
        if (transFileRunnable == null) {
            transFileRunnable = transFileMap.get(cardPath(sourcePath) + "&&" + cardPath(targetPath));
        }

        // process() returns "100" when done, "-1" (reported as status 0, 0%) or a percent (status
        // 2). Example: "45" gives status 2 and process 45.
        String process = transFileRunnable.process();

        LogWD.writeMsg(this, 8,"process-----" + process);
        String trasInfo = GetXmlData.transinfo;
        if (process.equals("100")){
            trasInfo = trasInfo.replace("%status%","1").replace("%process%","100");
            // Speed is always filled with the fixed literal "8192", and error is always "0", in
            // all three branches.
            trasInfo = trasInfo.replace("%total%",fileInfo.getFileSize() + "").replace("%curl%", transFileRunnable.getCulSize() + "").replace("%speed%","8192").replace("%error%","0");
        }else if(process.equals("-1")){
            trasInfo = trasInfo.replace("%status%","0").replace("%process%","0");
            trasInfo = trasInfo.replace("%total%",fileInfo.getFileSize() + "").replace("%curl%", transFileRunnable.getCulSize() + "").replace("%speed%","8192").replace("%error%","0");
        }else {
            trasInfo = trasInfo.replace("%status%","2").replace("%process%",process);
            trasInfo = trasInfo.replace("%total%",fileInfo.getFileSize() + "").replace("%curl%", transFileRunnable.getCulSize() + "").replace("%speed%","8192").replace("%error%","0");
        }


        String headStr = GetXmlData.header;
        String responseStr = headStr.replace("%length%", "" + trasInfo.length()).replace("%cookie%", cookie);

        responseStr += trasInfo;


        LogWD.writeMsg(this, 8,"data-----" + trasInfo);
        return responseStr;
    }

    /**
     * Keeps the path from the first "/card0/", or if that is absent from "/card1/", onward.
     * Example: "x/y/card1/a/b" becomes "/card1/a/b". "/card1" with no trailing slash is returned
     * unchanged.
     */
    private String cardPath(String path) {
        int index = path.indexOf("/card0/");
        if (index < 0) {
            index = path.indexOf("/card1/");
        }
        return index > -1 ? path.substring(index) : path;
    }

    /**
     * Shared cancel signal. It is set by getCancelData when no runnable matches the key.
     * readOneFile stops on it and clears it. writeByteData stops writing on it, and writeFile then
     * discards the upload and clears it.
     */
    private boolean isCancel = false;

    /**
     * 取消文件拷贝任务
     *
     * @param cookie
     * @param sourcefilePath
     * @param targetFilePath
     * @return
     */
    public String getCancelData(String cookie, String sourcefilePath, String targetFilePath) {
        // The key is built from the raw paths, with no "%20" decoding or cardPath, so it matches
        // only when the client sends the same text that produced the stored key.
        String key = sourcefilePath + "&&" + targetFilePath;
        LogWD.writeMsg(this,8,"取消操作:  sourcefilePath:  "+sourcefilePath+"     targetFilePath: " +targetFilePath);


        if (transFileMap != null){
            TransFileRunnable transFileRunnable = transFileMap.get(key);
            if(transFileRunnable != null){
                LogWD.writeMsg(this,8,"设置取消:  地址"+transFileRunnable);
                // A matching transfer is cancelled through its own flag, which leaves isCancel
                // alone.
                transFileRunnable.setCancel(true);
            }else {
                // With no matching transfer, the shared flag stops whichever download or upload
                // loop checks it next.
                isCancel = true;
            }
        }else {
            isCancel = true;
        }


        // The reply always reports error 0, whether or not anything was found to cancel.
        String cancelStr = GetXmlData.cancel.replace("%error%","0");

        String responseStr = GetXmlData.header.replace("%length%", "" + cancelStr.length()).replace("%cookie%", cookie);

        responseStr += cancelStr;
        return responseStr;
    }

    /**
     * 下载文件数据 path=/card1/7fed352fee9c4a8e95e3786345cfd492.jpg&amp;size=358909
     *
     * @param cookie
     * @param filePath
     * @param range
     */
    public void getDownloadData(String cookie, String filePath, String range, BufferedOutputStream bufferedWriter) {
        // The extra level-4 log happens only for paths that contain this literal; the read does
        // not depend on it.
        if(filePath.contains("rzswpxi")){
            LogWD.writeMsg(this,4,"---filePath" + filePath);
        }
        // The non-empty cookie makes readFile use the normal header with the cookie rather than
        // the range header.
        readFile(cookie, filePath, range, bufferedWriter);

    }

    /**
     * 强制读取文件数据
     * @param path
     * @param range
     * @param bufferedWriter
     */
    public void openFile(String path, String range, BufferedOutputStream bufferedWriter) {
        // Paths that contain ".Thumbs" are not logged.
        if(!path.contains(".Thumbs")){
            LogWD.writeMsg(this,1,"播放视频--- path: " + path + "; Thread.currentThread().getName()" +Thread.currentThread().getName());

        }
        // The empty cookie selects openHeader in readFile, which adds a byte range and a content
        // type based on the extension.
        readFile("",path, range, bufferedWriter);
    }


    /**
     * 读取文件预头信息 path=/card1/7fed352fee9c4a8e95e3786345cfd492.jpg&amp;size=358909
     *
     * @param sourcefilePath
     * @return
     */
    public String getHead(String sourcefilePath) {

        // The path is URL-decoded, then "%20" is replaced; only the file size is used, as %length%
        // of headHeader.
        String filePath = UtilTools.getUTF8CodeInfoFromURL(sourcefilePath).replace("%20", " ");
        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
        FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(filePath);
        String fileSize = fileInfo.getFileSize() + "";
        String responseStr = GetXmlData.headHeader.replace("%length%", fileSize);

        return responseStr;
    }

    /**
     * 文件上传时 不存在newfile&amp;size=358909&amp;time=1549679339 存在overwrite 存在
     * continue&amp;size=70750&amp;time=1549684647&overwrite 不存在断电续传 .temp
     *
     * @param filePath
     * @param optType
     * @param time
     */
    public void getUploadData(String cookie, String filePath, String optType, String time,
                              BufferedOutputStream bufferedWriter, InputStream ins, String requset, byte[] imgBuf) {
        LogWD.writeMsg(this, 8,"getUploadData() filePath = " + filePath + " optType = " + optType + " time = " + time);
        // Spaces are decoded, then each "//" becomes "/" in one pass, so "///" becomes "//", then
        // the path is URL-decoded.
        String path = filePath.replace("%20", " ");
        if (path.contains("//")) {
            path = path.replace("//", "/");
        }
        String codeFilePath = UtilTools.getUTF8CodeInfoFromURL(path);

        String headStr = GetXmlData.header;

        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
        try {
            // overwrite removes any stale temp file, creates a fresh one stamped with the client's
            // time, and writes from offset 0. The time must parse as a long.
            if (optType.equals("overwrite")) {
                boolean isFileExit = fileMangerProtol.isFileExistAtPath(codeFilePath + temp);
                if(isFileExit){
                    FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(codeFilePath + temp);
                    fileMangerProtol.deleteFile(codeFilePath + temp,fileInfo.isFolder());
                }
                int errCode = fileMangerProtol.createFile(codeFilePath + temp, false, Long.parseLong(time));
                if (errCode == 0) {
                    writeFile(cookie,codeFilePath, bufferedWriter, ins, headStr, fileMangerProtol, 0, requset, imgBuf);
                } else {
                    String tempStr = headStr.replace("200 OK", "100");

                    bufferedWriter.write(tempStr.replace("%length%", "0").replace("%cookie%", cookie).getBytes());
                    bufferedWriter.flush();
                }
            } else if (optType.equals("continue")) {
                FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(codeFilePath + temp);
                writeFile(cookie,codeFilePath, bufferedWriter, ins, headStr, fileMangerProtol, fileInfo.getFileSize(), requset, imgBuf);
            } else if (optType.equals("newfile")) {
                boolean isFileExit = fileMangerProtol.isFileExistAtPath(codeFilePath);

                if(isFileExit){
//                    先删除文件
                    int state = fileMangerProtol.deleteFile(codeFilePath,false);
                    if(state == 0){
                        int deleteFile = fileMangerProtol.deleteFile(codeFilePath,false);
                        LogWD.writeMsg(this,1,"文件存在删除--- deleteFile = " + deleteFile);
                        int errCode = fileMangerProtol.createFile(codeFilePath + temp, false, Long.parseLong(time));
                        LogWD.writeMsg(this,1,"创建上传文件--- errCode = " + errCode + "; filePath:" +codeFilePath + temp );
                        if (errCode == 0) {
                            writeFile(cookie,codeFilePath, bufferedWriter, ins, headStr, fileMangerProtol, 0, requset, imgBuf);
                        } else {
                            String tempStr = headStr.replace("200 OK", "100");
                            bufferedWriter.write(tempStr.replace("%length%", "0").replace("%cookie%", cookie).getBytes());
                            bufferedWriter.flush();
                        }
                    }else {

                        String tempStr = headStr.replace("200 OK", "100");
                        bufferedWriter.write(tempStr.replace("%length%", "0").replace("%cookie%", cookie).getBytes());
                        bufferedWriter.flush();
                    }
                }else {
                    int errCode = fileMangerProtol.createFile(codeFilePath + temp, false, Long.parseLong(time));
                    LogWD.writeMsg(this,1,"创建上传文件--- errCode = " + errCode + "; filePath:" +codeFilePath + temp );

                    if (errCode == 0) {
                        writeFile(cookie,codeFilePath, bufferedWriter, ins, headStr, fileMangerProtol, 0, requset, imgBuf);
                    } else {
                        String tempStr = headStr.replace("200 OK", "100");
                        bufferedWriter.write(tempStr.replace("%length%", "0").replace("%cookie%", cookie).getBytes());
                        bufferedWriter.flush();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件上传信息
     * @param cookie
     * @param sourcefilePath
     * @return
     */
    public String getUpfinfoData(String cookie, String sourcefilePath){
        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
        String tmselectStr;
        String tmspeedStr;
        String filestuStr;
        String fileSpeed;

        // tmpstu is 1 with the temp size when a ".temp" file exists, so the client learns how many
        // bytes were already stored. Otherwise both are 0.
        boolean isFileExit = fileMangerProtol.isFileExistAtPath(sourcefilePath + temp);
        if(isFileExit){
            tmselectStr = "1";
            FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(sourcefilePath + temp);
            tmspeedStr = fileInfo.getFileSize() + "";
        }else {
            tmselectStr = "0";
            tmspeedStr = "0";
        }
        // filestu is 1 with the final size when the finished file exists, otherwise 0 and 0.
        isFileExit = fileMangerProtol.isFileExistAtPath(sourcefilePath);
        if(isFileExit){
            filestuStr = "1";
            FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(sourcefilePath);
            fileSpeed = fileInfo.getFileSize() + "";
        }else {
            filestuStr = "0";
            fileSpeed = "0";
        }

        String upinfoStr = GetXmlData.upinfo.replace("%tmpstu%",tmselectStr).replace("%tmbyte%",tmspeedStr + "")
                .replace("%filestu%",filestuStr).replace("%filebyte%",fileSpeed + "")
                .replace("%error%","0");

        String responseStr = GetXmlData.header.replace("%length%", "" + upinfoStr.length())
                .replace("%cookie%", cookie);

        responseStr += upinfoStr;
        return responseStr;
    }


    /**
     * 判断文件是否存在
     * @param cookie
     * @param sourcefilePath
     * @param filesize
     * @param isfolder
     * @param incre
     * @return
     */
    public String getFileExist(String cookie, String sourcefilePath,String filesize,String isfolder,String incre){
        String path = sourcefilePath.replace("%20"," ");
        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();
        String rersponseStr = GetXmlData.fileExist;
        boolean isFileExist = fileMangerProtol.isFileExistAtPath(path);

        // An existing file with the same size is reported as present under its own URL-encoded
        // path.
        if(isFileExist){
//            相同名称文件，大小相同
            FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(path);
            String fileSize = fileInfo.getFileSize() + "";
            if(fileSize.equals(filesize)){
                rersponseStr = rersponseStr.replace("%filename%",UtilTools.getURLCodeInfoFromUTF8(path)).replace("%fileexist%","1").replace("%error%","0");
            }else {
                // With incre "1", names "name(1).ext", "name(2).ext" and so on are probed. The
                // first candidate that has the same size is reported as existing, and the first
                // missing candidate ends the loop with fileexist 0. Example: "/card1/a.txt"
                // differs in size and "/card1/a(1).txt" is absent, so the reply has fileexist 0.
                if("1".equals(incre)){
//                    重命名
                    int index = path.lastIndexOf(".");
                    // With no "." the counter goes at the end: "/card1/readme" becomes
                    // "/card1/readme(1)".
                    if (index < 0) {
                        index = path.length();
                    }
                    String filePathPre = path.substring(0,index);
                    String suffix = path.substring(index);
                    int i = 1;
                    while (isFileExist){
                        path = filePathPre + "("+ i + ")" + suffix;
                        isFileExist = fileMangerProtol.isFileExistAtPath(path);
                        if(isFileExist){
                            fileInfo = fileMangerProtol.getFileInfoForPath(path);
                            fileSize = fileInfo.getFileSize() + "";
                            if(fileSize.equals(filesize)){
                                // The reported name comes from the matching FileInfo's path,
                                // URL-encoded.
                                path = UtilTools.getURLCodeInfoFromUTF8(fileInfo.getFilePath());
                                rersponseStr = rersponseStr.replace("%filename%", path).replace("%fileexist%", "1").replace("%error%", "0");
                                break;
                            }
                        }else {
                            rersponseStr = rersponseStr.replace("%filename%","").replace("%fileexist%","0").replace("%error%","0");

                        }

                        i++;
                    }
                }else {
                    rersponseStr = rersponseStr.replace("%filename%","").replace("%fileexist%","0").replace("%error%","0");
                }

            }

        }else {
            rersponseStr = rersponseStr.replace("%filename%","").replace("%fileexist%","0").replace("%error%","0");
        }


        String responseStr = GetXmlData.header.replace("%length%", "" + rersponseStr.length())
                .replace("%cookie%", cookie);

        responseStr += rersponseStr;
        return responseStr;
    }

    /**
     * 获取DLNA数据
     *
     * @param type           区分音视频 1 为音频 2为视频
     * @param cookie         cookie
     * @param sortCriteria   分類規則 +title:上升 -title下降
     * @param startingIndex  开始位置
     * @param requestedCount 需要长度
     * @return
     */
    private String getDlnaData(int type, String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        String itemStr = "";
        // startingIndex is used as-is, without the 1-based shift that getPropfindData applies;
        // non-numeric values make parseInt throw.
        int start = Integer.parseInt(startingIndex);
        int count = Integer.parseInt(requestedCount);

        int sortType =getDlnaSortType(sortCriteria);

        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();

        List<FileInfo> fileList = fileMangerProtol.getFileListForType(type, start, count, sortType,false);

        for (int i = 0; i < fileList.size(); i++) {
            FileInfo fileInfo = fileList.get(i);

            String fileName = UtilTools.getURLCodeInfoFromUTF8(fileInfo.getFileName());
            String filePathStr = UtilTools.getURLCodeInfoFromUTF8(fileInfo.getFilePath());
            String timeStr = "";
            Date date = new Date(fileInfo.getFileMotifyTime());

            timeStr = UtilTools.dateFormat(date);
            // Each item's %id% is always "0"; name and path are URL-encoded.
            itemStr += GetXmlData.dlnaFileItem.replace("%id%", "0").replace("%name%", fileName)
                    .replace("%path%", filePathStr).replace("%size%", fileInfo.getFileSize() + "")
                    .replace("%time%", timeStr);
        }
        // %num% and %total% are both the size of this page, not the number of matches across all
        // pages.
        String dlnaFileXml = GetXmlData.dlnaFileXml.replace("%item%", itemStr).replace("%num%", "" + fileList.size())
                .replace("%total%", "" + fileList.size());

        String responseStr = GetXmlData.header.replace("%length%", "" + dlnaFileXml.length()).replace("%cookie%",
                cookie);

        responseStr += dlnaFileXml;

        return responseStr;
    }

    //    +title -title +date -date +suffix -size
    private int getDlnaSortType(String sortCriteria) {
        int sortType = Constants.FileListSortType.FileListSortTypeWithNone.getSortType();
        // A leading "+" means ascending; anything else, including no sign, means descending. The
        // field is matched with contains, checking title, then date, then suffix. Example: "+date"
        // gives time ascending, and "-size" gives none.
        if (sortCriteria.startsWith("+")) {
            if (sortCriteria.contains("title")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType();
            }else if (sortCriteria.contains("date")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType();
            }else if (sortCriteria.contains("suffix")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType();
            }
        } else {
            if (sortCriteria.contains("title")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType();
            }else if (sortCriteria.contains("date")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
            }else if (sortCriteria.contains("suffix")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType();
            }
        }

        return sortType;
    }

    private int getFileSortType(String sortCriteria,String order) {
        int sortType = Constants.FileListSortType.FileListSortTypeWithNone.getSortType();
        // Only order "up" is ascending; any other value is descending. The sort name must equal
        // "name", "time" or "suffix" exactly, or no sort is applied. Example: "time" with "down"
        // gives time descending.
        if (order.equals("up")) {
            if (sortCriteria.equals("name")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType();
            } else if (sortCriteria.equals("time")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType();
            } else if (sortCriteria.equals("suffix")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType();
            }
        } else {
            if (sortCriteria.equals("name")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType();
            } else if (sortCriteria.equals("time")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
            } else if (sortCriteria.equals("suffix")) {
                sortType = Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType();
            }
        }

        return sortType;
    }


    /**
     * 传输数据
     *
     * @param cookie
     * @param filePath
     * @param range
     * @param bufferedWriter
     */
    private void readFile(String cookie, String filePath, String range, BufferedOutputStream bufferedWriter) {

        // Streams a file starting at byte offset range: the header is written first, then the
        // body.
        String path = filePath.replace("%20", " ");

        String headStr;
        String responseStr;
        // The empty cookie from openFile selects openHeader, which has byte-range and content-type
        // placeholders and no cookie.
        if("".equals(cookie)){
            headStr = GetXmlData.openHeader;
        }else {
            headStr = GetXmlData.header;
        }

        IFileMangerProtol fileMangerProtol = HttpserverInstanse.getInstance().getFileMangerProtol();

        try {
            boolean isFileExit = fileMangerProtol.isFileExistAtPath(path);
            if (isFileExit) {
                FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(path);
                // Bytes to send = size minus offset. Example: size 358909 and range "1000" give
                // 357909 and "1000-358908/358909". A non-numeric range makes parseLong throw
                // NumberFormatException, which the IOException catch below does not catch.
                String sendSize = "" + (fileInfo.getFileSize() - Long.parseLong(range));
                LogWD.writeMsg(this,1,"文件存在--- size" + fileInfo.getFileSize() + "; Thread.currentThread().getName()" +Thread.currentThread().getName());
                if ("".equals(cookie)) {
                    String type;
                    int dot = path.lastIndexOf(".");
                    // The extension keeps its dot, for example ".jpg"; with no dot the content
                    // type is looked up from "".
                    String openType = dot < 0 ? "" : path.substring(dot);
                    type = UtilTools.getContentType(openType);
                    responseStr = headStr.replace("%bytes%", range + "-" + (fileInfo.getFileSize() - 1) + "/" + fileInfo.getFileSize())
                            .replace("%length%", sendSize).replace("%type%", type);
                } else {
                    responseStr = headStr.replace("%length%", sendSize).replace("%cookie%", cookie);
                }

                // the cookie is masked so the session value never reaches the log
                LogWD.writeMsg(this, 1, "header: " + ("".equals(cookie) ? responseStr : responseStr.replace(cookie, "***")));
                // The header is flushed before readOneFile starts writing the body to the same
                // stream.
                bufferedWriter.write(responseStr.getBytes());
                bufferedWriter.flush();

                readOneFile(path, range, bufferedWriter, fileMangerProtol);

            } else {
                LogWD.writeMsg(this,1,"文件不存在---" + "; Thread.currentThread().getName()" +Thread.currentThread().getName());
                if ("".equals(cookie)) {
                    // A missing file gets "404" with zero length.
                    responseStr = headStr.replace("200 OK", "404").replace("%length%", "0");

                } else {
                    responseStr = headStr.replace("200 OK", "404").replace("%length%", "0").replace("%cookie%", cookie);
                }
                bufferedWriter.write(responseStr.getBytes());
                bufferedWriter.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 随机传文文件 按照路径
     *
     * @param path
     * @param range
     * @param bufferedWriter
     * @throws IOException
     */
    private void readOneFile(String path, String range,
                             BufferedOutputStream bufferedWriter, IFileMangerProtol fileMangerProtol)
            throws IOException {

        // The file is opened with mode 1 and moved to the range offset; the seek result is only
        // logged.
        Object open = fileMangerProtol.openFile(path, 1);
        long errCode = fileMangerProtol.seekFile(open, Long.parseLong(range));
        LogWD.writeMsg(this, 1,"文件偏移--- errCode = " + errCode + "; range = " + range + "; Thread.currentThread().getName()" +Thread.currentThread().getName());

        // Data moves in chunks of 256 KiB (262144 bytes), reusing one buffer.
        int datalen = 256 * 1024;
        byte[] buf = new byte[datalen];

        int readlen = 0;
        // The loop runs until readFile returns 0 or less.
        while ((readlen = fileMangerProtol.readFile(open, buf, datalen)) > 0) {
            long currentTime = System.currentTimeMillis();
            // Before each chunk is written, the server instance gets the current time and
            // setJoinSleepCanAble(false).
            HttpserverInstanse.getInstance().setCurrentTime(currentTime);
            HttpserverInstanse.getInstance().setJoinSleepCanAble(false);

            try {
                LogWD.writeMsg(this,4,"---readlen = " + readlen + "; Thread.currentThread().getName()" +Thread.currentThread().getName()+ "System.currentTimeMillis()" + System.currentTimeMillis());
                bufferedWriter.write(buf, 0, readlen);
                bufferedWriter.flush();
                LogWD.writeMsg(this,4,"返回数据--- readlen = " + readlen + "; Thread.currentThread().getName()" +Thread.currentThread().getName()+ "System.currentTimeMillis()" + System.currentTimeMillis());

            } catch (Exception e) {
                LogWD.writeMsg(this,4,"异常---; Thread.currentThread().getName()" +Thread.currentThread().getName());
                e.printStackTrace();
                break;
            }
            // Cancel is checked after each chunk, and the flag is cleared so that it stops only
            // this transfer.
            if (isCancel){
                LogWD.writeMsg(this,1,"取消读文件---");
                isCancel = false;
                break;
            }
        }

        fileMangerProtol.closeFile(open);
    }

    /**
     * 写入数据
     *
     * @param filePath
     * @param bufferedWriter
     * @param ins
     * @param headStr
     * @param fileModel
     * @param range
     * @param requset
     */
    private void writeFile(String cookie,String filePath, BufferedOutputStream bufferedWriter, InputStream ins, String headStr,
                           IFileMangerProtol fileModel, long range, String requset, byte[] buf) throws IOException {
        // The temp file is opened with mode 2 and moved to range: 0 for a new upload, or the
        // existing temp size for continue.
        Object obj = fileModel.openFile(filePath + temp, 2);
        fileModel.seekFile(obj, range);
        // The request text holds the HTTP headers and the start of a multipart body. If it does
        // not yet end with "--\r\n", the closing boundary has not arrived and more must be read.
        if (!requset.endsWith("--\r\n")) {
            // The file data starts after the second "\r\n\r\n": the first ends the HTTP headers
            // and the second ends the part headers, and +4 skips that separator. Example:
            // "H\r\n\r\nP\r\n\r\nDATA" gives "DATA".
            int data = requset.indexOf("\r\n\r\n", requset.indexOf("\r\n\r\n") + 4) + 4;
            String data1 = requset.substring(data);

            // Each chunk is written only after the next read shows it was not the last. The last
            // chunk is then joined with the one before it, so a trailing delimiter split across
            // them is still found and cut off.
            while (true) {
                String data3 = readRequset(ins);
                if (data3.endsWith("--\r\n")) {
                    requset = data1 + data3;
                    break;
                } else {
                    writeByteData(fileModel, data1, obj);
                    data1 = data3;
                }
            }

            // Cuts at the last CRLF followed by the dashes of the closing multipart delimiter,
            // leaving only file bytes.
            int index = requset.lastIndexOf("\r\n-----------------------------");
            requset = requset.substring(0, index);

            writeByteData(fileModel, requset, obj);
        } else {
            // The whole body arrived in the first buffer, so it is trimmed at both ends and
            // written in one go.
            int data = requset.indexOf("\r\n\r\n", requset.indexOf("\r\n\r\n") + 4) + 4;
            int index = requset.lastIndexOf("\r\n-----------------------------");

            String data1 = requset.substring(data, index);

            writeByteData(fileModel, data1, obj);
        }

        LogWD.writeMsg(this,1,"上传传输完成---; filePath:" +filePath + temp);
        // The temp file is closed before the cancel check, deletion or rename.
        fileModel.closeFile(obj);
        // A cancelled upload is answered as failed and its temp file removed; it is not renamed as
        // if complete.
        if (isCancel) {
            isCancel = false;
            fileModel.deleteFile(filePath + temp, false);
            bufferedWriter.write(headStr.replace("200 OK", "100").replace("%length%", "0").replace("%cookie%", cookie).getBytes());
            bufferedWriter.flush();
            return;
        }
        // On success the temp file becomes the final file. If the rename fails, any existing final
        // file is deleted and the rename is tried once more.
        int re = fileModel.renameFile(filePath + temp, filePath);
        if(re != 0){
            LogWD.writeMsg(this,1,"重命名失败---; filePath:" +filePath + temp + re + "renameFile");
            fileModel.deleteFile(filePath,false);
            fileModel.renameFile(filePath + temp, filePath);

        }

        LogWD.writeMsg(this,1,"重命名---; filePath:" +filePath + temp);
        // The success reply is a zero-length 200 header with the cookie.
        headStr = headStr.replace("%length%", "0").replace("%cookie%", cookie);
        bufferedWriter.write(headStr.getBytes());
        bufferedWriter.flush();
    }

    private void writeByteData(IFileMangerProtol fileModel, String data, Object obj) throws IOException {

        // ISO-8859-1 maps each char 0–255 back to one byte. readRequset decoded the bytes with the
        // same charset, so this restores the uploaded bytes unchanged.
        ByteArrayInputStream bins = new ByteArrayInputStream(data.getBytes("iso8859-1"));
        int len = 256 * 1024;
        byte[] buf = new byte[len];
        int r;

        while ((r = bins.read(buf)) != -1) {
            // Cancel is checked before each chunk is written. The flag is not cleared here, so
            // writeFile can still see it and discard the upload.
            if (isCancel){
                break;
            }
            fileModel.writeFile(obj, buf, r);
        }
    }

    private String readRequset(InputStream ins) throws IOException {
        String data = "";

        // The buffer is at least 256 KiB and grows to whatever the stream says is available.
        int available = Math.max(ins.available(), 256 * 1024);

        byte[] buf = new byte[available];

        // One read call, which may fill less than the buffer; end of stream raises an IOException
        // that reaches getUploadData's catch.
        int r = ins.read(buf, 0, available);
        if (r < 0) {
            throw new IOException("stream closed");
        }
        // ISO-8859-1 gives exactly one char per byte, so string lengths and indexes match byte
        // positions.
        data = new String(buf, 0, r, "iso8859-1");

        return data;
    }
}
