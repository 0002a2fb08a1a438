/*
 * Runs account login, auto login, quick registration, activation-code activation and payment for
 * the channel, and reports outcomes to the Handler given at construction as Message codes. The
 * codes are 0 for login or register success, 2 for login failure, 11 for activation failure, 12
 * just before the pay-login dialog, and 5 and 6 for pay success and failure. Network calls run
 * inside AsyncTask background threads, where login, register and activate each post one blocking
 * request and then notify. setUserBean must run before login, because it fills the URL, game,
 * channel and credential fields that login posts. Passwords are held DES-encrypted in userpwd; an
 * auto login decrypts the stored one for its request and also sends a cookie built from the saved
 * sid.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.PayLoginBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class PritatixSdkUser {

    private Activity mActivity;
    private String mChannelNo;
    /**
     * Set only by doSdkActivate and read back in activate after the server answers, so activate
     * depends on doSdkActivate having run first.
     */
    private UserBean userBean;
    private ThreadPoolExecutor executor;
    private String mGame;
    private Handler mHandler;

    /**
     * 构造函数
     */
    public PritatixSdkUser(Activity activity, Handler handler) {
        this.mActivity = activity;
        this.mHandler = handler;
        // Read once here; every request built later stamps these values, and the game id also
        // selects the URL version and the product-name rule.
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
    }

    /**
     * 帐号登录函数
     *
     * @param username 用户名
     * @param password 密码明文
     */
    public void doSdkLogin(String username, String password) {
        UserBean userBean = new UserBean();
        userBean.setUsername(username.trim());
        // The trimmed password is DES-encrypted before any network work; an empty result stops
        // here with status -3 and no request is sent.
        String upass = DesUtil.encrypt(password.trim(), "secret_key");
        if (TextUtils.isEmpty(upass)) {
            loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_encrypt_fail_msg"),
                    false);
            return;
        }
        userBean.setUserpwd(upass);
        // isAuto false makes setUserBean treat userpwd as already encrypted and build the key
        // field from it.
        doSdkLogin(userBean, false);
    }

    public void doSdkLogin(final UserBean bean, final boolean isAuto) {

        // Without a login URL the request cannot be formed, so the call re-posts itself on
        // mHandler every 1000 ms until the config supplies one; there is no attempt limit.
        if (SdkConfigUtil.getSdkConfig().getLoginUrl() == null) {

            // 登录地址尚未配置，稍后重试
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doSdkLogin(bean, isAuto);
                }
            }, 1000);
            return;
        }

        // The cancel listener only sends a -2 failure; it does not stop the background task
        // started below, which may still notify afterwards.
        ProgressUtil.show(mActivity, ResUtil.getString(mActivity, "lt_hint_text"), ResUtil.getString(mActivity, "lt_wait_login_msg"),
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        String status = String.valueOf(-2);
                        String memo = ResUtil.getString(mActivity, "lt_user_cancel_login_msg");
                        loginFailNotify(status, memo, isAuto);
                    }
                });
        // The bean is completed on the calling thread before the task starts, so the background
        // login only reads a finished bean.
        final UserBean userBean = setUserBean(bean, isAuto);
        AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                login(userBean, isAuto);
                return null;
            }
        };
        task.execute();
    }

    public UserBean setUserBean(UserBean bean, boolean isCheck) {
        bean.setGame(mGame);
        bean.setChannelNo(mChannelNo);
        bean.setVersionCode(ResUtil.getVersionCode(mActivity));
        bean.setVersionName(ResUtil.getVersionName(mActivity));
        bean.setNeedActivate(SdkConfigUtil.getSdkConfig().getNeedActivate());
        // isCheck true is the auto-login case: the bean holds a saved, encrypted password and a
        // sid from an earlier login.
        if (isCheck) {
            // The encrypted password is parked in pwd so login can restore it on success, and the
            // decrypted form goes into userpwd for the check request.
            bean.setPwd(bean.getUserpwd());
            bean.setUserpwd(DesUtil.decrypt(bean.getUserpwd(), "secret_key"));
            // For game cave the path version is raised, e.g.
            // /login/mobile!mobileCheckLoginV3.action becomes
            // /login/mobile!mobileCheckLoginV4.action.
            if ("cave".equals(mGame)) {
                bean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PritatixConstant.PRITATIX_CHECKLOGIN.replace("V3", "V4"));
            } else {
                bean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PritatixConstant.PRITATIX_CHECKLOGIN);
            }

            // Auto login is authenticated by a cookie built from the saved sid.
            bean.setCookie(CookieUtil.encryptMobileCookie(bean.getSid(), "secret_key"));
        } else {
        	 if ("cave".equals(mGame)) {
                 bean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PritatixConstant.PRITATIX_LOGIN.replace("V3", "V4"));
             } else {
            	 	bean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PritatixConstant.PRITATIX_LOGIN);
             }
        	
            bean.setSerial(PhoneUtil.getUniqueSerial(mActivity));
            // Manual login sends the device serial and an encrypted key of username|userpwd|game,
            // where userpwd is already the DES form from doSdkLogin.
            bean.setKey(CookieUtil.encryptMsg(bean.getUsername() + "|" + bean.getUserpwd() + "|" + bean.getGame(), "secret_key"));
        }
        return bean;
    }

    public void login(final UserBean userBean, final boolean isAuto) {

        // Called on a background thread; this blocks for up to 25000 ms, and a null result means
        // no usable reply, reported as -3.
        final BaseBean baseResult = HttpUtil.httpPostJson(BaseBean.class, userBean.getUrl(), userBean.toString(), 25000);
        if (baseResult == null) {
            loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_data_format_msg"),
                    isAuto);
            return;
        }

        if ("success".equals(baseResult.getStatus())) {

            String message = baseResult.getMessage();
            // On success the message field holds a JSON string carrying the session data; if it
            // parses to null the login fails with -4.
            HttpReturnBean loginInfo = new Gson().fromJson(message, HttpReturnBean.class);
            if (loginInfo != null) {
                userBean.setCookie(loginInfo.getCookie());
                userBean.setWarnEndDate(loginInfo.getWarnEndDate());
                userBean.setRealNameAuth(loginInfo.getRealNameAuth());
                userBean.setRegistTime(loginInfo.getRegistTime());
                // 非实名认证默认无法玩耐玩游戏
                if (!"1".equals(userBean.getRealNameAuth())) {
                    // Any realNameAuth other than exactly "1", null included, forces adult "2" and
                    // ignores the server's adult value.
                    userBean.setAdult("2");
                } else {
                    userBean.setAdult(loginInfo.getAdult());
                }
                // 登陆成功，更新用户信息
                if (!isAuto) {
                    // A manual login takes the new sid and bind from the reply; an auto login
                    // keeps its sid, puts the encrypted password back from pwd, and takes username
                    // and isFast from the reply.
                    userBean.setSid(loginInfo.getSid());
                    userBean.setBind(loginInfo.getBind());
                } else {
                    userBean.setUserpwd(userBean.getPwd());
                    userBean.setUsername(loginInfo.getUsername());
                    userBean.setIsFast(loginInfo.getIsFast());
                }

                // The response type becomes the bean status; passing false sends arg1 0 so the
                // receiver sees a login rather than a registration.
                userBean.setStatus(baseResult.getType());
                loginSuccessNotify(userBean, false);

            } else {
                loginFailNotify(String.valueOf(-4),
                        ResUtil.getString(mActivity, "lt_login_fail_msg"), isAuto);
            }
        } else if ("10019".equals(baseResult.getType())) {

            // Type 10019 means a payment must be made before login; message 12 goes out before the
            // dialog is built.
            mHandler.sendEmptyMessage(12);
            // The dialog must be created on the UI thread because login runs in a background task.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                    dialog.setTitle(ResUtil.getString(mActivity, "lt_pay_login"));
                    dialog.setCancelable(false);
                    dialog.setMessage(ResUtil.getString(mActivity, "lt_pay_login_tip"));
                    // Confirming starts payLogin with the same bean, so a successful payment leads
                    // to a repeat of this login.
                    dialog.setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 请求支付登錄接口
                            payLogin(baseResult, userBean, isAuto);

                        }
                    });
                    dialog.setNegativeButton(ResUtil.getString(mActivity, "lt_cancel_text"), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Declining ends the attempt with the server's type as status.
                            loginFailNotify(baseResult.getType(), ResUtil.getString(mActivity, "lt_pay_login_fail"), isAuto);
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    // Cancelable is off on both builder and created dialog, so only the two
                    // buttons can close it.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                }

            });

        } else {

            // Any other failure passes the server's type and message straight through.
            loginFailNotify(baseResult.getType(), baseResult.getMessage(), isAuto);
        }
    }

    public void payLogin(final BaseBean baseBean, final UserBean userBean, final boolean isAuto) {

        // The 10019 reply's message carries an amount and a msg, which become money and isPayLogin
        // in a game-style JSON fed through getPayParams like a game's own pay request.
        PayLoginBean payLoginInfo = new Gson().fromJson(baseBean.getMessage(), PayLoginBean.class);
        try {
            JSONObject object = new JSONObject();
            object.put("game", userBean.getGame());
            object.put("username", userBean.getUsername());
            object.put("money", payLoginInfo.getAmount());
            object.put("isPayLogin", payLoginInfo.getMsg());
            // On pay success the same bean is posted again in a background task; it already holds
            // its URL and credentials, so setUserBean is not rerun.
            PritatixPay.getInstance().pay(mActivity, getPayParams(object.toString()), new IPayCallback() {

                @Override
                public void success() {
                    // 登陆
                    AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            login(userBean, isAuto);
                            return null;
                        }
                    };
                    task.execute();

                }

                @Override
                public void fail(String resultMsg) {
                    loginFailNotify(baseBean.getType(), ResUtil.getString(mActivity, "lt_pay_login_fail"), isAuto);
                }
            });

        } catch (JSONException e) {
            // Thrown only by the JSONObject puts; reported like a declined payment.
            loginFailNotify(baseBean.getType(), ResUtil.getString(mActivity, "lt_pay_login_fail"), isAuto);
        }

    }

    /**
     * 激活
     */
    public void doSdkActivate(String key) {
        // Falls back to an empty bean when no user is logged in; the bean is kept in the field for
        // activate to reuse after the reply.
        userBean = PritatixUserManager.getInstance().getLoginUser();
        if (userBean == null) {
            userBean = new UserBean();
        }
        String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), "secret_key");
        // A separate request bean carries the activation key plus identity and cookie, leaving the
        // stored user bean unchanged.
        final UserBean userBeanActivate = new UserBean();
        userBeanActivate.setCookie(cookie);
        userBeanActivate.setKey(key);
        userBeanActivate.setUsername(userBean.getUsername());
        userBeanActivate.setSid(userBean.getSid());
        userBeanActivate.setGame(userBean.getGame());
        userBeanActivate.setChannelNo(userBean.getChannelNo());
        // Activation goes to the kernel URL, not the login URL used by login and register.
        userBeanActivate.setUrl(SdkConfigUtil.getSdkConfig().getKernelUrl() + "/terrace/game_service/activateGame.do");
        userBeanActivate.setChannelNo(userBean.getChannelNo());
        AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                activate(userBeanActivate);
                return null;
            }
        };
        task.execute();
    }

    public void activate(UserBean bean) {

        // Runs in the background task with a 5000 ms timeout; a null result is reported as a
        // network error through message 11.
        HttpReturnBean result = HttpUtil.httpPostJson(HttpReturnBean.class, bean.getUrl(), bean.toString(), 5000);

        if (result == null) {
            activateFailNotfy(ResUtil.getString(mActivity, "lt_network_abnormal_msg"));
            return;
        }
        Log.d(ConstantUtil.TAG, "is Activate" + result.getStatus());
        if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())) {
            userBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
            userBean.setCookie(userBean.getCookie());
            // Success rebuilds the stored user as a manual login (isCheck false) and logs in again
            // on this same thread, so the outcome arrives as message 0 or 2 rather than a separate
            // activation message.
            login(setUserBean(userBean, false), false);
            Log.d("zy",
                    result.getStatus() + "||" + userBean.getUsername() + "||"
                            + userBean.getBind() + "||" + result.getMessage());
        } else {
            activateFailNotfy(result.getMessage());
        }
    }

    public void activateFailNotfy(String message) {
        // Message 11 with the error text under the key "message".
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.what = 11;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Message 0 with the UserBean as obj; arg1 is 1 after registration and 0 after login.
     */
    public void loginSuccessNotify(UserBean userInfo, boolean isRegister) {
        Message message = mHandler.obtainMessage();
        message.obj = userInfo;
        if (isRegister) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        message.what = 0;
        mHandler.sendMessage(message);
    }

    /**
     * Message 2 with status, memo and isAuto in the bundle, so the receiver can tell auto-login
     * failures apart.
     */
    public void loginFailNotify(String status, String memo, boolean isAuto) {
        Message message = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("memo", memo);
        bundle.putBoolean("isAuto", isAuto);
        message.what = 2;
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    public void fastRegister(final UserBean userbean) {
    	if ("cave".equals(mGame)) {
        	// For game cave the path version goes from V2 to V3; other request fields come from
        	// the caller's bean.
        	userbean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PritatixConstant.PRITATIX_FAST_REGISTER.replace("V2", "V3"));
        } else {
        	userbean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PritatixConstant.PRITATIX_FAST_REGISTER);
        }
        
        userbean.setChannelNo(mChannelNo);
        // 联网请求
        AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                register(userbean);
                return null;
            }
        };
        task.execute();

    }

    public void register(final UserBean bean) {

        // 结果返回HttpReturnBean
        final HttpReturnBean result = HttpUtil.httpPostJson(HttpReturnBean.class, bean.getUrl(), bean.toString(), 5000);
        if (result == null) {

            loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_data_format_msg"),
                    false);
            return;
        }

        // 成功信息从HttpReturnBean里获取
        HttpReturnBean.getReturnMessage(result.getStatus());
        // 请求成功
        if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())
                || BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(result.getStatus())) {
            // Plain success and need-activate both count as registered; the bean is built from the
            // reply, not from the request.
            UserBean userinfo = new UserBean();

            userinfo.setUsername(result.getUsername());
            userinfo.setPwd(result.getUserpwd());
            userinfo.setSid(result.getSid());
            userinfo.setBind(result.getBind());
            userinfo.setCookie(result.getCookie());

            userinfo.setRealNameAuth(result.getRealNameAuth());
            userinfo.setRegistTime(result.getRegistTime());
            // Same rule as login: anything but realNameAuth "1" forces adult "2".
            if (!"1".equals(userinfo.getRealNameAuth())) {
                userinfo.setAdult("2");
            } else {
                userinfo.setAdult(result.getAdult());
            }

            // 加密
            String encrypt = DesUtil.encrypt(result.getUserpwd(), "secret_key");
            if (TextUtils.isEmpty(encrypt)) {
                loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_encrypt_fail_msg"),
                        false);
                return;
            }
            userinfo.setUserpwd(encrypt);
            // The server status is kept so the receiver can see a need-activate result.
            userinfo.setStatus(result.getStatus());

            // Saved as the guest user before the success message, sent with arg1 1.
            PritatixUserManager.getInstance().saveGuestUser(userinfo);
            loginSuccessNotify(userinfo, true);

        } else {

            // Registration failure always uses status "2" with the server's message.
            loginFailNotify("2", result.getMessage(), false);
        }
    }

    /**
     * 支付
     *
     * @param modelJsonStr 游戏方传入信息
     */
    public void doSdkPay(String modelJsonStr) {
        // Converts the game's JSON into the pay request map before handing it to PritatixPay.
        Map<String, Object> map = getPayParams(modelJsonStr);
        PritatixPay.getInstance().pay(mActivity, map, new IPayCallback() {

            @Override
            public void success() {
                // Each detail is read from PritatixPay's stored pay info through String.valueOf,
                // so a missing key becomes the text "null"; only reportData is left out when null.
                Map<String, Object> payInfo = PritatixPay.getInstance().getPayInfo();
                Message message = mHandler.obtainMessage();
                message.what = 5;
                Bundle data = new Bundle();
                data.putString("pritatixNo", String.valueOf(payInfo.get("pritatixNo")));
                data.putString("money", String.valueOf(payInfo.get("money")));
                data.putString("chargeChannel", String.valueOf(payInfo.get("chargeChannel")));
                data.putString("productName", String.valueOf(payInfo.get("productName")));
                data.putString("productId", String.valueOf(payInfo.get("productId")));
                if (payInfo.get("reportData") != null) {
                    data.putString("reportData", String.valueOf(payInfo.get("reportData")));
                }
                message.setData(data);
                mHandler.sendMessage(message);
            }

            @Override
            public void fail(String resultMsg) {
                Message message = mHandler.obtainMessage();
                // Message 6 carries the pay failure text under "resultMsg".
                message.what = 6;
                Bundle data = new Bundle();
                data.putString("resultMsg", resultMsg);
                message.setData(data);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Parses the game's JSON with Gson into a raw map, then copies it under the server's field
     * names along with device, apk, signature and cookie values; returns null when the JSON cannot
     * be parsed.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getPayParams(String modelJsonStr) {
        // 初始化map
        Map<String, Object> rawParams = new HashMap<String, Object>();
        // 解析游戏商
        try {
            Gson gson = new Gson();
            // Gson reads JSON numbers in an untyped map as Double, which is why money is
            // normalised below.
            rawParams = gson.fromJson(modelJsonStr, rawParams.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // 初始化支付map
        Map<String, Object> bean = new HashMap<String, Object>();
        String game = mGame;
        bean.put("channelNo", mChannelNo);
        bean.put("game", game);

        bean.put("imei", PhoneUtil.getImei(mActivity));
        bean.put("apkSign", ApkUtil.getApkFileSign(mActivity));
        bean.put("apkSize", ApkUtil.getApkSize(mActivity));
        // Game wd always uses the configured product name; other games use their own unless it is
        // null or empty.
        if ("wd".equals(game)) {
            bean.put("productName", SdkConfigUtil.getSdkConfig().getProductName());
        } else {
            Object productName = rawParams.get("productName");
            if (productName == null || "".equals(productName)) {
                bean.put("productName", SdkConfigUtil.getSdkConfig().getProductName());
            } else {
                bean.put("productName", productName);
            }
        }
        bean.put("gameName", PropertiesUtil.getPropertiesValue("gameName"));
        // money must be present and numeric: 6 is read as 6.0, becomes "6.0", then 6; 6.99 also
        // becomes 6. Missing money gives "null", which Double.valueOf rejects. The integer
        // replaces the raw value so sign, cookie, money and amount all agree.
        rawParams.put("money", Double.valueOf(String.valueOf(rawParams.get("money"))).intValue());
        // MD5 over channelNo#game#orderId#money plus a fixed trailing segment, all built from
        // fields also sent in this map.
        bean.put("sign", MD5Util.getMD5(mChannelNo + "#" + game + "#" + rawParams.get("orderId") + "#" + rawParams.get("money")
                + "#secret_key"));
        bean.put("cookie", CookieUtil.createPayCookie(String.valueOf(rawParams.get("userId")), game,
                String.valueOf(rawParams.get("money"))));
        // The logged-in user's name takes priority over the username the game passed in.
        bean.put("username",
                PritatixUserManager.getInstance().getLoginUser() != null ? PritatixUserManager.getInstance().getLoginUser().getUsername()
                        : (String) rawParams.get("username"));
        // sid and userId both carry the game's userId, and money and amount the integer money;
        // orderId, zoneId and notifyUri are renamed gameOrderNo, gameArea and notifyUrl.
        bean.put("sid", rawParams.get("userId"));
        bean.put("userId", rawParams.get("userId"));
        bean.put("roleId", rawParams.get("roleId"));
        bean.put("roleName", rawParams.get("roleName"));
        bean.put("money", rawParams.get("money"));
        bean.put("amount", rawParams.get("money"));
        bean.put("gameOrderNo", rawParams.get("orderId"));
        bean.put("gameArea", rawParams.get("zoneId"));
        bean.put("notifyUrl", rawParams.get("notifyUri"));
        bean.put("extInfo", rawParams.get("extInfo"));
        bean.put("showGameArea", rawParams.get("showGameArea"));
        bean.put("productId", rawParams.get("productId"));
        bean.put("isPayLogin", rawParams.get("isPayLogin"));
        bean.put("pageMode", rawParams.get("pageMode"));
        bean.put("reportData", rawParams.get("reportData"));
        return bean;
    }

}
