/*
 * Builds one click-event record from the current user, game role, app and device details, and
 * posts it as JSON to the user-center event endpoint on a background task. Nothing is sent when
 * the context or SDK params are missing, when the network is down, or when UserCenterEventUrl is
 * empty. The reply is only logged, so callers get neither a result nor a failure signal.
 */
package com.wf.sdk.utils.netutil;

import android.content.Context;
import android.text.TextUtils;

import com.wf.sdk.WFSDK;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFTimeUtils;
import com.wf.sdk.utils.fileutil.WFCacheUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道中台数据埋点（上报）数据接口
 */
public class WFSubmitUserCenterDataUtils {

    private static final String TAG = WFSubmitUserCenterDataUtils.class.getSimpleName();

    /**
     * eventName, page and element go into the record as given, and a couponId of 0 is treated as
     * absent.
     */
    public static void submitData(final Context context, final String eventName, final String page, final String element, final int couponId) {
        if (context == null) return;

        final WFSDKParams params = WFSDK.getInstance().getSDKParams();
        if (params == null) return;

        // An empty configured URL ends up in the same no-network log line, so that message covers
        // both cases.
        if(!WFDeviceUtil.isNetWorkAvailable(context) || TextUtils.isEmpty(params.getString("UserCenterEventUrl"))){
            WFLogUtil.iT(TAG,"无网络，用户中心事件不提交");
            return;
        }
        // The fixed path is appended to the configured base, so a base of B gives
        // B/event/report/user-platform-event, and a base ending in a slash gives a double slash.
        final String url = params.getString("UserCenterEventUrl") + "/event/report/user-platform-event";

        final JSONObject object = new JSONObject();
        final WFUserRoleInfo extraData = WFUser.getInstance().getExtraData();
        try {
            object.put("project", "sdk");
            object.put("event", eventName);
            // The distinct id is the user id once one is set, and the device IMEI before that, so
            // events sent before login still carry an id.
            object.put("distinct_id", TextUtils.isEmpty(WFUser.getUserId()) ? WFDeviceUtil.getIMEI(context) : WFUser.getUserId());
            object.put("create_date", WFTimeUtils.getNowDateShort());
            object.put("create_time", WFTimeUtils.getNowDate());
            // account_id is written even when it is empty, because it has no fallback like
            // distinct_id.
            object.put("account_id", WFUser.getUserId());
            object.put("app_child_id", WFSDK.getInstance().getSubSDKAppId());
            object.put("app_id", WFSDK.getInstance().getSefSDKAppID());
            object.put("channel_id", WFSDK.getInstance().getCurrChannel());
            object.put("app_version_code", WFDeviceUtil.getVersionCode(context));
            object.put("app_version_name", WFDeviceUtil.getVersionName(context));
            object.put("device_imei", WFDeviceUtil.getRealIMEI(context));
            object.put("device_id",WFDeviceUtil.getAndroidId(context));
            object.put("device_model",WFDeviceUtil.getMobileModel());
            object.put("device_brand",WFDeviceUtil.getMobileBrand());
            object.put("screen",WFDeviceUtil.getResolution(context));
            object.put("device_oa",WFCacheUtil.getOAIDToServer(context));
            object.put("device_os",WFDeviceUtil.getOS());
            object.put("device_version",WFDeviceUtil.getMobileOS());
            object.put("event_type","click");
            object.put("element",element);
            object.put("page",page);

            // element_no is sent only for a non-zero couponId, so 7 adds element_no 7 and 0 leaves
            // the key out.
            if(couponId != 0){
                object.put("element_no",couponId);
            }

            // The role and server fields are left out when no role data has been set.
            if(extraData != null){
                object.put("role_id",extraData.getRoleID());
                object.put("server_id",extraData.getServerID());
            }
        } catch (JSONException e) {
            // A JSONException stops filling at the failing key, and the partly filled object is
            // still posted below.
            e.printStackTrace();
        }

        WFLogUtil.iT(TAG, "用户中心事件上传object=" + object.toString());
        // The task is created and started from the runnable given to runOnMainThread, with the
        // URL, event name and body captured as final locals.
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new WFChildThreadAsyncTask<Void, Void, JSONObject>(WFSDK.getInstance().getContext()) {
                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        WFLogUtil.iT(TAG, "用户中心事件上传eventType=" + eventName);
                        // This returns the parsed reply or null, and onPostExecute only logs
                        // either one.
                        return WFHttpPostUtil.doHttpPostReturnJsonObjects(this.context, url, object.toString());
                    }

                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            WFLogUtil.iT(TAG, "用户中心事件数据提交返回null");
                        } else {
                            WFLogUtil.iT(TAG, "用户中心事件数据提交返回：" + jsonObject.toString());
                        }
                    }
                }.execute();
            }
        });
    }

}
