package com.zenrezo.game;

import static com.pritatix.sdk.TestSupport.*;
import static com.zenrezo.game.GameJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.zenrezo.game.account.PritatixSDKUtil;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StandInServer;

/** The rules, branches and error paths under the bridge's jobs. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @After
    public void restoreOut() {
        System.setOut(CONSOLE);
    }

    private static AppActivity start() throws Exception {
        resetAndListen();
        return launchGame();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String field(String request, String regex) {
        Matcher m = Pattern.compile(regex).matcher(request);
        assertTrue(request, m.find());
        return m.group(1);
    }

    @Test
    public void failedLoginGetsZeroAndActivationIsRefused() throws Exception {
        AppActivity game = start();
        gameLogin(game, "player1", "wrong");
        assertTrue(gameHears("nativeLoginCallback result=0"));
        assertFalse(new ArrayList<>(StandInServer.log).stream().anyMatch(l -> l.contains("verifyLoginSign")));

        // status 9: the bridge opens the SDK's activation page instead of answering the game
        gameLogin(game, "newbie", "pass123");
        assertTrue(waitFor(() -> dialogView(game, "activateDialog") != null));
        View page = dialogView(game, "activateDialog");
        assertFalse(out.toString(StandardCharsets.UTF_8).contains("result=1"));
        ((EditText) view(page, "activate_edt")).setText("ACT-0001");
        click(page, "activate_submit_text");
        assertTrue(waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(out.toString(StandardCharsets.UTF_8).contains("result=1"));
    }

    @Test
    public void channelProductIdsAndCancelledPurchase() throws Exception {
        AppActivity game = start();
        // not logged in yet: the pay params can't be made, and the game hears a failure
        PritatixSDKUtil.buyIAP(4);
        assertTrue(gameHears("nativeBuyIAPCallBack channel=36 result=2"));
        assertEquals("支付信息错误", ShadowToast.getTextOfLatestToast());
        out.reset();
        setProperty("channelType", "510002");
        gameLogin(game, "player1", "pass123");
        assertTrue(gameHears("nativeLoginCallback result=1"));
        PritatixSDKUtil.buyIAP(7);
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());

        View page = openPayPage(game, 4);
        assertEquals("63959", PritatixPay.getInstance().getPayInfo().get("productId"));
        assertEquals(12800, PritatixPay.getInstance().getPayInfo().get("money"));
        click(page, "back_btn");
        assertTrue(gameHears("nativeBuyIAPCallBack channel=36 result=2"));
        assertFalse(ShadowToast.showedToast(string("lt_pay_cancel_msg")));
    }

    @Test
    public void signedParamsAndLogoutTime() throws Exception {
        AppActivity game = start();
        gameLogin(game, "player1", "pass123");
        assertTrue(gameHears("nativeLoginCallback result=1"));
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String key = "LOGMONITOR_SIGN_KEY_PLACEHOLDER";

        // as at start: no login report yet in this run
        setStatic(PritatixSDKUtil.class, "lastLoginTime", new Date().getTime());
        PritatixSDKUtil.JNI_logoutReport();
        String logout = serverGot("LoginLog.action");
        assertEquals(md5("110001100001" + key + day), field(logout, "\"sign\":\"(\\w+)\""));
        long timeUsed = Long.parseLong(field(logout, "\"timeUsed\":(-?\\d+)"));
        assertTrue(logout, timeUsed >= 0 && timeUsed < 600_000);

        PritatixSDKUtil.JNI_firstTimePlayReport();
        assertEquals(md5("tldk" + key + day), field(serverGot("ActivateLog.action"), "\"sign\":\"(\\w+)\""));

        String account = "ACCOUNT_SIGN_KEY_PLACEHOLDER";
        PritatixSDKUtil.JNI_sendSMSVerification("13800000000", 2);
        assertEquals(md5("100001%2%" + account), field(serverGot("sendSMS.htm"), "cookie=(\\w+)"));
        PritatixSDKUtil.JNI_sendCardBinding("张三", "110101199001011234", "654321");
        assertEquals(md5("100001%654321%张三%110101199001011234%" + account),
                field(serverGot("idCardbinding.htm"), "cookie=(\\w+)"));
    }

    @Test
    public void destroyedActivityDropsPendingSdkWork() throws Exception {
        resetAndListen();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(waitFor(() -> SdkConfigUtil.getSdkConfig().getLoginUrl() != null));
        PritatixSDKUtil.JNI_exit();
        controller.pause().stop().destroy();
        idle();
        CountDownLatch glDone = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(glDone::countDown);
        assertTrue(glDone.await(10, TimeUnit.SECONDS));
        assertFalse(out.toString(StandardCharsets.UTF_8).contains("nativeExitGame"));
    }

    @Test
    public void switchesFollowPropertiesAndDevice() throws Exception {
        AppActivity game = start();
        setProperty("KTplay", "ON");
        setProperty("GMTool", "OFF");
        setProperty("channelType", "130058");
        assertTrue(PritatixSDKUtil.JNI_isKTOn());
        assertFalse(PritatixSDKUtil.JNI_isGMToolOn());
        assertFalse(PritatixSDKUtil.JNI_isPritatixPack());
        PackageInfo taptap = new PackageInfo();
        taptap.packageName = "com.taptap";
        shadowOf(game.getPackageManager()).installPackage(taptap);
        assertTrue(PritatixSDKUtil.JNI_getTapTapInstalled());
    }
}
