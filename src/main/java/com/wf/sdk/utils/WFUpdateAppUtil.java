/*
 * Builds the startup update-check request and sends it, and shows a pending update dialog in game.
 * checkUpdate sets up crash device info, puts app IDs, channel, version code and IMEI into a JSON
 * object under keys a to e, and starts UpdateAppHttpAsyncTask on the main thread.
 * checkInGameUpdate reads the update state from shared preferences, shows the dialog and then
 * resets that state.
 */
package com.wf.sdk.utils;

import android.app.Activity;

import com.wf.sdk.WFSDK;
import com.wf.sdk.plug.WFCrash;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.UpdateAppHttpAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WFUpdateAppUtil {
    private static final String TAG = WFUpdateAppUtil.class.getSimpleName();


    /**
     * This can be called from the OAID worker thread, so only the request building runs on the
     * caller's thread.
     */
    public static void checkUpdate(){
        // both permission flows, the H5 one too, end here
        WFCrash.getInstance().initCrashDeviceInfo();
        final Activity activity = WFSDK.getInstance().getContext();
        final JSONObject request = new JSONObject();
        try {
            request.put("a", WFSDK.getInstance().getSDKAppID());
            request.put("b", WFSDK.getInstance().getSubSDKAppId());
            request.put("c", WFSDK.getInstance().getCurrChannel());
            request.put("d", WFDeviceUtil.getVersionCode(activity));
            request.put("e", WFDeviceUtil.getIMEI(activity));
            WFLogUtil.iT(TAG,"checkUpdate request:"+request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An AsyncTask must be executed on the main thread, so execute is posted here and not
        // called on the caller's thread.
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new UpdateAppHttpAsyncTask<>(WFSDK.getInstance().getContext()).execute(request);
            }
        });

    }

    public static void checkInGameUpdate(Activity activity){

        // Nothing happens when the activity is null or when the neetUpdateApp param is anything
        // but 1.
        if (activity == null){
            return;
        }
        if (WFSDK.getInstance().getSDKParams().getInt("neetUpdateApp")!=1){
            return;
        }

        int updateType = WFSPUtil.getInt(activity,WFSPUtil.UPDATE_APP_DIR,0);

        // Only the stored value 1 shows the dialog. The default of 0 and any other value are
        // ignored.
        if (updateType == 1){
            String url = WFSPUtil.getString(activity,WFSPUtil.UPDATE_APP_URL,"");
            int downLoadType = WFSPUtil.getInt(activity,WFSPUtil.UPDATE_APP_DOWNLOAD_TYPE,0);

            WFCommonUtil.UpdateAppCheckDialog(activity,downLoadType,url);
            //本次启动，强更只生效一次。
            WFSPUtil.setInt(activity,WFSPUtil.UPDATE_APP_DIR,0);
        }
    }

}
