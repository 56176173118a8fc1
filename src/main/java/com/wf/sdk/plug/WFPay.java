/*
 * Payment entry point. init, called from WFSDK.initCallToCp, creates the pay plugin through
 * WFPluginFactory. pay records the request and reports payStart to the event plugin. Then, on the
 * main thread, it shows the test dialog, calls the plugin, or only logs if no plugin was created.
 * getPayParams returns the last request so later steps can read it.
 */
package com.wf.sdk.plug;

import com.wf.sdk.WFConstants;
import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.WFIPay;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPluginFactory;
import com.wf.sdk.view.TePayDialog;

/**
 * 支付入口：测试环境(isCPDebug() == 1)弹出模拟支付，否则交给支付插件
 */
public class WFPay {
    private static final String TAG = WFPay.class.getSimpleName();
    private static WFPay instance;
    private WFIPay payPlugin;
    private WFPayParams payParams;

    private WFPay() {
    }

    public static WFPay getInstance() {
        if (instance == null) {
            instance = new WFPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (WFIPay) WFPluginFactory.getInstance().initPlugin(WFConstants.PLUGIN_TYPE_PAY);
        WFLogUtil.iT(TAG, "payPlugin:" + payPlugin);
    }

    public void pay(final WFPayParams params) {
        WFLogUtil.iT(TAG, "pay called; payPlugin==" + payPlugin);
        // Kept even when no plugin exists, so getPayParams always reflects the latest call.
        payParams = params;
        WFAppEvents.getInstance().payStart(params);
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when pay is called.
                if (WFSDKParams.isCPDebug() == 1) {
                    new TePayDialog(WFSDK.getInstance().getContext(), params).show();
                } else if (payPlugin != null) {
                    payPlugin.pay(params);
                } else {
                    WFLogUtil.iT(TAG, "payPlugin is null");
                }
            }
        });
    }

    public WFPayParams getPayParams() {
        return payParams;
    }
}
