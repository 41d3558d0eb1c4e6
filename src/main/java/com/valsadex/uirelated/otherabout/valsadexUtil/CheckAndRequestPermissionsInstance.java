/*
 * Checks runtime permissions for a request type and reports the outcome to a caller-supplied
 * delegate. On API 23 and above, requestPermisssion fills mReedRequestPermissions for the type and
 * collects the ones still denied into mNeedRPDatas. It then either reports success at once or asks
 * the Activity to request them with the type as request code. The Activity must pass its result to
 * onRequestPermissionsResult, which checks it against mNeedRPDatas. Below API 23 success is
 * reported immediately, and the singleton keeps only the latest delegate and lists, so a second
 * request before the first result arrives replaces them.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CheckAndRequestPermissionsInstance {

    private List<String> mReedRequestPermissions = new ArrayList<String>();
    /**
     * Set by checkHasPermission; it stays null until a check has run on API 23 or above.
     */
    private List<String> mNeedRPDatas;


    private ICheckPermissionsDelegate iCheckPermissionsDelegate;

    static private CheckAndRequestPermissionsInstance instance = null;
    private static Lock reentantLock = new ReentrantLock();

    static public CheckAndRequestPermissionsInstance getInstance() {

        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new CheckAndRequestPermissionsInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }


    public void requestPermisssion(Context context, int requestPermissionsType, ICheckPermissionsDelegate iCheckPermissionsDelegate) {
        // Replaces any delegate from an earlier request; both the immediate and the deferred
        // result go to this one.
        this.iCheckPermissionsDelegate = iCheckPermissionsDelegate;
        if (Build.VERSION.SDK_INT >= 23) {
            setPermissionData2Type(requestPermissionsType);
            LogWD.writeMsg(this, 8, "检查是否有权限");
            checkHasPermission(context, requestPermissionsType);
        } else {
            LogWD.writeMsg(this, 8, "权限申请，低版本");
            hasPermissionHandler(requestPermissionsType, context);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Context context) {
        //检测权限结果
        boolean isHasPermission = requestPermissionResultHandler(permissions, grantResults);
        // The request code is handed back to the delegate as the permission type, matching the
        // code passed to requestPermissions in checkHasPermission.
        if (isHasPermission) {
            hasPermissionHandler(requestCode, context);
        } else {
            iCheckPermissionsDelegate.checkPermissionsFinish(false, requestCode);
        }
    }

    //检查所有请求的权限
    private boolean requestPermissionResultHandler(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty grantResults give false, so the delegate hears a denial.
        boolean isAllPass = grantResults.length > 0;  //结果非空时默认所有权限都通过

        for (int i = 0; i < permissions.length; i++) {

            String permissionResoult = permissions[i];

            //某条权限不通过，直接跳出循环
            if (!isAllPass) {
                break;
            }
            //循环遍历所要请求
            for (String permission : mNeedRPDatas) {

                //有权限没通过
                if (permissionResoult.equals(permission) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAllPass = false;
                    break;
                }
            }
        }
        return isAllPass;
    }

    //设置数据
    private void setPermissionData2Type(int requestPermissionsType) {
        LogWD.writeMsg(this, 8, "设置权限数据 type：" + requestPermissionsType);
        // A type other than the two constants leaves the list empty, so the check finds nothing
        // missing and reports granted.
        mReedRequestPermissions.clear();

        if (requestPermissionsType == REQUEST_PERMISSION_TO_CONTACTS) {
            mReedRequestPermissions.add("android.permission.READ_CONTACTS");  //读取联系人
            mReedRequestPermissions.add("android.permission.WRITE_CONTACTS"); //写入联系人
        } else if (requestPermissionsType == REQUEST_PERMISSION_TO_CAMERA) {
            mReedRequestPermissions.add(Manifest.permission.CAMERA);  //摄像头
            mReedRequestPermissions.add(Manifest.permission.RECORD_AUDIO); //录音
        }
    }

    //检查一遍权限
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkHasPermission(Context context, int requestPermissionsType) {

        mNeedRPDatas = checkAllPermissions(context);

        // An empty list means every permission is already held; otherwise context must be an
        // Activity, since it is cast to one to show the request, and the answer comes later
        // through onRequestPermissionsResult.
        if (mNeedRPDatas.size() == 0) {
            //已经有权限了
            LogWD.writeMsg(this, 8, "有权限");
            hasPermissionHandler(requestPermissionsType, context);
        } else {
            //有权限没有通过
            LogWD.writeMsg(this, 8, "没有权限,申请");
            ((Activity) context).requestPermissions(mNeedRPDatas.toArray(new String[mNeedRPDatas.size()]), requestPermissionsType);
        }
    }

    //一次性检查多个权限
    //——需要请求的数据
    private ArrayList<String> checkAllPermissions(Context context) {
        LogWD.writeMsg(this, 8, "checkAllPermissions()");
        ArrayList<String> needRequestDatas = new ArrayList<String>();

        //循环添加一次请求的权限
        for (String permission : mReedRequestPermissions) {
            // A true result from checkPermission means the permission is missing, so only denied
            // permissions are collected.
            if (checkPermission(context, permission)) {
                needRequestDatas.add(permission);
            }
        }

        return needRequestDatas;
    }


    //检查单个权限
    //——返回true为没有权限,返回false为有权限
    private boolean checkPermission(Context context, String permission) {
        LogWD.writeMsg(this, 8, "checkPermission() permission = " + permission);
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            } else {
                return false;
            }
        } else {
            // Below API 23 every permission counts as missing.
            return true;
        }
    }

    private void hasPermissionHandler(int requestPermissionsType, Context
            context) {
        // The context argument is not used, and the outcome is reported as granted.
        iCheckPermissionsDelegate.checkPermissionsFinish(true, requestPermissionsType);
    }


    public interface ICheckPermissionsDelegate {
        public void checkPermissionsFinish(boolean isGranted, int requestPermissionsType);
    }

    //请求联系人权限
    final public static int REQUEST_PERMISSION_TO_CONTACTS = 120;

    //请求摄像头权限
    final public static int REQUEST_PERMISSION_TO_CAMERA = 121;
}
