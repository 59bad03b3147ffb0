/*
 * Holds one shared loader that does three independent jobs: it reads the app manifest's meta-data,
 * builds plugin objects by reflection from a plugin type code, and turns a bundled properties file
 * into a TWSDKParams. No method keeps state between calls. newPluginInstance maps the type code to
 * a class name and loads that class. It then calls the class's one-argument Activity constructor,
 * passing whatever activity TwConnectSDK currently returns.
 */
package com.eltator.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorAgreement;
import com.eltator.game.sdk.plugin.PluginListener;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

@Deprecated
@SuppressLint("UseSparseArrays")
public class SDKParamsLoader {
    private static SDKParamsLoader instance;
    private final String tag = this.getClass().toString();
    private final Map<Integer, String> classNames = new HashMap<>();

    private SDKParamsLoader() {

    }

    /**
     * Created on the first call and returned on every later call; the private constructor keeps
     * other code from making another.
     */
    public static SDKParamsLoader getInstance() {
        if (instance == null) {
            instance = new SDKParamsLoader();
        }
        return instance;
    }


    /**
     * 取AndroidManifest.xml文件的meta data
     *
     * @param ctx
     * @return
     */
    public Bundle getMetaData(Context ctx) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached when the package lookup fails or the app declares no meta-data, so callers
        // always get a Bundle, never null.
        return new Bundle();
    }


    /**
     * 生成插件
     *
     * @param pluginType
     * @return
     */
    public Object newPluginInstance(
            int pluginType) {
        String className;
        Class<?> cls = null;
        try {
            if (pluginType == TWUser.PLUGIN_TYPE) {
                className = "com.a.b.c.a.a";
            } else if (pluginType == TWConstants.PLUGIN_TYPE_PAY) {
                className = "com.a.b.c.a.b";
            }  else if (pluginType == PluginListener.PLUGIN_TYPE) {
                className = "com.eltator.gamesdk.eventlistener.TwPluginListener";
            } else if (pluginType == EltatorAgreement.PLUGIN_TYPE) {
                className = "com.a.b.c.a.AgreementHandle";
            } else {
                className = null;
            }
            // An unmapped type leaves cls null; the constructor lookup below then throws, the
            // catch logs it, and the method returns null.
            if (className != null) {
                cls = Class.forName(className);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // Only a constructor taking exactly one Activity is looked up; a plugin class without
            // one, or a constructor that throws, ends in the catch with a null result.
            Constructor<?> constructor = cls.getDeclaredConstructor(Activity.class);
            return constructor.newInstance(TwConnectSDK.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*********************************************************************************
     * 加载SDK参数
     *
     * @param activity
     * @return SDK参数
     *********************************************************************************
     */
    public TWSDKParams loadDeveloperConfig(Context activity) {
        // The file's key-value pairs are copied into the new TWSDKParams; if the reader returns
        // null, the params start empty.
        Map<String, String> configs = ConfigFileReader.readProperties(activity, "eltator_developer_config.properties");
        return new TWSDKParams(configs);
    }

}
