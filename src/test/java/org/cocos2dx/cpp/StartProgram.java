package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatix.sdk.util.SdkConfigUtil;
import com.zenrezo.game.account.PritatixSDKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StandInServer;

/**
 * Starts the program the way Android does (README): the launcher activity AppActivity with the
 * manifest's Application, while the stand-in server runs; then the game side calls
 * PritatixSDKUtil.login() as its C++ does at launch. Prints what is on screen; what the game
 * receives is printed by the native game stand-in as "[game] ..." lines.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        for (int i = 0; i < 100 && SdkConfigUtil.getSdkConfig().getLoginUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("[start] SDK config from " + SdkConfigUtil.getSdkConfig().getLoginUrl());
        PritatixSDKUtil.login();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                System.out.println("[screen] dialog " + fragment.getTag() + ":");
                print(fragment.getView());
            }
        }
        Thread.sleep(500);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
