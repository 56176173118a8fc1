/*
 * WebView with JavaScript enabled and a default WebViewClient; both constructors apply these
 * settings through init.
 */
package com.wf.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK页面使用的WebView：开启JS，链接在本控件内打开
 */
public class WFBaseWebView extends WebView {

    public WFBaseWebView(Context context) {
        super(context);
        init();
    }

    public WFBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would be handed to an external browser; the
        // default client keeps them in this view.
        setWebViewClient(new WebViewClient());
    }
}
