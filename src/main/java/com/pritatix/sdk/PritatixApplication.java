package com.pritatix.sdk;

import android.app.Application;
import android.content.Context;

import com.pritatix.hotfix.HotFix;
import com.pritatix.sdk.util.HotFixUtil;

import java.io.File;

/**
 * 热修复入口
 */
public class PritatixApplication extends Application
{

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        File filedir = new File(base.getFilesDir(),"pritatixSdk");
        if (!filedir.exists())
        {
            filedir.mkdir();
        }
        // The pritatixSdk directory must exist before HotFix.init, and patches are applied only
        // after init.
        HotFix.init(this,filedir);
        HotFixUtil.applyPatchOnLaunch(this);
        HotFixUtil.checkPatchInfo(this);
    }
}
