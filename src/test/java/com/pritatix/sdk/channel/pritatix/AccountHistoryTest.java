/*
 * Checks the drop-down of saved accounts on the login page under Robolectric. setUp logs in a
 * guest through fastRegister, then logs in two named users through switchAccount and the login
 * page. Before each further step it waits for the game recorder to count one more login. It then
 * opens the drop-down with the "push" button and keeps the popup's ListView. items() reads the
 * adapter back as strings, so the tests can check order and content after picking or deleting a
 * row.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.pritatix.sdk.TestSupport.*;
import static com.pritatix.sdk.channel.pritatix.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.util.DbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4 of the login issue: the drop-down of saved accounts on the login page. */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {
    Recorder game = new Recorder();
    Activity activity;
    View page;
    ListView list;

    /** A guest, then player1 and leaked log in; then the login page's drop-down is opened. */
    @Before
    public void setUp() throws Exception {
        reset();
        // The guest path refuses to register without free external storage (see GuestLoginTest),
        // so blocks are set before the SDK starts.
        GuestLoginTest.freeSpace(1000);
        activity = initSdk(game);
        // With visitorRemind set to "1", fastRegister logs the guest in at once with no reminder
        // dialog; without it the wait below would time out.
        setProperty("visitorRemind", "1");
        PritatixSDK.getInstance().fastRegister(game);
        assertTrue(waitFor(() -> game.login.size() == 1));
        for (String user : new String[] {"player1", "leaked"}) {
            // The count is taken before each login so that the wait matches this user's own login
            // and not an earlier one.
            int before = game.login.size();
            PritatixSDK.getInstance().switchAccount(game);
            type(loginPage(activity), user, "pass123");
            assertTrue(waitFor(() -> game.login.size() > before));
        }
        // A third switchAccount opens a fresh login page, and the drop-down is read from that
        // page.
        PritatixSDK.getInstance().switchAccount(game);
        page = loginPage(activity);
        click(page, "push");
        // The drop-down is a PopupWindow and not a dialog, so it is found as the last popup the
        // application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        list = (ListView) view(popup.getContentView(), "listView1");
    }

    /**
     * Each adapter item is cast to String, so this assumes the adapter holds the saved usernames
     * themselves.
     */
    String[] items() {
        ListAdapter adapter = list.getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) adapter.getItem(i);
        }
        return items;
    }

    @Test
    public void pickingAnAccountFillsItsRealPassword() {
        assertArrayEquals("guest left out, latest first", new String[] {"leaked", "player1"}, items());
        // Position 1 is "player1" by the order asserted above; getView builds a row to pass as the
        // clicked view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertEquals("player1", ((EditText) view(page, "username")).getText().toString());
        assertEquals("pass123", ((EditText) view(page, "password")).getText().toString());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheAccount() {
        // Row 0 is "leaked", the newest account; the first confirm is cancelled to show that
        // nothing is removed until the user agrees.
        click(list.getAdapter().getView(0, null, list), "user_del");
        press(dialogWith(string("lt_delete_msg")), "btn_negative");
        assertNotNull(DbUtil.defaultDB().queryByUsername(activity, "leaked"));
        assertEquals(2, items().length);

        click(list.getAdapter().getView(0, null, list), "user_del");
        press(dialogWith(string("lt_delete_msg")), "btn_positive");
        assertNull(DbUtil.defaultDB().queryByUsername(activity, "leaked"));
        assertArrayEquals(new String[] {"player1"}, items());
        // A null view at position 0 checks that the adapter was refreshed after the delete, so
        // position 0 now maps to "player1".
        list.performItemClick(null, 0, 0);
        assertEquals("player1", ((EditText) view(page, "username")).getText().toString());
    }
}
