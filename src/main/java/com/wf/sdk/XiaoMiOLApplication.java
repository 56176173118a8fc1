/*
 * Initializes the platform SDK when the host application is created, passing the online app type
 * plus the app id and key from the WFSDK parameters. When the SDK reports that its init process
 * has finished, the static miSplashEnd flag is set, and XMSplashActivity polls that flag before
 * leaving its splash. The other two application hooks do nothing.
 */
package com.wf.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.wf.sdk.itfaces.WFIApplicationListener;
import com.wf.sdk.utils.WFLogUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

import java.util.List;

public class XiaoMiOLApplication implements WFIApplicationListener{
	/**
	 * MI开屏结束标识,初始化流程完成时置为true
	 */
	public static boolean miSplashEnd = false;
	@Override
	public void onProxyCreate() {
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(WFSDK.getInstance().getSDKParams().getString("XiaoMi_AppID"));
		appInfo.setAppKey(WFSDK.getInstance().getSDKParams().getString("XiaoMi_AppKey"));
		appInfo.setAppType(MiAppType.online);
		MiCommplatform.Init(WFSDK.getInstance().getApplication(), appInfo, new OnInitProcessListener(){

			@Override
			public void finishInitProcess(List<String> loginMethods, int code) {
				// Set whatever the result code; the code and login methods are only logged.
				miSplashEnd = true;
				WFLogUtil.iT("XiaoMiOnlineApplication", "loginMethods"+loginMethods);
				WFLogUtil.iT("XiaoMiOnlineApplication", "code"+code);
				
				
			}

			@Override
			public void onMiSplashEnd() {
			}
			
		});
	}
	@Override
	public void onProxyAttachBaseContext(Context context) {
	}
	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
	}

}
