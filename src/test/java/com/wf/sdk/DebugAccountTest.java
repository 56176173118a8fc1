/*
 * Exercises the debug account flow. With CPDebug set before each test, login opens
 * TeRegisterDialog when no test account is stored and TeLoginDialog otherwise, and the server's
 * /z/c/ calls decide the result. register fills in the name and password the server suggests,
 * submits them and returns them, after which login prefills the login dialog from TeSPUtil. Dialog
 * contents are found by walking the decor view tree for EditText and Button views by type and
 * label.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.WFMD5;
import com.wf.sdk.utils.fileutil.TeSPUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.view.TeLoginDialog;
import com.wf.sdk.view.TeRegisterDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * With CPDebug=1, login uses the local test accounts against the server's /z/c/ calls.
 */
public class DebugAccountTest extends WFTestBase {

    @Before
    public void debugMode() {
        // Set in @Before so the flag is in place before startGame reads the params.
        params.setProperty("CPDebug", "1");
    }

    @Test
    public void registerThenLoginWithTheStoredAccount() throws Exception {
        startGame();
        String[] account = register();
        // The registration body holds the name in a and the MD5 of the password in b, while the
        // plain password is stored locally through TeSPUtil.
        JSONObject sent = new JSONObject(last(server.bodies("/z/c/17"))).getJSONObject("user");
        assertEquals(account[0], sent.getString("a"));
        assertEquals(WFMD5.md5(account[1]), sent.getString("b"));
        assertEquals(account[0], TeSPUtil.getUsername(app));
        assertEquals(account[1], TeSPUtil.getPassword(app));
        assertEquals(account[0], WFSPUtil.getString(app, WFSPUtil.USER_ID, null));

        Dialog dialog = loginDialog();
        List<EditText> fields = views(dialog, EditText.class);
        // The first two edit texts in tree order are the name and then the password.
        assertEquals(account[0], fields.get(0).getText().toString());
        assertEquals(account[1], fields.get(1).getText().toString());
        button(dialog, "登录").performClick();
        // The split yields three parts only when the line appears twice, once from register and
        // once from this login.
        waitFor("second onLoginResult", () -> gameOutput().split("\\[game] onLoginResult uid=" + account[0] + " ").length == 3);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndReportsResult5() throws Exception {
        startGame();
        String[] account = register();
        Dialog dialog = loginDialog();
        views(dialog, EditText.class).get(1).setText(account[1] + "x");
        button(dialog, "登录").performClick();
        waitForGame("onResult code=5 msg=账号或密码错误");
        // A wrong password shows the server's code and message as a toast, keeps the dialog open
        // and adds no second onLoginResult.
        assertEquals("2004_账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, gameOutput().split("\\[game] onLoginResult").length - 1);
    }

    /**
     * Logs in with nothing stored: the register dialog gets a free name and password from the
     * server and registers them; returns {name, password}.
     */
    private String[] register() throws Exception {
        assertEquals("", TeSPUtil.getUsername(app));
        login();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TeRegisterDialog);
        final List<EditText> fields = views(dialog, EditText.class);
        // The name field starts empty and fills once the server's quick-register reply arrives.
        waitFor("quick register info", () -> fields.get(0).getText().length() > 0);
        String[] account = {fields.get(0).getText().toString(), fields.get(1).getText().toString()};
        button(dialog, "一键注册").performClick();
        waitForGame("onLoginResult uid=" + account[0] + " token=");
        assertFalse(dialog.isShowing());
        return account;
    }

    private Dialog loginDialog() throws Exception {
        login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TeLoginDialog);
        return dialog;
    }

    private void login() throws Exception {
        // WFCommonUtil keeps lastClickTime in a static field; zeroing it makes every login call
        // here start from the same click state.
        setStatic(WFCommonUtil.class, "lastClickTime", 0L);
        WFUser.getInstance().login();
    }

    private static Button button(Dialog dialog, String text) {
        for (Button b : views(dialog, Button.class)) {
            if (text.contentEquals(b.getText())) {
                return b;
            }
        }
        // Fails the test when no button has the label.
        throw new AssertionError("no button " + text);
    }

    private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    /**
     * Walks depth-first with each parent before its children, so the list order follows the
     * layout.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
