/*
 * Builds and switches the SDK's login screens (home, account login, activation and a
 * customer-service phone page) as fragment dialogs over the host activity. Every layout and view
 * is found by name through Resources.getIdentifier in the activity's package, and the portrait or
 * landscape variant is picked from mScreenOrientation. The home, login and activation pages share
 * the single mDialog slot: each show call dismisses the current dialog before adding a new one,
 * while the help page is stacked as its own dialog. Button taps hand off to PritatixSDK or to the
 * PritatixSdkUser passed in, and the login page's drop-down fills the fields from stored account
 * history.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.CustomDialog;
import com.pritatix.sdk.view.DeleteableListAdapter;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog {
    /**
     * The one page dialog currently shown by showHomePage, showLoginPage or showActivatePage; each
     * of them dismisses the old one before replacing it, and dismiss() and the close buttons act
     * only on this field.
     */
    private CustomDialog mDialog;
    private Activity mActivity;
    /**
     * Compared only against Configuration.ORIENTATION_PORTRAIT, so any other value, including a
     * configured value that is never resolved, selects the landscape layouts.
     */
    private int mScreenOrientation;
    private PritatixSdkUser mSdkUser;
    /**
     * Account history drop-down for the login page; it is reset to null each time the login page
     * is built, so it is created lazily on the first tap of the drop-down button.
     */
    private PopupWindow mPopupWindow;
    /**
     * Counts taps on the avatar image and goes back to 0 after every tenth tap, when the version
     * toast is shown.
     */
    private int testCount = 0;

    public LoginDialog(Activity activity, PritatixSdkUser sdkUser) {
        this.mActivity = activity;
        this.mSdkUser = sdkUser;
        // 如果在配置文件中配置的是2则获取当前横竖屏
        mScreenOrientation = Integer.valueOf(PropertiesUtil.getPropertiesValue("screenOrientation"));
        if (mScreenOrientation == 2) {
            // Resolved once, here, from the activity's configuration at construction time; a later
            // rotation does not change it unless setScreenOrientation is called.
            mScreenOrientation = this.mActivity.getResources().getConfiguration().orientation;
        }
        // 热修复所需的类引用
        Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
    }

    /**
     * Replaces the orientation used for layout choice; it only affects pages built after this
     * call, not the dialog already on screen.
     */
    public void setScreenOrientation(int screenOrientation) {
        this.mScreenOrientation = screenOrientation;
    }

    /**
     * Returns the message for the first missing field, checking username before password, or null
     * when both are non-empty; for example an empty username with an empty password yields only
     * the username prompt.
     */
    private String checkLoginInfo(String username, String password) {
        if (StringUtil.isEmpty(username)) {
            return ResUtil.getString(mActivity, "lt_input_username_msg");
        } else if (StringUtil.isEmpty(password)) {
            return ResUtil.getString(mActivity, "lt_input_password_msg");
        }
        return null;
    }

    /**
     * 提示信息
     */
    public void showLoginTip(String msg) {
        Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
        // Centres the toast on screen instead of the default bottom position, with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 展示主页面
     */
    public void showHomePage() {

        // Dismissing with state loss allowed lets this run even after the activity has saved its
        // state, where a plain dismiss could throw.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        Resources res = mActivity.getResources();
        int resId = 0;
        // A guest-login setting of exactly "0" selects the v2 layouts; any other value, including
        // a different string, selects the layouts that carry the visitor button wired further
        // down.
        if (!"0".equals(SdkConfigUtil.getSdkConfig().getGuestLogin())) {
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                resId = res.getIdentifier("home_portrait", "layout", mActivity.getPackageName());
            } else {
                resId = res.getIdentifier("home_landscape", "layout", mActivity.getPackageName());
            }
        } else {
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                resId = res.getIdentifier("home_portrait_v2", "layout", mActivity.getPackageName());
            } else {
                resId = res.getIdentifier("home_landscape_v2", "layout", mActivity.getPackageName());
            }
        }
        // Inflated without a parent so the view can be handed to the dialog as its whole content.
        View homeLayoutView = View.inflate(mActivity, resId, null);
        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
        mDialog = new CustomDialog(CustomDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView(homeLayoutView);
        ft.add(mDialog, "homeDialog");
        // The commit is queued rather than immediate, so the listeners below are attached to
        // homeLayoutView, which is held directly, and not looked up through the dialog.
        ft.commitAllowingStateLoss();
        //忘记密码
        int fid = res.getIdentifier("forget_pwd", "id", mActivity.getPackageName());
        //注册
        int rid = res.getIdentifier("regiser", "id", mActivity.getPackageName());
        //账号登录
        int accountLoginId = res.getIdentifier("registered_login", "id", mActivity.getPackageName());
        //左箭头
        int homeLeft = res.getIdentifier("left", "id", mActivity.getPackageName());
        //x
        int closeId = res.getIdentifier("ltclose", "id", mActivity.getPackageName());

        // Each id must exist in the inflated layout; getIdentifier returns 0 for a missing name
        // and the view lookup then yields null, which would fail when a listener is set.
        LinearLayout forgetPwd = (LinearLayout) homeLayoutView.findViewById(fid);
        LinearLayout register = (LinearLayout) homeLayoutView.findViewById(rid);
        LinearLayout accountLogin = (LinearLayout) homeLayoutView.findViewById(accountLoginId);
        final ImageView left = (ImageView) homeLayoutView.findViewById(homeLeft);
        final ImageView close = (ImageView) homeLayoutView.findViewById(closeId);

        register.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().register(null);
            }
        });
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().findPwd(null);
            }
        });
        //账号登录
        accountLogin.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                showLoginPage();
            }
        });
        // Repeats the same guest-login test as the layout choice, so the visitor view is only
        // looked up in the layouts that were chosen for that case.
        if (!"0".equals(SdkConfigUtil.getSdkConfig().getGuestLogin())) {
            //游客登录
            int visitorId = res.getIdentifier("visitor", "id", mActivity.getPackageName());
            LinearLayout visitorLayout = (LinearLayout) homeLayoutView.findViewById(visitorId);
            visitorLayout.setOnClickListener(new View.OnClickListener() {
                {
                    Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
                }

                @Override
                public void onClick(View v) {
                    // Starts quick registration through the SDK and closes the home dialog right
                    // away without waiting for that call's result.
                    PritatixSDK.getInstance().fastRegister(null);
                    if (mDialog != null) {
                        mDialog.dismissAllowingStateLoss();
                    }

                }
            });
        }
        left.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                // Builds a cancel result: a JSON object with message "cancel" is stored as a
                // string under BaseConstantUtil.RESULT in the activity's own intent.
                Intent intent = mActivity.getIntent();
                Bundle bundle = new Bundle();
                JSONObject jb = new JSONObject();
                try {
                    jb.put("message", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bundle.putString(BaseConstantUtil.RESULT, jb.toString());
                intent.putExtras(bundle);
                // Sets the activity result with the NO_BACK code and the same intent that just
                // received the cancel extras, so a caller reading the result gets the cancel JSON;
                // the activity itself is not finished here.
                mActivity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, mActivity.getIntent());
                if (mDialog != null) {
                    mDialog.dismissAllowingStateLoss();
                }
            }
        });

        // Same cancel result and dismissal as the left arrow, so both controls end the home page
        // identically.
        close.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                Intent intent = mActivity.getIntent();
                Bundle bundle = new Bundle();
                JSONObject jb = new JSONObject();
                try {
                    jb.put("message", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bundle.putString(BaseConstantUtil.RESULT, jb.toString());
                intent.putExtras(bundle);
                mActivity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK, mActivity.getIntent());
                if (mDialog != null) {
                    mDialog.dismissAllowingStateLoss();
                }
            }
        });


    }

    /**
     * 展示登录界面
     */
    public void showLoginPage() {

        // Closes the home page or any earlier page before the login page takes the shared mDialog
        // slot.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        Resources res = mActivity.getResources();
        int resId = 0;
        View loginLayoutView = null;
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            resId = res.getIdentifier("login_portrait", "layout", mActivity.getPackageName());
            loginLayoutView = View.inflate(mActivity, resId, null);
        } else {
            resId = res.getIdentifier("login_landscape", "layout", mActivity.getPackageName());
            loginLayoutView = View.inflate(mActivity, resId, null);
        }
        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
        mDialog = new CustomDialog(CustomDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView(loginLayoutView);
        ft.add(mDialog, "loginDialog");
        ft.commitAllowingStateLoss();
        //用户名输入框id
        int usernameId = res.getIdentifier("username", "id", mActivity.getPackageName());
        //密码输入框id
        int passwordId = res.getIdentifier("password", "id", mActivity.getPackageName());
        //登录按钮id
        int submitId = res.getIdentifier("login_submit_text", "id", mActivity.getPackageName());
        //找回密码id
        int findPwdId = res.getIdentifier("find_pwd", "id", mActivity.getPackageName());
        //注册id
        int registerId = res.getIdentifier("registers", "id", mActivity.getPackageName());
        //客服id
        int findGMId = res.getIdentifier("findGM", "id", mActivity.getPackageName());
        //账号下拉按钮
        int pushId = res.getIdentifier("push", "id", mActivity.getPackageName());
        //人物头像
        int personImageId = res.getIdentifier("image_person", "id", mActivity.getPackageName());
        int leftId = 0;
        int closeId = 0;
        // The back arrow and close icon are only looked up in portrait; in landscape both ids stay
        // 0 and the matching views stay null.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            //左箭头
            leftId = res.getIdentifier("left", "id", mActivity.getPackageName());
            //x
            closeId = res.getIdentifier("ltclose", "id", mActivity.getPackageName());
        }
        //客服左边线
        int id = res.getIdentifier("findGm_line", "id", mActivity.getPackageName());
        View findGm_line = loginLayoutView.findViewById(id);
        //客服布局
        id = res.getIdentifier("findGm_ly", "id", mActivity.getPackageName());
        LinearLayout findGm_ly = (LinearLayout) loginLayoutView.findViewById(id);
        // When the "game" property equals this value, the customer-service entry and its divider
        // are hidden; its click listener is still attached below.
        if ("giub".equals(PropertiesUtil.getPropertiesValue("game"))) {
            findGm_line.setVisibility(View.GONE);
            findGm_ly.setVisibility(View.GONE);
        }


        final EditText username = (EditText) loginLayoutView.findViewById(usernameId);
        final EditText password = (EditText) loginLayoutView.findViewById(passwordId);
        TextView submit = (TextView) loginLayoutView.findViewById(submitId);
        TextView findPwd = (TextView) loginLayoutView.findViewById(findPwdId);
        TextView register = (TextView) loginLayoutView.findViewById(registerId);
        TextView findGM = (TextView) loginLayoutView.findViewById(findGMId);
        ImageView push = (ImageView) loginLayoutView.findViewById(pushId);
        ImageView imagePerson = (ImageView) loginLayoutView.findViewById(personImageId);
        ImageView left = null;
        ImageView close = null;
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            left = (ImageView) loginLayoutView.findViewById(leftId);
            close = (ImageView) loginLayoutView.findViewById(closeId);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                // The text is read at tap time, so it reflects whatever was typed or filled in
                // from the history drop-down.
                final String usernameStr = username.getText().toString();
                final String passwordStr = password.getText().toString();
                // Validation failures only show a toast; the permission request and the login call
                // are reached only when both fields are non-empty.
                String msg = checkLoginInfo(usernameStr, passwordStr);
                if (msg != null) {
                    showLoginTip(msg);
                } else {
                    // requestEach emits a Permission result for READ_PHONE_STATE even when it is
                    // already granted, so the login is always routed through accept below.
                    RxPermissions rxPermissions = new RxPermissions(mActivity);
                    rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                            .subscribe(new Consumer<Permission>() {
                                {
                                    Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
                                }

                                @Override
                                public void accept(Permission permission) throws Exception {
                                    // Only a granted permission leads to the SDK login; a denial
                                    // that can still be explained shows one message, and a denial
                                    // the system will no longer prompt for shows another, with no
                                    // login in either case.
                                    if (permission.granted) {
                                        mSdkUser.doSdkLogin(usernameStr, passwordStr);
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_request_permission_msg2"),Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_request_permission_msg3"),Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            }
        });
        findPwd.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().findPwd(null);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().register(null);
            }
        });
        findGM.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                //未登录时的客服帮助
                PritatixSDK.getInstance().helperUnLogin(null);
            }
        });
        // Guarded by the same orientation test as the lookups above, so left and close are only
        // dereferenced in portrait, where they were found.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            left.setOnClickListener(new View.OnClickListener() {
                {
                    Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
                }

                @Override
                public void onClick(View v) {
                    // Unlike the home page, these buttons only dismiss the dialog and set no
                    // activity result.
                    if (mDialog != null) {
                        mDialog.dismissAllowingStateLoss();
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                {
                    Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
                }

                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismissAllowingStateLoss();
                    }
                }
            });
        }

        // Dropping the old popup ensures the drop-down for this page is rebuilt from the current
        // history and anchored to this page's username field.
        mPopupWindow = null;
        push.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                // After the first tap the same popup is reused: a tap while it is showing hides it
                // and clears focusability, and a tap while it is hidden shows it again under the
                // username field.
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow.setFocusable(false);
                    } else {
                        mPopupWindow.showAsDropDown(username, -20, 0);
                    }
                } else {
                    // First tap: builds the popup, which also shows it, and stores it in
                    // mPopupWindow.
                    popupWindow(username, password);
                }
            }
        });
        imagePerson.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                // The count survives across login pages because it lives on the LoginDialog
                // instance, not on the view.
                testCount++;
                if (testCount >= 10) {
                    String hotfixVersion = PropertiesUtil.getPropertiesValue("hotfixVersion");
                    String version = mActivity.getSharedPreferences("PatchInfo", Context.MODE_PRIVATE).getString("version", null);
                    if (version != null) {
                        // Keeps everything up to and including the last dot of the configured
                        // version and appends the stored version; for example "1.2.3" with a
                        // stored "7" becomes "1.2.7" and the toast reads "v1.2.7", while a
                        // configured value with no dot is replaced by the stored value alone.
                        hotfixVersion = hotfixVersion.substring(0, hotfixVersion.lastIndexOf(".") + 1) + version;
                    }
                    Toast.makeText(mActivity, "v" + hotfixVersion, Toast.LENGTH_SHORT).show();
                    LoginDialog.this.testCount = 0;
                }
            }
        });
    }

    /**
     * Does not touch mDialog, so the phone-number page is added as a second dialog on top of
     * whatever page is already showing.
     */
    public void showHelpPage() {
        final String phoneNum = SdkConfigUtil.getSdkConfig().getGmPhoneNum();
        Resources res = mActivity.getResources();
        int resId = 0;
        View telNumLayoutView = null;
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            resId = res.getIdentifier("gm_contact_portrait", "layout", mActivity.getPackageName());
            // Inflated with the application context rather than the activity, unlike the other
            // pages.
            telNumLayoutView = View.inflate(mActivity.getApplicationContext(), resId, null);
        } else {
            resId = res.getIdentifier("gm_contact_landscape", "layout", mActivity.getPackageName());
            telNumLayoutView = View.inflate(mActivity.getApplicationContext(), resId, null);
        }
        int telNumId = res.getIdentifier("telNum", "id", mActivity.getPackageName());
        int leftId = res.getIdentifier("left_gm", "id", mActivity.getPackageName());
        TextView telNum = (TextView) telNumLayoutView.findViewById(telNumId);
        ImageView left = (ImageView) telNumLayoutView.findViewById(leftId);

        telNum.setText(phoneNum);
        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
        // Kept in a local, not in mDialog, so only its own back arrow closes it and dismiss()
        // leaves it open.
        final CustomDialog telNumDialog = new CustomDialog(CustomDialog.DIALOG_TYPE_TEL);
        telNumDialog.setContentView(telNumLayoutView);
        ft.add(telNumDialog, "telDialog");
        ft.commitAllowingStateLoss();

        left.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                // The lambda-captured dialog is final and assigned before the listener, so this
                // check always passes.
                if (telNumDialog != null) {
                    telNumDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 展示激活页面
     */
    public void showActivatePage() {

        // Replaces the current page in the shared mDialog slot, as the home and login pages do.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        Resources res = mActivity.getResources();
        int resId = 0;
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            resId = res.getIdentifier("activate_portrait", "layout", mActivity.getPackageName());
        } else {
            resId = res.getIdentifier("activate_landscape", "layout", mActivity.getPackageName());
        }
        View activateLayoutView = View.inflate(mActivity, resId, null);
        FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
        mDialog = new CustomDialog(CustomDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView(activateLayoutView);
        ft.add(mDialog, "activateDialog");
        ft.commitAllowingStateLoss();
        //激活码输入框id
        int activateId = res.getIdentifier("activate_edt", "id", mActivity.getPackageName());
        //激活按钮id
        int submitId = res.getIdentifier("activate_submit_text", "id", mActivity.getPackageName());
        //x
        int closeId = res.getIdentifier("ltclose", "id", mActivity.getPackageName());

        final EditText activate = (EditText) activateLayoutView.findViewById(activateId);
        TextView submit = (TextView) activateLayoutView.findViewById(submitId);
        ImageView close = (ImageView) activateLayoutView.findViewById(closeId);
        submit.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                // An empty activation code shows a toast; any non-empty code is passed unchanged
                // to the user object, with no further format check here.
                final String ac = activate.getText().toString();
                if (StringUtil.isEmpty(ac)) {
                    showLoginTip(ResUtil.getString(mActivity, "lt_input_activate_msg"));
                } else {
                    mSdkUser.doSdkActivate(ac);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * dismiss弹窗
     */
    public void dismiss() {
        // Closes only the page held in mDialog; the help dialog and the account popup are not
        // dismissed by this call.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 弹窗
     */
    public void popupWindow(final EditText username, final EditText password) {
        // The history list is read once per popup; the item click below indexes into this same
        // list by row position.
        final List<String> list = PritatixUserManager.getInstance().getUserHistoryList(mActivity);
        Resources res = mActivity.getResources();
        //popup弹窗id
        int popupwindowId = res.getIdentifier("popupwindow", "layout", mActivity.getPackageName());
        //列表项布局
        int userListId = res.getIdentifier("user_list", "layout", mActivity.getPackageName());
        int userNameId = res.getIdentifier("user_name", "id", mActivity.getPackageName());
        //帐号枚举listview
        int listViewId = res.getIdentifier("listView1", "id", mActivity.getPackageName());
        View accountView = LayoutInflater.from(mActivity).inflate(popupwindowId, null);
        ListView listView = (ListView) accountView.findViewById(listViewId);
        DeleteableListAdapter adapter = new DeleteableListAdapter(mActivity, userListId, userNameId, list);
        // Deleting a row removes the stored account through the user manager; setNeedConfirm asks
        // the adapter to confirm before that happens.
        adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void delete(String username) {
                PritatixUserManager.getInstance().deleteByUsername(mActivity, username);
            }
        });
        adapter.setNeedConfirm(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                Class<AntilazyLoad> preventVerify = AntilazyLoad.class;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills both fields from the stored account: the password is fetched for the
                // chosen name, then both texts are set and the popup is closed.
                String uname = list.get(position);
                String psd = PritatixUserManager.getInstance().getPassword(mActivity, uname);
                password.setText(psd);
                username.setText(uname);
                mPopupWindow.dismiss();
            }
        });

        // Width matches the username field's measured width, which is non-zero here because this
        // runs from a tap on an already laid-out page; the height is a fixed 300 pixels.
        mPopupWindow = new PopupWindow(accountView, username.getWidth(), 300);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown 20 pixels to the left of the username field's left edge, directly under it, the
        // same position used when the popup is reopened.
        mPopupWindow.showAsDropDown(username, -20, 0);
    }
}
