/*
 * Stores and reads the test-environment username and password as plain strings in the private
 * preferences file "te_account". Each call opens its own WFPreferencesHelper, so no state is held
 * here, and each setter has written its value with commit before it returns.
 */
package com.wf.sdk.utils.fileutil;

import android.content.Context;

/**
 * 测试环境账号（TeRegisterDialog / TeLoginDialog）的用户名和密码
 */
public class TeSPUtil {
    private static final String NAME = "te_account";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    public static String getUsername(Context context) {
        // Empty string when nothing has been saved yet.
        return new WFPreferencesHelper(context, NAME).getString(USERNAME, "");
    }

    public static void setUsername(Context context, String username) {
        new WFPreferencesHelper(context, NAME).setString(USERNAME, username);
    }

    public static String getPassword(Context context) {
        return new WFPreferencesHelper(context, NAME).getString(PASSWORD, "");
    }

    public static void setPassword(Context context, String password) {
        new WFPreferencesHelper(context, NAME).setString(PASSWORD, password);
    }
}
