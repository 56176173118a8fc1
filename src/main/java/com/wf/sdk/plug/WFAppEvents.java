/*
 * Forwards app events to a statistics plugin: login, registration, the stages of a payment, named
 * events, role data and a store jump. init gets the plugin from the plugin factory and starts it
 * through the SDK's main-thread runner. Every forwarding method checks the plugin first. Calls
 * made before init, or when the factory yields no plugin, are logged and dropped.
 */
package com.wf.sdk.plug;

import com.wf.sdk.WFConstants;
import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.WFIAppEvents;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPluginFactory;

/**
 * 应用事件类 负责维护应用事件上报
 *
 */
public class WFAppEvents {
    private static final String TAG = WFAppEvents.class.getSimpleName();
    private static WFAppEvents instance;
    private WFIAppEvents appEventsPlugin;

    private WFAppEvents() {

    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static WFAppEvents getInstance() {
        if (instance == null) {
            instance = new WFAppEvents();
        }
        return instance;
    }

    public void init() {
        // The factory result is cast to WFIAppEvents; a null result leaves the plugin unset and
        // skips its init.
        appEventsPlugin = (WFIAppEvents) WFPluginFactory.getInstance().initPlugin(WFConstants.PLUGIN_TYPE_STAT);
        if (isNullPlugin()) {
            return;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                appEventsPlugin.init();
            }
        });
    }

    public void login(String accountId) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.login(accountId);
    }

    public void register(String accountId) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.register(accountId);
    }

    public void payStart(WFPayParams data) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.payStart(data);
    }

    public void payFail(WFPayParams data) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.payFail(data);
    }

    public void paySucess(WFPayParams data) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.paySucess(data);
    }

    public void setEvent(String eventName) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.setEvent(eventName);
    }

    public void setEvent(WFUserRoleInfo userExtraData) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.setEvent(userExtraData);
    }

    public void toOLStore() {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.toOLStore();
    }

    /**
     * Logs on every call that finds the plugin missing, so each dropped event leaves a log line.
     */
    private boolean isNullPlugin() {
        if (appEventsPlugin == null) {
            WFLogUtil.iT(TAG, "AppEventsPlugin is null");
            return true;
        } else {
            return false;
        }
    }
}
