/*
 * Bridges a game's calls into the SDK's account, payment, help-page and reporting flows, and turns
 * their asynchronous results into JSON callbacks for the game. initSDK must run first: it builds
 * the PritatixSdkUser, hands it the shared mHandler, and builds the LoginDialog on top of it.
 * Results come back as numbered messages on mHandler, sent by logout, by quit and by the objects
 * that are given that handler. Each branch there builds a bean, serialises it with objToStr and
 * passes the JSON to the game's IPritaTixCallback and, for some results, to CallBackService.
 * Activity lifecycle events go to PritatixPay only when it reports isChannelPayOnly.
 */
package com.pritatix.sdk.channel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.PayReportBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.view.LoginDialog;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.view.ActivateDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class PritatixService extends BaseService implements Observer {

    /**
     * Created in initSDK; several mHandler branches dereference it without a null check, so
     * results must not arrive before initSDK.
     */
    private LoginDialog mLoginDialog;

    /**
     * Created lazily by activate on first use and reused after that, so it keeps the callback from
     * that first call.
     */
    private ActivateDialog activateDialog;

    /**
     * Second consumer of login, register, pay and logout results, given by the constructor; every
     * use is null-checked, so null only skips these reports.
     */
    private CallBackService mCallBackService;

    /**
     * Created in initSDK with mHandler; login, fastRegister and pay call it without a null check.
     */
    private PritatixSdkUser mPritatixSdkUser;

    public PritatixService(Observable observable, CallBackService callback) {
        // Registers for notifications, but update ignores them.
        observable.addObserver(this);
        this.mCallBackService = callback;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this service, so
     * the constructor must run on a thread that has one, normally the main thread. Each branch
     * handles one result code.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Login success: arg1 set to 1 marks a new registration and obj carries the
                // UserBean.
                case 0:
                    ProgressUtil.dismiss();
                    mLoginDialog.dismiss();
                    boolean isRegister = msg.arg1 == 1;
                    UserBean userBean = (UserBean) msg.obj;
                    // Finishes a login that was held back by a reminder dialog, this time with the
                    // welcome bar; onLogout does nothing.
                    IOnLoginListener listener = new IOnLoginListener() {
                        @Override
                        public void onLogin(String message) {
                            doAfterLoginSuccess(userBean, isRegister, true);
                        }

                        @Override
                        public void onLogout(String message) {

                        }
                    };
                    String username = userBean.getUsername();
                    String guestName = PritatixUserManager.getInstance().getGuestUserName();
                    // A user counts as a guest if the name matches the stored guest account or the
                    // server already flagged it as fast; the flag is forced to "1" so later checks
                    // such as accountCenter see it.
                    if (username.equals(guestName) || "1".equals(userBean.getIsFast())) {
                        userBean.setIsFast("1");
                        String visitorRemind = PropertiesUtil.getPropertiesValue("visitorRemind");
                        // With the visitorRemind property set to "1" the guest reminder is skipped
                        // and the login completes at once, without the welcome bar.
                        if (!TextUtils.isEmpty(visitorRemind) && "1".equals(visitorRemind)) {
                            doAfterLoginSuccess(userBean, isRegister, false);
                        } else
                            PritatixUserManager.getInstance().remindFastRegister(mActivity, listener, userBean);
                    } else {
                        if ("110001".equals(mChannelNo)) {
                            // Only for channel 110001: realNameAuth "0" shows a reminder that
                            // completes through the listener, and "2" opens the real-name page
                            // without completing the login here. Any other value completes the
                            // login.
                            if ("0".equals(userBean.getRealNameAuth())) {
                                PritatixUserManager.getInstance().remindRealnameAuth(mActivity, listener, userBean);
                            } else if ("2".equals(userBean.getRealNameAuth())) {
                                openSDKActivity(userBean, PritatixConstant.PAGE_URL_REALNAME_AUTH);
                            } else {
                                doAfterLoginSuccess(userBean, isRegister, true);
                            }
                        } else
                            doAfterLoginSuccess(userBean, isRegister, true);
                    }
                    break;
                // Login failure: the status defaults to "2" when the bundle lacks one. Only the
                // game callback is told, not CallBackService.
                case 2:
                    ProgressUtil.dismiss();
                    Bundle loginBundle = msg.getData();
                    String resultStatus =
                            loginBundle.getString("status", "2");
                    String memo = loginBundle.getString("memo");
                    boolean isAutoLoginFail = loginBundle.getBoolean("isAuto");
                    LoginBackBean fail = new LoginBackBean();
                    fail.setStatus(resultStatus);
                    fail.setMemo(memo);
                    String failJson = fail.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, failJson);
                    if (null != mIPritaTixCallback) {
                        mIPritaTixCallback.loginCallBack(failJson);
                    }
                    // A failed automatic login leaves no dialog on screen, so the home page is
                    // opened and the memo shown as a toast; a manual attempt shows the memo inside
                    // the dialog.
                    if (isAutoLoginFail) {
                        mLoginDialog.showHomePage();
                        Toast.makeText(mActivity, memo, Toast.LENGTH_SHORT).show();
                    } else {
                        mLoginDialog.showLoginTip(memo);
                    }
                    break;
                // Payment success: payBack goes to the game, while the richer payReportBean, which
                // also carries channel and product fields, goes to CallBackService.
                case 5:
                    ProgressUtil.dismissPayTip();
                    Bundle chargeBundle = msg.getData();
                    PayBackBean payBack = new PayBackBean();
                    payBack.setStatus("1");
                    payBack.setPritatixNo(chargeBundle.getString("pritatixNo"));
                    payBack.setMoney(chargeBundle.getString("money"));
                    payBack.setResultMsg(ResUtil.getString(mActivity, "lt_pay_success_msg"));

                    PayReportBean payReportBean = new PayReportBean();
                    payReportBean.setStatus("1");
                    payReportBean.setPritatixNo(chargeBundle.getString("pritatixNo"));
                    payReportBean.setMoney(chargeBundle.getString("money"));
                    payReportBean.setPayChannel(chargeBundle.getString("chargeChannel"));
                    payReportBean.setProductName(chargeBundle.getString("productName"));
                    payReportBean.setProductId(chargeBundle.getString("productId"));

                    String payReportObj = payReportBean.objToStr();
                    String payBackObj = payBack.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, payBackObj);
                    if (null != mCallBackService) {
                        String reportData = chargeBundle.getString("reportData");
                        String data = payReportObj;
                        // Merges the extra reportData object into the report JSON. For example, a
                        // report of {"status":"1"} and reportData of {"k":"v"} give
                        // {"status":"1","k":"v"}. This expects reportData to start with the
                        // opening brace.
                        if(!TextUtils.isEmpty(reportData)){
                            data = payReportObj.replace("}", ",") + reportData.substring(1);
                        }
                        mCallBackService.payCallBack(data, mIPritaTixCallback);
                    }
                    if (null != mIPritaTixCallback) {
                        mIPritaTixCallback.payCallBack(payBackObj);
                    }
                    break;
                // Payment failure: the localized default message is used unless the bundle carries
                // a non-empty resultMsg; only the game callback is told.
                case 6:
                    ProgressUtil.dismissPayTip();
                    String resultMsg = ResUtil.getString(mActivity, "lt_pay_fail_msg");
                    Bundle payFailBundle = msg.getData();
                    if (null != payFailBundle && !TextUtils.isEmpty(payFailBundle.getString("resultMsg"))) {
                        resultMsg = payFailBundle.getString("resultMsg");
                    }
                    PayBackBean payFail = new PayBackBean();
                    payFail.setStatus("2");
                    payFail.setResultMsg(resultMsg);
                    String payFailBack = payFail.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, payFailBack);
                    if (null != mIPritaTixCallback) {
                        mIPritaTixCallback.payCallBack(payFailBack);
                    }
                    break;
                // Logout result, posted empty by logout; without bundle values the status is "1"
                // and the memo is the localized success text. Both CallBackService and the game
                // are told.
                case 7:
                    LoginBackBean logoutBean = new LoginBackBean();
                    Bundle logoutBundle = msg.getData();
                    if (logoutBundle != null && !TextUtils.isEmpty(logoutBundle.getString("status"))) {
                        logoutBean.setStatus(logoutBundle.getString("status"));
                    } else {
                        logoutBean.setStatus("1");
                    }
                    if (logoutBundle != null && !TextUtils.isEmpty(logoutBundle.getString("memo"))) {
                        logoutBean.setMemo(logoutBundle.getString("memo"));
                    } else {
                        logoutBean.setMemo(ResUtil.getString(mActivity, "lt_logout_success_msg"));
                    }
                    String logoutBack = logoutBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, logoutBack);
                    if (null != mCallBackService) {
                        mCallBackService.logoutCallBack(logoutBack, mIPritaTixCallback);
                    }
                    if (null != mIPritaTixCallback) {
                        mIPritaTixCallback.loginOutCallBack(logoutBack);
                    }
                    break;
                // Shows a message inside the login dialog without closing it.
                case 11:
                    ProgressUtil.dismiss();
                    Bundle messageBundle = msg.getData();
                    String tempMessage = messageBundle.getString("message");
                    mLoginDialog.showLoginTip(tempMessage);
                    break;
                // Closes the progress indicator and login dialog without sending any callback.
                case 12:
                    ProgressUtil.dismiss();
                    mLoginDialog.dismiss();
                    break;
                // Quit result, posted by quit; the status defaults to "3" and only the game
                // callback is told.
                case 8:
                    LoginBackBean quitBean = new LoginBackBean();
                    Bundle quitBundle = msg.getData();
                    if (quitBundle != null && !TextUtils.isEmpty(quitBundle.getString("status"))) {
                        quitBean.setStatus(quitBundle.getString("status"));
                    } else {
                        quitBean.setStatus("3");
                    }
                    if (quitBundle != null && !TextUtils.isEmpty(quitBundle.getString("memo"))) {
                        quitBean.setMemo(quitBundle.getString("memo"));
                    } else {
                        quitBean.setMemo(ResUtil.getString(mActivity, "lt_quit_success_msg"));
                    }
                    String quitBack = quitBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, quitBack);

                    if (null != mIPritaTixCallback) {
                        mIPritaTixCallback.quitCallBack(quitBack);
                    }
                    break;
            }
        }
    };

    /**
     * Completes a login by copying game and channel into the user, building the callback JSON with
     * status code "0", saving the user and then telling CallBackService (as registration or as
     * login) and the game. The user is saved before any callback runs, so callbacks that read the
     * stored login already see it.
     */
    private void doAfterLoginSuccess(UserBean user, boolean isRegister, boolean showWelcome) {
        user.setGame(mGame);
        user.setChannelNo(mChannelNo);
        LoginBackBean bean = new LoginBackBean();
        bean.setUserId(user.getSid());
        bean.setChannelNo(mChannelNo);
        bean.setGame(mGame);
        bean.setUserName(user.getUsername());
        bean.setStatus(user.getStatus());
        bean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
        bean.setStatusCode("0");
        bean.setBind(user.getBind());
        bean.setToken(user.getCookie());
        bean.setAdult(user.getAdult());
        String timeStr = user.getRegistTime();
        // Only an all-digit value of ten or more digits is converted, by dropping the last three
        // digits. For example, "1234567890123" becomes "1234567890", and a ten-digit "1234567890"
        // becomes "1234567". Any other value leaves the field unset.
        if (!TextUtils.isEmpty(timeStr) && timeStr.matches("^\\d{10,}$")) {
            long registTimeSeconds = Long.parseLong(timeStr) / 1000;
            bean.setRegistTime(String.valueOf(registTimeSeconds));
        }
        bean.setIsGuest(user.getIsFast());
        String loginJson = bean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, loginJson);
        PritatixUserManager.getInstance().saveNewUser(mActivity, user);
        if (null != mCallBackService) {
            if (isRegister) {
                mCallBackService.registerCallBack(loginJson, mIPritaTixCallback);
            } else {
                mCallBackService.loginCallBack(loginJson, mIPritaTixCallback);
            }
        }
        if (null != mIPritaTixCallback) {
            mIPritaTixCallback.loginCallBack(loginJson);
        }
        // A non-null warnEndDate triggers the password-leak reminder after the callbacks have
        // fired.
        if (user.getWarnEndDate() != null) {
            PritatixUserManager.getInstance().passwordLeakReminder(mActivity, user.getUsername(), user.getWarnEndDate());
        }
        // The welcome bar is skipped for guests completed directly under the visitorRemind
        // setting.
        if (showWelcome) {
            int styleId = ResUtil.getResId(mActivity, "style", "CustomDialog");
            WelcomeBar bar = new WelcomeBar(mActivity, styleId);
            bar.show(user.getUsername());
        }
    }


    @Override
    public void initSDK(Activity activity, IPritaTixCallback callback) {
        super.initSDK(activity, callback);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 initSDK 接口");
        // Both objects share mHandler, so the results they produce land in the switch above.
        mPritatixSdkUser = new PritatixSdkUser(mActivity, mHandler);
        mLoginDialog = new LoginDialog(mActivity, mPritatixSdkUser);
    }

    @Override
    public boolean logout(IPritaTixCallback callback) {
        // Clears the stored login first, then posts message 7, so the logout callbacks arrive
        // later on the handler's thread, after this method returns true.
        PritatixUserManager.getInstance().userLogout(mActivity);
        mHandler.sendEmptyMessage(7);
        return true;
    }

    @Override
    public void pritatixLogin(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 pritatixLogin 接口");
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                if (i >= 10)
                    break;
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName=" +
                        stackElements[i].getClassName() + "\r\n MethodName=" + stackElements[i].getMethodName());
            }
        }
    }

    @Override
    public void fastRegister(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        // 申请权限
        new RxPermissions(mActivity).request(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // An existing guest account is logged in again with the flag false;
                            // otherwise a new guest is created and registered. A null result from
                            // createGuestUser leaves the call with no feedback.
                            UserBean user = PritatixUserManager.getInstance().loadGuestUser();
                            if (null != user) {
                                mPritatixSdkUser.doSdkLogin(user, false);
                            } else {
                                UserBean visitor = PritatixUserManager.getInstance().createGuestUser(mActivity);
                                if (null != visitor) {
                                    mPritatixSdkUser.fastRegister(visitor);
                                }
                            }
                        } else {
                            Toast.makeText(mActivity,
                                    ResUtil.getString(mActivity, "lt_request_permission_msg2"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void login(IPritaTixCallback callback) {
        mIPritaTixCallback = callback;
        // With a saved auto-login user it logs in silently with the flag true, first marking the
        // guest account as fast; otherwise it shows the login dialog's home page.
        UserBean user = PritatixUserManager.getInstance().getAutoLoginUser(mActivity);
        if (user != null) {
            String guestName = PritatixUserManager.getInstance().getGuestUserName();
            if (!TextUtils.isEmpty(guestName) && guestName.equals(user.getUsername()))
                user.setIsFast("1");
            mPritatixSdkUser.doSdkLogin(user, true);
        } else {
            if (null != mLoginDialog) {
                mLoginDialog.showHomePage();
            }
        }
    }

    @Override
    public void register(IPritaTixCallback callback) {
        // The page path is relative. For channel 310002, PritatixConstant.OVERSEA is put before
        // it, and openSDKActivity then prefixes the account base URL and "/mobile/V4_0_0/".
        String url = PritatixConstant.PAGE_URL_REGISTER;
        if ("310002".equals(mChannelNo))
            url = PritatixConstant.OVERSEA + url;
        openSDKActivity(url);
    }

    @Override
    public void findPwd(IPritaTixCallback callback) {
        String url = PritatixConstant.PAGE_URL_FINDPWD;
        if ("310002".equals(mChannelNo))
            url = PritatixConstant.OVERSEA + url;
        openSDKActivity(url);
    }

    @Override
    public void pay(String payInfo, IPritaTixCallback callback) {
        mIPritaTixCallback = callback;
        // Without a logged-in user only a toast is shown and no pay callback is sent.
        if (PritatixUserManager.getInstance().isUserLogin()) {
            String username = PritatixUserManager.getInstance().getLoginUser().getUsername();
            if ("110001".equals(mChannelNo)) {
                // For channel 110001 the configured payLevel chooses the checks. "0" skips both
                // checks. "1" blocks only guests. Any other value blocks guests and also users
                // whose realNameAuth is not "1". Blocked users get a reminder dialog that is
                // handed mHandler instead of paying.
                boolean ageLimit = "0".equals(SdkConfigUtil.getSdkConfig().getPayLevel());
                boolean realNameLimit = ageLimit || "1".equals(SdkConfigUtil.getSdkConfig().getPayLevel());
                if (!ageLimit && PritatixUserManager.getInstance().isGuestUser(username)) {
                    PritatixUserManager.getInstance().remindGuestUserPay(mActivity, mHandler);
                } else if (!realNameLimit && !"1".equals(PritatixUserManager.getInstance().getLoginUser().getRealNameAuth())) {
                    PritatixUserManager.getInstance().remindUnAuthUserPay(mActivity, mHandler);
                } else {
                    mPritatixSdkUser.doSdkPay(payInfo);
                }
            } else {
                mPritatixSdkUser.doSdkPay(payInfo);
            }
        } else {
            String tipStr = ResUtil.getString(mActivity, "lt_no_login_msg");
            Toast.makeText(mActivity, tipStr, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean quit(IPritaTixCallback callback) {
        // Posts message 8 so the quit callback runs later on the handler's thread; the return
        // value is always true.
        mIPritaTixCallback = callback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  quit 接口");
        mHandler.sendEmptyMessage(8);
        return true;
    }

    @Override
    public void security(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 security 接口");
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                if (i >= 10)
                    break;
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName=" +
                        stackElements[i].getClassName() + "\r\n MethodName=" + stackElements[i].getMethodName());
            }
        }

    }

    @Override
    public void protocol(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 protocol 接口");
        openSDKActivity(PritatixConstant.PAGE_URL_PROTOCOL);
    }

    @Override
    public void accountCenter(IPritaTixCallback callback) {
        // A null callback keeps the previously stored one.
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 accountCenter 接口");
        if (PritatixUserManager.getInstance().isUserLogin()) {
            String src = PritatixConstant.PAGE_URL_ACCOUNT_CENTER;
            // Fast (guest) users get the temporary-account center page instead of the normal one.
            if ("1".equals(PritatixUserManager.getInstance().getLoginUser().getIsFast()))
                src = PritatixConstant.PAGE_URL_ACCOUNT_CENTER_TEMP;
            if ("310002".equals(mChannelNo)) {
                src = PritatixConstant.OVERSEA + src;
            }
            openSDKActivity(src);
        } else {
            // With no login it sends the logout result through the handler and then shows the
            // login home page.
            logout(callback);
            if (null != mLoginDialog) {
                mLoginDialog.showHomePage();
            }
        }
    }

    @Override
    public void helper(String roleLevel, String roleName, String zone, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  helper 接口");
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "roleLevel-->" + roleLevel);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "roleName-->" + roleName);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "gameZone-->" + zone);
        // When the Qiyukf plug is available, it alone handles help and the role details are only
        // logged.
        if (PlugManager.getInstance().isPlugSupport("Qiyukf")) {
            PlugManager.getInstance().getToolPlug("Qiyukf",
                    mActivity).start(mActivity, null);
            return;
        }
        if (PritatixUserManager.getInstance().isUserLogin()) {
            UserBean user = PritatixUserManager.getInstance().getLoginUser();
            // Builds a GET URL from the configured help base plus query parameters. The pages open
            // with the logged-in user's JSON and the "helper" tag.
            String url = SdkConfigUtil.getSdkConfig().getHelpUrl() + "/sdk/game_problem.do?";
            Map<String, Object> map = new HashMap<>();
            map.put("username", user.getUsername());
            map.put("game", mGame);
            map.put("gameName", mGameName);
            map.put("sid", user.getSid());
            map.put("roleName", roleName);
            map.put("gameZone", zone);
            map.put("roleLevel", roleLevel);
            openSDKActivity("BaseObject", url + formatParams(map),
                    user.objToStr(), "helper");
        } else {
            // Without a login only a toast is shown.
            Toast.makeText(mActivity, "进入客服专区失败T_T", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void helperUnLogin(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  helperUnLogin 接口");
        if (PlugManager.getInstance().isPlugSupport("Qiyukf")) {
            PlugManager.getInstance().getToolPlug("Qiyukf",
                    mActivity).start(mActivity, null);
            return;
        }
        if (PritatixUserManager.getInstance().isUserLogin()) {
            UserBean user = PritatixUserManager.getInstance().getLoginUser();
            String url = SdkConfigUtil.getSdkConfig().getHelpUrl() + "/sdk/game_problem_unlogin.do?";
            Map<String, Object> map = new HashMap<>();
            map.put("username", user.getUsername());
            map.put("game", mGame);
            map.put("gameName", mGameName);
            map.put("sid", user.getSid());
            openSDKActivity("BaseObject", url + formatParams(map),
                    user.objToStr(), "helper");
        } else {
            switchAccount(callback);
        }
    }

    @Override
    public void switchAccount(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        logout(mIPritaTixCallback);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 switchAccount 接口");
        if (null != mLoginDialog && !"fog".equals(mGame)
                && !"caveonline".equals(mGame)) {
            mLoginDialog.showHomePage();
        }
    }

    @Override
    public void modifyPwd(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 modifyPwd 接口");
        openSDKActivity(PritatixConstant.PAGE_URL_CHANGEPWD);
    }

    @Override
    public void rechargeList(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 rechargeList 接口");
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                if (i >= 10)
                    break;
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName=" +
                        stackElements[i].getClassName() + "\r\n MethodName=" + stackElements[i].getMethodName());
            }
        }

    }

    @Override
    public void spendingList(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 spendingList 接口");
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                if (i >= 10)
                    break;
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName=" +
                        stackElements[i].getClassName() + "\r\n MethodName=" + stackElements[i].getMethodName());
            }
        }

    }

    @Override
    public void bindAccount(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 bindAccount 接口");
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                if (i >= 10)
                    break;
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName=" +
                        stackElements[i].getClassName() + "\r\n MethodName=" + stackElements[i].getMethodName());
            }
        }

    }

    @Override
    public void upgradePhone(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 upgradePhone 接口");
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                if (i >= 10)
                    break;
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName=" +
                        stackElements[i].getClassName() + "\r\n MethodName=" + stackElements[i].getMethodName());
            }
        }

    }


    @Override
    public void bindPhone(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 bindPhone 接口");
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                if (i >= 10)
                    break;
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用方：ClassName=" +
                        stackElements[i].getClassName() + "\r\n MethodName=" + stackElements[i].getMethodName());
            }
        }

    }

    @Override
    public void activate(IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 activate 接口");
        // May be null when no one is logged in; the dialog receives it as is.
        UserBean currUser = PritatixUserManager.getInstance().getLoginUser();
        if (activateDialog == null) {
            activateDialog = new ActivateDialog(mActivity, callback, true);
        }
        activateDialog.setUserBean(currUser);
        activateDialog.showActivatePage();
    }

    @Override
    public void createRoleReport(String params, IPritaTixCallback callback) {
        if ("310002".equals(mChannelNo)) {
            eventReport("Kochava", "CreateRole", params);
        }
    }

    @Override
    public void levelUpReport(String params, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》" + params);
        if ("310002".equals(mChannelNo)) {
            Map<String, MonitorPlug> monitorPlugs = PlugManager.getInstance().getMonitorPlugs();
            // Invalid JSON or a non-numeric roleLevel throws inside the loop, so the exception is
            // only printed and the remaining plugs get no event.
            try {
                JSONObject roleInfo = new JSONObject(params);
                for (Map.Entry<String, MonitorPlug> entry : monitorPlugs.entrySet()) {
                    MonitorPlug plug = entry.getValue();
                    if (plug != null) {
                        if ("Kochava".equals(entry.getKey())) {
                            plug.eventReport("levelup", params);
                        } else {
                            int[] levelList = {10, 25, 35, 60, 65, 80, 100, 120};
                            for (int level : levelList) {
                                if (level == Integer.valueOf(roleInfo.optString("roleLevel"))) {
                                    plug.eventReport("Lv" + roleInfo.optString("roleLevel"), null);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a relative account page with the AccountObject class and the logged-in user.
     */
    private void openSDKActivity(String url) {
        openSDKActivity(AccountObject.class.getName(), url);
    }

    /**
     * Like the one-argument form, but passes the given user instead of the logged-in one, which
     * lets the real-name page open before the login is saved.
     */
    private void openSDKActivity(UserBean user, String url) {
        openSDKActivity(AccountObject.class.getName(),
                SdkConfigUtil.getSdkConfig().getAccountUrl() + "/mobile/V4_0_0/" + url,
                user.objToStr());
    }

    /**
     * With no logged-in user an empty UserBean is serialised, so the page still receives a user
     * JSON.
     */
    private void openSDKActivity(String cls, String url) {
        UserBean user = PritatixUserManager.getInstance().getLoginUser();
        if (user == null) {
            user = new UserBean();
        }
        openSDKActivity(cls, SdkConfigUtil.getSdkConfig().getAccountUrl() + "/mobile/V4_0_0/" + url, user.objToStr());
    }

    /**
     * Joins entries as key=value pairs separated by "&"; for example {a=1, b=2} gives "a=1&b=2".
     * Values go through String.valueOf without encoding, so a null becomes "null". A HashMap gives
     * no fixed parameter order.
     */
    private String formatParams(Map<String, Object> map) {
        StringBuffer buffer = new StringBuffer("");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The buffer is empty only before the first entry, so no "&" is written first.
            if (!"".equals(buffer.toString())) {
                buffer.append("&");
            }
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(String.valueOf(entry.getValue()));
        }
        return buffer.toString();
    }

    @Override
    public void loginNotify(String notifyJson) {
        if (mPritatixSdkUser == null) {
            return;
        }
        UserBean user = null;
        try {
            user = new Gson().fromJson(notifyJson, UserBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Invalid JSON, or input that Gson maps to null such as an empty string, is reported as a
        // failure with code "-3" and the localized data-format message.
        if (user == null) {
            String errorCode = String.valueOf(-3);
            mPritatixSdkUser.loginFailNotify(errorCode,
                    ResUtil.getString(mActivity, "lt_data_format_msg"), false);
            return;
        } else {
            mPritatixSdkUser.loginSuccessNotify(user, false);
        }
    }

    @Override
    public void showHelpPage() {
        if (mLoginDialog != null) {
            mLoginDialog.showHelpPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to PritatixPay only in channel-only pay mode, before the base
        // class sees them.
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        // The base class runs first here, on resume and on restart; on pause, stop and destroy
        // PritatixPay runs first.
        super.onStart();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStart();
        }
    }

    @Override
    public void onDestroy() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onDestroy();
        }
        // Drops pending handler messages so no result callbacks or dialog calls run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStop();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onRestart();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Without a Configuration the orientation comes from the display size. For example,
        // 1920x1080 is landscape, while a taller or exactly square display counts as portrait.
        int orientation = 0;
        if (newConfig != null) {
            orientation = newConfig.orientation;
        } else {
            Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
            Point displaySize = new Point();
            defaultDisplay.getSize(displaySize);

            if (displaySize.x > displaySize.y) {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            } else {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
        }
        // Either dialog may not exist yet, so each is null-checked before being told the
        // orientation.
        if (mLoginDialog != null) {
            mLoginDialog.setScreenOrientation(orientation);
        }
        if (activateDialog != null) {
            activateDialog.setScreenOrientation(orientation);
        }
    }

    /**
     * Called for notifications from the Observable given to the constructor; they are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {

    }
}
