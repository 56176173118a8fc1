/*
 * Reports game events to the backend over HTTP in two forms. submitExtraData sends a role
 * snapshot, as a version object plus a role object, to the host's "/z/0" path and only logs the
 * reply. The submitOrSaveData overloads funnel into the seven-argument form. That form builds a
 * flat event record with setBaseEventData, merges in extra keys, wraps the record in a one-element
 * JSON array and passes it to postEventData. postEventData posts on a worker through
 * WFChildThreadAsyncTask. When the post gets no reply or a nonzero resultCode, it hands the record
 * to WFEventTool.setOlEvent, which the code marks as offline storage.
 */
package com.wf.sdk.utils.netutil;

import android.content.Context;
import android.text.TextUtils;

import com.wf.sdk.WFApplication;
import com.wf.sdk.WFConstants;
import com.wf.sdk.WFSDK;
import com.wf.sdk.dbevent.WFEventTool;
import com.wf.sdk.obj.WFRoleDataRequestBean;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFPay;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFDeviceInfo;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFCacheUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏事件数据上报 （用户，角色数据）
 */
public class WFSubmitExtraDataUtil {

	protected static final String TAG = WFSubmitExtraDataUtil.class.getSimpleName();

	/**
	 * 业务数据上报
	 *
	 * @param extraData           用户角色相关信息
	 * @param eventType           上报事件类型
	 */
	public static void submitExtraData(final WFUserRoleInfo extraData,
									   final int eventType ) {

		// Three guards run in order (no context, no network, no host), and each returns without
		// sending or saving anything.
		if (WFSDK.getInstance().getContext()==null){
			return;
		}
		if(!WFDeviceUtil.isNetWorkAvailable(WFSDK.getInstance().getContext()))
		{
			WFLogUtil.iT(TAG, "无网络，业务事件不提交");
			return;
		}

		if(TextUtils.isEmpty(WFSDK.getInstance().getOLHost()))
		{
			WFLogUtil.iT(TAG, "无网络，业务事件不提交");
			return;
		}

		final String url = WFSDK.getInstance().getOLHost()
				+ "/z/0"; // 数据上报接口

		final WFRoleDataRequestBean roleDataRequestBean = new WFRoleDataRequestBean();

		roleDataRequestBean.setUrl(url);

		// A JSONException skips the rest of this block, but the request below is still posted with
		// whatever params were already added.
		try {

			JSONObject roleJsonObject = new JSONObject();
			roleJsonObject.put("a", WFSDK.getInstance().getSefSDKAppID()); // 游戏ID
			roleJsonObject.put("b", WFSDK.getInstance().getCurrChannel());//主渠道号
			roleJsonObject.put("c", WFSPUtil.getString(WFSDK.getInstance().getContext(),WFSPUtil.USER_ID,"unknow")); // 用户ID
			roleJsonObject.put("e", WFDeviceUtil.getIMEI(WFSDK.getInstance().getContext())); // 手机IMEI

			// Role keys d, f, g, h, i and l are left out when extraData is null; the device and
			// channel keys are always attempted.
			if (extraData != null) {
				roleJsonObject.put("d", extraData.getRoleID()); // 角色ID
				roleJsonObject.put("f", extraData.getRoleName()); // 角色名称
				roleJsonObject.put("g", extraData.getServerID()); // 服务器ID
				roleJsonObject.put("h", extraData.getServerName()); // 服务器名称
				roleJsonObject.put("i", extraData.getRoleLevel()); // 角色等级
				roleJsonObject.put("l", extraData.getZoneId()); // 区服ID
			}

			roleJsonObject.put("j", WFSDK.getInstance().getSubSDKAppId()); // 子游戏ID
			roleJsonObject.put("k", WFSDK.getInstance().getSubChannelID()); // 子渠道号
			roleJsonObject.put("m", eventType); // 事件类型
			roleJsonObject.put("o", "android_id"); // 安卓id标识
			roleJsonObject.put("p", WFDeviceUtil.getAndroidId(WFSDK.getInstance().getContext())); // 安卓id值
			roleJsonObject.put("q", WFDeviceUtil.getRealIMEI(WFSDK.getInstance().getContext())); // 真实IMEI

			JSONObject versionJsonObject = new JSONObject();
			// Fixed value, independent of the SDK version fields in WFGameState.
			versionJsonObject.put("a", "1.1.0"); // 版本管理的版本号

			roleDataRequestBean.addParam("version", versionJsonObject);
			roleDataRequestBean.addParam("role", roleJsonObject);// 角色

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The task is created on the main thread and the HTTP post runs in doInBackground;
		// onPostExecute only logs, so a failed submit is neither retried nor stored.
		WFSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				new WFChildThreadAsyncTask<Void, Void, JSONObject>(
						WFSDK.getInstance().getContext()) {
					@Override
					protected JSONObject doInBackground(Void... params) {
						WFLogUtil.iT(TAG, "业务事件上传eventType="
								+ eventType);
						return WFHttpPostUtil.doHttpPostReturnJsonObject(
								context, roleDataRequestBean);
					}

					@Override
					protected void onPostExecute(JSONObject result) {
						if (result == null) {
							WFLogUtil.iT(TAG, "业务数据提交返回null");
							return;
						} else {
							WFLogUtil.iT(TAG, "业务数据提交返回："
									+ result.toString());
						}
					}
				}.execute();
			}
		});
		
	}


	/**
	 * 新增数据事件上报封装
	 * @param type 事件类型
	 */
	public static void submitOrSaveData(int type){
		// Every optional field is null, so the record carries only the base data and the type.
		submitOrSaveData(null, type,null,null,null, null);
	}

	/**
	 * @param type 事件类型
	 * @param pay_sdk pay sdk
	 * @param pay_code 支付渠道订单号
	 */
	public static void submitOrSaveData(int type,int pay_sdk,String pay_code){
		// pay_sdk becomes its decimal string, e.g. 7 becomes "7", and pay_code is the only other
		// optional field set.
		submitOrSaveData(null,type,pay_sdk+"",null,null, pay_code);
	}
	
	public static void submitOrSaveData(Context context, int type, String pay_sdk, String err_code, String err_msg,String pay_code){
		submitOrSaveData(context, type, pay_sdk, err_code, err_msg, pay_code, null);
	}

	/**
	 *
	 * @param context
	 * @param type 事件类型
	 * @param pay_sdk #pay_sdkName  或者 #pay_sdkType
	 * @param err_code：错误码
	 * @param err_msg：错误描述
	 */
	public static void submitOrSaveData(Context context,final int type, String pay_sdk, String err_code, String err_msg,String pay_code,HashMap<String,String> extra) {
		// gameLastAction is updated before any guard, so it records the type even when the event
		// is then dropped.
		WFGameState.gameLastAction = type;
		WFLogUtil.iT(TAG, "埋点事件上传type="+type+",context:"+context+",context:"+WFSDK.getInstance().getContext());
		// An explicit context wins, then the application; with neither, the event is dropped
		// without being saved.
		if(context ==null){
			context =  WFSDK.getInstance().getApplication();
		}
		if(context ==null){
			return;
		}
		String eventUrl = WFConstants.getEvent_Url();
		// A null event URL drops the event without offline saving.
		if (eventUrl == null) {
			WFLogUtil.iT(TAG, "事件地址为空，请检查配置");
			return;
		}
		final JSONObject jsonObject = setBaseEventData(context, type, pay_sdk, err_code, err_msg, pay_code);
		// Extra entries are copied after the base fields, so a key such as "a3" in extra replaces
		// the base value.
		if(extra!=null){
			try {
				for (String key: extra.keySet()) {
					jsonObject.put(key, extra.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		final JSONArray array = new JSONArray();
		array.put(jsonObject);
		// Types 1 and 101 are always logged in full; other types are logged only when
		// WFSDKParams.isTest() returns 1.
		if(type==1 || type==101){
			WFLogUtil.iT(TAG, "type="+type+" 埋点事件数据="+jsonObject.toString());
		}else if(WFSDKParams.isTest()==1){
			WFLogUtil.iT(TAG, "type="+type+" 埋点事件数据="+jsonObject.toString());
		}

		// Type 0 posts from the calling thread using the resolved context. Every other type is
		// posted through runOnMainThread with the SDK context, and is dropped unsaved when WFSDK
		// has no context.
		if(type==0)
		{// 立即上传，不切换到主线程
			postEventData(context,type, WFConstants.EventUrl, array.toString(), jsonObject);
		}
		else{
			if (WFSDK.getInstance().getContext() != null) {
				WFSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						postEventData(WFSDK.getInstance().getContext(),type, WFConstants.EventUrl, array.toString(), jsonObject);
					}
				});
			}
		}

	}
	/**
	 * 上传事件数据到服务器
	 * @param context
	 * @param type 事件类型 用于查看log
	 * @param eventUrl 地址
	 * @param data 数据的字符串json
	 * @param jsonObject 数据的jsonobject
	 */
	private static void  postEventData(final Context context ,final int type ,final String eventUrl,final String data,final JSONObject jsonObject){
		new WFChildThreadAsyncTask<Void, Void, JSONObject>(context){

			@Override
			protected JSONObject doInBackground(Void... params) {
				WFLogUtil.iT(TAG, "埋点事件上传type="+type);
				return WFHttpPostUtil.doHttpPostReturnJsonObjects(context, eventUrl, data);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				WFLogUtil.iT(TAG, "type="+type+ "上传结果："+result);
				// With no reply, or a reply whose resultCode is not 0, the single record (not the
				// array) goes to setOlEvent. optInt reads a missing resultCode as 0, so
				// {"resultCode":3} is saved but {} counts as success.
				if (result == null) {// 网络异常，走离线存储
					WFEventTool.setOlEvent(jsonObject);
				} else {
					int resultCode = result.optInt("resultCode");
					if (resultCode != 0) { // 有错走离线存储
						WFEventTool.setOlEvent(jsonObject);
					}
				}
			}
		}.execute();
	}
	/**
	 * 基础事件封装（事件基础数据封装）
	 * @param context
	 * @param type event类别
	 * @param pay_sdk #pay_sdkName  或者 #pay_sdkType
	 * @param err_code：错误码
	 * @param err_msg：错误描述
	 * @return
	 */
	private static JSONObject setBaseEventData(Context context ,int type, String pay_sdk,
											   String err_code, String err_msg,String pay_code) {
		// A JSONException stops filling at that point, and the partly filled object is still
		// returned.
		JSONObject result = new JSONObject();
		try {

			// 事件基础参数
			result.put("a3", type);//事件类型
			// Null arguments leave these keys out, because org.json removes a mapping when it is
			// put with a null value.
			result.put("d1", pay_sdk);//支付渠道
			result.put("d15", err_code);//失败错误码
			result.put("d2", err_msg);//失败错误描述
			result.put("b8", pay_code);//支付渠道订单号

			result.put("a1",WFApplication.sessionId);//session_id
			// getAndIncrement on the shared counter numbers events in call order within the
			// session, e.g. 5, 6, 7. The counter also advances for events later dropped for lack
			// of an SDK context.
			result.put("a2", WFApplication.sid_index.getAndIncrement());//session中的序列号（第几个事件）
			result.put("a4", WFSDK.getInstance().getSefSDKAppID());
			result.put("a5",WFSDK.getInstance().getSubSDKAppId());
			result.put("a6",WFSDK.getInstance().getCurrChannel());
			result.put("a7",WFSDK.getInstance().getSubChannelID());
			result.put("d4", WFGameState.sdkVersionCk);//sdk版本
			result.put("d5", WFGameState.sdkVersionAccount);
			result.put("d6", WFGameState.sdkVersionPay);
			result.put("d7", WFSPUtil.getLong(context, WFUser.USERFIRSTSTARTTIME, 0L)); //首次启动时间
			// Active time is now minus the stored start, e.g. start 1,000,000 and now 1,060,000
			// give 60,000 ms. With no stored start, the default 0 makes it the full current
			// timestamp.
			result.put("d8", System.currentTimeMillis() - WFSPUtil.getLong(context, WFSPUtil.CURRENT_START, 0L)); //活跃时长(毫秒)
			result.put("a9", System.currentTimeMillis());

			// IMEI,Android_id
			result.put("b4", WFDeviceInfo.getImei());
			result.put("b6", WFDeviceInfo.getAndroid_id());
			result.put("c12", WFSPUtil.getString(context,WFSPUtil.USER_ID,"unknow"));
			result.put("a8",WFDeviceInfo.getNet_type());
			result.put("a10", WFDeviceInfo.getVersion_name());//渠道包的版本名（展示给用户看）
			result.put("a11", WFDeviceInfo.getVersion_code());//渠道包的版本号（用于比较）

			//设备相关
			result.put("b1", WFDeviceInfo.getPhone_model());
			result.put("b2", WFDeviceInfo.getOs_version());
			result.put("c10", WFDeviceInfo.getOs_version_name());
			result.put("b3", WFDeviceInfo.getLang());
			result.put("d3", WFDeviceInfo.getCpu_info());

			//android id
			result.put("b11", "android_id");
			result.put("b12", WFDeviceInfo.getAndroid_id());

			//oaid
			result.put("b13", WFCacheUtil.getOAIDToServer(context));

			//真实IMEI
			result.put("b14", WFDeviceUtil.getRealIMEI(context));

			// Role fields come from WFUser's current role data rather than from any argument, and
			// are absent when none is set.
			WFUserRoleInfo userRoleInfo = WFUser.getInstance().getExtraData();
			if(userRoleInfo!=null){
				result.put("c8", userRoleInfo.getRoleID());//角色ID
				result.put("c11", userRoleInfo.getRoleLevel());//角色等级
				result.put("c9", userRoleInfo.getServerID());//服务器ID
				result.put("c13", userRoleInfo.getZoneId());//区服ID
				result.put("c14", userRoleInfo.getZoneName());//区服名称
				result.put("c15", userRoleInfo.getServerName());//服务器名称
				result.put("c16", userRoleInfo.getRoleName());//角色姓名
				result.put("c17", userRoleInfo.getRoleCTime());//角色创建时间
				result.put("c18", userRoleInfo.getVip());//VIP等级
				result.put("c19", userRoleInfo.getRemainingSum());//游戏余额
				result.put("c20", userRoleInfo.getPowerLongValue());//战力
				result.put("c21", userRoleInfo.getPartyid());//工会ID
				result.put("c22", userRoleInfo.getPartyname());//工会名称
				result.put("c23", userRoleInfo.getProfessionid());//职业ID
				result.put("c24", userRoleInfo.getProfession());//职业名称
				result.put("c25", userRoleInfo.getGender());//性别
				result.put("c26", userRoleInfo.getFriendCount());//好友数量
				result.put("c27", userRoleInfo.getExt());//其他补充字段
			}
			// Types 401 through 406 inclusive also carry the current WFPay amount and order ID,
			// but only when pay params exist.
			if (type >= 401 && type <= 406){//支付事件
				if(WFPay.getInstance().getPayParams()!=null){
				result.put("d14",WFPay.getInstance().getPayParams().getCpPrice()); //支付金额
				result.put("d13",WFPay.getInstance().getPayParams().getWfOrderID()); //订单号
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
