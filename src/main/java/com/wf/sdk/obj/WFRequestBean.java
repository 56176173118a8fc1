/*
 * Collects a URL and named parameters, then renders the parameters as one JSON object string to
 * use as the request body.
 */
package com.wf.sdk.obj;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：地址及参数，参数以JSON对象作为请求体
 */
public class WFRequestBean {
    private String url;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void addParam(String key, Object value) {
        // Adding the same key again replaces its value.
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null value leaves its key out of the JSON; if a value is rejected, the later
                // entries are skipped and the partial object is still returned.
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
