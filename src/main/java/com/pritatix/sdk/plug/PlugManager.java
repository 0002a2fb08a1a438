/*
 * Loads the plug-ins named in the comma-separated plugs property by reflection and sorts each one
 * into a monitor map, a tool map or both, keyed by its configured name. SDK events are then passed
 * to every monitor through report. init needs PropertiesUtil to be loaded first, because without
 * it the property is null, init returns at once and every lookup or event finds empty maps. The
 * singleton keeps both maps for the life of the process, and nothing here removes entries.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理：按配置 plugs 的名称加载插件，例如 "Kochava" -> com.pritatix.sdk.plug.kochava.KochavaPlug
 */
public class PlugManager {
    private static PlugManager _instance;

    private Map<String, MonitorPlug> mMonitorPlugs = new HashMap<String, MonitorPlug>();
    private Map<String, ToolPlug> mToolPlugs = new HashMap<String, ToolPlug>();

    public static synchronized PlugManager getInstance() {
        if (_instance == null) {
            _instance = new PlugManager();
        }
        return _instance;
    }

    public void init(Activity activity) {
        String plugs = PropertiesUtil.getPropertiesValue("plugs");
        if (TextUtils.isEmpty(plugs)) {
            return;
        }
        // Entries are trimmed, so "A, B" loads A and B. An empty entry from "A,,B" builds a class
        // name that cannot load, and it is logged and skipped. Calling init again replaces entries
        // under the same names with new instances.
        for (String name : plugs.split(",")) {
            name = name.trim();
            // The name is lowercased for the package and kept as written for the class, so "Ab"
            // becomes com.pritatix.sdk.plug.ab.AbPlug.
            String plugClass = "com.pritatix.sdk.plug." + name.toLowerCase() + "." + name + "Plug";
            try {
                // The plug-in class needs a public constructor that takes a Context, and the
                // activity is passed as that Context.
                Object plug = Class.forName(plugClass).getConstructor(Context.class).newInstance(activity);
                if (plug instanceof MonitorPlug) {
                    mMonitorPlugs.put(name, (MonitorPlug) plug);
                }
                // This is a second independent check, so a class that implements both interfaces
                // is stored in both maps.
                if (plug instanceof ToolPlug) {
                    mToolPlugs.put(name, (ToolPlug) plug);
                }
            } catch (Exception e) {
                // A missing class, a missing constructor or a throwing constructor is logged here,
                // and the loop goes on to load the remaining names.
                BaseUtil.logErrorMsg("PlugManager", plugClass + " " + e);
            }
        }
    }

    public boolean isPlugSupport(String name) {
        // A name counts as supported if it is in either map.
        return mMonitorPlugs.containsKey(name) || mToolPlugs.containsKey(name);
    }

    public ToolPlug getToolPlug(String name, Activity activity) {
        return mToolPlugs.get(name);
    }

    public Map<String, MonitorPlug> getMonitorPlugs() {
        return mMonitorPlugs;
    }

    public void register(String data) {
        report("register", data);
    }

    public void login(String data) {
        report("login", data);
    }

    public void pay(String data) {
        report("pay", data);
    }

    public void logout(String data) {
        report("logout", data);
    }

    /**
     * Calls each monitor in map order. An exception from one plug-in is not caught, so it stops
     * the monitors after it.
     */
    private void report(String event, String data) {
        for (MonitorPlug plug : mMonitorPlugs.values()) {
            plug.eventReport(event, data);
        }
    }
}
