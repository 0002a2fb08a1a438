/*
 * Tests the web pages SdkActivity shows for the account and help flows, and the JavaScript bridges
 * those pages call. A test triggers an SDK call, and page() then takes the activity started for
 * result 1 and builds SdkActivity from that intent. page() also checks that the StandInServer
 * serves the loaded URL, simulates the page finishing so the loading tip hides, and checks the
 * bridge's class. Bridge calls that a page script would make are run on a separate thread through
 * fromPage. Their UI effects are then run with idle or waitFor and read from the recorder, toasts,
 * plugs and the user manager.
 */
package com.pritatix.sdk.activity;

import static com.pritatix.sdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.TestSupport.Recorder;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.object.ActivateObject;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.zenrezo.game.account.PritatixSDKUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import stub.StandInServer;

/** Account web pages: SdkActivity opened by the SDK's calls, and the bridges the pages call. */
@RunWith(RobolectricTestRunner.class)
public class SdkActivityTest {
    /**
     * Game callback recorder shared by the helpers below.
     */
    private final Recorder rec = new Recorder();
    /**
     * The activity the SDK was initialised with. start() or launchGame sets it, and it is used to
     * find dialogs and started activities.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** Calls the bridge as a page script does: on the bridge's own thread, which has no message loop. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join waits for the bridge call to return, but anything it posted to the main looper
        // still needs idle() or waitFor afterwards.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
    }

    private void start() {
        // initSdk waits for the config fetch, so the dialogs and account URLs below exist.
        game = initSdk(rec);
    }

    /** Enters a user on the login page as a person does. */
    private void enter(String user) {
        PritatixSDK.getInstance().login(rec);
        // The home dialog's registered_login button opens the login dialog, whose fields are then
        // filled and submitted like a person would.
        click(dialogView(game, "homeDialog"), "registered_login");
        View page = dialogView(game, "loginDialog");
        ((EditText) view(page, "username")).setText(user);
        ((EditText) view(page, "password")).setText("pass123");
        click(page, "login_submit_text");
    }

    private void logIn(String user) {
        enter(user);
        // Passes once any login answer exists, so it serves a test's first login.
        assertTrue(waitFor(() -> rec.login.size() > 0));
    }

    /** Presses the positive button of the reminder on screen. */
    private void positive() {
        // Resolves the button id by name through the app resources, then waits for a showing
        // dialog that contains it before clicking.
        int id = ResUtil.getResId(game, "id", "btn_positive");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null));
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private static String acc(String page) {
        return SdkConfigUtil.getSdkConfig().getAccountUrl() + "/mobile/V4_0_0/" + page;
    }

    /** The page `from` opened for result 1: its url is served by the stand-in and its bridge has the class given. */
    private static SdkActivity page(Activity from, String url, Class<?> bridge) {
        // Takes the next intent started for result, so each page() consumes one start, and two
        // calls in a row read two starts in order.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        SdkActivity page = Robolectric.buildActivity(SdkActivity.class, started.intent).setup().get();
        String loaded = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url));
        // Fetching the loaded URL proves the StandInServer serves it; toASCIIString
        // percent-encodes non-ASCII query values such as the role name first.
        assertNotNull(loaded, HttpUtil.httpGet(URI.create(loaded).toASCIIString(), 5000));
        View tip = page.findViewById(ResUtil.getResId(page, "id", "loading_tip"));
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The test calls the client's onPageFinished itself, since Robolectric's WebView does not
        // load pages. The tip must go from visible to gone.
        web(page).getWebViewClient().onPageFinished(web(page), loaded);
        assertEquals(View.GONE, tip.getVisibility());
        // The bridge is registered under the name jsObject; its exact class decides which calls
        // the page can make.
        assertEquals(bridge, js(page).getClass());
        return page;
    }

    private static WebView web(Activity page) {
        return (WebView) page.findViewById(ResUtil.getResId(page, "id", "webview"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T js(Activity page) {
        return (T) shadowOf(web(page)).getJavascriptInterface("jsObject");
    }

    @Test
    public void accountPagesOpenWithAccountBridge() {
        start();
        PritatixSDK.getInstance().login(rec);
        // The home dialog's regiser and forget_pwd buttons open the register and password-recovery
        // pages; modifyPwd and protocol open theirs from the service.
        click(dialogView(game, "homeDialog"), "regiser");
        page(game, acc("register.html"), AccountObject.class);
        click(dialogView(game, "homeDialog"), "forget_pwd");
        page(game, acc("Retrieve_password.html"), AccountObject.class);
        ((BaseService) PritatixSDK.getInstance()).modifyPwd(rec);
        page(game, acc("change_password.html"), AccountObject.class);
        PritatixSDK.getInstance().protocol(rec);
        page(game, acc("protocol.html"), AccountObject.class);
    }

    @Test
    public void overseaChannelPrefixesRegisterAndFindPwd() throws Exception {
        start();
        // channelType 310002, applied by the re-init below, moves register and findPwd to the
        // oversea/ pages.
        setProperty("channelType", "310002");
        ((BaseService) PritatixSDK.getInstance()).initSDK(game, rec);
        PritatixSDK.getInstance().register(rec);
        page(game, acc("oversea/register.html"), AccountObject.class);
        PritatixSDK.getInstance().findPwd(rec);
        page(game, acc("oversea/Retrieve_password.html"), AccountObject.class);
    }

    @Test
    public void accountCenterFromTheGameByLoginState() throws Exception {
        game = launchGame();
        ByteArrayOutputStream out = captureOut();
        // JNI_accountCenter is the native game's entry point. With nobody logged in it logs the
        // game out, printed as "[game] sdkLogOut", and shows the home dialog instead of starting a
        // page.
        PritatixSDKUtil.JNI_accountCenter();
        assertTrue(waitFor(() -> out.toString().contains("[game] sdkLogOut")));
        assertNotNull(dialogView(game, "homeDialog"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        setProperty("visitorRemind", "1");
        // visitorRemind and storage stats for the external storage directory are set before the
        // visitor click that logs in a guest.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        click(dialogView(game, "homeDialog"), "visitor");
        assertTrue(waitFor(() -> PritatixUserManager.getInstance().isUserLogin()));
        PritatixSDKUtil.JNI_accountCenter();
        // A visitor gets account_center.html; after a normal login the same call opens
        // account_center_change.html instead.
        page(game, acc("account_center.html"), AccountObject.class);

        PritatixSDK.getInstance().logout(rec);
        assertTrue(login(game, rec, "player1", "pass123"));
        PritatixSDKUtil.JNI_accountCenter();
        page(game, acc("account_center_change.html"), AccountObject.class);
    }

    @Test
    public void helperFromTheGameOpensProblemPageWithBaseBridge() {
        game = launchGame();
        PritatixSDKUtil.JNI_helper();
        // Without a login the helper only shows a failure toast and starts nothing.
        assertEquals("进入客服专区失败T_T", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        assertTrue(login(game, rec, "player1", "pass123"));
        String sid = PritatixUserManager.getInstance().getLoginUser().getSid();
        PritatixSDKUtil.JNI_helper();
        SdkActivity page = page(game, SdkConfigUtil.getSdkConfig().getHelpUrl() + "/sdk/game_problem.do?", BaseObject.class);
        String url = shadowOf(web(page)).getLastLoadedUrl();
        // The help URL carries the game's role level, name and zone plus the user, sid and game,
        // each checked as a substring.
        for (String p : new String[] {"roleLevel=12", "roleName=勇者", "gameZone=1", "username=player1", "sid=" + sid, "game=tldk"}) {
            assertTrue(url, url.contains(p));
        }
    }

    @Test
    public void helperUnLoginAsTheCodeHasIt() {
        start();
        PritatixSDK.getInstance().login(rec);
        click(dialogView(game, "homeDialog"), "registered_login");
        // findGM on the login dialog, while nobody is logged in, answers logout once, keeps the
        // home dialog and starts no page.
        click(dialogView(game, "loginDialog"), "findGM");
        assertEquals(1, rec.logout.size());
        assertNotNull(dialogView(game, "homeDialog"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        logIn("player1");
        PritatixSDK.getInstance().helperUnLogin(rec);
        SdkActivity page = page(game, SdkConfigUtil.getSdkConfig().getHelpUrl() + "/sdk/game_problem_unlogin.do?", BaseObject.class);
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("username=player1"));
        // The bridge of the not-logged-in help page still reports the logged-in user's name, as
        // the URL does.
        assertEquals("player1", ((BaseObject) js(page)).getUsername());
    }

    @Test
    public void accountBridgeAnswersFromUserAndServer() {
        start();
        logIn("player1");
        String sid = PritatixUserManager.getInstance().getLoginUser().getSid();
        PritatixSDK.getInstance().accountCenter(rec);
        AccountObject js = js(page(game, acc("account_center_change.html"), AccountObject.class));
        assertEquals("player1", js.getUsername());
        assertEquals(sid, js.getSid());
        // After a normal login the bridge reports "1" both for the bound user and for the bind
        // status.
        assertEquals("1", js.getUserBind());
        assertEquals("1", js.getBindStatus());
        // getRegisterCookie returns DES text that decrypts, with the key used here, to the user,
        // the value and the game joined by "|".
        assertEquals("u|7|tldk", DesUtil.decrypt(js.getRegisterCookie("u", "7"), "pritatix"));
        StandInServer.stop();
        // With the server stopped, getBindStatus returns the busy message instead of throwing, so
        // the bridge asks the server on each call.
        assertEquals("系统繁忙，请稍后再试。", js.getBindStatus());
    }

    @Test
    public void registerResultTellsPlugsAndForcesRealName() throws Exception {
        start();
        List<String> events = new ArrayList<>();
        PlugManager.getInstance().getMonitorPlugs().put("Rec", (event, params) -> events.add(event + " " + params));
        PritatixSDK.getInstance().register(rec);
        SdkActivity register = page(game, acc("register.html"), AccountObject.class);
        AccountObject js = js(register);
        // Before any registration the bridge has no bound user, and an empty register result is
        // ignored without telling the plugs.
        assertEquals("", js.getUserBind());
        js.registerResult("");
        assertTrue(events.isEmpty());
        String msg = "{\"username\":\"newname\",\"userId\":\"100123\"}";
        // A result with a username and userId reaches the plugs as a register event, and a
        // reminder then appears whose positive button opens real-name auth.
        fromPage(() -> js.registerResult(msg));
        assertEquals("[register " + msg + "]", events.toString());
        positive();
        // The real-name page is started from the register page, not from the game, and it belongs
        // to the newly registered user and id.
        AccountObject auth = js(page(register, acc("realname_auth.html"), AccountObject.class));
        assertEquals("newname", auth.getUsername());
        assertEquals("100123", auth.getSid());
    }

    @Test
    public void realNameAuthSuccessReportsLoginAndCloses() {
        start();
        // The user noreal gets a reminder instead of a login answer; confirming it opens real-name
        // auth.
        enter("noreal");
        positive();
        SdkActivity page = page(game, acc("realname_auth.html"), AccountObject.class);
        // The login answer is held back until real-name auth succeeds.
        assertTrue(rec.login.isEmpty());
        ((AccountObject) js(page)).realNameAuthSuccess("1");
        assertTrue(waitFor(() -> rec.login.size() == 1));
        // Success sends the held answer with status "1" and the user name, records realNameAuth
        // "1" and finishes the page.
        assertTrue(rec.login.get(0), rec.login.get(0).matches(".*\"status\":\"1\".*\"userName\":\"noreal\".*"));
        assertEquals("1", PritatixUserManager.getInstance().getLoginUser().getRealNameAuth());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindResultLogsOutAndGoHomeSwitchesAccount() throws Exception {
        start();
        logIn("player1");
        PritatixSDK.getInstance().accountCenter(rec);
        SdkActivity page = page(game, acc("account_center_change.html"), AccountObject.class);
        AccountObject js = js(page);
        // bindResult(false) changes nothing. true logs the user out, answers logout, shows the
        // re-login toast and finishes the page.
        js.bindResult(false);
        assertFalse(page.isFinishing());
        assertTrue(PritatixUserManager.getInstance().isUserLogin());
        fromPage(() -> js.bindResult(true));
        idle();
        assertEquals(1, rec.logout.size());
        assertEquals("升级成功，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertFalse(PritatixUserManager.getInstance().isUserLogin());

        PritatixSDK.getInstance().register(rec);
        page = page(game, acc("register.html"), AccountObject.class);
        ((AccountObject) js(page)).goHome();
        idle();
        // goHome answers a second logout, shows the home dialog again and finishes the register
        // page.
        assertEquals(2, rec.logout.size());
        assertNotNull(dialogView(game, "homeDialog"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void baseBridgeCancelCloseAndReload() throws Exception {
        start();
        logIn("player1");
        PritatixSDK.getInstance().helper("1", "r", "z", rec);
        SdkActivity page = page(game, SdkConfigUtil.getSdkConfig().getHelpUrl(), BaseObject.class);
        String url = shadowOf(web(page)).getLastLoadedUrl();
        BaseObject js = js(page);
        // A URL that extends the loaded one stays in the WebView (false); an outside host returns
        // true and starts an activity with that URL as its data.
        assertFalse(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url + "&step=2"));
        assertTrue(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "http://other.example/x"));
        assertEquals("http://other.example/x", shadowOf(page).getNextStartedActivity().getDataString());
        fromPage(() -> js.showMsg("已复制"));
        idle();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // Loading about:blank first shows that reload goes back to the page's own URL, not to the
        // last one loaded.
        web(page).loadUrl("about:blank");
        js.reload();
        idle();
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        js.cancel();
        assertTrue(page.isFinishing());
        // cancel finishes the page with REQUEST_CODE_NO_BACK and a cancel message; close, below,
        // only finishes.
        assertEquals(BaseConstantUtil.REQUEST_CODE_NO_BACK, shadowOf(page).getResultCode());
        assertEquals("{\"message\":\"cancel\"}", shadowOf(page).getResultIntent().getStringExtra(BaseConstantUtil.RESULT));

        PritatixSDK.getInstance().helper("1", "r", "z", rec);
        page = page(game, SdkConfigUtil.getSdkConfig().getHelpUrl(), BaseObject.class);
        ((BaseObject) js(page)).close();
        assertTrue(page.isFinishing());
    }

    @Test
    public void activateCodeIsRefused() {
        start();
        logIn("newbie");
        // The login answer for newbie carries status "9".
        assertTrue(rec.login.get(0), rec.login.get(0).contains("\"status\":\"9\""));
        // no caller in the tree opens ActivateObject: the extras as BaseService.openSDKActivity puts them
        android.content.Intent intent = new android.content.Intent(game, SdkActivity.class)
                .putExtra("url", acc("activate.html")).putExtra("objectName", ActivateObject.class.getName())
                .putExtra("userInfo", PritatixUserManager.getInstance().getLoginUser().objToStr());
        // The activate page is started by hand with request code 1, so page() can pick it up like
        // the others.
        game.startActivityForResult(intent, 1);
        SdkActivity page = page(game, acc("activate.html"), ActivateObject.class);
        ActivateObject js = js(page);
        StandInServer.stop();
        // activateCode returns its text directly: the network message while the server is down,
        // and the server's refusal once it is up. Neither closes the page or sends another login
        // answer.
        assertEquals("网络异常，请稍后再试。", js.activateCode("ACT-0001"));
        StandInServer.start();
        assertEquals("激活码无效", js.activateCode("ACT-0001"));
        assertFalse(page.isFinishing());
        idle();
        assertEquals(1, rec.login.size());
    }
}
