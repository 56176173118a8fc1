/*
 * A test payment dialog that shows the order fields from WFPayParams and lets the tester choose
 * success or failure. Success dismisses the dialog and runs pay(), which records an event and
 * posts an order request. When resultCode is 0, pay() stores the returned order id and reports a
 * WFPayResult through onPaySuccess. Failure, back press and a non-zero resultCode go through
 * onPayFail, which reports result code 11 with the message, and both outcome paths set
 * WFGameState.gameLastState to play before reporting.
 */
package com.wf.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wf.sdk.WFConstants;
import com.wf.sdk.WFSDK;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFPayResult;
import com.wf.sdk.obj.WFRequestBean;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.plug.WFAppEvents;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.netutil.WFHttpAsyncTask;
import com.wf.sdk.utils.netutil.WFRequestParamUtil;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TePayDialog extends Dialog {
	private final Activity mContext;
    private final WFPayParams mParams;
    private TextView content;
    private final String TAG = "test";
    /**
     * This is passed as the request version when pay() builds the order request.
     */
    private String requestVersion = "120";

    public TePayDialog(Activity context, WFPayParams data) {
        super(context);
        mContext = context;
        mParams = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        content = new TextView(mContext);
        content.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams mLayoutContent =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutContent.topMargin = 20;
        mLayoutContent.leftMargin = 20;
        mLayoutContent.rightMargin = 20;
        mLayoutContent.bottomMargin = 20;
        mLayoutContent.width = (int) (d.getWidth() * 0.8);
        // The price is shown in 分 exactly as stored in mParams, so a CpPrice of 600 reads price =
        // 600分.
        content.setText("测试支付，点击“成功”，则会收到支付成功回调，" +
                "点击“失败”，则会收到支付失败回调。" +
                "测试支付前请先确定是否添加了白名单，添加步骤请参考文件:测试环境说明.txt\n" +
                "productId = " + mParams.getWfProductId() +
                "\nprice = " + mParams.getCpPrice() + "分" +
                "\nproductName = " + mParams.getCpProductName() +
                "\nPayNotifyUrl = " + mParams.getCpPayNotifyUrl() +
                "\nextension = " + mParams.getCpExtension());
        linearLayout.addView(content, mLayoutContent);

        LinearLayout.LayoutParams mLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        mLayoutParams.bottomMargin = 20;
        mLayoutParams.leftMargin = 20;
        mLayoutParams.rightMargin = 20;
        mLayoutParams.weight = 2.0f;


        LinearLayout linearItemLayout = new LinearLayout(mContext);
        linearItemLayout.setOrientation(LinearLayout.HORIZONTAL);

        Button success = new Button(mContext);
        Button fail = new Button(mContext);
        success.setText("成功");
        fail.setText("失败");


        // fail is added before success, so it sits on the left, and the shared weight gives both
        // buttons an equal share of the row.
        linearItemLayout.addView(fail, mLayoutParams);
        linearItemLayout.addView(success, mLayoutParams);

        // The row is added without layout params, so it gets LinearLayout's default params instead
        // of the margins given to the text.
        linearLayout.addView(linearItemLayout);
        this.setContentView(linearLayout);

        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the order request below runs with no UI on
                // screen until a callback or Toast arrives.
                dismiss();
                pay();
            }
        });

        fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onPayFail("支付失败");
                Log.i(TAG, "支付失败");
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
        // Cancelling with the back key is reported as a failure with its own message.
        onPayFail("取消支付");
        Log.i(TAG, "取消支付");
    }
    public static final int PAYTYPE_XianZai_H5 = WFConstants.PAYTYPE_XianZai_H5;
    public static final String PaySDKName = "135";

    /**
     * The pay type is set on mParams before anything else, so the event records and the later
     * onPaySuccess all read the same numeric pay type.
     */
    private void pay() {
        mParams.setPaySdk(Integer.toString(PAYTYPE_XianZai_H5));
        //提交订单，打点
        WFSubmitExtraDataUtil.submitOrSaveData(401
                , PAYTYPE_XianZai_H5, mParams.getWfProductId());
        JSONObject verifyInfo = new JSONObject();
        try {
            // verifyInfo is handed to the request builder along with PaySDKName and
            // requestVersion, and isTest comes from the SDK params.
            verifyInfo.put("outputType", 2);
            verifyInfo.put("isTest", WFSDKParams.isTest());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final WFRequestBean requestBean = WFRequestParamUtil
                .getPayRequesBeanBySdkName(verifyInfo, PaySDKName, "", requestVersion
                        , PAYTYPE_XianZai_H5, mParams);
        new WFHttpAsyncTask<JSONObject>(mContext) {
            @Override
            public void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // A missing reply is reported as code 11 plus an event record carrying -1 and the
                // request's e param. onPayFail is not called on this path, so no payFail event is
                // sent.
                if (result == null) {
                    WFSDK.getInstance().onResult(11, "网络异常");
                    WFSubmitExtraDataUtil.submitOrSaveData(null
                            , 404, null, "-1"
                            , "网络异常_server", "" + requestBean.getParam("e"));
                    return;
                }
                Log.i(TAG, "下单 result:" + result);
                try {
                    int resultcode = result.getInt("resultCode");
                    // Any non-zero resultCode, such as 1, ends in onPayFail("下单失败") and stores no
                    // order id.
                    if (resultcode != 0) {
                        onPayFail("下单失败");
                        return;
                    }
                    JSONObject data = result.getJSONObject("a");
                    // optString returns an empty string, not null, when ab is missing, so the
                    // order id can be set to empty.
                    String orderId = data.optString("ab"); //订单号
                    if (orderId != null && mParams != null) {
                        mParams.setWfOrderID(orderId);
                    }
                    //打点
                    String paySDKName = (String) requestBean.getParam("e");
                    // Param e must hold a decimal integer string here, because it is parsed with
                    // Integer.parseInt.
                    WFSubmitExtraDataUtil.submitOrSaveData(401
                            , Integer.parseInt(paySDKName)
                            , (String) requestBean.getParam("f"));
                    Toast.makeText(mContext, "支付成功，如未收到回调，请联系运营添加白名单", Toast.LENGTH_SHORT).show();
                    onPaySuccess(mParams);
                } catch (JSONException e) {
                    // A missing resultCode, or a field a that is not an object, ends up here and
                    // is reported with code 11 as an order parse error.
                    WFSDK.getInstance().onResult(11, "订单解析异常");
                    WFSubmitExtraDataUtil.submitOrSaveData(null
                            , 404, null, null, "订单解析异常_server",
                            "" + requestBean.getParam("e"));
                    e.printStackTrace();
                }

            }
        }.execute(requestBean);
    }

    /**
     * After pay() the paySdk is already set, so the PAYTYPE_CHANNEL default only applies when a
     * caller passes params without one.
     */
    protected void onPaySuccess(WFPayParams params) {
        //重置游戏最近状态
        WFGameState.gameLastState = "play";

        if (TextUtils.isEmpty(params.getPaySdk())) {
            params.setPaySdk(Integer.toString(WFConstants.PAYTYPE_CHANNEL));
        }
        //统计埋点
        WFSubmitExtraDataUtil.submitOrSaveData(null
                , 402
                , params.getPaySdk(), null, null, params.getWfProductId());
        //统计埋点 - 支付成功
        WFAppEvents.getInstance().paySucess(params);

        final WFPayResult payResult = new WFPayResult();
        payResult.setProductID(params.getWfProductId());
        // paySdk must be a numeric string, because it is parsed into the result's pay type.
        payResult.setPaySdkType(Integer.parseInt(params.getPaySdk()));
        payResult.setPrice(params.getCpPrice());
        payResult.setProductName(params.getCpProductName());
        // The result callback is posted through runOnMainThread, while the event records above run
        // on the calling thread.
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WFSDK.getInstance().onPayResult(payResult);
            }
        });
    }

    /**
     * Records the failure with the fixed pay type string 141 and the given message, then reports
     * code 11 and a payFail event with no params.
     */
    protected void onPayFail(String msg) {
        //重置游戏最近状态
        WFGameState.gameLastState = "play";
        WFSubmitExtraDataUtil.submitOrSaveData(null, 403
                , "141", null, msg, null);
        WFSDK.getInstance().onResult(11, msg);
        WFAppEvents.getInstance().payFail(null);
    }
}
