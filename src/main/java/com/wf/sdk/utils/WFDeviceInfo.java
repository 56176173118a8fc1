/*
 * Caches device and app facts in static fields. Each getter loads its field on first use from
 * WFDeviceUtil or Settings.Secure and returns the cached value afterward. The lookups that need a
 * context are given WFSDK's Application. A field that is null, or 0 for version_code, counts as
 * not loaded, so a lookup that returns that value runs again on the next call.
 */
package com.wf.sdk.utils;

import android.provider.Settings;

import com.wf.sdk.WFSDK;

public class WFDeviceInfo {
    private static String android_id;// 设备ID
    private static String imei;// IMEI
    private static String iccid;// ICCID
    private static String imsi;// IMSI
    private static String net_type;// 当前网络
    private static String version_name;// app version name
    /**
     * 0 doubles as the not-loaded marker, so a version code that is really 0 is fetched again on
     * every call.
     */
    private static int version_code=0;// 游戏版本号：version_code
    private static String phone_model;// 设备型号
    private static String os_version;// 设备系统版本
    private static String os_version_name;// 设备系统名称
    private static String lang;// 语言及国家
    private static String cpu_info;// CPU 信息
    private static String sign_md5;// 签名MD5

    /**
     * 获取缓存的iccid
     *
     * @return
     */
    public static String getIccid() {
        // If getSIM returns null, the field stays null and the lookup repeats next time.
        if (iccid == null)
            iccid = WFDeviceUtil.getSIM(WFSDK.getInstance()
                    .getApplication());
        return iccid;
    }

    public static String getImei() {
        // Unlike the other getters, a cached "unknown" is also replaced, so the IMEI lookup
        // repeats on every call until some other value comes back.
        if (imei == null || "unknown".equals(imei)) {
            imei = WFDeviceUtil.getIMEI(WFSDK.getInstance()
                    .getApplication());
        }
        return imei;
    }

    public static String getAndroid_id() {
        if (android_id == null) {
            // Read straight from Settings.Secure rather than through WFDeviceUtil.
            android_id = Settings.Secure.getString(WFSDK.getInstance()
                    .getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return android_id;
    }

    /**
     * 获取缓存的 imsi（取自 IMEI）
     *
     * @return
     */
    public static String getImsi() {
        if (imsi == null)
            imsi = WFDeviceUtil.getIMEI(WFSDK.getInstance()
                    .getApplication());
        return imsi;
    }

    /**
     * 获取缓存的 net_type
     *
     * @return
     */
    public static String getNet_type() {
        if (net_type == null)
            net_type = WFDeviceUtil.getNetType(WFSDK.getInstance()
                    .getApplication());
        return net_type;
    }

    /**
     * 获取缓存的 版本名称
     *
     * @return
     */
    public static String getVersion_name() {
        if (version_name == null)
            version_name = WFDeviceUtil
                    .getVersionName(WFSDK.getInstance().getApplication());
        return version_name;
    }

    /**
     * 获取缓存的 游戏版本号
     *
     * @return
     */
    public static int getVersion_code() {
        // Any nonzero result is kept for the rest of the process.
        if (version_code == 0)
            version_code = WFDeviceUtil.getVersionCode(WFSDK.getInstance()
                    .getApplication());
        return version_code;
    }

    /**
     * 获取缓存的 设备型号
     *
     * @return
     */
    public static String getPhone_model() {
        if (phone_model == null)
            phone_model = WFDeviceUtil.getMobileModel();
        return phone_model;
    }

    /**
     * 获取缓存的 getMobileOSLevel
     *
     * @return
     */
    public static String getOs_version() {
        if (os_version == null)
            os_version = WFDeviceUtil.getMobileOSLevel();
        return os_version;
    }

    /**
     * 获取缓存的 os name
     *
     * @return
     */
    public static String getOs_version_name() {
        if (os_version_name == null)
            os_version_name = WFDeviceUtil.getMobileOS();
        return os_version_name;
    }

    /**
     * 获取语言及国家
     *
     * @return
     */
    public static String getLang() {
        if (lang == null)
            lang = WFDeviceUtil.getlanCountry(WFSDK.getInstance()
                    .getApplication());
        return lang;
    }

    /**
     * 获取CPU信息
     *
     * @return
     */
    public static String getCpu_info() {
        if (cpu_info == null)
            cpu_info = WFDeviceUtil.getCpuInfo();
        return cpu_info;
    }

    /**
     * 获取签名MD5
     *
     * @return
     */
    public static String getSign_md5() {
        if (sign_md5 == null)
            sign_md5 =  WFDeviceUtil.getSignMd5(WFSDK.getInstance()
                    .getApplication());
        return sign_md5;
    }
}
