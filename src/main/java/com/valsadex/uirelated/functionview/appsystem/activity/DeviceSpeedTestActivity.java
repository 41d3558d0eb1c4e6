/*
 * Runs a device speed test screen: tapping the test button disables it, resets a one-shot flag and
 * asks DeviceSpeedTestHandler for a speed reading. The handler reports back through the
 * IDeviceCheckView callbacks, which never touch views directly but post messages to mHandler, so
 * all gauge and button updates run on the thread that created the activity. Speed readings move
 * the NetVelocityView gauge, error type 2 resets it, and error type 3 triggers one status refresh
 * that re-enables the button only while SearchAndRegistHandlerInstance reports the device online.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceSpeedTestHandler;
import com.valsadex.uirelated.functionview.appsystem.handler.IDeviceCheckView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.NetVelocityView;

public class DeviceSpeedTestActivity extends Activity implements View.OnClickListener,IDeviceCheckView
{

    private LinearLayout topBarLayout;
    private ImageView backTVBtn;
    private TextView topTitleTV;
    private ImageView delIVBtn;

    private TextView testSpeedBtn;

    private NetVelocityView mNetVelocityView;

    /**
     * Message codes for mHandler: code 1 carries a speed in arg1, code 2 asks for a button/status
     * refresh and carries no payload.
     */
    private final int UPDATAINTERNETSPEED = 1;
    private final int UPDATAINTERNETSTATUS = 2;
    private DeviceSpeedTestHandler mDeviceSpeedTestHandler;
    /**
     * Cleared on every test click and set by the first type-3 error, so only one status refresh is
     * posted per test run.
     */
    private boolean isShowing;

    /**
     * The default constructor binds this Handler to the looper of the thread building the
     * activity, so handleMessage runs where the views can be changed.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what != UPDATAINTERNETSPEED)
            {
                LogWD.writeMsg(this, 64, "mHandler handleMessage() msgWhat = " + msg.what);
            }
            switch (msg.what)
            {
                case UPDATAINTERNETSPEED:
                    int speedValue = msg.arg1;

                    // A non-negative arg1 is a reading; -1 marks a failed test; any other negative
                    // value changes nothing. For example, arg1 = -1 sets the gauge to 0 and the
                    // idle label but keeps the button disabled until a status refresh arrives.
                    if (speedValue >= 0)
                    {
                        mNetVelocityView.setSpeed(speedValue);
                        testSpeedBtn.setText(Strings.getString(R.string.App_Label_NetworkTesting, DeviceSpeedTestActivity.this));
                        testSpeedBtn.setEnabled(false);
                    }
                    else if (speedValue == -1)
                    {
                        mNetVelocityView.setSpeed(0);
                        testSpeedBtn.setText(Strings.getString(R.string.App_Label_DetectedSpeed, DeviceSpeedTestActivity.this));
                        testSpeedBtn.setEnabled(false);
                    }
                    break;

                case UPDATAINTERNETSTATUS:
                    testSpeedBtn.setText(Strings.getString(R.string.App_Label_DetectedSpeed, DeviceSpeedTestActivity.this));
                    // The button becomes usable again only when the device is online; offline, the
                    // gauge is zeroed and the button stays disabled.
                    if (SearchAndRegistHandlerInstance.getInstance().ismIsOnline())
                    {
                        testSpeedBtn.setEnabled(true);
                    }
                    else
                    {
                        mNetVelocityView.setSpeed(0);
                        testSpeedBtn.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_smart_speedtest);
        // initView must run before initListener and setComponetValue, since both dereference the
        // view fields it assigns.
        initData();
        initView();
        initListener();
        setComponetValue();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogWD.writeMsg(this, 64, "onResume()");
        // Marks this activity as the current context on every resume, including a return from
        // another screen.
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
    }

    private void initData()
    {
        LogWD.writeMsg(this, 64, "initData()");
        mDeviceSpeedTestHandler = new DeviceSpeedTestHandler(DeviceSpeedTestActivity.this);
    }

    private void initView()
    {
        LogWD.writeMsg(this, 64, "initView()");

        topBarLayout = (LinearLayout)findViewById(R.id.include_speedtest_toplayout);// 头布局
        backTVBtn = (ImageView)topBarLayout.findViewById(R.id.app_topbar_left_image);
        backTVBtn.setVisibility(View.VISIBLE);
        backTVBtn.setImageResource(R.drawable.ic_app_back);
        topTitleTV = (TextView)topBarLayout.findViewById(R.id.app_topbar_center_text);

        delIVBtn = (ImageView)topBarLayout.findViewById(R.id.app_topbar_right_image);
        delIVBtn.setVisibility(View.INVISIBLE);

        mNetVelocityView = (NetVelocityView)findViewById(R.id.netVelocityView);

        testSpeedBtn = (TextView)findViewById(R.id.btn_testSpeed);
    }

    private void initListener()
    {
        LogWD.writeMsg(this, 64, "initListener()");

        backTVBtn.setOnClickListener(DeviceSpeedTestActivity.this);
        testSpeedBtn.setOnClickListener(DeviceSpeedTestActivity.this);
    }

    private void setComponetValue()
    {
        LogWD.writeMsg(this, 64, "setComponetValue()");

        topTitleTV.setText(Strings.getString(R.string.Setting_Label_SpeedTest_DeviceTest, DeviceSpeedTestActivity.this));
        testSpeedBtn.setText(Strings.getString(R.string.App_Label_DetectedSpeed, DeviceSpeedTestActivity.this));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_testSpeed:
                testSpeedBtn.setText(Strings.getString(R.string.App_Label_NetworkTesting, DeviceSpeedTestActivity.this));
                // A new test starts, so a type-3 error from it may post one fresh status refresh.
                isShowing = false;
                // Disabled so a second test cannot start while one is running; only a code-2
                // message with the device online enables it again.
                testSpeedBtn.setEnabled(false);
                mDeviceSpeedTestHandler.getSpeed();
                break;
            case R.id.app_topbar_left_image:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void showInternetSpeed(int speed)
    {
        // Callers may not be on the view's thread, so the value is passed through mHandler instead
        // of being applied here.
        Message msg = new Message();
        msg.what = UPDATAINTERNETSPEED;
        msg.arg1 = speed;
        mHandler.sendMessage(msg);
    }

    @Override
    public void showConnectDevicePB(boolean isShow)
    {
        LogWD.writeMsg(this, 64, "showConnectDevicePB() isShow = " + isShow);
    }

    @Override
    public void errorRecall(int type)
    {
        LogWD.writeMsg(this, 64, "errorRecall() type = " + type);
        // Type 2 reuses the speed path with the -1 failure marker, type 3 posts a status refresh
        // guarded by isShowing, and every other type is only logged.
        switch (type)
        {
            case 2:
                Message msg = new Message();
                msg.what = UPDATAINTERNETSPEED;
                msg.arg1 = -1;
                mHandler.sendMessage(msg);
                break;
            case 3:
                if (!isShowing)
                {
                    isShowing = true;
                    mHandler.sendEmptyMessage(UPDATAINTERNETSTATUS);
                }
                break;
            default:
                break;
        }
    }
}
