/*
 * Resolves resource ids by name and type at runtime through Resources.getIdentifier, searching the
 * context's own package. Each resource kind has a variant that takes a Context and one that uses
 * the SDK's Application. The Application must already be set on WFSDK before the variants without
 * a Context are called.
 */
package com.wf.sdk.utils;

import android.content.Context;

import com.wf.sdk.WFSDK;

/**
 * 按名称查找资源id，找不到时为0
 */
public class WFUniR {
    public static int getStringId(String name) {
        return getStringId(WFSDK.getInstance().getApplication(), name);
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getLayoutId(String name) {
        return getLayoutId(WFSDK.getInstance().getApplication(), name);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(String name) {
        return getViewID(WFSDK.getInstance().getApplication(), name);
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(String name) {
        return getStyleId(WFSDK.getInstance().getApplication(), name);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches; a 0 layout or view id only fails later,
        // where it is used.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
