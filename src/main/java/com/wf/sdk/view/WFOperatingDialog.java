/*
 * Full-screen dialog that shows an activity page in a WFBaseWebView. The constructor stores an
 * activity id plus role, server and area values. onCreate reads the JSON stored under that id
 * through WFSPUtil and takes its activityUrl, then getUrl appends app, channel, user, role,
 * server, area and language query parameters before the page loads. When roleId or serverId is
 * empty, nothing is loaded and a toast is shown instead.
 */
package com.wf.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wf.sdk.WFSDK;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview
 *
 */

public class WFOperatingDialog extends Dialog {
	private static final String TAG = WFOperatingDialog.class.getSimpleName();
	private ImageButton close;
	private WFBaseWebView webView;

	String roleId = "";
	String serverId = "";
	String fromArea = "";
	private Context context;
	private String id;
	private String errorHtml;

	public WFOperatingDialog(Activity context, String id, String roleId, String serverId, String fromArea) {
		// The dialog theme is looked up by resource name through WFUniR.
		super(context, WFUniR.getStyleId("SDK_Theme_Dialog_Custom"));
		this.context = context;
		this.id = id;
		this.roleId = roleId;
		this.serverId = serverId;
		this.fromArea = fromArea;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutId = WFUniR.getLayoutId("wf_operations_dialog");
		// A zero id means the layout resource was not found; onCreate then returns with no
		// content, so close and webView stay null.
		if (layoutId == 0) {
			Log.e("test", "wf_operations_dialog资源为空，请检查资源");
			return;
		}
		setContentView(layoutId);

		WindowManager wm = this.getWindow().getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// The window covers the whole default display.
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		WFLogUtil.iT("width ", lp.width);
		WFLogUtil.iT("height ", lp.height);
		this.getWindow().setAttributes(lp);


		close = (ImageButton) findViewById(WFUniR.getViewID("iv_operation_close"));
		webView = (WFBaseWebView) findViewById(WFUniR.getViewID("web_operation"));
		// 关闭
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		WFLogUtil.iT(TAG, "roleId:" + roleId);
		WFLogUtil.iT(TAG, "serverID:" + serverId);
		WFLogUtil.iT(TAG, "fromArea:" + fromArea);
		// Both roleId and serverId are required because they go into the page URL; fromArea may be
		// empty.
		if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
			String abnormal_event = context.getString(WFUniR.getStringId(context, "sdk_abnormal_event"));
			Toast.makeText(context, abnormal_event, Toast.LENGTH_SHORT).show();
		} else {
			errorHtml = "<html><body>"+"<h1>Page not find！</h1></body></html>";
			// Missing data yields an empty string, which the JSONObject constructor rejects with a
			// JSONException; the exception is only printed and the web view stays blank.
			String activityData = WFSPUtil.getString(context, id, "");
			try {
				JSONObject jsonObject = new JSONObject(activityData);
				String activityUrl = jsonObject.optString("activityUrl");
				String url = getUrl(activityUrl);
				webView.loadUrl(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String getUrl(String activityUrl) {
		// Locale text such as zh_CN becomes zh-CN, the hyphen form of a language tag.
		String country = WFDeviceUtil.getlanCountry(context);
		WFLogUtil.iT("","country:"+country);
		if (country.contains("_")) {
			country = country.replace("_","-");
		}
		// A ? is always appended directly after activityUrl, every value is URL-encoded with
		// WFUtils, and pairs are joined by &; a null or empty fromArea is sent as an empty value.
		StringBuilder sb = new StringBuilder(activityUrl);
		sb.append("?");
		sb.append("appId").append("=").append(WFUtils.toURLEncoded(WFSDK.getInstance().getSefSDKAppID() + ""));
		sb.append("&");
		sb.append("subAppId").append("=").append(WFUtils.toURLEncoded(WFSDK.getInstance().getSubSDKAppId() + ""));
		sb.append("&");
		sb.append("channelId").append("=").append(WFUtils.toURLEncoded(WFSDK.getInstance().getCurrChannel() + ""));
		sb.append("&");
		sb.append("userId").append("=").append(WFUtils.toURLEncoded(WFUser.getUserId()));
		sb.append("&");
		sb.append("roleId").append("=").append(WFUtils.toURLEncoded(roleId));
		sb.append("&");
		sb.append("serverId").append("=").append(WFUtils.toURLEncoded(serverId));
		sb.append("&");
		sb.append("fromArea").append("=").append(WFUtils.toURLEncoded(TextUtils.isEmpty(fromArea)? "":fromArea));
		sb.append("&");
		sb.append("language").append("=").append(WFUtils.toURLEncoded(country));

		WFLogUtil.iT(TAG,"sb:"+sb.toString());

		return sb.toString();
	}

}
