/*
 * Checks how role reports on /z/0, events on Event_URL's /api/z/a, the Xiaomi role hand-off, the
 * offline event store and user-centre events follow from setEvent, submitExtraData and the other
 * WFUser calls. start boots the game and records each path's body count, so the helpers return
 * only this test's bodies. events() flattens every posted array, since one body can hold a batch.
 * The offline store is read straight from the wf_event.db SQLite file; unreachable or refused
 * events must appear there and leave at the next startGame.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qtz.game.main.MainActivity;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.netutil.WFSubmitUserCenterDataUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Role and event reports (/z/0 with m, Event_URL's /api/z/a with a3), the Mi hand-off
 * and the offline store. User-centre events.
 */
public class EventReportTest extends WFTestBase {
    private static final String ROLES = "/z/0", EVENTS = "/api/z/a", USER_EVENTS = "/event/report/user-platform-event";

    /**
     * Offsets into each path's body list. They start at zero in each new test instance.
     */
    private int rolesBefore, eventsBefore, userEventsBefore;

    /** Starts the game; the server's bodies of earlier tests are left out from here on. */
    private MainActivity start() throws Exception {
        MainActivity game = startGame();
        rolesBefore = server.bodies(ROLES).size();
        // eventsBefore is still zero here in a fresh test instance, so this stores the whole
        // current count.
        eventsBefore = bodies(EVENTS, eventsBefore).size();
        userEventsBefore = bodies(USER_EVENTS, userEventsBefore).size();
        return game;
    }

    private List<String> bodies(String path, int before) {
        List<String> all = server.bodies(path);
        return all.subList(before, all.size());
    }

    private List<JSONObject> roles() throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String body : bodies(ROLES, rolesBefore)) {
            out.add(new JSONObject(body).getJSONObject("role"));
        }
        return out;
    }

    private List<JSONObject> events() throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String body : bodies(EVENTS, eventsBefore)) {
            // Each body is a JSON array, so a batched upload counts every event in it.
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                out.add(array.getJSONObject(i));
            }
        }
        return out;
    }

    private List<Integer> values(List<JSONObject> list, String key) {
        List<Integer> out = new ArrayList<Integer>();
        for (JSONObject o : list) {
            // optInt gives 0 where the key is missing.
            out.add(o.optInt(key));
        }
        return out;
    }

    private void awaitEvents(final int count) throws Exception {
        // Needs only at least count; exact lists are compared afterwards.
        waitFor(count + " events", () -> events().size() >= count);
    }

    private String lastMiRole() {
        // Null until some call hands a role to MiCommplatform.
        return MiCommplatform.getLastRoleData() == null ? null : MiCommplatform.getLastRoleData().getRoleId();
    }

    /** Rows of the offline event store (WFEventTool's SQLite table). */
    private int storedEvents() {
        File file = app.getDatabasePath("wf_event.db");
        // No database file yet means nothing was ever stored.
        if (!file.exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // try-with-resources closes the cursor, and the database is closed in finally.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM ol_event", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void roleEntryIsReportedAndHandedToMi() throws Exception {
        start();
        WFUser.getInstance().setEvent(315, null, role("r1", 0));
        awaitEvents(1);
        waitFor("role report", () -> roles().size() == 1);
        JSONObject role = roles().get(0);
        // Role entry reports m 2, the id in d, the name in f and 3 in g. The event carries type
        // 315 in a3 and the role id in c8.
        assertEquals(2, role.getInt("m"));
        assertEquals("r1", role.getString("d"));
        assertEquals("name-r1", role.getString("f"));
        assertEquals(3, role.getInt("g"));
        JSONObject event = events().get(0);
        assertEquals(315, event.getInt("a3"));
        assertEquals("r1", event.getString("c8"));
        assertEquals("r1", lastMiRole());
    }

    @Test
    public void setEventTypesMapToReportsAndMiCallTypes() throws Exception {
        start();
        WFUser user = WFUser.getInstance();
        user.setEvent(101, null, role("r101", 0));
        assertEquals("r101", lastMiRole());          // call type 3
        user.setEvent(1001, null, role("r1001", 0));
        assertEquals("r101", lastMiRole());          // call type 2 is not handed over
        user.setEvent(1101, null, role("r1101", 0));
        assertEquals("r1101", lastMiRole());         // call type 1
        // 312 is not handed to Mi, yet getExtraData keeps it as the call type.
        user.setEvent(312, null, role("r312", 0));
        assertEquals("r1101", lastMiRole());
        assertEquals(312, user.getExtraData().getCallType());
        user.setEvent(-1, null, null);
        user.setEvent(15, null, null);
        user.setEvent(25, null, null);
        // -1 sends nothing, 15 goes out as is and 25 as 100125, giving six events in call order.
        // Only 101, 1001 and 1101 also make role reports, with m 1, 10 and 11.
        awaitEvents(6);
        assertEquals(Arrays.asList(101, 1001, 1101, 312, 15, 100125), values(events(), "a3"));
        assertEquals(Arrays.asList(1, 10, 11), values(roles(), "m"));
    }

    @Test
    public void submitExtraDataCallTypesMapLikeSetEvent() throws Exception {
        start();
        WFUser user = WFUser.getInstance();
        // Call type 0 reports a role with m 2 and hands it to Mi but sends no event. Types 3, 2
        // and 1 act like setEvent 101, 1001 and 1101.
        user.submitExtraData(role("c0", 0));
        assertEquals("c0", lastMiRole());
        user.submitExtraData(role("c3", 3));
        assertEquals("c3", lastMiRole());
        user.submitExtraData(role("c2", 2));
        assertEquals("c3", lastMiRole());
        user.submitExtraData(role("c1", 1));
        assertEquals("c1", lastMiRole());
        awaitEvents(3);
        waitFor("4 role reports", () -> roles().size() == 4);
        assertEquals(Arrays.asList(101, 1001, 1101), values(events(), "a3"));
        assertEquals(Arrays.asList(2, 1, 10, 11), values(roles(), "m"));
        assertEquals("c1", events().get(2).getString("c8"));
    }

    @Test
    public void olAndUserDefinedEventsOffsetTypesFromTen() throws Exception {
        start();
        WFUser user = WFUser.getInstance();
        // Type 5 is dropped by both calls, 15 and 25 become 100115 and 100125, and 150 passes
        // unchanged. The OL message goes in d2, and a user event given no name has no d2.
        user.submitOlExtraEvent(5, "dropped");
        user.submitOlExtraEvent(15, "err15");
        user.submitOlExtraEvent(150, "err150");
        user.postUserDefinedEvent(5, null);
        user.postUserDefinedEvent(25, null);
        user.postUserDefinedEvent(150, "named");
        awaitEvents(4);
        List<JSONObject> events = events();
        assertEquals(Arrays.asList(100115, 150, 100125, 150), values(events, "a3"));
        assertEquals("err15", events.get(0).getString("d2"));
        assertEquals("err150", events.get(1).getString("d2"));
        assertFalse(events.get(2).has("d2"));
    }

    @Test
    public void refusedEventIsKeptAndSentAtTheNextInit() throws Exception {
        start();
        server.settings().setProperty("acceptEvents", "0");
        WFUser.getInstance().setEvent(150, null, null);
        // The refused event stays in the ol_event table. The next startGame uploads it as a second
        // body, and the table empties.
        waitFor("event kept", () -> storedEvents() == 1);

        server.settings().setProperty("acceptEvents", "1");
        startGame();
        waitFor("kept event sent", () -> bodies(EVENTS, eventsBefore).size() == 2 && storedEvents() == 0);
        assertEquals(150, new JSONArray(bodies(EVENTS, eventsBefore).get(1)).getJSONObject(0).getInt("a3"));
    }

    @Test
    public void unreachableEventIsKeptAndUploadKeepsWhatTheServerRefuses() throws Exception {
        start();
        String eventUrl = WFConstants.EventUrl;
        try {
            // Nothing is reachable at this address, so both events go to the store without a body.
            // EventUrl is restored in finally for later tests.
            WFConstants.EventUrl = "http://localhost:1/api/z/a?v=1";
            WFUser.getInstance().setEvent(151, null, null);
            WFUser.getInstance().setEvent(152, null, null);
            waitFor("events kept", () -> storedEvents() == 2);
        } finally {
            WFConstants.EventUrl = eventUrl;
        }
        assertEquals(0, bodies(EVENTS, eventsBefore).size());

        server.settings().setProperty("acceptEvents", "0");
        startGame();
        // A refused upload posts one batch but keeps both rows. The accepted upload then sends
        // both as one array in stored order.
        waitFor("upload refused", () -> bodies(EVENTS, eventsBefore).size() == 1);

        server.settings().setProperty("acceptEvents", "1");
        startGame();
        waitFor("store emptied", () -> storedEvents() == 0);
        JSONArray batch = new JSONArray(bodies(EVENTS, eventsBefore).get(1));
        assertEquals(2, batch.length());
        assertEquals(151, batch.getJSONObject(0).getInt("a3"));
        assertEquals(152, batch.getJSONObject(1).getInt("a3"));
    }

    @Test
    public void userCentreEventReachesItsUrl() throws Exception {
        MainActivity game = start();
        // submitData posts event, page, element and element_no with app_id 1001; with no role
        // entered there is no role_id.
        WFSubmitUserCenterDataUtils.submitData(game, "coupon_click", "shop", "buy", 7);
        waitFor("user-centre event", () -> bodies(USER_EVENTS, userEventsBefore).size() == 1);
        JSONObject event = new JSONObject(bodies(USER_EVENTS, userEventsBefore).get(0));
        assertEquals("coupon_click", event.getString("event"));
        assertEquals("shop", event.getString("page"));
        assertEquals("buy", event.getString("element"));
        assertEquals(7, event.getInt("element_no"));
        assertEquals(1001, event.getInt("app_id"));
        assertFalse(event.has("role_id"));
    }

    @Test
    public void userCentreEventCarriesTheRoleAndNoCouponWhenNoneIsGiven() throws Exception {
        MainActivity game = start();
        WFUser.getInstance().setEvent(315, null, role("r9", 0));
        // After a role entry the event carries role_id and server_id, and element number 0 leaves
        // element_no out.
        WFSubmitUserCenterDataUtils.submitData(game, "open", "home", "banner", 0);
        waitFor("user-centre event", () -> bodies(USER_EVENTS, userEventsBefore).size() == 1);
        JSONObject event = new JSONObject(bodies(USER_EVENTS, userEventsBefore).get(0));
        assertEquals("r9", event.getString("role_id"));
        assertEquals(3, event.getInt("server_id"));
        assertFalse(event.has("element_no"));
    }
}
