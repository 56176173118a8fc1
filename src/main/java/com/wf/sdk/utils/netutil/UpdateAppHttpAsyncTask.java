/*
 * Asks the server for an app update descriptor, then either prompts for the update at once or
 * continues SDK initialization. doInBackground posts the caller's JSON to the OL host's
 * "/login/init/updateMsg" endpoint. onPostExecute then checks "code" and "data". When uType is 0,
 * it opens the update dialog and does not call initCallToCp itself. Every other outcome calls
 * initCallToCp: cancellation, no response, a nonzero code, missing data, or a nonzero uType. A
 * nonzero uType is also saved, together with dType and url, under the update keys in WFSPUtil.
 */
package com.wf.sdk.utils.netutil;

import android.app.Activity;
import android.content.Context;

import com.wf.sdk.WFSDK;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import org.json.JSONObject;

public class UpdateAppHttpAsyncTask<Result> extends WFBaseAsyncTask<JSONObject, Void, Result> {

    private String TAG = UpdateAppHttpAsyncTask.class.getSimpleName();

    /**
     * An Activity caller gets no progress dialog but the cancelable flag set.
     */
    public UpdateAppHttpAsyncTask(Activity context) {
        super(context, false, true);
    }

    public UpdateAppHttpAsyncTask(Context context) {
        super(context);
    }

    public UpdateAppHttpAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
        super(context, showDialog, cancelAble);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(JSONObject... params) {
        // Only the first parameter is sent, so execute must receive at least one non-null
        // JSONObject.
        JSONObject jsonObj = params[0];
        String url = WFSDK.getInstance().getOLHost() + "/login/init/updateMsg";
        WFLogUtil.iT(TAG, "url:" + url);
        JSONObject resultObj = WFHttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, jsonObj.toString());
        WFLogUtil.iT(TAG, "resultObj:" + resultObj);
        // A task cancelled during the request discards the response, and onPostExecute then takes
        // the continue path.
        if (resultObj != null && !isCancelled()) {
            return (Result) resultObj;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            // 取消直接走正流程
            continueGame();
            return;
        }
        if (result == null) {
            continueGame();
            return;
        }
        JSONObject resultJO = (JSONObject) result;

        WFLogUtil.iT(TAG, "result:" + resultJO.toString());

        // A missing code defaults to -1, so it is handled like any nonzero code: as no update.
        int code = resultJO.optInt("code", -1);
        if (code != 0) {
            WFLogUtil.iT(TAG, "无更新");
            continueGame();
            return;
        }
        JSONObject data = resultJO.optJSONObject("data");
        if (data == null) {
            WFLogUtil.iT(TAG, "无data配置信息，请检后台查配置");
            continueGame();
            return;
        }

        int updateType = data.optInt("uType", 0);
        String appUrl = data.optString("url");
        int downLoadType = data.optInt("dType",0);

        // For example, uType 0 with dType 1 shows the dialog using WFSDK's context rather than
        // mContext, and continueGame is not called on this branch.
        if (updateType == 0) {
            WFCommonUtil.UpdateAppCheckDialog(WFSDK.getInstance().getContext(),downLoadType,appUrl);
        } else {
            WFSPUtil.setInt(mContext, WFSPUtil.UPDATE_APP_DIR, updateType);
            WFSPUtil.setInt(mContext, WFSPUtil.UPDATE_APP_DOWNLOAD_TYPE, downLoadType);
            WFSPUtil.setString(mContext, WFSPUtil.UPDATE_APP_URL, appUrl);
            continueGame();
            return;
        }
    }

    // 继续生命周期
    private void continueGame() {
    	WFSDK.getInstance().initCallToCp();
    }

}
