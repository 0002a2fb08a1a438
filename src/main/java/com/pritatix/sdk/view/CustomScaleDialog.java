package com.pritatix.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.util.ResUtil;

/**
 * 自定義對話框
 */
@SuppressLint("ValidFragment")
public class CustomScaleDialog extends DialogFragment {
    private int mWidth;
    private int mHeight;

    /**
     * Defaults: portrait is 90% wide, and its 0 height means wrap content. Landscape is 70% by
     * 70%.
     */
    private float mPorttaitWidthRatio = 0.9f;
    private float mPorttaitHeightRatio = 0.0f;
    private float mLandscapeWidthRatio = 0.7f;
    private float mLandscapeHeightRatio = 0.7f;

    private boolean isAutoAdaptLayout = false;

    private IOnCreateViewListener mOnCreateViewListener;
    private String mContentViewName;
    protected int mScreenOrientation;

    public CustomScaleDialog() {
        setStyle(STYLE_NO_FRAME, 0);
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }


    /**
     * When isAutoAdaptLayout is true, viewName is loaded as is. Otherwise "_portrait" or
     * "_landscape" is appended according to the screen shape at creation time.
     */
    public void setContentView(String viewName, boolean isAutoAdaptLayout) {
        this.isAutoAdaptLayout = isAutoAdaptLayout;
        this.mContentViewName = viewName;
    }

    /**
     * set width ratio and height ratio of dialog
     *
     * @param pWidthRatio  set portrait width ratio to screen size. value range (0.0f - 1.0f]
     *                     it will be set to WRAP_CONTENT when it <=0, and set to MATCH_PARENT when
     *                     it >= 1
     * @param pHeightRatio set portrait height ratio to screen size. value range (0.0f - 1.0f]
     *                     it will be set to WRAP_CONTENT when it <=0, and set to MATCH_PARENT when
     *                     it >= 1
     * @param lWidthRatio  set landscape width ratio to screen size. value range (0.0f - 1.0f]
     *                     it will be set to WRAP_CONTENT when it <=0, and set to MATCH_PARENT when
     *                     it >= 1
     * @param lHeightRatio set landscape height ratio to screen size. value range (0.0f - 1.0f]
     *                     it will be set to WRAP_CONTENT when it <=0, and set to MATCH_PARENT when
     *                     it >= 1
     */
    public void setLayoutRatio(float pWidthRatio, float pHeightRatio, float lWidthRatio, float lHeightRatio) {
        // Ratios are only read in onCreateView, so set them before the dialog is shown.
        mPorttaitWidthRatio = pWidthRatio;
        mPorttaitHeightRatio = pHeightRatio;
        mLandscapeWidthRatio = lWidthRatio;
        mLandscapeHeightRatio = lHeightRatio;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(mWidth, mHeight);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Orientation comes from the pixel dimensions, not the configuration, and a square screen
        // counts as portrait. A ratio of 0 or less gives WRAP_CONTENT, 1 or more gives
        // MATCH_PARENT, and anything between scales the pixels and truncates. Example: 0.7 of 1920
        // is 1344.
        if (dm.widthPixels > dm.heightPixels) {
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (mLandscapeWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeWidthRatio >= 1) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (dm.widthPixels * mLandscapeWidthRatio);
            }

            if (mLandscapeHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeHeightRatio >= 1) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mLandscapeHeightRatio);
            }
        } else {
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (mPorttaitWidthRatio <= 0) {
                mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitWidthRatio >= 1) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mWidth = (int) (dm.widthPixels * mPorttaitWidthRatio);
            }

            if (mPorttaitHeightRatio <= 0) {
                mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (mPorttaitHeightRatio >= 1) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mPorttaitHeightRatio);
            }
        }

        Activity activity = getActivity();
        int layoutResId;
        // Recreated by the system (e.g. after a configuration change) the layout name and listener
        // set by the caller are gone, so the restored dialog closes instead of inflating nothing.
        if (mContentViewName == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }

        if (isAutoAdaptLayout) {
            layoutResId = ResUtil.getResId(activity, "layout", mContentViewName);
        } else {
            if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                layoutResId = ResUtil.getResId(activity, "layout", mContentViewName
                        + "_portrait");
            } else {
                layoutResId = ResUtil.getResId(activity, "layout", mContentViewName
                        + "_landscape");
            }
        }

        View view = View.inflate(activity, layoutResId, null);

        // The listener gets the inflated view and the ActivityInfo constant chosen above, so it
        // can bind views for whichever layout was loaded.
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.setViewAction(view, mScreenOrientation);
        }

        return view;
    }

    /**
     * created layout as a view, it will be set some views' action to the fields of that view
     */
    public void setOnCreateViewListener(IOnCreateViewListener l) {
        mOnCreateViewListener = l;
    }

    /**
     * Callback for wiring views after the content layout is inflated.
     */
    public static interface IOnCreateViewListener {
        public void setViewAction(View contentView, int screenOrientation);
    }

}
