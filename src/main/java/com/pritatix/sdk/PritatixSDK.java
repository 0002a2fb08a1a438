/*
 * Static entry point that builds a pritatix service and a channel service by reflection and tracks
 * which one callers get by default. Both services share one PritatixCommon as their Observable and
 * callback sink. initService loads properties, records the version and SDK directory, and creates
 * each service only if it is still null. It then initializes the common object and each service in
 * turn, and sets the default. getInstance(channel) can switch that default, and destroy tears down
 * the current default and clears it.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Observable;

public class PritatixSDK
{

    private static String mVersion;

    private static String mSdkDirectory;

    private static boolean initFlag;

    private static BaseService mPritatixService;

    private static BaseService mChannelService;

    private static IChannelService _instance;

    public static synchronized void initSDK(Activity activity)
    {
        initService(activity,null);
    }

    public static synchronized void initSDK(Activity activity,IPritaTixCallback mCallback)
    {
        initService(activity,mCallback);
    }

    /**
     * Each call makes a new PritatixCommon, but services are built only once and stay tied to the
     * first one.
     */
    private static void initService(Activity activity,IPritaTixCallback mCallback)
    {
        PropertiesUtil.defaultProperties(activity);
        // This is the same pritatixSdk folder under the files directory that the application
        // creates before hot fixing.
        mSdkDirectory = activity.getFilesDir().getPath() + "/pritatixSdk";
        mVersion = PropertiesUtil.getPropertiesValue("hotfixVersion");
        PritatixCommon mPritatixCommon = new PritatixCommon();
        String SDK_CHANNEL = "pritatix";
        String SDK_CHANNEL_STR = PropertiesUtil.getPropertiesValue("channels").trim();
        if (mPritatixService == null)
        {
            try
            {
                // Any reflection failure is swallowed and leaves the field null, and the null
                // checks below then skip that service.
                mPritatixService = (BaseService) Class.forName("com.pritatix.sdk.channel.PritatixService").getConstructor(Observable.class,CallBackService.class) //
                        .newInstance(mPritatixCommon,mPritatixCommon);
            }
            catch (Exception e)
            {
            }
        }

        // Removes "pritatix" from the list, so "pritatix,qq" becomes ",qq" and splits to ["", "qq"];
        // an empty result leaves null.
        SDK_CHANNEL_STR = SDK_CHANNEL_STR.replace(SDK_CHANNEL,"");
        String[] SDKS_CHANNEL = null;
        if (!TextUtils.isEmpty(SDK_CHANNEL_STR))
        {
            SDKS_CHANNEL = SDK_CHANNEL_STR.split(",");
        }

        if (mChannelService == null)
        {
            try
            {
                // SDKS_CHANNEL may be null here when no other channel is listed, and it is passed
                // to the constructor as it is.
                mChannelService = (BaseService) Class.forName("com.pritatix.sdk.channel.ChannelService").getConstructor(String[].class,Observable.class,CallBackService.class) //
                        .newInstance(SDKS_CHANNEL,mPritatixCommon,mPritatixCommon);
            }
            catch (Exception e)
            {
            }
        }
        // The common object starts its configuration request before either service's initSDK runs.
        mPritatixCommon.initSDk(activity);
        if (mPritatixService != null)
        {
            mPritatixService.initSDK(activity,mCallback);
        }
        if (mChannelService != null)
        {
            mChannelService.initSDK(activity,mCallback);
        }

        // The pritatix service is preferred as the default; the channel service is used only when
        // it is absent.
        _instance = mPritatixService != null ? mPritatixService : mChannelService;
        // Set even if both services failed to load, in which case the default instance is null.
        initFlag = true;
    }

    public static String getVersion()
    {
        return mVersion;
    }

    public static String getSdkDirectory()
    {
        return mSdkDirectory;
    }

    /**
     * Boxes the flag, which is false until the first initService completes.
     */
    public static Boolean getInitFlag()
    {
        return initFlag;
    }

    public static IChannelService getInstance()
    {
        return _instance;
    }

    /**
     * "pritatix" makes that service the default, "channel" returns it without changing the default,
     * and any other name is set on the channel service.
     */
    public static IChannelService getInstance(String channel)
    {
        if ("pritatix".equals(channel))
        {
            _instance = mPritatixService;
        }
        else if ("channel".equals(channel))
        {
            return mChannelService;
        }
        else
        {
            mChannelService.setChannel(channel);
            _instance = mChannelService;
        }
        return _instance;
    }

    /**
     * Destroys only the current default. Both service fields stay set, so a later initSDK reuses
     * them instead of rebuilding, and until then getInstance() returns null.
     */
    public static synchronized void destroy()
    {
        if (_instance != null)
        {
            _instance.destroy();
            _instance = null;
        }
    }
}
