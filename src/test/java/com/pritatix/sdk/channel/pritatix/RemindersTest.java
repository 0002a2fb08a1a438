/*
 * Drives SDK logins under Robolectric and checks what the game's Recorder hears when a login
 * brings a reminder dialog or an account switch. Each test starts from reset() and a fresh
 * initSdk, logs in through the login page, and waits for the dialog carrying a given string
 * resource. It then presses one of that dialog's buttons and checks the recorded login or logout
 * JSON, the user database or the page that opened. Real-name and pay-login reminders hold the
 * login back until they are answered; the password-leak reminder comes after the login has already
 * been reported.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.pritatix.sdk.TestSupport.*;
import static com.pritatix.sdk.channel.pritatix.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.util.DbUtil;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StandInServer;

/** Job 5 of the login issue: switching account, and the reminders a login can bring. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Passed to the SDK as the game's callback; its lists hold each login and logout result, and
     * tests read the newest one with last().
     */
    Recorder game = new Recorder();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        // initSdk returns the activity that every dialog and page below is looked up in.
        activity = initSdk(game);
    }

    /** Logs in through the login page and waits for the dialog with this text. */
    Dialog loginUntil(String user, String text) {
        PritatixSDK.getInstance().login(game);
        type(loginPage(activity), user, "pass123");
        // The dialog shows up some time after type() returns, so the test polls; the second
        // dialogWith call returns that same dialog.
        waitFor(() -> dialogWith(text) != null);
        return dialogWith(text);
    }

    @Test
    public void switchAccountLogsOutAndShowsHomePage() throws Exception {
        assertTrue(login(activity, game, "player1", "pass123"));
        // After a switch the game gets a logout with status 1, the saved auto-login user is gone,
        // and the home dialog is back with its registered_login entry.
        PritatixSDK.getInstance().switchAccount(game);
        idle();
        assertEquals(1, last(game.logout).getInt("status"));
        assertNull(PritatixUserManager.getInstance().getAutoLoginUser(activity));
        assertNotNull(view(dialogView(activity, "homeDialog"), "registered_login"));
    }

    @Test
    public void realNameReminderHoldsTheLoginUntilSkip() throws Exception {
        // Logging in as noreal brings the real-name reminder, and the game hears no login until
        // btn_negative is pressed; that login then carries adult "2".
        Dialog reminder = loginUntil("noreal", string("lt_realname_auth_toast_msg1"));
        assertTrue(game.login.isEmpty());
        press(reminder, "btn_negative");
        assertEquals(1, last(game.login).getInt("status"));
        assertEquals("2", last(game.login).getString("adult"));
    }

    @Test
    public void goingToRealNameAuthOpensItsPage() {
        // The positive button opens the real-name page and still leaves the login unreported.
        press(loginUntil("noreal", string("lt_realname_auth_toast_msg1")), "btn_positive");
        String url = pageUrl(activity);
        assertTrue(url, url.endsWith("/mobile/V4_0_0/realname_auth.html"));
        assertTrue(game.login.isEmpty());
    }

    @Test
    public void realNameAuthTwoOpensTheAuthPageAtOnce() {
        // A login notice whose realNameAuth is "2" skips the dialog and goes straight to the auth
        // page, again without reporting the login.
        PritatixSDK.getInstance().loginNotify("{\"username\":\"someone\",\"sid\":\"9\",\"realNameAuth\":\"2\"}");
        idle();
        String url = pageUrl(activity);
        assertTrue(url, url.endsWith("/mobile/V4_0_0/realname_auth.html"));
        assertTrue(game.login.isEmpty());
    }

    @Test
    public void otherChannelsHaveNoRealNameReminder() throws Exception {
        // initSDK runs again so the changed channelType is read; the same noreal login then
        // reports channel 310002 and shows no real-name dialog.
        setProperty("channelType", "310002");
        ((BaseService) PritatixSDK.getInstance()).initSDK(activity, game);
        assertTrue(login(activity, game, "noreal", "pass123"));
        assertEquals("310002", last(game.login).getString("channelNo"));
        assertNull(dialogWith(string("lt_realname_auth_toast_msg1")));
    }

    @Test
    public void passwordLeakReminderCountsAndCanBeSilenced() throws Exception {
        String leak = string("lt_password_leak_toast_msg");
        // This reminder comes after the login is reported, so game.login already has one entry; on
        // this first showing its negative button is hidden.
        Dialog reminder = loginUntil("leaked", leak);
        assertEquals(1, game.login.size());
        assertEquals(View.GONE, view(reminder.getWindow().getDecorView(), "btn_negative").getVisibility());
        press(reminder, "btn_positive");
        UserBean saved = DbUtil.defaultDB().queryByUsername(activity, "leaked");
        assertEquals("1", saved.getWarnCount());

        // With the stored count raised to 5, the next reminder is answered with btn_negative,
        // which stores the server's end date in warnEndDate and resets warnCount to "0".
        saved.setWarnCount("5");
        DbUtil.defaultDB().updateUserLogin(activity, saved);
        PritatixSDK.getInstance().switchAccount(game);
        press(loginUntil("leaked", leak), "btn_negative");
        saved = DbUtil.defaultDB().queryByUsername(activity, "leaked");
        assertEquals("2099-12-31", saved.getWarnEndDate());
        assertEquals("0", saved.getWarnCount());

        PritatixSDK.getInstance().switchAccount(game);
        // The third login shows only the welcome message; all three logins reach the game, and the
        // leak dialog stays away while the stored end date holds.
        loginUntil("leaked", String.format(string("lt_welcome_msg"), "leaked"));
        assertTrue(waitFor(() -> game.login.size() == 3));
        assertNull("silenced until the server's date", dialogWith(leak));
    }

    @Test
    public void paidPayLoginLogsIn() throws Exception {
        // Both cashiers answer as paid: PayTask returns resultStatus 9000, and the server's
        // cashier predicate returns true for any order number.
        PayTask.cashier = info -> Map.of("resultStatus", "9000", "memo", "");
        StandInServer.cashier = no -> true;
        press(loginUntil("payuser", string("lt_pay_login_tip")), "btn_positive");
        // The positive button starts PayActivity for the pay login, and the test builds the page
        // from that intent. The game hears the login, as user 100004, only after the pay's result
        // page is closed.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        View page = Robolectric.buildActivity(PayActivity.class, intent).setup().get().findViewById(android.R.id.content);
        click(page, "confirm_pay");
        assertTrue(waitFor(() -> view(page, "confirm_result") != null));
        click(page, "confirm_result");
        assertTrue(waitFor(() -> !game.login.isEmpty()));
        assertEquals(1, last(game.login).getInt("status"));
        assertEquals("100004", last(game.login).getString("userId"));
    }

    @Test
    public void payLoginCancelReportsTheFailure() throws Exception {
        // Cancelling the pay login reports status 10019 with the failure memo and shows the same
        // text as a toast. It also leaves payuser out of the user database.
        press(loginUntil("payuser", string("lt_pay_login_tip")), "btn_negative");
        JSONObject json = last(game.login);
        assertEquals("10019", json.getString("status"));
        assertEquals(string("lt_pay_login_fail"), json.getString("memo"));
        assertEquals(string("lt_pay_login_fail"), ShadowToast.getTextOfLatestToast());
        assertNull(DbUtil.defaultDB().queryByUsername(activity, "payuser"));
    }
}
