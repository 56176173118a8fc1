/*
 * Exercises WFACD from load to show through a listener that records every callback as a string in
 * events. Load masks combine COMMON and REWARD bits, and each kind is loaded only for the place
 * list passed for it. With LoadLocalAcdConfig set to 0, the places come from /z/16; a failed fetch
 * is retried until three requests have been made, and request bodies are counted from each test's
 * start. Waits poll the events list or the request count, and runDelayed lets delayed work run
 * before checks.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qtz.game.main.MainActivity;
import com.wf.sdk.itfaces.WFACdSDKListener;
import com.wf.sdk.plug.WFACD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Ads. The game sets its listener, loads the places (assets/androidad.json or the
 * server's /z/16), asks readiness and shows them; the XiaoMi plug-ins of stubs/ play them.
 */
public class AdTest extends WFTestBase {
    /**
     * The listener reports common places with type 1 and reward places with type 2, as the
     * expected event strings show.
     */
    private static final int COMMON = WFACD.ACDType.COMMON_VEDIO;
    private static final int REWARD = WFACD.ACDType.REWARD_VEDIO;
    private static final String RV = "reward_video_1";
    private static final String CV = "common_video_1";

    /**
     * What the game's listener got, "event type place" per entry.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The server keeps the bodies of earlier tests: only those after this test's start count.
     */
    private int earlier;

    @Before
    public void countEarlierRequests() {
        // Request count at the start of this test, so that requests() sees only this test's
        // bodies.
        earlier = server.bodies("/z/16").size();
    }

    private List<String> requests() {
        List<String> all = server.bodies("/z/16");
        return all.subList(earlier, all.size());
    }

    private MainActivity startWithListener() throws Exception {
        MainActivity game = startGame();
        // Events are added from SDK callbacks, which is why the list is synchronized.
        WFACD.getInstance().setaCdSDKListener(new WFACdSDKListener() {
            public void onLoadSuccess(int adType, String callId) {
                events.add("load " + adType + " " + callId);
            }

            public void onLoadFail(int adType, String callId, String msg) {
                events.add("fail " + adType + " " + callId);
            }

            public void onShowAd(int adType, String callId) {
                events.add("show " + adType + " " + callId);
            }

            public void onCloseAd(int adType, String callId) {
                events.add("close " + adType + " " + callId);
            }

            public void onCompleteAd(int adType, String callId) {
                events.add("complete " + adType + " " + callId);
            }

            public void onSkippedVideo(int adType, String callId) {
                events.add("skip " + adType + " " + callId);
            }
        });
        return game;
    }

    private void load(MainActivity game, int type) {
        // The common kind gets CV and the reward kind gets RV; the mask decides which of the two
        // is loaded.
        WFACD.getInstance().load(game, type, Arrays.asList(CV), Arrays.asList(RV));
    }

    private void waitForRequests(final int n) throws Exception {
        // Passes once at least n requests have arrived since this test started.
        waitFor(n + " requests to /z/16", new Check() {
            public boolean ok() {
                return requests().size() >= n;
            }
        });
    }

    @Test
    public void loadedAdsShowToTheEndFromTheShippedConfig() throws Exception {
        MainActivity game = startWithListener();
        // Nothing is ready before load.
        assertFalse(WFACD.getInstance().isADReady(game, REWARD, RV));
        load(game, COMMON | REWARD);
        waitFor("both places loaded", () -> events.size() == 2);
        // Reward is reported before common even though both load together.
        assertEquals(Arrays.asList("load 2 " + RV, "load 1 " + CV), events);
        assertTrue(WFACD.getInstance().isADReady(game, REWARD, RV));
        assertTrue(WFACD.getInstance().isADReady(game, COMMON, CV));

        WFACD.getInstance().showVideo(game, REWARD, RV);
        WFACD.getInstance().showVideo(game, COMMON, CV);
        // Eight events: the two loads plus show, complete and close for each ad.
        waitFor("both shown", () -> events.size() == 8);
        assertEquals(Arrays.asList("show 2 " + RV, "complete 2 " + RV, "close 2 " + RV,
                "show 1 " + CV, "complete 1 " + CV, "close 1 " + CV), events.subList(2, 8));
        // a shown ad is used up until loaded again
        assertFalse(WFACD.getInstance().isADReady(game, REWARD, RV));
        // The shipped config needs no server request.
        assertTrue(requests().isEmpty());
    }

    @Test
    public void typeMaskLoadsOnlyTheKindsItNames() throws Exception {
        MainActivity game = startWithListener();
        load(game, REWARD);
        waitFor("reward loaded", () -> events.size() == 1);
        assertEquals("load 2 " + RV, events.get(0));
        assertTrue(WFACD.getInstance().isADReady(game, REWARD, RV));
        assertFalse(WFACD.getInstance().isADReady(game, COMMON, CV));
        // a place loaded as one kind is not ready as the other
        assertFalse(WFACD.getInstance().isADReady(game, COMMON, RV));
        // Showing a common place that was never loaded produces no callback at all.
        WFACD.getInstance().showVideo(game, COMMON, CV);
        // Lets delayed callbacks run, so the event count below is final.
        runDelayed(1);
        assertEquals(1, events.size());

        // INTERSTIAL alone names neither kind
        events.clear();
        // A mask with neither the COMMON nor the REWARD bit loads nothing.
        WFACD.getInstance().load(game, WFACD.ACDType.INTERSTIAL, Arrays.asList(CV), Arrays.asList(RV));
        runDelayed(1);
        assertTrue(events.isEmpty());
    }

    @Test
    public void serverConfigLoadsThePlaces() throws Exception {
        // Forces the places to come from /z/16 instead of the shipped assets.
        params.setProperty("LoadLocalAcdConfig", "0");
        MainActivity game = startWithListener();
        load(game, COMMON | REWARD);
        waitFor("both places loaded", () -> events.size() == 2);
        assertTrue(events.contains("load 2 " + RV));
        assertTrue(events.contains("load 1 " + CV));
        assertTrue(WFACD.getInstance().isADReady(game, COMMON, CV));
        // The body of the first request carries a, b and c with these values and has an e field.
        JSONObject body = new JSONObject(requests().get(0));
        assertEquals(1001, body.getInt("a"));
        assertEquals(1, body.getInt("b"));
        assertEquals(365, body.getInt("c"));
        assertTrue(body.has("e"));
    }

    @Test
    public void unknownPlatformOrPlaceLoadsNothing() throws Exception {
        // The reward place names a platform with no plug-in class and the common place an unknown
        // platform; "other" is never asked for.
        params.setProperty("LoadLocalAcdConfig", "0");
        // reward: a platform with no plug-in class here; common: a platform the common kind lacks
        server.settings().setProperty("adPlaces", "[{\"placeId\":\"reward_video_1\",\"platform\":\"gdt\"},"
                + "{\"placeId\":\"common_video_1\",\"platform\":\"nosuch\"},{\"placeId\":\"other\",\"platform\":\"xiaomi\"}]");
        MainActivity game = startWithListener();
        load(game, COMMON | REWARD);
        // The fetch happens; the empty events list afterwards shows that nothing was loaded from
        // it.
        waitForRequests(1);
        runDelayed(1);
        assertTrue(events.isEmpty());
        assertFalse(WFACD.getInstance().isADReady(game, REWARD, RV));
        assertFalse(WFACD.getInstance().isADReady(game, COMMON, CV));
        WFACD.getInstance().showVideo(game, REWARD, RV);
        runDelayed(1);
        assertTrue(events.isEmpty());
    }

    @Test
    public void failedConfigFetchIsTriedThreeTimes() throws Exception {
        // An empty adPlaces answer counts as a failed fetch.
        params.setProperty("LoadLocalAcdConfig", "0");
        server.settings().setProperty("adPlaces", "");
        MainActivity game = startWithListener();
        load(game, COMMON | REWARD);
        waitFor("3 requests to /z/16", new Check() {
            @Override
            public boolean ok() {
                // Runs the retry delay on each poll, so each following attempt is actually sent.
                runDelayed(1);
                return requests().size() == 3;
            }
        });
        settle();
        // Advances well past the retry delays to show that no fourth request follows.
        runDelayed(60);
        settle();
        assertEquals(3, requests().size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void retryLoadsOnceTheServerAnswers() throws Exception {
        params.setProperty("LoadLocalAcdConfig", "0");
        // Keeps the real place list to restore it once the first attempt has failed.
        String places = server.settings().getProperty("adPlaces");
        server.settings().setProperty("adPlaces", "");
        MainActivity game = startWithListener();
        load(game, REWARD);
        waitForRequests(1);
        // The next retry now gets a working answer.
        server.settings().setProperty("adPlaces", places);
        waitFor("reward loaded on the retry", () -> {
            runDelayed(1);
            return events.size() == 1;
        });
        assertEquals("load 2 " + RV, events.get(0));
        // One failed attempt plus the successful retry.
        assertEquals(2, requests().size());
    }
}
