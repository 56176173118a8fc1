/*
 * A local account login screen built entirely in code, with two text fields and register and login
 * buttons filling the display. show() fills the fields from saved credentials. The login button
 * posts the trimmed input to URL_LOGIN with the password hashed by WFMD5, and a success reply
 * saves the credentials and hands a WFLoginResult to WFSDK. Register swaps this dialog for
 * TeRegisterDialog, and a back press or failed login is reported through WFSDK.onResult with code
 * 5.
 */
package com.wf.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 通用本地化账号登陆页面
 */
public class TeLoginDialog extends Dialog {
    private final Activity mContext;
    private EditText etUserName;
    private EditText etPassword;

    private static final String TAG = "test";
    /**
     * This is read once when the class is first loaded, so URL_LOGIN keeps that host even if the
     * SDK's host changes later.
     */
    public static String HOST = WFSDK.getInstance().getOLHost();
    private static final String BASE_URL = HOST + "/z/c/";
    public static final String URL_LOGIN = BASE_URL + "1";
    /**
     * This is also read once at class load and is sent as version.c in every login request.
     */
    private static final String IMEI = WFDeviceInfo.getImei();

    public TeLoginDialog(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before any content is set on the window, which is why it comes
        // first in onCreate.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去掉标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//这一句是去掉状态栏

        //获得当前窗体对象
        Window window = this.getWindow();
        //获得窗体对象的布局参数
        WindowManager m = this.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值

        p.width = d.getWidth();    //宽度设置为全屏
        p.height = d.getHeight();  //高度设置为全屏
        window.setAttributes(p);    //设置生效


        this.setCanceledOnTouchOutside(false);
        LinearLayout linearLayout = new LinearLayout(mContext);
        etUserName = new EditText(mContext);
        etPassword = new EditText(mContext);

        etUserName.setHint("请输入账号");
        etPassword.setHint("请输入密码");


        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams mLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.topMargin = 20;
        mLayoutParams.leftMargin = 20;
        mLayoutParams.rightMargin = 20;
        // The field width is 80% of the display width, so 1080 px gives 864 px, and this overrides
        // MATCH_PARENT. The same params object is reused for both fields and for the button row.
        mLayoutParams.width = (int) (d.getWidth() * 0.8);

        linearLayout.addView(etUserName, mLayoutParams);
        linearLayout.addView(etPassword, mLayoutParams);

        LinearLayout linearItemLayout = new LinearLayout(mContext);
        linearItemLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams mLayoutParamsTemp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        mLayoutParamsTemp.bottomMargin = 20;
        mLayoutParamsTemp.leftMargin = 20;
        mLayoutParamsTemp.rightMargin = 20;
        // Both buttons share one params object with equal weight, so they split the row's extra
        // width evenly.
        mLayoutParamsTemp.weight = 2.0f;

        Button btnRegister = new Button(mContext);
        Button btnLogin = new Button(mContext);
        btnRegister.setText("注册");
        btnLogin.setText("登录");


        linearItemLayout.addView(btnRegister, mLayoutParamsTemp);
        linearItemLayout.addView(btnLogin, mLayoutParamsTemp);

        linearLayout.addView(linearItemLayout, mLayoutParams);
        this.setContentView(linearLayout);


        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeRegisterDialog teRegisterDialog = new TeRegisterDialog(mContext);
                teRegisterDialog.show();
                // The register dialog is shown before this one is dismissed, and both are built on
                // the same Activity.
                dismiss();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // The input is trimmed before sending, and empty values are sent as they are with
                // no local check.
                loginAccount(username, password);
            }
        });

    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, and onCreate creates the EditTexts, so the
        // fields can only be filled after it.
        super.show();
        etUserName.setText(TeSPUtil.getUsername(mContext));
        etPassword.setText(TeSPUtil.getPassword(mContext));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
        Log.i(TAG, "关闭登录界面");
        // Closing with the back key is reported to the SDK as result code 5, the same code used
        // for a failed login.
        WFSDK.getInstance().onResult(5, "关闭登录界面");
    }

    /**
     * Builds a body shaped as {"user":{"a","b","h"},"version":{"a","e","c","f"}}. The request
     * carries the password only as WFMD5 output, while the typed value is saved locally on success
     * so show() can fill it in.
     */
    private void loginAccount(final String username, final String password) {

        JSONObject jsonObject = new JSONObject();
        try {
            //user
            JSONObject userObject = new JSONObject();
            userObject.put("a", username);
            userObject.put("b", WFMD5.md5(password));
            userObject.put("h",WFSDK.getInstance().getSDKAppID());

            //version
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", "1.2.0");
            versionObject.put("e", WFSDK.getInstance().getSubSDKAppId());
            versionObject.put("c", IMEI);
            versionObject.put("f", WFSDK.getInstance().getCurrChannel());

            jsonObject.put("user", userObject);
            jsonObject.put("version", versionObject);


        } catch (JSONException e) {
            // On a JSONException the partly built body is still posted.
            e.printStackTrace();
        }

        new AsyncTask<JSONObject, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                // This runs off the UI thread, and onPostExecute then runs on it, which the Toasts
                // and dismiss need.
                return WFHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_LOGIN, params[0].toString());
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // A non-200 reply comes back without "result", like no reply at all.
                if (jsonObject == null || jsonObject.optJSONObject("result") == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i(TAG, "onPostExecute: jsonObject:" + jsonObject);
                JSONObject result = jsonObject.optJSONObject("result");
                int a = result.optInt("a");

                // Only a result.a of 2000 counts as success, and any other code takes the failure
                // branch.
                if (a == 2000) {
                    //解析数据
                    JSONObject userJson = jsonObject.optJSONObject("user");

                    String userName = userJson.optString("a");
                    JSONObject sessionJson = jsonObject.optJSONObject("session");
                    String token = sessionJson.optString("a");
                    TeSPUtil.setUsername(mContext, username);
                    TeSPUtil.setPassword(mContext, password);
                    // USER_ID is stored as the name the user typed, while the WFLoginResult
                    // carries the name returned in user.a.
                    WFSPUtil.setString(mContext,WFSPUtil.USER_ID,username);
                    // The channel and app id are turned into strings by concatenating them with an
                    // empty string.
                    WFLoginResult teLoginResult = new WFLoginResult(userName, "" + WFSDK.getInstance().getCurrChannel(), token, "" + WFSDK.getInstance().getSDKAppID());
                    WFSDK.getInstance().onLoginResult(teLoginResult);
                    TeLoginDialog.this.dismiss();

                } else {
                    String msg = result.optString("b");
                    // An empty result.b falls back to 登录失败 for the SDK callback, while the Toast
                    // shows the code and the raw message, so a=4001 with no b shows 4001_.
                    WFSDK.getInstance().onResult(5, TextUtils.isEmpty(msg) ? "登录失败" : msg);
                    Toast.makeText(mContext, a + "_" + msg, Toast.LENGTH_SHORT).show();
                }

            }
        }.execute(jsonObject);
    }
}
