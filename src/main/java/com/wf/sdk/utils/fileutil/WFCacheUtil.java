/*
 * Reads and interprets values cached in the default SharedPreferences through WFSPUtil: the stored
 * OAID string and the "cfgparam" JSON config, whose "ad" section gates ad features. The OAID
 * helpers treat any non-empty stored value as initialized. They hide the "unknow" sentinel from
 * the server by returning an empty string in its place. The ad checks parse the stored JSON again
 * on every call and fall back to false whenever the config is absent or malformed. A separate
 * helper looks up a META-INF resource through the class loader.
 */
package com.wf.sdk.utils.fileutil;

import android.content.Context;
import android.text.TextUtils;

import com.wf.sdk.utils.WFLogUtil;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存管理工具类
 *
 */
public class WFCacheUtil {
	
	/**
	 * Sentinel OAID value: oaidInit counts it as set, but getOAIDToServer replaces it with an
	 * empty string.
	 */
	public final static  String unkonwOAID = "unknow";

	public final static String OAID = "OAID";
	
	/**
	 * True once any non-empty OAID has been stored, including the "unknow" sentinel; an empty or
	 * absent value gives false.
	 */
	public static boolean oaidInit(Context context){
		String oaid= WFSPUtil.getString(context, OAID, "");
		return !TextUtils.isEmpty(oaid);
	}
	
	public static void setOAID(String oaid,Context context) {
		WFSPUtil.setString(context, OAID, oaid);
	}
	
	public static String getOAIDToServer(Context context){
		String oaid= WFSPUtil.getString(context, OAID, "");
		if (unkonwOAID.equals(oaid)) {
			return "";
		}else {
			return oaid;
		}
		
	}
	
	public static boolean isMETA_INFFileExist(String fileName) {
        // The path is resolved from the class loader's root, so fileName "x.cfg" checks for
        // META-INF/x.cfg on the class path.
        URL url = WFCacheUtil.class.getClassLoader().getResource("META-INF/"+fileName);
        return url!=null;
    }
	
	/**
	 * 是否显示广告跳转
	 */
	public static boolean isShowAd(Context context){
		// The stored cfgparam JSON is parsed again on every call. Missing config, a missing "ad"
		// or "result" object or unparseable JSON all give false.
		String cfgParam = WFSPUtil.getString(context, WFSPUtil.CFGParam, "");
		if (!TextUtils.isEmpty(cfgParam)) {
			try {
				JSONObject json = new JSONObject(cfgParam);
				JSONObject adJson = json.optJSONObject("ad");
				if (null != adJson) {
					int state = adJson.optInt("resultCode");
					// optInt gives 0 when resultCode is missing, so a config without that field
					// still reads the result flags.
					if(state==0){
						JSONObject result = adJson.optJSONObject("result");
						return result != null && result.optBoolean("showAD");
					}else{
						return false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 配置中是否开启enableSignAd
	 */
	public static boolean isEnableSignAd(Context context){
		String cfgParam = WFSPUtil.getString(context, WFSPUtil.CFGParam, "");
		if (!TextUtils.isEmpty(cfgParam)) {
			try {
				JSONObject json = new JSONObject(cfgParam);
				JSONObject adJson = json.optJSONObject("ad");
				if (null != adJson) {
					int state = adJson.optInt("resultCode");
					if(state==0){
						JSONObject result = adJson.optJSONObject("result");
						return result != null && result.optBoolean("enableSignAd");
					}else{
						return false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 是否显示广告跳转（enableSignAd 或 showAD 任一开启）
	 */
	public static boolean isCrackOrShowAd(Context context){
		String cfgParam = WFSPUtil.getString(context, WFSPUtil.CFGParam, "");
		if (TextUtils.isEmpty(cfgParam)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(cfgParam);
			JSONObject adJson = json.optJSONObject("ad");
			if (null == adJson) {
				return false;
			}
			int state = adJson.optInt("resultCode");
			// Unlike isShowAd and isEnableSignAd, any non-negative resultCode such as 1 is
			// accepted here, and only negative codes return false.
			if(state<0){
				return false;
			}
			JSONObject result = adJson.optJSONObject("result");
			//enableSignAd 开启时直接展示广告跳转
			boolean isCrack = result != null && result.optBoolean("enableSignAd");
			WFLogUtil.iT("enableSignAd", isCrack);
			// enableSignAd takes precedence, and showAD is read only when enableSignAd is false or
			// result is missing.
			if (isCrack) {
				return true;
			}else{
				return result != null && result.optBoolean("showAD");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	

}
