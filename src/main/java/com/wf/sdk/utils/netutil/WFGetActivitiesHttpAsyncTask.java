/*
 * Posts a JSON request on a background thread, then on the main thread replaces the locally stored
 * set of operating activities with the ones the server returned. The old set is found through a
 * colon-joined index of activity ids: each listed entry is removed, each new activity is stored
 * under its own activityId, and a new index is written. If the request named an activityId, either
 * the activity dialog or a short "abnormal event" toast is shown, depending on whether any
 * activities came back.
 */
package com.wf.sdk.utils.netutil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wf.sdk.WFSDK;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.view.WFOperatingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取运营活动列表.
 * <p>
 * 获取运营活动列表后，存入本地，请求中指定了活动时展示运营活动界面
 */

public class WFGetActivitiesHttpAsyncTask<Result> extends WFBaseAsyncTask<JSONObject, Void, Result> {

    private final static String TAG = WFGetActivitiesHttpAsyncTask.class.getSimpleName();

    /**
     * Set in doInBackground so that onPostExecute can read the requested activityId afterwards.
     */
    private JSONObject request;

    String roleId = "";
    String serverId = "";
    String fromArea = "";


    /**
     * roleId, serverId and fromArea are only passed on to the activity dialog.
     */
    public WFGetActivitiesHttpAsyncTask(Activity context, boolean showDialog, String roleId, String serverId, String fromArea) {
        super(context, showDialog, true);
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = fromArea;
    }

    /**
     * Leaves roleId, serverId and fromArea as empty strings.
     */
    public WFGetActivitiesHttpAsyncTask(Context context, boolean showDialog) {
        super(context, showDialog, true);
    }

    @Override
    protected Result doInBackground(JSONObject... params) {
        request = params[0];
        String url = WFSDK.getInstance().getOLHost() + "/z/13";
        try {
            // Adds "v" to the caller's own JSONObject, so the caller sees the change too.
            request.put("v", "1");
        } catch (JSONException e) {
        }
        String resultText = WFPostHttp.sendPost(url, request);
        // The unchecked cast means Result must be String, since onPostExecute casts it back to
        // String before parsing.
        return resultText != null && !isCancelled() ? (Result) resultText : null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        WFLogUtil.iT(TAG, "result:" + result);


        //清除本地存储上一次的运营活动数据
        String[] operations = WFSPUtil.getString(mContext, WFSPUtil.OPERATIONALACTIVITIES, "").split(":");
        for (int i = 0; i < operations.length; i++) {
            WFSPUtil.remove(mContext, operations[i]);
        }
        StringBuffer sb = new StringBuffer();


        try {
            if (result == null) {
                //请求失败时没有可解析的数据
                return;
            }
            JSONArray array = new JSONArray((String) result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String activityId = jsonObject.optString("activityId");
                // Builds the index with a trailing colon, e.g. ids a1 and a2 give "a1:a2:",
                // matching the split above.
                sb.append(activityId).append(":");
                WFSPUtil.setString(mContext, activityId, jsonObject.toString());
                WFLogUtil.iT("", "activityId:" + activityId + "," + WFSPUtil.getString(mContext, activityId, ""));
            }
            WFSPUtil.setString(mContext, WFSPUtil.OPERATIONALACTIVITIES, sb.toString());


            // The dialog needs both a requested activityId and at least one returned activity; it
            // is built on the SDK's global context rather than mContext.
            if (!TextUtils.isEmpty(request.optString("activityId")) && array.length() > 0) {
                //运营活动
                new WFOperatingDialog(WFSDK.getInstance().getContext(), request.optString("activityId"), roleId, serverId, fromArea).show();
            }
            // A requested activityId with an empty array from the server shows the localized
            // abnormal-event text instead.
            if (!TextUtils.isEmpty(request.optString("activityId")) && array.length() == 0) {
                String abnormal_event = mContext.getString(WFUniR.getStringId(mContext, "sdk_abnormal_event"));
                Toast.makeText(mContext, abnormal_event, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
