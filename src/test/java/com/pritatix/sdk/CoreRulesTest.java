/*
 * Checks the rules the core jobs rest on. The config fetch keeps retrying while the server is
 * down, until the server refuses the package. Monitor plugs get level reports only for listed
 * levels and only on channel 310002. DES round trips work only with the right key. The login state
 * binds the user to its sid. The account database keeps a newest-first history and one auto-login
 * user. UserBean converts to a form body and back from JSON. Each test begins from reset(); the
 * database, DES and bean tests use those classes directly.
 */
package com.pritatix.sdk;

import static com.pritatix.sdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.StandInServer;

/** The rules the core jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * Game callback recorder; its lists are the only view these tests have of the SDK's answers.
     */
    private final Recorder game = new Recorder();

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void configWithoutAnswerShowsTheLoadingTipAndAsksAgainUntilTheServerRefusesThePackage() throws Exception {
        // The server is stopped before init, so the first config fetch fails and the SDK shows its
        // loading tip instead of a config.
        StandInServer.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PritatixSDK.initSDK(activity, game);
        // The unknown game name is set while the server is down, so the retries that follow send
        // it and the restarted server refuses it.
        setProperty("game", "unknown");

        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip is placed at the top of the window, not centred, and shows the wait-for-data
        // string.
        assertEquals(Gravity.TOP, tip.getWindow().getAttributes().gravity);
        assertEquals(string("lt_wait_data_load_msg"), ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        assertNull(SdkConfigUtil.getSdkConfig().getLoginUrl());

        StandInServer.start();
        // Waits for an alert that is not the tip itself, because ProgressDialog is a subclass of
        // AlertDialog.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refused.isShowing());
        // Once the refusal shows, no progress dialog may still be on screen.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        assertEquals(string("lt_package_abnormal_text"), shadowOf(refused).getTitle().toString());
        assertEquals(string("lt_package_abnormal_msg"), shadowOf(refused).getMessage().toString());
        // The refusal leaves the config without a login URL.
        assertNull(SdkConfigUtil.getSdkConfig().getLoginUrl());
        // Exactly one request reaches the restarted server. The refusal ends the retries, and the
        // attempts made while the server was down never reach this log.
        assertEquals(List.of("POST /sdk/config.do? game=unknown&channelNo=110001"), new ArrayList<>(StandInServer.log));
    }

    @Test
    public void levelUpReportsOnlyListedLevelsToOtherPlugsAndNothingOutsideChannel310002() throws Exception {
        Activity activity = initSdk(game);
        List<String> events = new ArrayList<>();
        // This plug is named Other, so it only hears level-ups for listed levels, unlike the
        // Kochava plug in CoreJobsTest.
        PlugManager.getInstance().getMonitorPlugs().put("Other", (event, params) -> events.add(event + " " + params));
        PritatixSDK.getInstance().levelUpReport("{\"roleLevel\":\"25\"}", game);
        PritatixSDK.getInstance().createRoleReport("{\"roleLevel\":\"25\"}", game);
        // Outside channel 310002 nothing reaches the plug, neither the level-up nor the role
        // creation.
        assertTrue(events.isEmpty());

        // The new channel takes effect through the initSDK call on the existing service just
        // below.
        setProperty("channelType", "310002");
        ((BaseService) PritatixSDK.getInstance()).initSDK(activity, game);
        PritatixSDK.getInstance().levelUpReport("{\"roleLevel\":\"26\"}", game);
        PritatixSDK.getInstance().levelUpReport("{\"roleLevel\":\"25\"}", game);
        PritatixSDK.getInstance().createRoleReport("{\"roleLevel\":\"25\"}", game);
        // Of the three calls only the level-25 level-up is reported, as event "Lv25" with null
        // params. Level 26 is not listed, and createRole sends nothing to this plug.
        assertEquals(List.of("Lv25 null"), events);
    }

    @Test
    public void desRoundTripsOnlyWithItsKeyAndFailsToEmpty() {
        // Encrypting changes the text, decrypting with the same key restores it, and a different
        // key does not.
        String cipher = DesUtil.encrypt("pass123", "secret_key");
        assertNotEquals("pass123", cipher);
        assertEquals("pass123", DesUtil.decrypt(cipher, "secret_key"));
        assertNotEquals("pass123", DesUtil.decrypt(cipher, "pritatix"));
        // Text that is not cipher text decrypts to "", and a key as short as "short" makes encrypt
        // return "". Failures come back as empty strings, not exceptions.
        assertEquals("", DesUtil.decrypt("not des text", "secret_key"));
        assertEquals("", DesUtil.encrypt("pass123", "short"));
    }

    @Test
    public void theLoginTokenBindsUserAndSid() throws Exception {
        Activity activity = initSdk(game);
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        assertTrue(login(activity, game, "player1", "pass123"));
        assertTrue(PritatixUserManager.getInstance().isUserLogin());

        UserBean user = PritatixUserManager.getInstance().getLoginUser();
        // Changing only the sid on the logged-in user makes isUserLogin false, so the login state
        // checks the user against the sid it was issued with.
        user.setSid("999999");
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
    }

    @Test
    public void dbKeepsTheHistoryNewestFirstAndOneAutoLoginUser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DbUtil db = DbUtil.defaultDB();
        UserBean player = user("player1", "100001");
        // The apostrophe in the name must survive storing and lookup unchanged.
        UserBean quoted = user("o'neil", "100002");
        db.newUserLogin(activity, player);
        // The short sleeps keep the login times apart, so the newest-first ordering has distinct
        // times to go by.
        Thread.sleep(5);
        db.newUserLogin(activity, quoted);

        UserBean auto = new UserBean();
        // isUserLogin fills the bean passed in with the auto-login user, which is the latest
        // login, password included.
        assertTrue(db.isUserLogin(activity, auto));
        assertEquals("o'neil", auto.getUsername());
        assertEquals("100002", auto.getSid());
        assertEquals("pwd-o'neil", auto.getUserpwd());
        assertEquals(List.of("o'neil", "player1"), names(db.getSavedAccount(activity)));

        // updateUserLogin stores the warn fields. A new login of player1 then moves it to the
        // front and makes it the auto-login user, and those fields are kept.
        player.setWarnCount("2");
        player.setWarnEndDate("2099-12-31");
        db.updateUserLogin(activity, player);
        Thread.sleep(5);
        db.newUserLogin(activity, player);
        assertEquals(List.of("player1", "o'neil"), names(db.getSavedAccount(activity)));
        UserBean stored = db.queryByUsername(activity, "player1");
        assertEquals("2", stored.getWarnCount());
        assertEquals("2099-12-31", stored.getWarnEndDate());
        assertTrue(db.isUserLogin(activity, auto));
        assertEquals("player1", auto.getUsername());

        // userLogout clears the auto-login user but not the history; deleteByUsername removes a
        // user from both lookup and the saved list.
        db.userLogout(activity);
        assertFalse(db.isUserLogin(activity, new UserBean()));
        db.deleteByUsername(activity, "o'neil");
        assertNull(db.queryByUsername(activity, "o'neil"));
        assertEquals(List.of("player1"), names(db.getSavedAccount(activity)));
    }

    /**
     * Builds a user whose password is "pwd-" plus the name, which the auto-login assertions
     * expect.
     */
    private static UserBean user(String name, String sid) {
        UserBean user = new UserBean();
        user.setUsername(name);
        user.setSid(sid);
        user.setUserpwd("pwd-" + name);
        return user;
    }

    /**
     * Usernames in list order, so saved-account orderings can be compared as plain lists.
     */
    private static List<String> names(List<UserBean> users) {
        List<String> names = new ArrayList<>();
        for (UserBean user : users) {
            names.add(user.getUsername());
        }
        return names;
    }

    @Test
    public void userBeanFormBodyHasOnlyItsSetFieldsEncodedAndItsJsonReadsBack() throws Exception {
        UserBean user = new UserBean();
        user.setUsername("玩家 1");
        user.setUserpwd("a+b=c&d");
        user.setGame("tldk");
        user.setUrl("http://localhost/login");

        // Parses toString as a form body; each pair is URL-decoded back to its value.
        Map<String, String> form = new HashMap<>();
        for (String pair : user.toString().split("&")) {
            // The -1 limit keeps an empty value as a second element, so each pair must split into
            // exactly a key and a value, with no raw "=" or "&" left in a value.
            String[] kv = pair.split("=", -1);
            assertEquals(2, kv.length);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        // Only the set fields appear, and url is left out even though it is set. Space, "+", "=",
        // "&" and non-ASCII characters come back intact after decoding.
        assertEquals(Map.of("username", "玩家 1", "userpwd", "a+b=c&d", "game", "tldk"), form);

        // objToStr is JSON that Gson reads back into a bean with the same form body and the url as
        // well.
        UserBean back = new Gson().fromJson(user.objToStr(), UserBean.class);
        assertEquals(user.toString(), back.toString());
        assertEquals("http://localhost/login", back.getUrl());
    }
}
