/*
 * Shows a top-aligned dialog greeting the user by name and dismisses it on the main thread 2000 ms
 * later. The dialog is created once in the constructor with the given style. Each show call
 * inflates a fresh view into it and formats the lt_welcome_msg string with the user name.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.util.ResUtil;

/**
 * 登录成功后的欢迎条，显示片刻后自动关闭
 */
public class WelcomeBar {
    /**
     * Milliseconds before the automatic dismiss.
     */
    private static final int SHOW_TIME = 2000;

    private Activity mActivity;
    private Dialog mDialog;

    public WelcomeBar(Activity activity, int styleId) {
        this.mActivity = activity;
        this.mDialog = new Dialog(activity, styleId);
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    public void show(String username) {
        View view = View.inflate(mActivity, ResUtil.getResId(mActivity, "layout", "welcomebar"), null);
        TextView text = (TextView) view.findViewById(ResUtil.getResId(mActivity, "id", "welcome_text"));
        text.setText(String.format(ResUtil.getString(mActivity, "lt_welcome_msg"), username));
        mDialog.setContentView(view);
        mDialog.getWindow().setGravity(Gravity.TOP);
        mDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            public void run() {
                // The dialog may already be closed, so dismiss runs only while it is showing; if
                // show is called again within 2 s, the first timer closes the new view early.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }, SHOW_TIME);
    }
}
