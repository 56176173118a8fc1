/*
 * Process-wide singleton that ties the SDK together. WFApplication supplies the Application and
 * parameters through onAppCreate, and the game's main Activity starts the staged init chain.
 * Plugins report init, login, pay and other results back through the on* methods, which relay them
 * to the single game listener. It also fans Activity events out to registered callbacks and offers
 * typed readers over the parameter file. onAppCreate must run before any parameter getter, and
 * init before checkUserAgreementResult, which uses the stored Activity.
 */
package com.wf.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.wf.sdk.dbevent.WFUploadEventRunable;
import com.wf.sdk.itfaces.WFIActivityCallback;
import com.wf.sdk.itfaces.WFSDKListener;
import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.obj.WFPayResult;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.plug.WFAppEvents;
import com.wf.sdk.plug.WFCrash;
import com.wf.sdk.plug.WFPay;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.UserAgreementUtil;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPermissionUtil;
import com.wf.sdk.utils.WFPermissionUtilForH5;
import com.wf.sdk.utils.WFUpdateAppUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFGetActivitiesHttpAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口。初始化流程：
 * init → 用户协议 → checkUserAgreementResult → 权限申请 → onInitRequestPermissionResult
 * → 检查更新 → initCallToCp → 用户、支付、事件插件初始化，插件再回调onInitResult
 */
public class WFSDK {
    private static final String TAG = WFSDK.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call, which WFApplication's attach normally makes.
     */
    private static WFSDK instance;
    private Application application;
    private WFSDKParams sdkParams;
    /**
     * The Activity given to init, replaced on every init call; used for permission requests, the
     * activities task and the debug pay dialog.
     */
    private Activity context;
    private WFSDKListener listener;
    private final List<WFIActivityCallback> activityCallbacks = new ArrayList<WFIActivityCallback>();

    private WFSDK() {
    }

    public static WFSDK getInstance() {
        if (instance == null) {
            instance = new WFSDK();
        }
        return instance;
    }

    /**
     * 由WFApplication在启动时调用
     */
    public void onAppCreate(Application application, WFSDKParams params) {
        this.application = application;
        this.sdkParams = params;
    }

    /**
     * 游戏在主Activity中调用
     */
    public void init(Activity activity, WFSDKListener listener) {
        this.context = activity;
        this.listener = listener;
        long now = System.currentTimeMillis();
        // A stored 0 means no first start is recorded yet, so this time is written only on the
        // first run, while CURRENT_START is overwritten on every init.
        if (WFSPUtil.getLong(activity, WFUser.USERFIRSTSTARTTIME, 0L) == 0L) {
            WFSPUtil.setLong(activity, WFUser.USERFIRSTSTARTTIME, now);
        }
        WFSPUtil.setLong(activity, WFSPUtil.CURRENT_START, now);
        WFGameState.sdkVersionCk = WFVersion.SDK_VERSION;
        WFCrash.getInstance().init();
        // 补发上次未上报成功的事件
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting defers the upload until the main looper is free; the runnable itself moves the
        // network work to a new thread.
        handler.post(new WFUploadEventRunable(handler, activity.getApplicationContext()));
        // Continues the chain; the agreement flow leads on to checkUserAgreementResult.
        UserAgreementUtil.checkUserAgreement(activity);
    }

    public void checkUserAgreementResult() {
        // H5Game is read through getInt, so a missing or non-numeric value counts as 0 and takes
        // the native permission path.
        if (sdkParams.getInt("H5Game") == 1) {
            WFPermissionUtilForH5.initPersion(context);
        } else {
            WFPermissionUtil.initPermission(context);
        }
    }

    public void onInitRequestPermissionResult() {
        WFUpdateAppUtil.checkUpdate();
    }

    public void initCallToCp() {
        WFUser.getInstance().init();
        WFPay.getInstance().init();
        WFAppEvents.getInstance().init();
    }

    public void initActivitiesList(boolean showDialog, String id, String roleId, String serverId, String fromArea) {
        JSONObject request = new JSONObject();
        try {
            request.put("activityId", id);
            request.put("roleId", roleId);
            request.put("serverId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // fromArea and the other values go to the task directly; only activityId, roleId and
        // serverId go into the JSON body. If a put fails, the later keys are left out but the
        // request is still sent.
        new WFGetActivitiesHttpAsyncTask<String>(context, showDialog, roleId, serverId, fromArea).execute(request);
    }

    public void setActivityCallback(WFIActivityCallback callback) {
        // Registration is checked by equals, so registering twice has no effect and each callback
        // gets each event once.
        if (!activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Iterates over a copy, so a callback may register another during dispatch without a
        // ConcurrentModificationException; the new one first sees the next event.
        for (WFIActivityCallback callback : new ArrayList<WFIActivityCallback>(activityCallbacks)) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onStart() {
        for (WFIActivityCallback callback : new ArrayList<WFIActivityCallback>(activityCallbacks)) {
            callback.onStart();
        }
    }

    public void onStop() {
        for (WFIActivityCallback callback : new ArrayList<WFIActivityCallback>(activityCallbacks)) {
            callback.onStop();
        }
    }

    public void onInitResult(WFInitResult result) {
        WFLogUtil.iT(TAG, "onInitResult");
        // Results that arrive before init has set a listener are dropped, not queued.
        if (listener != null) {
            listener.onInitResult(result);
        }
    }

    public void onLoginResult(WFLoginResult result) {
        WFLogUtil.iT(TAG, "onLoginResult uid:" + result.getUid());
        // 防沉迷按此账号上报
        WFSPUtil.setString(application, WFSPUtil.USER_ID_TO_ACCOUNT, result.getUid());
        // The account id is saved before the game is notified, so it is already stored when the
        // game's callback runs; the event plugin is told of every login.
        WFAppEvents.getInstance().login(result.getUid());
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onPayResult(WFPayResult result) {
        if (listener != null) {
            listener.onPayResult(result);
        }
    }

    public void onResult(int code, String msg) {
        WFLogUtil.iT(TAG, "onResult code:" + code + " msg:" + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, keeping order with the caller; from any
        // other thread it is queued and this returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public WFSDKParams getSDKParams() {
        return sdkParams;
    }

    public String getOLHost() {
        return sdkParams.getString("OLHost");
    }

    public int getSDKAppID() {
        return sdkParams.getInt("AppID");
    }

    /**
     * 未配置时为Integer.MIN_VALUE
     */
    public int getSefSDKAppID() {
        // Only a missing key yields Integer.MIN_VALUE; a present value goes through getInt, so
        // "12" gives 12 and "x" gives 0.
        return sdkParams.getString("SelfAppID") == null ? Integer.MIN_VALUE : sdkParams.getInt("SelfAppID");
    }

    public int getSubSDKAppId() {
        return sdkParams.getInt("SubAppID");
    }

    public int getCurrChannel() {
        // Like the other int getters, a missing or malformed entry reads as 0.
        return sdkParams.getInt("Channel");
    }

    public int getSubChannelID() {
        return sdkParams.getInt("SubChannel");
    }
}
