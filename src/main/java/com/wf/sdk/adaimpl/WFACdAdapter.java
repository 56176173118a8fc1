/*
 * Base ad adapter that does nothing by itself: loadAd only records the ad type, isReady always
 * returns true, and showing and loading are empty hooks for subclasses. The onAcd* helpers forward
 * lifecycle events, tagged with the recorded type, to an optional listener.
 * checkAndRequestPermission reduces aList to the permissions that are still missing. It then
 * either calls loadAcdDirectly right away or requests those permissions. If any are refused, a
 * tips dialog runs until the user grants them, asks again, or is sent to the app's settings page.
 */
package com.wf.sdk.adaimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.IACd;
import com.wf.sdk.itfaces.WFACdSDKListener;
import com.wf.sdk.itfaces.WFIActivityCallback;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.view.PermissionTipsDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WFACdAdapter implements IACd {
    private static final String TAG = WFACdAdapter.class.getSimpleName();
    /**
     * Set only by loadAd and passed to every listener callback. It stays 0 if an event fires
     * before loadAd.
     */
    private int adType;
    /**
     * May be null. Each onAcd* helper checks it first, so events raised before setAcdListener are
     * dropped.
     */
    private WFACdSDKListener acdListener;
    /**
     * Passed to requestPermissions and compared in the callback. Results carrying any other
     * request code are ignored.
     */
    protected int acdRequestCode = 2014;
    /**
     * Starts empty, so unless initPermissionInfo adds entries, the check finds nothing missing and
     * loads directly.
     */
    protected List<String> aList = new ArrayList<>();
    /**
     * Shown in the tips dialog and as a toast. It says the phone identifier permission must be
     * allowed or the game cannot be entered.
     */
    protected String tip = "必须同意允许获取手机识别码，否则无法进去游戏";
    private PermissionTipsDialog tipsDialog;

    public WFACdAdapter() {
        WFLogUtil.iT(TAG, "Adapter 构造方法初始化");
        // Overridable hook called from the constructor. Subclass field initializers have not run
        // yet, so overrides must not rely on them.
        initPermissionInfo();
    }

    @Override
    public void loadAd(int adType, int uiTag, String callId) {
        this.adType = adType;

    }


    /**
     * No readiness tracking here. Subclasses must override this to report a real state.
     */
    public boolean isReady(String callId) {
        return true;
    }

    @Override
    public void showVideo(String callId) {

    }

    public WFACdSDKListener getAcdListener() {
        return acdListener;
    }

    public void setAcdListener(WFACdSDKListener acdListener) {
        this.acdListener = acdListener;
    }

    protected void onAcdLoadSuccess(String callId) {
        if (acdListener != null) {
            acdListener.onLoadSuccess(adType, callId);
        }
    }

    protected void onAcdLoadFail(String callId, String msg) {
        if (acdListener != null) {
            acdListener.onLoadFail(adType, callId, msg);
        }
    }


    protected void onAcdStartPlay(String callId) {
        if (acdListener != null) {
            acdListener.onShowAd(adType, callId);
        }
    }

    protected void onAcdClose(String callId) {
        if (acdListener != null) {
            acdListener.onCloseAd(adType, callId);
        }
    }

    protected void onAcdComplete(String callId) {
        if (acdListener != null) {
            acdListener.onCompleteAd(adType, callId);
        }
    }

    protected void onAcdSkippedVideo(String callId) {
        if (acdListener != null) {
            acdListener.onSkippedVideo(adType, callId);
        }
    }


    protected void initPermissionInfo() {
    }

    /**
     * Kept so the later permission callback and dialog can reach the activity that started the
     * request.
     */
    Activity mContext;

    @SuppressLint("NewApi")
    protected void checkAndRequestPermission(Activity mContext) {

        this.mContext = mContext;
        int targetSdk = mContext.getApplicationInfo().targetSdkVersion;
        // Runtime permissions apply only when both the device API level and the app's targetSdk
        // are 23 (M) or higher. Otherwise the code skips the check and loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&targetSdk>=Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            for (String permission : aList) {
                if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }

            // Afterwards aList holds only the missing permissions. For example, [A, B] with A
            // granted becomes [B], and the dialog later rechecks just B.
            aList = list;
            WFLogUtil.iT(TAG,"lackedPermission.size="+list.size());
            if (list.size() == 0) {
                loadAcdDirectly();
            } else {
                // The callback is registered before the request goes out, because its
                // onRequestPermissionsResult handles the answer.
                WFSDK.getInstance().setActivityCallback(callback);
                String[] pp = new String[list.size()];
                list.toArray(pp);
                mContext.requestPermissions(pp, acdRequestCode);
            }
        } else {
            loadAcdDirectly();
        }
    }


    /**
     * A field initializer, so it exists before the constructor body calls initPermissionInfo or
     * any later permission check.
     */
    protected WFIActivityCallback callback = new WFActivityCallbackAdapter() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
            WFLogUtil.iT(TAG, "广告权限回调");
            if (requestCode == acdRequestCode) {
                if (hasAllPermissionsGranted(grantResult)) {
                    loadAcdDirectly();
                } else {
                    showPermissionDes(mContext, aList, tip);
                }

            }
        }
    };

    /**
     * Returns true for an empty array, for example a cancelled request, because the loop finds no
     * denial.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void showPermissionDes(final Activity mContext, final List<String> listPermission, final String tip) {
        // The dialog and toast are built inside a Runnable passed to runOnMainThread.
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                WFLogUtil.iT(TAG, "弹出权限说明框");
                // A new dialog is created on each call. The field keeps the latest one so the
                // click handlers cancel that instance.
                tipsDialog = new PermissionTipsDialog(mContext);
                tipsDialog.show();
                tipsDialog.setPermissionDes(tip);
                tipsDialog.setDialogListener(new PermissionTipsDialog.IDialogListener() {
                    @Override
                    public void rightClick(View view) {
                        WFLogUtil.iT(TAG, "继续游戏");
                        List<Integer> list = new ArrayList<>();

                            // Queries each permission again, since the user may have changed it
                            // outside the app while the dialog was open.
                            for (String permiss : listPermission) {
                                list.add(mContext.checkSelfPermission(permiss));
                            }
                        // Any denial keeps the dialog open and shows the tip as a toast. Only when
                        // all are granted does it close and load.
                        if (list.contains(PackageManager.PERMISSION_DENIED)) {
                            Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
                        } else {
                            tipsDialog.cancel();
                            loadAcdDirectly();
                        }
                    }

                    @Override
                    public void leftClick(View view) {
                        // A false rationale flag for every permission means the system will no
                        // longer show its request prompt for them.
                        List<Boolean> list_status = new ArrayList<>();
                        for (String permiss : listPermission) {
                            list_status.add(mContext.shouldShowRequestPermissionRationale(permiss));
                        }

                        WFLogUtil.iT(TAG, "进入权限设置页 list =" + list_status.toString());
                        if (list_status.contains(true)) {
                            //走程序弹出申请框
                            tipsDialog.cancel();
                            // Runs the whole check again, which filters aList once more and sends
                            // a fresh request.
                            checkAndRequestPermission(mContext);

                        } else {


                            WFDeviceUtil.getAppDetailSettingIntent(mContext);//点击了不再提示，强制用户去设置权限
                        }


                    }


                });

            }
        });
    }


    @Override
    public void loadAcdDirectly() {
    }


    @Override
    public void loadAdBanner(ViewGroup bannerAdContainer) {

    }

}
