/*
 * Wraps one P2P tunnel agent that all callers of getInstance share. The constructor initializes
 * the agent and builds fixed-size authentication data. bindingDevice connects to a device UID and
 * returns a session index, and mappingPort forwards local port nLocalPort to remote port 80 over
 * that session. stopMappingPort, unBindingDevice and unInitP2P undo these steps in reverse order.
 * The instance registers itself as the agent's callback and passes tunnel events to the listener
 * set last.
 */
package com.valsadex.librelated.remote;

import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.tutk.IOTC.IP2PTunnelCallback;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TUTKP2PHandlerInstance implements IP2PTunnelCallback {//单例实现

    /**
     * Null until initP2P runs and again after unInitP2P. bindingDevice and unBindingDevice check
     * it, but mappingPort and setTutkBufSize use it directly, so they need a successful initP2P
     * first.
     */
    private P2PTunnelAPIs m_commApis = null;

    private int m_nInit = -1;

    private String username="<P2P_AUTH_USERNAME>";
    private String password="<P2P_AUTH_PASSWORD>";

    /**
     * Built by getAuthData only after a non-negative init result and cleared by unInitP2P. While
     * it is null, bindingDevice returns -1 without connecting.
     */
    private byte[] baAuthData; //认证数据

    /**
     * Set to the UID after a successful connect and reset to null after a successful disconnect.
     */
    private String curLoginUID=null;

    public static int nLocalPort = 8180; //APP 映射后映射端口
    public static int BUFSIZE = 1024 * 500;   //APP 映射后 设置BUF大小

    private static TUTKP2PHandlerInstance instance =null;
    private static Lock reentantLock = new ReentrantLock();

    private TUTKP2PHandlerInstance(){
        initP2P();
    }

    /**
     * The instance is checked both before and after taking the lock, so concurrent first calls
     * create one object. The constructor, and with it initP2P, runs while the lock is held.
     */
    public static TUTKP2PHandlerInstance getInstance(){
        if(instance==null){
            try{
                reentantLock.lock();
                if(instance == null){
                    instance = new TUTKP2PHandlerInstance();
                }
            }finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }

    public int initP2P(){
        LogWD.writeMsg(this, 128, "initP2P()");
        if (m_commApis == null) {
            m_commApis = new P2PTunnelAPIs(this);
        }

        // A negative result leaves the log path and auth data unset, so bindingDevice keeps
        // returning -1 until an init succeeds.
        m_nInit = m_commApis.P2PTunnelAgentInitialize(3);
        LogWD.writeMsg(this, 128, "initP2P() 初始化结果为 " + m_nInit);

        if (m_nInit >= 0) {
            String tutkLogPath = AppPathInfo.getLogPath() + File.separator + "Tutk.log";
            LogWD.writeMsg(this, 128, "initP2P() tutkLogPath = " + tutkLogPath);
            m_commApis.P2PTunnelAgent_Set_Log_Path(tutkLogPath, 0);
            getAuthData();
        }
        return m_nInit;
    }

    public int bindingDevice(String strUID){
        LogWD.writeMsg(this, 128, "bindingDevice() strUID = " + strUID);
        int nStart = -1;
        if (baAuthData != null && m_commApis != null) {
            int[] pnErrFromDeviceCB = new int[1];
            // The one-element array is an out-parameter; element 0 is read back for the log. The
            // return value is the session index, and a negative value means failure.
            nStart = m_commApis.P2PTunnelAgent_Connect(strUID, baAuthData, baAuthData.length, pnErrFromDeviceCB);
            LogWD.writeMsg(this, 128, "bindingDevice() P2PTunnelAgent_Connect 绑定结果为 " + nStart+" pnErrFromDeviceCB = "+pnErrFromDeviceCB[0]);
            if (nStart >= 0) {
                curLoginUID=strUID;
            }
        }
        return nStart;
    }

    /**
     * Sets the session buffer to BUFSIZE (512000 bytes) and then maps nLocalPort to remote port 80
     * on session nStart. The buffer result is only logged, so a failed resize does not stop the
     * mapping. The returned index is what stopMappingPort expects.
     */
    public int mappingPort(int nStart){
        LogWD.writeMsg(this, 128, "mappingPort() nLocalPort = " + this.nLocalPort+" 设置buf为: "+BUFSIZE);
        int ret = this.m_commApis.P2PTunnel_SetBufSize(nStart, BUFSIZE);
        LogWD.writeMsg(this, 128, "mappingPort() TUTK P2PTunnel_SetBufSize 设置buf结束 ret = " + ret);

        int m_nMapIndex = -1;
        m_nMapIndex = m_commApis.P2PTunnelAgent_PortMapping(nStart, nLocalPort, 80);
        LogWD.writeMsg(this, 128, "mappingPort() TUTK P2PTunnelAgent_PortMapping 端口号映射结果为 " + m_nMapIndex);

        return m_nMapIndex;
    }

    public int setTutkBufSize(int nStart, int bufSize) {
        int nRet = m_commApis.P2PTunnel_SetBufSize(nStart, bufSize);
        return  nRet;
    }

    /**
     * Negative indexes, such as the -1 of a failed mapping, are ignored.
     */
    public void stopMappingPort(int m_nMapIndex){
        LogWD.writeMsg(this, 128, "stopMappingPort()");
        if (m_nMapIndex >= 0) {
            m_commApis.P2PTunnelAgent_StopPortMapping(m_nMapIndex);
        }
    }

    /**
     * Only a non-negative session is disconnected, and curLoginUID is cleared only when the
     * disconnect reports success.
     */
    public int unBindingDevice(int nStart){
        LogWD.writeMsg(this, 128, "unBindingDevice()");
        int unBingdingStatus =-1;
        if (m_commApis != null && nStart >= 0) {
            unBingdingStatus = m_commApis.P2PTunnelAgent_Disconnect(nStart);
            LogWD.writeMsg(this, 128, "unBindingDevice() 解绑结果为 " + unBingdingStatus);
            if (unBingdingStatus >= 0) {
                curLoginUID=null;
            }
        }
        return unBingdingStatus;
    }

    public void unInitP2P(){
        LogWD.writeMsg(this, 128, "unInitP2P()");
        if (m_commApis != null) {
            int deInitialize = m_commApis.P2PTunnelAgentDeInitialize();
            LogWD.writeMsg(this, 128, "unInitP2P() TUTK P2PTunnelAgent_DeInitialize 反初始化 deInitialize = " + deInitialize);
            m_nInit = -1;
            // Dropping the handle and the auth data makes a later initP2P create a fresh
            // P2PTunnelAPIs and rebuild the credentials.
            m_commApis = null;
            baAuthData=null;
        }
    }

    /**
     * Pads username and password with NUL characters to 64 each and joins them; for example, a
     * 5-character name gains 59 NULs. If every character is single-byte in the default charset,
     * the result is 128 bytes. The fields themselves are padded, so a repeat call adds nothing.
     */
    private byte[] getAuthData(){
        LogWD.writeMsg(this, 128, "getAuthData()");

        if (username.length() < 64) {
            int i = 0;
            while (username.length() < 64) {
                username += "\0";
                i++;
            }
        }

        if (password.length() < 64) {
            int i = 0;
            while (password.length() < 64) {
                password += "\0";
                i++;
            }
        }

        String strAuth = username + password;
        byte[] authByte = strAuth.getBytes();
        baAuthData = authByte;
        return  authByte;
    }

    // 回调设置;
    public IP2PTunnelCallback ip2PTunnelCallback;

    /**
     * 设置回调
     * setTunnelStatusCallBack
     *
     * @param ip2PTunnelCallback
     * @return void
     */
    public void setTunnelStatusCallBack(IP2PTunnelCallback ip2PTunnelCallback) {
        this.ip2PTunnelCallback = ip2PTunnelCallback;
    }

    /**
     * Called by the agent. Events are only logged unless a listener was set through
     * setTunnelStatusCallBack.
     */
    @Override
    public void onTunnelStatusChanged(int nErrCode, int nSID) {
        LogWD.writeMsg(this, 4, "onTunnelStatusChanged");
        if (ip2PTunnelCallback != null) {
            ip2PTunnelCallback.onTunnelStatusChanged(nErrCode, nSID);
        }
    }
    /**
     * Returns 0 when no listener is set; otherwise returns the listener's own result.
     */
    @Override
    public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object) {
        LogWD.writeMsg(this, 4, "onTunnelSessionInfoChanged");
        if (ip2PTunnelCallback != null) {
            return ip2PTunnelCallback.onTunnelSessionInfoChanged(object);
        } else {
            return 0;
        }
    }
}
