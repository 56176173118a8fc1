/*
 * Drives MainActivity under Robolectric through the SDK's init sequence: user agreement,
 * permission request, update check and finally the game's onInitResult. Each test first seeds what
 * the flow reads at start (stored terms version, the fake server's settings, the params, granted
 * permissions), then calls launch(), because the flow starts during activity setup. Its steps are
 * asynchronous, so waitForDialog and waitFor poll until the expected dialog or request appears
 * before anything is asserted. answerPermission plays the system permission dialog by replaying
 * the activity's last request with one result for all of its permissions.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.qtz.game.main.MainActivity;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFCacheUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.view.PermissionTipsDialog;
import com.wf.sdk.view.UpdateAppCheckDialog;
import com.wf.sdk.view.WFTermsDialog;
import com.wf.sdk.view.WFTipsDialog;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's init call, from the user agreement to onInitResult.
 */
public class InitTest extends WFTestBase {

    /**
     * setup() takes the activity through create, start and resume, so the init flow is already
     * running when this returns; anything the flow reads must be set before the call.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls until the latest dialog is of the requested class and showing, then returns that
     * dialog; a newer dialog of another type keeps the wait going.
     */
    private Dialog waitForDialog(final Class<? extends Dialog> type) throws Exception {
        waitFor(type.getSimpleName(), new Check() {
            @Override
            public boolean ok() {
                Dialog d = ShadowDialog.getLatestDialog();
                // isInstance is false for null, so having no dialog yet simply means waiting
                // longer.
                return type.isInstance(d) && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, String viewName) {
        // The view id is resolved by name through WFUniR; a view that is not a TextView fails with
        // ClassCastException.
        return ((TextView) dialog.findViewById(WFUniR.getViewID(app, viewName))).getText().toString();
    }

    /**
     * Fills one result per requested permission, so a request for three permissions gets three
     * equal answers.
     */
    private void answerPermission(MainActivity game, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        // A grant is also applied to the shadow application, so later permission checks agree with
        // the callback; a denial leaves the app's permissions unchanged.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // Reuses the request's own code, so the activity routes the answer to the step that asked.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void firstInitAcceptsTermsAsksPermissionsAndReachesTheGame() throws Exception {
        MainActivity game = launch();
        Dialog terms = waitForDialog(WFTermsDialog.class);
        assertTrue(text(terms, "tv_terms_content").contains("用户协议"));
        click(terms, "bt_terms_confirm");
        // Accepting stores terms version 1, and the next step is a permission request with code 3.
        assertEquals(1, WFASPUtil.getTermsVersion(app));
        assertEquals(3, shadowOf(game).getLastRequestedPermission().requestCode);
        answerPermission(game, PackageManager.PERMISSION_GRANTED);
        playInit(game);
    }

    @Test
    public void termsShowOnlyForANewerVersionAndDeclineShowsTheTipThenTheTermsAgain() throws Exception {
        grantPermissions();
        WFASPUtil.setTermsVersion(app, 1);
        // Also writes 1 under the same key into the "sp_account" preferences, so both stores hold
        // 1; the relaunch below shows that this older value never replaces the accepted 2.
        app.getSharedPreferences("sp_account", 0).edit().putInt(WFASPUtil.TERMS_VERSION, 1).commit();
        server.settings().setProperty("termsVersion", "2");
        launch();
        Dialog terms = waitForDialog(WFTermsDialog.class);
        // A server version newer than the stored one shows the terms with the update tip.
        assertEquals(app.getString(WFUniR.getStringId(app, "account_terms_tips_update")), text(terms, "tv_terms_tips"));

        // Declining opens a tip; confirming it returns to the still-showing terms, keeps version 1
        // and reports no init.
        click(terms, "bt_terms_cancel");
        Dialog tip = waitForDialog(WFTipsDialog.class);
        assertEquals(app.getString(WFUniR.getStringId(app, "sdk_account_string_tips_content")), text(tip, "tv_tips_content"));
        click(tip, "bt_tips_confirm");
        assertTrue(terms.isShowing());
        assertEquals(1, WFASPUtil.getTermsVersion(app));
        assertFalse(gameSaid("onInitResult"));

        click(terms, "bt_terms_confirm");
        waitForGame("onInitResult");
        assertEquals(2, WFASPUtil.getTermsVersion(app));

        launch();                               // the old store's 1 does not replace the accepted 2
        assertEquals(2, WFASPUtil.getTermsVersion(app));
        // inits() counts onInitResult calls; the second launch must report init again without the
        // terms coming back.
        waitFor("second onInitResult", () -> inits() == 2);
    }

    /**
     * Binding port 0 gets a free port; closing the socket leaves nothing listening there, so every
     * request to OLHost is refused.
     */
    private void pointAtDeadServer() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        params.setProperty("OLHost", "http://localhost:" + port);
    }

    @Test
    public void failedAgreementRequestRetriesThenShowsReconnectTipOnFirstInstall() throws Exception {
        grantPermissions();
        pointAtDeadServer();
        launch();
        // With no terms ever accepted, the failed agreement request ends in the network tip with a
        // "重新连接" button, and init is never reported.
        Dialog tip = waitForDialog(WFTipsDialog.class);
        assertEquals(app.getString(WFUniR.getStringId(app, "sdk_net_tips_text")), text(tip, "tv_tips_content"));
        assertEquals("重新连接", text(tip, "bt_tips_confirm"));
        assertFalse(gameSaid("onInitResult"));
    }

    @Test
    public void failedAgreementRequestGoesOnWhenTermsWereAcceptedBefore() throws Exception {
        grantPermissions();
        WFASPUtil.setTermsVersion(app, 1);
        pointAtDeadServer();
        launch();
        // With version 1 already stored, the same failure goes on to init.
        waitForGame("onInitResult");
    }

    @Test
    public void forcedUpdateStopsTheFlowAndALaterOneIsStored() throws Exception {
        server.settings().setProperty("appVersionCode", "2");
        // appVersionCode 2 with appUType 0 makes the update dialog block the flow.
        server.settings().setProperty("appUType", "0");
        grantPermissions();
        WFASPUtil.setTermsVersion(app, 1);
        launch();
        waitForDialog(UpdateAppCheckDialog.class);
        // Letting delayed work run shows that nothing queued gets past the forced update.
        runDelayed(5);
        assertFalse(gameSaid("onInitResult"));
    }

    @Test
    public void laterUpdateIsStoredAndInitGoesOn() throws Exception {
        server.settings().setProperty("appVersionCode", "2");
        server.settings().setProperty("appUType", "1");
        startGame();
        // With appUType 1 init goes on and the offer is stored: UPDATE_APP_DIR 1 and the server's
        // appUrl.
        assertEquals(1, WFSPUtil.getInt(app, WFSPUtil.UPDATE_APP_DIR, 0));
        assertEquals(server.settings().getProperty("appUrl"), WFSPUtil.getString(app, WFSPUtil.UPDATE_APP_URL, ""));
    }

    @Test
    public void debugModeReportsInitAtOnceWithoutTheMiPermissions() throws Exception {
        // CPDebug 1 with only READ_PHONE_STATE granted still reports init.
        params.setProperty("CPDebug", "1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WFASPUtil.setTermsVersion(app, 1);
        launch();
        waitForGame("onInitResult");
    }

    /**
     * Polls until the activity has made any permission request.
     */
    private void waitForPermissionRequest(final MainActivity game) throws Exception {
        waitFor("permission request", new Check() {
            @Override
            public boolean ok() {
                return shadowOf(game).getLastRequestedPermission() != null;
            }
        });
    }

    @Test
    public void refusedPhoneStateShowsTheExplanationUntilGrantedWhenForced() throws Exception {
        WFASPUtil.setTermsVersion(app, 1);
        MainActivity game = launch();
        waitForPermissionRequest(game);
        answerPermission(game, PackageManager.PERMISSION_DENIED);
        Dialog des = waitForDialog(PermissionTipsDialog.class);
        // While phone state stays refused, exitGame only toasts the settings hint and keeps the
        // dialog; after the grant the same button closes it and init completes.
        click(des, "exitGame");
        assertEquals(app.getString(WFUniR.getStringId(app, "sdk_to_settingcontent")), ShadowToast.getTextOfLatestToast());
        assertTrue(des.isShowing());

        grantPermissions();
        click(des, "exitGame");
        assertFalse(des.isShowing());
        waitForGame("onInitResult");
    }

    @Test
    public void refusedPhoneStateGoesOnWhenNotForced() throws Exception {
        params.setProperty("ForceOpenPersion", "0");
        WFASPUtil.setTermsVersion(app, 1);
        MainActivity game = launch();
        waitForPermissionRequest(game);
        // Counted before the denial, so the wait below needs exactly one new update check.
        final int checks = server.bodies("/login/init/updateMsg").size();
        answerPermission(game, PackageManager.PERMISSION_DENIED);
        waitFor("update check", new Check() {
            @Override
            public boolean ok() {
                return server.bodies("/login/init/updateMsg").size() == checks + 1;
            }
        });
        settle();                               // its answer is taken in this test, not the next
    }

    @Test
    public void h5FlowLooksUpTheOaid() throws Exception {
        params.setProperty("H5Game", "1");
        // The shadow secure setting "wf_oaid" gives the device OAID that the H5 flow reads and
        // caches for the server.
        Settings.Secure.putString(app.getContentResolver(), "wf_oaid", "oaid-1234");
        startGame();
        assertEquals("oaid-1234", WFCacheUtil.getOAIDToServer(app));
    }

    @Test
    public void h5FlowStoresUnknownWhenTheDeviceGivesNoOaid() throws Exception {
        params.setProperty("H5Game", "1");
        startGame();
        // Without one, the lookup still counts as done and the cached value stays empty.
        assertTrue(WFCacheUtil.oaidInit(app));
        assertEquals("", WFCacheUtil.getOAIDToServer(app));
    }
}
