package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.NetworkInterface;

/**
 * Run-environment checks of the device. env gives {"virtual": 0 on an emulator and 1 on real
 * hardware, "device": the hardware's model, empty when it has none}.
 */
public class SafeLibUtil {

    /**
     * The callback the environment check answers through; its onComplete gets the environment
     * JSON.
     */
    public interface Callback {
        void onComplete(String result);
    }

    public static JSONObject env(Context context) {
        JSONObject env = new JSONObject();
        try {
            // A guess from build properties only; any one match marks the device as an emulator.
            boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                    || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                    || Build.PRODUCT.contains("sdk");
            // Inverted: 0 means emulator and 1 means real hardware.
            env.put("virtual", emulator ? 0 : 1);
            env.put("device", Build.MODEL == null ? "" : Build.MODEL);
        } catch (Exception e) {
            LogUtil.e("env: " + e.getMessage());
        }
        return env;
    }

    /**
     * Checks the environment on a worker thread and answers through handler, as the onComplete of
     * a Callback made in classLoader.
     */
    public static void env(final Context context, InvocationHandler handler, ClassLoader classLoader) {
        // The proxy implements Callback from the given class loader, so the handler receives
        // onComplete as a reflective call with the JSON string as its one argument.
        final Callback callback = (Callback) Proxy.newProxyInstance(classLoader, new Class[]{Callback.class}, handler);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The handler runs on the eltator-env thread, not the caller's.
                callback.onComplete(env(context).toString());
            }
        }, "eltator-env").start();
    }

    /**
     * The Wi-Fi MAC address, or 02:00:00:00:00:00 as Android reports it when it is hidden.
     */
    public static String getMacAddress(Context context) {
        try {
            // Only wlan0 is read. Without it, or with no address, the fixed placeholder is
            // returned.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Bytes are joined as two-digit lowercase hex with colons, e.g. {0x0a, 0x1b}
                    // gives "0a:1b".
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("mac: " + e.getMessage());
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Resumes a Cocos2d-x engine when the game runs on one; other engines are left alone.
     */
    public static void resumeCocos2dx(Activity activity) {
        try {
            // The class is looked up by name, so without Cocos2d-x the ClassNotFoundException is
            // caught and ignored.
            Class.forName("org.cocos2dx.lib.Cocos2dxHelper").getMethod("onResume").invoke(null);
        } catch (Throwable ignored) {
        }
    }
}
