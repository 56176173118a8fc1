/*
 * Thin wrapper that reads an ad configuration JSON array by name, passing the same arguments to
 * WFCommonUtil.
 */
package com.wf.sdk.acd.acdutil;

import android.content.Context;

import com.wf.sdk.utils.WFCommonUtil;

import org.json.JSONArray;

/**
 * 广告配置读取
 */
public class WFACDUtil {
    /**
     * 读取META-INF或assets下的广告配置（JSON数组）
     */
    public static JSONArray getDefaultMetaInfoOrAssetsJsonObject(Context context, String configName) {
        return WFCommonUtil.getDefaultMetaInfoOrAssetsJsonArray(context, configName);
    }
}
