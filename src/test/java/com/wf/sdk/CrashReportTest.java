/*
 * Checks that uncaught exceptions and game-reported errors reach the crash path on the test
 * server, and that records the server refuses are kept in preferences and sent at the next init.
 * start installs a do-nothing default handler before startGame so WFCrash has one to keep, then
 * remembers the crash-body count. crash raises an exception nothing catches while a
 * SecurityManager turns System.exit into a SecurityException, and newProcess clears WFCrash's
 * singleton so the next startGame acts as a fresh process. Records are parsed from the posted JSON
 * and checked by their field keys.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wf.sdk.plug.WFCrash;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.fileutil.WFPreferencesHelper;

import java.security.Permission;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/**
 * With openCrash 1, crash records go to Event_URL's /api/z/e; records the server does
 * not take are kept as "<date>--<json array>" ("error_log" preferences, "error_msg") and sent at
 * the next init.
 */
public class CrashReportTest extends WFTestBase {
    private static final String CRASHES = "/api/z/e";
    /**
     * Number of crash bodies already on the server when start ran, so crashes() returns only this
     * test's bodies.
     */
    private int crashesBefore;

    private void start() throws Exception {
        // the handler WFCrash keeps as the previous one; it only handles a crash when there is one
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        startGame();
        crashesBefore = server.bodies(CRASHES).size();
    }

    private List<String> crashes() {
        List<String> all = server.bodies(CRASHES);
        return all.subList(crashesBefore, all.size());
    }

    private String kept() {
        // Returns the kept records, or an empty string when nothing is stored. Tests wait for it
        // to empty as proof that the upload succeeded.
        return new WFPreferencesHelper(app, "error_log").getString("error_msg", "");
    }

    /** An exception nothing catches on a game thread or the main one; the handler's System.exit is blocked. */
    @SuppressWarnings("removal")
    private void crash(final RuntimeException ex, boolean onMainThread) throws Exception {
        // The prior manager is restored in finally, so later tests run without the exit block.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit ends up here. The exception unwinds out of the handler instead of
                // ending the test JVM.
                throw new SecurityException("exit blocked in the test");
            }
        });
        try {
            if (onMainThread) {
                // On the main thread the default handler is called directly, because throwing here
                // would fail the test itself.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
            } else {
                // On a new thread the exception is really uncaught. The join below waits up to 15
                // s for the handler to finish.
                Thread thread = new Thread(() -> {
                    throw ex;
                });
                thread.start();
                thread.join(15000);
            }
        } catch (SecurityException exitBlocked) {
        } finally {
            System.setSecurityManager(previous);
        }
        // On either path the handler must have killed this process through Process.killProcess,
        // which Robolectric records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** The next process: a new WFCrash singleton (the SDK's other state may stay). */
    private void newProcess() throws Exception {
        // Only WFCrash's instance is cleared, so startGame builds a new one that reads the kept
        // records.
        setStatic(WFCrash.class, "instance", null);
    }

    @Test
    public void uncaughtExceptionIsSentToTheCrashPath() throws Exception {
        start();
        crash(new IllegalStateException("boom"), false);
        // Waits for both the body and an empty store, so the record was sent rather than only
        // kept.
        waitFor("crash sent", () -> crashes().size() == 1 && kept().isEmpty());
        JSONObject record = new JSONObject(crashes().get(0));
        assertEquals(IllegalStateException.class.getName(), record.getString("e4"));
        assertTrue(record.getString("e6").contains("boom"));
        assertEquals(1001, record.getInt("a4"));
        assertDeviceFields(record);
    }

    @Test
    public void crashOnTheMainThreadSendsTheKeptEventsBeforeTheKill() throws Exception {
        start();
        // Refused first, event 150 goes to the offline store. Once events are accepted again, the
        // main-thread crash must post the kept event before the kill, because the count is checked
        // right after crash returns, with no wait.
        server.settings().setProperty("acceptEvents", "0");
        final int events = server.bodies("/api/z/a").size();
        WFUser.getInstance().setEvent(150, null, null);
        waitFor("event refused", () -> server.bodies("/api/z/a").size() == events + 1);
        settle();                               // the refused event is in the offline store
        server.settings().setProperty("acceptEvents", "1");
        crash(new IllegalStateException("boom"), true);
        assertEquals(events + 2, server.bodies("/api/z/a").size());
    }

    @Test
    public void h5GameRecordsCarryTheDeviceFields() throws Exception {
        params.setProperty("H5Game", "1");
        start();
        // With H5Game on, even an empty game record gets the device fields.
        WFCrash.getInstance().cpSaveCrashInfo(game(), new JSONObject());
        waitFor("game record sent", () -> crashes().size() == 1);
        assertDeviceFields(new JSONObject(crashes().get(0)));
    }

    /** Phone model, IMEI, cpu and OS, which the permission flow's end fills in. */
    private static void assertDeviceFields(JSONObject record) {
        for (String field : new String[]{"b1", "b4", "d3", "c10"}) {
            assertTrue(field, record.has(field));
        }
    }

    @Test
    public void gameRecordIsSentOrKeptWhenRefused() throws Exception {
        params.setProperty("openCrash", "0");   // the game reports without the crash handler too
        start();
        // Game-side keys map to the record's fields: exception class to e4, error class to e2,
        // line to e3, method to e7 and content to e6. The tags field comes out as paoyou.
        JSONObject record = new JSONObject().put("exception_class_name", "LuaError").put("error_class_name", "main.lua")
                .put("error_line_number", 12).put("error_method_name", "update").put("content", "stack");
        WFCrash.getInstance().cpSaveCrashInfo(game(), record);
        waitFor("game record sent", () -> crashes().size() == 1);
        JSONObject sent = new JSONObject(crashes().get(0));
        assertEquals("LuaError", sent.getString("e4"));
        assertEquals("main.lua", sent.getString("e2"));
        assertEquals(12, sent.getInt("e3"));
        assertEquals("update", sent.getString("e7"));
        assertEquals("stack", sent.getString("e6"));
        assertEquals("paoyou", sent.getString("tags"));

        // With crashes refused, the empty game record is kept, and its e4 defaults to
        // LuaException.
        server.settings().setProperty("acceptCrashes", "0");
        WFCrash.getInstance().cpSaveCrashInfo(game(), new JSONObject());
        waitFor("game record kept", () -> !kept().isEmpty());
        // The kept value is the date, "--", and then a JSON array. Splitting works here because no
        // content holds "--"; the next test's content does, so it cuts at the first occurrence
        // instead.
        JSONArray records = new JSONArray(kept().split("--")[1]);
        assertEquals(1, records.length());
        assertEquals("LuaException", records.getJSONObject(0).getString("e4"));
    }

    @Test
    public void keptRecordsAndARefusedCrashGoOutAtTheNextInit() throws Exception {
        server.settings().setProperty("acceptCrashes", "0");
        start();
        // The content contains "--", which the parsing of the kept string below must survive.
        WFCrash.getInstance().cpSaveCrashInfo(game(), new JSONObject().put("content", "lua stack -- main.lua:12"));
        waitFor("game record kept", () -> !kept().isEmpty());
        // A real crash while refusals continue is appended to the same kept array, after the game
        // record.
        crash(new IllegalArgumentException("bad"), false);
        String kept = kept();
        // The kept string must have a yyyy-mm-dd date prefix, then "--" and a bracketed array.
        assertTrue(kept, kept.matches("\\d{4}-\\d{2}-\\d{2}.*--\\[.*\\]"));
        JSONArray records = new JSONArray(kept.substring(kept.indexOf("--") + 2));
        assertEquals(2, records.length());
        assertEquals("LuaException", records.getJSONObject(0).getString("e4"));
        assertEquals(IllegalArgumentException.class.getName(), records.getJSONObject(1).getString("e4"));

        // At the next init the records go out in stored order, one body each, and the store is
        // emptied.
        newProcess();
        server.settings().setProperty("acceptCrashes", "1");
        int refused = crashes().size();
        startGame();
        waitFor("kept records sent", () -> kept().isEmpty());
        List<String> sent = crashes().subList(refused, crashes().size());
        assertEquals(2, sent.size());
        assertEquals("lua stack -- main.lua:12", new JSONObject(sent.get(0)).getString("e6"));
        assertEquals(IllegalArgumentException.class.getName(), new JSONObject(sent.get(1)).getString("e4"));
    }

    private android.app.Activity game() {
        return WFSDK.getInstance().getContext();
    }
}
