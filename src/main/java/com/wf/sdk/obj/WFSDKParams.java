/*
 * Reads the properties file from assets once per construction and offers text and integer lookups
 * over it. The static helpers read the instance that WFSDK got from WFApplication, so they need
 * onAppCreate to have run.
 */
package com.wf.sdk.obj;

import android.content.Context;

import com.wf.sdk.WFSDK;
import com.wf.sdk.utils.fileutil.WFCloseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * SDK参数，由WFApplication从assets下的配置文件读取一次
 */
public class WFSDKParams extends Properties {
    public static final String CONFIG_FILE = "wf_sdk_params.properties";

    public WFSDKParams(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            // Read as UTF-8 so non-ASCII values load intact; a missing file leaves the map empty,
            // so every getInt returns 0.
            load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            WFCloseUtils.close(in);
        }
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public int getInt(String key) {
        String value = getProperty(key);
        try {
            // Trims before parsing, so " 5 " gives 5; missing or non-numeric text gives 0, so 0
            // cannot be told apart from an unset value.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 1 为测试环境：模拟账户、模拟支付
     */
    public static int isCPDebug() {
        return WFSDK.getInstance().getSDKParams().getInt("CPDebug");
    }

    /**
     * 1 为测试模式：打印全部埋点数据
     */
    public static int isTest() {
        return WFSDK.getInstance().getSDKParams().getInt("Test");
    }
}
