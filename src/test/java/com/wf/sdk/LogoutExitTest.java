/*
 * Checks logout and exit through WFUser, with the XiaoMi user plug-in and without one. Listener
 * callbacks are recorded in one-element arrays, which the anonymous classes can write, and waitFor
 * polls them because the calls complete asynchronously.
 */
package com.wf.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wf.sdk.itfaces.WFExitIAPListener;
import com.wf.sdk.plug.WFUser;

import org.junit.Test;

/**
 * Logout and exit.
 */
public class LogoutExitTest extends WFTestBase {

    @Test
    public void debugLogoutReachesTheGame() throws Exception {
        params.setProperty("CPDebug", "1");
        startGame();
        // With CPDebug 1 logout still reaches the game's onLogout.
        WFUser.getInstance().logout();
        waitForGame("onLogout");
    }

    @Test
    public void exitGoesThroughTheMiExit() throws Exception {
        startGame();
        final boolean[] finished = {false};
        WFUser.getInstance().exit(new WFExitIAPListener() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }

            @Override
            public void showExit() {
            }
        });
        waitFor("exit onFinish", new Check() {
            @Override
            public boolean ok() {
                return finished[0];
            }
        });
        assertTrue(finished[0]);
    }

    @Test
    public void withoutPluginLogoutAndExitReachTheGame() throws Exception {
        // Without the UserPlugin param, logout still reaches the game, while exit hands over to
        // the game's showExit and never calls onFinish.
        params.remove("UserPlugin");
        startGame();
        WFUser.getInstance().logout();
        waitForGame("onLogout");
        final boolean[] calls = {false, false};
        WFUser.getInstance().exit(new WFExitIAPListener() {
            @Override
            public void onFinish() {
                calls[0] = true;
            }

            @Override
            public void showExit() {
                calls[1] = true;
            }
        });
        waitFor("game's showExit", new Check() {
            @Override
            public boolean ok() {
                return calls[1];
            }
        });
        assertFalse(calls[0]);
    }
}
