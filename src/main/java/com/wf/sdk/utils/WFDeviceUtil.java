/*
 * Static lookups of device, app, network, memory, screen and signing facts for an Android Context,
 * each giving back a display string or number instead of throwing. Telephony reads swallow any
 * exception and return "". Package reads go through the shared getPackageInfo and fall back to 0
 * or "". Network reads share getActiveNetwork, so a missing ConnectivityManager counts as offline.
 * getIMEI chains getRealIMEI and then getAndroidId, so its source can change when the phone-state
 * permission is granted or revoked, while the Build-based methods need no Context at all.
 */
package com.wf.sdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 设备信息工具
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class WFDeviceUtil {

    /**
     * 真实IMEI取不到时用android id代替，都没有时为"unknown"
     */
    public static String getIMEI(Context context) {
        // A missing permission and a null device id both arrive here as "", so the Android id is
        // tried whenever the telephony read yields nothing.
        String imei = getRealIMEI(context);
        if (TextUtils.isEmpty(imei)) {
            imei = getAndroidId(context);
        }
        // getAndroidId may return null or "", and isEmpty treats both alike, so callers of getIMEI
        // never see null.
        return TextUtils.isEmpty(imei) ? "unknown" : imei;
    }

    /**
     * 需要READ_PHONE_STATE权限，取不到时为""
     */
    public static String getRealIMEI(Context context) {
        try {
            // A missing permission throws SecurityException and some devices return null; both
            // collapse to "" so that getIMEI can fall back.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString returns null when the value is absent, so direct callers must
        // handle null; getIMEI does.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSIM(Context context) {
        try {
            // Same pattern as getRealIMEI: no SIM, no permission or a null serial all yield "".
            String iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // Flags 0 fetch only the basic PackageInfo; a NameNotFoundException inside getPackageInfo
        // becomes 0 here.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? "" : info.versionName;
    }

    // Looks up the running app's own package and returns null on NameNotFoundException, so each
    // caller picks its own default.
    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 语言及国家，如 zh_CN
     */
    public static String getlanCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // An empty country leaves a trailing underscore, e.g. English with no region yields "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 当前网络类型，如 WIFI、MOBILE，无网络时为"none"
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting counts as "none"; otherwise the type name
        // is returned, e.g. "WIFI".
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    public static String getNetworkState(Context context) {
        return getNetType(context);
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Same test as getNetType, so the two always agree on whether the device is online.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getTotalMemory(Context context) {
        // totalMem is the device's total RAM in bytes, formatted as a readable size in the
        // context's locale.
        return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
    }

    public static String getAvailMemory(Context context) {
        return Formatter.formatFileSize(context, getMemoryInfo(context).availMem);
    }

    public static String getCurrAppUsageMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // Heap the runtime has claimed minus its free part, i.e. this process's current Java heap
        // use, not native or whole-process memory.
        return Formatter.formatFileSize(context, runtime.totalMemory() - runtime.freeMemory());
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // getMemoryInfo fills the passed object in place, so a fresh instance is made per call.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileBrand() {
        return Build.BRAND;
    }

    public static String getMobileOS() {
        // e.g. "Android 11".
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getMobileOSLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOS() {
        return "android";
    }

    public static String getCpuInfo() {
        // Every ABI the device supports, most preferred first, joined by commas, e.g.
        // "arm64-v8a,armeabi-v7a".
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    /**
     * 屏幕分辨率，如 1080*1920
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // widthPixels and heightPixels follow the current orientation, so the same phone reports
        // 1920*1080 in landscape.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 签名的MD5，取不到时为""
     */
    @SuppressWarnings("deprecation")
    public static String getSignMd5(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        // signatures can be null or empty; both give "" instead of an index error.
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        // Only the first signing certificate is hashed, as lowercase hex from WFMD5.
        return WFMD5.md5(info.signatures[0].toByteArray());
    }

    /**
     * 打开本应用的系统设置页，用户在此开启权限
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the Context may be an Application rather than an Activity, and starting
        // an activity from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
