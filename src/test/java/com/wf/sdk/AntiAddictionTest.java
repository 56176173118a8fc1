/*
 * Drives the SDK through role entry and checks the anti-addiction reports the test server receives
 * on its report path, along with the tips, real-name hand-off, log-outs and update dialog that the
 * server's replies cause. Every test first calls start, which boots the game through WFTestBase
 * and records how many report bodies the shared server already holds, so that reports() counts
 * only this test's bodies. Timed behaviour is stepped with runDelayed in seconds and confirmed
 * with awaitReports, which waits, settles and then asserts an exact count. Server behaviour is
 * chosen per test through server.settings() properties set before start or before the event.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.wf.sdk.adaimpl.WFUserAdapter;
import com.wf.sdk.itfaces.BindIdCardDialogCloseListener;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.view.UpdateAppCheckDialog;
import com.wf.sdk.view.WFTipsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Anti-addiction reports to /z/11a after the role enters, and what their codes do.
 * A stored forced update opens its dialog once on role entry.
 */
public class AntiAddictionTest extends WFTestBase {
    private static final String REPORTS = "/z/11a";
    /**
     * Size of the report list when start ran. The server keeps bodies from earlier tests, so every
     * count here is taken relative to this value.
     */
    private int reportsBefore;

    /** The game runs; no real-name status is stored. */
    private void start() throws Exception {
        startGame();
        reportsBefore = server.bodies(REPORTS).size();
    }

    private int reports() {
        return server.bodies(REPORTS).size() - reportsBefore;
    }

    private void awaitReports(final int count) throws Exception {
        // The wait only needs at least count, and then settle lets pending work finish before
        // equality is asserted. Waiting for exact equality could pass for a moment before a
        // surplus report arrived, but the final assert still catches one that came too many. With
        // count 0 the wait is met at once and only the settled check matters.
        waitFor(count + " reports", () -> reports() >= count);
        settle();
        assertEquals(count, reports());
    }

    private String string(String name) {
        // Resolves a string resource by its name through WFUniR, so expected tip texts come from
        // the same resources the SDK shows.
        return app.getString(WFUniR.getStringId(app, name));
    }

    private WFTipsDialog awaitNewTip(final Dialog previous) throws Exception {
        // A tip counts as new only if it is the latest dialog, differs from previous and is
        // showing. Passing the last tip lets a loop wait for the next one instead of matching the
        // old dialog again.
        waitFor("a tip", () -> ShadowDialog.getLatestDialog() instanceof WFTipsDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (WFTipsDialog) ShadowDialog.getLatestDialog();
    }

    private String tipText(Dialog tip) {
        return ((TextView) tip.findViewById(WFUniR.getViewID(app, "tv_tips_content"))).getText().toString();
    }

    private int shown(Class<?> type) {
        int n = 0;
        // Counts every dialog of the type ever shown during the test, not only the open ones, so a
        // dialog shown twice is caught even after the first one closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(d) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void roleEntryReportsOnTheServersSchedule() throws Exception {
        // Sets the server's delay to the next report at 120 seconds. The steps below show the
        // second report comes neither at 119 s nor later than 120 s.
        server.settings().setProperty("reportSeconds", "120");
        start();
        WFUser.getInstance().login();
        waitForGame("onLoginResult");
        String uid = WFSPUtil.getString(app, WFSPUtil.USER_ID_TO_ACCOUNT, null);
        // Event type 315 with role r1 starts the report chain, and the first report goes out at
        // once.
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        awaitReports(1);
        // reportsBefore indexes the first body this test caused. The body carries the stored user
        // id in a7, the role id in a8 and the values 3 and "0" in a6 and a10.
        JSONObject report = new JSONObject(server.bodies(REPORTS).get(reportsBefore));
        assertEquals(uid, report.getString("a7"));
        assertEquals("r1", report.getString("a8"));
        assertEquals(3, report.getInt("a6"));
        assertEquals("0", report.getString("a10"));
        // After 119 seconds there is still one report; one more second reaches 120 and brings the
        // second.
        runDelayed(119);
        awaitReports(1);
        runDelayed(1);
        awaitReports(2);
    }

    @Test
    public void submitExtraDataEntryReportsOnlyWithoutRealName() throws Exception {
        start();
        WFASPUtil.setUserAuthStatus(app, "1");
        final int roles = server.bodies("/z/0").size();
        WFUser.getInstance().submitExtraData(role("r1", 0));
        // Waiting for the /z/0 role body first proves that the call was processed, so the zero
        // report count that follows is meaningful. With status "1" stored, the role is reported
        // but no anti-addiction report is sent.
        waitFor("role report", () -> server.bodies("/z/0").size() > roles);
        awaitReports(0);
        // Status "0" lets the same call start the reports.
        WFASPUtil.setUserAuthStatus(app, "0");
        WFUser.getInstance().submitExtraData(role("r1", 0));
        awaitReports(1);
    }

    @Test
    public void reportsPauseInTheBackgroundAndResumeInFront() throws Exception {
        start();
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        awaitReports(1);
        WFSDK.getInstance().onStart();          // another activity starts: no second report chain
        awaitReports(1);
        WFSDK.getInstance().onStop();           // another activity stops: the app is still in front
        // 300 seconds on, the chain has sent exactly one more report, so the extra onStart/onStop
        // pair neither doubled the chain nor stopped it.
        runDelayed(300);
        awaitReports(2);

        // Makes the app's own process report IMPORTANCE_CACHED, so the next onStop sees the app in
        // the background and pauses the chain. No report follows in 600 seconds, and onStart sends
        // one at once.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        WFSDK.getInstance().onStop();
        runDelayed(600);
        awaitReports(2);
        WFSDK.getInstance().onStart();
        awaitReports(3);
    }

    @Test
    public void remainTipShowsOnce() throws Exception {
        // With these settings the reply carries a remaining-time tip. The test checks the tip
        // text, then that a second report 300 s later shows no second tip.
        server.settings().setProperty("playLimitSeconds", "3600");
        server.settings().setProperty("remainTipSeconds", "3600");
        start();
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        WFTipsDialog tip = awaitNewTip(null);
        assertTrue(tipText(tip).startsWith("您今日剩余游戏时间"));
        runDelayed(300);
        awaitReports(2);
        assertEquals(1, shown(WFTipsDialog.class));
    }

    @Test
    public void code12HandsToThePluginsRealNameCheck() throws Exception {
        // realNameRequired makes the reply ask for a real-name check, which the SDK hands to the
        // user plugin's realNameAuthWithoutTipDialog along with the tip text.
        server.settings().setProperty("realNameRequired", "1");
        start();
        final List<String> tips = new ArrayList<String>();
        // Uses a one-element array so the anonymous plugin can store the listener the SDK passed;
        // the test then answers the check through it.
        final BindIdCardDialogCloseListener[] close = {null};
        WFUser.getInstance().setUserPlugin(new WFUserAdapter() {
            @Override
            public void realNameAuthWithoutTipDialog(Activity a, int control, String tip, BindIdCardDialogCloseListener l) {
                tips.add(tip);
                close[0] = l;
            }
        });
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        waitFor("real-name check", () -> tips.size() == 1);
        assertEquals(string("string_anti_addiction_login_time_60"), tips.get(0));
        close[0].onFinish();                    // verified: reports go on
        runDelayed(300);
        waitFor("second check", () -> tips.size() == 2);
        close[0].onCancel();                    // cancelled: logged out
        // A cancelled check ends in the game's onLogout and leaves the is_switch preference stored
        // as true.
        waitForGame("onLogout");
        assertTrue(WFSPUtil.getBoolean(app, "is_switch", false));
    }

    @Test
    public void overLimitCodesShowTheirTipAndLogOut() throws Exception {
        server.settings().setProperty("playLimitSeconds", "0");    // each reply also has a remain tip
        start();
        // Each pair is an over-limit code the server returns and the string resource its tip must
        // show.
        String[][] cases = {{"21", "string_anti_addiction_login_time_22_8"},
                {"22", "string_anti_addiction_login_time_90_8"}, {"23", "string_anti_addiction_login_time_180_8"}};
        // Keeps the previous tip so that awaitNewTip waits for the dialog this round opens.
        Dialog previous = null;
        for (int i = 0; i < cases.length; i++) {
            server.settings().setProperty("overLimitCode", cases[i][0]);
            WFUser.getInstance().setEvent(315, null, role("r1", 0));
            WFTipsDialog tip = awaitNewTip(previous);
            previous = tip;
            assertEquals(string(cases[i][1]), tipText(tip));
            click(tip, "bt_tips_confirm");
            // Log-outs accumulate over the loop, so round i expects i + 1 onLogout lines in the
            // game output. The split limit of -1 keeps trailing empty parts, so the part count
            // minus one is the number of occurrences.
            final int logouts = i + 1;
            waitFor("logout " + logouts, () -> gameOutput().split("\\[game\\] onLogout", -1).length - 1 == logouts);
            assertTrue(WFSPUtil.getBoolean(app, "is_switch", false));
            runDelayed(300);
            awaitReports(i + 1);                // no further report after a log-out code
        }
    }

    @Test
    public void failedReportIsResentTwiceAtOnceThenAfterAMinute() throws Exception {
        start();
        // Points OLHost at a path the test server answers with 404, so the report and its resends
        // land under /down followed by the report path.
        String host = params.getString("OLHost");
        params.setProperty("OLHost", host + "/down");   // the server answers 404
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        // The first attempt plus two immediate resends make three failed bodies, and none of them
        // reach the real path.
        waitFor("3 attempts", () -> server.bodies("/down" + REPORTS).size() == 3);
        awaitReports(0);
        // With the host restored, the resend a minute later reaches the real path. Nothing arrives
        // at 59 s, one report arrives at 60 s, and no fourth failed attempt is made.
        params.setProperty("OLHost", host);
        runDelayed(59);
        awaitReports(0);
        runDelayed(1);
        awaitReports(1);
        assertEquals(3, server.bodies("/down" + REPORTS).size());
    }

    @Test
    public void storedForcedUpdateOpensItsDialogOnceOnRoleEntry() throws Exception {
        // Stores an update to version code 2 with type 1, set before start so init fetches it. No
        // dialog opens until role entry, and a second role entry does not open it again.
        server.settings().setProperty("appVersionCode", "2");
        server.settings().setProperty("appUType", "1");
        start();
        assertEquals(0, shown(UpdateAppCheckDialog.class));
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        assertEquals(1, shown(UpdateAppCheckDialog.class));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateAppCheckDialog);
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        assertEquals(1, shown(UpdateAppCheckDialog.class));
    }

    @Test
    public void inGameUpdateNeedsTheFlagTypeOneAndSetEvent() throws Exception {
        start();
        // Each step leaves out one condition the test name lists. First UPDATE_APP_DIR is 1 but
        // submitExtraData is used instead of setEvent; then setEvent runs with neetUpdateApp 0;
        // then setEvent runs with UPDATE_APP_DIR 2. None of them opens the update dialog.
        WFSPUtil.setInt(app, WFSPUtil.UPDATE_APP_DIR, 1);
        WFUser.getInstance().submitExtraData(role("r1", 0));
        params.setProperty("neetUpdateApp", "0");
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        params.setProperty("neetUpdateApp", "1");
        WFSPUtil.setInt(app, WFSPUtil.UPDATE_APP_DIR, 2);
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        assertEquals(0, shown(UpdateAppCheckDialog.class));
    }
}
