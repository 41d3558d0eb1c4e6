/*
 * Shows the Wi‑Fi channel screen, with one row for the current region and a list of that region's
 * channels, and saves a chosen channel back to the device. The constructor posts message 3, which
 * requests the region; a 2208 success then requests the channel list, and the later success
 * reaches refreshChildValue, which posts message 1 to rebuild both lists. Every command choice
 * branches on the shared DataContants.isInto5GWiFiSetView flag, so the 5G and normal commands
 * share one code path. Picking a channel that differs from the stored one enables Save, which
 * sends the set command.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.boxcube.universalstorage.R;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSChooseAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionList;

import java.util.ArrayList;
import java.util.List;

/**
 * @description： 频道  WiFi二级菜单
 */
public class WSChannelCV extends WsCenterView implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    /**
     * Channel picked in list 2; it stays 0 until an item is clicked, but Save is only enabled by
     * such a click.
     */
    private int selectChannel;
    private WiFiApInfoHandle mWiFiApInfoHandle;
    private WSAdapter mRegionAdapter;
    private WSChooseAdapter wsChooseAdapter;
    /**
     * Entry that was selected when the list was last built; clicks are compared against it to
     * decide whether Save is enabled.
     */
    private WSChooseBean mWSChoosebean;
    private ArrayList<WSBean> mRegionBeans = new ArrayList<>();
    private List<WSChooseBean> mWsChooseBeans = new ArrayList<WSChooseBean>();
    @SuppressLint("HandlerLeak")
    private Handler mWSHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addRegionList();
                    break;
                case 3:
                    // Picks the region request for the 5G or the normal AP from the shared flag,
                    // which the menu that opens this view sets first.
                    if(DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
                        mWiFiApInfoHandle.sendGet5GWifiChannelRegionCmd();
                    }else{
                        mWiFiApInfoHandle.sendGetWifiChannelRegionCmd();
                    }
                    // Code 26 goes to the activity after each request is sent, both here and after
                    // Save.
                    WsWifiSettingCVActivity.sendEmptyMessage(26);
                    break;
                default:
                    break;
            }
        }
    };
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {

        @Override
        public void successRecall(int commandSendID) {
            // 2208 is the region reply; only after it arrives is the channel list requested, so
            // the region is known when the list is filtered.
            if (commandSendID == 2208) {
                if(DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
                    mWiFiApInfoHandle.sendGet5GWifiChannelListCmd();
                }else{
                    mWiFiApInfoHandle.sendGetWifiChannelListCmd();
                }
            } else if(commandSendID == 2204 || commandSendID == 2244){
                WsWifiSettingCVActivity.sendEmptyMessage(24);
                WsWifiSettingCVActivity.sendEmptyMessage(27);
            }else {
                refreshChildValue();
                WsWifiSettingCVActivity.sendEmptyMessage(27);
            }
        }

        @Override
        public void errorRecall(int commandSendID) {
            // Code 27 is sent on every failure, and then a 212 message carrying the handle's error
            // text.
            WsWifiSettingCVActivity.sendEmptyMessage(27);
            Message msg = Message.obtain();
            msg.what = 212;
            msg.obj = "Error Recall " + mWiFiApInfoHandle.getErrorInfo();
            WsWifiSettingCVActivity.sendMessage(msg);
        }

    };

    /***********************************************************************************************
     * 构造方法
     ****************************************************************/
    public WSChannelCV(Context context) {
        super(context);
        this.context = context;
        initListener();
        mRegionAdapter = new WSAdapter(context, mRegionBeans);
        mSettingListview.setAdapter(mRegionAdapter);
        // The recall callback is registered here, so successRecall and errorRecall above receive
        // the replies to every command this view sends.
        mWiFiApInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle().instanceWiFiApInfoHandle(mWiFiCmdRecallHandle);
        initChileValue();
        // Posted last, after the adapter and Save button are ready, because the replies end in
        // list rebuilds that use them.
        sendCmd();
    }

    /**********************************************************************************************
     * 初始化接口
     ****************************************************************/
    //绑定事件
    private void initListener() {
        mSaveBtn.setOnClickListener(this);
        mSettingListview.setOnItemClickListener(this);
        mSettingListview2.setOnItemClickListener(this);
    }

    //初始化值
    private void initChileValue() {
        mSaveBtn.setVisibility(VISIBLE);
        mSaveBtn.setText(Strings.getString(R.string.My_Function_Label_Save, context));
        // Save starts disabled and is only enabled by a click on a channel different from the
        // stored one.
        mSaveBtn.setEnabled(false);
    }

    //发送命令
    private void sendCmd() {
        mWSHandler.sendEmptyMessage(3);
    }

    /**********************************************************************************************
     * 自定义方法
     **************************************************************/
    //增加地区列表
    private void addRegionList() {
        // After deleteObject nulls the lists, a message 1 still in the queue does nothing instead
        // of rebuilding.
        if (mRegionBeans != null) {
            mRegionBeans.clear();
            // Only one row is added, showing the country code from the region reply; clicking it
            // opens the region picker.
            addBeansConflvList(R.string.Settings_Label_internet_Region, Strings.getString(R.string.Settings_Label_internet_Region, context),
                    mWiFiApInfoHandle.getmChannelRegionInfo().getCountry(), true);
            mRegionAdapter.notifyDataSetChanged();
            // The channel list is rebuilt right after the region row, because channels are
            // filtered by that same country.
            setRegionList();
        }
    }

    private boolean getIsSelectThisChannel(String channel) {
        // Channel strings are compared with the current channel number as text, e.g. "6" matches
        // channel 6 but "06" does not.
        return channel.equals(mWiFiApInfoHandle.getmWifiInfo().getChannel()+"");
    }

    //获取频道列表
    private void getChannelwsChooseBeans() {
        // Emptied first so repeated refreshes replace the entries rather than append to them.
        mWsChooseBeans.clear();
        ChannelRegionList channelRegionList = mWiFiApInfoHandle.getmChannelListInfo();
        if(channelRegionList != null){
            for(int i = 0;i<channelRegionList.getChannelRegionInfos().size();i++){
                // Only the first region whose country equals the current one is used; the break
                // below ends the scan.
                if(mWiFiApInfoHandle.getmChannelRegionInfo().getCountry().equals(channelRegionList.getChannelRegionInfos().get(i).getCountry())){
                    ChannelRegionInfo regionInfo = channelRegionList.getChannelRegionInfos().get(i);
                    if(regionInfo != null){
                        for(int j = 0;j< regionInfo.getChannelList().size();j++){
                            WSChooseBean wsChooseBean = new WSChooseBean();
                            // A user-set channel of 0 means auto mode: the "0" entry is selected
                            // and labelled Auto, with the channel in use appended, e.g. "Auto(6)"
                            // when it runs on 6.
                            if(mWiFiApInfoHandle.getmWifiInfo().getUserSetChannel() == 0){//智能模式
                                if(regionInfo.getChannelList().get(j).equals("0")){
                                    wsChooseBean.setChSelect(true);
                                    int curChannel = mWiFiApInfoHandle.getmWifiInfo().getChannel();
                                    if(curChannel != 0){
                                        wsChooseBean.setWSChTitle(Strings.getString(R.string.Settings_Label_Auto, context)+"("+curChannel+")");
                                    }else{
                                        wsChooseBean.setWSChTitle(Strings.getString(R.string.Settings_Label_Auto, context));
                                    }
                                }else{
                                    wsChooseBean.setChSelect(false);
                                    wsChooseBean.setWSChTitle(regionInfo.getChannelList().get(j));
                                }
                            }else{
                                // In manual mode the entry equal to the current channel is
                                // selected, and the "0" entry is labelled plain Auto.
                                wsChooseBean.setChSelect(getIsSelectThisChannel(regionInfo.getChannelList().get(j)));
                                if(regionInfo.getChannelList().get(j).equals("0")){
                                    wsChooseBean.setWSChTitle(Strings.getString(R.string.Settings_Label_Auto, context));
                                }else{
                                    wsChooseBean.setWSChTitle(regionInfo.getChannelList().get(j));
                                }
                            }
                            // Each channel string must parse as an integer, since this value is
                            // what Save sends.
                            wsChooseBean.setWSChValue(Integer.valueOf(regionInfo.getChannelList().get(j)));
                            mWsChooseBeans.add(wsChooseBean);
                        }
                        // When no entry equals the current channel, the first entry is selected,
                        // so the matched region needs at least one channel.
                        if(!isHaveMatcherChannel(regionInfo)){
                            mWsChooseBeans.get(0).setChSelect(true);
                        }
                    }
                    break;
                }
            }
        }
    }

    private boolean isHaveMatcherChannel(ChannelRegionInfo regionInfo){
        boolean isMatcher = false;
        for(String i : regionInfo.getChannelList()){
            if(i.equals(String.valueOf(mWiFiApInfoHandle.getmWifiInfo().getChannel()))){
                isMatcher = true;
                break;
            }
        }
        return isMatcher;
    }

    //设置频道列表
    private void setRegionList() {
        getChannelwsChooseBeans();
        // A new adapter is made on each rebuild, wrapping the freshly filled list.
        wsChooseAdapter = new WSChooseAdapter(context, mWsChooseBeans, null);
        mSettingListview2.setVisibility(VISIBLE);
        mSettingListview2.setAdapter(wsChooseAdapter);
        //保存值
        for (WSChooseBean bean : mWsChooseBeans) {
            if(bean.isChSelect()){
                mWSChoosebean = bean;
                break;
            }
        }
    }

    /**
     * The row never shows an on/off switch, whatever the last argument is.
     */
    private void addBeansConflvList(int addTitleId, String addTitle, String addInfo, boolean addIsHaveOnOff) {
        WSBean bean = new WSBean();
        bean.setTitleId(addTitleId);
        bean.setWSTitle(addTitle);
        bean.setWSInfo(addInfo);
        bean.setHasOnOff(false);
        mRegionBeans.add(bean);
    }

    /**********************************************************************************************
     * 回调接口
     ****************************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.setting_listview) {//地区
            // The region picker only opens for the normal AP; in the 5G view the region row does
            // nothing when clicked.
            if(DataContants.isInto5GWiFiSetView != DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW){
                WSRegionListCV wsRegionListCV = new WSRegionListCV(context);
                wsRegionListCV.setCvTitle(R.string.Settings_Label_internet_Region);
                sendAddNewView(wsRegionListCV);
            }
        }else if(parent.getId() == R.id.setting_listview2){//频道号
            WSChooseBean objBean = (WSChooseBean) parent.getItemAtPosition(position);
            // Save is enabled only when the clicked value differs from the baseline, e.g. clicking
            // channel 6 when 6 was selected keeps it disabled.
            if(mWSChoosebean != null && mWSChoosebean.getWSChValue() == objBean.getWSChValue()){
                mSaveBtn.setEnabled(false);
            }else{
                mSaveBtn.setEnabled(true);
            }
            // Clearing every entry first keeps exactly one entry marked after the click.
            allnotSelect();
            objBean.setChSelect(true);
            selectChannel = objBean.getWSChValue();
            wsChooseAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ws_main_okll_okbtn) {//确认
            UtilTools.hideSoftKeyboard(context, getWindowToken());
            // The chosen channel is written into the handle's Wi‑Fi info before either set command
            // sends it.
            mWiFiApInfoHandle.setWiFiInfoChannel(selectChannel);
            // The 5G command sends the handle's own info, while the normal one takes the info
            // object as an argument.
            if(DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW){
                mWiFiApInfoHandle.sendSet5GWifiInfoCmd();
            }else{
                mWiFiApInfoHandle.sendSetWifiApCmd(mWiFiApInfoHandle.getmWifiInfo());
            }
            WsWifiSettingCVActivity.sendEmptyMessage(26);
        }
    }

    @Override
    public void deleteObject() {
        // The lists are nulled here, which the null check in addRegionList relies on.
        super.deleteObject();
        mWSChoosebean = null;
        mRegionBeans = null;
        mWsChooseBeans = null;
    }

    /**********************************************************************************************
     * 刷新
     ****************************************************************/
    @Override
    public void refreshChildValue() {
        super.refreshChildValue();
        // Posted rather than called directly, so the rebuild runs on the handler's thread even
        // when the reply arrives elsewhere.
        mWSHandler.sendEmptyMessage(1);
    }

    //全部不选中
    private void allnotSelect(){
        for(WSChooseBean bean : mWsChooseBeans){
            bean.setChSelect(false);
        }
    }

}
