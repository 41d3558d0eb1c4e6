/*
 * Shows a guide page that asks for contacts read and write permissions and closes itself once they
 * are settled. On create it checks the permissions and finishes at once if none is missing;
 * otherwise the next button requests the missing ones, and the result callback finishes the page
 * whatever the outcome. The REQUEST_FIRST extra decides whether finishing also opens the contacts
 * backup screen, which happens only when the flag is false and nothing was denied. needRPDatas is
 * filled by each check and read by the result callback, so a request always follows a call to
 * checkAllPermissions.
 */
package com.valsadex.uirelated.maincontrolpage.guidepage;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;

public class GuidePermissionActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Permissions this page checks; checkAllPermissions walks this array in order.
     */
    private String[] needRequestPermissions = new String[] {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    /**
     * Missing permissions from the latest check; onRequestPermissionsResult matches the returned
     * results against it.
     */
    private ArrayList<String> needRPDatas;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    private TextView mTvTitle;
    private TextView mTvPoint;
    private TextView mTvNext;
    /**
     * When true, success only closes the page without opening contacts backup.
     */
    private boolean mRequestFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_permission);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // the back key is consumed on this page
                return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void initView(){
        mTvTitle = (TextView) findViewById(R.id.guide_permission_title);
        mTvPoint = (TextView) findViewById(R.id.guide_permission_point);
        mTvNext = (TextView) findViewById(R.id.guide_permission_next);
    }

    private void initData(){
        mTvTitle.setText(Strings.getString(R.string.Authorization_Contact_Title,this));
        mTvPoint.setText(Strings.getString(R.string.Authorization_Contact_Tip_Message,this));
        mTvNext.setText(Strings.getString(R.string.App_Button_NextStep,this));
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras, since getExtras is dereferenced directly; a
        // missing REQUEST_FIRST key reads as false.
        mRequestFirst = bundle.getBoolean(Constant.REQUEST_FIRST);
        // Runs checks immediately on create. The page finishes at once only when all permissions
        // are already granted; otherwise it waits for the user to tap next.
        checkPermission2();
    }

    private void initListener(){
        mTvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.guide_permission_next:
                checkPermission();
                break;
        }
    }

    private void checkPermission(){
        // Runtime permission requests exist from API 23; on older versions permissions are granted
        // at install time, so the page goes straight on.
        if(Build.VERSION.SDK_INT >= 23){
            needRPDatas = checkAllPermissions();
            if(needRPDatas.size() == 0){
                gotoHomePage();
            }else{
                // The list is copied into an array because requestPermissions takes String[]; the
                // request code routes the answer back to onRequestPermissionsResult.
                String[] requestData = new String[needRPDatas.size()];
                for(int i = 0 ; i < needRPDatas.size() ; i ++){
                    requestData[i] = needRPDatas.get(i);
                }
                requestPermissions(requestData,REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }else{
            gotoHomePage();
        }
    }

    /**
     * Same check as checkPermission but never requests anything, so the page stays open when a
     * permission is missing.
     */
    private void checkPermission2(){
        LogWD.writeMsg(this,8,"checkPermission2()");
        if(Build.VERSION.SDK_INT >= 23){
            needRPDatas = checkAllPermissions();
            if(needRPDatas.size() == 0){
                gotoHomePage();
            }
        }else{
            gotoHomePage();
        }
    }

    public ArrayList<String> checkAllPermissions(){
        LogWD.writeMsg(this,8,"checkAllPermissions()");
        ArrayList<String> needRequestDatas = new ArrayList<>();
        for(String permission : needRequestPermissions){
            if(checkPermission(permission)){
                needRequestDatas.add(permission);
            }
        }
        return needRequestDatas;
    }

    @TargetApi(23)
    private boolean checkPermission(String permission){
        return (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                boolean isAllPass = true;
                // The inner break leaves only the inner loop; the outer loop stops at the next
                // pass. For example, results [READ granted, WRITE denied] clear isAllPass at i = 1
                // and the loop then ends.
                loop:for(int i = 0 ; i < permissions.length ; i ++){
                    String permissionResoult = permissions[i];
                    if(!isAllPass){
                        break loop;
                    }
                    for(String permission : needRPDatas){
                        if(permissionResoult.equals(permission)){
                            if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                                isAllPass = false;
                                break;
                            }
                        }
                    }
                }
                // Both branches finish the page; only a full grant with mRequestFirst false also
                // opens contacts backup.
                if(isAllPass){
                    if(!mRequestFirst) {
                        MainFrameHandleInstance.getInstance().showContactsBackupActivity(this);
                    }
                    finish();
                }else{
                    finish();
                }
                break;
        }
    }

    /**
     * Reached when nothing is missing or below API 23; same outcome as a full grant in the result
     * callback.
     */
    private void gotoHomePage(){
        if(!mRequestFirst) {
            MainFrameHandleInstance.getInstance().showContactsBackupActivity(this);
        }
        finish();
    }
}
