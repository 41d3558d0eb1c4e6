/*
 * Sends Wi-Fi access point, channel region, DLNA, Samba, device restart and user directory
 * requests to the registered device through the JNI communication singleton, and turns the
 * asynchronous replies into cached state plus callbacks. Each public send method first looks up
 * the device IP and port again. It then builds the matching request struct and submits it with a
 * numeric task type ID, a fresh command ID and a reply target object. Replies arrive through the
 * IRecallHandle methods, which switch on the task type ID of the original request, store any
 * returned data in a field and pass that same ID to the WiFiCmdRecallHandle. Callers therefore
 * send first and read the getters only after successRecall has fired for the matching ID, while
 * failures are kept for getErrorInfo and getErrorCode.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receiveservicestruct.DlnaInfo;
import com.wd.jnibean.receivestruct.receiveservicestruct.SambaInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionList;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendservicestruct.GetDlnaInfo;
import com.wd.jnibean.sendstruct.sendservicestruct.GetSmbInfo;
import com.wd.jnibean.sendstruct.sendservicestruct.SetDlnaInfo;
import com.wd.jnibean.sendstruct.sendservicestruct.SetSmbInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.SetDevSetting;
import com.wd.jnibean.sendstruct.sendwifinetstruct.Get5gWifiInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetChannelList;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetChannelRegion;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.Set5gWifiInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetChannelRegion;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiInfo;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.util.ArrayList;
import java.util.List;

public class WiFiApInfoHandle implements IRecallHandle {

    /**
     * Receiver of the success and error callbacks; while it is null, every reply is dropped before
     * any cached field is touched.
     */
    private   WiFiCmdRecallHandle mWiFiCmdRecallHandle;
    private   ChannelRegionInfo mChannelRegionInfo;
    private   ChannelRegionList mChannelListInfo;
    /**
     * Shared by the plain and 5G paths: successful replies to 2203, 2204, 2245 and 2244 all
     * overwrite it, so it holds whichever of those arrived last.
     */
    private   WifiInfo mWifiInfo;
    /**
     * Gains "wifi_ap" on each 2204 success and "wifi_ap_5g" on each 2244 success; nothing in this
     * class removes entries, so repeated saves add duplicates.
     */
    private List<String> restartList=new ArrayList<>();
    private DlnaInfo mDlnaInfo;
    private SambaInfo mSambaInfo;
    /**
     * Holds the error info from the latest error or exception reply; a later success does not
     * reset it.
     */
    private RecErrorInfo mErrorInfo=null;
    private String sendIp;
    private int sendPort;
    /**
     * Next command ID, starting at 0; getCommandID post-increments it once per request.
     */
    private int cmdID=0;
    private AclDirList adlist;

    public WiFiApInfoHandle(WiFiCmdRecallHandle cmdRecallHandle) {
        mWiFiCmdRecallHandle = cmdRecallHandle;
    }
    /**
     * Reads the address of the currently registered device from the search-and-register singleton.
     * Every send method calls it right before building its request, so a device registered again
     * between calls is used at once. It dereferences the whole getter chain, so a device must
     * already be registered.
     */
    private  void  getIpAndPortInfo(){
        sendIp= SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
        sendPort=SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
    }
    /**
     * Swaps the callback receiver and refreshes the cached address in the same step.
     */
    public void setRecallHandle(WiFiCmdRecallHandle cmdRecallHandle) {
        mWiFiCmdRecallHandle = cmdRecallHandle;
        //再此从设置中心获取一次IP和Port
        getIpAndPortInfo();
    }
    public void  sendGetWifiApCmd(){
        sendGetWifiInfo(this,getCommandID());
    }
    /**
     * The hide flag sent here is whatever wifiInfo.getHideSsid() returns, copied in
     * sendSetWifiInfo.
     */
    public void  sendSetWifiApCmd(WifiInfo wifiInfo){
        sendSetWifiInfo(wifiInfo,this,getCommandID());
    }

    public void sendGet5GWifiInfoCmd(){
        sendGet5GWifiInfo(this,getCommandID());
    }

    /**
     * Takes no argument because it sends the cached mWifiInfo. A prior successful Wi-Fi reply must
     * have set that field, and the last such reply, plain or 5G, is what gets sent back.
     */
    public void sendSet5GWifiInfoCmd(){
        sendSet5GWifiInfo(this,getCommandID());
    }

    public  void sendGetWifiChannelRegionCmd(){
        sendGetChannelRegionInfo(this,getCommandID());
    }

    /**
     * 设置Wifi ap 地区获取 5G
     */
    public void sendGet5GWifiChannelRegionCmd(){

        sendGet5GChannelRegionInfo(this,getCommandID());

    }



    /**
     * The country string goes unchanged into SetChannelRegion; a 2209 success replaces
     * mChannelRegionInfo with the reply.
     */
    public  void sendSetWifiChannelRegionCmd(String mCountry){
            sendSetChannelRegion(mCountry,this,getCommandID());
    }
    public  void  sendGetWifiChannelListCmd(){
        sendGetRegionList(this,getCommandID());
    }
    public  void sendGet5GWifiChannelListCmd(){
        sendGet5GRegionList(this,getCommandID());
    }

    public  void  sendGetDlnaSwitchStatusCmd(){
        LogWD.writeMsg(this, 32768, "sendGetDlnaSwitchStatusCmd()");
        sendGetDlnaService(this,getCommandID());
    }
    /**
     * restartName is passed unchanged into SetDevSetting under type 143; a success stores nothing
     * and only fires the callback.
     */
    public  void  sendRestartDevice(String restartName){
        sendSetDeviceRestart(this,getCommandID(),restartName);
    }
    public  void sendSetDlnaSwitchStatusCmd(boolean onOff,String name,List<String> pathList){
        LogWD.writeMsg(this, 32768, "sendSetDlnaSwitchStatusCmd() isOpen = " + onOff + " name = " + name);
        sendSetDlnaService(this,getCommandID(),onOff,name,pathList);
    }
    /**
     * Sends the cached DLNA state back to the device, for example after the caller edited the
     * DlnaInfo object returned by getmDlnaInfo; it needs a prior 518 success, since info is
     * dereferenced at once.
     */
    public  void sendSetDlnaSwitchStatusCmd(){
        DlnaInfo info=getmDlnaInfo();
        String changeName=info.getDlnaName();
        List<String> dlnaPath= info.getDlnaPathList();
        int  openStatus=info.getEnable();
        // Any non-zero enable value counts as on: 0 gives false, while 1 or 2 give true.
        boolean openOrNo = openStatus!=0;
        sendSetDlnaService(this,getCommandID(),openOrNo,changeName,dlnaPath);
    }

    public  void sendGetSAMBASwitchStatusCmd(){
        sendGetSAMBAService(this,getCommandID());
    }

    public  void sendSetSAMBASwitchStatusCmd(boolean onOff){
        sendSetSAMBAService(this,getCommandID(),onOff);
    }
    /**
     * The 410 reply to this request is stored in adlist.
     */
    public void sendRootPathArray(){
        sendGetRootArray(this,getCommandID());
    }



    /**
     * Unlike sendSetWifiApCmd, the hide value comes from isHide rather than from wifiInfo.
     */
    public  void sendSetSSIDIsHide(WifiInfo wifiInfo,int isHide){
            sendSetHideSSIDInfo(wifiInfo,this,getCommandID(),isHide);
    }
    public void sendSetSSID5GIsHide(WifiInfo wifiInfo,int isHide){
        sendSetHide5GSSIDInfo(wifiInfo,this,getCommandID(),isHide);
    }
    /**
     * The obj argument goes to the JNI layer with the request; the no-argument wrappers above
     * always pass this, so their replies reach the switch below.
     */
    public void sendGetWifiInfo(Object obj,int commandID){
        getIpAndPortInfo();
        GetWifiInfo gwi=new GetWifiInfo(sendIp,sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 2203,commandID,gwi);
    }
    public void  sendSetWifiInfo(WifiInfo wifi,Object obj,int commandID){
        getIpAndPortInfo();
        SetWifiInfo swi=new SetWifiInfo(wifi,sendIp,sendPort);
        // The hide flag is set after construction from the WifiInfo's own getHideSsid value.
        swi.setIsHideSSID(wifi.getHideSsid());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 2204,commandID, swi);
    }
    public void sendGetChannelRegionInfo(Object obj,int commandID){
        getIpAndPortInfo();
        // Uses the same type 2208 as the 5G variant, differing only in the last constructor
        // argument (0 here, 1 there). Both replies therefore land in the same mChannelRegionInfo
        // field.
        GetChannelRegion getChannelRegion=new GetChannelRegion(sendIp,sendPort,0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,2208,commandID,getChannelRegion);
    }
    public void sendGet5GChannelRegionInfo(Object obj, int commandID){
        getIpAndPortInfo();
        GetChannelRegion getChannelRegion=new GetChannelRegion(sendIp,sendPort,1);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,2208,commandID,getChannelRegion);
    }
    public void  sendSetChannelRegion(String mCountry,Object obj,int commandID){
        getIpAndPortInfo();
        SetChannelRegion setChannelRegion=new SetChannelRegion(mCountry,sendIp,sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,2209,commandID,setChannelRegion);
    }
    public void sendGetRegionList(Object obj, int commandID){
        getIpAndPortInfo();
        // Type 2207 is shared with sendGet5GRegionList, which passes 1 instead of 0, and both
        // replies overwrite mChannelListInfo.
        GetChannelList getChannelList=new GetChannelList(sendIp,sendPort,0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,2207,commandID,getChannelList);
    }
    public void sendGet5GRegionList(Object obj, int commandID){
        getIpAndPortInfo();
        GetChannelList getChannelList=new GetChannelList(sendIp,sendPort,1);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,2207,commandID,getChannelList);
    }
    public void sendGetDlnaService(Object obj, int commandID){
        getIpAndPortInfo();
        GetDlnaInfo getDlnaInfo=new GetDlnaInfo(sendIp,sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 518,commandID,getDlnaInfo);
    }
    public void sendSetDlnaService(Object obj, int commandID,boolean isOpen,String name,List<String> pathList){
        getIpAndPortInfo();
        // The on/off flag goes into the constructor, while name and path list are set afterwards
        // on the same request object.
        SetDlnaInfo setDlnaInfo=new SetDlnaInfo(isOpen,sendIp,sendPort);
        setDlnaInfo.setDlnaName(name);
        setDlnaInfo.setDlnaPathList(pathList);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 519,commandID,setDlnaInfo);
    }
    public void sendSetDeviceRestart(Object obj, int commandID,String restartName){
        getIpAndPortInfo();
        SetDevSetting deviceRestart=new SetDevSetting(restartName,sendIp,sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 143,commandID,deviceRestart);
    }
    public void sendGetSAMBAService(Object obj, int commandID){
        getIpAndPortInfo();
        GetSmbInfo getSmbInfo=new GetSmbInfo(sendIp,sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 505,commandID,getSmbInfo);
    }

    public void sendSetSAMBAService(Object obj, int commandID,boolean isOpen){
        getIpAndPortInfo();
        // Only the on/off flag is sent; a 506 success stores nothing, so mSambaInfo keeps the
        // state from the last 505 reply.
        SetSmbInfo getSmbInfo=new SetSmbInfo(isOpen,sendIp,sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 506,commandID,getSmbInfo);
    }

    public void sendGet5GWifiInfo(Object obj, int commandID){

        getIpAndPortInfo();

        Get5gWifiInfo get5Gwifi = new Get5gWifiInfo(sendIp,sendPort);

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 2245,commandID,get5Gwifi);

    }

    public void sendSet5GWifiInfo(Object obj, int commandID){

        // The mode is read from the cached WifiInfo before the address refresh; a null mWifiInfo
        // throws NullPointerException here, before anything is sent.
        int setWiFiMode = getmWifiInfo().getMode();

        getIpAndPortInfo();

        Set5gWifiInfo set5Gwifi = new Set5gWifiInfo(getmWifiInfo(),setWiFiMode,0,sendIp,sendPort);

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 2244,commandID,set5Gwifi);

    }

    /**
     * 获取设备根目录
     * @param obj
     * @param commandID
     */
    public void sendGetRootArray(Object obj, int commandID){
        // The directory list is requested for the registered user's name, taken from the same
        // singleton as the address.
        String uName= SearchAndRegistHandlerInstance.getInstance().
                getmRegistUserDeviceInfo().getUserInfo().getUserName();

        getIpAndPortInfo();

        GetUserDirList GUDirList = new GetUserDirList(uName,sendIp,sendPort);

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 410,commandID,GUDirList);

    }
    private  void  sendSetHideSSIDInfo(WifiInfo wifi,Object obj,int commandID,int isSetHide){
        getIpAndPortInfo();
        SetWifiInfo swi=new SetWifiInfo(wifi,sendIp,sendPort);
        // The explicit isSetHide is applied after construction, so the request carries it
        // regardless of wifi.getHideSsid().
        swi.setIsHideSSID(isSetHide);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 2204,commandID, swi);
    }
    private  void  sendSetHide5GSSIDInfo(WifiInfo wifi,Object obj,int commandID,int isSetHide){
        getIpAndPortInfo();
        // Uses the three-argument Set5gWifiInfo constructor with the caller's WifiInfo, unlike
        // sendSet5GWifiInfo, which passes the cached info, its mode and 0.
        Set5gWifiInfo set5Gwifi = new Set5gWifiInfo(wifi,sendIp,sendPort);
        set5Gwifi.setHideSSID(isSetHide);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj, 2244, commandID, set5Gwifi);
    }

    /**
     * Dispatches on the type ID of the sent request rather than the reply, so each case pairs with
     * the send method that used that ID. An ID with no case fires no callback, and each stored
     * reply is cast to the class its case expects.
     */
    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        if(mWiFiCmdRecallHandle==null)
            return;
        // In every case sucCommandSendID ends up equal to sucTypeID, so the callback receives the
        // same type ID that was sent, e.g. 2208 for both region queries.
        int sucTypeID=0;
        int sucCommandSendID=0;
        sucTypeID=tasksend.getTaskSendInfo().getTaskTypeID();
        switch (sucTypeID){
            case 2203:

                sucCommandSendID=2203;
                setmWifiInfo((WifiInfo)taskreceive.getReceiveData());
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            case 2204:
                sucCommandSendID=2204;
                // A successful plain save also replaces mWifiInfo with the device's reply.
                setmWifiInfo((WifiInfo)taskreceive.getReceiveData());
                  //将需要重启的存起来，等返回时调用
                restartList.add("wifi_ap");
                // The callback fires after the restart entry is added, so a handler reading
                // getRestartList already sees it.
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            case 2208:
                sucCommandSendID=2208;
                setmChannelRegionInfo((ChannelRegionInfo)taskreceive.getReceiveData());
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            case 2209:
                sucCommandSendID=2209;

                setmChannelRegionInfo((ChannelRegionInfo)taskreceive.getReceiveData());
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            case 2207:
                sucCommandSendID=2207;
                setmChannelListInfo((ChannelRegionList) taskreceive.getReceiveData());
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            case 518:
                sucCommandSendID=518;
                setmDlnaInfo((DlnaInfo)taskreceive.getReceiveData());
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            // Set replies 519, 143 and 506 store nothing; mDlnaInfo and mSambaInfo keep the values
            // from the last get reply.
            case 519:
                sucCommandSendID=519;
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            case 143:
                sucCommandSendID=143;
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            case 505:
                sucCommandSendID=505;
                setmSambaInfo((SambaInfo)taskreceive.getReceiveData());
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            case 506:
                sucCommandSendID=506;
                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;
            case 2245:

                // Writes the 5G reply into the same mWifiInfo field used by 2203.
                setmWifiInfo((WifiInfo)taskreceive.getReceiveData());

                sucCommandSendID=2245;

                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);

                break;

            case 2244:

                setmWifiInfo((WifiInfo)taskreceive.getReceiveData());

                sucCommandSendID=2244;

                // Same order as 2204: store the reply, record the restart name, then notify.
                restartList.add("wifi_ap_5g");

                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);
                break;

            case 410:
                // The directory list reply becomes the value returned by getAdlist.
                setAdlist((AclDirList)taskreceive.getReceiveData());

                sucCommandSendID=410;

                mWiFiCmdRecallHandle.successRecall(sucCommandSendID);

                break;

        }
    }

    /**
     * Stores the error info before notifying, so the handler can read getErrorInfo and
     * getErrorCode inside errorRecall; cached data from earlier successes stays as it was.
     */
    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        if(mWiFiCmdRecallHandle==null)
            return;
        mErrorInfo=taskreceive.getErrorinfo();
        //返回错误的命令
        mWiFiCmdRecallHandle.errorRecall(tasksend.getTaskSendInfo().getTaskTypeID());
    }

    /**
     * Handled exactly like recallHandleError, so callers cannot tell an exception from an error
     * reply.
     */
    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        if(mWiFiCmdRecallHandle==null)
            return;
        mErrorInfo=taskreceive.getErrorinfo();
        //返回错误的命令
        mWiFiCmdRecallHandle.errorRecall(tasksend.getTaskSendInfo().getTaskTypeID());
    }

    /**
     * Progress reports are ignored; only the final success, error or exception reaches the
     * callback.
     */
    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {

    }

    public ChannelRegionInfo getmChannelRegionInfo() {
        return mChannelRegionInfo;
    }

    public void setmChannelRegionInfo(ChannelRegionInfo mChannelRegionInfo) {
        this.mChannelRegionInfo = mChannelRegionInfo;
    }

    public ChannelRegionList getmChannelListInfo() {
        return mChannelListInfo;
    }

    public void setmChannelListInfo(ChannelRegionList mChannelListInfo) {
        this.mChannelListInfo = mChannelListInfo;
    }

    public WifiInfo getmWifiInfo() {
        return mWifiInfo;
    }

    public void setmWifiInfo(WifiInfo mWifiInfo) {
        this.mWifiInfo = mWifiInfo;
    }

    /**
     * Edits the cached WifiInfo in place and needs it non-null; the device sees the change only
     * when that object is later sent, e.g. by sendSet5GWifiInfoCmd.
     */
    public void setWiFiInfoChannel(int newChannel){
            mWifiInfo.setChannel(newChannel);
    }

    /**
     * Returns the field itself, so changes made by the caller, such as clearing it, affect the
     * list this class adds to.
     */
    public  List<String> getRestartList(){
        return restartList;
    }

    public DlnaInfo getmDlnaInfo() {
        return mDlnaInfo;
    }

    public void setmDlnaInfo(DlnaInfo mDlnaInfo) {
        this.mDlnaInfo = mDlnaInfo;
    }
    public RecErrorInfo getmErrorInfo(){
        return mErrorInfo;
    }
    public SambaInfo getmSambaInfo() {
        return mSambaInfo;
    }

    public void setmSambaInfo(SambaInfo mSambaInfo) {
        this.mSambaInfo = mSambaInfo;
    }
    /**
     * Post-increment returns the old value: the first call gives 0 and the next gives 1; after
     * Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
     */
    private int getCommandID(){
        return cmdID++;
    }

    public AclDirList getAdlist() {
        return adlist;
    }

    public void setAdlist(AclDirList adlist) {
        this.adlist = adlist;
    }

    /**
     * Falls back to the literal "error" when no error reply has been stored yet.
     */
    public String  getErrorInfo(){
        return mErrorInfo!=null?mErrorInfo.getErrString():"error";
    }
    /**
     * Falls back to -1 when no error reply has been stored yet.
     */
    public  long   getErrorCode(){
        return mErrorInfo!=null?mErrorInfo.getErrCode():-1;
    }
}
