/*
 * Builds the settings screen inside a host view. It inflates its layout into the host's content
 * container, fills in the labels, shows storage use for the local disk and up to two device disks,
 * and offers a two-item function grid. Local storage is read synchronously at startup. Device
 * storage arrives later through mHandler, whose message code 201 carries a status, a disk index
 * and a UsbDiskInfo. Tapping the first grid item opens backup settings directly, while the second
 * asks for permissions first and opens contacts backup only when the callback reports success for
 * the same request tag. Only the two-argument constructor builds the screen.
 */
package com.valsadex.uirelated.functionview.appsystem;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.localfilemanager.LocalFileDevices;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.uirelated.functionview.appsystem.maincv.WsMainCv;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.TypeSelectAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.LinkedList;

public class AppSettingView extends RelativeLayout implements AdapterView.OnItemClickListener, CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate{
    private Context mContext;
    protected TextView mTitle;
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context here. The order of these titles must match mFunctionIcons and the positions handled
     * in onItemClick.
     */
    private String[] mFunctionTitles = new String[] {
            Strings.getString(R.string.Settings_Label_Backup,getContext()),
            Strings.getString(R.string.My_Function_Label_Contacts_Backup,getContext())
    };

    private CirclePercentBar mWaveDeviceView;
    private TextView mDeviceOneTitle;
    private TextView mStroageOneTitle;
    private TextView mStroageOneContent;
    private CenterView mShowView = null;
    //功能设置的选择按钮
    private GridView mGridView;

    private CirclePercentBar mWaveLocalView;
    private TextView mDeviceTwoTitle;
    private TextView mStroageTwoTitle;
    private TextView mStroageTwoContent;
    protected RelativeLayout mParentview;
    private WifiDeviceHandle mWifiDeviceHandle;
    private LinkedList<CenterView> mShowViewArray = new LinkedList<>();
    private CirclePercentBar mWaveThreeView;
    private TextView mDeviceThreeTitle;
    private TextView mStroageThreeTitle;
    private TextView mStroageThreeContent;
    private LinearLayout mDeviceCard2;
    //功能选择的适配器
    private TypeSelectAdapter mFileTypeSelectAdapter;
    /**
     * Parallel to mFunctionTitles: index 0 is the backup entry and index 1 the contacts backup
     * entry.
     */
    private int[] mFunctionIcons = new int[]{
            R.drawable.ic_phone_backup,
            R.drawable.ic_contacts_backup
    };
    private SpUtils spUtils;
    private RelativeLayout mShowContentView;
    private WsMainCv wsMainCv;

    /**
     * Builds the view in a fixed order. Child views must be found before initData writes to them,
     * and the grid needs its adapter before initListener attaches the click handler. The passed
     * view is the host screen that owns the content container and the top bar title.
     */
    public AppSettingView(Context context, View view) {
        super(context);
        mContext = context;
        mTitle = mTitle;

        initChildView(view);
        initData();
        initListener();
    }

    /**
     * Only stores the context: no layout is inflated and every view field stays null, so the other
     * methods have no views to work on.
     */
    public AppSettingView(Context context) {
        super(context);
        mContext = context;
    }

    private void initChildView(View view){
        // Inflated without a parent and then added to the host container, so its own views are
        // looked up in contentView while the title is looked up in the host view.
        View contentView = View.inflate(mContext,R.layout.fragment_setting,null);
        mParentview = view.findViewById(R.id.app_show_contentview);
        mParentview.addView(contentView);

        mTitle = view.findViewById(R.id.app_topbar_center_text);
        mWaveDeviceView = contentView.findViewById(R.id.app_storage_progress);
        mWaveLocalView = contentView.findViewById(R.id.app_local_progress);
        mWaveThreeView = contentView.findViewById(R.id.app_three_progress);

        mDeviceOneTitle = contentView.findViewById(R.id.app_device_one_title);
        mDeviceTwoTitle = contentView.findViewById(R.id.app_device_two_title);
        mDeviceThreeTitle = contentView.findViewById(R.id.app_device_three_title);



        //存储空间的三个额标题
        mStroageOneTitle = contentView.findViewById(R.id.app_storage_one_title);
        mStroageTwoTitle = contentView.findViewById(R.id.app_storage_two_title);
        mStroageThreeTitle = contentView.findViewById(R.id.app_storage_three_title);

        //存储空间的三个内容
        mStroageOneContent = contentView.findViewById(R.id.app_storage_one_content);
        mStroageTwoContent = contentView.findViewById(R.id.app_storage_two_content);
        mStroageThreeContent = contentView.findViewById(R.id.app_storage_three_content);

        mDeviceCard2 = contentView.findViewById(R.id.app_device_card2);

        mGridView = contentView.findViewById(R.id.app_function_setting);
        mShowContentView = contentView.findViewById(R.id.show_content_view);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label,mContext));
        //设备标题
        mDeviceOneTitle.setText(Strings.getString(R.string.My_Device_Disk,mContext));
        mDeviceTwoTitle.setText(Strings.getString(R.string.My_Local_Disk,mContext));
        mDeviceThreeTitle.setText(Strings.getString(R.string.My_Device_Disk,mContext));

        mStroageOneTitle.setText(Strings.getString(R.string.My_Storage_Space,mContext));
        mStroageTwoTitle.setText(Strings.getString(R.string.My_Storage_Space,mContext));
        mStroageThreeTitle.setText(Strings.getString(R.string.My_Storage_Space,mContext));

        // The local disk is read at once. Device disks are only requested here and filled in
        // later, when mHandler receives the reply.
        acceptLocalStroage();
        acceptDeviceStroage();

        mFileTypeSelectAdapter = new TypeSelectAdapter(mContext,mFunctionTitles,mFunctionIcons);
        mGridView.setAdapter(mFileTypeSelectAdapter);
        wsMainCv = new WsMainCv(mContext,false);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        mShowContentView.addView(wsMainCv);
        mTitle.setText(Strings.getString(R.string.Settings_Label,mContext));
    }

    private void initListener() {
        mGridView.setOnItemClickListener(this);
    }

    private void acceptLocalStroage(){
        UsbDiskInfo usbDiskInfo_Local = new UsbDiskInfo();
        // A status of 0 counts as a successful read; any other value leaves the card at "0 / 0"
        // with an empty ring.
        int status_Local = LocalFileDevices.getDiskInfo(usbDiskInfo_Local);
        LogWD.writeMsg(this, 2, "设置磁盘容量, 查询Local的结果为: " + status_Local);
        if(status_Local == 0) {
            String diskUsedSize_Local = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo_Local.getDiskUsedSize()));
            String diskAllSize_Local = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo_Local.getDiskAllSize()));
            mStroageTwoContent.setText(diskUsedSize_Local + " / " + diskAllSize_Local);
            // The ratio from getRoundDecimal is scaled by 100 into a percentage, so a returned
            // 0.256 becomes 25.6 for the progress ring.
            double progress_Local_Double = UtilTools.getRoundDecimal(usbDiskInfo_Local.getDiskUsedSize(), usbDiskInfo_Local.getDiskAllSize(), 3) * 100;
            LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + progress_Local_Double);
            mWaveLocalView.setPercentData((float) progress_Local_Double, new DecelerateInterpolator());
        }else{
            mStroageTwoContent.setText("0 / 0");
            mWaveLocalView.setPercentData((float) 0, new DecelerateInterpolator());
        }
    }

    private void acceptDeviceStroage(){
        // The handler is passed in so results come back as messages to mHandler. It already exists
        // because field initializers run before the constructor body.
        AcceptDeviceStorageHandler acceptDeviceStorageHandler = new AcceptDeviceStorageHandler(mHandler);
        acceptDeviceStorageHandler.acceptDeviceStroage();
    }

    /**
     * 刷新设备容量
     * @param msg
     */
    private void reflashDecviceDisk(Message msg) {
        // arg2 selects the card: 0 fills the first device card, and any other index goes to the
        // third card, which becomes visible only when such a reply arrives. arg1 is the read
        // status and obj the disk info.
        int diskNum = msg.arg2;
        int status = msg.arg1;
        UsbDiskInfo usbDiskInfo = (UsbDiskInfo) msg.obj;
        if(diskNum == 0){
            setStorageDiskValue(status, usbDiskInfo, mStroageOneContent, mWaveDeviceView);
        }else{
            mDeviceCard2.setVisibility(View.VISIBLE);
            setStorageDiskValue(status, usbDiskInfo,mStroageThreeContent, mWaveThreeView);
        }
    }

    private void setStorageDiskValue(int status,UsbDiskInfo usbDiskInfo,TextView content,CirclePercentBar progressKeyBoard){
        // Shared by both device cards, with the same formatting and percentage rule as the local
        // card; for example, 0.5 from getRoundDecimal gives 50.0. A non-zero status shows "0 / 0"
        // and sets the ring to 0.
        if(status == 0) {
            String diskUsedSize_KeyBoard = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
            String diskAllSize_KeyBoard = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
            content.setText(diskUsedSize_KeyBoard + " / " + diskAllSize_KeyBoard);
            double progress_KeyBoard_Double = UtilTools.getRoundDecimal(usbDiskInfo.getDiskUsedSize(), usbDiskInfo.getDiskAllSize(), 3) * 100;
            LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + progress_KeyBoard_Double);
            progressKeyBoard.setPercentData((float) progress_KeyBoard_Double, new DecelerateInterpolator());
        }else{
            content.setText("0 / 0");
            progressKeyBoard.setPercentData((float) 0, new DecelerateInterpolator());
        }
    }

    /**
     * Created on the thread that constructs the view and bound to that thread's Looper, so
     * reflashDecviceDisk updates the views on that thread. Codes other than 201 are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                //设备磁盘信息返回
                case 201:
                    reflashDecviceDisk(msg);
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of mFunctionTitles and mFunctionIcons.
        switch (position){
            case 0:
                MainFrameHandleInstance.getInstance().showBackupSettingActivity(mContext);
                break;
            case 1:
                // 120 is a request tag echoed back to checkPermissionsFinish, which acts only on
                // that tag.
                CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext,120,this);
                break;
        }
    }

    @Override
    public void checkPermissionsFinish(boolean isSuccess, int type) {
        // A failure or any other tag does nothing, so the contacts screen opens only after a
        // successful grant for request 120.
        if(isSuccess){
            if(type==120){
                MainFrameHandleInstance.getInstance().showContactsBackupActivity(mContext);
            }
        }
    }
}
