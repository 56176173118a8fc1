/*
 * Stores account fields (user name, password, email, tokens, phone, account type, terms version)
 * as key/value pairs in a per-app SharedPreferences file. It also keeps a uid/token list in both
 * that file and the encrypted file handled by WFAccountSaveUtils. Every string read first moves a
 * non-empty value for that key out of the older shared "sp_account" file into the per-app one, so
 * old installs migrate key by key as keys are read. Writers commit synchronously and turn a null
 * string into an empty one. Every method does nothing, or returns its default, when the context is
 * null.
 */
package com.wf.sdk.utils.fileutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wf.sdk.WFSDK;
import com.wf.sdk.utils.WFLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WFASPUtil {
    /**
     * Shared by setString, setBoolean and setInt. Each call replaces it with a fresh editor and
     * commits at once, so no pending edits carry from one call to the next.
     */
    private static SharedPreferences.Editor mEditor;
    private static final String PREFERENCES_NAME_OLD = "sp_account";
    /**
     * Built when the class is first loaded, so it uses the app id WFSDK reports at that moment for
     * the rest of the process. Different app ids get separate files, while the old name stays
     * shared across them.
     */
    private static final String PREFERENCES_NAME = PREFERENCES_NAME_OLD + WFSDK.getInstance().getSDKAppID();// 偏好设置文件;

    public static final String TERMS_VERSION = "terms_version";

    public static final String WFAccount_User_List_Key = "account_user_list";
    public static final String WFAccount_User_Token_Key = "account_user_token";
    public static final String WFAccount_User_Name_Key = "account_user_name";
    public static final String WFAccount_User_Phone_Key = "account_user_phone";
    public static final String WFAccount_User_Email_Key = "account_user_email";
    public static final String WFAccount_User_Password_Key = "account_user_password";
    public static final String WFAccount_user_auth_status = "user_auth_status";
    public static final String WFAccount_user_auth_control = "user_auth_control";
    public static final String WFAccount_User_USER_ID = "USER_ID";
    public static final String WFAccount_TYPE = "account_Type";
    public static final String WFAccount_Login_Uid = "account_login_uid";
    public static final String WFAccount_Login_Token = "account_login_token";
    public static final String WFAccount_IS_SWITCH = "is_switch";
    public static final String ISREDROCK = "isRedRock";
    public static final String UID_Token = "uid_token";

    /**
     * Merges one uid/token pair into the stored list twice, once in preferences and once in the
     * external file. Each list is built from its own stored copy, so the two can differ in order
     * or content, and each is rewritten whole. Throws JSONException if either stored text is not a
     * JSON array.
     */
    @SuppressLint("NewApi")
    public static void setUidAndToken(Context context, String uid, String token) throws JSONException {
        if (context == null) {
            return;
        }
        String sp_uid_token = getString(context, UID_Token, "");
        String sd_uid_token = WFAccountSaveUtils.getString(context, UID_Token, "", false);
        JSONArray spJsonArray = setUid_Token(uid, token, sp_uid_token);
        JSONArray sdJsonArray = setUid_Token(uid, token, sd_uid_token);
        WFLogUtil.iT("jsonArray", "spJsonArray size:" + spJsonArray.length());
        WFLogUtil.iT("jsonArray", "sdJsonArray size:" + sdJsonArray.length());
        setString(context, UID_Token, spJsonArray.toString());
        WFAccountSaveUtils.setString(context, UID_Token, sdJsonArray.toString());
    }

    /**
     * Returns the list with the pair added or updated; empty text gives a one-entry array. The uid
     * test is a text search for "uid":"<quoted uid>", which matches the compact form
     * JSONArray.toString writes. When the uid is found and its token differs, that entry swaps
     * places with the last one and takes the new token, so the most recently changed uid ends up
     * last. Example: [{a,t1},{b,t2}] with a,t3 becomes [{b,t2},{a,t3}]; at index 1 the token
     * already matches, so nothing moves again.
     */
    private static JSONArray setUid_Token(String uid, String token, String uid_token) throws JSONException {
        JSONArray jsonArray = null;
        if (TextUtils.isEmpty(uid_token)) {
            jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("token", token);
            jsonArray.put(json);
        } else {
            // An unseen uid is appended at the end. An existing uid with an unchanged token leaves
            // the array as parsed.
            if (!uid_token.contains("\"uid\":" + JSONObject.quote(uid))) {
                jsonArray = new JSONArray(uid_token);
                JSONObject json = new JSONObject();
                json.put("uid", uid);
                json.put("token", token);
                jsonArray.put(json);
            } else {
                jsonArray = new JSONArray(uid_token);
                WFLogUtil.iT("jsonArray", "jsonArray1 size:" + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (uid.equals(object.getString("uid"))) {
                        if (!token.equals(object.getString("token"))) {
                            // The last entry is copied into slot i before the updated object is
                            // written to the last slot. With a single entry both slots are index
                            // 0, so that entry just takes the new token.
                            jsonArray.put(i, jsonArray.getJSONObject(jsonArray.length()-1));
                            object.put("uid", uid);
                            object.put("token", token);
                            jsonArray.put(jsonArray.length()-1, object);
                        }
                    }
                }
            }
        }
        return jsonArray;
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        // Null is stored as an empty string, so a later getter returns "" rather than its own
        // default.
        if (value == null) {
            mEditor.putString(key, "");
        } else {
            mEditor.putString(key, value);
        }
        // commit writes synchronously; its success flag is ignored.
        mEditor.commit();
    }

    /**
     * Before reading, a non-empty value for key in the old file is copied into the per-app file
     * and then removed from the old one, so afterwards the per-app value is the only one left. An
     * empty value in the old file stays there and is ignored.
     */
    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences spPreferencesOld = context.getSharedPreferences(PREFERENCES_NAME_OLD, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(spPreferencesOld.getString(key, ""))) {
            setString(context, key, spPreferencesOld.getString(key, defValue));
            removeOld(context, key);
        }
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getString(key, defValue);
    }

    /**
     * Removes key only from the per-app file. A copy still left in the old file would be migrated
     * back on the next getString for that key.
     */
    public static boolean remove(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.edit().remove(key).commit();
    }

    /**
     * Deletes key from the older shared file. Returns commit's result, or false for a null
     * context.
     */
    public static boolean removeOld(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME_OLD, Context.MODE_PRIVATE);
        return spPreferences.edit().remove(key).commit();
    }

    public static String getUsername(Context context) {
        return getString(context, WFAccount_User_Name_Key, "");
    }

    public static void setUsername(Context context, String username) {
        setString(context, WFAccount_User_Name_Key, username);
    }

    public static String getEmail(Context context) {
        return getString(context, WFAccount_User_Email_Key, "");
    }

    public static void setEmail(Context context, String email) {
        setString(context, WFAccount_User_Email_Key, email);
    }

    public static String getToken(Context context) {
        return getString(context, WFAccount_User_Token_Key, "");
    }

    public static void setToken(Context context, String token) {
        setString(context, WFAccount_User_Token_Key, token);
    }

    public static String getPassword(Context context) {
        return getString(context, WFAccount_User_Password_Key, "");
    }

    public static void setPassword(Context context, String password) {
        setString(context, WFAccount_User_Password_Key, password);
    }

    /**
     * Returns "0" when no value is stored.
     */
    public static String getUserAuthControl(Context context) {
        return getString(context, WFAccount_user_auth_control, "0");
    }

    public static void setUserAuthControl(Context context, String authControl) {
        setString(context, WFAccount_user_auth_control, authControl);
    }

    /**
     * Both the getter and the setter for auth status go through WFSPUtil, so this key never passes
     * through this class's migration from the old file.
     */
    public static String getUserAuthStatus(Context context) {
        return WFSPUtil.getString(context, WFAccount_user_auth_status, "0");
    }

    public static void setUserAuthStatus(Context context, String authStatus) {
        WFSPUtil.setString(context, WFAccount_user_auth_status, authStatus);
    }

    public static void setLoginUid(Context context, String loginUid) {
        setString(context, WFAccount_Login_Uid, loginUid);
    }

    public static String getLoginUid(Context context) {
        return getString(context, WFAccount_Login_Uid, "");
    }

    public static void setLoginToken(Context context, String loginToken) {
        setString(context, WFAccount_Login_Token, loginToken);
    }

    /**
     * Ints are read from the per-app file only; no old-file migration applies to them.
     */
    public static int getAccountType(Context context) {
        return getInt(context, WFAccount_TYPE, 0);
    }

    public static void setAccountType(Context context, int type) {
        setInt(context, WFAccount_TYPE, type);
    }

    public static String getLoginToken(Context context) {
        return getString(context, WFAccount_Login_Token, "");
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * Read from the per-app file only, with no migration from the old file.
     */
    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getBoolean(key, defValue);
    }

    public static void setTermsVersion(Context context, int version) {
        setInt(context, TERMS_VERSION, version);
    }

    public static int getTermsVersion(Context context) {
        return getInt(context, TERMS_VERSION, 0);
    }

    /**
     * Reads the terms version from the older shared file, where a value may still sit because
     * getInt never looks there.
     */
    public static int getTermsVersionForOldSp(Context context) {
        return getIntOldSp(context, TERMS_VERSION, 0);
    }

    public static String getPhone(Context context) {
        return getString(context, WFAccount_User_Phone_Key, "");
    }

    public static void setPhone(Context context, String phone) {
        setString(context, WFAccount_User_Phone_Key, phone);
    }

    /**
     * Commits at once through the shared editor, like setString.
     */
    public static void setInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = spPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return spPreferences.getInt(key, defValue);
    }

    /**
     * Same as getInt, but reads the older shared file.
     */
    public static int getIntOldSp(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME_OLD, Context.MODE_PRIVATE);
        return spPreferences.getInt(key, defValue);
    }
}
