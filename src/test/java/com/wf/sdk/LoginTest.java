/*
 * Runs login through WFUser, with the stubbed MiCommplatform sign-in code choosing the path.
 * Success sends a verification to VERIFY on the fake server and ends in the game's onLoginResult;
 * every other outcome reaches the game as onResult code 5 or not at all. The game's callbacks are
 * read back from gameOutput(), which loginResult parses for uid and token, while server.bodies()
 * holds the request bodies sent. The account is checked in three stores: WFSPUtil, the UID_Token
 * list in WFASPUtil, and the copy WFAccountSaveUtils keeps on external storage.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFAccountFileUtils;
import com.wf.sdk.utils.fileutil.WFAccountSaveUtils;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Channel login through the Mi sign-in and the server's /z/1/365/; the account
 * features the XiaoMi plug-in answers.
 */
public class LoginTest extends WFTestBase {
    private static final String VERIFY = "/z/1/365/";

    /**
     * Mounts external storage and clears WFAccountFileUtils's static instance before each test, so
     * no instance from an earlier test carries over.
     */
    @Before
    public void sdCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setStatic(WFAccountFileUtils.class, "instance", null);
    }

    @Test
    public void channelLoginReachesTheGameAndStoresTheAccount() throws Exception {
        startGame();
        login();
        waitForGame("onLoginResult");
        String[] ids = loginResult(1);
        assertTrue(ids[1].matches("[0-9a-f]{32}"));

        // The "e" object of the latest verification body carries the sessionId sent.
        JSONObject verify = new JSONObject(last(server.bodies(VERIFY))).getJSONObject("e");
        assertFalse(verify.getString("sessionId").isEmpty());
        assertEquals(ids[0], WFSPUtil.getString(app, WFSPUtil.USER_ID, null));
        assertEquals(ids[0], WFUser.getUserId());
        // UID_Token holds a JSON array of uid/token objects; one login leaves one entry, whose
        // token differs from the one the game received.
        JSONArray kept = uidTokens(WFASPUtil.getString(app, WFASPUtil.UID_Token, ""));
        assertEquals(1, kept.length());
        assertEquals(ids[0], kept.getJSONObject(0).getString("uid"));
        assertTrue(kept.getJSONObject(0).getString("token").matches("[0-9a-f]{32}"));
        assertFalse(ids[1].equals(kept.getJSONObject(0).getString("token")));
        // The copy read through WFAccountSaveUtils holds the same array.
        assertEquals(kept.toString(), WFAccountSaveUtils.getString(app, WFASPUtil.UID_Token, "", false));
    }

    @Test
    public void signInCodesOtherThanSuccess() throws Exception {
        startGame();
        int verifications = server.bodies(VERIFY).size();
        // Each pair is a sign-in code and the message the game hears with code 5, e.g. -12 gives
        // "-12_取消登录".
        String[][] cases = {{"-12", "-12_取消登录"}, {"-102", "-102_登录失败"}, {"-18004", "-18004_登录失败"}};
        for (String[] c : cases) {
            MiCommplatform.setLoginCode(Integer.parseInt(c[0]));
            login();
            waitForGame("onResult code=5 msg=" + c[1]);
        }
        // -18006: no callback at all
        MiCommplatform.setLoginCode(-18006);
        // Splitting on "[game] " gives one piece more than the callbacks so far; an equal count
        // afterwards means no callback arrived.
        int callbacks = gameOutput().split("\\[game] ").length;
        login();
        runDelayed(1);
        assertEquals(callbacks, gameOutput().split("\\[game] ").length);
        // No verification was sent and no USER_ID stored.
        assertEquals(verifications, server.bodies(VERIFY).size());
        assertEquals(null, WFSPUtil.getString(app, WFSPUtil.USER_ID, null));
    }

    @Test
    public void refusedVerificationAndDeadServerReachTheGameAsResult5() throws Exception {
        Activity game = startGame();
        // the server refuses a verification without a session
        Method verify = XiaoMiOLSDK.class.getDeclaredMethod("loginServer", String.class, String.class);
        verify.setAccessible(true);
        verify.invoke(XiaoMiOLSDK.getInstance(), "12345", "");
        waitForGame("onResult code=5 msg=登录验证失败: userId或sessionId为空");

        int port;
        // Try-with-resources closes the socket, leaving a free port with no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        params.setProperty("OLHost", "http://localhost:" + port);
        login();
        waitForGame("onResult code=5 msg=自有sdk网络异常");
        assertFalse(gameSaid("onLoginResult"));
        assertEquals(null, WFSPUtil.getString(game, WFSPUtil.USER_ID, null));
    }

    @Test
    public void uidTokenListKeepsOneEntryPerUid() throws Exception {
        startGame();
        String sdOnly = "{\"uid\":\"800001\",\"token\":\"sd\"}";    // kept on the SD card alone
        // Seeds the external copy alone with an entry for another uid.
        WFAccountSaveUtils.setString(app, WFASPUtil.UID_Token, "[" + sdOnly + "]");
        login();
        waitForGame("onLoginResult");
        String uid = loginResult(1)[0];
        String firstToken = uidTokens(WFASPUtil.getString(app, WFASPUtil.UID_Token, "")).getJSONObject(0).getString("token");
        String part = uid.substring(1);         // a part of the stored uid is a uid of its own
        // Stores the shorter uid in the preference list; the second login must keep it as its own
        // entry and not treat it as the full uid.
        WFASPUtil.setUidAndToken(app, part, "another");

        login();
        waitFor("second login", () -> loginResult(2) != null);
        JSONArray kept = uidTokens(WFASPUtil.getString(app, WFASPUtil.UID_Token, ""));
        // After the second login the shorter uid comes first and the logged-in uid is last, with a
        // new token.
        assertEquals(2, kept.length());
        assertEquals(part, kept.getJSONObject(0).getString("uid"));
        assertEquals(uid, kept.getJSONObject(1).getString("uid"));
        assertFalse(firstToken.equals(kept.getJSONObject(1).getString("token")));
        // The external copy keeps its own entry ahead of everything in the preference list.
        assertEquals("[" + sdOnly + "," + kept.toString().substring(1),
                WFAccountSaveUtils.getString(app, WFASPUtil.UID_Token, "", false));
    }

    @Test
    public void accountFeaturesGiveTheXiaoMiAnswersAndTheParams() throws Exception {
        // These two flags are read from params at each call, as the changes at the end of the test
        // show without a restart.
        params.setProperty("supportAcd", "1");
        params.setProperty("supportQQ", "1");
        Activity game = startGame();
        WFUser user = WFUser.getInstance();
        assertTrue(user.getUserPlugin() instanceof XiaoMiOLUser);
        assertFalse(user.isSupportAccountCenter());
        assertTrue(user.showAccountCenter());
        assertEquals(0, user.supportForum());
        assertFalse(user.supportRealNameAuth());
        assertEquals(0, user.supportBindPhone());
        assertFalse(user.needRequestPermission());
        assertFalse(user.isSupportLogout());
        assertEquals(1, user.supportAcd());
        assertEquals(1, user.supportQQ());
        user.junmpToForum();
        user.realNameAuth(game);
        user.bindPhone(game);
        user.showAccountCenterByRoute(game, "account");
        user.realNameAuthWithoutTipDialog(game, 1, "tip", null);
        // None of these calls sends anything to the game.
        runDelayed(1);
        assertFalse(gameSaid("onResult"));

        params.setProperty("supportAcd", "0");
        params.setProperty("supportQQ", "0");
        assertEquals(0, user.supportAcd());
        assertEquals(0, user.supportQQ());
    }

    private void login() throws Exception {
        // Zeroes WFCommonUtil's static lastClickTime before each login, so a value left by an
        // earlier call does not carry into this one.
        setStatic(WFCommonUtil.class, "lastClickTime", 0L);
        WFUser.getInstance().login();
    }

    /**
     * uid and token of the game's n-th onLoginResult, or null.
     */
    private String[] loginResult(int n) {
        // Calls find() n times to reach the n-th match; fewer matches give null, so n=2 after one
        // login returns null.
        Matcher m = Pattern.compile("\\[game] onLoginResult uid=(\\S+) token=(\\S+)").matcher(gameOutput());
        for (int i = 0; i < n; i++) {
            if (!m.find()) {
                return null;
            }
        }
        return new String[]{m.group(1), m.group(2)};
    }

    private static JSONArray uidTokens(String text) throws Exception {
        return new JSONArray(text);
    }

    private static String last(java.util.List<String> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }
}
