/*
 * Drives the game bridge the way the native game does, by calling PritatixSDKUtil's static methods
 * against a launched AppActivity. It checks what reaches the native side, the server and the SDK.
 * Native callbacks are detected as printed lines starting with "[game] ", so System.out is teed
 * into a buffer before each test and restored after it; server calls are read from StandInServer's
 * log. Helpers log in through the home and login dialogs and build PayActivity from the intent
 * that buyIAP starts.
 */
package com.zenrezo.game;

import static com.pritatix.sdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.zenrezo.game.account.PritatixSDKUtil;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import stub.StandInServer;

/** The bridge's jobs, from AppActivity, driven as the C++ game drives PritatixSDKUtil. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * The real console, kept so output can be copied to it and put back after each test.
     */
    static final PrintStream CONSOLE = System.out;
    /**
     * Holds all output since the last resetAndListen; it is static so the static gameHears can
     * read it.
     */
    static ByteArrayOutputStream out;
    AppActivity game;

    @Before
    public void start() throws Exception {
        resetAndListen();
        game = launchGame();
    }

    /** reset(), and what the game stand-in prints goes to {@link #out} (UTF-8). */
    static void resetAndListen() throws Exception {
        reset();
        out = new ByteArrayOutputStream();
        // Each byte goes both to the buffer and to the console. The stream autoflushes and encodes
        // UTF-8, matching how gameHears decodes, so Chinese messages compare correctly.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                CONSOLE.write(b);
            }
        }, true, StandardCharsets.UTF_8));
    }

    @After
    public void restoreOut() {
        // Without this, System.out would stay pointed at this class's buffer for later tests.
        System.setOut(CONSOLE);
    }

    /** True once the native game stand-in printed this line (waits). */
    static boolean gameHears(String line) {
        // Searches the whole buffer each time, so a matching line printed earlier in the same test
        // also counts.
        return waitFor(() -> out.toString(StandardCharsets.UTF_8).contains("[game] " + line));
    }

    /** The first request the stand-in server got that holds this text (waits). */
    static String serverGot(String part) {
        String[] hit = new String[1];
        // The one-element array lets the lambda hand back the line it found. The log is copied
        // before streaming, and null comes back if the wait runs out.
        waitFor(() -> (hit[0] = new ArrayList<>(StandInServer.log).stream().filter(l -> l.contains(part)).findFirst().orElse(null)) != null);
        return hit[0];
    }

    static void gameLogin(AppActivity game, String user, String password) {
        // Starts the login, picks registered login on the home dialog, and submits the user and
        // password; it does not wait for the result.
        PritatixSDKUtil.login();
        click(dialogView(game, "homeDialog"), "registered_login");
        View page = dialogView(game, "loginDialog");
        ((EditText) view(page, "username")).setText(user);
        ((EditText) view(page, "password")).setText(password);
        click(page, "login_submit_text");
    }

    static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static View openPayPage(AppActivity game, int productType) {
        // buyIAP takes the game's product type; the pay page is built from the intent it starts
        // and its decor view is returned.
        PritatixSDKUtil.buyIAP(productType);
        return Robolectric.buildActivity(PayActivity.class, started(game)).setup().get().getWindow().getDecorView();
    }

    @Test
    public void loginVerifiesTokenAtPublisher() {
        assertSame(game, AppActivity.instance);
        gameLogin(game, "player1", "pass123");
        assertTrue(gameHears("nativeLoginCallback result=1"));
        // A successful login is verified through verifyLoginSign with the user id, game tldk,
        // channel 110001 and the token.
        assertNotNull(serverGot("GET /login/verify/verifyLoginSign.do?userId=100001&game=tldk&channelNo=110001&token="));
        assertEquals("100001", PritatixSDKUtil.JNI_getUserId());

        // A notice whose token the verify call does not accept gives the native side result=0, and
        // the player id stays that of player1.
        PritatixSDK.getInstance().loginNotify("{\"sid\":\"100002\",\"username\":\"noreal\",\"status\":\"1\",\"cookie\":\"notissued\",\"realNameAuth\":\"1\"}");
        assertTrue(gameHears("nativeLoginCallback result=0"));
        assertNotNull(serverGot("userId=100002&game=tldk&channelNo=110001&token=notissued"));
        assertEquals("100001", PritatixSDKUtil.getPlayerID());
    }

    @Test
    public void buyIAPOpensPayPageAndGameHearsResult() {
        gameLogin(game, "player1", "pass123");
        assertTrue(gameHears("nativeLoginCallback result=1"));

        // Product type 1 maps to money 600 and productId 50001. The default Alipay cashier leaves
        // it unpaid, which the game hears as result=2 on channel 36.
        View page = openPayPage(game, 1);
        Map<String, Object> order = PritatixPay.getInstance().getPayInfo();
        assertEquals(600, order.get("money"));
        assertEquals("50001", order.get("productId"));
        assertEquals("60钻石  6.00元", ((TextView) view(page, "amount_text")).getText().toString());
        click(page, "confirm_pay");
        assertTrue(waitFor(() -> view(page.getRootView(), "confirm_result") != null));
        click(page.getRootView(), "confirm_result");
        assertTrue(gameHears("nativeBuyIAPCallBack channel=36 result=2"));

        // This cashier also echoes the order info as its result. With both cashiers paying,
        // product type 3 (money 6800, productId 50003) succeeds, and the game hears its order
        // number with restore false.
        PayTask.cashier = info -> Map.of("resultStatus", "9000", "memo", "", "result", info);
        StandInServer.cashier = no -> true;
        View paid = openPayPage(game, 3);
        assertEquals(6800, PritatixPay.getInstance().getPayInfo().get("money"));
        assertEquals("50003", PritatixPay.getInstance().getPayInfo().get("productId"));
        click(paid, "confirm_pay");
        assertTrue(waitFor(() -> view(paid.getRootView(), "confirm_result") != null));
        click(paid.getRootView(), "confirm_result");
        Object no = PritatixPay.getInstance().getPayInfo().get("pritatixNo");
        assertTrue(gameHears("nativeBuyIAPSuccess productType=3 channel=36 backJson={\"restore\":false,\"orderId\":\"" + no + "\"}"));
        // The charge log sent to the server shows the money 6800 as price 68, with moneyChange 680
        // and the same order number.
        String report = serverGot("/api/mg_log!addMgChargeLog.action");
        assertTrue(report, report.contains("\"moneyChange\":680") && report.contains("\"price\":68") && report.contains("\"orderId\":\"" + no));
    }

    @Test
    public void logoutAndExit() throws Exception {
        PritatixSDKUtil.logout();
        assertTrue(gameHears("sdkLogOut"));

        // With exitGame 0 the game is told to show its own exit view and the activity keeps
        // running; with exitGame 1 the game is told to exit and the activity finishes.
        setProperty("exitGame", "0");
        PritatixSDKUtil.clickExit();
        assertTrue(gameHears("nativeShowExitGameView"));
        assertFalse(game.isFinishing());

        setProperty("exitGame", "1");
        PritatixSDKUtil.clickExit();
        assertTrue(gameHears("nativeExitGame"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void reportsReachLogmonitorAndSdk() {
        gameLogin(game, "player1", "pass123");
        assertTrue(gameHears("nativeLoginCallback result=1"));
        PritatixSDKUtil.JNI_loginReport();
        PritatixSDKUtil.JNI_logoutReport();
        PritatixSDKUtil.JNI_roleCreateReport();
        PritatixSDKUtil.JNI_firstTimePlayReport();
        PritatixSDKUtil.JNI_registerReport();
        PritatixSDKUtil.JNI_levelUpReport();
        // Each of these reports reaches the server as a params JSON that includes a sign; the
        // login report goes out with loginMode 2 and newAccount 1.
        for (String log : new String[] {"LoginLog.action? params={", "\"loginMode\":2", "\"newAccount\":1",
                "CreateRoleLog.action? params={", "ActivateLog.action? params={", "RegisterLog.action? params={"}) {
            String request = serverGot(log);
            assertTrue(log, request != null && request.contains("\"sign\":\""));
        }
        // The level-up report is checked in the SDK's log tag, with role id 100001 and level 12.
        assertTrue(ShadowLog.getLogsForTag(ConstantUtil.TAG).stream().anyMatch(l -> l.msg.contains("levelUpReport")
                && l.msg.contains("\"roleId\":\"100001\"") && l.msg.contains("\"roleLevel\":\"12\"")));
    }

    @Test
    public void phoneAndIdCardBinding() {
        gameLogin(game, "player1", "pass123");
        assertTrue(gameHears("nativeLoginCallback result=1"));
        PritatixSDKUtil.JNI_sendPhoneBindInfo();
        // Before binding, player1 has no phone bound and counts as anonymous.
        assertTrue(waitFor(() -> PritatixSDKUtil.JNI_getIsPhoneBinding() == 0 && PritatixSDKUtil.JNI_getIsAnonymous() == 1));

        PritatixSDKUtil.JNI_sendSMSVerification("13800000000", 1);
        assertTrue(gameHears("responsSMSVerification status=100 message=验证码已发送"));
        String sms = serverGot("[sms] 13800000000: ");
        // The verification code is the last six characters of the SMS line the server logged.
        PritatixSDKUtil.JNI_sendPhoneBinding("13800000000", sms.substring(sms.length() - 6));
        assertTrue(gameHears("responsPhoneBinding status=100 message=绑定成功"));
        PritatixSDKUtil.JNI_sendCardBinding("张三", "110101199001011234", "654321");
        assertTrue(gameHears("responsCardBinding status=100 message=实名认证成功"));

        PritatixSDKUtil.JNI_sendPhoneBindInfo();
        // After phone and card binding, the refreshed info shows a bound user who is no longer
        // anonymous.
        assertTrue(waitFor(() -> PritatixSDKUtil.JNI_getIsPhoneBinding() == 1));
        assertEquals(0, PritatixSDKUtil.JNI_getIsAnonymous());
        // Returned numbers are masked: the phone keeps its first 3 and last 4 digits, the ID
        // number its first 6 and last 4.
        assertEquals("138****0000", PritatixSDKUtil.JNI_getBindingPhoneNumber());
        assertEquals("110101********1234", PritatixSDKUtil.JNI_getIDCard());
        for (String api : new String[] {"sendSMS.htm", "getPhoneAndIdCardBindInfo.htm", "phoneBinding.htm", "idCardbinding.htm"}) {
            // Each binding call went out over HTTPS, which the server log marks at the end of the
            // line.
            assertTrue(api, serverGot(api).endsWith(" (https)"));
        }
    }

    @Test
    public void answersFromPropertiesAndSdk() {
        assertTrue(PritatixSDKUtil.JNI_isPritatixPack());
        assertFalse(PritatixSDKUtil.JNI_isKTOn());
        assertTrue(PritatixSDKUtil.JNI_isGMToolOn());
        assertEquals("110001", PritatixSDKUtil.JNI_getChannelNo());
        assertEquals("com.pritatix.avalon.tldk", PritatixSDKUtil.JNI_getPackageName());
        // The app id answered is the application's uid, as a string.
        assertEquals(String.valueOf(game.getApplicationInfo().uid), PritatixSDKUtil.JNI_getAppID());
        assertFalse(PritatixSDKUtil.JNI_getTapTapInstalled());

        PritatixSDKUtil.JNI_showHelpPage();
        assertEquals("400-000-0000", ((TextView) view(dialogView(game, "telDialog"), "telNum")).getText().toString());

        gameLogin(game, "player1", "pass123");
        assertTrue(gameHears("nativeLoginCallback result=1"));
        PritatixSDKUtil.JNI_accountCenter();
        Intent page = started(game);
        assertEquals(SdkActivity.class.getName(), page.getComponent().getClassName());
        // The account center opens in SdkActivity with the page URL as an extra. The helper URL
        // carries the role level, role name, zone and the user's sid as query parameters.
        assertEquals("http://localhost/mobile/V4_0_0/account_center_change.html", page.getStringExtra("url"));
        PritatixSDKUtil.JNI_helper();
        String help = started(game).getStringExtra("url");
        assertTrue(help, help.startsWith("http://localhost/sdk/game_problem.do?") && help.contains("roleLevel=12")
                && help.contains("roleName=勇者") && help.contains("gameZone=1") && help.contains("sid=100001"));
    }
}
