/*
 * Builds the list of album folders kept in this phone's backup folder on a connected device, then
 * reports completion or failure to an Android Handler or to an IAcceptAlbumListFinish callback,
 * whichever the constructor supplied. The storage branch (device type 2) runs synchronously
 * through UStorageDeviceCommandAPI. It checks Backup, then Phone Backup, then a folder named from
 * the phone's model and MAC, creating any that are missing, and then lists that folder. The WebDAV
 * branch sends one asynchronous command per step, and recallHandleSuccess and recallHandleError
 * continue the chain; mCurrentCheckDir records which step a reply answers. startAcceptAlbumData
 * first asks for the device root folders, while startAcceptAlbumData2Path skips the root and
 * folder checks and lists a given path directly.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Registers itself as the IRecallHandle for every command it sends, so replies to the root query
 * (410), PROPFIND checks and listings (2101) and folder creation (2115) all come back to the
 * recallHandle methods below.
 */
public class PhoneBackupDeviceAlbumDataHandler
        implements IRecallHandle
{

    private Context mContext;

    /**
     * Set only by the Handler constructor. Whenever it is non-null it receives the finish or error
     * message, and the callback is not called.
     */
    private Handler mHandler;
    /**
     * Set only by the callback constructor, and used only when mHandler is null.
     */
    private IAcceptAlbumListFinish iAcceptAlbumListFinish;
    /**
     * Reads the saved default backup path (Constant.DEFAULT_BACKUP_PATH) when the device reports
     * more than one disk.
     */
    private  SpUtils mSpUtils;
    /** 相册文件列表 */
    private LinkedList<FileNode> mAlbumList;

    /**
     * Queue of WebDAV album folders still waiting for their child listing; the head is the folder
     * whose request is in flight. Its nodes are the same objects held in mAlbumList, so a child
     * attached to the head shows up in the album list.
     */
    private LinkedList<FileNode> mTempList;
    /**
     * Value of Message.what sent to mHandler after the album list is complete.
     */
    public static final int ACCEPT_DEVICE_ALBUM_LIST_FINISH = 311;
    public static final int ACCEPT_DEVICE_ALBUM_LIST_ERROR = 10;

    /**
     * Step markers held in mCurrentCheckDir. The same reply type (2101) answers both existence
     * checks and listings, so the handlers use the marker to choose the next step.
     */
    private final int  CHECK_BACKUP_DIR = 0; // 判断主备份文件夹是否存在
    private final int  CHECK_PHONE_BACKUP_DIR = 1; // 判断手机 backup 文件夹是否存在
    private final int  CHECK_PHONE_NAME_DIR = 2; // 判断手机名文件是否存在
    private final int  ACCEPT_ALBUM_LIST = 3; // 获取相册列表
    private final int  ACCEPT_ALBUM_CHILD_LIST = 4; // 获取相册子目录列表

    /**
     * Written just before each WebDAV request and read when the reply arrives; one chain should
     * run at a time, or replies would be matched to the wrong step.
     */
    private int mCurrentCheckDir = CHECK_BACKUP_DIR;
    /**
     * URL-encoded path of the folder being checked or listed. creatFolder2WiFiDisk creates exactly
     * this path, and acceptDeviceAlbumList2WiFiDisk lists it. After the phone-name check it
     * therefore holds the encoded phone-name folder.
     */
    private String mCurrentCheckDirPath;

    /** 设备根目录 */
    private String mDeviceRootDir ;

    /** 备份路径 */
    private String mBackupDir = "";

    /**
     * Supplies the device IP and port for every request. It is filled in by both start methods
     * before any command is sent.
     */
    private DeviceInfoBean mDeviceInfoBean;

    /**
     * Sends the MKCOL and child-listing requests, with this object as the callback.
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    /**
     * Handler variant: results arrive as empty messages with ACCEPT_DEVICE_ALBUM_LIST_FINISH or
     * ACCEPT_DEVICE_ALBUM_LIST_ERROR.
     */
    public PhoneBackupDeviceAlbumDataHandler( Context context , Handler handler)
    {
        mContext = context;
        mHandler = handler;
        mAlbumList = new LinkedList<FileNode>();
        mTempList = new LinkedList<FileNode>();
        mSpUtils = new SpUtils(mContext);
    }


    /**
     * Callback variant: results arrive through acceptAlbumListFinish(backupDir) or
     * acceptAlbumListError().
     */
    public PhoneBackupDeviceAlbumDataHandler( Context context , IAcceptAlbumListFinish iAcceptAlbumListFinish)
    {
        mContext = context;
        this.iAcceptAlbumListFinish = iAcceptAlbumListFinish;
        mAlbumList = new LinkedList<FileNode>();
        mTempList = new LinkedList<FileNode>();
        mSpUtils = new SpUtils(mContext);
    }


    /**
     * 获取手机相册数据
     *
     */
    public void startAcceptAlbumData2Path( String devPath )
    {
        LogWD.writeMsg(this,2 , "startAcceptAlbumData2Path devPath： " + devPath);
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // Type 1 takes the WebDAV listing. The path is encoded into mCurrentCheckDirPath because
        // the listing request reads that field. mBackupDir keeps the plain path that is reported
        // on finish.
        if( FunctionSwitch.CURRENT_DEVICE_TYPE == 1 )
        {
            mCurrentCheckDirPath = UtilTools.getURLCodeInfoFromUTF8(devPath);
            mBackupDir = devPath;
            acceptDeviceAlbumList2WiFiDisk();
        }else
        {
            // Any other type lists the path synchronously through storage, and mBackupDir is left
            // as it was.
            acceptDeviceAlbumList2Storage( devPath );
        }
        
    }


    /**
     * 获取手机相册数据
     *
     */
    public void startAcceptAlbumData()
    {
        LogWD.writeMsg(this,2 , "获取根目录");
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // The reply comes back as task 410 in recallHandleSuccess, which picks the root disk and
        // then starts the folder checks.
        acceptRootDir();
    }

    /**
     * 获取设备根目录
     * 协议接收
     */
    private void acceptRootDir()
    {
        // Asks which folders the logged-in user can reach on the device at its registered IP and
        // port.
        GetUserDirList GUDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(), mDeviceInfoBean.getmDeviceIP(),mDeviceInfoBean.getmDevicePort());
        // Task type 410 is the id that recallHandleSuccess and recallHandleError switch on.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,410, GUDirList);
    }

    /**
     * 设备根目录获取完成
     * @param adlist
     */
    private void acceptRootDirFinish( AclDirList adlist )
    {
         // 获取存放需备份图片的硬盘路径
        List<AclPathInfo> listAclInfo = adlist.getListAclInfo();
        // A null or empty disk list ends the run with an error. recallHandleSuccess checks the
        // same condition and does not start the folder checks in that case.
        if( listAclInfo != null && listAclInfo.size() > 0 )
        {
            if( listAclInfo.size() == 1 )
            {
                mDeviceRootDir  = listAclInfo.get(0).getPath();
                LogWD.writeMsg(this,2 , "wifi设备或者只有一个盘设置备份路径第一个盘 mDeviceRootDir： "+mDeviceRootDir);
            }else
            {
                // With several disks, the previously saved backup path wins if it still matches
                // one of the reported paths exactly.
                String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH , "");
                if(!TextUtils.isEmpty(defaultPath))
                {
                    for( AclPathInfo aclPathInfo : listAclInfo )
                    {
                        if( defaultPath.equals(aclPathInfo.getPath()) )
                        {
                            LogWD.writeMsg(this,2 , "找到之前保存的备份路径");
                            mDeviceRootDir = aclPathInfo.getPath();
                            break;
                        }
                    }

                    // Falls back to the first disk when the loop found no match and mDeviceRootDir
                    // is still empty.
                    if( TextUtils.isEmpty(mDeviceRootDir) )
                    {
                        LogWD.writeMsg(this,2 , "未找到之前保存的备份路径 默认设置第一个");
                        mDeviceRootDir  = listAclInfo.get(0).getPath();
                    }
                }else
                {
                    mDeviceRootDir  = listAclInfo.get(0).getPath();
                    LogWD.writeMsg(this,2 , "没有备份过 默认第一个盘");
                }
            }
            // Shares the chosen root with PhoneBackupDataInstance for other backup code to read.
            PhoneBackupDataInstance.getInstance().setmDeviceRootDir(mDeviceRootDir);
        }else
        {
            LogWD.writeMsg(this,2 , "获取磁盘分区为0");
            // Same reporting rule used throughout: the Handler if present, otherwise the callback,
            // otherwise nothing.
            if(mHandler != null )
            {
                mHandler.sendEmptyMessage(ACCEPT_DEVICE_ALBUM_LIST_ERROR );
            }else if( iAcceptAlbumListFinish != null )
            {
                iAcceptAlbumListFinish.acceptAlbumListError();
            }
        }
    }

    /**
     * Device type 2 takes the synchronous storage branch; every other value takes the WebDAV
     * chain.
     */
    private void judgeBackupPathExist()
    {
        if( FunctionSwitch.CURRENT_DEVICE_TYPE == 2 )
        {
            judgeBackupPathExist2Storage();
        }else
        {
            judgeBackupPathExist2WiFiDisk();
        }
    }


    /**
     *  storage
     */
    private void judgeBackupPathExist2Storage()
    {
        // First of three levels, each checked and created if missing before moving down. Example:
        // root /mnt/d gives /mnt/d/Backup, then /mnt/d/Backup/Phone Backup, then .../Phone
        // Backup/M1(aabbccddeeff). A failed creation at any level reports an error and stops.
        String backupPath = mDeviceRootDir+"/Backup";
        boolean backupExist = isFolderExist2Storage( backupPath );
        LogWD.writeMsg(this,2 , backupPath +" 是否存在 "+backupExist);
        if( backupExist )
        {
            judgePhoneBackupPathExist2Stroage( backupPath );
        }else
        {
            boolean creatBackup = creatFolder2Storage( backupPath );
            LogWD.writeMsg(this,2 , backupPath +" 创建 "+creatBackup);
            if( creatBackup )
            {
                judgePhoneBackupPathExist2Stroage( backupPath );
            }else
            {
                LogWD.writeMsg(this,2 , " 获取失败 ");
                if( mHandler != null )
                {
                    mHandler.sendEmptyMessage(ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                }else if( iAcceptAlbumListFinish != null )
                {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
            }
        }
    }

    private void judgePhoneBackupPathExist2Stroage( String backupPath )
    {
        String phoneBackupPath = backupPath+"/"+"Phone Backup";
        boolean phoneBackupExist = isFolderExist2Storage( phoneBackupPath );
        LogWD.writeMsg(this,2 , phoneBackupPath +" 是否存在 "+phoneBackupExist);
        if( phoneBackupExist )
        {
            judgePhoneNamePathExist2Stroage( phoneBackupPath );
        }else
        {
            boolean creatPhoneBackupPath = creatFolder2Storage( phoneBackupPath );
            LogWD.writeMsg(this,2 , phoneBackupPath +" 创建 "+creatPhoneBackupPath);
            if( creatPhoneBackupPath )
            {
                judgePhoneNamePathExist2Stroage( phoneBackupPath );
            }else
            {
                LogWD.writeMsg(this,2 , " 获取失败 ");
                if( mHandler != null )
                {
                    mHandler.sendEmptyMessage(ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                }
                else if( iAcceptAlbumListFinish != null )
                {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
            }
        }
    }

    private void judgePhoneNamePathExist2Stroage( String phoneBackupPath )
    {
        // Colons are removed from the MAC, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff in the folder
        // name.
        String adresseMAC= GetPhoneMac.recupAdresseMAC(mContext).replace(":", "");
        String phoneNamePath = phoneBackupPath+ File.separator+Build.MODEL+"("+adresseMAC+")";
        // Set before the existence check, so the finish report carries this unencoded phone folder
        // path.
        mBackupDir = phoneNamePath;
        boolean phoneNamePathExist = isFolderExist2Storage( phoneNamePath );
        LogWD.writeMsg(this,2 , phoneNamePath +" 是否存在 "+phoneNamePathExist);
        if( phoneNamePathExist )
        {
            acceptDeviceAlbumList2Storage(phoneNamePath);
        }else
        {
            boolean creatPhoneNamePath = creatFolder2Storage( phoneNamePath );
            LogWD.writeMsg(this,2 , phoneNamePath +" 创建 "+creatPhoneNamePath);
            if( creatPhoneNamePath )
            {
                acceptDeviceAlbumList2Storage( phoneNamePath );
            }else
            {
                LogWD.writeMsg(this,2 , " 获取失败 ");
                if( mHandler != null )
                {
                    mHandler.sendEmptyMessage(ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                }
                else if( iAcceptAlbumListFinish != null )
                {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
            }
        }
    }

    private boolean isFolderExist2Storage( String path )
    {
        // Storage paths are passed as plain text; only the WebDAV branch URL-encodes them.
        boolean ret =  UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
        return ret;
    }

    private boolean creatFolder2Storage( String path )
    {
        int errCode = UStorageDeviceCommandAPI.getInstance().createFile( path , true , System.currentTimeMillis());
        LogWD.writeMsg(this,2 , "创建文件夹 errCode： " + errCode);
        // Only error code 0 counts as a successful creation; any other value leads the caller to
        // report an error.
        return errCode == 0;
    }

    /**
     * 获取设备相册数据列表
     * @param phoneNamePath
     */
    private void acceptDeviceAlbumList2Storage( String phoneNamePath )
    {
        LogWD.writeMsg(this,2 , " 获取设备相册数据 phoneNamePath: " + phoneNamePath);
        // Each top-level entry becomes an album FileNode. A second listing of that entry is then
        // made, and only its first item is kept as the album's child node.
        List<FileInfo> fileListForPath = UStorageDeviceCommandAPI.getInstance().getFileListForPath( phoneNamePath, 0, -1, 1, true );
        for( FileInfo fileInfo : fileListForPath )
        {
            FileNode fileNode = new FileNode();
            StorageConversionUtil.fileInfo2FileNode( fileInfo , fileNode);
            // 再查询子目录相册
            List<FileInfo> cameraListForPath = UStorageDeviceCommandAPI.getInstance().getFileListForPath( fileInfo.getFilePath(), 0, 2, 1, true );
            FileNode childFileNode = null;
            // A null or empty child listing leaves the album without a child node instead of
            // failing.
            if( cameraListForPath != null && cameraListForPath.size() >= 1 )
            {
                childFileNode = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(cameraListForPath.get(0) , childFileNode);
            }

            fileNode.setmChildFileNode( childFileNode );
            mAlbumList.add( fileNode );
        }
        LogWD.writeMsg(this,2 , "获取相册目录 finsh");
        // The listing is synchronous, so completion is reported before this method returns.
        if( mHandler != null)
        {
            mHandler.sendEmptyMessage( ACCEPT_DEVICE_ALBUM_LIST_FINISH );
        }else if( iAcceptAlbumListFinish != null )
        {
            iAcceptAlbumListFinish.acceptAlbumListFinish(mBackupDir);
        }
    }

    // -------------------------------------- Storage end -----------------------------------------------------------------

    // -------------------------------------- WifiDisk start ---------------------------------------------------------------

    /**
     * 判断存放备份路径是否存在
     */
    private void judgeBackupPathExist2WiFiDisk()
    {
        // Every WebDAV path is URL-encoded before it is sent. Setting CHECK_BACKUP_DIR makes a
        // successful reply move on to the Phone Backup check, and an error reply create this
        // folder.
        String backupPath = mDeviceRootDir+"/Backup";
        backupPath = UtilTools.getURLCodeInfoFromUTF8( backupPath );
        mCurrentCheckDir =  CHECK_BACKUP_DIR;
        mCurrentCheckDirPath = backupPath;
        LogWD.writeMsg(this,2 , "检测备份路径是否存在 backupPath = "+backupPath);
        isExistFolder2WifiDisk( backupPath );
    }

    /**
     * 判断 手机备份路径是否存在
     */
    private void judgePhoneBackupPathExist2WiFiDisk()
    {
        // Built from mDeviceRootDir again instead of from the previous step's path, which is
        // already encoded.
        String phoneBackupPath = mDeviceRootDir+"/Backup/Phone Backup";
        phoneBackupPath = UtilTools.getURLCodeInfoFromUTF8( phoneBackupPath );
        mCurrentCheckDir =  CHECK_PHONE_BACKUP_DIR;
        mCurrentCheckDirPath = phoneBackupPath;
        LogWD.writeMsg(this,2 , "检测手机备份路径是否存在 phoneBackupPath = "+phoneBackupPath);
        isExistFolder2WifiDisk( phoneBackupPath);
    }

    /**
     * 判断手机路径是否存在
     */
    private void judgePhoneNamePathExist2WiFiDisk()
    {
        String phoneBackupPath = mDeviceRootDir+"/Backup/Phone Backup";
        String adresseMAC= GetPhoneMac.recupAdresseMAC(mContext).replace(":", "");
        String phoneNamePath = phoneBackupPath+ File.separator+Build.MODEL+"("+adresseMAC+")";
        // mBackupDir keeps the unencoded path for the finish report, while the encoded form goes
        // into the request and mCurrentCheckDirPath.
        mBackupDir = phoneNamePath;
        phoneNamePath = UtilTools.getURLCodeInfoFromUTF8(phoneNamePath);
        mCurrentCheckDir =  CHECK_PHONE_NAME_DIR;
        mCurrentCheckDirPath = phoneNamePath;
        LogWD.writeMsg(this,2 , "检测手机名路径是否存在 phoneNamePath = "+phoneNamePath);
        isExistFolder2WifiDisk( phoneNamePath );
    }

    /**
     * 判断存储路径是否存在
     * @param filePath
     */
    private void isExistFolder2WifiDisk(String filePath)
    {
        PropFindFile FindFile = new PropFindFile(filePath, mDeviceInfoBean.getmDeviceIP(),mDeviceInfoBean.getmDevicePort());
        // Depth 0 asks only about the folder itself. A success reply means it exists, and an error
        // reply during a check step is treated as missing.
        FindFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, FindFile);
    }

    /**
     * 创建目录
     */
    private void creatFolder2WiFiDisk()
    {
        LogWD.writeMsg(this,2 , "创建文件夹 filepath = "+mCurrentCheckDirPath);
        // The reply arrives as task 2115. On success creatFolderSuccessfulhandler continues from
        // the current step, and on error the chain ends.
        wifiDJniDaoImpl.sendMkcolFolderCommand(mCurrentCheckDirPath , this);
    }

    /**
     * 获取设备相册数据列表
     */
    private void acceptDeviceAlbumList2WiFiDisk()
    {
        LogWD.writeMsg(this,2 , "获取相册目录 filepath = "+mCurrentCheckDirPath);
        // The listing reply is handled under task 2101; with this marker, success fills mAlbumList
        // and failure reports an error.
        mCurrentCheckDir = ACCEPT_ALBUM_LIST;
        wifiDJniDaoImpl.sendGetChildFileList( mCurrentCheckDirPath , this);
    }

    /**
     * 添加子相册数据
     * @param listFolderInfo
     */
    private void addData2AlbumList( List<ReceiveWebdavProfindFileInfo> listFolderInfo )
    {
        // Every returned entry is stored as a folder ("DIR", type mark 5, not a file), added to
        // mAlbumList and queued in mTempList for its child lookup.
        for( ReceiveWebdavProfindFileInfo pFileInfo : listFolderInfo )
        {
            String path = pFileInfo.getFilePath();
            String name = pFileInfo.getFileName();
            String size = pFileInfo.getFileSize();
            String time = UtilTools.formatGMTDate(pFileInfo.getFileTime());
            String limit = pFileInfo.getFileUserPerm();
            String type = "DIR";
            int typeMarked = 5;
            FileNode fileNode = new FileNode();
            addFileNodeToArray( path , name , typeMarked , size , time , limit , type , fileNode,false);
            mAlbumList.add( fileNode );
            mTempList.addLast( fileNode );
        }
    }

    /**
     * Requests child listings one folder at a time. Each reply attaches a child to the head,
     * removes it and calls this method again. For example, three folders give three requests in
     * turn, then the finish report when the queue is empty.
     */
    private void acceptDeviceAlbumChildList2WiFiDisk()
    {
        if( mTempList != null && mTempList.size() > 0 )
        {
            FileNode fileNode = mTempList.getFirst();
            String fileDevPath = fileNode.getmFileDevPath();
            // The node stores the decoded device path, so it is encoded again for the request.
            fileDevPath = UtilTools.getURLCodeInfoFromUTF8( fileDevPath );
            LogWD.writeMsg(this,2 , "获取相册子目录 filepath = "+fileDevPath);
            mCurrentCheckDir = ACCEPT_ALBUM_CHILD_LIST;
            wifiDJniDaoImpl.sendGetChildFileListWithNum( fileDevPath , 2 ,this );
        }else
        {
            LogWD.writeMsg(this,2 , "获取相册目录 finsh");
            if( mHandler != null)
            {
                mHandler.sendEmptyMessage( ACCEPT_DEVICE_ALBUM_LIST_FINISH );
            }else if( iAcceptAlbumListFinish != null )
            {
                iAcceptAlbumListFinish.acceptAlbumListFinish(mBackupDir);
            }
        }
    }

    /**
     * 添加子相册数据
     * @param listAppInfo
     */
    private void addData2AlbumChildList( List<ReceiveWebdavProfindFileInfo> listAppInfo  )
    {
        // The head of the queue is the folder this reply belongs to. Only the first returned entry
        // is kept, and its file type and type mark are derived from its name.
        FileNode fileNode = mTempList.getFirst();
        if( listAppInfo != null && listAppInfo.size() > 0 )
        {
            ReceiveWebdavProfindFileInfo pFileInfo = listAppInfo.get(0);
            String path = pFileInfo.getFilePath();
            String name = pFileInfo.getFileName();
            String size = pFileInfo.getFileSize();
            String time = UtilTools.formatGMTDate(pFileInfo.getFileTime());
            String limit = pFileInfo.getFileUserPerm();
            String type = UtilTools.getFileTypeFromName(name);
            int typeMarked = AdapterType.getFileTypeMarked(type);


            FileNode childFileNode = new FileNode();
            addFileNodeToArray( path , name , typeMarked , size , time , limit , type , childFileNode,true);
            fileNode.setmChildFileNode( childFileNode );
        }
        LogWD.writeMsg(this , 2 , "继续获取相册子目录");
        // The head is removed even when nothing was returned, so the loop always moves on to the
        // next folder.
        mTempList.removeFirst();
        acceptDeviceAlbumChildList2WiFiDisk();
    }

    /**
     * 添加FIleNode 到数组结构
     * @param path
     * @param name
     * @param typeMarked
     * @param size
     * @param time
     * @param limit
     * @param type
     * @param fileNode
     */
    private void addFileNodeToArray( String path , String name , int   typeMarked ,String size , String time ,String limit , String type , FileNode fileNode,boolean isFile )
    {
        fileNode.setLocal( false );
        fileNode.setmFilePath( path );
        // The path is trimmed to start at /data/ and then decoded from URL form before it is
        // stored as the device path. The raw path is kept in mFilePath.
        String devicePath = converToDevicePath(path, false);
        devicePath = UtilTools.getUTF8CodeInfoFromURL(devicePath);
        fileNode.setmFileDevPath( devicePath );
        fileNode.setmFileName( UtilTools.getUTF8CodeInfoFromURL(name) );
        fileNode.setmFileType( type );

        // Size is kept both as formatted display text and as the raw string from the reply.
        String fileSize = UtilTools.FormetFileSize( size );
        fileNode.setmFileSize( fileSize );
        fileNode.setmFileSizeLong( size );
        fileNode.setmFileTime( time );
        fileNode.setmLimit( limit );
        fileNode.setmFileTypeMarked( typeMarked );
        fileNode.setFile( isFile );
    }

    /**
     * 转换为设备路径
     * @param path
     * @return
     */
    public String converToDevicePath(String path, boolean bLoacl)
    {

        // With bLoacl true, or when /data/ does not occur, the path is returned unchanged. For
        // example, x/y/data/Photos becomes /data/Photos, cut at the first /data/.
        String devPath = path;
        if (!bLoacl)
        {

            int i = devPath.indexOf("/data/");
            if (i > -1)
            {
                devPath = devPath.substring(i);
            }
        }

        return devPath;
    }

    // -------------------------------------- WifiDisk end ---------------------------------------------------------------

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive)
    {

    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive)
    {
        // Dispatches on the task type id given when the command was sent.
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID)
        {
            case 410://获取根目录的列表信息
                LogWD.writeMsg(this,2 , "acceptRootFileList successful()");
                AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                acceptRootDirFinish( adlist );
                // Continues to the folder checks only for a non-empty disk list; otherwise
                // acceptRootDirFinish has already reported the error.
                if( adlist.getListAclInfo() != null && adlist.getListAclInfo().size() > 0 )
                {
                    judgeBackupPathExist();
                }
                break;
            // Both existence checks and listings reply under this id;
            // porpfindFileListSuccessfulHandler uses mCurrentCheckDir to tell them apart.
            case 2101://porpfind处理
                ReceiveWebdavProfindFileList rwpf = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
                porpfindFileListSuccessfulHandler(rwpf);
                break;
            case 2115://创建文件夹处理
                creatFolderSuccessfulhandler();
                break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive)
    {

        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        switch (successTypeID)
        {
            case 410://获取根目录出错
                if( mHandler != null )
                {
                    mHandler.sendEmptyMessage( ACCEPT_DEVICE_ALBUM_LIST_ERROR );
                }else if( iAcceptAlbumListFinish != null )
                {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
                break;
            // What an error means depends on the step: a failed album listing ends the run, a
            // failed child listing skips that folder, and a failed existence check means the
            // folder must be created.
            case 2101://porpfind处理
                 if( mCurrentCheckDir == ACCEPT_ALBUM_LIST )
                 {
                     LogWD.writeMsg(this,2 , "ACCEPT_ALBUM_LIST error");
                     if( mHandler != null )
                     {
                         mHandler.sendEmptyMessage( ACCEPT_DEVICE_ALBUM_LIST_ERROR );
                     }else if( iAcceptAlbumListFinish != null )
                     {
                         iAcceptAlbumListFinish.acceptAlbumListError();
                     }
                 }else if( mCurrentCheckDir == ACCEPT_ALBUM_CHILD_LIST  )
                 {
                     // 获取某一个子文件相册信息出错 继续获取下一个
                     mTempList.removeFirst();
                     acceptDeviceAlbumChildList2WiFiDisk();
                 }else
                 {
                    // Reached only for the three check steps, where mCurrentCheckDirPath holds the
                    // encoded folder to create.
                    LogWD.writeMsg(this,2 , "检测目录不存在 创建");
                    creatFolder2WiFiDisk();
                 }
                break;
            case 2115://创建文件夹处理
               // A failed folder creation ends the run with an error at whichever level it
               // occurred.
               if( mHandler != null )
               {
                   mHandler.sendEmptyMessage( ACCEPT_DEVICE_ALBUM_LIST_ERROR );
               }else if( iAcceptAlbumListFinish != null )
               {
                   iAcceptAlbumListFinish.acceptAlbumListError();
               }
               break;
            default:
                break;
        }
    }

    /**
     * Left empty, so an exception reply neither continues the chain nor reports to the Handler or
     * callback.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive)
    {

    }

    /**
     * porpfind接收成功后处理
     * @param rwpf
     */
    private void porpfindFileListSuccessfulHandler(ReceiveWebdavProfindFileList rwpf)
    {
        // A successful check moves one level down. When the phone-name folder is confirmed,
        // listing begins from mCurrentCheckDirPath, which still holds that folder's encoded path.
        if( mCurrentCheckDir == CHECK_BACKUP_DIR )
        {
            LogWD.writeMsg(this,2 , "检测 backup 目录存在");
            judgePhoneBackupPathExist2WiFiDisk();
        }else if( mCurrentCheckDir == CHECK_PHONE_BACKUP_DIR )
        {
            LogWD.writeMsg(this,2 , "检测 phone backup 目录存在");
            judgePhoneNamePathExist2WiFiDisk();
        }else if( mCurrentCheckDir == CHECK_PHONE_NAME_DIR )
        {
            LogWD.writeMsg(this,2 , "检测 phone name 目录存在 获取相册");
            acceptDeviceAlbumList2WiFiDisk();
        }else if( mCurrentCheckDir == ACCEPT_ALBUM_LIST )
        {
            LogWD.writeMsg(this,2 , "ACCEPT_ALBUM_LIST successful");
            List<ReceiveWebdavProfindFileInfo> listFolderInfo = rwpf.getListFolderInfo();
            addData2AlbumList( listFolderInfo );
            acceptDeviceAlbumChildList2WiFiDisk();
        }else if( mCurrentCheckDir == ACCEPT_ALBUM_CHILD_LIST  )
        {
            LogWD.writeMsg(this,2 , "获取相册子目录 ");
            // Child listings read getListAppInfo, while the album listing above reads
            // getListFolderInfo.
            List<ReceiveWebdavProfindFileInfo> listAppInfo = rwpf.getListAppInfo();
            addData2AlbumChildList( listAppInfo );
        }
    }

    /**
     * creatFolder 接收成功后处理
     */
    private void creatFolderSuccessfulhandler()
    {
        // Follows the same progression as a successful existence check, since the folder now
        // exists; listing steps never send a creation request.
        if( mCurrentCheckDir == CHECK_BACKUP_DIR )
        {
            LogWD.writeMsg(this,2 , "创建 backup 目录成功");
            judgePhoneBackupPathExist2WiFiDisk();
        }else if( mCurrentCheckDir == CHECK_PHONE_BACKUP_DIR )
        {
            LogWD.writeMsg(this,2 , "创建 phone backup 目录成功");
            judgePhoneNamePathExist2WiFiDisk();
        }else if( mCurrentCheckDir == CHECK_PHONE_NAME_DIR )
        {
            LogWD.writeMsg(this,2 , "创建 phone name 目录成功 获取相册");
            acceptDeviceAlbumList2WiFiDisk();
        }
    }


    /**
     * 获取相册数据列表
     * @return
     */
    public LinkedList<FileNode> getmAlbumList()
    {
       // Returns the field itself, which both branches append to, not a copy.
       return mAlbumList;
    }

    /**
     * Plain (unencoded) path of the phone backup folder, the same value passed to
     * acceptAlbumListFinish.
     */
    public String getmBackupDir() {
        return mBackupDir;
    }

    /**
     * Callback used when no Handler is given; exactly one of the two methods is called per
     * successful or failed run.
     */
    public interface IAcceptAlbumListFinish{

        public void acceptAlbumListFinish( String backupDir );
        public void acceptAlbumListError( );
    }
}
