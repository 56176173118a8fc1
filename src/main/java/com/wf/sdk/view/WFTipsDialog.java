/*
 * General-purpose prompt dialog with a title, a message, and confirm and cancel buttons, built
 * from the dialog_account_tips_dialog layout. Both buttons dismiss the dialog and then notify the
 * optional WFIDialogListener. The setters change text and visibility only once initView has found
 * the views, and calls made earlier are ignored.
 */
package com.wf.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;

/**
 * 通用提示弹框
 */
public class WFTipsDialog extends SdkBaseDialog{
	private static final String TAG = WFTipsDialog.class.getSimpleName();
	private TextView tv_tips_title;
	private TextView tv_tips_content;
	private View v_tips_line;
	private Button bt_tips_confirm;
	private Button bt_tips_cancel;
	private WFIDialogListener listener;
	public WFTipsDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return WFUniR.getLayoutId(mContext,"dialog_account_tips_dialog");
	}

	@Override
	protected void initView() {
		tv_tips_title = rootView.findViewById(WFUniR.getViewID(mContext,"tv_tips_title"));
		tv_tips_content = rootView.findViewById(WFUniR.getViewID(mContext,"tv_tips_content"));
		WFLogUtil.iT("","tv_tips_content:"+tv_tips_content);
		v_tips_line = rootView.findViewById(WFUniR.getViewID(mContext,"v_tips_line"));
		bt_tips_confirm = rootView.findViewById(WFUniR.getViewID(mContext,"bt_tips_confirm"));
		bt_tips_cancel = rootView.findViewById(WFUniR.getViewID(mContext,"bt_tips_cancel"));
		bt_tips_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button closes the dialog first and then reports the choice; with no
				// listener it only closes.
				dismiss();
				if (listener!=null){
					listener.clickConfirm();
				}
			}
		});
		bt_tips_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener!=null){
					listener.clickCancel();
				}
			}
		});
	}

	public void setListener(WFIDialogListener l) {
		this.listener = l;

	}

	/**
	 * Takes a View visibility constant and applies it to both the cancel button and the divider
	 * line; for example, View.GONE leaves confirm as the only button with no separator.
	 */
	public void setCancelBtVisiable(int visibility){
		WFLogUtil.iT(TAG,"setCancelBtVisiable:"+visibility);
		if (bt_tips_cancel!=null) {
			bt_tips_cancel.setVisibility(visibility);
		}
		if (v_tips_line!=null){
			v_tips_line.setVisibility(visibility);
		}
	}

	/**
	 * Applies a visibility constant to the title only; the message is unaffected.
	 */
	public void setTitleVisiable(int visibility){
		if (tv_tips_title!=null){
			tv_tips_title.setVisibility(visibility);
		}

	}

	/**
	 * Sets the message body; the logs around it record the view and the text read back after
	 * setting it.
	 */
	public void setDialogTips(String tipsText){
		if (tv_tips_content!=null){
			WFLogUtil.iT(TAG,"tv_tips_content:"+tv_tips_content);
			tv_tips_content.setText(tipsText);

			WFLogUtil.iT(TAG,"tv_tips_content:"+tv_tips_content.getText().toString());
		}
	}
	/**
	 * Replaces the confirm button's label; the cancel button keeps the text from its layout.
	 */
	public void setAckBtnText(String tipsText){
		if (bt_tips_confirm!=null){
			WFLogUtil.iT(TAG,"bt_tips_confirm:"+bt_tips_confirm);
			bt_tips_confirm.setText(tipsText);

			WFLogUtil.iT(TAG,"bt_tips_confirm:"+bt_tips_confirm.getText().toString());
		}
	}
}
