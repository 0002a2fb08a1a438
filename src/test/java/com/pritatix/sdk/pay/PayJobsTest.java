/*
 * Runs the SDK's pay flow end to end under Robolectric. The game's pay JSON goes to
 * PritatixSDK.pay, and PayActivity is built from the intent that call starts. The test then clicks
 * through the way list, the WeChat H5 page or the web recharge page, while StandInServer and the
 * PayTask cashier answer. Each test checks what the page shows, which order request the server
 * logged, and the JSON the Recorder got as the game's pay result. PayRulesTest reuses the static
 * helpers defined here.
 */
package com.pritatix.sdk.pay;

import static com.pritatix.sdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.TestSupport.Recorder;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.object.PayObject;
import com.pritatix.sdk.plug.PlugManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.StandInServer;

/** The pay jobs run end to end: game JSON, the pay page, the stand-in server and cashiers, the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /** The game's pay JSON, with some values added or replaced (key, value, ...). */
    static String order(String... kv) throws Exception {
        // The base order asks for money 600, which the page shows as 6.00, with orderId G1 and
        // zone 1; the space in roleName is what later tests see encoded in the order body.
        JSONObject o = new JSONObject("{\"money\":\"600\",\"orderId\":\"G1\",\"productName\":\"钻石\",\"userId\":\"u1\","
                + "\"roleId\":\"r1\",\"roleName\":\"小 明\",\"zoneId\":\"1\",\"notifyUri\":\"http://n.example/x\"}");
        // Pairs are read two at a time and put over the base, so order("money", "0") changes only
        // the money. An odd number of arguments throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o.toString();
    }
    /**
     * Passed to the SDK as the game's callback; its pay list holds each pay result as JSON text,
     * newest last.
     */
    final Recorder rec = new Recorder();
    Activity game;

    @Before
    public void setUp() throws Exception {
        reset();
        // Each test begins with no logged-in user; initSdk returns the game activity that pay
        // intents are started from.
        game = initSdk(rec);
    }

    PayActivity pay(String... kv) throws Exception {
        return pay(game, rec, kv);
    }

    /** The game pays; the pay page PayActivity (started for a result) comes up. */
    static PayActivity pay(Activity game, Recorder rec, String... kv) throws Exception {
        // The page starts only when the SDK opens it; when the SDK shows a toast or a reminder
        // instead, no intent is started and this returns null.
        PritatixSDK.getInstance().pay(order(kv), rec);
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    static View page(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    /** Picks the pay way at this place on the pay page and confirms. */
    static void choose(PayActivity pay, int way) {
        GridView ways = (GridView) view(page(pay), "pay_ways");
        // The child view, the position and the id all equal way. With the default two-way list,
        // choose(pay, 0) picks WeChat and choose(pay, 1) picks Alipay.
        ways.performItemClick(ways.getChildAt(way), way, way);
        click(page(pay), "confirm_pay");
    }

    /** The WebView once the WeChat pay service has loaded its page into it. */
    static WebView wechatPage(PayActivity pay) {
        // The WeChat page is ready only once the webview exists and has loaded a URL, which
        // happens after the order is created, so the test polls.
        assertTrue(waitFor(() -> view(page(pay), "webview") != null
                && shadowOf((WebView) view(page(pay), "webview")).getLastLoadedUrl() != null));
        return (WebView) view(page(pay), "webview");
    }

    static String resultText(Activity a) {
        // Waits for the result page that follows an order, then reads its message.
        waitFor(() -> view(page(a), "result_text") != null);
        return ((TextView) view(page(a), "result_text")).getText().toString();
    }

    static String orderRequest() {
        // Reads a copy of the server log and returns the first create-order line: createPritatixNo
        // for a normal pay, getDrmChargeNo for a pay login. It returns null when no order was
        // sent.
        for (String line : new ArrayList<>(StandInServer.log)) {
            if (line.contains("createPritatixNo") || line.contains("getDrmChargeNo")) return line;
        }
        return null;
    }

    static JSONObject last(List<String> results) throws Exception {
        // Fails with this message if no result arrives within the wait; otherwise parses the
        // newest entry.
        assertTrue("game heard a result", waitFor(() -> !results.isEmpty()));
        return new JSONObject(results.get(results.size() - 1));
    }

    @Test
    public void alipayUnpaidReportsFailureToGame() throws Exception {
        assertTrue(login(game, rec, "player1", "pass123"));
        PayActivity pay = pay();
        assertEquals("player1", ((TextView) view(page(pay), "account_text")).getText().toString());
        assertEquals("钻石  6.00元", ((TextView) view(page(pay), "amount_text")).getText().toString());
        assertEquals("1", ((TextView) view(page(pay), "game_area_text")).getText().toString());
        GridView ways = (GridView) view(page(pay), "pay_ways");
        // With the default properties the page offers two ways, WeChat first, and Alipay starts
        // checked.
        assertEquals(2, ways.getAdapter().getCount());
        assertEquals("wechatpay", ways.getAdapter().getItem(0));
        assertEquals("alipay", ways.getAdapter().getItem(1));
        assertTrue(((RadioButton) view(ways.getChildAt(1), "radio_btn")).isChecked());
        click(page(pay), "confirm_pay");
        // The default PayTask cashier does not pay, so the text starts with the unpaid message;
        // chargeChannel=2 marks an Alipay order.
        String shown = resultText(pay);
        assertTrue(shown, shown.startsWith("订单未支付"));
        assertTrue(orderRequest().contains("chargeChannel=2"));
        click(page(pay), "confirm_result");
        // Closing the result page sends the game status "2" with exactly the text shown, and
        // finishes the pay page.
        JSONObject back = last(rec.pay);
        assertEquals("2", back.getString("status"));
        assertEquals(shown, back.getString("resultMsg"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayPaidReportsSuccessAndPayReport() throws Exception {
        assertTrue(login(game, rec, "player1", "pass123"));
        List<String> reports = new ArrayList<>();
        // A monitor plug named probe records each event as its name, a space and its data, so the
        // pay report can be read back.
        PlugManager.getInstance().getMonitorPlugs().put("probe", (event, data) -> reports.add(event + " " + data));
        PayTask.cashier = orderInfo -> Map.of("resultStatus", "9000", "memo", "");
        PayActivity pay = pay("productId", "p6", "reportData", "{\"roleLevel\":\"7\"}");
        click(page(pay), "confirm_pay");
        assertEquals(string("lt_pay_success_msg"), resultText(pay));
        click(page(pay), "confirm_result");
        JSONObject back = last(rec.pay);
        assertEquals("1", back.getString("status"));
        assertEquals("600", back.getString("money"));
        String no = back.getString("pritatixNo");
        // The SDK's own order number, starting with PN, goes both to the game and into the single
        // pay report.
        assertTrue(no.startsWith("PN"));
        assertEquals(1, reports.size());
        // substring(4) drops the event name and its space, which assumes a three-character name.
        // The report joins the order number, payChannel 2, the productId from the game JSON and
        // the roleLevel taken out of reportData.
        JSONObject report = new JSONObject(reports.get(0).substring(4));
        assertEquals(no, report.getString("pritatixNo"));
        assertEquals("2", report.getString("payChannel"));
        assertEquals("p6", report.getString("productId"));
        assertEquals("7", report.getString("roleLevel"));
    }

    static void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm is what lets WeChat be chosen; without it,
        // choosing WeChat only shows a toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void wechatH5PayQueriesServerAndShowsFailure() throws Exception {
        installWechat();
        assertTrue(login(game, rec, "player1", "pass123"));
        PayActivity pay = pay();
        choose(pay, 0);
        WebView web = wechatPage(pay);
        // The order number is read from the SDK's pay info after ordering, then matched in the
        // page URL and in the result query.
        Object no = PritatixPay.getInstance().getPayInfo().get("pritatixNo");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/wechat_h5.html?pritatixNo=" + no));
        // The H5 page is loaded with a Referer header, and its order went out with chargeChannel=3
        // for WeChat.
        assertEquals("http://pay.gamesdk.example/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(orderRequest().contains("chargeChannel=3"));
        String scheme = "weixin://wap/pay?prepayid=wx1";
        // The page's client takes over a weixin: link, returning true, and starts an activity for
        // result with that link as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, scheme));
        Intent wx = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(scheme, wx.getDataString());
        // A cancelled WeChat activity does not end the pay. The SDK asks the server for the
        // order's result by number and, since the server's cashier reports nothing paid here,
        // shows the query-failed message.
        shadowOf(pay).receiveResult(wx, Activity.RESULT_CANCELED, null);
        assertEquals(string("lt_pay_query_fail_msg"), resultText(pay));
        assertTrue(StandInServer.log.toString().contains("searchResultByPritatixNo.action?channelNo=110001&pritatixNo=" + no));
    }

    @Test
    public void wechatNotInstalledToasts() throws Exception {
        assertTrue(login(game, rec, "player1", "pass123"));
        PayActivity pay = pay();
        choose(pay, 0);
        // Without WeChat the pay ends at the toast, before any order reaches the server.
        assertEquals("请安装微信后重试！", ShadowToast.getTextOfLatestToast());
        assertNull(orderRequest());
    }

    @Test
    public void payWithoutLoginToasts() throws Exception {
        PritatixSDK.getInstance().pay(order(), rec);
        idle();
        // With no user logged in, pay shows the no-login toast and never starts the pay page.
        assertEquals(string("lt_no_login_msg"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void guestGetsPayReminderAndNextTimeReportsFailure() throws Exception {
        setProperty("visitorRemind", "1");
        // The reminder property is set, and the external storage directory is given 1000 blocks,
        // all free and available, before the guest logs in through the visitor button.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        PritatixSDK.getInstance().login(rec);
        idle();
        click(dialogView(game, "homeDialog"), "visitor");
        assertTrue(waitFor(() -> !rec.login.isEmpty()));
        // For this guest the pay page is not started. An alert with the fast-login pay message
        // shows instead, and its negative button reports status "2" with the pay-failed message.
        assertNull(pay());
        AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(remind.isShowing());
        View root = remind.getWindow().getDecorView();
        assertEquals(string("lt_fast_login_pay_toast_msg"), ((TextView) view(root, "alertdialog_message")).getText().toString());
        click(root, "btn_negative");
        JSONObject back = last(rec.pay);
        assertEquals("2", back.getString("status"));
        assertEquals(string("lt_pay_fail_msg"), back.getString("resultMsg"));
    }

    @Test
    public void backKeyOnPayPageReportsCancel() throws Exception {
        assertTrue(login(game, rec, "player1", "pass123"));
        PayActivity pay = pay();
        // Both the down and the up events are sent; the back press reports a cancel with status
        // "2" and finishes the page.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        JSONObject back = last(rec.pay);
        assertEquals("2", back.getString("status"));
        assertEquals(string("lt_pay_cancel_msg"), back.getString("resultMsg"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void webPageModeOpensRechargePageWithPayObject() throws Exception {
        assertTrue(login(game, rec, "player1", "pass123"));
        // pageMode web loads the recharge page instead of the way list, with a PayObject named
        // jsObject whose pay info is this same order.
        PayActivity pay = pay("pageMode", "web");
        WebView web = pay.getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mobile/V4_0_0/Recharge.html"));
        PayObject js = (PayObject) shadowOf(web).getJavascriptInterface("jsObject");
        assertEquals(600, new JSONObject(js.getPayInfo()).getInt("money"));
        // a link to another site opens outside the page that holds jsObject
        String recharge = shadowOf(web).getLastLoadedUrl();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
        assertEquals(recharge, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://other.example/x", shadowOf(pay).getNextStartedActivity().getDataString());
        // A link that extends the recharge address is loaded in this same webview.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, recharge + "?step=2");
        assertEquals(recharge + "?step=2", shadowOf(web).getLastLoadedUrl());
        // Paying through the JS object with alipay takes the same Alipay path as the button and
        // ends at the unpaid result.
        js.pay("alipay");
        assertTrue(resultText(pay).startsWith("订单未支付"));
    }
}
