package com.wf.sdk.plug;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.wf.sdk.WFConstants;
import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.BindIdCardDialogCloseListener;
import com.wf.sdk.itfaces.WFBindPhoneListener;
import com.wf.sdk.itfaces.WFExitIAPListener;
import com.wf.sdk.itfaces.WFIUser;
import com.wf.sdk.itfaces.WFRealNameAuthCallBack;
import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPluginFactory;
import com.wf.sdk.utils.WFUpdateAppUtil;
import com.wf.sdk.utils.antiaddicti.WFAntiAddictionUtil;
import com.wf.sdk.utils.fileutil.TeSPUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;
import com.wf.sdk.view.TeLoginDialog;
import com.wf.sdk.view.TeRegisterDialog;
import com.wf.sdk.view.WFOperatingDialog;
import com.wf.sdk.view.WebViewDialog;

/**
 * Holds the user plugin, the last submitted role data and two listener references. Callers reach
 * it only through `getInstance`, because the constructor is private.
 */
public class WFUser {
    /**
     * Only declared here; nothing in this class reads or writes this key.
     */
    public static final String USERFIRSTSTARTTIME = "userFirstStartTime";
    //存储当前登录用户的扩展数据
    private WFUserRoleInfo extraData;
    private static final String TAG = WFUser.class.getSimpleName();
    /**
     * Created lazily by `getInstance` on first use and kept for the life of the process.
     */
    private static WFUser instance;

    /**
     * Null until `init` runs, and stays null when the factory returns no plugin. Most methods test
     * it first and fall back to a local result or to doing nothing.
     */
    private WFIUser userPlugin;


    public WFIUser getUserPlugin() {
        return userPlugin;
    }

    /**
     * Registered by `setBindPhoneListener` and invoked by `onBindPhoneListenerCallback`; a null
     * value only produces a log line.
     */
    private WFBindPhoneListener bindPhoneListener;

    public void setUserPlugin(WFIUser userPlugin) {
        this.userPlugin = userPlugin;
    }

    private WFUser() {
    }

    /**
     * Asks the factory for the user plugin and then decides who reports initialisation. In test
     * mode, or with no plugin, an empty `WFInitResult` is sent to the SDK straight away. When a
     * real plugin loads outside test mode, this method sends no init result itself.
     */
    public void init() {
        // The user plugin from the factory; may be null, which switches every method below to its
        // fallback path.
        userPlugin = (WFIUser) WFPluginFactory.getInstance().initPlugin(WFConstants.PLUGIN_TYPE_USER);
        WFLogUtil.iT(TAG, "userPlugin:" + userPlugin);
        // The test-mode check comes before the null check, so test mode reports success even when
        // a plugin was loaded.
        if (WFSDKParams.isCPDebug() == 1) {
            WFSDK.getInstance().onInitResult(new WFInitResult());
            WFLogUtil.iT(TAG, "测试环境：" + userPlugin);
            return;
        }
        if (userPlugin == null) {    //模拟功能实现
            WFSDK.getInstance().onInitResult(new WFInitResult());
            Toast.makeText(WFSDK.getInstance().getContext(), "模拟功能实现,初始化成功", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Lazy creation with no locking, so the first call decides which object every later call
     * shares.
     */
    public static WFUser getInstance() {
        if (null == instance) {
            instance = new WFUser();
        }
        return instance;
    }

    /*执行登录*/
    public void login() {
        WFLogUtil.iT(TAG, "login called; userPlugin==" + userPlugin);
        // A rapid second tap returns here, before anything is posted to the main thread, so no
        // dialog or plugin login is started twice.
        if (WFCommonUtil.isDoubleClick()) {
            WFLogUtil.iT(TAG, "isDoubleClick=true");
            return;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Test mode uses local account dialogs: the register dialog when no username is
                // stored yet, otherwise the login dialog.
                if (WFSDKParams.isCPDebug() == 1) { //如果是测试环境，则默认支持自己模拟账户系统
                    if (TextUtils.isEmpty(TeSPUtil.getUsername(WFSDK.getInstance().getContext()))) {
                        new TeRegisterDialog(WFSDK.getInstance().getContext()).show();
                    } else {
                        new TeLoginDialog(WFSDK.getInstance().getContext()).show();
                    }
                    return;
                }
                if (userPlugin == null) {   //模拟功能实现
                    // The device id is stored as the user id that `getUserId` later returns. Until
                    // it is stored there, `getUserId` returns its default "unknow".
                    WFSPUtil.setString(WFSDK.getInstance().getContext(), WFSPUtil.USER_ID, WFDeviceUtil.getIMEI(WFSDK.getInstance().getContext()));
                    // The simulated result uses the device id for both id fields, and the current
                    // channel and SDK app id turned into strings by concatenation with the empty
                    // string.
                    WFLoginResult loginResult = new WFLoginResult(WFDeviceUtil.getIMEI(WFSDK.getInstance().getContext())
                            , "" + WFSDK.getInstance().getCurrChannel(), WFDeviceUtil.getIMEI(WFSDK.getInstance().getContext()), "" + WFSDK.getInstance().getSefSDKAppID());
                    WFSDK.getInstance().onLoginResult(loginResult);
                    Toast.makeText(WFSDK.getInstance().getContext(), "模拟功能实现,登录成功", Toast.LENGTH_SHORT).show();
                    return;
                }
                //record log
                WFSubmitExtraDataUtil.submitOrSaveData(205);

                // The state is set to "login" before the plugin call, so it already reads "login"
                // while the plugin's login flow is running.
                WFGameState.gameLastState = "login";
                userPlugin.login();
            }
        });
    }

    /**
     * 是否支持登出
     */
    public boolean isSupportLogout() {
        // Test mode reports logout support even without a plugin. Without a plugin outside test
        // mode, the answer is false.
        if (WFSDKParams.isCPDebug() == 1) {
            WFLogUtil.iT(TAG, "测试环境isSupportLogout");
            return true;
        }
        if (userPlugin == null) {
            return false;
        } else {
            return userPlugin.isSupportLogout();
        }
    }

    /**
     * Runs on the main thread. Test mode and a missing plugin both notify the SDK of logout
     * directly; otherwise the plugin handles logout.
     */
    public void logout() {
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WFLogUtil.iT(TAG, "logout called ");

                if (WFSDKParams.isCPDebug() == 1) {
                    WFLogUtil.iT(TAG, "测试环境logout called ");
                    WFSDK.getInstance().onLogout();
                    return;
                }

                if (userPlugin == null) {
                    WFSDK.getInstance().onLogout();
                    return;
                }
                userPlugin.logout();
            }
        });

    }

    /**
     * 提交数据
     */
    public void setEvent(final int type, final String eventName, final WFUserRoleInfo extraData) {
        // Reports a game event. Role data is stored and forwarded only when it has a role id. The
        // numeric type is sent to statistics on its own path, and a non-empty event name is passed
        // to `WFAppEvents`. Without a plugin nothing happens at all, not even statistics.
        WFLogUtil.iT(TAG, "setEvent called ; type=" + type + " ;eventName= " + eventName);
        if (userPlugin == null) {
            WFLogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A role with a null role id skips the whole role branch, including the plugin
                // submit. The statistics and event-name steps below still run.
                if (null != extraData && extraData.getRoleID() != null) {
                    // The call type starts as the raw event type and is replaced only for the five
                    // known types. For example, type 312 keeps call type 312, and any other type
                    // keeps its own number.
                    extraData.setCallType(type);
                    WFUser.this.extraData = extraData;
                    if (type == 315) {
                        WFLogUtil.iT(TAG, "type = 315; extraData=" + extraData.toString());
                    }

                    // 按事件类型上报统计，并转换为对应的CallType
                    if (type == 315) {
                        // Type 315 maps to statistics code 2 and call type 0, then starts
                        // anti-addiction and the in-game update check. The other known types map
                        // as follows: 101 gives code 1 and call type 3, 1001 gives code 10 and
                        // call type 2, 1101 gives code 11 and call type 1.
                        WFSubmitExtraDataUtil.submitExtraData(extraData, 2);
                        WFGameState.gameLastState = "play";
                        extraData.setCallType(0);
                        //初始化防沉迷并检查游戏内更新
                        WFAntiAddictionUtil.getInstance().init(WFSDK.getInstance().getContext());
                        WFUpdateAppUtil.checkInGameUpdate(WFSDK.getInstance().getContext());
                    } else if (type == 101) {
                        WFGameState.gameLastState = "play";
                        WFSubmitExtraDataUtil.submitExtraData(extraData, 1);
                        extraData.setCallType(3);
                    } else if (type == 1001) {
                        WFSubmitExtraDataUtil.submitExtraData(extraData, 10);

                        extraData.setCallType(2);
                    } else if (type == 1101) {
                        WFSubmitExtraDataUtil.submitExtraData(extraData, 11);
                        extraData.setCallType(1);
                    } else if (type == 312) {
                        extraData.setCallType(312);
                    }
                    // The role is forwarded to `WFAppEvents` and to the plugin only after its call
                    // type is rewritten, so both see the mapped call type rather than the raw
                    // event type.
                    WFAppEvents.getInstance().setEvent(extraData);
                    userPlugin.submitExtraData(extraData);
                }

                // Types 20 to 99 are offset by the SDK app id: type 25 with app id 7 is sent as 25
                // + 7 * 100 = 725. They are skipped entirely when the app id equals
                // Integer.MIN_VALUE.
                if (type > 19 && type < 100) {
                    if (WFSDK.getInstance().getSefSDKAppID() != Integer.MIN_VALUE) {
                        WFSubmitExtraDataUtil
                                .submitOrSaveData(null, type + WFSDK.getInstance().getSefSDKAppID() * 100, null, null, null, null);
                    }
                } else if (type >= 0) {
                    // Every other non-negative type, including 0 to 19 and 100 upward, is sent
                    // unchanged; negative types are not sent at all.
                    WFSubmitExtraDataUtil.submitOrSaveData(null, type, null, null, null, null);
                }
                if (!TextUtils.isEmpty(eventName)) {
                    WFAppEvents.getInstance().setEvent(eventName);
                }

                //测试模式下用Toast显示提交的数据
                if (WFSDK.getInstance().getSDKParams().getInt("TestMethod") == 1) {
                    // The toast falls back to null ids and zero server and time values when no
                    // role data was passed.
                    String roleid = null;
                    String roleName = null;
                    int serverid = 0;
                    long ctime = 0;
                    if (extraData != null) {
                        roleid = extraData.getRoleID();
                        serverid = extraData.getServerID();
                        roleName = extraData.getRoleName();
                        ctime = extraData.getRoleCTime();
                    }
                    Toast.makeText(
                            WFSDK.getInstance().getContext(),
                            "type = " + type + " ;  eventName = " + eventName + "; roleId=" + roleid
                                    + "; roleName=" + roleName + "; serverId=" + serverid
                                    + "; createTime=" + ctime, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Forwards the role to the plugin first, even when the role is null, and only then stores it
     * and sends statistics by its call type. This call-type mapping is the reverse of the one in
     * `setEvent`.
     */
    public void submitExtraData(final WFUserRoleInfo extraData) {
        WFLogUtil.iT(TAG, "submitExtraData called");
        if (userPlugin == null) {
            WFLogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.submitExtraData(extraData);
                //提交统计数据
                if (null != extraData) {
                    WFUser.this.extraData = extraData;
                    WFLogUtil.iT(TAG,
                            "CallType=" + extraData.getCallType() + "----RoleID=" + extraData.getRoleID() + "=RoleLevel"
                                    + extraData.getRoleLevel());

                    // Call type 0 gives code 2 and starts anti-addiction but not the update check.
                    // Call type 3 reports 101 with code 1, call type 2 reports 1001 with code 10,
                    // and call type 1 reports 1101 with code 11. Any other call type sends no
                    // statistics but still reaches `WFAppEvents`.
                    if (extraData.getCallType() == 0) {
                        WFSubmitExtraDataUtil.submitExtraData(extraData, 2);
                        WFGameState.gameLastState = "play";

                        WFAntiAddictionUtil.getInstance().init(WFSDK.getInstance().getContext());
                    } else if (extraData.getCallType() == 3) {
                        WFSubmitExtraDataUtil.submitOrSaveData(101);
                        WFSubmitExtraDataUtil.submitExtraData(extraData, 1);
                    } else if (extraData.getCallType() == 2) {
                        WFSubmitExtraDataUtil.submitOrSaveData(1001);
                        WFSubmitExtraDataUtil.submitExtraData(extraData, 10);
                    } else if (extraData.getCallType() == 1) {
                        WFSubmitExtraDataUtil.submitExtraData(extraData, 11);
                        WFSubmitExtraDataUtil.submitOrSaveData(1101);
                    }
                    WFAppEvents.getInstance().setEvent(extraData);

                } else {
                    WFLogUtil.iT(TAG, "extraData is null");
                }
            }
        });
    }

    /**
     * Sends an error or extra event carrying `errMsg`, but only when a plugin is loaded.
     */
    public void submitOlExtraEvent(final int type, final String errMsg) {
        WFLogUtil.iT(TAG, "submitOlExtraEvent called");
        if (userPlugin == null) {
            WFLogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        WFLogUtil.iT(TAG, "type=" + type);
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Types of 100 or more are sent unchanged. Types 10 to 99 get the app id offset,
                // so type 12 with app id 3 becomes 312. Types of 9 or less are dropped.
                if (type >= 100) {
                    WFSubmitExtraDataUtil
                            .submitOrSaveData(null, type, null, null, errMsg,
                                    null);
                } else if (type > 9 && type < 100) {
                    if (WFSDK.getInstance().getSefSDKAppID() != Integer.MIN_VALUE) {
                        WFSubmitExtraDataUtil
                                .submitOrSaveData(null, type + WFSDK.getInstance().getSefSDKAppID() * 100, null, null, errMsg,
                                        null);
                    }
                }

            }
        });
    }

    /**
     * Same type routing as `submitOlExtraEvent` but with no message. A non-empty event name is
     * also forwarded to `WFAppEvents`.
     */
    public void postUserDefinedEvent(final int type, final String eventName) {
        WFLogUtil.iT(TAG, "postUserDefinedEvent called type = " + type + "; eventName = " + eventName);
        if (userPlugin == null) {
            WFLogUtil.iT(TAG, "userPlugin is null");
            return;
        }

        // Returns only when there is neither a positive type nor a name. A type from 1 to 9 with
        // an empty name gets through this check but then sends nothing.
        if (type <= 0 && TextUtils.isEmpty(eventName)) {
            return;
        }

        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (type >= 100) {
                    WFSubmitExtraDataUtil
                            .submitOrSaveData(null, type, null, null, null, null);
                } else if (type > 9 && type < 100) {
                    if (WFSDK.getInstance().getSefSDKAppID() != Integer.MIN_VALUE) {
                        WFSubmitExtraDataUtil
                                .submitOrSaveData(null, type + WFSDK.getInstance().getSefSDKAppID() * 100, null, null, null, null);
                    }
                }
                if (!TextUtils.isEmpty(eventName)) {
                    WFAppEvents.getInstance().setEvent(eventName);
                }
            }
        });
    }

    /**
     * Without a plugin, a toast is shown and the game's own exit is triggered through `showExit`;
     * otherwise the plugin decides how to exit.
     */
    public void exit(final WFExitIAPListener exitIAPListener) {
        WFLogUtil.iT(TAG, "exit called ");
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (userPlugin == null) {
                    showTip();
                    exitIAPListener.showExit();
                    return;
                }
                userPlugin.exit(exitIAPListener);
            }
        });
    }

    private void showTip() {
        Toast.makeText(WFSDK.getInstance().getContext(), "模拟功能实现,默认使用cp退出", Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs a loaded plugin, but the store call itself goes to `WFAppEvents`, not to the plugin.
     */
    public void toOLStore() {
        WFLogUtil.iT(TAG, "toOLStore called ");
        if (userPlugin == null) {
            return;
        }
        WFAppEvents.getInstance().toOLStore();
    }

    public WFUserRoleInfo getExtraData() {
        return extraData;
    }

    public void setExtraData(WFUserRoleInfo extraData) {
        this.extraData = extraData;
    }

    /**
     * Without a plugin, the answer is false.
     */
    public boolean isSupportAccountCenter() {
        WFLogUtil.iT(TAG, "isSupportAccountCenter called ");
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportAccountCenter();
    }

    /**
     * Returns true as soon as the request is posted, not when the plugin has actually opened the
     * account center.
     */
    public boolean showAccountCenter() {
        WFLogUtil.iT(TAG, "showAccountCenter called ");
        if (userPlugin == null) {
            return false;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.showAccountCenter();
            }
        });
        return true;
    }

    //用于获取一个用户id
    public static String getUserId() {
        // Returns the value stored by the simulated login, or "unknow" when nothing has been
        // stored under the user id key.
        return WFSPUtil
                .getString(WFSDK.getInstance().getContext(), WFSPUtil.USER_ID, "unknow");
    }

    /**
     * 实名认证
     */
    public boolean supportRealNameAuth() {
        // False without a plugin; otherwise the plugin answers.
        WFLogUtil.iT(TAG, "supportRealNameAuth called");
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.supportRealNameAuth();
    }

    /**
     * Only stored and returned here; this class never invokes it.
     */
    private WFRealNameAuthCallBack realNameAuthCallBack;

    public WFRealNameAuthCallBack getRealNameAuthCallBack() {
        return realNameAuthCallBack;
    }

    public void setRealNameAuthCallBack(WFRealNameAuthCallBack realNameAuthCallBack) {
        this.realNameAuthCallBack = realNameAuthCallBack;
    }

    /**
     * Zero without a plugin; otherwise the plugin's value is passed through unchanged.
     */
    public int supportForum() {
        WFLogUtil.iT(TAG, "supportForum called ");
        if (userPlugin == null) {
            return 0;
        } else {
            return userPlugin.supportForum();
        }
    }

    /**
     * Does nothing without a plugin; otherwise the plugin is called on the main thread.
     */
    public void junmpToForum() {
        WFLogUtil.iT(TAG, "junmpToForum called ");
        if (userPlugin == null) {
            return;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.junmpToForum();
            }
        });
    }

    public void realNameAuth(final Activity activity) {
        WFLogUtil.iT(TAG, "realNameAuth called ");
        if (userPlugin == null) {
            return;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.realNameAuth(activity);
            }
        });
    }
    public void showAccountCenterByRoute(final Activity context, final String route) {
        WFLogUtil.iT(TAG, "showAccountCenterByRoute");
        if (userPlugin == null) {
            return;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.showAccountCenterByRoute(context, route);
            }
        });
    }

    public void realNameAuthWithoutTipDialog(final Activity context, final int user_auth_control, final String tipContent, final BindIdCardDialogCloseListener bindIdCardDialogCloseListener) {
        WFLogUtil.iT(TAG, "realNameAuth called ");
        if (userPlugin == null) {
            return;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.realNameAuthWithoutTipDialog(context, user_auth_control, tipContent, bindIdCardDialogCloseListener);
            }
        });
    }
    /**
     * Works even without a plugin. A stored entry under the activity id opens the activity dialog;
     * an empty or missing entry asks the SDK to load the activity list, passing true and the same
     * ids.
     */
    public void operatingActivities(final String id, final String roleId, final String serverId, final String fromArea) {
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String data = WFSPUtil.getString(WFSDK.getInstance().getContext(), id, "");
                if (TextUtils.isEmpty(data)) {
                    WFLogUtil.iT(TAG, "没有这个活动id：" + id);
                    WFSDK.getInstance().initActivitiesList(true, id, roleId, serverId, fromArea);
                } else {
                    new WFOperatingDialog(WFSDK.getInstance().getContext(), id, roleId, serverId, fromArea).show();
                }

            }
        });

    }
    //展示webview
    public void showWV(final Activity activity, final String url) {
        WFLogUtil.iT(TAG, "showWV url:" + url);
        // The dialog itself does not use the plugin, yet a missing plugin still blocks it, with
        // only a log line.
        if (userPlugin == null) {
            WFLogUtil.iT(TAG, "初始化失败，请重启游戏。");
            return;
        }
        WFSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new WebViewDialog(activity, url).show();
            }
        });
    }

    /**
     * 判断是否需要动态获取权限
     * */
    public boolean needRequestPermission() {
        // False without a plugin; otherwise the plugin answers.
        WFLogUtil.iT(TAG, "needRequestPermission:" + userPlugin);
        if (userPlugin == null) {
            WFLogUtil.iT(TAG, "userPlugin 为null");
            return false;
        } else {
            return userPlugin.needRequestPermission();
        }
    }
    //是否支持acd
    public int supportAcd() {
        WFLogUtil.iT(TAG, "supportAcd called ");
        if (userPlugin == null) {
            return 0;
        } else {
            // A plugin answer of true gives 1. Otherwise the value comes from the SDK parameter
            // "supportAcd", so a false plugin answer can still yield a non-zero result.
            if(userPlugin.supportAcd()){    //如果plugin支持的话，按plugin书写的处理
                return 1;
            }else {      //如果plugin不支持，那么就走本sdk的管理文件
                return WFSDK.getInstance().getSDKParams().getInt("supportAcd");
            }
        }
    }
    //是否支持qq
    public int supportQQ() {
        WFLogUtil.iT(TAG, "supportQQ called ");
        if (userPlugin == null) {
            return 0;
        } else {
            // The plugin is only checked for presence; the answer comes from the SDK parameter
            // "supportQQ".
            return WFSDK.getInstance().getSDKParams().getInt("supportQQ");
        }
    }

    /**
     * 是否支持绑定手机号
     * */
    public int supportBindPhone() {
        WFLogUtil.iT(TAG, "supportBindPhone called ");
        if (userPlugin == null) {
            return 0;
        } else {
            // Turns the plugin's boolean answer into 1 or 0, and gives 0 without a plugin.
            if(userPlugin.supportBindPhone()){
                return 1;
            }else{
                return 0;
            }
        }
    }

    public void setBindPhoneListener(WFBindPhoneListener wfBindPhoneListener) {
        WFLogUtil.iT(TAG, "setBindPhoneListener called ");
        this.bindPhoneListener = wfBindPhoneListener;
    }

    /**
     * Passes the result on to the listener registered through `setBindPhoneListener`, if there is
     * one.
     */
    public void onBindPhoneListenerCallback(boolean result){
        if(bindPhoneListener!=null){
            bindPhoneListener.onBindResult(result);
        }else{
            WFLogUtil.iT(TAG, "bindPhoneListener 为空 ");
        }
    }

    /**
     * Unlike most forwarding methods here, this calls the plugin on the current thread, not
     * through the main thread.
     */
    public void bindPhone(Activity context) {
        WFLogUtil.iT(TAG, "bindPhone called ");
        if (userPlugin == null) {
            return;
        } else {
            userPlugin.bindPhone(context);
        }
    }

    /**
     * Both statics are public and mutable. `startTime` is set once, when the class is first
     * loaded, not when `init` runs.
     */
    public static int ASYNACTION_TYPE0 = 0;
    // 启动APP时间
    public static long startTime = System.currentTimeMillis();
}
