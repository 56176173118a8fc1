/*
 * Resends stored events. WFSDK.init posts this to the main thread, and it starts a worker thread
 * that reads all rows from WFEventTool and sends them as one JSON array to the event URL. The sent
 * rows are deleted only when the reply has resultCode 0; any other outcome keeps them for the next
 * init.
 */
package com.wf.sdk.dbevent;

import android.content.Context;
import android.os.Handler;

import com.wf.sdk.WFConstants;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.netutil.WFHttpPostUtil;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补发离线存储的事件，服务端收下(resultCode 0)后删除
 */
public class WFUploadEventRunable implements Runnable {
    private static final String TAG = WFUploadEventRunable.class.getSimpleName();
    private final Handler handler;
    private final Context context;

    public WFUploadEventRunable(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        // 网络请求不能在handler所在的主线程执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }).start();
    }

    private void upload() {
        LinkedHashMap<Long, String> events = WFEventTool.getOlEvents(context);
        WFLogUtil.iT(TAG, "离线事件数:" + events.size() + " handler:" + handler);
        if (events.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        // Holds the id of the last event added to the batch, which is where the deletion stops.
        long maxId = 0;
        try {
            for (Long id : events.keySet()) {
                array.put(new JSONObject(events.get(id)));
                maxId = id;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject result = WFHttpPostUtil.doHttpPostReturnJsonObjects(context, WFConstants.EventUrl, array.toString());
        WFLogUtil.iT(TAG, "离线事件上传结果:" + result);
        // A null reply, or one with no resultCode (read as -1), counts as a failure and keeps the
        // rows.
        if (result != null && result.optInt("resultCode", -1) == 0) {
            WFEventTool.removeOlEvents(context, maxId);
        }
    }
}
