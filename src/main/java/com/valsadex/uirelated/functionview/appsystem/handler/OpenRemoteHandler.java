/*
 * Drives the remote-access purchase flow for the current device: looking up its remote status,
 * checking a coupon code, redeeming that code for a number of days, and fetching the price list.
 * Each public request method builds a URL and posts it to a private worker thread. The worker's
 * handler turns the URL into a NoHttp JSON request tagged with the same what code and queues it on
 * RequestServer. One shared listener sorts the replies by that code, parses the JSON and reports
 * to the IOpenRemoteHandlerRecall view through progress, error-tip and data callbacks. After a
 * successful redemption, the new expiry, serial number and uuid are pushed to the device through
 * WifiDeviceHandle, and the device's answer comes back to mRemoteCmdRecallHandle.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.renvenix.utils.Constants;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.RequestServer;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程功能处理类，所有远程相关功能放入该类内处理
 */
public class OpenRemoteHandler {
    //查询远程状态
    public final static int QUERYREMOTESTATUS_ERROR = 161; //查询远程状态异常
    //获取CDKey
    public final static int GETCDKEY_ERROR = 162; //获取优惠码信息异常
    //开通远程
    public final static int OPENREMOTE_ERROR = 163; //开通远程网络异常
    //自动保存
    public final static int SAVEDATA_ERROR = 164; //保存信息给设备，设备反馈异常
    //获取设置远程状态
    public final static int GETREMOTESTATUS_HANDLER = 165;
    /**
     * The codes 165 to 168 and 171 do two jobs: they are the Message.what values sent to the
     * worker and the request what codes the listener switches on. 168 is handed to showErrorTip as
     * a signal to show the opening view, and 169 and 170 go to updataRemoteStatus to tell a status
     * lookup apart from a redemption.
     */
    public final static int GETCDKEYINFO_HANDLER = 166;
    public final static int USECDKEY_HANDLER = 167;
    public final static int SHOWNEWOPENVIEW_HANDLER = 168;
    public final static int UPDATE_STATUS_GETINFO_SUCCESS = 169;
    public final static int UPDATE_STATUS_OPEN_SUCCESS = 170;
    public final static int GETPAYLIST_HANDLER = 171;

    /**
     * Bound to mHandlerThread's looper; it is set only by the constructor, so every request method
     * relies on the constructor having run.
     */
    private OpenRemoteThreadHandler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Every network and device callback reports to this view, which is set once in the
     * constructor.
     */
    private IOpenRemoteHandlerRecall viewRecall;
    private WifiDeviceHandle mWifiDeviceHandle = null;
    /**
     * Stays at -1 until a status reply with a nonzero error carries a "devtype" value.
     */
    private int devType = -1; //设备版本标记
    /**
     * Null until a status reply is parsed; then it holds the keys expires, sn, uuid and days, all
     * as strings.
     */
    ArrayMap<String, String> remoteInfo;

    /**
     * Each instance starts its own HandlerThread, which release() quits. Create one per screen
     * rather than per request, and release it when the screen is destroyed.
     */
    public OpenRemoteHandler(IOpenRemoteHandlerRecall recall) {
        viewRecall = recall;
        // Instance field initializers run before the constructor body, so mRemoteCmdRecallHandle
        // and remoteRequestListener are already set when they are passed or used from here.
        if (mWifiDeviceHandle == null) {
            mWifiDeviceHandle = new WifiDeviceHandle(mRemoteCmdRecallHandle);
        }
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("OpenRemoteFlowThread");
            mHandlerThread.start();
            // HandlerThread.getLooper blocks until the started thread has prepared its looper, so
            // mHandler is always bound to a live looper.
            mHandler = new OpenRemoteThreadHandler(mHandlerThread.getLooper());
        }
    }

    public void release() {
        // quitSafely still runs messages that are already due and then stops the looper; request
        // methods called afterwards post to a looper that no longer runs, so their requests are
        // never queued.
        mHandlerThread.quitSafely();
    }

    /**
     * 在工作线程中发起网络请求
     */
    private class OpenRemoteThreadHandler extends Handler {
        public OpenRemoteThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String requestUrl;
            Request<JSONObject> request;
            LogWD.writeMsg(this, 32768, "OpenRemoteThreadHandler handleMessage() msgWhat = " + msg.what);
            // The URL arrives complete in msg.obj, query parameters included. The only difference
            // between the cases is the HTTP method: USECDKEY uses POST and the rest use GET. An
            // unknown what value is ignored.
            switch (msg.what) {
                case GETREMOTESTATUS_HANDLER:
                    requestUrl = (String) msg.obj;
                    request = NoHttp.createJsonObjectRequest(requestUrl, RequestMethod.GET);
                    // The code passed with the request is the what value the listener's switches
                    // match when the reply arrives.
                    RequestServer.getInstance().add(GETREMOTESTATUS_HANDLER, request, remoteRequestListener);
                    break;
                case GETCDKEYINFO_HANDLER:
                    requestUrl = (String) msg.obj;
                    request = NoHttp.createJsonObjectRequest(requestUrl, RequestMethod.GET);
                    RequestServer.getInstance().add(GETCDKEYINFO_HANDLER, request, remoteRequestListener);
                    break;
                case USECDKEY_HANDLER:
                    requestUrl = (String) msg.obj;
                    request = NoHttp.createJsonObjectRequest(requestUrl, RequestMethod.POST);
                    RequestServer.getInstance().add(USECDKEY_HANDLER, request, remoteRequestListener);
                    break;
                case GETPAYLIST_HANDLER:
                    requestUrl = (String) msg.obj;
                    request = NoHttp.createJsonObjectRequest(requestUrl, RequestMethod.GET);
                    RequestServer.getInstance().add(GETPAYLIST_HANDLER, request, remoteRequestListener);
                    break;
            }
        }
    }

    /** Base URL of the remote-access cloud: the system property "remotecloud.url" when set, else the given host. */
    private static String cloudBase(String host) {
        return System.getProperty("remotecloud.url", "https://www." + host);
    }

    /**
     * 获取设备的UUID
     */
    public void getP2PUidSetToDatabase() {
        LogWD.writeMsg(this, 64, "getP2PUidSetToDatabase()");
        // The serial number is read when the method is called, so FunctionSwitch must already hold
        // the current device's SN.
        String devSn = FunctionSwitch.CURRENT_DEVICE_SN;
        String getRequestUrl;
        // For smart HDD logins, the two equal literals always match, so the vendor sent is
        // "valsadex"; every other login type sends "POWER7".
        if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
            if ("POWER7".equals("POWER7")) {
                getRequestUrl = cloudBase("remotecloud.example") + "/media/iotcs/get?sn=" + devSn + "&vendor=" + "valsadex";
            } else {
                getRequestUrl = cloudBase("remotecloud.example") + "/media/iotcs/get?sn=" + devSn + "&vendor=" + "POWER7";
            }
        } else {
            getRequestUrl = cloudBase("remotecloud.example") + "/media/iotcs/get?sn=" + devSn + "&vendor=" + "POWER7";
        }

        LogWD.writeMsg(this, 64, "getP2PUidSetToDatabase() UID请求的Url为: " + getRequestUrl);
        // The finished URL travels to the worker thread, which builds and queues the GET request.
        Message msg = new Message();
        msg.what = GETREMOTESTATUS_HANDLER;
        msg.obj = getRequestUrl;
        mHandler.sendMessage(msg);
    }

    /**
     * 请求服务器获取优惠码返回信息
     */
    public void getP2PCouponCodeInfo(String cdkey) {
        LogWD.writeMsg(this, 32768, "getP2PCouponCodeInfo() cdkey = " + cdkey);
        // The coupon code is appended to the query string as given.
        String getRequestUrl = cloudBase("remotecloud.example") + "/media/iotcs/coupon/info?code=" + cdkey;
        LogWD.writeMsg(this, 32768, "getP2PCouponCodeInfo() 获取优惠码信息Url为: " + getRequestUrl);
        Message msg = new Message();
        msg.what = GETCDKEYINFO_HANDLER;
        msg.obj = getRequestUrl;
        mHandler.sendMessage(msg);
    }

    /**
     * 请求服务器获得价格表
     */
    public void getPayList() {
        LogWD.writeMsg(this, 32768, "getPayList()");
        // The price list comes from a different host from the other three requests, so the
        // property override in cloudBase replaces both hosts alike.
        String getRequestUrl = cloudBase("storeportal.example") + "/api/remote/get/pay/types";
        LogWD.writeMsg(this, 32768, "getPayList() 获取价格列表的Url为: " + getRequestUrl);
        Message msg = new Message();
        msg.what = GETPAYLIST_HANDLER;
        msg.obj = getRequestUrl;
        mHandler.sendMessage(msg);
    }

    /**
     * 使用优惠码开通远程
     */
    public void postUseCouponCodeSetP2P(int useDay, String expireCode) {
        // Days and code travel in the query string even though the request is sent as a POST; the
        // vendor is chosen by the same rule as in getP2PUidSetToDatabase.
        LogWD.writeMsg(this, 32768, "postUseCouponCodeSetP2P() useDay = " + useDay + " expireCode = " + expireCode);
        String devSn = FunctionSwitch.CURRENT_DEVICE_SN;
        String postRequestUrl;

        if (Constants.loginDeviceType == Constants.LoginDdevice.SMARTHDDDEVICE) {
            if ("POWER7".equals("POWER7")) {
                postRequestUrl = cloudBase("remotecloud.example") + "/media/iotcs/put?sn=" + devSn + "&days=" + useDay + "&vendor=" + "valsadex" + "&code=" + expireCode;
            } else {
                postRequestUrl = cloudBase("remotecloud.example") + "/media/iotcs/put?sn=" + devSn + "&days=" + useDay + "&vendor=" + "POWER7" + "&code=" + expireCode;
            }
        } else {
            postRequestUrl = cloudBase("remotecloud.example") + "/media/iotcs/put?sn=" + devSn + "&days=" + useDay + "&vendor=" + "POWER7" + "&code=" + expireCode;
        }
        LogWD.writeMsg(this, 32768, "postUseCouponCodeSetP2P() 开通远程Url为: " + postRequestUrl);
        Message msg = new Message();
        msg.what = USECDKEY_HANDLER;
        msg.obj = postRequestUrl;
        mHandler.sendMessage(msg);
    }

    /**
     * One listener serves all four requests. onStart shows the progress indicator and onFinish
     * hides it for whichever request starts or finishes, no matter what else is still pending.
     */
    private OnResponseListener<JSONObject> remoteRequestListener = new OnResponseListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            LogWD.writeMsg(this, 32768, "remoteRequestListener onStart() what = " + what);
            viewRecall.showOrHideProgress(true);
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            LogWD.writeMsg(this, 32768, "remoteRequestListener onSucceed() what = " + what);
            JSONObject jsonObject;
            switch (what) {
                case GETREMOTESTATUS_HANDLER:
                    try {
                        jsonObject = response.get();
                        // An "error" value of 0 means success. A missing key, or a non-JSON body,
                        // throws and is caught below as a query error.
                        int errorCode = jsonObject.getInt("error");
                        if (errorCode == 0) { //0-没有错误
                            //从服务器取属性值，分别是SN,到期时间。
                            String uuidStr = jsonObject.getString("uuid");
                            // An empty uuid is reported as a failed query, and no remote info is
                            // stored.
                            if (uuidStr == null || uuidStr.isEmpty()) {
                                //这里做没有输入UID或sn的异常处理
                                viewRecall.showErrorTip(QUERYREMOTESTATUS_ERROR);
                                LogWD.writeMsg(this, 64, "remoteRequestListener onSucceed() uid或sn为空.");
                                return;
                            }
                            // The parsed data is stored first, so getRemoteInfo already holds it
                            // when the view is told the lookup succeeded.
                            ArrayMap<String, String> updataData = getExpiresData(jsonObject, uuidStr);
                            setRemoteInfo(updataData);
                            viewRecall.updataRemoteStatus(UPDATE_STATUS_GETINFO_SUCCESS, updataData);
                        } else {
                            LogWD.writeMsg(this, 64, "remoteRequestListener onSucceed() errorCode = " + errorCode);
                            // This local variable shadows the field; setDevType copies it into the
                            // field, which getDevType returns. A devtype of 0 or 1 still comes
                            // with expiry data, which is stored, and the view is told to show the
                            // opening screen; any other value is shown as a query error.
                            int devType = jsonObject.getInt("devtype");
                            setDevType(devType);
                            LogWD.writeMsg(this, 64, "remoteRequestListener onSucceed() devType = " + devType);
                            switch (devType) {
                                case 0:
                                case 1:
                                    String uuidStr = jsonObject.getString("uuid");
                                    ArrayMap<String, String> updataData = getExpiresData(jsonObject, uuidStr);
                                    setRemoteInfo(updataData);
                                    viewRecall.showErrorTip(SHOWNEWOPENVIEW_HANDLER);
                                    break;
                                default:
                                    viewRecall.showErrorTip(QUERYREMOTESTATUS_ERROR);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, such as a missing key or a failed cast, ends in the same
                        // error tip.
                        viewRecall.showErrorTip(QUERYREMOTESTATUS_ERROR);
                        LogWD.writeMsg(this, 64, "remoteRequestListener onSucceed() 获取UUID解析异常.");
                        LogWD.writeMsg(e);
                    }
                    break;
                case GETCDKEYINFO_HANDLER:
                    try {
                        jsonObject = response.get();
                        int errorCode = jsonObject.getInt("error");
                        if (errorCode == 0) {
                            // Numbers are turned into strings so the dialog receives a single
                            // string map; for example, days 30 and used 0 become "30" and "0".
                            ArrayMap<String, String> showData = new ArrayMap<String, String>();
                            String codeStr = jsonObject.getString("code");
                            int useDay = jsonObject.getInt("days");
                            int isUsedCode = jsonObject.getInt("used");
                            showData.put("code", codeStr);
                            showData.put("days", String.valueOf(useDay));
                            showData.put("used", String.valueOf(isUsedCode));
                            viewRecall.showCDKEYInfoDialog(showData);
                        } else {
                            viewRecall.showErrorTip(GETCDKEY_ERROR);
                            LogWD.writeMsg(this, 32768, "remoteRequestListener onSucceed() 获取优惠码信息错误处理");
                        }
                    } catch (Exception e) {
                        viewRecall.showErrorTip(GETCDKEY_ERROR);
                        LogWD.writeMsg(this, 32768, "remoteRequestListener onSucceed() 获取优惠码信息解析异常");
                        LogWD.writeMsg(e);
                    }
                    break;
                case USECDKEY_HANDLER:
                    //开/续远程的UI处理
                    try {
                        jsonObject = response.get();
                        int errorCode = jsonObject.getInt("error");
                        // A successful redemption does not update remoteInfo; only the view gets
                        // the new data.
                        if (errorCode == 0) {
                            String expiresStr = jsonObject.getString("expires");
                            String devSN = jsonObject.getString("sn");
                            String uuidStr = jsonObject.getString("uuid");
                            LogWD.writeMsg(this, 64, "remoteRequestListener onSucceed() 使用优惠码开通远程成功 expireTimeStr = " + expiresStr + " devSN = " + devSN
                                    + " uuidStr = " + uuidStr);
                            ArrayMap<String, String> updataData = getExpiresData(jsonObject, uuidStr);
                            // The view is updated before the new expiry, SN and uuid are sent to
                            // the device, so a failure on the device side shows up afterwards
                            // through errorRecall.
                            viewRecall.updataRemoteStatus(UPDATE_STATUS_OPEN_SUCCESS, updataData);
                            //发送给设备
                            mWifiDeviceHandle.sendSetP2PInfoToDevice(expiresStr, devSN, uuidStr);
                        } else {
                            viewRecall.showErrorTip(OPENREMOTE_ERROR);
                            LogWD.writeMsg(this, 32768, "remoteRequestListener onSucceed() 开通远程错误处理");
                        }
                    } catch (Exception e) {
                        viewRecall.showErrorTip(OPENREMOTE_ERROR);
                        LogWD.writeMsg(this, 32768, "remoteRequestListener onSucceed() 开通远程解析异常");
                        LogWD.writeMsg(e);
                    }
                    break;
                case GETPAYLIST_HANDLER:
                    LogWD.writeMsg(this, 32768, "remoteRequestListener onFailed() 获取价格列表成功");
                    try {
                        jsonObject = response.get();
                        // Each element of "data" must carry id, month, price, original_price and
                        // tag; an empty array produces an empty list that is still passed to the
                        // view.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<PriceInfoBean> payList = new ArrayList<PriceInfoBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PriceInfoBean bean = new PriceInfoBean();
                            jsonObject = jsonArray.getJSONObject(i);
                            bean.setListID(jsonObject.getInt("id"));
                            bean.setListTime(jsonObject.getInt("month"));
                            bean.setDiscountPrice(jsonObject.getInt("price"));
                            bean.setOriginPrice(jsonObject.getInt("original_price"));
                            bean.setPriceTag(jsonObject.getString("tag"));
                            payList.add(bean);
                        }
                        viewRecall.showGetPayList(payList);
                    } catch (JSONException e) {
                        // A parse failure only prints the stack trace: the view gets neither a
                        // list nor an error tip.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            LogWD.writeMsg(this, 32768, "remoteRequestListener onFailed() what = " + what);
            // Each request code gets its matching error tip; a failed price-list request is only
            // logged.
            switch (what) {
                case GETREMOTESTATUS_HANDLER:
                    viewRecall.showErrorTip(QUERYREMOTESTATUS_ERROR);
                    LogWD.writeMsg(this, 64, "remoteRequestListener onFailed() 获取UUID失败.");
                    break;
                case GETCDKEYINFO_HANDLER:
                    viewRecall.showErrorTip(GETCDKEY_ERROR);
                    LogWD.writeMsg(this, 32768, "remoteRequestListener onFailed() 获取优惠码信息失败");
                    break;
                case USECDKEY_HANDLER:
                    viewRecall.showErrorTip(OPENREMOTE_ERROR);
                    LogWD.writeMsg(this, 32768, "remoteRequestListener onFailed() 开通远程失败");
                    break;
                case GETPAYLIST_HANDLER:
                    LogWD.writeMsg(this, 32768, "remoteRequestListener onFailed() 获取价格列表失败");
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            LogWD.writeMsg(this, 32768, "remoteRequestListener onFinish() what = " + what);
            // onFinish runs after either onSucceed or onFailed, so the progress indicator is
            // hidden on both paths.
            viewRecall.showOrHideProgress(false);
        }
    };

    /**
     * 设备储存设置的回调
     */
    private WiFiCmdRecallHandle mRemoteCmdRecallHandle = new WiFiCmdRecallHandle() {

        @Override
        public void successRecall(int commandSendID) {
            // Success only hides the progress indicator; nothing else is reported to the view.
            LogWD.writeMsg(this, 64, "successRecall() commandSendID = " + commandSendID);
            viewRecall.showOrHideProgress(false);
        }

        @Override
        public void errorRecall(int commandSendID) {
            // The handle's error code goes only into the log; the view always gets SAVEDATA_ERROR.
            long errorCode = mWifiDeviceHandle.getErrorCode();
            LogWD.writeMsg(this, 64, "errorRecall() commandSendID = " + commandSendID + " errorCode = " + errorCode);
            viewRecall.showOrHideProgress(false);
            viewRecall.showErrorTip(SAVEDATA_ERROR);
        }
    };

    /**
     * Reads expires, sn and days from the reply and throws JSONException if any of them is
     * missing. The uuid comes from the caller because each call site has already read it. For
     * example, days 365 is stored as "365".
     */
    private ArrayMap<String, String> getExpiresData(JSONObject jsonObject, String uuidStr) throws JSONException {
        String expireTimeStr = jsonObject.getString("expires");
        String devSN = jsonObject.getString("sn");
        int days = jsonObject.getInt("days");
        LogWD.writeMsg(this, 64, "getExpiresData() 获取UUID成功 expireTimeStr = " + expireTimeStr + " devSN = " + devSN + " uuidStr = " + uuidStr);
        ArrayMap<String, String> updataData = new ArrayMap<String, String>();
        updataData.put("expires", expireTimeStr);
        updataData.put("sn", devSN);
        updataData.put("uuid", uuidStr);
        updataData.put("days", String.valueOf(days));
        return updataData;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    /**
     * Returns the stored map itself, so changes made by a caller show up in later reads.
     */
    public ArrayMap<String, String> getRemoteInfo() {
        return remoteInfo;
    }

    public void setRemoteInfo(ArrayMap<String, String> remoteInfo) {
        this.remoteInfo = remoteInfo;
    }
}
