/*
 * Pays through WFPay, with the MiCommplatform stub's pay code choosing the outcome. Each pay posts
 * an order to ORDER on the fake server; when the order is accepted, the buy info sent to billing
 * is kept by the stub for inspection. startGameWithRole submits a role first because both the
 * order and the buy info carry it. Outcomes are read from the game output: onPayResult on success,
 * onResult code 11 on failure, or nothing at all.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFPay;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.view.WFTipsDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Channel pay. WFPay → XiaoMiOLPay → server order /z/2/365/ → Mi billing → the game.
 */
public class PayTest extends WFTestBase {
    private static final String ORDER = "/z/2/365/";

    /** The game after init with its role in the game (callType 0), as a game does before paying. */
    private void startGameWithRole() throws Exception {
        startGame();
        WFUserRoleInfo role = new WFUserRoleInfo();
        // callType 0 submits the role whose fields later appear in the order's "k" and the buy
        // info's extras.
        role.setCallType(0);
        role.setRoleID("r42");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        role.setServerID(3);
        role.setServerName("三服");
        WFUser.getInstance().submitExtraData(role);
    }

    private static WFPayParams item(String productId, int price) {
        WFPayParams p = new WFPayParams();
        p.setWfProductId(productId);
        p.setCpProductName("钻石");
        p.setCpPrice(price);
        p.setCpExtension("ext-1");
        return p;
    }

    /** Sends the order(s) then runs the main looper until each has its answer (its progress dialog closed). */
    private void payAndWaitForOrders(WFPayParams... items) throws Exception {
        // Expected total is the bodies already recorded plus one per item, e.g. 4 before and 2
        // items gives 6.
        final int count = server.bodies(ORDER).size() + items.length;
        for (WFPayParams item : items) {
            WFPay.getInstance().pay(item);
        }
        waitFor(items.length + " order answers", new Check() {
            @Override
            public boolean ok() {
                if (server.bodies(ORDER).size() < count) {
                    return false;
                }
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // A showing progress dialog means an answer has not been handled yet, not
                    // merely not sent.
                    if (d instanceof ProgressDialog && d.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private int count(String text) {
        // The limit of -1 keeps trailing empty pieces, so pieces minus one counts matches even at
        // the end of the output; with "" it counts every callback.
        return gameOutput().split(java.util.regex.Pattern.quote("[game] " + text), -1).length - 1;
    }

    @Test
    public void paidChannelPayReachesTheGame() throws Exception {
        startGameWithRole();
        MiCommplatform.setPayCode(0);
        WFPayParams pay = item("p100", 650);
        WFPay.getInstance().pay(pay);
        waitForGame("onPayResult productID=p100 price=650 paySdkType=141");

        java.util.List<String> orders = server.bodies(ORDER);
        JSONObject sent = new JSONObject(orders.get(orders.size() - 1));
        // Order body keys: "f" product id, "o" price, "e" the paySdkType 141, "k" the role id.
        assertEquals("p100", sent.getString("f"));
        assertEquals(650, sent.getInt("o"));
        assertEquals("141", sent.getString("e"));
        assertEquals("r42", sent.getString("k"));
        MiBuyInfo buy = MiCommplatform.getLastBuyInfo();
        // The cpOrderId starts with "WF" and is the order id WFPay keeps.
        assertTrue(buy.getCpOrderId().startsWith("WF"));
        assertEquals(buy.getCpOrderId(), WFPay.getInstance().getPayParams().getWfOrderID());
        assertEquals("ext-1", buy.getCpUserInfo());
        assertEquals(6, buy.getAmount()); // 650 fen is 6 yuan: int division, the 50 fen dropped
        Bundle role = buy.getExtraInfo();
        assertEquals("r42", role.getString("roleId"));
        assertEquals("勇者", role.getString("roleName"));
        assertEquals("12", role.getString("lv"));
        assertEquals("三服", role.getString("serverName"));
    }

    @Test
    public void miResultCodesReachTheGame() throws Exception {
        startGameWithRole();
        // unpaid by default
        WFPay.getInstance().pay(item("p1", 600));
        waitForGame("onResult code=11 msg=-18003_支付失败");
        MiCommplatform.setPayCode(-18004);
        WFPay.getInstance().pay(item("p1", 600));
        waitForGame("onResult code=11 msg=-18004_取消支付");
        MiCommplatform.setPayCode(-18005);
        WFPay.getInstance().pay(item("p5", 600));
        waitForGame("onPayResult productID=p5 price=600 paySdkType=141");
        // under one yuan Mi gets 0 and refuses the buy info (-1): the default branch reports it
        MiCommplatform.setPayCode(0);
        WFPay.getInstance().pay(item("p1", 99));
        waitForGame("onResult code=11 msg=-1_支付失败");
        assertEquals(0, MiCommplatform.getLastBuyInfo().getAmount());

        // -18006: Mi is still busy, the game hears nothing
        MiCommplatform.setPayCode(-18006);
        int said = count("");
        // With -18006 the order and buy info still go out (600 gives amount 6), yet the callback
        // count does not move.
        payAndWaitForOrders(item("p6", 600));
        runDelayed(1);
        assertEquals(6, MiCommplatform.getLastBuyInfo().getAmount());
        assertEquals(said, count(""));

        // two Mi results after one pay call's reset: only the first one is reported
        MiCommplatform.setPayCode(-18003);
        int failures = count("onResult code=11");
        payAndWaitForOrders(item("p7", 700), item("p8", 800));
        runDelayed(1);
        // Two pays with -18003 add only one failure callback.
        assertEquals(failures + 1, count("onResult code=11"));
    }

    @Test
    public void refusedOrderToastsAndFails() throws Exception {
        startGameWithRole();
        MiCommplatform.setPayCode(0);
        // A null product id makes the server refuse the order: its message is toasted, the game
        // hears "获取订单失败" and billing is never called.
        WFPay.getInstance().pay(item(null, 600));
        waitForGame("onResult code=11 msg=获取订单失败");
        assertEquals("下单失败: 缺少商品ID(f)", ShadowToast.getTextOfLatestToast());
        assertNull(MiCommplatform.getLastBuyInfo());
        assertFalse(gameSaid("onPayResult"));
    }

    @Test
    public void payLimitsShowTheirTipsAndRealNameFirstGoesToTheUserPlugin() throws Exception {
        startGameWithRole();
        // USER_ID 100001 matches the server's "payLimit.100001" setting.
        WFSPUtil.setString(app, "USER_ID", "100001");
        String[][] cases = {
                {"3033", app.getString(WFUniR.getStringId(app, "string_anti_addiction_pay_8"))},
                {"3035,5000", String.format(app.getString(WFUniR.getStringId(app, "string_anti_addiction_pay_16")), 5000)},
                {"3037,200", String.format(app.getString(WFUniR.getStringId(app, "string_anti_addiction_pay_18")), 200)},
        };
        for (String[] c : cases) {
            server.settings().setProperty("payLimit.100001", c[0]);
            payAndWaitForOrders(item("p1", 600));
            Dialog tip = ShadowDialog.getLatestDialog();
            // c[0] as the message names the failing case.
            assertTrue(c[0], tip instanceof WFTipsDialog && tip.isShowing());
            TextView text = tip.findViewById(WFUniR.getViewID(app, "tv_tips_content"));
            assertEquals(c[1], text.getText().toString());
            click(tip, "bt_tips_confirm");
            assertFalse(tip.isShowing());
        }
        // 3031: to the plug-in's real-name auth (XiaoMi's does nothing): no tip, nothing to the game
        server.settings().setProperty("payLimit.100001", "3031");
        Dialog last = ShadowDialog.getLatestDialog();
        payAndWaitForOrders(item("p1", 600));
        runDelayed(1);
        Dialog now = ShadowDialog.getLatestDialog();
        // The latest dialog is either unchanged or only the progress dialog, so no tip was shown.
        assertTrue(now == last || now instanceof ProgressDialog);
        assertFalse(gameSaid("onResult"));
        assertFalse("请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        // Billing was never reached.
        assertNull(MiCommplatform.getLastBuyInfo());
    }
}
