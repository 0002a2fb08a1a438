package com.pritatix.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pritatix.sdk.util.SdkConfigUtil;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        StandInServer.start();
        AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
        for (int i = 0; i < 50 && SdkConfigUtil.getSdkConfig().getLoginUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("http://localhost", SdkConfigUtil.getSdkConfig().getLoginUrl());
    }
}
