/*
 * Sends one JSON object as a UTF-8 POST body and returns the response text. Every non-200 status
 * and every exception is logged and collapsed into an empty string. The connection and its streams
 * are opened and released within a single call, so no state is shared between requests. The method
 * must run off the main thread, because Android rejects network calls made there.
 */
package com.wf.sdk.utils.netutil;

import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFCloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 以JSON提交并返回响应原文；失败时返回""，调用方解析即失败
 */
public class WFPostHttp {
    private static final String TAG = WFPostHttp.class.getSimpleName();

    public static String sendPost(String url, JSONObject json) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and each read are bounded separately at 8 seconds.
            connection.setConnectTimeout(8 * 1000);
            connection.setReadTimeout(8 * 1000);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            out = connection.getOutputStream();
            out.write(json.toString().getBytes("UTF-8"));
            out.flush();
            // Any status other than 200, including 201 or 204, returns "" without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WFLogUtil.iT(TAG, url + " code:" + connection.getResponseCode());
                return "";
            }
            in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int size;
            while ((size = in.read(buffer)) != -1) {
                body.write(buffer, 0, size);
            }
            // Decoded once after the loop, so multi-byte characters split across 2048-byte reads
            // survive.
            return body.toString("UTF-8");
        } catch (Exception e) {
            WFLogUtil.iT(TAG, url + " error:" + e);
            return "";
        } finally {
            // Runs on success, on error and on the early non-200 return alike; on the early paths
            // in is still null, which close ignores.
            WFCloseUtils.close(out);
            WFCloseUtils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
