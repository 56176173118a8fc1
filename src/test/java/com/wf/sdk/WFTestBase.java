/*
 * Prepares each Robolectric test of the SDK. It takes the application Robolectric built and sends
 * AsyncTasks to a one-thread executor. Unless wf.start is set, it points the SDK hosts at a local
 * WFServer that is started by the first test and reused. It also copies System.out into a buffer,
 * so the game's "[game]" lines can be checked. After each test it restores System.out and the
 * default handler, stops the executor and clears static SDK state by reflection. The helpers drive
 * the paused main looper: waitFor polls a Check, settle waits for tasks, and playInit and
 * startGame act out the player's part of init.
 */
package com.wf.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.qtz.game.main.MainActivity;
import com.wf.sdk.obj.WFSDKParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFACD;
import com.wf.sdk.plug.WFAppEvents;
import com.wf.sdk.plug.WFCrash;
import com.wf.sdk.plug.WFPay;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.UserAgreementUtil;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.WFPermissionUtil;
import com.wf.sdk.utils.WFPermissionUtilForH5;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.antiaddicti.WFAntiAddictionUtil;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.view.WFTermsDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import wfserver.WFServer;

/**
 * Robolectric hosts the app: it builds WFApplication from the manifest before each test. The
 * tests point the SDK params at the stubs/ server started in-process on a free port (with
 * -Dwf.start=true the params as shipped are kept, for the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WFTestBase {
    /**
     * Started by the first setUpSdk and shared by later tests; stays null when wf.start is set, a
     * case startGame allows for.
     */
    protected static WFServer server;
    /**
     * The loaded settings with port 0; copied back into the server's settings before each test so
     * one test's changes do not reach the next.
     */
    private static Properties serverSettings;
    protected Application app;
    protected WFSDKParams params;
    private PrintStream originalOut;
    /**
     * Everything written to System.out during this test, from any thread, including the server's
     * "[server] " lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Thread.UncaughtExceptionHandler originalHandler;
    /** Runs the SDK's AsyncTasks one at a time, as Android's default executor does, where settle() sees them. */
    private final ThreadPoolExecutor tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    protected interface Check {
        boolean ok() throws Exception;
    }

    @Before
    public void setUpSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        params = WFSDK.getInstance().getSDKParams();
        // Kept so resetSdk can put it back if a default handler is installed during the test.
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Set before any game Activity starts, so every AsyncTask the SDK runs lands in tasks,
        // whose counts settle reads.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Boolean.getBoolean is true only when the system property reads "true"; then no server is
        // started and the params keep their shipped hosts.
        if (!Boolean.getBoolean("wf.start")) {
            if (server == null) {
                serverSettings = WFServer.load("stubs/server/server.properties");
                // Port 0 lets the OS pick a free port; getPort then reports the real one.
                serverSettings.setProperty("port", "0");
                // The server gets a clone, so serverSettings stays the untouched copy.
                server = WFServer.start((Properties) serverSettings.clone());
            }
            // Cleared before the copy so keys a test added are removed, not just overwritten.
            server.settings().clear();
            server.settings().putAll(serverSettings);
            // All three hosts point at the one server, which routes by path alone.
            String host = "http://localhost:" + server.getPort();
            params.setProperty("OLHost", host);
            params.setProperty("Event_URL", host);
            params.setProperty("UserCenterEventUrl", host);
        }
        originalOut = System.out;
        final PrintStream console = originalOut;
        // Each byte goes both to the real console and to out; the true flag flushes on println.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (out) {
                    out.write(b);
                }
            }
        }, true));
    }

    @After
    public void resetSdk() throws Exception {
        System.setOut(originalOut);
        // shutdown lets queued tasks finish but takes no new ones.
        tasks.shutdown();
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
        // a new process for the next test: every singleton and static state of the SDK starts over
        for (Class<?> c : new Class<?>[]{WFSDK.class, WFUser.class, WFPay.class, WFAppEvents.class, WFCrash.class,
                WFACD.class, XiaoMiOLSDK.class, WFAntiAddictionUtil.class}) {
            // Each class must declare a static field named "instance", or getDeclaredField throws
            // and the teardown fails.
            setStatic(c, "instance", null);
        }
        // Field.set unboxes and may widen the value, so 0 suits an int or wider field while 0L
        // needs a long one; a mismatch throws IllegalArgumentException.
        setStatic(UserAgreementUtil.class, "reSendAgreementTime", 0);
        setStatic(WFCommonUtil.class, "lastClickTime", 0L);
        setStatic(WFPermissionUtil.class, "checkPermissionFromDialog", false);
        setStatic(WFPermissionUtilForH5.class, "checkPermissionFromDialog", false);
        WFAntiAddictionUtil.isActive = false;
        XiaoMiOLApplication.miSplashEnd = false;
        // reset leaves MiCommplatform's uid map alone, so a package keeps its uid across tests.
        MiCommplatform.reset();
    }

    /**
     * Finds only fields declared on c itself, not inherited ones; a final field makes set throw
     * IllegalAccessException.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * What the game stand-in printed so far.
     */
    protected String gameOutput() {
        synchronized (out) {
            return out.toString();
        }
    }

    protected boolean gameSaid(String text) {
        // A substring match: gameSaid("onLogin") also matches "[game] onLoginResult uid=...".
        return gameOutput().contains("[game] " + text);
    }

    /**
     * Runs the main looper (results of background requests are posted to it) until check holds.
     */
    protected void waitFor(String what, Check check) throws Exception {
        // a first run also loads the Android runtime while it waits
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // idle runs only messages already due; Robolectric's clock does not move here, so
            // delayed posts wait for runDelayed.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The captured output is appended to the failure for diagnosis.
                fail("timed out waiting for " + what + "\n" + gameOutput());
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until every AsyncTask has run and the main looper has taken its result.
     */
    protected void settle() throws Exception {
        waitFor("the SDK's tasks", () -> {
            // Completed count is read first: if the two counts differ, a task is queued or
            // running.
            long done = tasks.getCompletedTaskCount();
            if (tasks.getTaskCount() != done) {
                return false;
            }
            // Idling may run a result that starts another task, so the count is compared again: 3
            // submitted and 3 done, idling submits a 4th, 4 != 3, and the next round waits for it.
            shadowOf(Looper.getMainLooper()).idle();
            return tasks.getTaskCount() == done;
        });
    }

    /** How many times the game got onInitResult so far. */
    protected int inits() {
        // The -1 limit keeps a trailing empty piece, so pieces number occurrences plus one: two
        // onInitResult lines give 3 pieces, so 2; empty output gives 1 piece, so 0.
        return gameOutput().split("\\[game\\] onInitResult", -1).length - 1;
    }

    protected void waitForGame(final String text) throws Exception {
        waitFor(text, new Check() {
            @Override
            public boolean ok() {
                return gameSaid(text);
            }
        });
    }

    protected void runDelayed(long seconds) {
        // Advances Robolectric's clock and runs main-looper posts that fall due; AsyncTasks still
        // need settle.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    protected void grantPermissions() {
        // The three permissions MiCommplatform.onUserAgreed checks, so with all granted it
        // requests none.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Plays the player's part in the init flow until the game gets onInitResult: accepts the
     * terms when they are shown and grants each permission the SDK asks for.
     */
    protected void playInit(final MainActivity game) throws Exception {
        // One-slot holder the anonymous Check can update, remembering the request already
        // answered, since getLastRequestedPermission keeps returning it.
        final ShadowActivity.PermissionsRequest[] answered = {null};
        waitFor("onInitResult", new Check() {
            @Override
            public boolean ok() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof WFTermsDialog && dialog.isShowing()) {
                    click(dialog, "bt_terms_confirm");
                }
                ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
                if (request != null && request != answered[0]) {
                    answered[0] = request;
                    // Granted in the shadow application first so later checks pass, then
                    // delivered; new int[] holds zeros, equal to PERMISSION_GRANTED.
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                }
                // An onInitResult already in the output from an earlier start also counts, unlike
                // startGame, which compares counts.
                return gameSaid("onInitResult");
            }
        });
    }

    /** A role on server 3 (s3) at level 7, as the game reports it. */
    protected static WFUserRoleInfo role(String id, int callType) {
        WFUserRoleInfo role = new WFUserRoleInfo();
        // role("42", 1) gives ID "42" and name "name-42".
        role.setRoleID(id);
        role.setRoleName("name-" + id);
        role.setRoleLevel("7");
        role.setServerID(3);
        role.setServerName("s3");
        role.setCallType(callType);
        return role;
    }

    protected void click(Dialog dialog, String viewName) {
        // A name not in the dialog's layout leaves findViewById with null and the click throws.
        dialog.findViewById(WFUniR.getViewID(app, viewName)).performClick();
    }

    /**
     * The game as a player who accepted the terms before and granted the permissions: its
     * Activity starts, calls the SDK's init, and the SDK reports init.
     */
    protected MainActivity startGame() throws Exception {
        grantPermissions();
        // Without a server the version is 1; otherwise the termsVersion setting must be present
        // and numeric, or parseInt throws.
        WFASPUtil.setTermsVersion(app, Integer.parseInt(server == null ? "1" : server.settings().getProperty("termsVersion")));
        // Counted before the Activity is built so only this start's onInitResult ends the wait.
        final int inits = inits();
        // setup runs create, start, resume and visible, so onCreate has called init before this
        // returns.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // this start's own init: an earlier start's onInitResult is already in the output
        waitFor("onInitResult", () -> inits() > inits);
        return game;
    }
}
