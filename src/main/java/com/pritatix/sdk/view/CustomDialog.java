/*
 * Wraps a caller-supplied view in a frameless DialogFragment whose window size is a fraction of
 * the screen, chosen by the dialog type. onCreateView computes the size, and onStart, which runs
 * after it, applies that size to the window.
 */
package com.pritatix.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hack.AntilazyLoad;

/**
 * 基本風格的dialog
 */
@SuppressLint("ValidFragment")
public class CustomDialog extends DialogFragment {
    public final static int DIALOG_TYPE_NORMAL = 0;
    /**
     * Any other type value falls to the default branch, giving full width and content height.
     */
    public final static int DIALOG_TYPE_TEL = 1;

    private View mContentView;

    /**
     * Zero when the no-argument constructor is used, which gives the normal sizing.
     */
    private int mType;

    private int mWidth;
    private int mHeight;

    public CustomDialog() {
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    public CustomDialog(int type) {
        this.mType = type;
        // Sets the frameless style; the no-argument constructor doesn't set it.
        setStyle(STYLE_NO_FRAME, 0);
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // mWidth and mHeight were computed in onCreateView, which runs before onStart.
            dialog.getWindow().setLayout(mWidth, mHeight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Recreated by the system (e.g. after a configuration change) the content view and type
        // set by the caller are gone, so the restored dialog closes instead of showing empty.
        if (mContentView == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        switch (mType) {
            case DIALOG_TYPE_NORMAL:
                // A landscape 1920x1080 screen gives 1344x756; a portrait 1080x1920 screen gives
                // 972 wide with content height.
                if (dm.widthPixels > dm.heightPixels) {
                    mWidth = (int) (dm.widthPixels * 0.7);
                    mHeight = (int) (dm.heightPixels * 0.7);
                } else {
                    mWidth = (int) (dm.widthPixels * 0.9);
                    mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                break;
            case DIALOG_TYPE_TEL:
                // A landscape 1920x1080 screen gives 960x540; a portrait 1080x1920 screen gives
                // 864x576.
                if (dm.widthPixels > dm.heightPixels) {
                    mWidth = (int) (dm.widthPixels * 0.5);
                    mHeight = (int) (dm.heightPixels * 0.5);
                } else {
                    mWidth = (int) (dm.widthPixels * 0.8);
                    mHeight = (int) (dm.heightPixels * 0.3);
                }
                break;
            default:
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
        }


        return mContentView;
    }
}
