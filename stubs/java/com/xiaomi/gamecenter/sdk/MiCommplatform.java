// Stand-in for the XiaoMi game-centre SDK entry point (not the real SDK), written from its callers
// in src/main/java only. Login and billing are answered locally, on the main thread.
package com.xiaomi.gamecenter.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
    private static final int INIT_FAILED = -1;
    private static final int LOGIN_FAILED = -102;
    private static final int PAY_UNPAID = -18003;
    private static final int PAY_BAD_INFO = -1;
    private static final int EXIT_CONFIRMED = 10001;
    /**
     * Same request code XiaoMiOLSDK waits for before it reports init.
     */
    private static final int PERMISSION_REQUEST_CODE = 61;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static MiCommplatform instance;
    /**
     * Set by a successful Init; null means not initialised.
     */
    private static MiAppInfo appInfo;
    private static int loginCode = 0;
    private static int payCode = PAY_UNPAID;
    private static MiBuyInfo lastBuyInfo;
    private static RoleData lastRoleData;
    /**
     * One uid per package name, kept for the life of the process (reset does not clear it).
     */
    private static final Map<String, Long> uids = new HashMap<>();
    private static final Random random = new Random();

    private MiCommplatform() {
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /**
     * Refuses (non-zero code, no login methods) when the app id or key is empty.
     */
    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        List<String> loginMethods = new ArrayList<>();
        int code;
        if (info == null || TextUtils.isEmpty(info.getAppId()) || TextUtils.isEmpty(info.getAppKey())) {
            appInfo = null;
            code = INIT_FAILED;
        } else {
            appInfo = info;
            loginMethods.add("mi_account");
            code = 0;
        }
        if (listener != null) {
            listener.finishInitProcess(loginMethods, code);
            listener.onMiSplashEnd();
        }
    }

    /**
     * Asks for the three permissions with request code 61 when any of them is missing.
     */
    public void onUserAgreed(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
                return;
            }
        }
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code;
        final MiAccountInfo accountInfo;
        if (appInfo == null) {
            code = LOGIN_FAILED;
            accountInfo = null;
        } else if (loginCode != 0) {
            code = loginCode;
            accountInfo = null;
        } else {
            code = 0;
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            accountInfo = new MiAccountInfo(uidFor(activity.getPackageName()), sessionId);
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, accountInfo);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        final int code;
        if (buyInfo == null || TextUtils.isEmpty(buyInfo.getCpOrderId()) || buyInfo.getAmount() <= 0) {
            code = PAY_BAD_INFO;
        } else {
            code = payCode;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        lastRoleData = roleData;
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRMED);
    }

    private static synchronized long uidFor(String packageName) {
        Long uid = uids.get(packageName);
        if (uid == null) {
            uid = 1000000000L + random.nextInt(Integer.MAX_VALUE);
            uids.put(packageName, uid);
        }
        return uid;
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- test hooks ----

    /**
     * Login answers this code (without account info) when it is not 0.
     */
    public static void setLoginCode(int code) {
        loginCode = code;
    }

    /**
     * Code a valid payment is answered with: -18003 (unpaid) unless set, e.g. 0 paid, -18004 cancelled.
     */
    public static void setPayCode(int code) {
        payCode = code;
    }

    public static MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    public static RoleData getLastRoleData() {
        return lastRoleData;
    }

    /**
     * Clears the login/pay codes, the kept buy info and role data, and the init state.
     */
    public static void reset() {
        loginCode = 0;
        payCode = PAY_UNPAID;
        lastBuyInfo = null;
        lastRoleData = null;
        appInfo = null;
    }
}
