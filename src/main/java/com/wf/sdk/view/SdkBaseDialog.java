/*
 * Base for SDK dialogs styled by the SDK_Theme_Dialog_Custom resource. Subclasses supply a layout
 * id and an initView hook; onCreate inflates the layout into rootView before calling initView, so
 * controls can be looked up from rootView there. These dialogs cannot be dismissed with the back
 * key or by touching outside.
 */
package com.wf.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.wf.sdk.utils.WFUniR;

/**
 * 布局弹框基类：onCreate时加载getLayoutId()的布局为rootView，再由initView查找控件
 */
public abstract class SdkBaseDialog extends Dialog {
    protected Context mContext;
    protected View rootView;

    public SdkBaseDialog(Context context) {
        // If the style name is not found, the id is 0, and Dialog then uses the context's default
        // dialog theme.
        super(context, WFUniR.getStyleId(context, "SDK_Theme_Dialog_Custom"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}
