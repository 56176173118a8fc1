/*
 * Builds plugin objects by reflection. The plugin type picks a parameter key, the SDK parameters
 * map that key to a class name, and that class is instantiated through its Activity constructor
 * with the SDK's current context. A missing key, an empty class name or any reflective failure
 * yields null, so callers must handle a null plugin.
 */
package com.wf.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.wf.sdk.WFConstants;
import com.wf.sdk.WFSDK;

/**
 * 按SDK参数创建插件：UserPlugin(1)、PayPlugin(2)、AppEventsPlugin(7)，未配置时为null
 */
public class WFPluginFactory {
    private static final String TAG = WFPluginFactory.class.getSimpleName();
    private static WFPluginFactory instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static WFPluginFactory getInstance() {
        if (instance == null) {
            instance = new WFPluginFactory();
        }
        return instance;
    }

    public Object initPlugin(int type) {
        String key = type == WFConstants.PLUGIN_TYPE_USER ? "UserPlugin" : type == WFConstants.PLUGIN_TYPE_PAY ? "PayPlugin"
                : type == WFConstants.PLUGIN_TYPE_STAT ? "AppEventsPlugin" : null;
        String className = key == null ? null : WFSDK.getInstance().getSDKParams().getString(key);
        if (TextUtils.isEmpty(className)) {
            WFLogUtil.iT(TAG, "no plugin for type " + type);
            return null;
        }
        try {
            // The class must have a public constructor taking an Activity; the SDK context is
            // passed as that argument.
            return Class.forName(className).getConstructor(Activity.class).newInstance(WFSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
