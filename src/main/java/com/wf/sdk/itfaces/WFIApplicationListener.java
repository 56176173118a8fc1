/*
 * Contract for proxies that WFApplication creates by class name; attach is called first, inside
 * attachBaseContext, then create.
 */
package com.wf.sdk.itfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道Application代理，由WFApplication按SDK参数ApplicationProxy加载并转发
 */
public interface WFIApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration newConfig);
}
