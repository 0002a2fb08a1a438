/*
 * Drives the SDK's main jobs as a game would. A Recorder acts as the game callback and the
 * StandInServer answers HTTP. Each test starts from reset(), inits the SDK and waits for the
 * config fetch. It then checks what reached the recorder, the monitor plugs added by plug(), the
 * user manager and the server log. Answers posted to the main looper are only seen after idle() or
 * waitFor runs it.
 */
package com.pritatix.sdk;

import static com.pritatix.sdk.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.pritatix.sdk.channel.PritatixService;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.SdkConfigUtil;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stub.StandInServer;

/** The core jobs, run as the game runs them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Collects the JSON each game callback receives, one list per callback kind; the tests read
     * element 0 as the first answer.
     */
    private final Recorder game = new Recorder();
    /**
     * Events heard by plugs added through plug(), each as "name event params", in arrival order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Drops the SDK singletons and restarts the server, so no login, config or plug carries
        // over between tests.
        reset();
    }

    /** A monitor plug under the given name that records what it hears. */
    private void plug(String name) {
        // Puts the plug straight into the plug manager's monitor map. reset() clears the manager,
        // so the plug lasts for one test only.
        PlugManager.getInstance().getMonitorPlugs().put(name, (event, params) -> events.add(name + " " + event + " " + params));
    }

    @Test
    public void initSdkBuildsTheServiceFetchesTheConfigAndLoadsTheListedPlugs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PritatixSDK.initSDK(activity, game);
        // Set after initSDK returns yet still honoured, as the last assertion shows, so the plug
        // list is read after this point.
        setProperty("plugs", "Survey");
        assertTrue(waitFor(() -> SdkConfigUtil.getSdkConfig().getLoginUrl() != null));

        assertTrue(PritatixSDK.getInstance() instanceof PritatixService);
        assertEquals("http://localhost", SdkConfigUtil.getSdkConfig().getAccountUrl());
        // The config POST must carry game tldk and channelNo 110001, in the exact line format the
        // StandInServer logs, including the space after "?".
        assertTrue(new ArrayList<>(StandInServer.log).contains("POST /sdk/config.do? game=tldk&channelNo=110001"));
        // The first PlugManager log line names the class loaded for "Survey", that is, SurveyPlug
        // in its survey package.
        assertTrue(ShadowLog.getLogsForTag("PlugManager").get(0).msg.startsWith("com.pritatix.sdk.plug.survey.SurveyPlug"));
    }

    @Test
    public void logoutTellsTheGameAndThePlugsAndForgetsTheUser() throws Exception {
        Activity activity = initSdk(game);
        plug("Kochava");
        assertTrue(login(activity, game, "player1", "pass123"));
        assertTrue(PritatixUserManager.getInstance().isUserLogin());

        // logout returns true at once, but its answer to the game is posted, which is why idle()
        // runs before game.logout is read.
        assertTrue(PritatixSDK.getInstance().logout(game));
        idle();

        JSONObject out = new JSONObject(game.logout.get(0));
        // Status "1" with the logout-success string is the answer for a successful logout.
        assertEquals("1", out.getString("status"));
        assertEquals(string("lt_logout_success_msg"), out.getString("memo"));
        assertFalse(PritatixUserManager.getInstance().isUserLogin());
        // No auto-login user is left in storage either, so the next start would not sign player1
        // in.
        assertNull(PritatixUserManager.getInstance().getAutoLoginUser(activity));
        // The plug first heard the login event, whose JSON carries the user name, and then logout
        // with exactly the JSON the game received.
        assertTrue(events.get(0).startsWith("Kochava login {"));
        assertTrue(events.get(0).contains("\"userName\":\"player1\""));
        assertEquals("Kochava logout " + game.logout.get(0), events.get(1));
    }

    @Test
    public void quitAnswersStatus3() throws Exception {
        initSdk(game);
        // quit answers status "3" with the quit-success string, again only after idle() runs the
        // posted answer.
        assertTrue(PritatixSDK.getInstance().quit(game));
        idle();
        JSONObject out = new JSONObject(game.quit.get(0));
        assertEquals("3", out.getString("status"));
        assertEquals(string("lt_quit_success_msg"), out.getString("memo"));
    }

    @Test
    public void getPropertiesValueAnswersFromThePropertiesFile() throws Exception {
        initSdk(game);
        IChannelService sdk = PritatixSDK.getInstance();
        // Values come from the SDK's properties file as loaded; a key that is not there gives
        // null, not "".
        assertEquals("110001", sdk.getPropertiesValue("channelType"));
        assertEquals("阿瓦隆一区", sdk.getPropertiesValue("zoneName"));
        assertNull(sdk.getPropertiesValue("noSuchKey"));
    }

    @Test
    public void theGamesLifecycleCallReachesTheServicesOverride() throws Exception {
        // The launcher activity inits the SDK itself, so the test only waits for the config and
        // does not call initSDK.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(waitFor(() -> SdkConfigUtil.getSdkConfig().getLoginUrl() != null));
        // Pause and stop first, so destroy follows a normal lifecycle order after the quit
        // request.
        controller.pause().stop();
        PritatixSDK.getInstance().quit(game);
        // AppActivity.onDestroy -> onDestroy(callback) -> PritatixService.onDestroy(), which drops the pending quit
        controller.destroy();
        idle();
        // No quit answer arrives after destroy, even once the looper has run.
        assertTrue(game.quit.isEmpty());
    }

    @Test
    public void roleAndLevelReportsOfChannel310002ReachTheMonitorPlug() throws Exception {
        Activity activity = initSdk(game);
        plug("Kochava");
        // Changing channelType takes effect only when initSDK is called again on the existing
        // service, which is what the next line does.
        setProperty("channelType", "310002");
        ((BaseService) PritatixSDK.getInstance()).initSDK(activity, game);

        String role = "{\"roleId\":\"900001\",\"roleLevel\":\"25\"}";
        PritatixSDK.getInstance().createRoleReport(role, game);
        PritatixSDK.getInstance().levelUpReport(role, game);
        // Under channel 310002 both reports pass the role JSON unchanged to the plug, CreateRole
        // first and then levelup, in the order of the calls.
        assertEquals(List.of("Kochava CreateRole " + role, "Kochava levelup " + role), events);
    }

    @Test
    public void loginNotifyWithBadJsonIsALoginFailure() throws Exception {
        initSdk(game);
        // Malformed JSON is answered through the login callback with status "-3" and the
        // data-format string; no exception reaches the caller.
        PritatixSDK.getInstance().loginNotify("{not json");
        idle();
        JSONObject out = new JSONObject(game.login.get(0));
        assertEquals("-3", out.getString("status"));
        assertEquals(string("lt_data_format_msg"), out.getString("memo"));
    }
}
