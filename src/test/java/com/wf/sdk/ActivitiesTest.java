/*
 * Drives WFUser.operatingActivities against the local server. A fetch from /z/13 stores the id
 * list under "operational_activities" and each activity's JSON under its id, and the chosen
 * activity is shown in a WFOperatingDialog whose "web_operation" WebView loads the activity URL
 * plus a query. Request bodies are counted from this test's start, so stored ids can be told apart
 * from fresh fetches. The last test checks that showWV loads its URL in a WebViewDialog.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qtz.game.main.MainActivity;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.view.WFOperatingDialog;
import com.wf.sdk.view.WebViewDialog;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Operating activities (/z/13, stored, shown in WFOperatingDialog) and showWV's
 * WebViewDialog.
 */
public class ActivitiesTest extends WFTestBase {
    /**
     * Text of the toast shown when an activity cannot be opened; tests wait for it instead of a
     * URL.
     */
    private static final String TOAST = "活动暂不可用，请稍后再试";
    /**
     * Query appended to every activity URL; %s is the user id, which is "unknow" when no login
     * happened first.
     */
    private static final String QUERY = "?appId=1001&subAppId=1&channelId=365&userId=%s&roleId=r1&serverId=s1&fromArea=a1&language=en-US";
    /**
     * The server keeps the bodies of earlier tests: only those after this test's start count.
     */
    private int earlier;

    @Before
    public void countEarlierRequests() {
        // Request count at the start of this test, so that requests() sees only this test's
        // bodies.
        earlier = server.bodies("/z/13").size();
    }

    private List<String> requests() {
        List<String> all = server.bodies("/z/13");
        // A view over the shared list, so index 0 is this test's first request.
        return all.subList(earlier, all.size());
    }

    private WFOperatingDialog waitForOperatingDialog(final Dialog before) throws Exception {
        // getLatestDialog keeps returning the last dialog shown, so the wait needs one that
        // differs from before; otherwise the previous dialog would satisfy it at once.
        waitFor("WFOperatingDialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof WFOperatingDialog);
        return (WFOperatingDialog) ShadowDialog.getLatestDialog();
    }

    private String loadedUrl(Dialog dialog) {
        // Returns null when the dialog never loaded a page, which the toast cases assert.
        WebView web = (WebView) dialog.findViewById(WFUniR.getViewID(app, "web_operation"));
        return shadowOf(web).getLastLoadedUrl();
    }

    private void waitForToast() throws Exception {
        waitFor("toast", () -> TOAST.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void activityOpensWithItsUrl() throws Exception {
        startGame();
        // Logging in first makes the query carry a real user id instead of "unknow".
        WFUser.getInstance().login();
        waitForGame("onLoginResult");
        WFUser.getInstance().operatingActivities("1001", "r1", "s1", "a1");
        WFOperatingDialog dialog = waitForOperatingDialog(null);
        assertTrue(dialog.isShowing());
        assertEquals("http://localhost:18765/activity/1001" + String.format(QUERY, WFUser.getUserId()), loadedUrl(dialog));
        // Proves the URL above was built with a real id, not the placeholder.
        assertFalse("unknow".equals(WFUser.getUserId()));
        JSONObject body = new JSONObject(requests().get(0));
        assertEquals("1001", body.getString("activityId"));
        assertEquals("r1", body.getString("roleId"));
        assertEquals("s1", body.getString("serverId"));
        click(dialog, "iv_operation_close");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedActivityOpensWithoutFetchAndANewFetchReplacesTheList() throws Exception {
        startGame();
        // No login here, so the query uses "unknow".
        WFUser.getInstance().operatingActivities("1001", "r1", "s1", "a1");
        Dialog first = waitForOperatingDialog(null);
        // The stored id list ends every id with a colon: two ids give "1001:1002:".
        assertEquals("1001:1002:", WFSPUtil.getString(app, "operational_activities", ""));
        assertEquals("http://localhost:18765/activity/1002",
                new JSONObject(WFSPUtil.getString(app, "1002", "")).getString("activityUrl"));

        // 1002 is stored: it opens at once, no request
        WFUser.getInstance().operatingActivities("1002", "r1", "s1", "a1");
        Dialog second = waitForOperatingDialog(first);
        // A stored id opens from preferences, and the request count below stays at 1.
        assertEquals("http://localhost:18765/activity/1002" + String.format(QUERY, "unknow"), loadedUrl(second));
        // Only the first call reached the server.
        assertEquals(1, requests().size());

        // the server's list changed: an id not stored fetches it, and the old entries go
        server.settings().setProperty("activities", "1003|周末活动|http://localhost:18765/activity/1003|1");
        // 1003 is not stored, so this call fetches again, and the new list replaces the old one.
        WFUser.getInstance().operatingActivities("1003", "r1", "s1", "a1");
        Dialog third = waitForOperatingDialog(second);
        assertEquals("http://localhost:18765/activity/1003" + String.format(QUERY, "unknow"), loadedUrl(third));
        assertEquals(2, requests().size());
        // The old ids are dropped from the list and their own entries are removed below.
        assertEquals("1003:", WFSPUtil.getString(app, "operational_activities", ""));
        assertEquals("", WFSPUtil.getString(app, "1001", ""));
        assertEquals("", WFSPUtil.getString(app, "1002", ""));
    }

    @Test
    public void noRoleOrServerOrAnEmptyListShowsTheToast() throws Exception {
        startGame();
        // An empty role still opens the dialog but shows the toast and loads no page.
        WFUser.getInstance().operatingActivities("1001", "", "s1", "a1");
        Dialog first = waitForOperatingDialog(null);
        waitForToast();
        assertEquals(null, loadedUrl(first));

        ShadowToast.reset();
        WFUser.getInstance().operatingActivities("1001", "r1", null, "a1");
        Dialog second = waitForOperatingDialog(first);
        waitForToast();
        assertEquals(null, loadedUrl(second));

        ShadowToast.reset();
        // An empty server list makes any id unavailable.
        server.settings().setProperty("activities", "");
        WFUser.getInstance().operatingActivities("1009", "r1", "s1", "a1");
        waitForToast();
        // The three calls together made two requests.
        assertEquals(2, requests().size());
        // The empty list opens no new WFOperatingDialog: the latest dialog is still the second one
        // or of another type.
        assertTrue(ShadowDialog.getLatestDialog() == second || !(ShadowDialog.getLatestDialog() instanceof WFOperatingDialog));
        assertEquals("", WFSPUtil.getString(app, "operational_activities", ""));
    }

    @Test
    public void showWVOpensTheWebPage() throws Exception {
        MainActivity game = startGame();
        WFUser.getInstance().showWV(game, "http://localhost:18765/activity/1001");
        waitFor("WebViewDialog", () -> ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebViewDialog's WebView has no resource id, so it is found by walking the decor
        // view.
        assertEquals("http://localhost:18765/activity/1001", shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView under view, or null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
