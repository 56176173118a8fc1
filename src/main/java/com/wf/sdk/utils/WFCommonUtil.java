/*
 * Static helpers shared across the SDK. They throttle clicks, look up string resources with a
 * fallback, test screen orientation and build tip and update dialogs. They also copy JSON reply
 * fields into a map with readable aliases, load a JSON config from META-INF or assets, validate
 * URLs, format prices and query running processes through ActivityManager. The only state is
 * lastClickTime, which isDoubleClick reads and writes.
 */
package com.wf.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.view.UpdateAppCheckDialog;
import com.wf.sdk.view.WFTipsDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WFCommonUtil {

    //是否快速点击
    private static long lastClickTime;

    /**
     * 默认判断按钮是快速点击是1000ms
     *
     * @return
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only accepted clicks update lastClickTime, so gaps are measured from the last accepted
        // tap. Example: taps at 0, 500, 1000 and 1500 ms give false, true, false (1000 is not
        // below 1000) and true. A clock moving backward makes timeD zero or negative, which counts
        // as a new click.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 获取String资源
     *
     * @param context
     * @param name
     * @param defaultValue
     * @return
     */
    public static String getString(Context context, String name,
                                   String defaultValue) {
        int id = WFUniR.getStringId(context, name);
        // An id of 0 is treated as not found, and defaultValue is returned instead of calling
        // getString.
        return id == 0 ? defaultValue : context.getString(id);
    }

    /**
     * 判断是横屏还是竖屏
     *
     * @param activity
     * @return
     */
    public static boolean isLandscape(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Only ORIENTATION_PORTRAIT gives false; landscape and any other orientation value both
        // count as landscape.
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE)
                || (orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return (orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        return true;
    }

    /**
     * 提示框
     *
     * @param context
     * @param tipContent
     * @param iDialogListener
     * @return
     */
    public static WFTipsDialog showTip(Context context, String tipContent,
                                       WFIDialogListener iDialogListener) {
        // Passes true, so this form hides the cancel button and leaves a single button.
        return showTip(context, tipContent, iDialogListener, true);
    }

    /**
     * 提示框
     *
     * @param context         上下文
     * @param tipContent      提示
     * @param iDialogListener 回调
     * @param isHideCancelBtn 显示或隐藏取消按钮
     * @return
     */
    public static WFTipsDialog showTip(Context context, String tipContent,
                                       WFIDialogListener iDialogListener, boolean isHideCancelBtn) {
        WFTipsDialog tipsDialog = new WFTipsDialog(context);
        // The dialog is shown before its text, cancel visibility and listener are set. A null
        // listener is simply not set.
        tipsDialog.show();
        tipsDialog.setDialogTips(tipContent);
        tipsDialog.setCancelBtVisiable(isHideCancelBtn ? View.GONE
                : View.VISIBLE);
        if (iDialogListener != null) {
            tipsDialog.setListener(iDialogListener);
        }
        return tipsDialog;
    }

    /**
     * 版本更新提示框
     *
     * @param context       上下文
     * @param downLoadType  下载方式
     * @param url           下载地址
     */
    public static void UpdateAppCheckDialog(Activity context, int downLoadType, String url) {
        UpdateAppCheckDialog updateAppCheckDialog = new UpdateAppCheckDialog(context,downLoadType,url);
        updateAppCheckDialog.show();
    }


    /**
     * 将json ogject格式的对象，字段和内容，添加到hashmap中
     *
     * @param paramJObj
     * @param hashMap
     * @return
     */
    public static HashMap<String, String> parseJSON2Map(JSONObject paramJObj,
                                                        HashMap<String, String> hashMap) {
        // Every key is copied under its own name as optString text, so numbers and nested values
        // become strings. The six short keys below are also copied under a second name, so
        // {"ab":"123"} gives both ab=123 and orderId=123. The passed map is filled in place and
        // returned, and equal keys overwrite older entries.
        for (Iterator<String> it = paramJObj.keys(); it.hasNext(); ) {
            String k = it.next();
            String v = paramJObj.optString(k);
            hashMap.put(k, v);
            switch (k) {
                case "aa":
                    hashMap.put("mRate", v);
                    break;
                case "ab":
                    hashMap.put("orderId", v);
                    break;
                case "ad":
                    hashMap.put("payCode", v);
                    break;
                case "ae":
                    hashMap.put("pay_url", v);
                    break;
                case "af":
                    hashMap.put("prepay_id", v);
                    break;
                case "ag":
                    hashMap.put("prepay_url", v);
                    break;
                default :

            }
        }
        return hashMap;
    }

    /**
     * 获取META-INF或者自身assets下的json文件
     *
     * @param context
     * @param configName 需要解析的文件名称
     * @return
     */
    public static JSONObject getDefaultMetaInfoOrAssetsJsonObject(
            Context context, String configName) {
        //获取META-INF下指定的json文件
        String configsStr = WFSDKTools.get_META_INF_Configs(context,
                configName);

        //META-INF文件为空
        if (configsStr == null) {
            //获取assets下的json文件
            WFLogUtil.iT("", "read Asset/" + configName);
            // Assets are read only when the META-INF lookup returns null. A non-null but empty
            // META-INF string is kept, fails to parse below, and yields null without trying
            // assets.
            configsStr = WFSDKTools.getAssetConfigs(context, configName);
        }
        if (configsStr != null) {
            JSONObject json;
            try {
                json = new JSONObject(configsStr);
                WFLogUtil.iT("", "return getGamePersonal data from Asset or metaInfo");
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WFLogUtil.iT("", "return getGamePersonal null ,,,,");
        return null;
    }

    /**
     * 获取META-INF或者自身assets下的json文件
     *
     * @param context
     * @param configName
     * @return
     */
    public static JSONArray getDefaultMetaInfoOrAssetsJsonArray(
            Context context, String configName) {
        //获取META-INF下指定的json文件
        String configsStr = WFSDKTools.get_META_INF_Configs(context,
                configName);
        //META-INF文件为空
        if (configsStr == null) {
            //获取assets下的json文件
            WFLogUtil.iT("", "read assets/" + configName);
            // Same lookup order as the object form. A file whose top level is an object fails
            // JSONArray parsing and also gives null.
            configsStr = WFSDKTools.getAssetConfigs(context, configName);
        }
        if (configsStr != null) {
            try {
                return new JSONArray(configsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 判断URL是否有效
     *
     * @param urlStr
     * @return
     */
    static boolean isValidURL(String urlStr) {
        boolean isValid = false;
        if (urlStr != null && !urlStr.equals("") && urlStr.length() > 0) {
            try {
                new URL(urlStr);
                isValid = true;
            } catch (MalformedURLException e) {
                isValid = false;
            }

        }
        return isValid;
    }

    /**
     * 将以分为单位的价格格式化为保留2位小数
     *
     * @param price
     * @return
     */
    public static String intTo2Point(int price) {
        // Example: 1999 gives "19.99" and 5 gives "0.05". The #0.00 pattern keeps at least one
        // integer digit and exactly two decimals, and a negative price keeps its sign.
        double priceFormat = price * 0.01;
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(priceFormat);
    }


    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only a process named exactly like the package counts, so other processes of the app give
        // false. The main process also gives false when its importance is below
        // IMPORTANCE_FOREGROUND.
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        // A null process list gives false rather than failing.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    public static String getProcessName(Context context) {
        try {
            // Finds the calling process by pid. Returns null if the list is null or empty, if no
            // entry matches, or if any exception is thrown.
            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();

            if (appProcessList != null && appProcessList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }
}
