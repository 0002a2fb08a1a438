/*
 * Checks the login page, auto login with a stored user, the home, help and version-tap behaviour,
 * and holds static helpers that the other login tests import. The helpers work on Robolectric's
 * shadow state. dialogWith searches each shown dialog's view tree through has, and press clicks a
 * view inside a dialog. loginPage goes from the home dialog to the login dialog, and type fills
 * that dialog and submits it. last parses the newest callback the recorder got, and requests
 * counts entries in StandInServer's log. setUp calls reset() and initSdk before every test.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.pritatix.sdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.SdkConfigBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.StandInServer;

/** Jobs 1, 2 and 7 of the login issue: login page, auto login, help page; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * LOGIN matches password logins and CHECK matches stored-user auto logins;
     * "mobileCheckLoginV3" does not contain "mobileLoginV3", so the two counts never overlap.
     */
    static final String LOGIN = "mobileLoginV3", CHECK = "mobileCheckLoginV3";

    Recorder game = new Recorder();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        activity = initSdk(game);
    }

    /** How many requests the stand-in server got on paths holding this text. */
    static long requests(String path) {
        // The count runs while holding the log's monitor; each entry that contains the fragment
        // counts once, so query text such as "key=ACT-0002" matches too.
        synchronized (StandInServer.log) {
            return StandInServer.log.stream().filter(l -> l.contains(path)).count();
        }
    }

    /** The showing dialog that holds a text view with this text, or null. */
    static Dialog dialogWith(String text) {
        // idle first runs pending UI tasks, so a dialog shown from a posted task is already in the
        // list.
        idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list can still hold closed dialogs, hence the isShowing filter.
            if (d.isShowing() && has(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }

    static boolean has(View v, String text) {
        // The match is on the exact text of any TextView, which includes buttons. The search goes
        // depth first and stops at the first hit.
        boolean found = v instanceof TextView && text.equals(((TextView) v).getText().toString());
        for (int i = 0; !found && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = has(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    static void press(Dialog d, String idName) {
        click(d.getWindow().getDecorView(), idName);
    }

    static JSONObject last(List<String> calls) throws Exception {
        // The newest callback is the last entry; an empty list throws IndexOutOfBoundsException.
        return new JSONObject(calls.get(calls.size() - 1));
    }

    /** The url of the web page the SDK started. */
    static String pageUrl(Activity activity) {
        // This takes the next activity started for a result from the shadow's queue, so calling it
        // twice reads two different starts.
        return shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("url");
    }

    static View loginPage(Activity activity) {
        click(dialogView(activity, "homeDialog"), "registered_login");
        return dialogView(activity, "loginDialog");
    }

    static void type(View page, String user, String pwd) {
        ((EditText) view(page, "username")).setText(user);
        ((EditText) view(page, "password")).setText(pwd);
        click(page, "login_submit_text");
    }

    @Test
    public void loginPageLogsInWithGoodCredentials() throws Exception {
        assertTrue(login(activity, game, "player1", "pass123"));
        JSONObject json = last(game.login);
        assertEquals(1, json.getInt("status"));
        assertEquals("100001", json.getString("userId"));
        assertEquals("tldk", json.getString("game"));
        assertEquals("110001", json.getString("channelNo"));
        assertFalse(json.getString("token").isEmpty());
        // Ten digits means seconds; a value in milliseconds would have thirteen.
        assertTrue("seconds", json.getString("registTime").matches("\\d{10}"));
        // The progress dialog was shown while the login request ran.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        assertEquals("100001", DbUtil.defaultDB().queryByUsername(activity, "player1").getSid());
        assertTrue(PritatixUserManager.getInstance().isUserLogin());
        Dialog bar = dialogWith(String.format(string("lt_welcome_msg"), "player1"));
        // The wait's result is not checked here; the assertion below gives the failure its
        // message.
        waitFor(() -> !bar.isShowing());
        assertFalse("welcome bar closes by itself", bar.isShowing());
    }

    @Test
    public void emptyFieldsShowTheirTipAndSendNothing() {
        PritatixSDK.getInstance().login(game);
        View page = loginPage(activity);
        // A username of only a space counts as empty, so the input must be trimmed before the
        // check.
        type(page, " ", "pass123");
        assertEquals(string("lt_input_username_msg"), ShadowToast.getTextOfLatestToast());
        type(page, "player1", "");
        assertEquals(string("lt_input_password_msg"), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        assertEquals(0, requests(LOGIN));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        assertTrue(login(activity, game, "player1", "wrong"));
        assertEquals(2, last(game.login).getInt("status"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull("login page stays", dialogView(activity, "loginDialog"));
        // A failed login saves no user record.
        assertNull(DbUtil.defaultDB().queryByUsername(activity, "player1"));
    }

    @Test
    public void layoutFollowsGuestLoginAndOrientation() throws Exception {
        PritatixSDK.getInstance().login(game);
        assertNotNull(view(dialogView(activity, "homeDialog"), "visitor"));
        assertNotNull(view(loginPage(activity), "ltclose"));
        // The private guestLogin field of the live config is changed by reflection: "0" hides the
        // visitor button on the next home page, and "1" brings it back.
        java.lang.reflect.Field guestLogin = SdkConfigBean.class.getDeclaredField("guestLogin");
        guestLogin.setAccessible(true);
        guestLogin.set(SdkConfigUtil.getSdkConfig(), "0");
        PritatixSDK.getInstance().switchAccount(game);
        assertNull(view(dialogView(activity, "homeDialog"), "visitor"));

        guestLogin.set(SdkConfigUtil.getSdkConfig(), "1");
        // The "+land" qualifier takes effect through a fresh activity from initSdk, which loads
        // the landscape layouts.
        RuntimeEnvironment.setQualifiers("+land");
        activity = initSdk(game);
        PritatixSDK.getInstance().login(game);
        assertNotNull(view(dialogView(activity, "homeDialog"), "visitor"));
        assertNull("landscape login page has no close", view(loginPage(activity), "ltclose"));
    }

    @Test
    public void closingTheHomePageReportsCancel() throws Exception {
        PritatixSDK.getInstance().login(game);
        click(dialogView(activity, "homeDialog"), "ltclose");
        assertNull(dialogView(activity, "homeDialog"));
        // Closing the home page sets the activity result to REQUEST_CODE_NO_BACK with a JSON
        // cancel message.
        assertEquals(BaseConstantUtil.REQUEST_CODE_NO_BACK, shadowOf(activity).getResultCode());
        assertEquals("{\"message\":\"cancel\"}", shadowOf(activity).getResultIntent()
                .getStringExtra(BaseConstantUtil.RESULT));
    }

    @Test
    public void homePageIsNotRestoredEmptyWhenTheGameIsRecreated() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        PritatixSDK.initSDK(controller.get(), game);
        PritatixSDK.getInstance().login(game);
        assertNotNull(dialogView(controller.get(), "homeDialog"));
        // After recreation neither the dialog fragment nor a showing dialog owned by the new
        // activity should remain.
        controller.recreate();
        idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("homeDialog"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.getOwnerActivity() == controller.get()));
    }

    @Test
    public void autoLoginUsesTheStoredUser() throws Exception {
        assertTrue(login(activity, game, "player1", "pass123"));
        // A second login with a saved user goes through CHECK rather than LOGIN and never shows
        // the home page.
        PritatixSDK.getInstance().login(game);
        assertTrue(waitFor(() -> game.login.size() == 2));
        assertEquals(1, requests(CHECK));
        assertEquals(1, requests(LOGIN));
        assertEquals(1, last(game.login).getInt("status"));
        assertEquals("100001", last(game.login).getString("userId"));
        assertNull(dialogView(activity, "homeDialog"));
    }

    @Test
    public void failedAutoLoginShowsHomePageAndToast() throws Exception {
        UserBean stored = new UserBean();
        stored.setUsername("player1");
        stored.setSid("100001");
        // The stored password is not the server's, so the auto login fails with status 2 and the
        // home page is shown instead.
        stored.setUserpwd(DesUtil.encrypt("old-password", "secret_key"));
        DbUtil.defaultDB().newUserLogin(activity, stored);
        PritatixSDK.getInstance().login(game);
        assertTrue(waitFor(() -> game.login.size() == 1));
        assertEquals(1, requests(CHECK));
        assertEquals(2, last(game.login).getInt("status"));
        assertNotNull(dialogView(activity, "homeDialog"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPageShowsTheGmPhoneNumber() {
        PritatixSDK.getInstance().showHelpPage();
        View tel = dialogView(activity, "telDialog");
        assertEquals("400-000-0000", ((TextView) view(tel, "telNum")).getText().toString());
        click(tel, "left_gm");
        assertNull(dialogView(activity, "telDialog"));
    }

    /**
     * Each tap finds the current login dialog again, because switchAccount replaces it.
     */
    void tap(int times) {
        for (int i = 0; i < times; i++) {
            click(dialogView(activity, "loginDialog"), "image_person");
        }
    }

    @Test
    public void tenthTapOnThePersonShowsTheVersion() {
        PritatixSDK.getInstance().login(game);
        loginPage(activity);
        // Nine taps show nothing. The count carries over switchAccount, since a single tap on the
        // new page is the tenth and shows the version. After that it starts again: nine more taps
        // add no toast. The last version part comes from the "PatchInfo" preference: it ends in 1
        // while none is stored and in 7 once "7" is written.
        tap(9);
        assertEquals(0, ShadowToast.shownToastCount());
        PritatixSDK.getInstance().switchAccount(game);
        loginPage(activity);
        tap(1);
        assertEquals("v2.0.4.1", ShadowToast.getTextOfLatestToast());
        activity.getSharedPreferences("PatchInfo", Context.MODE_PRIVATE).edit().putString("version", "7").commit();
        tap(9);
        assertEquals(1, ShadowToast.shownToastCount());
        tap(1);
        assertEquals("v2.0.4.7", ShadowToast.getTextOfLatestToast());
    }
}
