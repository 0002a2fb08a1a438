/*
 * Checks the activation dialog. setUp logs in "newbie", whose login the server answers with status
 * 9, then calls activate and keeps the dialog's view. submit types a code and presses the submit
 * text. Results are read from the latest toast, from requests() counts over the server log and
 * from the recorder's login list, which already holds the one login from setUp.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.pritatix.sdk.TestSupport.*;
import static com.pritatix.sdk.channel.pritatix.LoginTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pritatix.sdk.PritatixSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StandInServer;

/** Job 6 of the login issue: the activation dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActivateTest {
    /**
     * A path fragment that requests() counts to prove whether an activation request was sent.
     */
    static final String ACTIVATE = "activateGame.do";

    Recorder game = new Recorder();
    Activity activity;
    View page;

    /** newbie logs in and is told to activate (status 9); the game opens the activation dialog. */
    @Before
    public void setUp() throws Exception {
        reset();
        activity = initSdk(game);
        assertTrue(login(activity, game, "newbie", "pass123"));
        assertEquals(9, last(game.login).getInt("status"));
        PritatixSDK.getInstance().activate(game);
        page = dialogView(activity, "activateDialog");
    }

    void submit(String code) {
        ((EditText) view(page, "activate_edt")).setText(code);
        click(page, "activate_submit_text");
    }

    /** Activation is a licence check: the server refuses the code and the game hears no login. */
    @Test
    public void codeIsRefusedAndTheGameHearsNoLogin() throws Exception {
        submit("ACT-0002");
        assertTrue(waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast())));
        // The code travels as a "key=" parameter and is sent once; no check-login request follows
        // a refusal.
        assertEquals(1, requests("key=ACT-0002"));
        assertEquals(0, requests(CHECK));
        // Still 1: only the setUp login reached the game.
        assertEquals(1, game.login.size());
        assertNotNull(dialogView(activity, "activateDialog"));
    }

    @Test
    public void emptyCodeOrNoNetworkShowsATipAndKeepsTheDialog() throws Exception {
        // An empty code is rejected on the device before any request, as the zero count below
        // shows.
        submit("");
        assertEquals(string("lt_input_activate_msg"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests(ACTIVATE));
        // With the server stopped, the next submit fails in the network layer rather than being
        // refused by the server, which gives the second tip.
        StandInServer.stop();
        submit("ACT-0001");
        assertTrue(waitFor(() -> string("lt_network_abnormal_msg").equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, game.login.size());
        assertNotNull(dialogView(activity, "activateDialog"));
    }
}
