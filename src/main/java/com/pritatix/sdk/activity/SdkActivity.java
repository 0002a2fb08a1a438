/*
 * Shows a web page in a WebView and exposes a Java object to its JavaScript under the name
 * jsObject. onCreate reads url, objectName and userInfo from the launching intent and parses
 * userInfo with Gson into a UserBean. It then creates the named class through its (Activity,
 * WebView, UserBean) constructor. Links on the same host as the launch url load in place; other
 * links go to whatever activity handles ACTION_VIEW. The loading tip hides when a page finishes,
 * and the WebView is destroyed with the activity.
 */
package com.pritatix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * SDK网页：加载 url，并以 objectName 指定的js对象（构造参数 Activity, WebView, UserBean）供页面调用
 */
public class SdkActivity extends Activity {
    private LinearLayout loading_tip;
    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResUtil.getResId(this, "layout", "pay_web"));
        loading_tip = (LinearLayout) findViewById(ResUtil.getResId(this, "id", "loading_tip"));
        mWebView = (WebView) findViewById(ResUtil.getResId(this, "id", "webview"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading_tip.setVisibility(View.GONE);
            }

            // 只有打开的网站的页面在带有jsObject的WebView中加载，其他网站交给系统打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                    return false;
                }
                // If no app handles the url, the exception is swallowed and the navigation is
                // still cancelled by returning true.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });

        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");
        String objectName = extras.getString("objectName");
        // 只给出类名时，为 com.pritatix.sdk.object 包中的类
        if (!objectName.contains(".")) {
            // e.g. "PayObject" becomes BaseObject's package name followed by ".PayObject".
            objectName = BaseObject.class.getPackage().getName() + "." + objectName;
        }
        UserBean user = new Gson().fromJson(extras.getString("userInfo"), UserBean.class);
        try {
            // The class needs a public constructor taking exactly (Activity, WebView, UserBean);
            // if it is missing, or the class cannot be found, the error is only logged and the
            // page loads without jsObject.
            Object jsObject = Class.forName(objectName).getConstructor(Activity.class, WebView.class, UserBean.class)
                    .newInstance(this, mWebView, user);
            mWebView.addJavascriptInterface(jsObject, "jsObject");
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, objectName + " " + e);
        }
        // Kept in BaseObject's static reloadUrl before loading; each later SdkActivity overwrites
        // it.
        BaseObject.reloadUrl = url;
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so it is released together with the
        // activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
