/*
 * Builds one report per run from SDK, device, stored-preference and role values, posts it in a
 * background task and handles the JSON reply in onPostExecute. Listed success codes reschedule
 * this runnable on the shared handler after the reply's "seconds". When that value is zero, the
 * whole task stops through the singleton. Other codes can set a logout tip or open the ID-binding
 * dialog, and either path may end in kickoutAccount. A failure is retried at once twice, then
 * after one minute. resendTime, isShowRemainTips and the latest async task carry over between
 * runs, and cancelTask reaches only that latest task.
 */
package com.wf.sdk.utils.antiaddicti;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wf.sdk.WFApplication;
import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.BindIdCardDialogCloseListener;
import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.obj.WFRoleDataRequestBean;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFChildThreadAsyncTask;
import com.wf.sdk.utils.netutil.WFHttpPostUtil;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 防沉迷数据上报任务
 */
public class WFAntiaddiUploadRunable implements Runnable {
    protected static final String TAG = WFAntiaddiUploadRunable.class.getSimpleName();
    /**
     * Created once when the class loads. Every runnable and every restart in the same process
     * therefore sends the same a9.
     */
    public static String sessionId = UUID.randomUUID().toString().replace("-", "");
    /**
     * Counts failures in a row. Only contiPost resets it, after a reply with a listed success
     * code.
     */
    private int resendTime = 0;
    boolean isShowRemainTips = false;

    @Override
    public void run() {
        //提交数据
        submitGameData();
    }


    Handler handler = null;
    Context mContext = null;

    public WFAntiaddiUploadRunable(Handler handler, Context context) {
        this.handler = handler;
        this.mContext = context;
    }


    public void submitGameData() {
        String url = WFSDK.getInstance().getOLHost() + "/z/11a";
        final WFRoleDataRequestBean roleDataRequestBean = new WFRoleDataRequestBean();
        roleDataRequestBean.setUrl(url);
        roleDataRequestBean.addParam("a1", WFSDK.getInstance().getSefSDKAppID());
        roleDataRequestBean.addParam("a2", WFSDK.getInstance().getSubSDKAppId());
        roleDataRequestBean.addParam("a3", WFSDK.getInstance().getCurrChannel());
        roleDataRequestBean.addParam("a4", WFSDK.getInstance().getSubChannelID());
        roleDataRequestBean.addParam("a5", WFDeviceUtil.getIMEI(WFSDK.getInstance().getContext()));//手机机身码
        roleDataRequestBean.addParam("a7", WFSPUtil.getString(WFSDK.getInstance().getContext(), WFSPUtil.USER_ID_TO_ACCOUNT, "unknow"));
        // Reports sent before role data exists leave out a8 and a6.
        if (WFUser.getInstance().getExtraData() != null) {
            roleDataRequestBean.addParam("a8", WFUser.getInstance().getExtraData().getRoleID());//终端用户在游戏里面的角色id
            roleDataRequestBean.addParam("a6", WFUser.getInstance().getExtraData().getServerID());//终端用户所进入的游戏服务器的编码
        }
        roleDataRequestBean.addParam("a9", sessionId);//本次运行产生的唯一标识
        roleDataRequestBean.addParam("a10", WFSPUtil.getString(WFSDK.getInstance().getContext(), WFAntiAddictionUtil.user_auth_status, "0"));//认证状态
        roleDataRequestBean.addParam("a11", System.currentTimeMillis());//当前时间戳（毫秒）
        roleDataRequestBean.addParam("a12", System.currentTimeMillis() - WFUser.startTime);//启动sdk到当前消耗时间（毫秒）
        String login_type = WFSPUtil.getString(WFSDK.getInstance().getContext(), WFSPUtil.LOGIN_TYPE_KEY, null);
        // The in-memory login type wins over the stored one. If both are null, a13 is not sent at
        // all.
        if (WFApplication.login_type != null) {
            roleDataRequestBean.addParam("a13", WFApplication.login_type);//登录方式
        } else if (login_type != null) {
            roleDataRequestBean.addParam("a13", login_type);//登录方式
        }
        roleDataRequestBean.addParam("vr", "1");
        // Each submit replaces this field, so cancelTask reaches only the latest request.
        childThreadAsyncTask = new WFChildThreadAsyncTask<Void, Void, JSONObject>(WFSDK.getInstance().getContext()) {
            int time = 0;

            @Override
            protected JSONObject doInBackground(Void... params) {
                return WFHttpPostUtil.doHttpPostReturnJsonObject(mContext, roleDataRequestBean);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // A null reply and a reply without resultCode both read as -1, so both count as
                // failures. Trace: the first failure logs 0 and retries, the second logs 1 and
                // retries, and the third makes resendTime 3, which waits 60 s. resendTime stays
                // above 2 until a success, so each later failure also waits a minute.
                if (result == null || result.optInt("resultCode", -1) == -1) {
                    WFLogUtil.iT(TAG, "防沉迷数提交失败 resendTime=" + resendTime);
                    resendTime++;
                    if (resendTime <= 2) {//前两次失败立即重试
                        submitGameData();
                    } else {
                        handler.postDelayed(WFAntiaddiUploadRunable.this, 60 * 1000);//一分钟
                    }
                    return;
                }
                String tipContent = null;
                int resultCode = result.optInt("resultCode", -1);
                JSONObject data = result.optJSONObject("data");
                // A reply with a valid code but no data object posts nothing further. Reporting
                // then stays idle until something posts this runnable again.
                if (data == null) {
                    return;
                }
                // An absent seconds value reads as 0, which makes contiPost stop the task. For
                // example, 300 reschedules the runnable after 300000 ms.
                time = data.optInt("seconds", 0);
                // Only the listed codes and the dialog's onFinish call contiPost. Codes 21 to 23
                // and any unlisted code do not reschedule, and only the tip handling below
                // follows.
                switch (resultCode) {
                    case 1:
                    case 2:
                    case 3:
                    case 10:
                    case 11:
                    case 20:
                    case 24:
                        WFLogUtil.iT(TAG, "防沉迷数提交成功+" + result.toString());
                        contiPost(time);
                        break;
                    case 12:    //防沉迷输入认证界面
                        tipContent = mContext.getString(WFUniR.getStringId(mContext, "string_anti_addiction_login_time_60"));
                        // The cast needs the context passed to init to be an Activity.
                        WFUser.getInstance().realNameAuthWithoutTipDialog((Activity) mContext, 0, tipContent, new BindIdCardDialogCloseListener() {
                            @Override
                            public void onFinish() {
                                //继续提交
                                contiPost(time);
                            }

                            @Override
                            public void onCancel() {
                                //踢下账号
                                kickoutAccount(mContext);
                            }
                        });
                        break;
                    case 21:    //强制下线提示
                        tipContent = mContext.getString(WFUniR.getStringId(mContext, "string_anti_addiction_login_time_22_8"));
                        break;
                    case 22:    //强制下线提示
                        tipContent = mContext.getString(WFUniR.getStringId(mContext, "string_anti_addiction_login_time_90_8"));
                        break;
                    case 23:    //强制下线提示
                        tipContent = mContext.getString(WFUniR.getStringId(mContext, "string_anti_addiction_login_time_180_8"));
                        break;
                }
                String remainTips = data.optString("remainTips");
                String remainSeconds = data.optString("remainSeconds");
                WFLogUtil.iT(TAG, "remainTips:" + remainTips + "remainSeconds:" + remainSeconds);
                // remainTips is shown at most once until kickoutAccount clears the flag, and only
                // when this same response carries no logout tip, which takes precedence.
                if (!isShowRemainTips && !TextUtils.isEmpty(remainTips) && tipContent == null) {
                    tipContent = remainTips;
                    isShowRemainTips = true;
                    WFCommonUtil.showTip(mContext, tipContent, null);
                    return;
                }
                // Both buttons of this dialog log the account out, so the tip cannot be dismissed
                // without a logout.
                if (tipContent != null) {
                    WFCommonUtil.showTip(mContext, tipContent, new WFIDialogListener() {
                        @Override
                        public void clickConfirm() {
                            //踢下账号
                            kickoutAccount(mContext);
                        }

                        @Override
                        public void clickCancel() {
                            //踢下账号
                            kickoutAccount(mContext);
                        }
                    });
                }
            }
        };
        childThreadAsyncTask.execute();
    }

    /**
     * A channel that supports logout handles the logout itself. Otherwise the account is marked as
     * switched and the SDK logout is called.
     */
    private void kickoutAccount(Context context) {
        //退出账号
        if (WFUser.getInstance().isSupportLogout()) {
            //调用渠道的账号退出
            WFUser.getInstance().logout();
        } else {
            //标记切换账号并通知登出
            WFSPUtil.setBoolean(context, WFSPUtil.WFAccount_IS_SWITCH, true);
            // The remain tip flag is reset only on this branch. After a channel logout, the remain
            // tip stays suppressed for the rest of this runnable's life.
            isShowRemainTips = false;
            WFSDK.getInstance().onLogout();
        }
    }

    WFChildThreadAsyncTask<Void, Void, JSONObject> childThreadAsyncTask;

    public void cancelTask() {
        if (childThreadAsyncTask != null) {
            childThreadAsyncTask.cancel(true);
        }
    }

    private void contiPost(int time) {
        resendTime = 0;
        // For time of 60, the runnable is posted again after 60000 ms. A value of zero or less, or
        // a null handler, ends reporting through stopTask, which also clears the singleton's
        // handler and runnable.
        if (time > 0 && handler != null) {
            handler.postDelayed(this, time * 1000);
        } else {
            //不需要提交了
            WFAntiAddictionUtil.getInstance().stopTask();
        }
    }
}
