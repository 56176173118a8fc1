/*
 * Singleton that loads and shows video ads. load records the requested ad type flags, the Activity
 * and the place-id lists. It then gets an ad config, either from the asset androidad.json when the
 * SDK param LoadLocalAcdConfig is 1, or from the server. initConfigData turns that config into a
 * reward-video loader, a common-video loader, or both. showVideo and isADReady dispatch to those
 * loaders by type. Nothing is loaded unless setaCdSDKListener was called with a non-null listener
 * before load.
 */
package com.wf.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wf.sdk.WFSDK;
import com.wf.sdk.acd.WFCommonACDVedioAllSDK;
import com.wf.sdk.acd.WFRewardACDVideoAllSDK;
import com.wf.sdk.acd.acdutil.WFACDUtil;
import com.wf.sdk.itfaces.WFACdSDKListener;
import com.wf.sdk.obj.WFRequestBean;
import com.wf.sdk.utils.WFDeviceInfo;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.netutil.WFChildThreadAsyncTask;
import com.wf.sdk.utils.netutil.WFHttpPostUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告sdk对外接口
 *
 */
public class WFACD {
    private static final String TAG = WFACD.class.getSimpleName();
    /**
     * Bound to the main looper, so the first server request and every delayed retry start on the
     * main thread.
     */
    Handler handlerGetAcdConfig = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the ad type as a string ("1" common, "2" reward), each entry holding place ids;
     * this class only reads it, in isADReady.
     */
    public HashMap<String, Set<String>> loadSussesMap = new HashMap<>();
    private static WFACD instance;
    private WFRewardACDVideoAllSDK rewardVedioAcd;
    private WFCommonACDVedioAllSDK commonVedioAcd;
    private WFACdSDKListener aCdSDKListener;
    /**
     * Counts failed config requests and is never reset, so failures from earlier load calls count
     * toward the three-attempt limit.
     */
    private int acdRequestTime;
    private Activity activity;
    private int type;
    private List<String> commonVideoList;
    private List<String> rewardVideoList;

    private WFACD() {

    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static WFACD getInstance() {
        if (instance == null)
            instance = new WFACD();
        return instance;
    }

    /**
     * 初始化
     */
    public void init(final Activity activity) {
        WFLogUtil.iT(TAG, "acd init");
        if (aCdSDKListener != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 广告的实际初始化在 load 中完成
                }
            });
        } else {
            WFLogUtil.iT(TAG, "没有设置acd回调，不加载初始化");
            return;
        }
    }

    /**
     * 从服务端拉取广告配置，失败时最多请求3次
     */
    private void getServerData(final Context mContext) {
        // Posts the SDK app id, sub app id, channel and version code to the host's /z/16 path on a
        // background thread, then handles the reply in onPostExecute.
        WFLogUtil.iT(TAG, "开始网络配置广告数据：");
        new WFChildThreadAsyncTask<Void, Void, JSONObject>(mContext) {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                WFRequestBean requestBean = new WFRequestBean();
                requestBean.addParam("a", WFSDK.getInstance().getSDKAppID());
                requestBean.addParam("b", WFSDK.getInstance().getSubSDKAppId());
                requestBean.addParam("c", WFSDK.getInstance().getCurrChannel());
                requestBean.addParam("e", WFDeviceInfo.getVersion_code());
                String url = WFSDK.getInstance().getOLHost() + "/z/16";
                requestBean.setUrl(url);
                return WFHttpPostUtil.doHttpPostReturnJsonObject(context, requestBean);
            }

            @Override
            protected void onPostExecute(final JSONObject result) {
                super.onPostExecute(result);
                WFLogUtil.iT(TAG, "result=" + result);
                // A null reply or a resultCode other than 0 counts as a failure. Trace: failure 1
                // sets the count to 1 and retries after 5 s, failure 2 sets it to 2 and retries,
                // failure 3 sets it to 3 and stops, so at most three requests are made.
                if (result == null || result.optInt("resultCode") != 0) {
                    acdRequestTime++;
                    if (acdRequestTime < 3) {
                        handlerGetAcdConfig.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WFLogUtil.iT(TAG, "第 =" + (acdRequestTime + 1) + "次请求广告配置");
                                // Retries use the Activity stored by load, not the Context passed
                                // into this call.
                                getServerData(activity);
                            }
                        }, 5000);
                    }
                } else {
                    JSONArray arr = result.optJSONArray("result");
                    // A successful reply with no result array leaves the loaders unbuilt.
                    if (arr != null) {
                        initConfigData(arr);
                    }
                }
            }
        }.execute();
    }

    /**
     * 加载广告
     */
    public void load(final Activity activity, int type, List<String> commonVideoList, List<String> rewardVideoList) {
        // These fields are stored before the listener check, so they change even when loading is
        // skipped.
        this.type = type;
        this.activity = activity;
        this.commonVideoList = commonVideoList;
        this.rewardVideoList = rewardVideoList;
        if (aCdSDKListener != null && activity != null) {
            WFLogUtil.iT(TAG, "load type:" + type + "commonVideoList:" + commonVideoList + "RewardVideoList:" + rewardVideoList);

            int loadLocalAcdConfig = WFSDK.getInstance().getSDKParams().getInt("LoadLocalAcdConfig");
            if (loadLocalAcdConfig == 1) {
                JSONArray jsonData = WFACDUtil.getDefaultMetaInfoOrAssetsJsonObject(activity, "androidad.json");
                WFLogUtil.iT(TAG, "load jsonData:" + jsonData);
                initConfigData(jsonData);
            } else {
                // Posting defers the request to the main looper instead of running it inline.
                handlerGetAcdConfig.post(new Runnable() {
                    @Override
                    public void run() {
                        getServerData(activity);
                    }
                });
            }
        } else {
            WFLogUtil.iT(TAG, "没有设置acd回调，不加载");
            return;
        }
    }

    /**
     * 初始化广告配置数据
     *
     * @param jsonData
     */
    private void initConfigData(JSONArray jsonData) {
        if (jsonData == null) {
            WFLogUtil.iT(TAG, "acd 配置数据为空，请检查代码");
            return;
        }
        // Each loader is built only if its flag is set in type and its list is non-empty. For
        // example, type 3 with both lists filled builds both, and type 2 with an empty reward list
        // builds none. A loader from an earlier load stays in place when its condition fails here.
        if ( (type & ACDType.REWARD_VEDIO) > 0 && rewardVideoList != null && rewardVideoList.size() > 0) {
            //激励广告
            rewardVedioAcd = new WFRewardACDVideoAllSDK(activity);
            rewardVedioAcd.initConfigData(jsonData, ACDType.REWARD_VEDIO, rewardVideoList);
        }
        if ((type & ACDType.COMMON_VEDIO) > 0 && commonVideoList != null && commonVideoList.size() > 0) {
            //普通视频广告
            commonVedioAcd = new WFCommonACDVedioAllSDK(activity);
            commonVedioAcd.initConfigData(jsonData, ACDType.COMMON_VEDIO, commonVideoList);
        }
    }

    /**
     * 显示广告
     *
     * @param activity
     * @param type
     * @param placeId
     */
    public void showVideo(final Activity activity, final int type, final String placeId) {
        WFLogUtil.iT(TAG, "showVideo called;  type:" + type + ",placeId:" + placeId);
        // Dispatch runs on the UI thread. type must be exactly 1 or 2: a combined value such as 3,
        // or INTERSTIAL (4), matches no case and shows nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示广告
                switch (type) {
                    case ACDType.COMMON_VEDIO:
                        if (commonVedioAcd != null) {
                            WFLogUtil.iT(TAG, "commonVedioAcd.showVideo()");
                            commonVedioAcd.showVideo(placeId);
                        } else {
                            WFLogUtil.iT(TAG, "commonVedioAcd is null , check the code");
                        }
                        break;
                    case ACDType.REWARD_VEDIO:
                        if (rewardVedioAcd != null) {
                            WFLogUtil.iT(TAG, "rewardVedioAcd.showVideo()");
                            rewardVedioAcd.showVideo(placeId);
                        } else {
                            WFLogUtil.iT(TAG, "rewardVedioAcd is null , check the code");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 准备好展示广告　
     *
     * @param type    广告类型　普通广告或者激励广告
     * @param placeId 具体广告id
     */
    public boolean isADReady(Activity context, int type, String placeId) {
        WFLogUtil.iT(TAG, "isADReady type:" + type + ", placeId:" + placeId + ",loadSussesMap: " + loadSussesMap);
        // Returns true only when the type key exists, its set contains placeId, and the matching
        // loader exists and reports ready; for example, type 2 looks up key "2". Any other type
        // returns false.
        if (loadSussesMap.containsKey(type + "")) {
            Set<String> s = loadSussesMap.get(type + "");
            if (s != null && s.contains(placeId)) {
                if (type == ACDType.REWARD_VEDIO && rewardVedioAcd != null) {
                    return rewardVedioAcd.isReady(placeId);
                }
                if (type == ACDType.COMMON_VEDIO && commonVedioAcd != null) {
                    return commonVedioAcd.isReady(placeId);
                }
            } else {
                WFLogUtil.iT(TAG, "没有加载成功回调");
            }
        }
        return false;
    }

    public WFACdSDKListener getaCdSDKListener() {
        return aCdSDKListener;
    }

    public void setaCdSDKListener(WFACdSDKListener aCdSDKListener) {
        this.aCdSDKListener = aCdSDKListener;
    }


    /**
     * The values are powers of two so they can be OR-ed into load's type; INTERSTIAL is not
     * handled by initConfigData or showVideo.
     */
    public static class ACDType {
        /**
         * 普通视频
         */
        public static final int COMMON_VEDIO = 1;
        /**
         * 激励视频
         */
        public static final int REWARD_VEDIO = 2;
        /**
         * 插屏广告
         */
        public static final int INTERSTIAL = 4;
    }
}
