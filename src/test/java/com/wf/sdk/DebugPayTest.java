/*
 * Tests the debug pay dialog. With CPDebug 1, a pay call opens TePayDialog: its 成功 button orders
 * through the server's /z/2/135/ path, and its 失败 button, a back press or a refused order reach
 * the game as code 11. debugPay boots the game and enters role r7 only on its first call in a
 * test, which it detects by onInitResult in the game output, so later calls reuse the same
 * session. Buttons are found by their label anywhere in the dialog's view tree.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFPay;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.view.TePayDialog;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Debug pay. With CPDebug 1, WFPay opens TePayDialog; "成功" orders from /z/2/135/.
 */
public class DebugPayTest extends WFTestBase {

    /** Debug game after init with its role in the game; pays and returns the test pay dialog. */
    private TePayDialog debugPay(String productId) throws Exception {
        // Second and later calls in a test skip the setup and only pay again.
        if (!gameSaid("onInitResult")) {
            params.setProperty("CPDebug", "1");
            startGame();
            WFUserRoleInfo role = new WFUserRoleInfo();
            role.setRoleID("r7");
            role.setRoleLevel("3");
            WFUser.getInstance().setEvent(315, null, role);
        }
        WFPayParams p = new WFPayParams();
        p.setWfProductId(productId);
        p.setCpProductName("月卡");
        p.setCpPrice(3000);
        WFPay.getInstance().pay(p);
        // The dialog is checked right away with no wait, so pay must open it synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TePayDialog && dialog.isShowing());
        return (TePayDialog) dialog;
    }

    private static Button button(View view, String text) {
        // Searches depth-first and returns null when no button in this subtree has the text.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void press(Dialog dialog, String text) {
        button(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void successOrdersFromTheServerAndReachesTheGame() throws Exception {
        TePayDialog dialog = debugPay("m30");
        press(dialog, "成功");
        assertFalse(dialog.isShowing());
        waitForGame("onPayResult productID=m30 price=3000 paySdkType=135");
        // The order body carries the product in f, the price in o, the pay type in e and the role
        // in k, matching the paid values and the role entered at setup.
        List<String> orders = server.bodies("/z/2/135/");
        JSONObject sent = new JSONObject(orders.get(orders.size() - 1));
        assertEquals("m30", sent.getString("f"));
        assertEquals(3000, sent.getInt("o"));
        assertEquals("135", sent.getString("e"));
        assertEquals("r7", sent.getString("k"));
        assertTrue(WFPay.getInstance().getPayParams().getWfOrderID().startsWith("WF"));
    }

    @Test
    public void failBackAndARefusedOrderReachTheGameAsCode11() throws Exception {
        TePayDialog dialog = debugPay("m30");
        press(dialog, "失败");
        waitForGame("onResult code=11 msg=支付失败");
        assertFalse(dialog.isShowing());

        dialog = debugPay("m30");
        dialog.onBackPressed();
        waitForGame("onResult code=11 msg=取消支付");
        assertFalse(dialog.isShowing());

        // A null product id leads to a refused order. The order is still posted once, but the game
        // gets code 11 and never onPayResult.
        int sent = server.bodies("/z/2/135/").size();
        press(debugPay(null), "成功");
        waitForGame("onResult code=11 msg=下单失败");
        assertEquals(sent + 1, server.bodies("/z/2/135/").size());
        assertFalse(gameSaid("onPayResult"));
    }
}
