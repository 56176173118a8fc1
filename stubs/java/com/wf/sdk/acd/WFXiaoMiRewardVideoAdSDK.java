// Stand-in for the XiaoMi reward-video ad plug-in (not the real ad SDK), written from its callers
// (WFRewardACDVideoAllSDK maps "xiaomi" to this class and builds it by reflection) and WFACdAdapter.
package com.wf.sdk.acd;

import android.app.Activity;

import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFACdAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Places (call ids) are loaded through the adapter's permission path and stay ready until shown.
 */
public class WFXiaoMiRewardVideoAdSDK extends WFACdAdapter {
    /**
     * Place named by the latest loadAd; loadAcdDirectly marks it loaded.
     */
    private String placeId;
    /**
     * Loaded places not yet shown.
     */
    private final Set<String> readyPlaces = new HashSet<>();

    public WFXiaoMiRewardVideoAdSDK() {
        super();
    }

    @Override
    public void loadAd(int adType, int uiTag, String callId) {
        super.loadAd(adType, uiTag, callId);
        placeId = callId;
        Activity activity = WFSDK.getInstance().getContext();
        if (activity == null) {
            onAcdLoadFail(callId, "没有游戏Activity");
            return;
        }
        checkAndRequestPermission(activity);
    }

    @Override
    public void loadAcdDirectly() {
        if (placeId == null) {
            return;
        }
        readyPlaces.add(placeId);
        onAcdLoadSuccess(placeId);
    }

    @Override
    public boolean isReady(String callId) {
        return readyPlaces.contains(callId);
    }

    @Override
    public void showVideo(String callId) {
        if (!isReady(callId)) {
            onAcdLoadFail(callId, "未加载");
            return;
        }
        readyPlaces.remove(callId);
        onAcdStartPlay(callId);
        onAcdComplete(callId);
        onAcdClose(callId);
    }
}
