/*
 * Drives the READ_PHONE_STATE request during SDK init and calls
 * WFSDK.onInitRequestPermissionResult when init may go on. initPermission registers
 * ActivityCallbackAdapter so permission results come back here. Init then continues at once below
 * API 23, when the permission is held, or when it is permanently denied and ForceOpenPersion is
 * not 1; otherwise the permission is requested. A WFSPUtil flag makes the first request skip the
 * rationale check. When ForceOpenPersion is 1, a denial opens PermissionTipsDialog, which holds
 * init until the permission is granted. The static tipsDialog and checkPermissionFromDialog are
 * shared by that dialog and the result callback.
 */
package com.wf.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.view.PermissionTipsDialog;

//权限处理
public class WFPermissionUtil {

    public static final int initType = 1;//所有权限
    public static final int WRITE = 2; //只要写的
    /**
     * Request code for the READ_PHONE_STATE request, matched again in the result callback.
     */
    public static final int readPhoneState = 3; //获取设备权限
    public static final int WRITESavePhoto = 10001; //获取SD卡权限
    public static final int requestCodeWriteScreenshots=22;//截屏
    private final static String TAG = WFPermissionUtil.class.getSimpleName();

    private static PermissionTipsDialog tipsDialog;
    /**
     * Set true when the dialog's left button requests again, and not cleared in this class. While
     * it is true, a denial result returns without further action and leaves the dialog as it is.
     */
    private static boolean checkPermissionFromDialog; //是否是dialog里面跳转到系统权限界面的回来的
    @SuppressLint("NewApi")
    public static void initPermission(Activity context) {
        // Registered before any request is made, so the result can be routed to
        // ActivityCallbackAdapter.
        WFSDK.getInstance().setActivityCallback(ActivityCallbackAdapter);

        // Runtime permissions start at API 23 (M); below it the permission is granted at install,
        // so init continues.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WFSDK.getInstance().onInitRequestPermissionResult();
            return;
        }

        int permission_READ_PHONE_STATE = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        WFLogUtil.iT(TAG, "permission_READ_PHONE_STATE=" + permission_READ_PHONE_STATE);
        if (permission_READ_PHONE_STATE == PackageManager.PERMISSION_DENIED) {
            WFLogUtil.iT(TAG, "READ_PHONE_STATE 未同意");
            // The flag defaults to true and requestReadPhoneState clears it. On a first-ever
            // request shouldShowRequestPermissionRationale is false, which would otherwise look
            // like "don't ask again".
            boolean isFirst = WFSPUtil.getBoolean(context, FirstRequestReadPhoneStateKey,
                    true);
            if (isFirst) {
                WFLogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
                requestReadPhoneState(context);
            } else {
                //非首次申请，根据用户是否点了【不再提示】分别处理
                boolean isShowPer = context.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                if (isShowPer) {
                    WFLogUtil.iT(TAG, "被拒绝，而且没有点击不再提示的");
                    requestReadPhoneState(context);
                } else {
                    WFLogUtil.iT(TAG, "被拒绝，且点击不再提示的");
                    // Only a value of 1 forces the explanation dialog; any other value lets init
                    // continue without the permission.
                    if (WFSDK.getInstance().getSDKParams().getInt("ForceOpenPersion") == 1) {
                        showPermissionDes(context);
                    } else {
                        WFSDK.getInstance().onInitRequestPermissionResult();
                    }
                }
            }
        } else {
            WFLogUtil.iT(TAG, "READ_PHONE_STATE 已同意");
            WFSDK.getInstance().onInitRequestPermissionResult();

        }
    }

    public static String FirstRequestReadPhoneStateKey = "isFirstRequestReadPhoneState";//游戏是否申请过 READ_PHONE_STATE

    @SuppressLint("NewApi")
    private static void requestReadPhoneState(Activity context) {
        // The flag is cleared before requesting, so every later initPermission takes the rationale
        // branch.
        WFSPUtil.setBoolean(context,
                FirstRequestReadPhoneStateKey, false);
        context.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, readPhoneState);
    }

    static WFActivityCallbackAdapter ActivityCallbackAdapter = new WFActivityCallbackAdapter() {
        @Override
        public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            WFLogUtil.iT(TAG, "requestCode:" + requestCode);
            for (int i = 0; i < grantResults.length; i++) {
                WFLogUtil.iT(TAG, "permissions:" + i + "==" + permissions[i] + "grantResult" + i + "==" + grantResults[i]);
            }
            if (requestCode == readPhoneState) {
                WFLogUtil.iT(TAG, "PermissionUtil.readPhoneState ；" + " grantResults.length=" + grantResults.length);
                // An empty grantResults calls nothing, so init does not continue from that result.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        WFLogUtil.iT(TAG, "设备信息 已经获取对应权限");
                        // Closes the explanation dialog when the grant came from its own
                        // re-request.
                        cancelDialog();
                        WFSDK.getInstance().onInitRequestPermissionResult();
                    } else {
                        WFLogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                        if (checkPermissionFromDialog) {
                            //从说明框发起的申请被拒绝时，说明框仍在，不再重复处理
                            return;
                        }
                        //这里是拒绝了游戏申请
                        if (WFSDK.getInstance().getSDKParams().getInt("ForceOpenPersion") == 1) {
                            // Uses WFSDK's activity, since this callback holds no reference to the
                            // one passed to initPermission.
                            showPermissionDes(WFSDK.getInstance().getContext());
                        } else {
                            WFSDK.getInstance().onInitRequestPermissionResult();
                        }
                    }
                }
            }
        }
    };

    private static void cancelDialog() {
        // The showing check runs on the calling thread, and only the cancel is posted to the main
        // thread.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            WFSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    tipsDialog.cancel();
                }
            });
        }
    }

    private static void showPermissionDes(final Activity mContext) { //弹出权限说明框
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WFLogUtil.iT(TAG, "弹出权限说明框");
                // The static field always holds the most recent dialog, which cancelDialog closes.
                tipsDialog = new PermissionTipsDialog(mContext);
                tipsDialog.show();
                tipsDialog.setDialogListener(new PermissionTipsDialog.IDialogListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void rightClick(View v) {

                        WFLogUtil.iT(TAG, "继续游戏");
                        // The right button continues only if the permission is now granted, such
                        // as after returning from settings. Otherwise the dialog stays open and
                        // the sdk_to_settingcontent toast is shown.
                        int permission_READ_PHONE_STATE = mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                        if (permission_READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED) {
                            tipsDialog.cancel();
                            WFSDK.getInstance().onInitRequestPermissionResult();
                        }else {
                            Toast.makeText(mContext, mContext.getString(WFUniR.getStringId(mContext,"sdk_to_settingcontent")), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    @SuppressLint("NewApi")
                    public void leftClick(View v) {

                        WFLogUtil.iT(TAG, "进入权限设置页");
                        // A true rationale means the permission can still be requested, so the
                        // dialog requests again. False means "don't ask again" was chosen, so the
                        // app's detail settings page is opened instead.
                        boolean isShowPer = mContext.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                        if (isShowPer) {//被拒绝过，而且没点不再提示
                            checkPermissionFromDialog = true;
                            requestReadPhoneState(mContext);
                        } else {//用户拒绝并且点了不再提示，跳转到设置界面
                            WFDeviceUtil.getAppDetailSettingIntent(mContext);
                        }
                    }
                });
            }
        });
    }

}
