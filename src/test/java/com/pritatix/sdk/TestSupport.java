package com.pritatix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.bean.SdkConfigBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.pay.PayServiceFactory;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.zenrezo.game.account.PritatixSDKUtil;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stub.StandInServer;

/** Shared test set-up: a fresh stand-in server and SDK state, launching, waiting, finding views. */
public class TestSupport {
    private static final Function<String, Map<String, String>> ALIPAY_UNPAID = PayTask.cashier;

    /** The game's callback as a recorder. */
    public static class Recorder implements IPritaTixCallback {
        public final List<String> login = new ArrayList<>(), pay = new ArrayList<>(), logout = new ArrayList<>(), quit = new ArrayList<>();

        public void loginCallBack(String json) { login.add(json); }
        public void payCallBack(String json) { pay.add(json); }
        public void loginOutCallBack(String json) { logout.add(json); }
        public void quitCallBack(String json) { quit.add(json); }
    }

    /** Call first in every test: restarts the stand-in server and clears the SDK's singletons. */
    public static void reset() throws Exception {
        StandInServer.stop();
        StandInServer.log.clear();
        StandInServer.cashier = pritatixNo -> false;
        StandInServer.offerPatch(null, null);
        StandInServer.start();
        PayTask.cashier = ALIPAY_UNPAID;
        setStatic(PritatixSDK.class, "mPritatixService", null);
        setStatic(PritatixSDK.class, "mChannelService", null);
        setStatic(PritatixSDK.class, "_instance", null);
        setStatic(PritatixUserManager.class, "_instance", null);
        setStatic(DbUtil.class, "_instance", null);
        setStatic(PritatixPay.class, "mInstance", null);
        setStatic(PayServiceFactory.class, "gInstance", null);
        setStatic(PlugManager.class, "_instance", null);
        setStatic(SdkConfigUtil.class, "mSdkConfig", new SdkConfigBean());
        setStatic(PritatixSDKUtil.class, "mLoginInfoJson", null);
        setStatic(PritatixSDKUtil.class, "cachedChannelNo", null);
        BaseObject.reloadUrl = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** The program's start: the launcher activity, which inits the SDK, until the config is fetched. */
    public static AppActivity launchGame() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue("SDK config fetched", waitFor(() -> SdkConfigUtil.getSdkConfig().getLoginUrl() != null));
        return activity;
    }

    /** A game activity that inits the SDK with the given callback, until the config is fetched. */
    public static Activity initSdk(IPritaTixCallback callback) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PritatixSDK.initSDK(activity, callback);
        assertTrue("SDK config fetched", waitFor(() -> SdkConfigUtil.getSdkConfig().getLoginUrl() != null));
        return activity;
    }

    /** Logs in through the login page, as a user does; true when the game heard a login result. */
    public static boolean login(Activity activity, Recorder recorder, String username, String password) {
        int before = recorder.login.size();
        PritatixSDK.getInstance().login(recorder);
        idle();
        click(dialogView(activity, "homeDialog"), "registered_login");
        View page = dialogView(activity, "loginDialog");
        ((EditText) view(page, "username")).setText(username);
        ((EditText) view(page, "password")).setText(password);
        click(page, "login_submit_text");
        return waitFor(() -> recorder.login.size() > before);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main looper (and its clock) run until the condition holds, at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    public static View dialogView(Activity activity, String tag) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    public static View view(View root, String idName) {
        return root.findViewById(ResUtil.getResId(root.getContext(), "id", idName));
    }

    public static void click(View root, String idName) {
        view(root, idName).performClick();
        idle();
    }

    public static String string(String name) {
        return ResUtil.getString(RuntimeEnvironment.getApplication(), name);
    }

    /** Changes a value of the SDK's properties file as loaded. */
    public static void setProperty(String key, String value) throws Exception {
        Field field = PropertiesUtil.class.getDeclaredField("mProperties");
        field.setAccessible(true);
        ((Properties) field.get(null)).setProperty(key, value);
    }

    /** Copies standard output into the returned buffer (the native game stand-in prints there). */
    public static ByteArrayOutputStream captureOut() {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                buffer.write(b);
                out.write(b);
            }
        }, true));
        return buffer;
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
