/*
 * Checks the rules under the pay flow: how the game's JSON maps to the SDK's pay info, the order
 * request's shape for each channel and for pay login, and error codes on the result page. It also
 * covers the preselected way, the cancel and close paths, web page errors and the landscape
 * layout. setUp logs player1 in so the pay page comes up, and pay() clears the server log first so
 * that orderRequest sees only the current order.
 */
package com.pritatix.sdk.pay;

import static com.pritatix.sdk.TestSupport.*;
import static com.pritatix.sdk.pay.PayJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.TestSupport.Recorder;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.object.PayObject;
import com.pritatix.sdk.util.MD5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import stub.StandInServer;

/** The rules, branches and error paths the pay jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    final Recorder rec = new Recorder();
    Activity game;

    @Before
    public void setUp() throws Exception {
        reset();
        game = initSdk(rec);
        assertTrue(login(game, rec, "player1", "pass123"));
    }

    PayActivity pay(String... kv) throws Exception {
        StandInServer.log.clear();
        return PayJobsTest.pay(game, rec, kv);
    }

    @Test
    public void getPayParamsMapsTheGameJson() throws Exception {
        // Money 6.99 is cut to the integer 6 for both money and amount, and that 6 is the value
        // signed. The empty productName still comes out as 钻石, and pageMode and reportData pass
        // through unchanged.
        pay("money", "6.99", "productName", "", "pageMode", "x", "reportData", "{}");
        Map<String, Object> info = PritatixPay.getInstance().getPayInfo();
        assertEquals(6, info.get("money"));
        assertEquals(6, info.get("amount"));
        assertEquals("钻石", info.get("productName"));
        assertEquals("player1", info.get("username"));
        // Fields are renamed on the way in: userId becomes sid, orderId becomes gameOrderNo,
        // zoneId becomes gameArea and notifyUri becomes notifyUrl. The username comes from the
        // logged-in user.
        assertEquals("u1", info.get("sid"));
        assertEquals("G1", info.get("gameOrderNo"));
        assertEquals("1", info.get("gameArea"));
        assertEquals("http://n.example/x", info.get("notifyUrl"));
        assertEquals("110001", info.get("channelNo"));
        assertEquals("阿瓦隆", info.get("gameName"));
        // The sign is the MD5 of the channel number, tldk, the game order number, the money and a
        // key, joined by '#'.
        assertEquals(MD5Util.getMD5("110001#tldk#G1#6#secret_key"), info.get("sign"));
        assertEquals("x", info.get("pageMode"));
        assertEquals("{}", info.get("reportData"));
    }

    /** Confirms the pay page's way, closes the result page; the order request the server got. */
    static String order(PayActivity pay) {
        click(page(pay), "confirm_pay");
        // Waiting for the result first means the order request is already in the log when
        // orderRequest reads it.
        resultText(pay);
        click(page(pay), "confirm_result");
        return orderRequest();
    }

    @Test
    public void orderBodyIsFormOrForeignJsonOrPayLogin() throws Exception {
        String body = order(pay("extInfo", "a&b"));
        // A normal order is a form body. roleName is percent-encoded with '+' for its space,
        // extInfo's '&' becomes %26 so it cannot split the form, the notify URL goes unencoded,
        // and no memo field is sent.
        assertTrue(body, body.startsWith("POST /terrace/phone_charge!createPritatixNo.action? "));
        assertTrue(body.contains("&roleName=%E5%B0%8F+%E6%98%8E&"));
        assertTrue(body.contains("&extInfo=a%26b&"));
        assertTrue(body.contains("&notifyUrl=http://n.example/x&"));
        assertFalse(body.contains("memo="));

        PayActivity foreign = pay();
        // as getPayParams fills it in a build for channel 310002
        PritatixPay.getInstance().getPayInfo().put("channelNo", "310002");
        body = order(foreign);
        // Channel 310002 sends one JSON object after params=, read here from 7 characters past
        // where that key starts. It adds memo "2", keeps money as the string 600, and carries
        // roleName with the same encoding the form uses.
        JSONObject params = new JSONObject(body.substring(body.indexOf("params=") + 7));
        assertEquals("310002", params.getString("channelNo"));
        assertEquals("2", params.getString("memo"));
        assertEquals("600", params.getString("money"));
        assertEquals("%E5%B0%8F+%E6%98%8E", params.getString("roleName"));

        body = order(pay("isPayLogin", "1"));
        // isPayLogin 1 switches to the getDrmChargeNo endpoint with payType=2. The cookie is the
        // MD5 of username, tldk, channel number, pay type and a key, joined by the separators
        // shown.
        assertTrue(body, body.startsWith("POST /terrace/drm_charge!getDrmChargeNo.action? "));
        assertTrue(body.contains("&payType=2&"));
        assertTrue(body.contains("&cookie=" + MD5Util.getMD5("player1+tldk-110001*2/COOKIE_KEY_PLACEHOLDER") + "&"));
    }

    @Test
    public void orderErrorsShowOnTheResultPage() throws Exception {
        // A bad aliPayUrl makes ordering fail, shown as the order-failure text followed by code
        // -1.
        setProperty("aliPayUrl", "/no/such/path");
        PayActivity pay = pay();
        click(page(pay), "confirm_pay");
        assertEquals(string("lt_order_fail_msg") + "-1", resultText(pay));
        click(page(pay), "confirm_result");
        setProperty("aliPayUrl", "");

        // A money of 0 is refused with the amount-error text and code 3.
        pay = pay("money", "0");
        click(page(pay), "confirm_pay");
        assertEquals("订单金额错误3", resultText(pay));
        click(page(pay), "confirm_result");

        setProperty("payWays", "");
        pay = pay();
        // The page then lists three ways. The third way orders with chargeChannel=1 and
        // unionVersion 5.0.0, and its pay ends with the pay-error text and code -11.
        assertEquals(3, ((GridView) view(page(pay), "pay_ways")).getAdapter().getCount());
        choose(pay, 2);
        assertEquals(string("lt_pay_error_msg") + "-11", resultText(pay));
        assertTrue(orderRequest().contains("&unionVersion=5.0.0&"));
        assertTrue(orderRequest().contains("&chargeChannel=1&"));
        click(page(pay), "confirm_result");
        // Each of the three closed result pages sent the game one pay result.
        assertEquals(3, rec.pay.size());
    }

    @Test
    public void wechatPaidIsReportedAndPreselectedNextTime() throws Exception {
        installWechat();
        StandInServer.cashier = no -> true;
        PayActivity pay = pay();
        choose(pay, 0);
        WebView web = wechatPage(pay);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx2");
        // RESULT_OK, with the server's cashier reporting the order paid, gives the success text
        // and status "1".
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(string("lt_pay_success_msg"), resultText(pay));
        click(page(pay), "confirm_result");
        JSONObject back = last(rec.pay);
        assertEquals("1", back.getString("status"));

        // On the next pay page WeChat, the way just paid with, is checked instead of Alipay.
        PayActivity next = pay();
        GridView ways = (GridView) view(page(next), "pay_ways");
        assertTrue(((RadioButton) view(ways.getChildAt(0), "radio_btn")).isChecked());
        assertFalse(((RadioButton) view(ways.getChildAt(1), "radio_btn")).isChecked());
    }

    @Test
    public void cancellingWechatPageLoadReportsCancelAndLetsNextPayRun() throws Exception {
        installWechat();
        PayActivity pay = pay();
        choose(pay, 0);
        wechatPage(pay);
        // While the WeChat page loads, a progress dialog with the wait message is the latest
        // dialog. Cancelling it reports a cancel and finishes the pay page.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("lt_wait_page_load_msg"), shadowOf(loading).getMessage().toString());
        loading.cancel();
        idle();
        assertTrue(pay.isFinishing());
        assertEquals(string("lt_pay_cancel_msg"), last(rec.pay).getString("resultMsg"));
        // Ordering again with Alipay after clearing the log shows that a cancelled WeChat load
        // does not block the next pay's order.
        StandInServer.log.clear();
        choose(pay(), 1);
        assertTrue(waitFor(() -> orderRequest() != null));
    }

    @Test
    public void webPageLoadErrorReportsFailureAndWechatPageGetsNoBridge() throws Exception {
        PayActivity pay = pay("pageMode", "web");
        WebView web = pay.getWebView();
        // An error while loading the recharge page reports the load-failure text and finishes the
        // pay page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals(string("lt_load_page_fail_msg"), last(rec.pay).getString("resultMsg"));
        assertTrue(pay.isFinishing());

        installWechat();
        WebView next = pay("pageMode", "web").getWebView();
        ((PayObject) shadowOf(next).getJavascriptInterface("jsObject")).pay("wechatpay");
        assertTrue(waitFor(() -> shadowOf(next).getLastLoadedUrl().contains("/pay/wechat_h5.html")));
        assertNull(shadowOf(next).getJavascriptInterface("jsObject"));
    }

    @Test
    public void payPageClosedWhileOrderingEndsQuietlyAndNextPayRuns() throws Exception {
        PritatixSDK.getInstance().pay(PayJobsTest.order(), rec);
        idle();
        ActivityController<PayActivity> page = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Thread ordering = null;
        // While holding the monitor of the object StandInServer.start() returns, the test confirms
        // and waits until the order request is logged. It finds the ordering thread by a stack
        // frame in a class named PritatixPay$..., then destroys the page before leaving the block.
        synchronized (StandInServer.start()) {
            click(page(page.get()), "confirm_pay");
            assertTrue(waitFor(() -> orderRequest() != null));
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(PritatixPay.class.getName() + "$"))) ordering = t.getKey();
            }
            page.pause().stop().destroy();
        }
        // join is called on the found thread, so the search must have found one. After that thread
        // ends the game has heard nothing, and a fresh pay still orders and gets the unpaid
        // result.
        ordering.join();
        idle();
        assertTrue(rec.pay.isEmpty());

        PayActivity next = pay();
        click(page(next), "confirm_pay");
        assertTrue(resultText(next).startsWith("订单未支付"));
    }

    @Test
    public void backOnResultPageRepeatsResultAndCloseButtonCancels() throws Exception {
        PayActivity pay = pay();
        click(page(pay), "confirm_pay");
        String shown = resultText(pay);
        // Only a back-key down is sent on the result page, and it gives the game the result
        // already shown. back_btn on the pay page instead reports a cancel and finishes the page.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(shown, last(rec.pay).getString("resultMsg"));

        pay = pay();
        click(page(pay), "back_btn");
        assertTrue(waitFor(() -> rec.pay.size() == 2));
        assertEquals(string("lt_pay_cancel_msg"), last(rec.pay).getString("resultMsg"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void landscapePayPageHasThreeColumnsAndSeventyPercentWidth() throws Exception {
        // At 1280dp wide and the default density, the content takes 70% of the width, 1280 × 0.7 =
        // 896 pixels. The way grid uses three columns with WeChat's name first.
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp-land");
        PayActivity pay = pay();
        assertEquals(3, ((GridView) view(page(pay), "pay_ways")).getNumColumns());
        assertEquals(896, view(page(pay), "pay_content").getLayoutParams().width);
        assertEquals(string("lt_payway_wechatpay"),
                ((TextView) view(((GridView) view(page(pay), "pay_ways")).getChildAt(0), "item_name")).getText().toString());
    }
}
