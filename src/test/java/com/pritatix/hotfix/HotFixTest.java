package com.pritatix.hotfix;

import static com.pritatix.sdk.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.pritatix.sdk.PritatixApplication;
import com.zenrezo.game.account.PritatixSDKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;

import stub.StandInServer;

/** The app's start through PritatixApplication: patch check, download, and the patch handed on at the next start. */
@RunWith(RobolectricTestRunner.class)
public class HotFixTest {

    /** A start of the app: the manifest's Application attached to the app's context. */
    private static void startApp() throws Exception {
        // attachBaseContext is protected, so it is reached through reflection with setAccessible.
        // Each call uses a new PritatixApplication, as a fresh process would.
        Method attach = PritatixApplication.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(new PritatixApplication(), RuntimeEnvironment.getApplication().getBaseContext());
    }

    /** Ten taps on the login page's person image; the toast they show. */
    private static String versionToast() {
        // launchGame waits for the config fetch, so the login dialogs below can be found.
        Activity game = launchGame();
        PritatixSDKUtil.login();
        idle();
        click(dialogView(game, "homeDialog"), "registered_login");
        View page = dialogView(game, "loginDialog");
        // Ten taps are made, and only the latest toast is read afterwards, so the version toast
        // has to be the one shown last.
        for (int i = 0; i < 10; i++) {
            click(page, "image_person");
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anOfferedPatchIsDownloadedRecordedAndHandedToHotFixAtTheNextStart() throws Exception {
        reset();
        byte[] jar = "patch three".getBytes("UTF-8");
        StandInServer.offerPatch("3", jar);
        try {
            startApp();
            SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("PatchInfo", Context.MODE_PRIVATE);
            // The download runs in the background, so waitFor polls the preferences until version
            // is "3" or ten seconds pass.
            assertTrue(waitFor(() -> "3".equals(info.getString("version", null))));
            File patch = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pritatixSdk/patch_3.jar");
            // The recorded file path must be exactly the patch_3.jar saved under the app's files
            // directory, and its bytes must match what was offered.
            assertEquals(patch.getPath(), info.getString("file", null));
            assertArrayEquals(jar, Files.readAllBytes(patch.toPath()));

            // Cleared so that get(0) on the HotFix tag is the first message of the second start
            // only.
            ShadowLog.clear();
            startApp();
            assertTrue(ShadowLog.getLogsForTag("HotFix").get(0).msg.endsWith("no dex loader, patch patch_3.jar not loaded"));
            assertEquals("v2.0.4.3", versionToast());
        } finally {
            // Runs even when an assertion fails, so the offer does not outlast this test.
            StandInServer.offerPatch(null, null);
        }
    }

    @Test
    public void withNoPatchOfferedNothingIsRecordedAndTheToastShowsHotfixVersion() throws Exception {
        reset();
        startApp();
        assertTrue(waitFor(() -> new ArrayList<>(StandInServer.log).contains("POST /sdk/patch.do? game=tldk&hotfixVersion=2.0.4.1")));
        assertEquals("v2.0.4.1", versionToast());
        // With no patch offered, PatchInfo gets no version key.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("PatchInfo", Context.MODE_PRIVATE).getString("version", null));
    }
}
