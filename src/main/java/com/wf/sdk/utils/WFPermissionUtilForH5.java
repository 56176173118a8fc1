/*
 * Gets the READ_PHONE_STATE permission at startup, then looks up the device OAID, then starts the
 * app update check. initPersion registers the shared callback adapter and, by API level, stored
 * first-request flag and rationale state, either asks the system, shows the explanation dialog
 * (only when the ForceOpenPersion param is 1), or goes on without the permission. The adapter
 * handles the answer for the readPhoneState request code and shares the static tipsDialog and
 * checkPermissionFromDialog with the dialog code. Every path that reaches getOaid ends in
 * WFUpdateAppUtil.checkUpdate.
 */
package com.wf.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.a.MiitHelper;
import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.utils.fileutil.WFCacheUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.view.PermissionTipsDialog;

@SuppressLint({"NewApi"})
public class WFPermissionUtilForH5 {
    private static final String TAG = WFPermissionUtilForH5.class.getSimpleName();

    // Only grantResults[0] is read because requestReadPhoneState asks for exactly one permission.
    static WFActivityCallbackAdapter ActivityCallbackAdapter = new WFActivityCallbackAdapter() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            WFLogUtil.iT(TAG, "requestCode:" + requestCode);
            // The log loop indexes permissions by the length of grantResults, so it relies on both
            // arrays having the same length.
            for (int i = 0; i < grantResults.length; i++) {
                WFLogUtil.iT(TAG, "permissions:" + i + "==" + permissions[i]  + "grantResult" + i + "==" + grantResults[i]);
            }

            // The request code must match the one passed in requestReadPhoneState, or results from
            // this flow are not handled.
            if (requestCode == WFPermissionUtil.readPhoneState) {
                WFLogUtil.iT(TAG, "PermissionUtil.readPhoneState ； grantResults.length=" + grantResults.length);
                // An empty result array, as when the request is interrupted, leaves the flow where
                // it is: no dialog, no OAID lookup.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        WFLogUtil.iT(TAG, "设备信息 已经获取对应权限");
                        cancelDialog();
                        getOaid(WFSDK.getInstance().getContext());
                    } else {
                        WFLogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                        // The flag is set only by the dialog's left button, and that button does
                        // not close the dialog, so returning here leaves the existing dialog up
                        // instead of building a second one.
                        if (checkPermissionFromDialog){
                            return;
                        }

                        // Any ForceOpenPersion value other than 1 lets the game continue, and the
                        // OAID lookup runs without the permission.
                        if (WFSDK.getInstance().getSDKParams().getInt("ForceOpenPersion") == 1){
                            showPermissionDes(WFSDK.getInstance().getContext());
                        }else {
                            getOaid(WFSDK.getInstance().getContext());
                        }

                    }
                }
            }
        }
    };

    @SuppressLint("NewApi")
    public static void initPersion(final Activity context) {
        // The adapter must be registered before requestPermissions is called, or
        // onRequestPermissionsResult never reaches it.
        WFSDK.getInstance().setActivityCallback(ActivityCallbackAdapter);

        // Below API 23 permissions are granted at install time, and checkSelfPermission and
        // requestPermissions do not exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //SDK版本低于23 默认通过
            getOaid(context);
            return;
        }

        int permission_READ_PHONE_STATE = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        WFLogUtil.iT(TAG, "permission_READ_PHONE_STATE=" + permission_READ_PHONE_STATE);
        if (permission_READ_PHONE_STATE == PackageManager.PERMISSION_DENIED) {
            WFLogUtil.iT(TAG, "READ_PHONE_STATE 未同意");

            // The default of true means the key was never written, which is true until
            // requestReadPhoneState runs once.
            boolean isFirstRequestRead = WFSPUtil.getBoolean(context, WFPermissionUtil.FirstRequestReadPhoneStateKey, true);

            if (isFirstRequestRead) {
                WFLogUtil.iT(TAG, "第一次，直接申请READ_PHONE_STATE");
                //没有申请过
                requestReadPhoneState(context);
                return;
            } else {
                //查看是否需要给用户提示
                boolean shouldShowRequestPermissionRationale = context.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                if (shouldShowRequestPermissionRationale) {
                    WFLogUtil.iT(TAG, "被拒绝，而且没有点击不再提示的");
                    //有的设备点击了拒绝但是没有点击不再提示，
                    //需要给与用户提示申请权限的作用
                    requestReadPhoneState(context);
                } else {
                    WFLogUtil.iT(TAG, "被拒绝，且点击不再提示的");
                    //弹出提示框告诉用户不提供sdk就不让他玩游戏
                    if (WFSDK.getInstance().getSDKParams().getInt("ForceOpenPersion") == 1){
                        showPermissionDes(context);
                    }else {
                        getOaid(context);
                    }
                }
            }
        } else {
            WFLogUtil.iT(TAG, "READ_PHONE_STATE 已同意");
            //已经允许过了
            getOaid(context);
        }
    }

    // Kept static so the permission callback can close the dialog that showPermissionDes opened.
    private static PermissionTipsDialog tipsDialog;

    private static boolean checkPermissionFromDialog;

    // The first-request flag is cleared before asking, so the next initPersion takes the rationale
    // branch.
    private static void requestReadPhoneState(Activity context) {
        WFSPUtil.setBoolean(context, WFPermissionUtil.FirstRequestReadPhoneStateKey, false);
        context.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, WFPermissionUtil.readPhoneState);
    }

    // The cancel is posted through runOnMainThread, and it only happens when a dialog exists and
    // is on screen.
    private static void cancelDialog() {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            WFSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    tipsDialog.cancel();
                }
            });
        }
    }

    // The dialog is built and shown inside runOnMainThread. The right button checks the permission
    // again. The left button either asks the system again or opens the app's settings page.
    private static void showPermissionDes(final Activity mContext) {

        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WFLogUtil.iT(TAG, "弹出权限说明框");
                tipsDialog = new PermissionTipsDialog(mContext);
                tipsDialog.show();

                tipsDialog.setDialogListener(new PermissionTipsDialog.IDialogListener() {
                    @Override
                    public void rightClick(View view) {
                        WFLogUtil.iT(TAG, "继续游戏");
                        //点击继续游戏，检查一下权限，没有权限提示不给权限不允许游戏
                        int permission_READ_PHONE_STATE = mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                        if (permission_READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED) {
                            tipsDialog.cancel();
                            getOaid(WFSDK.getInstance().getContext());
                        } else {
                            // While the permission is still missing the dialog stays open and only
                            // a toast appears, with text from the "ck_permission_des" string
                            // resource found through WFUniR.
                            Toast.makeText(mContext, mContext.getString(WFUniR.getStringId(mContext, "ck_permission_des")), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void leftClick(View view) {
                        WFLogUtil.iT(TAG, "进入权限设置页");

                        boolean shouldShowRequestPermissionRationale = mContext.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                        if (shouldShowRequestPermissionRationale) {
                            // The flag is set before the request so that another denial keeps the
                            // callback from opening a second dialog.
                            checkPermissionFromDialog = true;
                            requestReadPhoneState(mContext);
                        } else {
                            // Here the system prompt would not appear, so the user is sent to the
                            // app detail settings instead.
                            WFDeviceUtil.getAppDetailSettingIntent(mContext);
                        }
                    }
                });
            }
        });
    }

    private static void getOaid(final Context context) {
        WFLogUtil.iT(TAG, "onInitRequestPermissonResult");

        // When oaidInit reports true, the lookup is skipped and the update check starts right away
        // on the calling thread.
        if (WFCacheUtil.oaidInit(context)){
            WFUpdateAppUtil.checkUpdate();
            return;
        }

        // The ID lookup runs off the calling thread. Both the success and the failure callbacks
        // end in checkUpdate, and so does an exception from InitEntry or getDeviceIds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WFLogUtil.iT(TAG, "oaid InitEntry");
                try {
                    // InitEntry is given the Application and runs before the MiitHelper is built.
                    JLibrary.InitEntry(WFSDK.getInstance().getApplication());
                    MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(String oaid) {
                            WFLogUtil.iT(TAG, "oaid= " + oaid);
                            WFCacheUtil.setOAID(oaid,context);
                            WFUpdateAppUtil.checkUpdate();
                        }

                        @Override
                        public void OnIdsFail() {
                            WFLogUtil.iT(TAG, "OnIdsFail");
                            // On failure, unkonwOAID is stored in place of an OAID, so the update
                            // check can still run.
                            WFCacheUtil.setOAID(WFCacheUtil.unkonwOAID,context);
                            WFUpdateAppUtil.checkUpdate();
                        }
                    });
                    miitHelper.getDeviceIds(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    WFCacheUtil.setOAID(WFCacheUtil.unkonwOAID,context);
                    WFUpdateAppUtil.checkUpdate();
                }
            }
        }).start();
    }
}
