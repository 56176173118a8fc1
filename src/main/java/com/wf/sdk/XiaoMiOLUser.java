/*
 * User plugin whose constructor initializes the XiaoMiOLSDK singleton with the given activity and
 * the global SDK parameters. It must therefore be built before login, role submission or exit,
 * which it forwards to that singleton.
 */
package com.wf.sdk;

import android.app.Activity;

import com.wf.sdk.adaimpl.WFUserAdapter;
import com.wf.sdk.itfaces.WFExitIAPListener;
import com.wf.sdk.obj.WFUserRoleInfo;

public class XiaoMiOLUser extends WFUserAdapter{
	private Activity context;
	
	public XiaoMiOLUser(Activity context){
		this.context=context;
		XiaoMiOLSDK.getInstance().initSDK(context,WFSDK.getInstance().getSDKParams());
	}
	
	@Override
	public void login() {
		XiaoMiOLSDK.getInstance().login();
	}

	@Override
	public void submitExtraData(WFUserRoleInfo extraData) {
		
		XiaoMiOLSDK.getInstance().submitExtraData(extraData);
	}

	@Override
	public void exit(WFExitIAPListener exitIAPListener) {
		XiaoMiOLSDK.getInstance().exit(exitIAPListener);
	}
	
}
