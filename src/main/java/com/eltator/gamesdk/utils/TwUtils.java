/*
 * Static helpers for resource ids looked up by name, dp/px conversion, screen and navigation-bar
 * measurement, asset and cache files, URL and phone-string handling, and one preferences store.
 * Every preference getter and setter opens the same private file "tanwansdk.xml", so a value
 * stored by a setSharePreferences overload is read back by the getter of the same type and key.
 * Helpers that cast their Context to Activity throw ClassCastException for other contexts.
 * hasNavBar builds on getNavBarOverride, and getScreenHeight builds on isNavBarShow.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwUtils {
    /**
     * Reads the hidden system property qemu.hw.mainkeys by reflection on
     * android.os.SystemProperties; below KitKat, or when any reflective step throws, the Throwable
     * is swallowed and null is returned.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getDeclaredMethod("get", String.class);
                getMethod.setAccessible(true);
                sNavBarOverride = (String) getMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into a fixed folder under the external storage
     * root, replacing a file of the same name; mkdir creates only that last folder level, and open
     * or write failures are printed, not reported.
     */
    @Deprecated
    public static void addImageToCache(Bitmap bitmap, String photoName) {
        File dcim = new File(Environment.getExternalStorageDirectory() + "/EltatorDownload/");
        if (!dcim.exists()) {
            dcim.mkdir();
        }
        File file = new File(dcim, photoName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                // Closing the buffered stream also closes the FileOutputStream beneath it, and the
                // finally block runs even when compress or flush throws.
                bos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e2) {
            e2.printStackTrace();
            return;
        }
    }

    /**
     * getIdentifier searches the app's own package, e.g. type "drawable" and name "icon" gives
     * R.drawable.icon, and returns 0 when nothing matches; a null Application also gives 0.
     */
    public static int addRInfo(Application ctx, String type, String fieldName) {
        if (ctx != null) {
            return ctx.getResources().getIdentifier(fieldName, type, ctx.getPackageName());
        }
        return 0;
    }

    /**
     * A null context falls through to the String-only overload, which passes TwBaseInfo.gContext
     * instead.
     */
    public static int addRInfo(Context ctx, String type, String fieldName) {
        if (ctx != null) {
            return ctx.getResources().getIdentifier(fieldName, type, ctx.getPackageName());
        }
        return addRInfo(type, fieldName);
    }

    @Deprecated
    public static int addRInfo(String type, String fieldName) {
        return addRInfo(TwBaseInfo.gContext, type, fieldName);
    }

    /**
     * Builds root/dirName/fileName with root from getRealPath and creates missing directories and
     * an empty file; an existing file is returned untouched, and an IOException from createNewFile
     * reaches the caller.
     */
    @Deprecated
    public static File createFile(Context context, String dirName, String fileName) throws IOException {
        String filePath = getRealPath(context) + "/" + dirName + "/";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(filePath, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 10dp at
     * density 2.75 is 27.5 + 0.5 = 28.0, so 28px.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String getApplicationName(Activity context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Returns null when the asset cannot be opened or decoded; if only closing the stream fails,
     * the decoded bitmap is still returned.
     */
    public static Bitmap getImageFromAssetsFile(Context activity, String fileName) {
        Bitmap image = null;
        AssetManager am = activity.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            try {
                is.close();
                return image;
            } catch (IOException e) {
                e.printStackTrace();
                return image;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return image;
        }
    }

    public static int getIntKeyForValue(Context activity, String key) {
        return activity.getSharedPreferences("tanwansdk.xml", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Each key/value pair of each object in the array becomes one LoginInfo, key to setU and value
     * to setP, so [{"a":"1","b":"2"},{"c":"3"}] gives three entries. Empty objects add nothing,
     * and on a JSONException the entries built so far are returned, so the list may be partial but
     * is never null.
     */
    public static List<LoginInfo> getLoginInfo(Context context, String json) {
        List<LoginInfo> mLoginInfo = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray names = jsonArray.getJSONObject(i).names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        LoginInfo info = new LoginInfo();
                        String tempU = names.getString(j);
                        String tempP = jsonArray.getJSONObject(i).getString(tempU);
                        info.setU(tempU);
                        info.setP(tempP);
                        mLoginInfo.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.e("get infomap exception , e : " + e);
        }
        return mLoginInfo;
    }

    public static String getMetaData(Context context, String name) {
        try {
            // Without GET_META_DATA metaData would not be filled in.
            // An app with no meta-data, or without this name, gives null.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // toString lets non-string meta-data come back as text, e.g. an integer 123 as "123".
            return metaData == null || metaData.get(name) == null ? null : metaData.get(name).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Padding of the resulting drawable is an empty Rect; a missing asset prints the IOException
     * and yields null.
     */
    public static NinePatchDrawable getNineImageFromAssetsFile(Context activity, String fileName) {
        NinePatchDrawable image = null;
        AssetManager am = activity.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            Bitmap bmp = BitmapFactory.decodeStream(is);
            // The chunk is only present when the asset was compiled as a nine-patch; otherwise, or
            // when the file is no image, there is no nine-patch and null is returned.
            byte[] chunk = bmp == null ? null : bmp.getNinePatchChunk();
            image = chunk == null ? null : new NinePatchDrawable(bmp, chunk, new Rect(), null);
            try {
                is.close();
                return image;
            } catch (IOException e) {
                e.printStackTrace();
                return image;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return image;
        }
    }

    public static String getPhoneNumber(Context argContext) {
        return ((TelephonyManager) argContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    }

    /**
     * Appends eight digits, each (int)(Math.random() * 9.0) in 0..8, so results such as
     * "wd30581274" are always ten characters.
     */
    public static String getRandomAccount() {
        return "wd" + ((int) (Math.random() * 9.0d)) + ((int) (Math.random() * 9.0d)) + ((int) (Math.random() * 9.0d)) + ((int) (Math.random() * 9.0d)) + ((int) (Math.random() * 9.0d)) + ((int) (Math.random() * 9.0d)) + ((int) (Math.random() * 9.0d)) + ((int) (Math.random() * 9.0d));
    }

    @Deprecated
    public static String getRealPath(Context context) {
        String recAudioPath;
        // Without external storage the app cache directory is used instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            recAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.i("TwUtils", "recAudioPath1 = " + recAudioPath);
        } else {
            recAudioPath = context.getCacheDir().getPath();
            Log.i("TwUtils", "recAudioPath2 = " + recAudioPath);
        }
        return recAudioPath;
    }

    /**
     * getRealMetrics counts the full display, so this can exceed getScreenWidth when a bar takes
     * horizontal space.
     */
    public static float getRealScreenWidth(Activity context) {
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        return realDisplayMetrics.widthPixels;
    }

    /**
     * Only the text between the first and second "?" is parsed and values stay percent-encoded:
     * "a?x=1&y&x=3" gives {x=3, y=""}, while null, empty or "?"-less input gives null.
     */
    public static Map<String, String> getRequestParamsFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] split = url.split("\\?");
        if (split.length < 2) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        String[] subArr = split[1].split("&");
        for (String str : subArr) {
            // A pair with no "=" gets an empty value; a later duplicate key replaces the earlier value.
            String[] pair = str.split("=", 2);
            params.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return params;
    }

    /**
     * context must be an Activity, both for the cast below and for isNavBarShow.
     */
    public static float getScreenHeight(Context context) {
        if (isNavBarShow(context)) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Calls Display.getRealMetrics by reflection for the full height including bars; any failure
     * falls back to the resources' display height.
     */
    private static float getScreenHeightForXuNiBar(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, dm);
            return dm.heightPixels;
        } catch (Exception e) {
            float screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            e.printStackTrace();
            return screenHeight;
        }
    }

    public static float getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Width twin of getScreenHeightForXuNiBar, with the same reflective call and fallback.
     */
    private static float getScreenWidthForXuNiBar(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, dm);
            return dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * An absent key gives false, boxed into a Boolean.
     */
    public static Boolean getStringKeyForBoolValue(Context activity, String key) {
        return activity.getSharedPreferences("tanwansdk.xml", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * An absent key gives "" rather than null.
     */
    public static String getStringKeyForValue(Context activity, String key) {
        return activity.getSharedPreferences("tanwansdk.xml", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Underline and color cover the whole string, so it looks like a link but has no click
     * handling.
     */
    public static SpannableString getTextView(String resource, int color) {
        SpannableString spannableString = new SpannableString(resource);
        spannableString.setSpan(new UnderlineSpan(), 0, resource.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, resource.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static float getWidth(Context context, float screenWidth) {
        // Landscape adds 450 and every other case adds 290.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: 1080 gives 1530 in landscape and 1370 otherwise.
            return screenWidth + 450;
        }
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return screenWidth + 290;
        }
        return screenWidth + 290;
    }

    /**
     * When the framework bool config_showNavigationBar exists, the qemu.hw.mainkeys override wins
     * if it is "1" or "0" and any other value keeps the config; without the resource, a device
     * lacking a permanent menu key counts as having a bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /**
     * "12345678901" becomes "123****8901"; null, empty or shorter input, or text without eleven
     * consecutive digits, comes back unchanged.
     */
    public static String hideNumberForPhone(String mobile) {
        return (TextUtils.isEmpty(mobile) || mobile.length() < 11) ? mobile : mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * Only the length is checked, so any eleven characters, such as "abcdefghijk", pass.
     */
    public static boolean isMobileNumber(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.length() == 11;
    }

    /**
     * Any positive gap between usable and real size counts as a shown bar, e.g. 1080x2210 usable
     * against 1080x2340 real gives true.
     */
    public static boolean isNavBarShow(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // the real size includes the navigation bar, the usable size does not
        dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int realHeight = dm.heightPixels;
        int realWidth = dm.widthPixels;
        if (realWidth - width > 0 || realHeight - height > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same +0.5 rounding as dip2px: 100px at density 2.75 is 36.36 + 0.5, truncated to 36.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Dims the activity window to alpha 0.3 while the popup is open and restores 1.0 on dismiss
     * through the same LayoutParams object; this listener replaces any dismiss listener set
     * earlier.
     */
    public static void setBackGroundAlpha(PopupWindow popupWindow, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.3f;
        activity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * All three overloads write the same file with commit, which writes synchronously on the
     * calling thread; its boolean result is ignored.
     */
    public static void setSharePreferences(Context activity, String key, int value) {
        SharedPreferences.Editor sharedPreferences = activity.getSharedPreferences("tanwansdk.xml", Context.MODE_PRIVATE).edit();
        sharedPreferences.putInt(key, value);
        sharedPreferences.commit();
    }

    public static void setSharePreferences(Context activity, String key, String value) {
        SharedPreferences.Editor sharedPreferences = activity.getSharedPreferences("tanwansdk.xml", Context.MODE_PRIVATE).edit();
        sharedPreferences.putString(key, value);
        sharedPreferences.commit();
    }

    public static void setSharePreferences(Context activity, String key, boolean value) {
        SharedPreferences.Editor sharedPreferences = activity.getSharedPreferences("tanwansdk.xml", Context.MODE_PRIVATE).edit();
        sharedPreferences.putBoolean(key, value);
        sharedPreferences.commit();
    }
}
