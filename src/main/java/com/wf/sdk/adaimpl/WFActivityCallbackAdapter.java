/*
 * No-op base for WFIActivityCallback, so a class registered with WFSDK.setActivityCallback
 * overrides only the events it needs.
 */
package com.wf.sdk.adaimpl;

import com.wf.sdk.itfaces.WFIActivityCallback;

/**
 * WFIActivityCallback的空实现，子类只覆盖需要的回调
 */
public class WFActivityCallbackAdapter implements WFIActivityCallback {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
