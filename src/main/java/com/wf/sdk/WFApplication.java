/*
 * Runs before any other app code. In attachBaseContext it loads the SDK parameter file and hands
 * it, with the Application, to WFSDK. It then creates each class listed in ApplicationProxy and
 * relays attach, create and configuration-change events to them in list order. The static fields
 * hold per-process values read elsewhere. Proxies are created only during attach, so onCreate and
 * later events reach only the proxies created there.
 */
package com.wf.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.wf.sdk.itfaces.WFIApplicationListener;
import com.wf.sdk.obj.WFSDKParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 读取SDK参数交给WFSDK，并把生命周期转发给SDK参数ApplicationProxy中的渠道代理（逗号分隔）
 */
public class WFApplication extends Application {
    // 本次运行的会话id
    public static String sessionId = UUID.randomUUID().toString().replace("-", "");
    // 会话中事件的序号
    public static AtomicInteger sid_index = new AtomicInteger(0);
    // 登录方式，游戏可设置
    public static String login_type;
    /**
     * Filled once in attachBaseContext; a class that fails to load is left out, so later callbacks
     * skip it.
     */
    private final List<WFIApplicationListener> proxies = new ArrayList<WFIApplicationListener>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        WFSDKParams params = new WFSDKParams(base);
        // Done before the proxies are loaded, so WFSDK.getApplication and getSDKParams already
        // work when a proxy's attach callback runs.
        WFSDK.getInstance().onAppCreate(this, params);
        String names = params.getString("ApplicationProxy");
        if (!TextUtils.isEmpty(names)) {
            for (String name : names.split(",")) {
                try {
                    // Each name is trimmed, so "a.B, c.D" yields two proxies. The class needs a
                    // public no-argument constructor. A missing class, or one that does not
                    // implement the interface, throws; it is printed and skipped.
                    proxies.add((WFIApplicationListener) Class.forName(name.trim()).newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        for (WFIApplicationListener proxy : proxies) {
            proxy.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (WFIApplicationListener proxy : proxies) {
            proxy.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (WFIApplicationListener proxy : proxies) {
            proxy.onProxyConfigurationChanged(newConfig);
        }
    }
}
