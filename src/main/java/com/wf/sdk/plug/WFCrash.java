/*
 * Installs a process-wide uncaught exception handler that turns a crash into a JSON record of app,
 * device and session fields plus the stack trace, and posts pending records one by one to the
 * event URL. Pending records live in one preferences entry written as a date, "--", then a JSON
 * array. init must run first: it reads cached fields, installs the handler, creates the
 * preferences helper and resends whatever an earlier run left stored. On a crash, a worker thread
 * merges, stores and uploads the records while the crashing thread waits, writes back unconfirmed
 * ones and kills the process. Game reports go through cpSaveCrashInfo and an AsyncTask, and are
 * stored for a later run when no code "0" reply comes back.
 */
package com.wf.sdk.plug;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.wf.sdk.WFApplication;
import com.wf.sdk.WFConstants;
import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.dbevent.WFUploadEventRunable;
import com.wf.sdk.utils.WFDeviceInfo;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFTimeUtils;
import com.wf.sdk.utils.fileutil.WFPreferencesHelper;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFPostHttp;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WFCrash implements Thread.UncaughtExceptionHandler {
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Created on the first getInstance call and reused afterwards, so init, the crash handler and
     * game reports all share these fields and the pending list.
     */
    private static WFCrash instance;
    private Context mContext;
    private static final String TAG = WFCrash.class.getSimpleName();
    /**
     * Built once when the singleton is created, from the configured event base URL; every upload
     * in this class posts to it.
     */
    private String url = WFConstants.getEvent_Url() + "/api/z/e?v=1";
    /**
     * Name of the preferences file, and below it the single key that holds all pending records as
     * "date--[records]".
     */
    private static final String ERROR_LOG = "error_log";
    private static final String EXTRA_MSG_KEY = "error_msg";
    private WFPreferencesHelper mPreferencesHelper;
    private int version_code;
    private String version_name;
    private String sid;
    private String imei;
    private String iccid;
    private String imsi;
    private String android_id;
    private String os_version_name;
    private String phone_model;
    private String net_type;
    private String lang;
    private String cpu_info;
    private String mem_info;
    private String sdk_version;
    private String sdk_version_account;
    private String sdk_version_pay;
    private String cp_roleid;
    private String cp_serverId;
    private int channelid;
    private int sdkAppid;
    private int sub_sdkAppid;
    private int channelChildId;
    private long first_startup_time;
    private long currentTimeMillis;
    /**
     * Despite its name this is a start time read from preferences in getDeviceInfo, not the
     * current time; getBaseData reports now minus this value.
     */
    private long runtime_milliseconds;
    /**
     * Stays 0 until uncaughtException sets it, which lets upLoadInfo tell a crash-time upload from
     * a resend at startup.
     */
    private long crashStart;

    /**
     * Record of the latest game report handed to UpLoadAsyTask; it stays set until a code "0"
     * reply clears it, so onStop can persist it.
     */
    private JSONObject json;

    private WFCrash() {
        // If the application is null here, uncaughtException skips the upload wait and kills the
        // process at once.
        mContext = WFSDK.getInstance().getApplication();
    }

    public static WFCrash getInstance() {
        if (null == instance) {
            instance = new WFCrash();
        }
        return instance;
    }

    public void init() {
        // Without openCrash set to 1 nothing happens: no handler is installed, no helper is
        // created and stored records are not resent.
        if (WFSDK.getInstance().getSDKParams().getInt("openCrash") == 1) {

            WFLogUtil.iT(TAG, "init()");
            // Fills the cached ids and stored start times before the handler is installed, so
            // records built by a crash carry them.
            getDeviceInfo();
            //获取默认的UncaughtException处理类
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            //设置为WFCrash为默认的UncaughtException处理类
            Thread.setDefaultUncaughtExceptionHandler(this);

            mPreferencesHelper = new WFPreferencesHelper(WFSDK.getInstance().getApplication(), ERROR_LOG);
            final String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
            WFLogUtil.iT(TAG, "msg:" + msg);
            if (!TextUtils.isEmpty(msg)) {
                // Records left by an earlier run are parsed and posted on a new thread, so the
                // posts do not block the caller of init.
                new Thread() {
                    @Override
                    public void run() {
                        // For a stored "d--[{...}]" errorDate is "d" and errorMsg is "[{...}]";
                        // the limit of 2 keeps any "--" inside the JSON in errorMsg.
                        String errorDate = msg.split("--")[0];
                        String errorMsg = msg.split("--", 2)[1];
                        WFLogUtil.iT(TAG, "errDate:" + errorDate);
                        WFLogUtil.iT(TAG, "errorMsg:" + errorMsg);


                        JSONArray json = null;
                        try {
                            json = new JSONArray(errorMsg);
                            WFLogUtil.iT(TAG, "json:" + json);
                            upLoadInfo(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }.start();
            }
            // Each time the callback's onStop runs, a game report whose upload has not been
            // confirmed yet is appended to the stored records.
            WFSDK.getInstance().setActivityCallback(new WFActivityCallbackAdapter() {
                @Override
                public void onStop() {
                    super.onStop();
                    WFLogUtil.iT(TAG, "onStop json:" + String.valueOf(json));
                    if (json != null) {
                        saveCrashInfoTOSP(WFSDK.getInstance().getApplication(), json);
                    }
                }
            });

        }
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        crashStart = System.currentTimeMillis();
        WFLogUtil.iT(TAG, "crashStart:" + crashStart);
        // handleException returns false only for a null throwable; the worker thread it starts is
        // already running when this check passes.
        if (handleException(ex) && mDefaultHandler != null) {

            WFLogUtil.iT(TAG, "处理异常");
            // Without a context there are no stored events to upload, so the process is ended
            // without waiting.
            if (mContext == null) {
                if (WFSDK.getInstance().getContext() != null) {
                    WFSDK.getInstance().getContext().finish();

                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return;
            }
            try {
                Handler handler = new Handler(mContext.getMainLooper());
                WFUploadEventRunable uploadEventRunable = new WFUploadEventRunable(handler, mContext);
                // run() is called directly, not through a thread start, so it executes on the
                // crashing thread before the sleep.
                uploadEventRunable.run();

                // Waits three seconds on the crashing thread, which may be the main thread, so the
                // event upload and the worker started by handleException, both on threads of their
                // own, can store and send the record before the process is killed.
                Thread.sleep(3000);
            } catch (Exception e) {
                WFLogUtil.iT(TAG, "error : " + e);
            }

            // list holds records that upLoadInfo has not seen confirmed; writing them here
            // replaces the entry the worker stored, so only those survive to the next init.
            if (list.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    array.put(list.get(i));
                }

                String currDate = WFTimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + array.toString());
            }

            // Finishes the activity WFSDK holds before killing the process, the same order as the
            // no-context branch above.
            if (WFSDK.getInstance().getContext() != null) {
                WFSDK.getInstance().getContext().finish();

            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        } else {
            WFLogUtil.iT(TAG, "没有处理则让系统默认的异常处理器来处理：" + thread.getName());

            mDefaultHandler.uncaughtException(thread, ex);
        }

    }

    ArrayList<JSONObject> list = new ArrayList<JSONObject>();

    /**
     * Returns true as soon as the worker is started, without waiting for the record to be built,
     * stored or sent.
     */
    private boolean handleException(final Throwable ex) {

        if (ex == null) {
            WFLogUtil.iT(TAG, "Throwable StackTrace is null");
            return false;
        }

        new Thread() {
            @Override
            public void run() {

                WFLogUtil.iT(TAG, "new Thread_start--ex：" + String.valueOf(ex));
                // Holds the stored records plus this crash; it is null only when the stored text
                // could not be parsed as a JSON array.
                JSONArray json = saveCrashInfo(mContext, ex);


                if (json != null) {
                    String currDate = WFTimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
                    // Stored before uploading, so the record survives if the process is killed
                    // mid-upload; upLoadInfo removes the key once all are confirmed.
                    mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + json.toString());

                    try {
                        upLoadInfo(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                WFLogUtil.iT(TAG, "new Thread_end--ex:" + String.valueOf(ex));
            }

        }.start();

        return true;
    }


    /**
     * Appends every record in the array to the shared list, then posts the list entries in order;
     * a reply that is not JSON throws and ends the loop, and callers catch it.
     */
    private void upLoadInfo(JSONArray json) throws JSONException {
        WFLogUtil.iT(TAG, "json:" + json.toString());
        WFLogUtil.iT(TAG, "json.length:" + json.length());
        for (int i = 0; i < json.length(); i++) {
            JSONObject request = (JSONObject) json.get(i);
            list.add(request);
        }

        for (int i = 0; i < list.size(); i++) {
            String result = WFPostHttp.sendPost(url, list.get(i));
            WFLogUtil.iT(TAG, "发送请求的结果,result:" + result);

            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // Only code "0" counts as success; any other reply leaves the record in the list to be
            // written back or retried.
            if ("0".equals(code)) {
                WFLogUtil.iT(TAG, "上传成功：" + String.valueOf(list.get(i)));
                if (list.size() > 0) {
                    // Removing shifts later entries left; the i-- below makes the loop revisit the
                    // same index, e.g. with [A,B,C] and A confirmed, i goes 0 to -1 to 0 and B is
                    // sent next.
                    list.remove(i);
                }
                // The stored entry is removed only when the list empties, so a single failure
                // keeps every record still in it.
                if (list.size() == 0) {
                    mPreferencesHelper.removeKey(EXTRA_MSG_KEY);

                    long endTimes = System.currentTimeMillis();
                    long times = 0;
                    // crashStart is 0 for a resend from init, so the time is measured from the
                    // stored start time instead of the crash.
                    if(crashStart == 0){
                         times = endTimes - currentTimeMillis;
                    }else{
                         times = endTimes - crashStart;
                    }
                    WFLogUtil.iT(TAG, "上传完毕:" + endTimes);
                    WFLogUtil.iT(TAG, "上传需要的时间:" + times);
                }
                i--;
            } else {
                WFLogUtil.iT(TAG, "上传失败：" + result);
            }

        }

    }


    /**
     * 将本次崩溃信息追加到SP中已保存的错误信息后面
     *
     * @param ex
     * @return 全部待上传的错误信息
     */
    public JSONArray saveCrashInfo(final Context context, final Throwable ex) {

        JSONObject crashJson = null;

        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        WFLogUtil.iT(TAG, "msg:" + msg);
        JSONArray jsonArray = null;
        try {
            if (!TextUtils.isEmpty(msg)) {
                String errorDate = msg.split("--")[0];
                String errorMsg = msg.split("--", 2)[1];
                WFLogUtil.iT(TAG, "errDate:" + errorDate);
                WFLogUtil.iT(TAG, "errorMsg:" + errorMsg);
                // If the stored text is not a valid array, the catch below skips the new record
                // too and null is returned.
                jsonArray = new JSONArray(errorMsg);
            } else {
                WFLogUtil.iT(TAG, "SP中没有错误信息。。。");
                jsonArray = new JSONArray();
            }

            mem_info = WFDeviceUtil.getTotalMemory(mContext) + "," + WFDeviceUtil
                    .getAvailMemory(mContext) + "," + WFDeviceUtil
                    .getCurrAppUsageMemory(mContext);
            // Strips spaces and B or b, then uppercases, e.g. "1.5 GB,800 MB,120 MB" becomes
            // "1.5G,800M,120M".
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type = WFDeviceUtil.getNetworkState(mContext);
            // Role and server ids fall back to "1" when the user has no extra data set.
            cp_roleid = WFUser.getInstance().getExtraData() == null ? "1" : WFUser.getInstance()
                    .getExtraData().getRoleID();
            cp_serverId = WFUser.getInstance().getExtraData() == null ? "1" : "" + WFUser
                    .getInstance()
                    .getExtraData().getServerID();

            // Each version falls back to "1.0.0" when WFGameState has none.
            sdk_version = WFGameState.sdkVersionCk == null ? "1.0.0" : WFGameState.sdkVersionCk;
            sdk_version_account = WFGameState.sdkVersionAccount == null ? "1.0.0" : WFGameState
                    .sdkVersionAccount;
            sdk_version_pay = WFGameState.sdkVersionPay == null ? "1.0.0" : WFGameState
                    .sdkVersionPay;
            crashJson = new JSONObject();
            crashJson = getBaseData(crashJson);
            // The leading "" makes this string concatenation giving "ck"; the two chars alone
            // would add as ints to 206.
            crashJson.put("e8", "" + 'c' + 'k');
            // Top frame class, line and method are added only when the trace has frames; e4 and e6
            // are always set.
            if (ex.getStackTrace().length != 0) {
                crashJson.put("e2", ex.getStackTrace()[0].getClassName());
                crashJson.put("e3", ex.getStackTrace()[0].getLineNumber());
                crashJson.put("e7", ex.getStackTrace()[0].getMethodName());
            }
            crashJson.put("e4", ex.getClass().getName());
            crashJson.put("e6", getErrorInfo(ex));
            WFLogUtil.iT("crashJson:", crashJson.toString());

            jsonArray.put(crashJson);
            WFLogUtil.iT(TAG, "jsonArray:" + jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * 填充通用数据
     *
     * @param object
     * @return
     */
    private JSONObject getBaseData(JSONObject object) {
        try {
            // Mixes values cached by getDeviceInfo and initCrashDeviceInfo with values refreshed
            // per report; org.json drops a key whose value is null, so ids not yet read are simply
            // absent.
            object.put("v", 1);
            object.put("a4", sdkAppid);
            object.put("a5", sub_sdkAppid);
            object.put("a6", WFSDK.getInstance().getCurrChannel());
            object.put("a7", WFSDK.getInstance().getSubChannelID());
            object.put("a1", WFApplication.sessionId);
            object.put("b4", imei);
            object.put("b6", android_id);
            object.put("a10", version_name);//versionName
            object.put("a11", version_code);//versionCode
            object.put("a8", net_type);
            object.put("c8", cp_roleid);
            object.put("c9", cp_serverId);
            object.put("b3", lang);
            object.put("c10", os_version_name);
            object.put("b1", phone_model);
            object.put("d3", cpu_info);
            object.put("d11", mem_info);
            object.put("d4", sdk_version);
            object.put("d5", sdk_version_account);
            object.put("d6", sdk_version_pay);
            object.put("d7", first_startup_time);
            // Session age, e.g. a stored start of 1,000,000 and a current time of 1,060,000 give
            // 60000 ms.
            object.put("d8", System.currentTimeMillis() - currentTimeMillis);
            object.put("a9", System.currentTimeMillis());
            object.put("d10", WFGameState.gameLastState);
            object.put("e1", WFGameState.gameLastAction);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;

    }

    /**
     * 获取系统未捕捉的错误信息
     *
     * @param throwable
     * @return
     */
    private String getErrorInfo(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace writes the full trace, including any chain of causes, into the string
        // buffer.
        throwable.printStackTrace(pw);
        pw.close();
        String error = writer.toString();

        WFLogUtil.iT(TAG, "getErrorInfo:" + error);

        return error;
    }


    private void getDeviceInfo() {
        sdkAppid = WFSDK.getInstance().getSefSDKAppID();
        sub_sdkAppid = WFSDK.getInstance().getSubSDKAppId();
        channelid = WFSDK.getInstance().getCurrChannel();
        channelChildId = WFSDK.getInstance().getSubChannelID();
        sid = WFApplication.sessionId;
        lang = WFDeviceUtil.getlanCountry(mContext);
        version_name = WFDeviceInfo.getVersion_name();
        version_code = WFDeviceInfo.getVersion_code();

        // Both times default to now when nothing is stored, which makes d8 start near 0.
        first_startup_time = WFSPUtil.getLong(mContext, WFUser.USERFIRSTSTARTTIME, System.currentTimeMillis());
        currentTimeMillis = WFSPUtil.getLong(mContext, WFSPUtil.CURRENT_START, System.currentTimeMillis());

    }

    /**
     * Fills the device ids that getDeviceInfo leaves out, under the same openCrash gate; until it
     * runs those keys are missing from records.
     */
    public void initCrashDeviceInfo() {
        if (WFSDK.getInstance().getSDKParams().getInt("openCrash") == 1) {

            imei = WFDeviceInfo.getImei();
            android_id = WFDeviceInfo.getAndroid_id();
            os_version_name = WFDeviceInfo.getOs_version_name();
            phone_model = WFDeviceInfo.getPhone_model();
            cpu_info = WFDeviceInfo.getCpu_info();

        }
    }

    /**
     * CP添加是否收集错误日志功能
     *
     * @param context
     * @param jsonObject
     */
    public void cpSaveCrashInfo(Context context, JSONObject jsonObject) {

        try {
            // Device queries use the singleton's context, not the parameter; the parameter only
            // goes to the upload task.
            mem_info = WFDeviceUtil.getTotalMemory(mContext) + "," + WFDeviceUtil
                    .getAvailMemory(mContext) + "," + WFDeviceUtil
                    .getCurrAppUsageMemory(mContext);
            mem_info = mem_info.replaceAll("\\s+|B|b", "").toUpperCase();
            net_type = WFDeviceUtil.getNetworkState(mContext);

            cp_roleid = WFUser.getInstance().getExtraData() == null ? "1" : WFUser.getInstance()
                    .getExtraData().getRoleID();
            cp_serverId = WFUser.getInstance().getExtraData() == null ? "1" : "" + WFUser
                    .getInstance()
                    .getExtraData().getServerID();

            sdk_version = WFGameState.sdkVersionCk == null ? "1.0.0" : WFGameState.sdkVersionCk;
            sdk_version_account = WFGameState.sdkVersionAccount == null ? "1.0.0" : WFGameState
                    .sdkVersionAccount;
            sdk_version_pay = WFGameState.sdkVersionPay == null ? "1.0.0" : WFGameState
                    .sdkVersionPay;
            WFLogUtil.iT(TAG, "sdk_version_account:" + sdk_version_account);
            WFLogUtil.iT(TAG, "sdk_version_pay:" + sdk_version_pay);
            JSONObject crashJson = new JSONObject();
            crashJson.put("tags", "paoyou");
            String exception_class_name = jsonObject.optString("exception_class_name");
            if (TextUtils.isEmpty(exception_class_name)) {
                // Falls back to "LuaException" as the class name when the game does not give one.
                crashJson.put("e4", "LuaException");
            } else {
                crashJson.put("e4", exception_class_name);
            }

            String error_class_name = jsonObject.optString("error_class_name");
            if (!TextUtils.isEmpty(error_class_name)) {
                crashJson.put("e2", error_class_name);
            }
            // opt keeps the value as given, number or string; a missing key gives null and e3 is
            // left out.
            Object error_line_number = jsonObject.opt("error_line_number");
            if (error_line_number != null) {
                crashJson.put("e3", error_line_number);
            }
            String error_method_name = jsonObject.optString("error_method_name");

            if (!TextUtils.isEmpty(error_method_name)) {
                crashJson.put("e7", error_method_name);
            }

            String content = jsonObject.optString("content");
            if (!TextUtils.isEmpty(content)) {
                crashJson.put("e6", content);
            }

            //获取通用数据
            crashJson = getBaseData(crashJson);

            WFLogUtil.iT("crashJson:", crashJson.toString());
            // The post runs in doInBackground and the reply is handled in onPostExecute, so this
            // method returns before the upload ends.
            new UpLoadAsyTask(context).execute(crashJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 将错误信息追加保存到SP中
     *
     * @param mContext
     * @param crashJson
     */
    private void saveCrashInfoTOSP(Context mContext, JSONObject crashJson) {
        // A null record means nothing is waiting, e.g. onStop after a confirmed upload cleared
        // json.
        if (crashJson == null) {
            WFLogUtil.iT(TAG, "已成功上传，无需再次上传");
            return;
        }
        // init creates the helper only with openCrash 1, and the game may report without it.
        if (mPreferencesHelper == null) {
            mPreferencesHelper = new WFPreferencesHelper(WFSDK.getInstance().getApplication(), ERROR_LOG);
        }

        String msg = mPreferencesHelper.getString(EXTRA_MSG_KEY, "");
        WFLogUtil.iT(TAG, "msg:" + msg);
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(msg)) {
            String errorDate = msg.split("--")[0];
            String errorMsg = msg.split("--", 2)[1];
            WFLogUtil.iT(TAG, "errDate:" + errorDate);
            WFLogUtil.iT(TAG, "errorMsg:" + errorMsg);
            try {
                jsonArray = new JSONArray(errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable stored text is replaced by an empty array, so older stored records
                // are dropped and only this one is kept.
                jsonArray = new JSONArray();
            }
        } else {
            WFLogUtil.iT(TAG, "SP中没有错误信息。。。");
            jsonArray = new JSONArray();
        }

        jsonArray.put(crashJson);

        String currDate = WFTimeUtils.getMMCPSTime(Calendar.getInstance().getTime().getTime());
        // Rewrites the whole entry with a fresh date, keeping the "date--[records]" form that init
        // and saveCrashInfo split.
        mPreferencesHelper.setString(EXTRA_MSG_KEY, currDate + "--" + jsonArray.toString());

    }

    /**
     * Posts one game report and stores it for the next init when the reply is missing, unparseable
     * or not code "0".
     */
    class UpLoadAsyTask extends AsyncTask<JSONObject, Void, JSONObject> {
        private Context mContext;
        private JSONObject record;

        public UpLoadAsyTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... jsonObject) {
            // Keeps the record in the outer field so onStop can persist it until the server
            // confirms it, and in the task, which a second report must not overwrite.
            json = record = jsonObject[0];
            String result = WFPostHttp.sendPost(url, record);
            WFLogUtil.iT(TAG, "发送请求的结果,result:" + result);
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns null when the reply is not JSON or the task was cancelled; onPostExecute
            // treats null as a failed upload.
            if (resultJson == null || isCancelled()) {
                return null;
            }

            return resultJson;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (isCancelled()) {
                saveCrashInfoTOSP(mContext, record);
                return;
            }
            // No usable reply, so the record is appended to the stored entry to be resent by the
            // next init.
            if (jsonObject == null) {
                saveCrashInfoTOSP(mContext, record);
                return;
            }

            String code = jsonObject.optString("code");
            if ("0".equals(code)) {

                // Clearing the field after a code "0" reply stops onStop from storing the record
                // again; a later report's record stays in it.
                if (json == record) {
                    json = null;
                }
                WFLogUtil.iT(TAG, "cp上传错误信息成功");

            } else {
                // The server answered with a code other than "0", so the record is kept in
                // preferences like an unanswered one.
                saveCrashInfoTOSP(mContext, record);
            }

        }
    }

}
