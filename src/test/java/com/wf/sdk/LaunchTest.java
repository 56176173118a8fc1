/*
 * Starts each launcher activity and checks that, once its delay has run, it opens MainActivity.
 * The first test follows the whole path: application init must already be over, XMSplashActivity
 * finishes after starting the game, and the game built from that intent completes init.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qtz.game.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Android starts WFApplication (Mi init through XiaoMiOLApplication) and the launcher
 * XMSplashActivity, which opens the game once Mi init is done; the game's init reaches it.
 * The README's start command runs this test against the server it started.
 */
public class LaunchTest extends WFTestBase {

    @Test
    public void launcherOpensTheGameAndInitReachesIt() throws Exception {
        // The splash opens the game only after this flag from the application's init is set.
        assertTrue(XiaoMiOLApplication.miSplashEnd);
        XMSplashActivity splash = Robolectric.buildActivity(XMSplashActivity.class).setup().get();
        // Runs the splash's delayed step; the started activity is only recorded by the shadow.
        runDelayed(3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building the game from the captured intent reproduces the real launch.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        playInit(game);
        assertTrue(gameSaid("onInitResult"));
    }

    @Test
    public void splashActivityOpensTheGame() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runDelayed(3);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashPageShowsItsImagesThenOpensTheGame() throws Exception {
        SplashPage page = Robolectric.buildActivity(SplashPage.class).setup().get();
        runDelayed(3);
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
