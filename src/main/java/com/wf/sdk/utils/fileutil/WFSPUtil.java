/*
 * Wraps one private SharedPreferences file, "default_sharedpreferences", with typed getters and
 * setters and a set of key names used across the SDK. Every method first checks the Context: when
 * it is null, a setter returns without writing and a getter returns the caller's default.
 * Otherwise the method opens the same preferences file. Setters create an editor, keep it in the
 * shared static mEditor, write one key and commit, so the value is persisted before the call
 * returns. Getters read straight from the preferences and never touch mEditor.
 */
package com.wf.sdk.utils.fileutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences管理工具类
 *
 */
public class WFSPUtil {
    /**
     * Shared by all setters. Each call replaces it with a fresh editor before writing, so no
     * pending edit carries over from an earlier call.
     */
    private static SharedPreferences.Editor mEditor;
    // SharedPreferences
    private static final String PREFERENCES_NAME = "default_sharedpreferences";

    public static final  String CHANGE_ACCOUNT = "change_ck_account";
    // app设置登录方式
    public static final String LOGIN_TYPE_KEY = "login_type_key";
    
    // 更新APP 更新类型
    public static final String UPDATE_APP_DIR = "update_app_dir";
    
    //更新APP 下载类型
    public static final String UPDATE_APP_DOWNLOAD_TYPE = "update_app_download_type";
    //更新APP 下载地址
    public static final String UPDATE_APP_URL = "update_app_URL";
    
    /**
     * Key of the JSON config string that WFCacheUtil parses for its ad checks.
     */
    public static final  String CFGParam = "cfgparam";
    
    //缓存登录账号是否切换
    public static final String WFAccount_IS_SWITCH = "is_switch";
    
    //缓存实名制认证状态
    public static final String Account_user_auth_status = "user_auth_status";
    //缓存实名制是否控制
    public static final String Account_user_auth_control = "user_auth_control";
    
  //缓存支付实名制是否控制
  public static final String PAY_USER_REALNAME_CONTROL = "pay_user_realname_control";

    // 用户ID
    public static final String USER_ID = "USER_ID";
    
    public static final String USER_ID_TO_ACCOUNT = "USER_ID_TO_ACCOUNT";
    
    //缓存活动
    public static final String OPERATIONALACTIVITIES = "operational_activities";

    //游戏类型
    public static final String GAME_TYPE = "game_type";
    
    public static final String FORCEAND = "forceAndgame";
    
    public static final String  CURRENT_START= "currentStartTime";

    //上报时间
    public static final String  UPLOAD_TIME= "uploadTime";
    
    //日志告警时间间隔
    public static final String  EVENT_INTERVAL = "event_interval";
    
 // 游戏数据
    public static final String GAME_DATA = "gameData";
    
    // 广告SP配置名
 		public static final String AD_CONFIG = "ad_config";

    /**
     * 存放int
     */
    public static void setInt(Context con, String key, int value) {
        SharedPreferences sp;
        if (null == con)
            return;
        // MODE_PRIVATE limits the file to the app's own uid, and every method names the same file,
        // so all keys share one store.
        sp = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        mEditor.putInt(key, value);
        // commit() writes synchronously on the calling thread and returns only after the write, so
        // calling it from the main thread blocks on disk I/O.
        mEditor.commit();
    }

    /**
     * 存放Long
     */
    public static void setLong(Context con, String key, long value) {
        SharedPreferences sp;
        if (null == con)
            return;
        sp = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * 存放boolean
     */
    public static void setBoolean(Context con, String key, Boolean value) {
        SharedPreferences sp;
        if (null == con)
            return;
        sp = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        // value must not be null, because it is unboxed when passed to putBoolean.
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * 获取int
     */
    public static int getInt(Context con, String key, int defaultValue) {
        SharedPreferences sp;
        if (null == con)
            return defaultValue;
        sp = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds another type, for example a
        // value stored with setLong.
        return sp.getInt(key, defaultValue);
    }

    /**
     * 获取long
     */
    public static long getLong(Context con, String key, long defaultValue) {
        SharedPreferences sp;
        if (null == con)
            return defaultValue;
        sp = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    /**
     * 获取boolean
     */
    public static boolean getBoolean(Context con, String key, Boolean defaultValue) {
        // defaultValue must be non-null, because it is unboxed both when it is returned for a null
        // context and when it is passed to getBoolean.
        SharedPreferences sp;
        if (null == con)
            return defaultValue;
        sp = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 存放string
     */
    public static void setString(Context con, String key, String value) {
        SharedPreferences sp;
        if (null == con)
            return;
        sp = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        // SharedPreferences treats a null value as removal of the key, so a later getString
        // returns the caller's default.
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 获取string类型
     */
    public static String getString(Context con, String key, String defaultValue) {
        SharedPreferences sp;
        if (null == con)
            return defaultValue;
        sp = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * 删除元素
     */
    public static void remove(Context con, String key) {
        SharedPreferences sp;
        if (null == con)
            return;
        sp = con.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        // Removing an absent key leaves the file unchanged, and the commit still runs.
        mEditor.remove(key);
        mEditor.commit();
    }
}
