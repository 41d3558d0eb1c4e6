/*
 * Shows three cache categories (thumbnails, original images, and temporary files), measures each
 * folder on a background thread, and lets the user pick which ones to delete. Size reads and
 * deletions both report through mHandler using the same per-row message code, so each row's size
 * text and progress bar change only on the main thread. Every row update also sends a refresh
 * broadcast. A receiver registered in onCreate closes the screen when a device-offline broadcast
 * arrives, and onDestroy unregisters it.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;

public class WsClearCacheCVActivity extends AppCompatActivity implements View.OnClickListener{
    // ================ member data
    protected TextView mTitle ;
    protected ImageView mBack ;
    private TextView mRadioButtonThumb;
    private RelativeLayout mClearThumbRl;
    private TextView mThumbContent;
    private ProgressBar mThumbProgressBar;
    private TextView mRadioButtonOriginal;
    private RelativeLayout mClearOriginalRl;
    private TextView mOriginalContent;
    private ProgressBar mOriginalProgressBar;
    private TextView mRadioButtonOther;
    private RelativeLayout mClearOtherRl;
    private TextView mOtherContent;
    private ProgressBar mOtherProgressBar;
    private TextView mClearCacheAction;
    /**
     * Row codes for mHandler. The initial size scan and the later deletion of a row send the same
     * code, so a row only knows that new text arrived, not why.
     */
    private static final int ACCEPT_THUMB_CACHE_SIZE_FINISH = 0;
    private static final int ACCEPT_ORIGINAL_CACHE_SIZE_FINISH = 1;
    private static final int ACCEPT_OTHER_CACHE_SIZE_FINISH = 2;
    // ================ override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        SystemUtil.setStatusBarColor(this);
        // The order matters: initData writes to the views that initView looks up, and initListener
        // attaches this activity to those same views.
        initView() ;
        initData() ;
        initListener() ;
        // Sets mRegisterBoadcastReceiver, which onDestroy depends on to unregister.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so it no longer fires after the activity is
        // gone.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    // ================ member method
    // ============ UI
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text) ;
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image) ;
        mRadioButtonThumb = (TextView) findViewById(R.id.clear_cache_thumb) ;
        mClearThumbRl = (RelativeLayout) findViewById(R.id.clear_cache_thumb_rl) ;
        mThumbContent = (TextView) findViewById(R.id.clear_cache_thumb_content) ;
        mThumbProgressBar = (ProgressBar) findViewById(R.id.clear_cache_thumb_waiting) ;
        mRadioButtonOriginal = (TextView) findViewById(R.id.clear_cache_original) ;
        mClearOriginalRl = (RelativeLayout) findViewById(R.id.clear_cache_original_rl) ;
        mOriginalContent = (TextView) findViewById(R.id.clear_cache_original_content) ;
        mOriginalProgressBar = (ProgressBar) findViewById(R.id.clear_cache_original_waiting) ;
        mRadioButtonOther = (TextView) findViewById(R.id.clear_cache_other) ;
        mClearOtherRl = (RelativeLayout) findViewById(R.id.clear_cache_other_rl) ;
        mOtherContent = (TextView) findViewById(R.id.clear_cache_other_content) ;
        mOtherProgressBar = (ProgressBar) findViewById(R.id.clear_cache_other_waiting) ;  
        mClearCacheAction = (TextView) findViewById(R.id.clear_cache_action) ;  
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label_Clean_Cache,this)) ;
        mBack.setImageResource(R.drawable.ic_app_back) ;
        mBack.setVisibility(View.VISIBLE) ;
        mRadioButtonThumb.setText(Strings.getString(R.string.Settings_Label_Clean_Thumbnail_Cache,this));
        mRadioButtonOriginal.setText(Strings.getString(R.string.Settings_Label_Clean_Image_Cache,this));
        mRadioButtonOther.setText(Strings.getString(R.string.Settings_Label_Clean_Tmp_Cache,this));
        mClearCacheAction.setText(Strings.getString(R.string.Settings_Label_Clean_Cache,this));
        // setCompoundDrawables uses whatever bounds the drawable already has, so each icon gets a
        // fixed 60 by 60 pixel box before it is attached.
        Drawable drawable1= getResources().getDrawable(R.drawable.radio_buttom_select);
        drawable1.setBounds(0, 0, 60, 60);
        mRadioButtonThumb.setCompoundDrawables(drawable1, null, null, null);
        Drawable drawable2= getResources().getDrawable(R.drawable.radio_buttom_select);
        drawable2.setBounds(0, 0, 60, 60);
        mRadioButtonOriginal.setCompoundDrawables(drawable2, null, null, null);
        Drawable drawable3= getResources().getDrawable(R.drawable.radio_buttom_select);
        drawable3.setBounds(0, 0, 60, 60);
        mRadioButtonOther.setCompoundDrawables(drawable3, null, null, null);
        // Starting selection: thumbnails off, original images and temporary files on. The selected
        // state here is the only record of which rows will be cleared.
        mRadioButtonThumb.setSelected(false);
        mRadioButtonOriginal.setSelected(true);
        mRadioButtonOther.setSelected(true);
        // The three scans run at the same time and can finish in any order. Each result updates
        // only the row named by its code.
        acceptCacheSize(AppPathInfo.getThumbCachePath(),ACCEPT_THUMB_CACHE_SIZE_FINISH);
        acceptCacheSize(AppPathInfo.getOriginalCachePath(),ACCEPT_ORIGINAL_CACHE_SIZE_FINISH);
        acceptCacheSize(AppPathInfo.getTempTransferDownloadPath(),ACCEPT_OTHER_CACHE_SIZE_FINISH);
    }

    private void initListener() {
        mBack.setOnClickListener(this) ;
        mClearThumbRl.setOnClickListener(this) ;
        mClearOriginalRl.setOnClickListener(this) ;
        mClearOtherRl.setOnClickListener(this) ;
        mRadioButtonThumb.setOnClickListener(this) ;
        mRadioButtonOriginal.setOnClickListener(this) ;
        mRadioButtonOther.setOnClickListener(this) ;
        mClearCacheAction.setOnClickListener(this) ;
    }

    /**
     * 按钮点击监听
     */
    @Override
    public void onClick(View v) {
        // Tapping a row or its label does the same thing: it flips that row's selection and then
        // recomputes whether the clear button is enabled.
        switch (v.getId()){
            case  R.id.clear_cache_thumb_rl :
            case R.id.clear_cache_thumb :
                // Same as setSelected(!isSelected()).
                mRadioButtonThumb.setSelected(mRadioButtonThumb.isSelected() ? false : true);
                reflashActionStatus();
                break ;
            case  R.id.clear_cache_original_rl :
            case R.id.clear_cache_original :
                mRadioButtonOriginal.setSelected(mRadioButtonOriginal.isSelected() ? false : true);
                reflashActionStatus();
                break ;
            case  R.id.clear_cache_other_rl :
            case R.id.clear_cache_other :
                mRadioButtonOther.setSelected(mRadioButtonOther.isSelected() ? false : true);
                reflashActionStatus();
                break ;
            case R.id.clear_cache_action :
                clearCacheBegin() ;
                break ;
            case R.id.app_topbar_left_image :
                finish() ;
                break ;
            default:
                break ;
        }
    }

    /**
     * 点击删除本地缓存 按钮事件
     */
    private void clearCacheBegin() {
        // For each selected row: show the spinner, hide the size, start deleting in the
        // background, and then unselect the row. Once every selected row has been handled, no row
        // is selected, so the last reflashActionStatus call disables the button.
        if(mRadioButtonThumb.isSelected()){
            mThumbProgressBar.setVisibility(View.VISIBLE);
            mThumbContent.setVisibility(View.GONE);
            clearCacheHandler(AppPathInfo.getThumbCachePath(),ACCEPT_THUMB_CACHE_SIZE_FINISH);
            mRadioButtonThumb.setSelected(false);
            reflashActionStatus();
        }
        if(mRadioButtonOriginal.isSelected()){
            // 设置 progress 显示
            mOriginalProgressBar.setVisibility(View.VISIBLE);
            mOriginalContent.setVisibility(View.GONE);
            clearCacheHandler(AppPathInfo.getOriginalCachePath(),ACCEPT_ORIGINAL_CACHE_SIZE_FINISH);
            mRadioButtonOriginal.setSelected(false);
            reflashActionStatus();
        }
        if(mRadioButtonOther.isSelected()){
            mOtherProgressBar.setVisibility(View.VISIBLE);
            mOtherContent.setVisibility(View.GONE);
            // The temporary-files row clears two folders, and both report under the same code. The
            // row therefore gets two "0.0B" updates, and either may arrive first.
            clearCacheHandler(AppPathInfo.getTempTransferDownloadPath(),ACCEPT_OTHER_CACHE_SIZE_FINISH);
            clearCacheHandler(AppPathInfo.getLogPath(),ACCEPT_OTHER_CACHE_SIZE_FINISH);
            mRadioButtonOther.setSelected(false);
            reflashActionStatus();
        }
    }


    private void reflashActionStatus(){
        // The clear button is enabled when at least one of the three rows is selected and disabled
        // when none are.
        if(!mRadioButtonThumb.isSelected()&&
                !mRadioButtonOriginal.isSelected()&&
                !mRadioButtonOther.isSelected()){
            mClearCacheAction.setEnabled(false);
        }else{
            mClearCacheAction.setEnabled(true);
        }
    }

    /**
     * 遍历所有缓存文件大小
     * @param cachePath
     */
    private void acceptCacheSize(final String cachePath, final int what){
        // Listing files is disk work, so it runs off the main thread. The result goes back through
        // mHandler so the views are touched only on the main thread.
        Thread thread = new Thread(){
            @Override
            public void run() {
                long size = 0l ;
                File file = new File(cachePath) ;
                // listFiles returns null when the path is missing or is not a directory. In that
                // case the size stays 0.
                File[] tempList = file.listFiles() ;
                if(tempList != null && tempList.length > 0){
                    // Only the folder's direct entries are summed, and subfolder contents are not
                    // walked. Example: entries of 1000 and 2048 bytes give 3048, which is passed
                    // to FormetFileSize as the string "3048".
                    for(File tempFile : tempList ){
                        size += tempFile.length();
                    }
                }
                String cacheSize = UtilTools.FormetFileSize(size + "");
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = cacheSize;
                mHandler.sendMessage(msg) ;
            }
        };
        thread.start();
    }

    /**
     * 清除缓存
     * @param cachePath
     */
    private void clearCacheHandler(final String cachePath, final int what){
        // Deletion also runs off the main thread and reports back through mHandler under the row's
        // code.
        Thread thread = new Thread(){
            @Override
            public void run() {
                File file = new File(cachePath) ;
                File[] tempList = file.listFiles() ;
                if(tempList != null && tempList.length > 0){
                    for(File tempFile : tempList ){
                        // Only direct entries are removed. File.delete does not remove a subfolder
                        // that still has contents.
                        tempFile.delete();
                    }
                }
                // After deleting, the row shows the fixed text "0.0B" instead of measuring the
                // folder again.
                String cacheSize = "0.0B";
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = cacheSize;
                mHandler.sendMessage(msg) ;
            }
        };
        thread.start();
    }

    /**
     * 更新界面上显示的缓存大小数据
     * @param thumbSize
     */
    private void reflashThumbCache(String thumbSize){
        // Replaces the spinner with the size text. This runs for both initial scans and finished
        // deletions.
        mThumbContent.setText(thumbSize);
        mThumbContent.setVisibility(View.VISIBLE);
        mThumbProgressBar.setVisibility(View.GONE);
        // Every row update sends a broadcast, so just opening this screen sends three of them.
        sendReflashBrasdcast() ;
    }
    private void reflashOtherCache(String otherSize){
        mOtherContent.setText(otherSize);
        mOtherContent.setVisibility(View.VISIBLE);
        mOtherProgressBar.setVisibility(View.GONE);
        sendReflashBrasdcast() ;
    }
    private void reflashOriginalCache(String originalSize){
        mOriginalContent.setText(originalSize);
        mOriginalContent.setVisibility(View.VISIBLE);
        mOriginalProgressBar.setVisibility(View.GONE);
        sendReflashBrasdcast() ;
    }

    /**
     * 发送更新 界面 广播
     */
    private void sendReflashBrasdcast(){
        Intent mIntent = new Intent();  //创建Intent对象
        // Goes out as a plain broadcast with this action string, so it reaches any receiver that
        // registered for that action.
        mIntent.setAction("LANGUAGE_CHANGE_NOTIFY");
        sendBroadcast(mIntent);  //发送广播
    }


    /**
     * The Handler is built while the activity is constructed on the main thread, so its messages
     * are dispatched there. msg.obj always holds the size text as a String.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case ACCEPT_THUMB_CACHE_SIZE_FINISH :
                    String thumbSize = (String) msg.obj ;
                    reflashThumbCache(thumbSize);
                    break ;
                case ACCEPT_ORIGINAL_CACHE_SIZE_FINISH :
                    String originalSize = (String) msg.obj ;
                    reflashOriginalCache(originalSize);
                    break ;
                case ACCEPT_OTHER_CACHE_SIZE_FINISH :
                    String otherSize = (String) msg.obj ;
                    reflashOtherCache(otherSize);
                    break ;
                default:
                    break ;
            }

        }
    };

    /**
     * 本地广播
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * Listens for DEVICE_OFFLINE_NOTIFY only. The receiver stored in the field is the one
     * onDestroy unregisters.
     */
    public void  registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver,intentFilter);
    }
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction() ;
            // The filter lets through only the offline action, so that case is the one that runs.
            // The screen closes when the device goes offline.
            switch (actionCode){
                case "DEVICE_OFFLINE_NOTIFY" :
                    finish();
                    break ;
                default:
                    break;
            }
        }
    }
}
