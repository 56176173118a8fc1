/*
 * Base for one ad category. The constructor lets the subclass set its show-count storage key, and
 * initConfigData reads the placement config and creates one adapter per wanted placement. isReady
 * and showVideo look adapters up by placement id. Every adapter reports to one shared inner
 * listener, which records load successes in WFACD and forwards each event to whatever listener the
 * game has set on WFACD at that moment.
 */
package com.wf.sdk.acd;

import android.app.Activity;

import com.wf.sdk.adaimpl.WFACdAdapter;
import com.wf.sdk.itfaces.WFACdSDKListener;
import com.wf.sdk.plug.WFACD;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一类广告（激励视频、普通视频）的全部广告位：按配置为每个广告位加载对应平台的插件
 * 配置项：{"placeId": 广告位id, "platform": 平台名}
 */
public abstract class WFBaseAcdAllSDK {
    protected final String TAG = getClass().getSimpleName();
    protected Activity mContext;
    /**
     * 记录各广告位展示次数的存储键，由子类在initData中设置
     */
    protected String videoShowedData;
    /**
     * One adapter per placement id; a placement listed twice in the config keeps the later
     * adapter.
     */
    private final HashMap<String, WFACdAdapter> adapters = new HashMap<String, WFACdAdapter>();

    public WFBaseAcdAllSDK(Activity mContext) {
        this.mContext = mContext;
        // Called from the base constructor before subclass fields are initialised, so initData may
        // only set base fields such as videoShowedData.
        initData();
    }

    protected abstract void initData();

    /**
     * 平台名对应的插件类名，未知平台为null
     */
    protected abstract String getPluginClassName(String adPlatform);

    public void initConfigData(JSONArray jsonData, int type, List<String> placeIds) {
        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject config = jsonData.optJSONObject(i);
            // optString gives an empty string for a missing placeId, which is skipped unless
            // placeIds contains it; an entry that is not an object gives null and is skipped.
            String placeId = config == null ? null : config.optString("placeId");
            if (placeId == null || !placeIds.contains(placeId)) {
                continue;
            }
            String className = getPluginClassName(config.optString("platform"));
            // Unknown platforms get null from the subclass, and their placements get no adapter.
            if (className == null) {
                continue;
            }
            try {
                WFACdAdapter adapter = (WFACdAdapter) Class.forName(className).newInstance();
                // The listener is a field initializer, so it is set before any constructor body
                // runs and is never null here.
                adapter.setAcdListener(listener);
                adapters.put(placeId, adapter);
                WFLogUtil.iT(TAG, "load placeId:" + placeId + " by " + className);
                // Loading starts at once, with uiTag 0 and the placement id as call id. If loadAd
                // throws, the adapter stays in the map because put has already run.
                adapter.loadAd(type, 0, placeId);
            } catch (Exception e) {
                WFLogUtil.iT(TAG, "广告插件加载失败:" + className + " " + e);
            }
        }
    }

    public boolean isReady(String placeId) {
        WFACdAdapter adapter = adapters.get(placeId);
        return adapter != null && adapter.isReady(placeId);
    }

    public void showVideo(String placeId) {
        WFACdAdapter adapter = adapters.get(placeId);
        if (adapter == null) {
            WFLogUtil.iT(TAG, "没有此广告位:" + placeId);
            return;
        }
        try {
            // Counts are kept as a JSON object in preferences, keyed by placement id: {} becomes
            // {"p1":1}, then {"p1":2}. The count rises on every show request, whether or not the
            // adapter is ready.
            JSONObject showed = new JSONObject(WFSPUtil.getString(mContext, videoShowedData, "{}"));
            showed.put(placeId, showed.optInt(placeId) + 1);
            WFSPUtil.setString(mContext, videoShowedData, showed.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.showVideo(placeId);
    }

    /**
     * 记录加载成功的广告位，并把每个事件交给游戏设置的监听
     */
    private final WFACdSDKListener listener = new WFACdSDKListener() {
        @Override
        public void onLoadSuccess(int adType, String callId) {
            // Keyed by adType as text, so 1 becomes "1"; the set keeps each call id once, however
            // often it loads.
            HashMap<String, Set<String>> loaded = WFACD.getInstance().loadSussesMap;
            if (!loaded.containsKey(adType + "")) {
                loaded.put(adType + "", new HashSet<String>());
            }
            loaded.get(adType + "").add(callId);
            if (game() != null) {
                game().onLoadSuccess(adType, callId);
            }
        }

        @Override
        public void onLoadFail(int adType, String callId, String msg) {
            if (game() != null) {
                game().onLoadFail(adType, callId, msg);
            }
        }

        @Override
        public void onShowAd(int adType, String callId) {
            if (game() != null) {
                game().onShowAd(adType, callId);
            }
        }

        @Override
        public void onCloseAd(int adType, String callId) {
            if (game() != null) {
                game().onCloseAd(adType, callId);
            }
        }

        @Override
        public void onCompleteAd(int adType, String callId) {
            if (game() != null) {
                game().onCompleteAd(adType, callId);
            }
        }

        @Override
        public void onSkippedVideo(int adType, String callId) {
            if (game() != null) {
                game().onSkippedVideo(adType, callId);
            }
        }

        // Read on every event, so a game listener set after loading still gets later events; while
        // none is set, events are dropped.
        private WFACdSDKListener game() {
            return WFACD.getInstance().getaCdSDKListener();
        }
    };
}
