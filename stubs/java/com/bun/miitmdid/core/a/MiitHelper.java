// Stand-in for the device-id (OAID) service helper (not the real SDK), written from its caller
// WFPermissionUtilForH5 only. This machine has no id provider, so the device's OAID is read from
// the secure setting "wf_oaid"; when it is absent (or JLibrary was not initialised) the ids fail.
package com.bun.miitmdid.core.a;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;

public class MiitHelper {
    private static final String OAID_KEY = "wf_oaid";
    private final AppIdsUpdater updater;

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    /**
     * Answers on the calling thread.
     */
    public void getDeviceIds(Context context) {
        String oaid = null;
        if (JLibrary.isInited(context)) {
            oaid = Settings.Secure.getString(context.getContentResolver(), OAID_KEY);
        }
        if (TextUtils.isEmpty(oaid)) {
            updater.OnIdsFail();
        } else {
            updater.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);

        void OnIdsFail();
    }
}
