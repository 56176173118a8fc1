/*
 * Static helpers that send a POST body over HttpURLConnection and return either a 0/-1 status or a
 * parsed JSONObject. Three private setHttpURLConnection overloads configure the connection and
 * open it. They set POST, no caching, no redirect following, no-cache headers and timeouts, and
 * use either JSON headers or a caller-given Content-Type. Each public method checks the URL
 * prefix, writes the body, reads the status and, on 200, reads the whole body into a JSONObject. A
 * non-200 status or an unparseable body becomes a JSON error object with resultCode -1; URL or I/O
 * exceptions give null, or -1 for the status methods.
 */
package com.wf.sdk.utils.netutil;

import android.content.Context;

import com.wf.sdk.obj.WFRequestBean;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFCloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * httppost工具.
 */

public class WFHttpPostUtil {
    private static final String TAG = WFHttpPostUtil.class.getSimpleName();

    /**
     * Milliseconds; used by every overload that takes no time argument.
     */
    private static final int CONNECTION_TIME_OUT = 8 * 1000;
    private static final int READ_TIME_OUT = 8 * 1000;


    public static final String Content_Type_XML = "application/xml; charset=UTF-8";

    /*
     *  设置http url connection
     */
    private static void setHttpURLConnection(HttpURLConnection urlConnection) {
        // Any ProtocolException or IOException here is only printed, so the caller goes on to
        // getOutputStream as if setup had succeeded.
        try {
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            urlConnection.setReadTimeout(READ_TIME_OUT);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("Accept", "application/json;charset=UTF-8");
            urlConnection.setRequestProperty("Pragma", "no-cache");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // connect must come last, because HttpURLConnection rejects request properties set
            // after the connection is open.
            urlConnection.connect();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     *  设置http url connection
     */
    private static void setHttpURLConnection(HttpURLConnection urlConnection, int time) {
        try {
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(time);
            urlConnection.setReadTimeout(time);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("Accept", "application/json;charset=UTF-8");
            urlConnection.setRequestProperty("Pragma", "no-cache");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConnection.connect();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     *  设置http url connection
     */
    private static void setHttpURLConnection(HttpURLConnection urlConnection, String Content_Type) {
        try {
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            urlConnection.setReadTimeout(READ_TIME_OUT);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Pragma", "no-cache");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.addRequestProperty("Content-Type", Content_Type);
            urlConnection.connect();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * httppost提交data，并且只返回http请求状态
     */
    public static int doHttpPostReturnStatus(Context context, String server_url, String data) {
        // Returns 0 only for HTTP 200. A URL failing the prefix check, any other status, or a
        // URL/I/O exception all give -1.
        if (!isUrlCorrect(server_url)) {
            return -1;
        }
        try {
            URL url = new URL(server_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            setHttpURLConnection(urlConnection);
            // The body is written with the platform default charset, and closing the writer
            // completes the request body.
            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(data);
            out.flush();
            out.close();
            // The first getResponseCode call sends the request and waits for the status line;
            // later calls reuse that status.
            WFLogUtil.iT("uRLConnection.getResponseCode()", urlConnection.getResponseCode());
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                urlConnection.disconnect();
                return 0;
            }
            urlConnection.disconnect();
            return -1;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * httppost提交data，并且只返回http请求状态
     */
    public static int doHttpPostReturnStatus(Context context, String server_url, String data, String Content_Type) {
        if (!isUrlCorrect(server_url)) {
            return -1;
        }
        try {
            URL url = new URL(server_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            setHttpURLConnection(urlConnection, Content_Type);
            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(data);
            out.flush();
            out.close();
            WFLogUtil.iT("data", data);
            WFLogUtil.iT("uRLConnection.getResponseCode()", urlConnection.getResponseCode());
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                urlConnection.disconnect();
                return 0;
            }
            urlConnection.disconnect();
            return -1;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * httppost提交data，并且返回json结果.
     */
    @SuppressWarnings("resource")
    public static JSONObject doHttpPostReturnJsonObjects(Context context, String server_url, String data) {
        if (!isUrlCorrect(server_url)) {
            return null;
        }
        InputStreamReader in = null;
        BufferedReader response = null;
        try {
            URL url = new URL(server_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            setHttpURLConnection(urlConnection);
            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(data);
            out.flush();
            out.close();
            WFLogUtil.iT("uRLConnection.getResponseCode()", urlConnection.getResponseCode());
            if (HttpURLConnection.HTTP_OK != urlConnection.getResponseCode()) {

                JSONObject errorResult = new JSONObject();
                try {
                    errorResult.put("resultCode", -1);
                    errorResult.put("errMsg", "服务器异常");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                urlConnection.disconnect();
                return errorResult;
            }
            in = new InputStreamReader(urlConnection.getInputStream());
            StringBuilder responseText = new StringBuilder();
            // readLine drops line breaks, so "{\"a\":\n1}" is joined into "{\"a\":1}", which still
            // parses because newlines in JSON are only whitespace.
            response = new BufferedReader(in, 2048);
            JSONObject responseJSON;
            String line = response.readLine();
            while (line != null) {
                responseText.append(line);
                line = response.readLine();
            }
            // An empty body or a JSON array makes this throw JSONException, which the catch below
            // turns into the parse-error object.
            responseJSON = new JSONObject(responseText.toString());
            WFLogUtil.iT("responseJSON", responseJSON.toString());
            urlConnection.disconnect();
            return responseJSON;
        } catch (JSONException e) {
            JSONObject jsonError = null;
            e.printStackTrace();
            try {
                jsonError = new JSONObject();
                jsonError.put("resultCode", -1);
                jsonError.put("errMsg", "数据解析异常");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonError;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the returns above, so the readers opened for a 200
            // response get closed.
            try {
                if (in != null) {
                    in.close();
                }
                if (response != null) {
                    response.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * httppost提交data，并且返回json结果.
     */
    @SuppressWarnings("resource")
    public static JSONObject doHttpPostReturnJsonObjects(Context context, String server_url, String data, int time) {
        if (!isUrlCorrect(server_url)) {
            return null;
        }
        InputStreamReader in = null;
        BufferedReader response = null;
        try {
            URL url = new URL(server_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            setHttpURLConnection(urlConnection, time);
            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(data);
            out.flush();
            out.close();
            WFLogUtil.iT("uRLConnection.getResponseCode()", urlConnection.getResponseCode());
            if (HttpURLConnection.HTTP_OK != urlConnection.getResponseCode()) {

                JSONObject errorResult = new JSONObject();
                try {
                    errorResult.put("resultCode", -1);
                    errorResult.put("errMsg", "服务器异常");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                urlConnection.disconnect();
                return errorResult;
            }
            in = new InputStreamReader(urlConnection.getInputStream());
            StringBuilder responseText = new StringBuilder();
            response = new BufferedReader(in, 2048);
            JSONObject responseJSON;
            String line = response.readLine();
            while (line != null) {
                responseText.append(line);
                line = response.readLine();
            }
            responseJSON = new JSONObject(responseText.toString());
            WFLogUtil.iT(server_url + "； responseJSON", responseJSON.toString());
            urlConnection.disconnect();
            return responseJSON;
        } catch (JSONException e) {
            JSONObject jsonError = null;
            e.printStackTrace();
            try {
                jsonError = new JSONObject();
                jsonError.put("resultCode", -1);
                jsonError.put("errMsg", "数据解析异常");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonError;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (response != null) {
                    response.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * httppost提交data，并且返回json结果.
     */
    @SuppressWarnings("resource")
    public static JSONObject doHttpPostReturnJsonObject(Context context, WFRequestBean data) {
        if (!isUrlCorrect(data.getUrl())) {
            return null;
        }
        InputStreamReader in = null;
        BufferedReader response = null;
        OutputStreamWriter out = null;
        try {
            StringBuilder responseText = new StringBuilder();
            URL url = new URL(data.getUrl());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // The Cookie header is set before setHttpURLConnection, because that method connects
            // and no headers can be added afterwards.
            if (data.getParam("Cookie") != null) {
                urlConnection.setRequestProperty("Cookie", String.valueOf(data.getParam("Cookie")));
            }

            setHttpURLConnection(urlConnection);
            // The writer is kept in a variable outside the try so the finally block can close it;
            // it is not closed before the response is read.
            out = new OutputStreamWriter(urlConnection.getOutputStream());

            WFLogUtil.iT(data.getUrl() + ";请求data:", data.toJson());
            out.write(data.toJson());
            out.flush();
            WFLogUtil.iT("uRLConnection.getResponseCode()", urlConnection.getResponseCode());
            // The error carries the real status twice, e.g. 404 gives resultCode -1 and errMsg
            // "网络异常code:404", with the same values repeated under "c" and "b".
            if (HttpURLConnection.HTTP_OK != urlConnection.getResponseCode()) {

                JSONObject errorResult = new JSONObject();
                try {
                    errorResult.put("resultCode", -1);
                    errorResult.put("errMsg", "网络异常code:" + urlConnection.getResponseCode());

                    errorResult.put("c", -1);
                    errorResult.put("b", "网络异常code:" + urlConnection.getResponseCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                urlConnection.disconnect();
                return errorResult;
            }
            in = new InputStreamReader(urlConnection.getInputStream());
            response = new BufferedReader(in, 2048);
            JSONObject responseJSON;
            String line = response.readLine();
            while (line != null) {
                responseText.append(line);
                line = response.readLine();
            }
            responseJSON = new JSONObject(responseText.toString());
            WFLogUtil.iT(data.getUrl() + "； responseJSON：", responseJSON.toString());
            return responseJSON;
        } catch (JSONException e) {
            // Parse errors fill both key pairs the same way, so callers reading either
            // "resultCode"/"errMsg" or "c"/"b" see the failure.
            JSONObject jsonError = null;
            e.printStackTrace();
            try {
                jsonError = new JSONObject();
                jsonError.put("resultCode", -1);
                jsonError.put("errMsg", "json数据解析异常");

                jsonError.put("c", -1);
                jsonError.put("b", "json数据解析异常");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonError;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after every return, including the error-object and success paths, so the writer
            // and both readers are passed to WFCloseUtils.close each time.
            WFCloseUtils.close(out);
            WFCloseUtils.close(in);
            WFCloseUtils.close(response);
        }
        return null;
    }

    private static boolean isUrlCorrect(String url) {
        return url != null && url.startsWith("http");
    }
}
