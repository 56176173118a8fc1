/*
 * Terms dialog whose text comes from the account_string_terms_content string resource, with two
 * keywords made clickable and coloured. initView finds the views, wires the buttons to the
 * optional WFIDialogListener and calls terms(). terms() builds a SpannableStringBuilder in which
 * tapping 用户协议 opens service_url and tapping 隐私政策 opens privacy_url, each in a WebViewDialog. Only
 * confirm dismisses the dialog; cancel and back just notify the listener and leave it open.
 */
package com.wf.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;

/**
 * 条款弹窗
 */
public class WFTermsDialog extends SdkBaseDialog{
    protected static final String TAG = WFTermsDialog.class.getSimpleName();
	private TextView tv_terms_content;
	private Button bt_terms_confirm;
	private Button bt_terms_cancel;
	/**
	 * The listener is read at click time, so setListener may be called before or after the views
	 * are built.
	 */
	private WFIDialogListener listener;
    private ImageView layout_back;
    private SpannableStringBuilder style;
    /**
     * Keyword offsets in the terms text; they stay 0 unless the text contains 用户协议.
     */
    private int userAgreementStart;
    private int userAgreementEnd;
    private int privacyAgreementStart;
    private int privacyAgreementEnd;
    private TextView tv_terms_tips;
    public WFTermsDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return WFUniR.getLayoutId(mContext,"dialog_account_terms");
	}

	@Override
	protected void initView() {
		bt_terms_confirm = rootView.findViewById(WFUniR.getViewID(mContext,"bt_terms_confirm"));
		bt_terms_cancel = rootView.findViewById(WFUniR.getViewID(mContext,"bt_terms_cancel"));
        layout_back = rootView.findViewById(WFUniR.getViewID(mContext,"layout_back"));
		tv_terms_content = rootView.findViewById(WFUniR.getViewID(mContext, "tv_terms_content"));
		tv_terms_tips = rootView.findViewById(WFUniR.getViewID(mContext, "tv_terms_tips"));
        bt_terms_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then calls clickConfirm; with a null listener the dialog
                // still closes.
                dismiss();
                if (listener!=null){
                    listener.clickConfirm();
                }
            }
        });
        bt_terms_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only reports to the listener and never dismisses, so without a listener
                // this button does nothing.
                if (listener!=null){
                    listener.clickCancel();
                }
            }
        });
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.clickCancel();
                }
            }
        });
        terms();

    }

	public void setTips(String tips){
        // Has no effect until initView has found the tips view.
        if (tv_terms_tips!=null){
            tv_terms_tips.setText(tips);
        }

    }

	@Override
	public void show() {
		super.show();
	}

	private void terms() {
		String agreeClause = mContext.getString(WFUniR.getStringId(mContext,"account_string_terms_content"));
        style = new SpannableStringBuilder();
        // Offsets come from the first match of each keyword. For 阅读用户协议和隐私政策, the user range is 2
        // to 6 and the privacy range is 7 to 11. When only the first keyword is present, the
        // privacy start is -1 and its end is 3.
        if (!TextUtils.isEmpty(agreeClause) && agreeClause.contains("用户协议")){
            userAgreementStart = agreeClause.indexOf("用户协议");
            userAgreementEnd = agreeClause.indexOf("用户协议") + "用户协议".length();
            privacyAgreementStart = agreeClause.indexOf("隐私政策");
            privacyAgreementEnd = agreeClause.indexOf("隐私政策") + "隐私政策".length();
        }
        style.append(agreeClause);
        // Both URLs are read once here and captured by the click spans.
        String service_url = mContext.getResources().getString(WFUniR.getStringId(mContext, "service_url"));
        String privacy_url = mContext.getResources().getString(WFUniR.getStringId(mContext, "privacy_url"));
        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WFLogUtil.iT(TAG,"点击用户协议:");
                showTermContent(service_url);
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WFLogUtil.iT(TAG,"点击隐私条款:");
                showTermContent(privacy_url);
            }
        };
        // A keyword the text lacks gets no span: an empty or negative range would throw.
        if (userAgreementEnd > userAgreementStart) {
            style.setSpan(userClickableSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (privacyAgreementStart >= 0 && privacyAgreementEnd > privacyAgreementStart) {
            style.setSpan(privacyClickableSpan, privacyAgreementStart, privacyAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Both keywords get the same colour; SPAN_EXCLUSIVE_INCLUSIVE lets the colour extend over
        // text inserted at the end of a range.
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#2683F5"));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#2683F5"));
        style.setSpan(userColorSpan,userAgreementStart,userAgreementEnd,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Skipped when 隐私政策 is absent, where the start is -1.
        if (privacyAgreementStart >= 0) {
            style.setSpan(privacyColorSpan,privacyAgreementStart,privacyAgreementEnd,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        tv_terms_content.setText(style);
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick.
        tv_terms_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

	public void setListener(WFIDialogListener l) {
		this.listener = l;
	}

	private void showTermContent(String url){
         // Each tap creates and shows a new WebViewDialog for the given URL.
         WebViewDialog webViewDialog = new WebViewDialog(mContext,url);
         webViewDialog.show();
    }
}
