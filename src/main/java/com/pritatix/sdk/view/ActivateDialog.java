/*
 * Shows an activation-code dialog and submits the entered code to the game service's activation
 * endpoint. The constructor fixes which layout orientation to use, and setUserBean supplies the
 * logged-in user. showActivatePage builds a CustomDialog whose submit button feeds doSdkActivate.
 * That method posts the code on a background AsyncTask. On a success status it either starts a
 * fresh login through PritatixSDK or reports the user through loginNotify, depending on the
 * needReLogin flag, then closes the dialog. mDialog is shared by these methods, so each new page
 * replaces the previous one.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.util.StringUtil;

/**
* 登錄成功後激活頁面
*/
public class ActivateDialog {

    private Activity mActivity;

    private IPritaTixCallback mCallback;

    private CustomDialog mDialog;

    /**
     * The user whose id or sid is sent with the code. setUserBean should run before a submit;
     * otherwise doSdkActivate falls back to an empty UserBean.
     */
    private UserBean mUserBean;

    /**
     * The identity sent with the code, chosen in doSdkActivate: the sid when re-logging in,
     * otherwise the user id.
     */
    private String sid;

    // 是否走重新登入流程
    private boolean mNeedReLogin = false;
    /**
     * Compared with Configuration.ORIENTATION_PORTRAIT to choose the layout; any other value
     * selects the landscape layout.
     */
    private int mScreenOrientation;

    public ActivateDialog(final Activity activity, IPritaTixCallback callback,
                          boolean needReLogin) {
        this.mActivity = activity;
        this.mCallback = callback;
        this.mNeedReLogin = needReLogin;
        // A property value of "2" means follow the activity's current orientation. Any other value
        // is parsed as the orientation constant itself, so "1" gives portrait. A missing or
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        String orientation = PropertiesUtil.getPropertiesValue("screenOrientation");
        if ("2".equals(orientation)) {
            mScreenOrientation = mActivity.getResources().getConfiguration().orientation;
        } else {
            mScreenOrientation = Integer.valueOf(orientation);
        }
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }


    public void setUserBean(UserBean bean) {
        this.mUserBean = bean;
    }

    /**
     * Overrides the value chosen in the constructor and takes effect only on the next
     * showActivatePage call.
     */
    public void setScreenOrientation(int screenOrientation) {
        this.mScreenOrientation = screenOrientation;
    }

    public void showActivatePage() {
        // Dismisses any dialog from an earlier call so that repeated calls don't stack dialogs.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }

        Resources res = mActivity.getResources();
        final int rootId, editId, submitId, closeId;
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rootId = res.getIdentifier("activate_portrait", "layout", mActivity.getPackageName());
        } else {
            rootId = res.getIdentifier("activate_landscape", "layout", mActivity.getPackageName());
        }

        View view;
        // The layout and view ids are looked up by name in the host app's package. The host must
        // therefore ship activate_portrait or activate_landscape, containing activate_edt,
        // activate_submit_text and ltclose.
        view = View.inflate(mActivity, rootId, null);    // root_view
        android.app.FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mDialog = new CustomDialog(CustomDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView(view);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, though the dialog is then not restored with that state.
        ft.add(mDialog, "activateDialog");
        ft.commitAllowingStateLoss();

        editId = res.getIdentifier("activate_edt", "id", mActivity.getPackageName());
        submitId = res.getIdentifier("activate_submit_text", "id", mActivity.getPackageName());
        closeId = res.getIdentifier("ltclose", "id", mActivity.getPackageName());

        final EditText activateEdit = (EditText) view.findViewById(editId);
        TextView popupTv = (TextView) view.findViewById(submitId);
        popupTv.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                String activateCode = activateEdit.getText().toString();
                // An empty code shows a prompt toast and sends nothing.
                if (StringUtil.isEmpty(activateCode)) {
                    Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_input_activate_msg"), Toast.LENGTH_SHORT).show();
                } else {
                    doSdkActivate(activateCode);
                }
            }
        });

        ImageView closeBtn = (ImageView) view.findViewById(closeId);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                if (mDialog != null)
                    mDialog.dismissAllowingStateLoss();
            }
        });
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }


    public void doSdkActivate(String activateCode) {
        if (this.mUserBean == null) {
            mUserBean = new UserBean();
        }
        // The re-login flow sends the sid; the normal flow sends the user id in the sid field.
        if (mNeedReLogin) {
            this.sid = mUserBean.getSid();
        } else {
            this.sid = mUserBean.getUserId();
        }
        // CookieUtil wraps the chosen id into the cookie that is sent with the request.
        String cookie = CookieUtil.encryptMobileCookie(this.sid, "pritatix");
        final UserBean userBeanActivate = new UserBean();
        userBeanActivate.setCookie(cookie);
        userBeanActivate.setKey(activateCode);
        userBeanActivate.setUsername(this.mUserBean.getUsername());
        userBeanActivate.setSid(this.sid);
        userBeanActivate.setGame(this.mUserBean.getGame());
        userBeanActivate.setChannelNo(this.mUserBean.getChannelNo());
        // The endpoint is the configured kernel URL plus the fixed activation path.
        userBeanActivate.setUrl(SdkConfigUtil.getSdkConfig().getKernelUrl()
                + "/terrace/game_service/activateGame.do");
        userBeanActivate.setChannelNo(this.mUserBean.getChannelNo());

        new AsyncTask<Void, Integer, HttpReturnBean>() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            protected HttpReturnBean doInBackground(Void... params) {
                // The bean's toString() is the request body. The call runs off the main thread,
                // and a null return is treated below as a network failure.
                HttpReturnBean ret = HttpUtil.httpPostJson(
                        HttpReturnBean.class,
                        userBeanActivate.getUrl(),
                        userBeanActivate.toString(),
                        5000);
                return ret;
            }

            @Override
            protected void onPostExecute(HttpReturnBean result) {
                // A null result shows the network error toast and leaves the dialog open for a
                // retry.
                if (result == null) {
                    Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_network_abnormal_msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())) {

                    mUserBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                    mUserBean.setCookie(mUserBean.getCookie());
                    // Re-login restarts the SDK login with the original callback. Otherwise the
                    // server's cookie becomes the user's token, and the serialized user is passed
                    // to loginNotify.
                    if (mNeedReLogin) {
                        PritatixSDK.getInstance().login(mCallback);
                    } else {
                        mUserBean.setToken(result.getCookie());
                        PritatixSDK.getInstance().loginNotify(mUserBean.objToStr());
                    }
                    // The dialog closes only after success; a failure status shows the server's
                    // message and keeps it open.
                    dismiss();
                } else {
                    Toast.makeText(mActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }
}
