/*
 * Supplies a base channel adapter whose login, pay, exit and extra-data calls do nothing until a
 * subclass overrides them, plus shared result handlers and three network tasks. A subclass calls
 * loginToSDKServer, whose LoginHttpAsyncTask checks the server reply, stores the uid and token and
 * then runs the onLoginSuccess overloads. GetOrderHttpAsyncTask fetches an order, copies its id
 * onto WFPay's current params and passes the reply to parseOrderInfo.
 * CheckOrderThirPayHttpAsyncTask verifies a third-party payment and ends in onPaySuccess,
 * onPayFail or a WFThirdPay.Callback. Failures are reported through WFSDK.onResult or that
 * callback, and most also log an event through WFSubmitExtraDataUtil.
 */
package com.wf.sdk.adaimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.wf.sdk.WFConstants;
import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.WFExitIAPListener;
import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.itfaces.WFISDK;
import com.wf.sdk.itfaces.WFThirdPay;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFPayResult;
import com.wf.sdk.obj.WFRequestBean;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFAppEvents;
import com.wf.sdk.plug.WFPay;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFHttpAsyncTask;
import com.wf.sdk.utils.netutil.WFRequestParamUtil;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;
import com.wf.sdk.view.WFTipsDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WFSDKAdapter implements WFISDK {
	private static String TAG = WFSDKAdapter.class.getSimpleName();

	/**
	 * These four overrides are empty, so a subclass overrides only the calls its channel needs and
	 * the rest do nothing.
	 */
	@Override
	public void login() {

	}

	@Override
	public void submitExtraData(WFUserRoleInfo extraData) {

	}

	@Override
	public void exit(WFExitIAPListener exitIAPListener) {

	}

	@Override
	public void pay(final WFPayParams data) {

	}

	/**
	 * Empty hook that receives a request map and an extra header map; the base class does nothing
	 * with either.
	 */
	public void parseOrderInfoRequestMap(HashMap<String, String> requestMap, HashMap<String, String> extraHeaderMap) {
		
	}

	/**
	 * GetOrderHttpAsyncTask calls this on a zero resultCode, passing the request and the reply's
	 * "a" object flattened to a string map by WFCommonUtil.parseJSON2Map; empty here.
	 */
	public void parseOrderInfo(WFRequestBean requestBean, HashMap<String, String> result) {
		
	}

	protected void onLoginSuccess() {

	}

	protected void onLoginSuccess(String aUid, String aToken) {
		onLoginSuccess();
	}

	/**
	 * The overloads chain downward: LoginHttpAsyncTask calls this three-argument form, which calls
	 * the two-argument one, which calls the empty no-argument one, so a subclass can override
	 * whichever level carries the data it needs.
	 */
	protected void onLoginSuccess(String aUid, String aToken, JSONObject sucResult) {
		onLoginSuccess(aUid, aToken);
	}

	protected void onLoginFail(String result) {
		// A null message is replaced by a fixed failure text before code 5 goes to WFSDK.
		WFSDK.getInstance().onResult(5, result == null ? "登录失败" : result);
	}

	protected void onPaySuccess(final WFPayParams data) {
		WFGameState.gameLastState = "play";
		// A blank pay SDK becomes PAYTYPE_CHANNEL so that Integer.valueOf and Integer.parseInt
		// below read a number.
		if (TextUtils.isEmpty(data.getPaySdk())) {
			data.setPaySdk(Integer.toString(WFConstants.PAYTYPE_CHANNEL));
		}

		WFSubmitExtraDataUtil.submitOrSaveData(402,
				Integer.valueOf(data.getPaySdk()), data.getWfProductId());

		WFAppEvents.getInstance().paySucess(data);

		// The result is final so the Runnable can capture it; WFSDK receives it on the main thread
		// through runOnMainThread.
		final WFPayResult payResult = new WFPayResult();
		payResult.setProductID(data.getWfProductId());
		payResult.setPaySdkType(Integer.parseInt(data.getPaySdk()));
		payResult.setPrice(data.getCpPrice());
		payResult.setProductName(data.getCpProductName());
		WFSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				WFSDK.getInstance().onPayResult(payResult);
			}
		});

	}

	/**
	 * Used when no WFPayParams is at hand: it logs event 403 with the message and passes null to
	 * WFAppEvents.payFail.
	 */
	protected void onPayFail(String msg) {
		WFGameState.gameLastState = "play";

		WFSubmitExtraDataUtil.submitOrSaveData(null, 403, "141",
				null, msg, null);
		WFSDK.getInstance().onResult(11, msg);
		WFAppEvents.getInstance().payFail(null);
	}

	/**
	 * Unlike the one-argument form, this logs no event through WFSubmitExtraDataUtil and passes
	 * the params on to WFAppEvents.
	 */
	protected void onPayFail(final WFPayParams data, String msg) {
		WFSDK.getInstance().onResult(11, msg);
		WFGameState.gameLastState = "play";
		WFAppEvents.getInstance().payFail(data);
	}

	/**
	 * The request runs asynchronously, so its outcome arrives only in
	 * LoginHttpAsyncTask.onPostExecute.
	 */
	protected void loginToSDKServer(JSONObject jsonObject, Context context, String userId) {
		WFRequestBean requestBean = WFRequestParamUtil.getLoginRequestBean(userId, jsonObject);
		LoginHttpAsyncTask task = new LoginHttpAsyncTask(context);
		task.execute(requestBean);
	}

	/**
	 * Handles the login reply, which must hold an int resultCode; zero means success, with the
	 * user data under "a".
	 */
	public class LoginHttpAsyncTask extends WFHttpAsyncTask<JSONObject> {
		private Context context;

		public LoginHttpAsyncTask(Context context) {
			super(context);
			this.context = context;

			// Logs event 210 on every construction; the two-argument constructor makes that
			// conditional.
			WFSubmitExtraDataUtil.submitOrSaveData(210);

		}

		public LoginHttpAsyncTask(Context context, boolean isNeedUpdateAd) {
			super(context);
			this.context = context;

			if (isNeedUpdateAd) {
				WFSubmitExtraDataUtil.submitOrSaveData(210);
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null reply counts as a network failure: a toast, code 5 and event 214 with code
			// "-1", then return.
			if (result == null) {
				Toast.makeText(context, context.getResources().getString(WFUniR.getStringId("sdk_common_network_err")), Toast.LENGTH_SHORT).show();
				WFSDK.getInstance().onResult(5, "自有sdk网络异常");
				WFSubmitExtraDataUtil.submitOrSaveData(null,
						214, null, "-1", "网络异常",
                        null);
				return;
			} else
				WFLogUtil.iT(TAG, "登录返回的result " + result.optInt("resultCode"));

			try {
				int resultcode = result.getInt("resultCode");
				if (0 != resultcode) {
						// getString throws if errMsg is absent, so a failure reply without it ends
						// in the JSONException catch.
						String errormsg = result.getString("errMsg");
						Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
						WFSDK.getInstance().onResult(5, errormsg);

						WFSubmitExtraDataUtil.submitOrSaveData(
								null, 214, null, resultcode + "",
								errormsg, null);
						return;
					
				} else {

					// getJSONObject throws if "a" is absent, while optString gives an empty string
					// for a missing "aa", token key or "ab".
					JSONObject sucResult = result.getJSONObject("a");
					String uid = sucResult.optString("aa");
					String syToken = sucResult.optString("c"+"kToken");
					String token = sucResult.optString("ab");
					// The uid and token go to WFASPUtil only when that token is non-empty; the uid
					// is saved to WFSPUtil on every success.
					if(!TextUtils.isEmpty(syToken)){
						WFASPUtil.setUidAndToken(mContext, uid, syToken);
					}
					WFSPUtil.setString(context, WFSPUtil.USER_ID, uid);
					// WFSDK gets the login result, built from the uid, the "ab" token and the
					// channel and app id as strings, before onLoginSuccess runs the subclass
					// hooks.
					WFLoginResult loginResult = new WFLoginResult(uid, WFSDK.getInstance().getCurrChannel() + "", token,"" + WFSDK.getInstance().getSefSDKAppID());
					WFSDK.getInstance().onLoginResult(loginResult);

					onLoginSuccess(uid, token, sucResult);

					WFSubmitExtraDataUtil.submitOrSaveData(212);

				}
			} catch (JSONException e) {
				// Reached when resultCode, a failure's errMsg or a success's "a" is missing or
				// mistyped; reports code 5 and event 214.
				WFSDK.getInstance().onResult(5, "数据解析异常");
				WFSubmitExtraDataUtil.submitOrSaveData(null,
						214, null,
						"-1", "数据解析异常", null);
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取订单
	 */
	public class GetOrderHttpAsyncTask extends WFHttpAsyncTask<JSONObject> {
		WFRequestBean requestBean;
		/**
		 * When set, failure paths call onPayFailed on it instead of WFSDK.onResult with code 11;
		 * only the three-argument constructor sets it.
		 */
		private WFThirdPay.Callback thirdPayCallback;

		public GetOrderHttpAsyncTask(Context context, WFRequestBean requestBean, WFThirdPay.Callback thirdPayCallback) {
			super(context, true, true);
			this.requestBean = requestBean;
			this.thirdPayCallback = thirdPayCallback;
		}

		public GetOrderHttpAsyncTask(Context context, WFRequestBean requestBean) {
			super(context, true, true);
			this.requestBean = requestBean;
		}

		@Override
		protected void onCancelled(JSONObject s) {
			// Cancellation is handled like a null reply but without the toast: callback or code
			// 11, then event 404 tagged with the request's "e" param.
			super.onCancelled(s);
			if (thirdPayCallback != null) {
				WFLogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
				thirdPayCallback.onPayFailed();
			} else {
				WFSDK.getInstance().onResult(11, "网络异常");
			}
			WFSubmitExtraDataUtil
					.submitOrSaveData(null,
							404, null, "-1", "网络异常_server", requestBean.getParam("e") + "");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				if (thirdPayCallback != null) {
					WFLogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
					thirdPayCallback.onPayFailed();
				} else {
					WFSDK.getInstance().onResult(11, "网络异常");
				}
				WFSubmitExtraDataUtil
						.submitOrSaveData(null, 404, null, "-1", "网络异常_server", requestBean.getParam("e") + "");
				return;
			}
			try {
				int resultcode = result.getInt("resultCode");
				if (0 == resultcode) {
					JSONObject data = result.getJSONObject("a");
					String orderId = data.optString("ab");
					// optString never returns null, so only the null check on WFPay's current
					// params can skip the copy.
					if (null != orderId && null != WFPay.getInstance().getPayParams()) {
						WFPay.getInstance().getPayParams().setWfOrderID(orderId);
					}
					// A missing or non-numeric pay type makes Integer.parseInt throw
					// NumberFormatException, which the JSONException catch does not take.
					String payType = (String) requestBean.getParam("e");
					WFSubmitExtraDataUtil
							.submitOrSaveData(401,
									Integer.parseInt(payType),(String)requestBean.getParam("f"));

					// The whole "a" object is flattened to a string map before it reaches
					// parseOrderInfo.
					parseOrderInfo(requestBean, WFCommonUtil.parseJSON2Map(data, new HashMap<String, String>()));
				} else {
					String errormsg = result.optString("errMsg");
					WFSubmitExtraDataUtil
							.submitOrSaveData(
									null,
									404, null,
									resultcode + "", errormsg + "_server", requestBean.getParam("e") + "");

					// payLimitCode defaults to 0 when absent; 3021 and above go to tipPayFail with
					// the "m" count, lower values get a toast and the usual failure report.
					int payLimitCode = result.optInt("payLimitCode",0);

					if(payLimitCode >= 3021){
						WFLogUtil.iT(TAG,"resultcode="+resultcode+" ; payLimitCode = "+payLimitCode);
						int remaining = result.optInt("m",0);
						tipPayFail(payLimitCode,remaining,mContext,errormsg);
					}else{
						Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
						if (thirdPayCallback != null) {
							WFLogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
							thirdPayCallback.onPayFailed();
						} else {
							WFSDK.getInstance().onResult(11, "获取订单失败");
						}
					}

				}
			} catch (JSONException e) {
				// Reports to the callback or with code 11, then logs event 404 with a null code,
				// where network errors use "-1".
				if (thirdPayCallback != null) {
					thirdPayCallback.onPayFailed();
				} else {
					WFSDK.getInstance().onResult(11, "订单解析异常");
				}
				WFSubmitExtraDataUtil.submitOrSaveData(null, 404, null, null, "订单解析异常_server", requestBean.getParam("e") + "");
				e.printStackTrace();
			}
		}

		/**
		 * 通知第三方支付回调失败
		 */
		private void thirdCallBackFail(){
			// Only notifies the callback; with none set, nothing is reported through WFSDK from
			// here.
			WFLogUtil.iT(TAG,"thirdCallBackFail-"+(thirdPayCallback != null));

			if(this.thirdPayCallback != null){
				this.thirdPayCallback.onPayFailed();
			}
		}

		/**
		 * For 3031 the context is cast to Activity and real-name auth opens, with no failure
		 * callback. 3033 shows a fixed tip, 3034 to 3037 format the remaining count into a tip,
		 * and any other code falls back to a toast of errormsg. Example: payLimitCode 3035 with m
		 * = 2 formats string_anti_addiction_pay_16 with 2.
		 */
		private void tipPayFail(int payLimitCode,int remaining,Context context,String errormsg){
			if(payLimitCode == 3031){//请先通过实名注册
				WFUser.getInstance().realNameAuth((Activity) context);
				return;
			}

			String tip = null;

			if(payLimitCode == 3033){
				tip = context.getString(WFUniR.getStringId(mContext,"string_anti_addiction_pay_8"));
			}else if(payLimitCode == 3034 || payLimitCode == 3035){
                tip = String.format(context.getString(WFUniR.getStringId(mContext,"string_anti_addiction_pay_16")),remaining);
            }else if(payLimitCode == 3036 || payLimitCode ==  3037){
                tip =  String.format(context.getString(WFUniR.getStringId(mContext,"string_anti_addiction_pay_18")),remaining);
            }

            if(!TextUtils.isEmpty(tip)){
                // The cancel button is hidden and either button ends in thirdCallBackFail, so the
                // callback learns of the failure only after the user clicks.
                WFTipsDialog tipsDialog = new WFTipsDialog(context);
                tipsDialog.show();
				WFLogUtil.iT(TAG,"tip:"+tip);
                tipsDialog.setDialogTips(tip);
                tipsDialog.setCancelBtVisiable(View.GONE);
                tipsDialog.setListener(new WFIDialogListener() {
                    @Override
                    public void clickConfirm() {
						thirdCallBackFail();
                    }

                    @Override
                    public void clickCancel() {
						thirdCallBackFail();
                    }
                });
            }else{
                Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
				thirdCallBackFail();
            }
		}

	}

	/**
	 * 验证订单
	 * 
	 */
	public class CheckOrderThirPayHttpAsyncTask extends WFHttpAsyncTask<JSONObject> {

		/**
		 * Used only as text in the event logged for a null reply.
		 */
		private int payType;
		private WFPayParams mParams;
		/**
		 * Dismissed at the start of onPostExecute, whatever the outcome.
		 */
		private ProgressDialog mProgressDialog;
		private WFThirdPay.Callback thirdPayCallback;

		public CheckOrderThirPayHttpAsyncTask(Context context, int payType, WFPayParams aParams, ProgressDialog aProgressDialog, WFThirdPay.Callback thirdPayCallback) {
			super(context, false, false);
			this.payType = payType;
			mParams = aParams;
			mProgressDialog = aProgressDialog;
			this.thirdPayCallback = thirdPayCallback;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result == null) {
				WFSubmitExtraDataUtil.submitOrSaveData(null, 404, payType + "", null, "网络异常", mParams.getWfProductId() + "");
				callBackFailed("网络异常");
				return;
			} else {
				try {
					// This response carries its code under "c", not "resultCode". Without it the
					// pay fails as for any other code.
					int resultcode = result.getInt("c");
					if (resultcode == 0) {
						callBackSuccess();
						return;
					} else {
						callBackFailed("支付失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBackFailed("数据解析异常");
				}
			}
		}

		/**
		 * The callback is notified when set, and onPaySuccess runs in both cases, so WFSDK
		 * receives a WFPayResult here as well.
		 */
		public void callBackSuccess() {
			WFLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackSuccess");
			if (thirdPayCallback != null) {
				WFLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPaySuccess()");
				thirdPayCallback.onPaySuccess();
			}

			onPaySuccess(mParams);
			recycleObj();
		}

		/**
		 * Unlike success, failure goes to either the callback or onPayFail, never both.
		 */
		public void callBackFailed(String msg) {
			WFLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackFailed");
			if (thirdPayCallback != null) {
				WFLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPayFailed()");
				thirdPayCallback.onPayFailed();
			} else {
				onPayFail(msg);
			}
			recycleObj();
		}

		/**
		 * 释放一些变量
		 */
		private void recycleObj() {
			// Every result path ends here, which drops the task's references to the callback,
			// params and dialog.
			thirdPayCallback = null;
			mParams = null;
			mProgressDialog = null;
		}

		private void dismissDialog() {
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

}
