/*
 * Runs the SDK's startup configuration and serves as the shared Observable and CallBackService
 * object. initSDk stores the activity, starts a configuration request whose result arrives as a
 * message on sdkConfigHandler, and records the current language. On success the handler
 * initializes PlugManager and notifies observers. On failure a blocking dialog ends the process,
 * and any other message retries the request behind a loading indicator. Register, login, pay and
 * logout calls are forwarded to the PlugManager singleton.
 */
package com.pritatix.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Observable;

public class PritatixCommon extends Observable implements CallBackService
{

    /**
     * Set by initSDk and read by the handler and onConfigSDK, so initSDk must run before any
     * configuration message arrives.
     */
    private Activity mActivity;

    public PritatixCommon()
    {

    }

    public void initSDk(Activity activity)
    {
        this.mActivity = activity;
        // 在初始化SDK前,首先配置SDK参数
        SdkConfigUtil.configSdk(sdkConfigHandler);
        // 保存预加载信息
        this.savePreConfig();
    }

    /* ********************************************* callback service start ********************************************* */
    @Override
    public void registerCallBack(final String data,IPritaTixCallback callBack)
    {
        // The callback argument is never passed on; these methods forward only the data to
        // PlugManager.
        PlugManager.getInstance().register(data);
    }

    @Override
    public void loginCallBack(final String data,IPritaTixCallback callBack)
    {
        PlugManager.getInstance().login(data);
    }

    @Override
    public void payCallBack(final String data,IPritaTixCallback callBack)
    {
        PlugManager.getInstance().pay(data);
    }

    @Override
    public void logoutCallBack(final String data,IPritaTixCallback callBack)
    {
        PlugManager.getInstance().logout(data);
    }

    @Override
    public void cancelCallBack(String data,IPritaTixCallback callBack)
    {

    }

    @Override
    public void quitCallBack(String data,IPritaTixCallback callBack)
    {

    }

    /* ********************************************* callback service end ********************************************* */

    /**
     * 配置数据返回后初始化插件并通知观察者
     *
     * @return 始终返回true
     */
    public boolean onConfigSDK()
    {
        // Runs before observers are notified, so PlugManager is already initialized when they
        // react.
        PlugManager.getInstance().init(mActivity);
        // 通知观察者初始化完成
        setChanged();
        // Observable skips notification unless setChanged was called just before, and observers
        // receive a null argument.
        notifyObservers();
        return true;
    }

    /**
     * 保存预加载信息(当前语言)
     */
    public void savePreConfig()
    {
        // Stored in the preferences file preConfig under the key language.
        PreferencesUtil.savePreferences(mActivity,"preConfig","language",PhoneUtil.getLanguage(mActivity));
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object and handles messages there.
     */
    @SuppressLint("HandlerLeak")
    private Handler sdkConfigHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Any code other than success or failure falls to the retry branch.
            switch (msg.what)
            {
                // 配置完成
                case SdkConfigUtil.CONFIG_SUCCESS:
                    // 关闭loading
                    ProgressUtil.dismiss();
                    onConfigSDK();
                    break;
                // 配置异常
                case SdkConfigUtil.CONFIG_FAIL:
                    // 关闭loading
                    ProgressUtil.dismiss();
                    // The dialog is not cancelable and its only button kills the process, so a
                    // failed configuration cannot be dismissed to continue.
                    new AlertDialog.Builder(mActivity).setTitle(ResUtil.getString(mActivity,"lt_package_abnormal_text")) //
                            .setMessage(ResUtil.getString(mActivity,"lt_package_abnormal_msg")) //
                            .setCancelable(false) //
                            .setPositiveButton(ResUtil.getString(mActivity,"lt_confirm_text"),new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog,int which)
                                {
                                    // 结束进程
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }) //
                            .show();
                    break;
                // Each retry passes this same handler, so the cycle repeats until a success or
                // failure code arrives.
                default:
                    // 重新发送配置请求
                    SdkConfigUtil.configSdk(sdkConfigHandler);
                    // 显示loading等待
                    String msgStr = ResUtil.getString(mActivity,"lt_wait_data_load_msg");
                    ProgressUtil.show(mActivity,ProgressUtil.TOP,msgStr,null);
                    break;
            }
        }
    };
}
