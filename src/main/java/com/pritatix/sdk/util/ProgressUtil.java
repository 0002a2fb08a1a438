/*
 * Shows modal progress dialogs in three independent slots: general, pay and WeChat pay, each held
 * in a static field. Each show first dismisses the dialog already in its own slot, so a slot holds
 * at most one dialog, while dialogs in different slots can stack. create builds and shows a
 * dialog, and dismiss(dialog) closes it if visible and returns null to clear the slot. Calls must
 * come from the UI thread, because they create and show dialogs.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;

/**
 * 等待提示：普通提示、支付提示、微信支付页面加载提示
 */
public class ProgressUtil {
    /** 提示显示在屏幕顶部 */
    public static final int TOP = Gravity.TOP;

    private static ProgressDialog mProgress;
    private static ProgressDialog mPayTip;
    private static ProgressDialog mWechatPayTip;

    public static void show(Activity activity, String title, String msg, DialogInterface.OnCancelListener listener) {
        dismiss();
        mProgress = create(activity, title, msg, listener);
    }

    public static void show(Activity activity, int gravity, String msg, DialogInterface.OnCancelListener listener) {
        dismiss();
        mProgress = create(activity, null, msg, listener);
        // gravity places the dialog window, for example TOP. This variant shows no title.
        mProgress.getWindow().setGravity(gravity);
    }

    public static void showTip(Activity activity, String msg) {
        // With no cancel listener the user cannot close this tip, and only dismiss removes it.
        show(activity, null, msg, null);
    }

    public static void dismiss() {
        mProgress = dismiss(mProgress);
    }

    public static void showPayTip(Activity activity, String msg) {
        dismissPayTip();
        mPayTip = create(activity, null, msg, null);
    }

    public static void dismissPayTip() {
        mPayTip = dismiss(mPayTip);
    }

    public static void showWechatPayTip(Activity activity, String msg, DialogInterface.OnCancelListener listener) {
        dismissWechatPayTip();
        mWechatPayTip = create(activity, null, msg, listener);
    }

    public static void dismissWechatPayTip() {
        mWechatPayTip = dismiss(mWechatPayTip);
    }

    /**
     * 有取消监听时可取消
     */
    private static ProgressDialog create(Activity activity, String title, String msg, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        // The back key cancels only when a listener is given, and touching outside never cancels.
        dialog.setCancelable(listener != null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    private static ProgressDialog dismiss(ProgressDialog dialog) {
        // Skips a dialog that is no longer showing, such as one the user cancelled, but the slot
        // is still cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Always returns null, so a caller clears its field in the same assignment.
        return null;
    }
}
