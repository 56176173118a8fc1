/*
 * Adapts the WF SDK's user and pay calls to the MiCommplatform SDK through one shared instance.
 * initSDK stores the activity used by every later call, reports init to WFSDK either at once or
 * after a permission result, and registers an activity callback. login verifies the platform
 * session through the WF server. pay first fetches an order from the server, and parseOrderInfo
 * then opens the platform payment using the role kept by submitExtraData. Pay results are posted
 * to the activity's UI thread before reaching onPaySuccess or onPayFail.
 */
package com.wf.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.adaimpl.WFSDKAdapter;
import com.wf.sdk.itfaces.WFExitIAPListener;
import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFRequestBean;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.netutil.WFRequestParamUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiOLSDK extends WFSDKAdapter {
	/**
	 * Channel name passed to both the login and the order request builders.
	 */
	private static final String PaySDKName = "365";
	private static XiaoMiOLSDK instance;
	protected static final String TAG = "XiaoMiOnlineSDK";
	private Activity mContext;
	/**
	 * False until login is first called. While it is false, a permission result with request code
	 * 61 reports init to WFSDK.
	 */
	private boolean isInit;
	private String xiaomiAppid;
	private String xiaomiAppKey;
	/**
	 * Reset by each pay call and set by the first payment callback, so later callbacks for the
	 * same payment are ignored.
	 */
	private boolean haveReturn;
	private HashMap<String, HashMap<String, String>> goodsHashMap = new HashMap<String, HashMap<String,String>>();
	private WFPayParams mParams;
	/**
	 * Last role from submitExtraData. parseOrderInfo reads its level, name, id and server name, so
	 * a role must be submitted before paying.
	 */
	private WFUserRoleInfo extraData;

	
	private XiaoMiOLSDK(){};
	
	public static XiaoMiOLSDK getInstance(){
		if(instance==null){
			instance=new XiaoMiOLSDK();
		}
		return instance;
	}
	

	private void parseSDKParams(WFSDKParams params) {
		xiaomiAppid = params.getString("XiaoMi_AppID");
		xiaomiAppKey = params.getString("XiaoMi_AppKey");
	}


	/**
	 * initSDK is the only place mContext is set, so the activity passed here is used by every
	 * later platform call and UI-thread post.
	 */
	public void initSDK(Activity context, WFSDKParams params) {
		this.mContext = context;
		parseSDKParams(params);
		initXiaoMiSDK(context);
		setActivityCallBack();
	}
    private void setActivityCallBack() {
		WFSDK.getInstance().setActivityCallback(new WFActivityCallbackAdapter() {
			@Override
			public void onRequestPermissionsResult(int requestCode,
					String[] permissions, int[] grantResults) {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				WFLogUtil.iT(TAG, "requestCode:"+requestCode);
				for (int i = 0; i < grantResults.length; i++) {
					WFLogUtil.iT(TAG, "permissions:"+i+"=="+permissions[i]+ "grantResult"+
				i+"=="+grantResults[i]);
				}
				
				// Init is reported for request code 61 whether or not READ_PHONE_STATE was
				// granted; the grant state is only logged.
				if(!isInit){
					if (requestCode == 61) {
						WFInitResult result = new WFInitResult();
						WFSDK.getInstance().onInitResult(result);
						for (int i = 0; i < grantResults.length; i++) {
							Log.i(TAG, "权限:"+permissions[i]);
							if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
								if (grantResults[i]==PackageManager.PERMISSION_GRANTED) {
									Log.i(TAG, "获取到权限:"+permissions[i]);
								}else{
									Log.i(TAG, "拒绝权限:"+permissions[i]);
								}
							}
						}
					}
					
				}
			}
		});
	}
	private void initXiaoMiSDK(Activity context){
    	WFLogUtil.iT(TAG, "获取到权限Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
    	WFLogUtil.iT(TAG, "获取到权限targetSdkVersion:"+context.getApplicationInfo().targetSdkVersion);
    	MiCommplatform.getInstance().onUserAgreed(context);
    	final int sdkVersion = context.getApplicationInfo().targetSdkVersion;
    	// Runtime permissions are checked only from Android 6.0 with a target above 22; otherwise
    	// init is reported straight away. If any of the three permissions is missing, nothing is
    	// reported here, and init waits for the permission result handled in setActivityCallBack.
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && sdkVersion>Build.VERSION_CODES.LOLLIPOP_MR1){
    		if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
    				==PackageManager.PERMISSION_GRANTED&&
    				context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    				==PackageManager.PERMISSION_GRANTED&&
    				context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    				==PackageManager.PERMISSION_GRANTED){
    			WFInitResult result = new WFInitResult();
    			WFSDK.getInstance().onInitResult(result);
    		}
    	}else{
    		Log.i(TAG, "获取到权限:"+Build.VERSION.SDK_INT);
    		WFInitResult result = new WFInitResult();
    		WFSDK.getInstance().onInitResult(result);
    	}
    	
	}


	@Override
	public void login() {
		// Once set, a later permission result cannot report init a second time.
		isInit=true;
		WFLogUtil.iT(TAG, "login");
//		用SDK登陆的接口执行登陆
		MiCommplatform.getInstance().miLogin(mContext, new OnLoginProcessListener() {

			@Override
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				WFLogUtil.iT("收到登录回调","");
				WFLogUtil.iT("code", code);
				// Code 0 goes on to server verification. -18006 reports nothing, and every other
				// code reaches onLoginFail with the code prefixed to the message.
				switch (code) {
				case 0:
					// 登录成功
					WFLogUtil.iT(TAG, "uid:"+accountInfo.getUid());
					final String userId = accountInfo.getUid()+"";
					final String sessionId = accountInfo.getSessionId();

//					调用服务端登录验证接口登录
				    mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loginServer(userId,sessionId);
						}
					});
					break;

				case -12:// 取消登录
					onLoginFail(code+"_取消登录");
					break;
				case -102:// 登录失败
					onLoginFail(code+"_登录失败");
					break;
				case -18006:
				
					break;
				default:
					// 登录失败，执行登录失败的处理逻辑
					onLoginFail(code+"_登录失败");
					break;
				}
				
				
		}});
	}

	/**
	 * Sends the platform uid and session id as JSON, tagged with the channel name, through a
	 * LoginHttpAsyncTask. A JSON error is only printed, and the request still goes out with
	 * whatever was put.
	 */
	private void loginServer(String userId,String sessionId) {
		JSONObject verifyInfo = new JSONObject();
		try {
			verifyInfo.put("userId", userId);
			verifyInfo.put("sessionId", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WFRequestBean loginRequestBean = WFRequestParamUtil.getLoginRequesBeanBySdkName(verifyInfo, PaySDKName);
		LoginHttpAsyncTask loginHttpAsyncTask = new LoginHttpAsyncTask(mContext);
		
		loginHttpAsyncTask.execute(loginRequestBean);
	}


	@Override
	public void pay(WFPayParams params) {
		// mParams is kept for the price in parseOrderInfo and for the success callback.
		haveReturn=false;
		mParams = params;
		WFRequestBean bean = WFRequestParamUtil.getPayRequesBeanBySdkName(PaySDKName, WFConstants.PAYTYPE_CHANNEL, mParams);

		GetOrderHttpAsyncTask orderHttpAsyncTask = new GetOrderHttpAsyncTask(mContext, bean);
		orderHttpAsyncTask.execute(bean);

	}


	@Override
	public void parseOrderInfo(WFRequestBean bean, HashMap<String, String> chargeChannel) {
		// Reads orderId and cpUserInfo from the server's charge map; a missing key yields null,
		// which is passed on unchanged.
		String orderId = chargeChannel.get("orderId");
		
		String cpUserInfo = chargeChannel.get("cpUserInfo");
		
		MiBuyInfo buyInfo = new MiBuyInfo();

		
		buyInfo.setCpUserInfo(cpUserInfo);
		buyInfo.setCpOrderId(orderId);
		// The price is divided by 100 and integer division drops the fraction, e.g. 650 → 6.
		buyInfo.setAmount(mParams.getCpPrice()/100);
		Bundle mBundle = new Bundle();
		// Balance and VIP are sent as 0 and the party name as empty; the other fields come from
		// the submitted role.
		mBundle.putString("balance", "0");
		mBundle.putString("vip", "0");
		mBundle.putString("lv", extraData.getRoleLevel());
		mBundle.putString("partyName", "");
		mBundle.putString("roleName", extraData.getRoleName());
		mBundle.putString("roleId", extraData.getRoleID());
		mBundle.putString("serverName", extraData.getServerName());
		buyInfo.setExtraInfo(mBundle);

try {
	MiCommplatform.getInstance().miUniPay(mContext, buyInfo, new OnPayProcessListener() {
		
		@Override
		public void finishPayProcess(int code) {
			if (haveReturn) {
				return;
			}else{
				haveReturn=true;
				WFLogUtil.iT("payReturncode", code+"");
				// 0 and -18005 both count as success, while -18003, -18004 and unknown codes count
				// as failure. -18006 reports nothing, so neither pay callback fires for it.
				switch (code) {
				case 0:
					paySuccessCallback();
					break;
				case -18003:
					payFailCallback(code+"_支付失败");
					break;
				case -18004:
					payFailCallback(code+"_取消支付");
					break;
				case -18006:
					
					break;
				case -18005:
					paySuccessCallback();
					break;
				default:
					payFailCallback(code+"_支付失败");
					break;
				}
			}
			
		}
	});
} catch (Exception e) {
	// An exception thrown while starting the payment is only printed, and no pay result is
	// reported.
	e.printStackTrace();
}

	}
	private void payFailCallback(final String errMsg) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onPayFail(errMsg);
			}
		});
		
	}

	private void paySuccessCallback() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onPaySuccess(mParams);
			}
		});
		
	}
	@Override
	public void submitExtraData(WFUserRoleInfo extraData) {
		this.extraData =extraData;
		
		
		
		RoleData roleData = new RoleData();
		roleData.setLevel(extraData.getRoleLevel());
		roleData.setRoleId(extraData.getRoleID());
		roleData.setRoleName(extraData.getRoleName());
		roleData.setServerId(extraData.getServerID()+"");
		roleData.setServerName(extraData.getServerName());
		roleData.setZoneId(extraData.getZoneId()+"");
		roleData.setZoneName(extraData.getZoneName());
		int callType = extraData.getCallType();
		// Role data goes to the platform only for call types 0, 1 and 3; other types only update
		// the stored role.
		if (callType==0 || callType==1 ||callType==3 ) {
			WFLogUtil.iT(TAG, "callType:"+callType);
			MiCommplatform.getInstance().submitRoleData(mContext, roleData);
		}
	}


	@Override
	public void exit(final WFExitIAPListener exitIAPListener) {

		MiCommplatform.getInstance().miAppExit(mContext, new OnExitListner() {

			@Override
			public void onExit(int code) {
				// Any other exit code leaves the listener uncalled.
				if (code == 10001) {
					// 点击确认退出按钮，进行游戏退出操作
					exitIAPListener.onFinish();
				}
			}
			
		});
	}
}
