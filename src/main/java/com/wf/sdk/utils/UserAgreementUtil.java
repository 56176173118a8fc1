/*
 * Decides at startup whether the user must accept a terms dialog before the SDK flow continues.
 * checkUserAgreement sends the app IDs and channel to the server. When the reply has "a" equal to
 * 1 and a version "b" above the stored one, it opens the terms dialog through terms; otherwise it
 * calls checkUserAgreementResult at once. A failed request is retried once through the static
 * counter reSendAgreementTime, and after that the stored version decides between continuing and a
 * blocking retry tip. Accepting stores the new version, and declining leads back to the same terms
 * dialog.
 */
package com.wf.sdk.utils;

import android.content.Context;

import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.obj.WFRequestBean;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.netutil.WFHttpAsyncTask;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;
import com.wf.sdk.view.WFTermsDialog;
import com.wf.sdk.view.WFTipsDialog;

import org.json.JSONObject;

/**
 * 协议框http请求获取
 */

public class UserAgreementUtil {
    private static String TAG = UserAgreementUtil.class.getSimpleName();
    /**
     * Retries already made for the current check, shared by every call. It is reset to 0 on any
     * usable reply and once the single retry is spent, so a check restarted from the tip dialog
     * gets its own retry.
     */
    static int reSendAgreementTime = 0;

    /**
     * Runs on every call, including retries, so a version kept in the old preference store is
     * copied into the current one, when it is newer, before any comparison reads it.
     */
    public static void checkUserAgreement(final Context context) {
        int oldSpVersion = WFASPUtil.getTermsVersionForOldSp(context);
        if (oldSpVersion > WFASPUtil.getTermsVersion(context)) {
            WFASPUtil.setTermsVersion(context, oldSpVersion);
        }

        String url = WFSDK.getInstance().getOLHost() + "/z/s/2";
        WFRequestBean bean = new WFRequestBean();
        bean.setUrl(url);
        bean.addParam("a", WFSDK.getInstance().getSefSDKAppID());
        bean.addParam("b", WFSDK.getInstance().getSubSDKAppId());
        bean.addParam("d", WFSDK.getInstance().getCurrChannel());

        // The reply is handled in onPostExecute after the request finishes, so checkUserAgreement
        // returns before any outcome below is taken.
        new WFHttpAsyncTask<JSONObject>(WFSDK.getInstance().getContext()) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // 如果结果为空或没有a字段，认为网络请求失败
                if (result != null && result.optInt("a", -1) != -1) {
                    reSendAgreementTime = 0;
                    int a = result.optInt("a", 0);//0 不显示协议  1显示协议

                    // 获取本地存储的版本号<如果只安装了旧版或者第一次安装，获取到的版本号为0>
                    int b = result.optInt("b");  // 最新的协议版本号
                    if (a == 1) {
                        // A null context skips the dialog and falls through to continuing the
                        // flow.
                        if (context != null) {
                            int mCurrentVersion = WFASPUtil.getTermsVersion(context);
                            if (mCurrentVersion < b) {   // 如果最新的版本号大于本地存储的版本号
                                UserAgreementUtil.terms(context, b); // 弹出协议
                                // Returning here leaves checkUserAgreementResult to the dialog's
                                // confirm button, so the flow waits until the user accepts.
                                return;
                            }
                        }

                    }
                    WFSDK.getInstance().checkUserAgreementResult();  // 不显示协议直接走流程
                } else{
                    // 网络问题没请求回来，重试一次，仍失败则按本地协议版本处理
                    WFLogUtil.iT(TAG, "网络异常result:" + result);
                    // Example: a first failure moves the counter from 0 to 1 and reruns the check;
                    // a second failure finds 1, resets it and falls back to the stored version.
                    if (reSendAgreementTime < 1) {  // 重复连接一次
                        reSendAgreementTime++;
                        UserAgreementUtil.checkUserAgreement(context);
                    } else {
                        reSendAgreementTime = 0;
                        // A nonzero stored version lets the flow continue without a reply; 0 means
                        // nothing was stored, so the user must reconnect through the tip.
                        if (WFASPUtil.getTermsVersion(context) != 0) {
                            WFSDK.getInstance().checkUserAgreementResult();
                        } else {
                            showTip(context);
                        }
                    }
                }
            }
        }.execute(bean);

    }

    /**
     * 重试提框
     */
    static void showTip(final Context context) {

        // Passing false keeps the cancel button. Confirm restarts the whole check, and cancel
        // finishes the SDK's activity and ends the process.
        WFCommonUtil.showTip(context, context.getString(WFUniR.getStringId("sdk_net_tips_text")), new WFIDialogListener() {
            @Override
            public void clickConfirm() {
                checkUserAgreement(context);
            }

            @Override
            public void clickCancel() {
                WFSDK.getInstance().getContext().finish();
                System.exit(0);
            }
        }, false).setAckBtnText("重新连接");
    }


    /**
     * 协议框
     */
    static void terms(final Context mActivity, final int version) {
        final WFTermsDialog termsDialog = new WFTermsDialog(mActivity);
        termsDialog.show();
        if (WFASPUtil.getTermsVersion(mActivity) != 0) { // 本地已保存过协议版本，提示协议已更新
            termsDialog.setTips(mActivity.getString(WFUniR.getStringId(mActivity, "account_terms_tips_update")));
        }
        termsDialog.setListener(new WFIDialogListener() {
            @Override
            public void clickConfirm() {
                // The version is stored before continuing, so later checks that return the same
                // "b" skip the dialog.
                WFASPUtil.setTermsVersion(mActivity, version);
                WFSubmitExtraDataUtil.submitOrSaveData(1121);
                WFSDK.getInstance().checkUserAgreementResult(); // 同意了SDK协议，走流程

            }

            @Override
            public void clickCancel() {
                // Declining does not end the flow: either button of this tips dialog shows the
                // same terms dialog again, so only accepting continues.
                final WFTipsDialog tipsDialog = new WFTipsDialog(mActivity);
                tipsDialog.show();
                tipsDialog.setDialogTips(mActivity.getString(WFUniR.getStringId(mActivity, "sdk_account_string_tips_content")));
                tipsDialog.setListener(new WFIDialogListener() {
                    @Override
                    public void clickConfirm() {
                        if (termsDialog != null) {
                            termsDialog.show();
                        }
                    }

                    @Override
                    public void clickCancel() {
                        if (termsDialog != null) {
                            termsDialog.show();
                        }
                    }
                });
            }
        });
    }
}
