/*
 * Checks guest login. setUp gives external storage 1000 free blocks before the SDK starts. Tests
 * start a guest with the home page's visitor button or with fastRegister, then answer the reminder
 * dialog, which they find by its message text. They then check the JSON the game recorder
 * received, the saved data file, the local user database and the request counts. freeSpace is also
 * used by AccountHistoryTest.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.pritatix.sdk.TestSupport.*;
import static com.pritatix.sdk.channel.pritatix.LoginTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.FileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Job 3 of the login issue: guest login, its reminder and the saved guest. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    /**
     * The path fragment of guest registration requests, counted with requests().
     */
    static final String REGISTER = "fastRegisterV2";

    Recorder game = new Recorder();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        freeSpace(1000);
        activity = initSdk(game);
    }

    /** Free blocks on external storage (Robolectric reports none unless told). */
    static void freeSpace(int blocks) {
        // The arguments are the total, free and available blocks: the total stays at 100000 while
        // free and available both take the argument, so freeSpace(0) leaves nothing to use.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, blocks, blocks);
    }

    /** The guest reminder, once shown (guests are not real-name authenticated). */
    Dialog reminder() {
        // waitFor only reports whether the dialog appeared, so the dialog is looked up again to
        // return it; if it never shows, the result is null.
        waitFor(() -> dialogWith(string("lt_fast_login_toast_msg1")) != null);
        return dialogWith(string("lt_fast_login_toast_msg1"));
    }

    @Test
    public void visitorRegistersAGuestAndReusesIt() throws Exception {
        PritatixSDK.getInstance().login(game);
        click(dialogView(activity, "homeDialog"), "visitor");
        // The negative button goes on into the game and the login reaches the recorder, while the
        // positive one opens the account centre instead (next test).
        press(reminder(), "btn_negative");
        assertTrue(waitFor(() -> game.login.size() == 1));
        JSONObject first = last(game.login);
        assertEquals(1, first.getInt("status"));
        assertEquals("1", first.getString("isGuest"));
        String guest = first.getString("userName");
        // The guest's name is also written to data.txt under "username", beside the database
        // record checked next.
        assertEquals(guest, new JSONObject(FileUtil.loadPritatixData("data.txt")).getString("username"));
        assertNotNull(DbUtil.defaultDB().queryByUsername(activity, guest));

        // The second guest start reuses the saved guest: the register count stays at 1, and this
        // login goes through one plain login request.
        PritatixSDK.getInstance().fastRegister(game);
        press(reminder(), "btn_negative");
        assertTrue(waitFor(() -> game.login.size() == 2));
        assertEquals(guest, last(game.login).getString("userName"));
        assertEquals("1", last(game.login).getString("isGuest"));
        assertEquals(1, requests(REGISTER));
        assertEquals(1, requests(LOGIN));
    }

    @Test
    public void reminderHoldsTheLoginUntilEnterGame() throws Exception {
        PritatixSDK.getInstance().fastRegister(game);
        Dialog dialog = reminder();
        // The reminder holds the login: nothing reaches the game while it shows, and pressing the
        // positive button still sends none.
        assertTrue(game.login.isEmpty());
        press(dialog, "btn_positive");
        assertTrue(game.login.isEmpty());
        // The positive button starts a web page for a result; its url extra names the account
        // centre.
        String url = pageUrl(activity);
        assertTrue(url, url.endsWith("/mobile/V4_0_0/account_center.html"));
    }

    @Test
    public void visitorRemindOneLogsInAtOnceWithoutWelcome() throws Exception {
        setProperty("visitorRemind", "1");
        PritatixSDK.getInstance().fastRegister(game);
        assertTrue(waitFor(() -> game.login.size() == 1));
        String guest = last(game.login).getString("userName");
        assertEquals("1", last(game.login).getString("isGuest"));
        assertNull(dialogWith(string("lt_fast_login_toast_msg1")));
        assertNull(dialogWith(String.format(string("lt_welcome_msg"), guest)));
    }

    @Test
    public void noFreeStorageRefusesAGuest() throws Exception {
        freeSpace(0);
        PritatixSDK.getInstance().fastRegister(game);
        // idle runs the queued UI work so the toast is shown before it is read; no register
        // request is made.
        idle();
        assertEquals(string("lt_no_space_msg"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests(REGISTER));
    }
}
