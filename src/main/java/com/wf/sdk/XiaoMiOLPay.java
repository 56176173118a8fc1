/*
 * Pay plugin that forwards every pay request to the XiaoMiOLSDK singleton, which runs the order
 * and payment flow.
 */
package com.wf.sdk;

import android.app.Activity;

import com.wf.sdk.itfaces.WFIPay;
import com.wf.sdk.obj.WFPayParams;

public class XiaoMiOLPay implements WFIPay {
	private Activity context;
	public XiaoMiOLPay(Activity context){
		this.context=context;
	}
	@Override
	public void pay(WFPayParams data) {
		XiaoMiOLSDK.getInstance().pay(data);
	}
}
