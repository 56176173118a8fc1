/*
 * Holds shared integer codes for plugin types and pay channels, two login type strings, and the
 * event reporting URL. The URL is built from the Event_URL entry of the SDK parameters held by
 * WFSDK.
 */
package com.wf.sdk;

public class WFConstants {
	/**
	 * Plugin type codes run from 1 to 9. Pay type codes run from 121 to 135, and 141 is the
	 * generic channel code that XiaoMiOLSDK sends with order requests.
	 */
	public static final int PLUGIN_TYPE_USER = 1;
	public static final int PLUGIN_TYPE_PAY = 2;
	public static final int PLUGIN_TYPE_PUSH =3;
	public static final int PLUGIN_TYPE_SHARE =4;
	public static final int PLUGIN_TYPE_UPDATE =5;
	public static final int PLUGIN_TYPE_AD =6;
	public static final int PLUGIN_TYPE_STAT =7;
	public static final int PLUGIN_TYPE_CRASH =8;
	public static final int PLUGIN_TYPE_VOICE =9;
	public static final String LOGIN_TYPE_C = "c";
	public static final String LOGIN_TYPE_W = "w";
	/**
	 * 微信支付
	 */
	public static final int PAYTYPE_WX = 121;
	/**
	 * 支付宝支付
	 */
	public static final int PAYTYPE_ALIPAY = 122;
	/**
	 * 米大师(Q币)
	 */
	public static final int PAYTYPE_MIDAS = 123;
	/**
	 * 银联
	 */
	public static final int PAYTYPE_YINLIAN = 124;
	/**
	 * 威富通支付
	 */
	public static final int PAYTYPE_WFT_PAY = 125;
	
	/**
	 * 爱贝支付
	 */
	public static final int PAYTYPE_IAPPAY = 126;

	/***
	 * 易联支付
	 */
	public static final int PAYTYPE_EASY_PAY = 127;
	
	/**
	 * 正信威富通
	 */
	public static final int PAYTYPE_ZX_WFT_PAY = 128;
	/**
	 * 易联支付宝
	 */
	public static final int PAYTYPE_EASYPAY_ALIPAY = 129;
	/**
	 * 易联微信
	 */
	public static final int PAYTYPE_EASYPAY_WEIXIN = 130;

	/**
	 * 海澜付H5
	 */
	public static final int PAYTYPE_HAILAN_H5 = 131;

	/**
	 * MyCard
	 */
    public static final int PAYTYPE_MYCARD = 132;
    
    /**
     * 游落微信H5
     */
    public static final int PAYTYPE_YouLuo_WX_H5 = 133;
    
    /**
     * 游落支付宝H5
     */
    public static final int PAYTYPE_YouLuo_Alipay_H5 = 134;

	/**
	 * 先在H5
	 */
	public static final int PAYTYPE_XianZai_H5 = 135;


	/**
	 * 渠道扩展支付,当渠道支付走支付宝，微信等通道时，请使用PAYTYPE_ALIPAY/PAYTYPE_WX,即与官方一致
	 */
	public static final int PAYTYPE_CHANNEL = 141;
	/**
	 * Evaluated once, when WFConstants is first loaded, and not recomputed afterwards, so the SDK
	 * parameters must already be set by then. If Event_URL is absent at that moment, getEvent_Url
	 * returns null and concatenation produces "null/api/z/a?v=1".
	 */
	public static String EventUrl = getEvent_Url()+"/api/z/a?v=1";
	
	public static String getEvent_Url(){
		// Returns null both when no SDK parameters are loaded and when they lack an Event_URL
		// entry.
		if(WFSDK.getInstance().getSDKParams()!= null && WFSDK.getInstance().getSDKParams().getString("Event_URL")!= null){
			return WFSDK.getInstance().getSDKParams().getString("Event_URL");
		}
		return null;
	}
}
