/*
 * Builds the request beans for online order placement and login verification. Each public builder
 * fills a WFRequestBean with SDK, channel, role and device fields, then sets its URL from
 * WFSDK.getOLHost() plus a path for that kind of request. The pay overloads all funnel into the
 * five- or six-argument getPayRequesBeanBySdkName. That method validates its input, calls the
 * private getPayRequestBean for the shared fields, then adds the notify and channel callback URLs.
 * The login builders pair getLoginRequestBean with the login URL. Every value is read from the
 * WFSDK and WFUser singletons at call time.
 */
package com.wf.sdk.utils.netutil;

import android.provider.Settings;
import android.text.TextUtils;

import com.wf.sdk.WFConstants;
import com.wf.sdk.WFSDK;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFRequestBean;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFLogUtil;

public class WFRequestParamUtil {
	
	private static final String payDefaultVersion = "1";
	/**
	 * Version sent as "f" by the two-argument login builder.
	 */
	private static final String sdknameDefaultVersion = "110";
	
	private static final String TAG = WFRequestParamUtil.class.getSimpleName();
	
	/**
	 * Fills only the fields shared by all order requests and sets no URL, so every caller must
	 * call setUrl afterwards.
	 */
	private static WFRequestBean getPayRequestBean(Object verifyInfo,String version,String wfItemId,int payType,String wfExen,int wfItemPri){
		WFRequestBean requestBean = new WFRequestBean();
		requestBean.addParam("a", WFSDK.getInstance().getSefSDKAppID());
		requestBean.addParam("b", WFSDK.getInstance().getSubSDKAppId());
		requestBean.addParam("d", WFSDK.getInstance().getCurrChannel());
		// When WFUser has no role data, each of the four role fields k, l, m and r is sent as the
		// string "0".
		requestBean.addParam("k", WFUser.getInstance().getExtraData()==null ? "0": WFUser.getInstance().getExtraData().getRoleID());
		requestBean.addParam("l", WFUser.getInstance().getExtraData()==null ? "0": WFUser.getInstance().getExtraData().getZoneId());
		requestBean.addParam("m", WFUser.getInstance().getExtraData()==null ? "0": WFUser.getInstance().getExtraData().getServerID());
		requestBean.addParam("r", WFUser.getInstance().getExtraData()==null ? "0": WFUser.getInstance().getExtraData().getRoleLevel());
		requestBean.addParam("j", WFUser.getUserId());
		// Without a context, "s" is not added at all, while "c" gets the placeholder "unknown".
		if (WFSDK.getInstance().getContext()!=null){
			requestBean.addParam("s", WFDeviceUtil.getVersionCode(WFSDK.getInstance().getContext()));
			requestBean.addParam("c", WFDeviceUtil.getIMEI(WFSDK.getInstance().getContext()));
		}else {
			requestBean.addParam("c", "unknown");
		}
		
		requestBean.addParam("h",1);
		requestBean.addParam("n", version);
		requestBean.addParam("o", wfItemPri);
		requestBean.addParam("f", wfItemId);
		// Pay type goes out as a string, e.g. 5 becomes "5", while "o" carries the price as an
		// int.
		requestBean.addParam("e", ""+payType);
		requestBean.addParam("t", verifyInfo);
		requestBean.addParam("i", wfExen);
		
		return requestBean;
	}
	
	/**
	 * @description 通过sdk名字和 channelPayType 获取拉起sdk的参数
	 * @param channelName
	 * @param payParams
	 * @return
	 */
	public static WFRequestBean getPayRequesBeanBySdkNameAndChannelPayType(String channelName,WFPayParams payParams){
		// Fixed pay type; the login request sends the same value under "c".
		// An empty version makes the callback URL use the segment "1", and "n" is sent as "".
		return getPayRequesBeanBySdkName(null,channelName,"",WFConstants.PAYTYPE_CHANNEL,payParams);
	}
	/**
	 * @description 通过sdk名字和 channelPayType 获取拉起sdk的参数
	 * @param channelName
	 * @param payParams
	 * @return
	 */
	public static WFRequestBean getPayRequesBeanBySdkNameAndChannelPayType(Object verifyInfo,String channelName,WFPayParams payParams){
		return getPayRequesBeanBySdkName(verifyInfo,channelName,"",WFConstants.PAYTYPE_CHANNEL,payParams);
	}

	/**
	 * @description 通过sdk名字和payType获取拉起sdk的支付参数
	 * @param channelName
	 * @param payType 支付类型
	 * @return
	 */
	public static WFRequestBean getPayRequesBeanBySdkName(String channelName ,int payType,WFPayParams payParams){
		return getPayRequesBeanBySdkName(null,channelName,"",payType,payParams);
	}
	
	/**
	 * @description 通过sdk名字和payType获取拉起sdk的支付参数
	 * @param channelName
	 * @param payType 支付类型
	 * @return
	 */
	public static WFRequestBean getPayRequesBeanBySdkName(Object verifyInfo,String channelName ,int payType,WFPayParams payParams){
		return getPayRequesBeanBySdkName(verifyInfo,channelName,"",payType,payParams);
	}
	/**
	 * @description 通过sdk名字和payType获取拉起sdk的支付参数
	 * @param channelName
	 * @return
	 */
	public static WFRequestBean getPayRequesBeanBySdkName(String channelName,String version,int payType,WFPayParams payParams){
		return getPayRequesBeanBySdkName(null,channelName,version,payType,payParams);
	}

	/**
	 * @description 通过sdk名字和channelPayType获取拉起sdk的支付参数
	 * @param channelName
	 * @param payType 支付类型
	 * @return
	 */
	public static WFRequestBean getPayRequesBeanBySdkName(Object verifyInfo, String channelName,String version,int payType,WFPayParams payParams){
		// Returns null instead of a bean when the channel is empty or payParams is null, so
		// callers of every pay overload must handle a null result.
		if (TextUtils.isEmpty(channelName)|| payParams==null){
			WFLogUtil.iT(TAG,"下单必要参数缺失");
			return null;
		}
		// One version value feeds both "n" and the callback URL path; the six-argument overload
		// below lets the two differ.
		WFRequestBean requestBean = getPayRequestBean(verifyInfo,version,payParams.getWfProductId(),payType,payParams.getCpExtension(),payParams.getCpPrice());
		requestBean.setUrl(getOnlinePayOrderUrl(channelName));
		requestBean.addParam("g", payParams.getCpPayNotifyUrl());
		requestBean.addParam("g1", getChannelCallbackUrl(channelName, version));
		return requestBean;
	}
	
	/**
	 * @description 获取支付请求bean
	 * @param verifyInfo
	 * @param channelName
	 * @param callBackVersion
	 * @param requestVersion
	 * @param payType
	 * @param payParams
	 * @return
	 */
	public static WFRequestBean getPayRequesBeanBySdkName(Object verifyInfo,String channelName,String callBackVersion,String requestVersion,int payType,WFPayParams payParams){
		// Same checks and fields as the five-argument form, except that requestVersion goes into
		// "n" while callBackVersion only picks the callback URL segment.
		if (TextUtils.isEmpty(channelName)|| payParams==null){
			WFLogUtil.iT(TAG,"下单必要参数缺失");
			return null;
		}
		WFRequestBean requestBean = getPayRequestBean(verifyInfo,requestVersion,payParams.getWfProductId(),payType,payParams.getCpExtension(),payParams.getCpPrice());
		requestBean.setUrl(getOnlinePayOrderUrl(channelName));
		requestBean.addParam("g", payParams.getCpPayNotifyUrl());
		requestBean.addParam("g1", getChannelCallbackUrl(channelName, callBackVersion));
		return requestBean;
	}
	
	/**
	 * Builds the login fields only and sets no URL; getLoginRequesBeanBySdkName attaches it.
	 * Unlike the pay bean, the game ID goes under "a_", and "f" and "e" carry the version and
	 * verification data.
	 */
	public static WFRequestBean getLoginRequestBean(String version,Object verifyInfo){
		WFRequestBean requestBean = new WFRequestBean();
		requestBean.addParam("a_", WFSDK.getInstance().getSefSDKAppID());
		requestBean.addParam("b", WFSDK.getInstance().getSubSDKAppId());
		requestBean.addParam("c", WFConstants.PAYTYPE_CHANNEL);
		requestBean.addParam("d", WFSDK.getInstance().getCurrChannel());
		// With no context, both device fields are sent as "unknown".
		if(WFSDK.getInstance().getContext()!=null){
			requestBean.addParam("androidId", Settings.Secure.getString(WFSDK.getInstance().getContext().getContentResolver(),Settings.Secure.ANDROID_ID));
			requestBean.addParam("imei", WFDeviceUtil.getIMEI(WFSDK.getInstance().getContext()));
		}else {
			requestBean.addParam("androidId", "unknown");
			requestBean.addParam("imei", "unknown");
		}
		requestBean.addParam("f", version);
		requestBean.addParam("e", verifyInfo);
		return requestBean;
	}
	
	/**
	 * @description 获取登录的请求参数
	 * @param verifyInfo
	 * @param channelName
	 * @param version
	 * @return
	 */
	public static WFRequestBean getLoginRequesBeanBySdkName(Object verifyInfo,String channelName,String version){
		WFRequestBean requestBean = getLoginRequestBean(version,verifyInfo);
		requestBean.setUrl(getOnlineLoginUrl(channelName));
		return requestBean;
	}

	/**
	 * @description 用默认的版本获取登录参数
	 * @param verifyInfo
	 * @param channelName
	 * @return
	 */
	public static WFRequestBean getLoginRequesBeanBySdkName(Object verifyInfo,String channelName){
		return getLoginRequesBeanBySdkName(verifyInfo,channelName, sdknameDefaultVersion);
	}

	/**
	 * @description 获取拉起支付的完整的url
	 * @param channelName
	 * @return
	 */
	private static String getOnlinePayOrderUrl(String channelName){
		// Order URL is host + "/z/2/" + channel + "/", e.g. host H and channel "x" give
		// "H/z/2/x/".
		String pay_sdk_get_order_url = WFSDK.getInstance().getOLHost() + "/z/2/"+channelName+"/";
		WFLogUtil.iT("", "网游下单地址： "+pay_sdk_get_order_url);
		return pay_sdk_get_order_url;
	}
	/**
	 * @description 获取渠道回调url
	 * @param channelName
	 * @param channelPayVersion
	 * @return
	 */
	private static String getChannelCallbackUrl(String channelName, String channelPayVersion){
		String channel_callback_url = getOnlineChannelCallbackUrl(channelName, channelPayVersion);
		WFLogUtil.iT(TAG, "渠道回调地址： "+channel_callback_url);
		return channel_callback_url;
	}
	
	private static String getOnlineChannelCallbackUrl(String channelName, String channelPayVersion){
		// A null or empty version selects the "1" segment: for channel "x", version "" gives host
		// + "/z/3/x/1/", while version "2" gives "/z/3/x/2/".
		if (!TextUtils.isEmpty(channelPayVersion)) {
			return WFSDK.getInstance().getOLHost()+"/z/3/"+channelName+"/"+channelPayVersion+"/";
		}else {
			return WFSDK.getInstance().getOLHost()+"/z/3/"+channelName+"/1/";
		}
	}

	/**
	 * @description 获取登陆地址
	 * @param channelName
	 * @return
	 */
	private static String getOnlineLoginUrl(String channelName){
		// Login URL follows the same pattern as the order URL but with "/z/1/", e.g. channel "x"
		// gives host + "/z/1/x/".
		String ol_login_url = WFSDK.getInstance().getOLHost()+"/z/1/" + channelName+"/";
		WFLogUtil.iT(TAG,"登录验证地址： "+ol_login_url);
		return ol_login_url;
	}
	
	/**
	 * @description 获取订单查询接口
	 * @param channelPayType
	 * @return
	 */
	public static String getQueryOrderUrl(String channelPayType){
		// Public, and takes a pay type string as the path segment instead of a channel name; the
		// result always ends in "/".
		String query_order_url=WFSDK.getInstance().getOLHost() + "/z/5/"+channelPayType+"/";
		WFLogUtil.iT(TAG, "订单查询地址:" + query_order_url);
		return query_order_url;
	}
}
