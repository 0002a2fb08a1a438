/*
 * Loads the pritatix.properties asset into a static Properties object that other code reads by
 * key.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * assets 中的SDK配置文件
 */
public class PropertiesUtil {
    public static final String GAME = "game";
    public static final String CHANNEL_TYPE = "channelType";
    private static final String FILE_NAME = "pritatix.properties";

    private static Properties mProperties = new Properties();

    public static void defaultProperties(Context context) {
        // Loads into a fresh object and swaps it in at the end, so a reload drops every old key.
        // If the file is missing or unreadable, the empty object is still swapped in and every
        // lookup then returns null.
        Properties properties = new Properties();
        try {
            // Read as UTF-8 through a Reader, so non-Latin values load intact.
            Reader reader = new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8");
            properties.load(reader);
            reader.close();
        } catch (Exception e) {
            BaseUtil.logErrorMsg("PropertiesUtil", e.toString());
        }
        mProperties = properties;
    }

    public static String getPropertiesValue(String key) {
        // Returns null for a missing key, and for every key before defaultProperties has run.
        return mProperties.getProperty(key);
    }
}
