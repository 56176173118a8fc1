/*
 * Offers the encrypted account file of WFAccountFileUtils as key/value calls that use the same key
 * names as WFASPUtil. Every call first checks the WRITE_EXTERNAL_STORAGE permission and, without
 * it, does nothing or returns the default. Getters take a flag that picks the legacy wfsdk file or
 * the current app-id file. Setters and remove always act on the current file.
 */
package com.wf.sdk.utils.fileutil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WFAccountSaveUtils {
    public static final String c2 = "OAuXnbfV";

    /**
     * Writes only when the permission is granted and WFSDCardFileUtil.isSdCardExist() is true;
     * otherwise the value is dropped with no signal.
     */
    public static void setString(Context context, String key, String value) {
        boolean sdCardIsExist = WFSDCardFileUtil.isSdCardExist();
        int permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED && sdCardIsExist){
            WFAccountFileUtils.getInstance().writeFileByFileNameToSD(context, key, value);
        }
    }

    /**
     * Returns defValue when permission is missing, the file is empty, the key is absent, or the
     * content is not valid JSON. Unlike setString it does not check WFSDCardFileUtil. Example:
     * with the file holding {"account_user_name":"x"}, getUsername returns "x" and getEmail
     * returns "".
     */
    public static String getString(Context context, String key, String defValue, boolean isWfSD) {
        String value = defValue;
        int permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {
            String content = WFAccountFileUtils.getInstance().readFileByDir(isWfSD);
            if (TextUtils.isEmpty(content)) {
                return defValue;
            }
            try {
                JSONObject json = new JSONObject(content);
                value = json.optString(key, defValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Rewrites the current file without key and returns true once the rewrite has been called; a
     * failure inside the rewrite is not reported. It returns false without permission, or when the
     * file is empty or cannot be parsed, and in that case it does not delete the file.
     */
    public static boolean remove(Context context, String key) {
        int permission_WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {
            String content = WFAccountFileUtils.getInstance().readFileByDir(false);
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            try {
                JSONObject json = new JSONObject(content);
                json.remove(key);
                WFAccountFileUtils.getInstance().writeByFileNameToSD(context, json.toString());
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * Reads the legacy file when isWFSDFile is true and the current file otherwise; returns "" if
     * the name is absent.
     */
    public static String getUsername(Context context, boolean isWFSDFile) {
        return getString(context, WFASPUtil.WFAccount_User_Name_Key, "",isWFSDFile);
    }

    public static void setUsername(Context context, String username) {
        setString(context, WFASPUtil.WFAccount_User_Name_Key, username);
    }

    public static String getEmail(Context context, boolean isWFSDFile) {
        return getString(context, WFASPUtil.WFAccount_User_Email_Key, "",isWFSDFile);
    }

    public static void setEmail(Context context, String email) {
        setString(context, WFASPUtil.WFAccount_User_Email_Key, email);
    }

    /**
     * The token is always read from the current file.
     */
    public static String getToken(Context context) {
        return getString(context, WFASPUtil.WFAccount_User_Token_Key, "",false);
    }

    public static void setToken(Context context, String token) {
        setString(context, WFASPUtil.WFAccount_User_Token_Key, token);
    }

    public static String getPassword(Context context, boolean isWFSDFile) {
        return getString(context, WFASPUtil.WFAccount_User_Password_Key, "",isWFSDFile);
    }

    public static void setPassword(Context context, String password) {
        setString(context, WFASPUtil.WFAccount_User_Password_Key, password);
    }

    public static void setUserAuthControl(Context context, String authControl) {
        setString(context, WFASPUtil.WFAccount_user_auth_control, authControl);
    }
    
    public static void setUserAuthStatus(Context context, String authStatus) {
        setString(context, WFASPUtil.WFAccount_user_auth_status, authStatus);
    }
}
