/*
 * Activity events that WFSDK fans out to every registered callback, in registration order.
 */
package com.wf.sdk.itfaces;

/**
 * 游戏Activity转发给SDK的生命周期及权限回调
 */
public interface WFIActivityCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStart();

    void onStop();
}
