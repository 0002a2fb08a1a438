/*
 * Builds an alert dialog from the host app's custom_alert_dialog layout instead of the stock
 * AlertDialog content. The setters fill views inside that inflated layout rather than the
 * builder's own fields. create() then makes a fresh AlertDialog with the app's AlertDialog style,
 * hides or centres buttons depending on which setters ran, and installs the layout as its view.
 * Button listeners refer to mAlertDialog, which exists only after create(), so the dialog must be
 * obtained through create() (or show(), which calls it) before any button can be clicked.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.util.ResUtil;

/**
 * 自定义对话框
 */
public class CustomAlertDialog extends AlertDialog.Builder {
    /**
     * Set only by create(); the button click handlers dismiss it.
     */
    private AlertDialog mAlertDialog;
    private Activity mActivity;
    private View mView;
    /**
     * Each stays null until its setter runs, and create() reads that to decide the button
     * arrangement.
     */
    private Button negativeBtn, positiveBtn;

    public CustomAlertDialog(Activity context) {
        super(context);
        this.mActivity = context;
        // Inflated once per builder; every setter and create() work on this same view.
        this.mView = View.inflate(
                mActivity,
                mActivity.getResources().getIdentifier("custom_alert_dialog", "layout", mActivity.getPackageName()),
                null);
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    public CustomAlertDialog(Activity context, int theme) {
        super(context, theme);
        this.mActivity = context;
        this.mView = View.inflate(
                mActivity,
                mActivity.getResources().getIdentifier("custom_alert_dialog", "layout", mActivity.getPackageName()),
                null);
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }


    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        // Makes the title block and its divider visible and fills in the title text.
        int id = mActivity.getResources().getIdentifier("alertdialog_title", "id", mActivity.getPackageName());
        View shell = mView.findViewById(id);
        shell.setVisibility(View.VISIBLE);
        ((TextView) (shell.findViewById(mActivity.getResources().getIdentifier("alertdialog_title_text", "id", mActivity.getPackageName())))).setText(title);
        id = mActivity.getResources().getIdentifier("alertdialog_divide", "id", mActivity.getPackageName());
        mView.findViewById(id).setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        int id = mActivity.getResources().getIdentifier("alertdialog_message", "id", mActivity.getPackageName());
        TextView messageTv = (TextView) mView.findViewById(id);
        messageTv.setText(message);

        // This is the message's width when drawn on one line, used as the dialog's minimum width.
        // It is capped at half the screen width in landscape or 70% in portrait. On a
        // 1920-pixel-wide landscape screen, a 1200-pixel message gives a minimum of 960 and a
        // 400-pixel one gives 400.
        int ww = (int) messageTv.getPaint().measureText(message.toString());
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            dm.widthPixels = (int) (dm.widthPixels * 0.5);
        } else {
            dm.widthPixels = (int) (dm.widthPixels * 0.7);
        }

        if (ww > dm.widthPixels) {
            ww = dm.widthPixels;
        }
        mView.setMinimumWidth(ww);

        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        int id = mActivity.getResources().getIdentifier("btn_negative", "id", mActivity.getPackageName());
        negativeBtn = (Button) mView.findViewById(id);
        negativeBtn.setText(text);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            public void onClick(View v) {
                // Runs the caller's listener first, then dismisses the dialog, so the listener
                // need not dismiss it.
                if (listener != null) listener.onClick(mAlertDialog, AlertDialog.BUTTON_NEGATIVE);
                mAlertDialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        int id = mActivity.getResources().getIdentifier("btn_positive", "id", mActivity.getPackageName());
        positiveBtn = (Button) mView.findViewById(id);
        positiveBtn.setText(text);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            public void onClick(View v) {
                // Same order as the negative button: listener first, then dismissal.
                if (listener != null) listener.onClick(mAlertDialog, AlertDialog.BUTTON_POSITIVE);
                mAlertDialog.dismiss();
            }
        });
        return this;
    }


    @Override
    public AlertDialog create() {
        int style_id = mActivity.getResources().getIdentifier("AlertDialog", "style", mActivity.getPackageName());
        // Built from a separate plain builder, so only mView supplies the dialog's content.
        mAlertDialog = new AlertDialog.Builder(mActivity, style_id).create();

        // With no negative button set, it is hidden. If no positive button was set either, the
        // positive gets the default confirm text and a listener that only dismisses.
        if (negativeBtn == null) {
            int id = mActivity.getResources().getIdentifier("btn_negative", "id", mActivity.getPackageName());
            negativeBtn = (Button) mView.findViewById(id);
            negativeBtn.setVisibility(View.GONE);

            if (positiveBtn == null) {
                id = mActivity.getResources().getIdentifier("btn_positive", "id", mActivity.getPackageName());
                positiveBtn = (Button) mView.findViewById(id);
                positiveBtn.setText(ResUtil.getString(mActivity, "lt_confirm_text"));
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    {
                        Class<AntilazyLoad> c = AntilazyLoad.class;
                    }

                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
            }

            // The remaining positive button is centred.
            positiveBtn.setGravity(Gravity.CENTER_HORIZONTAL);

        } else if (positiveBtn == null) {
            int id = mActivity.getResources().getIdentifier("btn_positive", "id", mActivity.getPackageName());
            positiveBtn = (Button) mView.findViewById(id);
            positiveBtn.setVisibility(View.GONE);

            negativeBtn.setGravity(Gravity.CENTER_HORIZONTAL);

        } else {
            // Both buttons are present, so the btn_padding view is shown.
            int id = mActivity.getResources().getIdentifier("btn_padding", "id", mActivity.getPackageName());
            mView.findViewById(id).setVisibility(View.VISIBLE);
        }

        // Zero spacing lets the custom layout fill the dialog's content area edge to edge.
        mAlertDialog.setView(mView, 0, 0, 0, 0);
        return mAlertDialog;
    }
}
