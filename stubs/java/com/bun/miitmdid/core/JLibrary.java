// Stand-in for the device-id (OAID) service library entry (not the real SDK), written from its
// caller WFPermissionUtilForH5 only.
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Must be initialised for an application before MiitHelper can read ids for it.
 */
public class JLibrary {
    private static Context initedApp;

    public static synchronized void InitEntry(Context context) {
        initedApp = context == null ? null : context.getApplicationContext();
    }

    /**
     * True when InitEntry was called for the application that owns this context.
     */
    public static synchronized boolean isInited(Context context) {
        return initedApp != null && context != null && initedApp == context.getApplicationContext();
    }
}
