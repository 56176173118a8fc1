/*
 * Thin wrapper over one private SharedPreferences file chosen by name.
 */
package com.wf.sdk.utils.fileutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定文件名的SharedPreferences
 */
public class WFPreferencesHelper {
    private final SharedPreferences sp;

    public WFPreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // commit writes synchronously on the calling thread before returning; its boolean result
        // is not checked.
        sp.edit().putString(key, value).commit();
    }

    public void removeKey(String key) {
        sp.edit().remove(key).commit();
    }
}
