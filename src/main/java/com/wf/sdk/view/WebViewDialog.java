/*
 * Full-screen dialog that creates a WFBaseWebView in onCreate and loads the given URL; the back
 * key closes it because the dialog stays cancelable.
 */
package com.wf.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * 全屏网页弹框，返回键关闭
 */
public class WebViewDialog extends Dialog {
    private final String url;
    private WFBaseWebView webView;

    public WebViewDialog(Context context, String url) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WFBaseWebView(getContext());
        setContentView(webView);
        webView.loadUrl(url);
    }
}
