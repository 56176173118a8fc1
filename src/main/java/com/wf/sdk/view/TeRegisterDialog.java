/*
 * Shows a full-screen test registration dialog with username and password fields, a one-click
 * register button and a back-to-login button. Each show() posts a request for suggested
 * credentials and fills the fields when the reply's result code is 2000. Pressing register hashes
 * the password with WFMD5 and posts the account. On code 2000 it saves the entered credentials,
 * builds a WFLoginResult from the reply's user name and session token, and passes it to
 * WFSDK.onLoginResult. Back and the back-to-login button both open a fresh TeLoginDialog and
 * dismiss this one.
 */
package com.wf.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wf.sdk.WFSDK;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.utils.WFDeviceInfo;
import com.wf.sdk.utils.WFMD5;
import com.wf.sdk.utils.fileutil.TeSPUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFHttpPostUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试注册Dialog
 */
public class TeRegisterDialog extends Dialog {

    private static final String TAG = "test";
    /**
     * Read once when the class loads and reused in the version block of every request.
     */
    private static final String IMEI = WFDeviceInfo.getImei();
    // 域名
    public static String HOST = WFSDK.getInstance().getOLHost();
    // 基地址
    private static final String BASE_URL = HOST + "/z/c/";
    public static final String URL_GET_QUICK_REGISTER_INFO = BASE_URL + "16";
    public static final String URL_ONE_REGISTER = BASE_URL + "17";
    /**
     * Activity used to build the views, show the toasts, make the HTTP calls and create the
     * TeLoginDialog opened on back.
     */
    private final Activity mContext;
    private EditText etUserName;
    private EditText etPassword;

    public TeRegisterDialog(Activity context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before content is added, and setContentView only happens
        // further down in this method.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 设置宽度
        WindowManager wm = this.getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The window takes the full size reported by the default display, so a 1080x1920 display
        // gives a 1080x1920 dialog window.
        lp.width = d.getWidth(); // 宽度为屏幕宽度
        lp.height = d.getHeight(); // 高度为屏幕高度
        getWindow().setAttributes(lp);

        // 设置点击外部不可取消dialog
        this.setCanceledOnTouchOutside(false);

        LinearLayout linearLayout = new LinearLayout(mContext);
        etUserName = new EditText(mContext);
        etPassword = new EditText(mContext);
        etUserName.setHint("请输入账号");
        etPassword.setHint("请输入密码");

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // One params object is shared by both text fields and the button row: 20 px top, left and
        // right margins, and a width of 80% of the screen width (1080 px gives 864).
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.topMargin = 20;
        mLayoutParams.leftMargin = 20;
        mLayoutParams.rightMargin = 20;
        mLayoutParams.width = (int) (d.getWidth() * 0.8);
        linearLayout.addView(etUserName, mLayoutParams);
        linearLayout.addView(etPassword, mLayoutParams);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams1.bottomMargin = 20;
        mLayoutParams1.leftMargin = 20;
        mLayoutParams1.rightMargin = 20;
        // Both buttons get weight 2, so any spare row width is split equally between them;
        // backLogin is added first and sits on the left.
        mLayoutParams1.weight = 2;
        Button register = new Button(mContext);
        Button backLogin = new Button(mContext);

        register.setText("一键注册");
        backLogin.setText("返回登录");
        layout.addView(backLogin, mLayoutParams1);
        layout.addView(register, mLayoutParams1);
        linearLayout.addView(layout, mLayoutParams);

        setContentView(linearLayout);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed, but empty values are still sent to the
                // server.
                String username = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                registerAccount(username, password);
            }
        });


        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new login dialog is shown before this one is dismissed.
                TeLoginDialog loginDialog = new TeLoginDialog(mContext);
                loginDialog.show();
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Dialog's default back handling cancels the dialog when it is cancelable; a login dialog
        // then takes its place, and dismiss() closes this one even when it is not cancelable.
        super.onBackPressed();
        TeLoginDialog loginDialog = new TeLoginDialog(mContext);
        loginDialog.show();
        dismiss();
    }

    @Override
    public void show() {
        // super.show() comes first because on the first show it runs onCreate, which creates the
        // etUserName and etPassword fields that the request callback writes into.
        super.show();
        getQuickRegisterInfo();
    }

    /**
     * 获取快速注册账号密码
     */
    public void getQuickRegisterInfo() {
        // The request body holds a user object and a version object; a JSONException is only
        // printed, and whatever was built up to that point is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("f", "5");
            userObject.put("h", WFSDK.getInstance().getSDKAppID());
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", "1.2.0");
            versionObject.put("e", WFSDK.getInstance().getSubSDKAppId());
            versionObject.put("c", IMEI);
            versionObject.put("f", WFSDK.getInstance().getCurrChannel());

            jsonObject.put("user", userObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "jsonObject:" + jsonObject);
        new AsyncTask<JSONObject, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                // Runs on a background thread; the POST result, possibly null, is handed to
                // onPostExecute on the UI thread.
                return WFHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_GET_QUICK_REGISTER_INFO, params[0].toString());
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // 响应中含账号密码，只记录结果部分
                Log.i(TAG, "onPostExecute: result:" + (jsonObject == null ? null : jsonObject.optJSONObject("result")));
                // A null reply, or one without a result object, shows a network error toast; any
                // code other than 2000 leaves the fields unchanged and shows no message.
                if (jsonObject == null || jsonObject.optJSONObject("result") == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject result = jsonObject.optJSONObject("result");
                    int code = result.optInt("a");
                    if (code == 2000) {
                        // The credentials come from the reply's user object, with key a for the
                        // account and key b for the password.
                        JSONObject user = jsonObject.optJSONObject("user");
                        String username = user.optString("a");
                        String password = user.optString("b");
                        etUserName.setText(username, TextView.BufferType.NORMAL);
                        etPassword.setText(password, TextView.BufferType.NORMAL);
                    }
                }
            }
        }.execute(jsonObject);
    }

    /**
     * 注册账号密码
     */
    public void registerAccount(final String username, final String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("a", username);
            // Only the MD5 digest of the password goes into the request; the plain text stays in
            // the final parameter for local storage on success.
            userObject.put("b", WFMD5.md5(password));
            userObject.put("f", "5");
            userObject.put("h", WFSDK.getInstance().getSDKAppID());
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", "1.2.0");
            versionObject.put("e", WFSDK.getInstance().getSubSDKAppId());
            versionObject.put("c", IMEI);
            versionObject.put("f", WFSDK.getInstance().getCurrChannel());

            jsonObject.put("user", userObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 请求中含密码摘要，只记录版本信息
        Log.i(TAG, "version:" + jsonObject.optJSONObject("version"));
        new AsyncTask<JSONObject, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                // Uses the same POST helper as the quick-register request, sent to
                // URL_ONE_REGISTER instead.
                return WFHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_ONE_REGISTER, params[0].toString());
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // 响应中含登录令牌，只记录结果部分
                Log.i(TAG, "onPostExecute: result:" + (jsonObject == null ? null : jsonObject.optJSONObject("result")));
                if (jsonObject == null || jsonObject.optJSONObject("result") == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject result = jsonObject.optJSONObject("result");
                    int code = result.optInt("a");
                    // On code 2000 the user name from the reply goes into the login result, while
                    // the locally stored username and USER_ID use the text that was typed.
                    if (code == 2000) {
                        JSONObject user = jsonObject.optJSONObject("user");
                        String userName = user.optString("a");
                        JSONObject session = jsonObject.optJSONObject("session");
                        String token = session.optString("a");
                        TeSPUtil.setUsername(mContext, username);
                        TeSPUtil.setPassword(mContext, password);
                        WFSPUtil.setString(mContext, WFSPUtil.USER_ID, username);

                        // Arguments in order: the reply's user name, the channel as text, the
                        // session token, and the SDK app id as text.
                        WFLoginResult wfLoginResult = new WFLoginResult(userName, WFSDK.getInstance().getCurrChannel() + "", token, WFSDK.getInstance().getSDKAppID() + "");
                        WFSDK.getInstance().onLoginResult(wfLoginResult);
                        // The dialog closes only after the login result has been delivered.
                        dismiss();
                    } else {
                        // Any other code shows the code and the reply's message b joined by an
                        // underscore; for example, code 4001 with message x shows 4001_x.
                        String msg = result.optString("b");
                        Toast.makeText(mContext, code + "_" + msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute(jsonObject);
    }
}
