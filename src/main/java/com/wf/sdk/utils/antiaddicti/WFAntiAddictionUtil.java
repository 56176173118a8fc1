/*
 * Keeps an anti-addiction report running on the main looper while the app is in the foreground and
 * the stored auth status is not "1". A lazily created singleton holds the context, handler and
 * runnable that every path shares. init stores the context, marks the app active, registers the
 * activity callback and starts the first report. onStop pauses reporting once the whole app is in
 * the background, and onStart resumes it on return. stopHandler keeps the handler and runnable for
 * reuse, while stopTask drops them so the next start builds new ones.
 */
package com.wf.sdk.utils.antiaddicti;

import android.content.Context;
import android.os.Handler;

import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

/**
 * 防沉迷工具类（SDK触发）
 */
public class WFAntiAddictionUtil {
    protected static final String TAG = WFAntiAddictionUtil.class.getSimpleName();
    private static WFAntiAddictionUtil instance;

    private WFAntiaddiUploadRunable uploadRunable;
    private Handler handler;
    private Context context;
    public static boolean isActive;//当前应用是否在前台
    public final static String user_auth_status = "user_auth_status";//认证状态标识

    public static WFAntiAddictionUtil getInstance() {
        if (instance == null) {
            instance = new WFAntiAddictionUtil();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // init runs in the foreground, so the next activity start does not post a second chain.
        isActive = true;
        WFSDK.getInstance().setActivityCallback(activityCallbackAdapter);
        initTask();
    }

    WFActivityCallbackAdapter activityCallbackAdapter = new WFActivityCallbackAdapter() {

        @Override
        public void onStop() {
            // onStop also fires when another activity of this app takes over. Reporting pauses
            // only when the whole app has left the foreground.
            if (WFCommonUtil.isAppOnForeground(context)) {
                //程序还在前台
                WFLogUtil.iT(TAG, "应用还在前台");
            } else {
                //程序处于后台
                isActive = false;
                stopHandler();
            }

        }

        @Override
        public void onStart() {
            if (!isActive) {
                isActive = true;
                // isActive is already set to true here. Returning leaves reporting paused until
                // the app goes to the background and comes back with role data.
                if (WFUser.getInstance().getExtraData() == null) {
                    return;
                }
                if (handler != null && uploadRunable != null) {
                    // Posts the existing runnable at once without checking the auth status. Only
                    // initTask checks that status.
                    handler.postDelayed(uploadRunable, 0);
                } else {
                    initTask();
                }
            }
        }
    };

    private void initTask() {
        WFLogUtil.iT(TAG, "user_auth_status = " + WFSPUtil.getString(context, user_auth_status, "0"));
        // A missing status defaults to "0", as for the other readers of the key; any status but a
        // stored "1" starts reporting, given a non-null context.
        if (context != null && !"1".equals(WFSPUtil.getString(context, user_auth_status, "0"))) {
            WFLogUtil.iT(TAG, "begin upload time task");
            if (handler != null && uploadRunable != null) {
                WFLogUtil.iT(TAG, "handler 正在运行，先停止再启动任务");
                // This cancels the in-flight request and removes any pending post, while keeping
                // both objects. The post below then restarts the chain immediately instead of
                // running two chains.
                stopHandler();
            } else {
                handler = new Handler(context.getMainLooper());
                uploadRunable = new WFAntiaddiUploadRunable(handler, context);
            }
            handler.post(uploadRunable);
        }
    }

    public void stopTask() {
        stopHandler();
        // Clearing both fields makes the next onStart fall through to initTask. That call checks
        // the auth status again and builds a fresh handler and runnable.
        handler = null;
        uploadRunable = null;
    }

    private void stopHandler() {
        WFLogUtil.iT(TAG, "stopHandler");
        if (handler != null) {
            if (uploadRunable != null) {
                uploadRunable.cancelTask();
                handler.removeCallbacks(uploadRunable);
            }
        }
    }
}
