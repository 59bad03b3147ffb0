/*
 * Collects device facts as strings or simple values: whether the screen has a notch, screen
 * resolution, internal storage and RAM sizes, CPU core count, maximum frequency and name, hardware
 * name, and whether any camera has a flash. The notch test runs a chain of vendor-specific probes
 * through reflection, system features and framework resources, then the platform cutout API, and a
 * probe that throws counts as no notch. Size methods divide byte counts by unit_size, and several
 * readers return 0 or an empty string instead of throwing when a system file or service is
 * unavailable.
 */
package com.eltator.gamesdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class MobileInfoUtil {
    //换算单位：API 24 及以下用 1024，否则用 1000
    private final static int unit_size = android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N ? 1024 : 1000;


    /**
     * 判断是否为刘海屏
     *
     * @param context
     * @return
     */
    public static boolean isBangScreen(Context context) {
        // Short-circuits: the first probe returning true ends the chain, and checkP runs only when
        // every vendor probe returns false.
        if (checkHuaWei(context)
                || checkVivo(context)
                || checkMiUI(context)
                || checkOppo(context)
                || checkSamSung(context)
                || checkLenovo(context)
                || checkFlyme()
                || checkP(context)) {
            return true;
        } else {
            return false;
        }

    }


    private static boolean checkHuaWei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class exists only on some firmware; elsewhere loadClass throws, the empty catch
            // swallows it and the result stays false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }


    private static boolean checkMiUI(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // SystemProperties is hidden, so getInt is reached by reflection; the property named
            // below defaults to 0, and only the value 1 counts as a notch.
            @SuppressLint("PrivateApi") Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valArgs = new Object[2];
            valArgs[0] = "ro.miui.notch";
            valArgs[1] = 0;
            ret = (int) get.invoke(SystemProperties, valArgs) == 1;
        } catch (Exception e) {

        }
        return ret;
    }


    private static boolean checkOppo(Context context) {
        try {
            // A system feature flag; any exception reads as false.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }


    private static boolean checkVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Another firmware-only class; where it is absent, loading throws and false is
            // returned.
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {

        }
        return ret;
    }


    private static boolean checkSamSung(Context context) {
        boolean hasNoch = false;
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the resource is absent; any non-empty cutout
            // specification string counts as a notch.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resourceId > 0) {
                spec = resources.getString(resourceId);
            }
            if (spec != null && !TextUtils.isEmpty(spec)) {
                hasNoch = true;
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
        return hasNoch;
    }


    private static boolean checkLenovo(Context context) {
        boolean hasNoch = false;
        try {
            Resources resources = context.getResources();
            // A framework boolean resource; an identifier of 0 means absent and leaves false.
            int resourceId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
            if (resourceId > 0) {
                hasNoch = resources.getBoolean(resourceId);
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
        return hasNoch;
    }


    /**
     * 检查Flyme
     *
     * @return
     */
    private static boolean checkFlyme() {
        boolean hasNoch = false;
        try {
            Class mzNotchFeature = Class.forName("flyme.config.FlymeFeature");
            // A static boolean field, hence get(null); a missing class or field is logged and
            // gives false.
            hasNoch = (boolean) mzNotchFeature.getDeclaredField("IS_FRINGE_DEVICE").get(null);
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
        return hasNoch;
    }


    /**
     * 适配安卓原生P
     *
     * @return
     */
    private static boolean checkP(Context context) {
        boolean hasNoch = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The cast needs an Activity, so any other Context throws ClassCastException,
                // which is logged and gives false.
                Activity activity = (Activity) context;
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                // Insets are null until the decor view is attached to a window, so an early call
                // gives false.
                if (windowInsets == null) {
                    return hasNoch;
                }
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null && displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() != 0) {
                    hasNoch = true;
                }
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
        return hasNoch;
    }


    /**
     * @return
     * @描述 获取屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels from the current display metrics, for example "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * @return
     * @描述 获取内置总内存
     */
    public static String getRomTotalMemory() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        // Total bytes of the data partition divided by unit_size; for example 4096-byte blocks
        // times 1,000,000 blocks is 4,096,000,000 bytes, giving "4096000" with a unit of 1000.
        return String.valueOf(blockSize * blockCount / unit_size);
    }

    /**
     * @return
     * @描述 获取内置可用内存
     */
    public static String getRomAvailableMemory() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        // The long count exists from API 18; older versions fall back to the int count.
        long blockCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks();
        return String.valueOf(blockSize * blockCount / unit_size);
    }

    /**
     * @param context
     * @return
     * @描述 获取运存剩余多少
     */
    public static String getRamAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Without the service, mi keeps availMem at 0 and the result is "0".
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        return String.valueOf(mi.availMem / unit_size);
    }

    /**
     * @return
     * @描述 运存总内存
     */
    public static String getRamTotalMemory() {
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // The first line of /proc/meminfo reads like "MemTotal: 3800000 kB", so splitting on
            // whitespace puts the number at index 1. Example: 3,800,000 kB is 3,891,200,000 bytes,
            // giving "3891200" with a unit of 1000.
            String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
            for (String num : arrayOfString) {
            }
            initial_memory = Long.valueOf(arrayOfString[1]) * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();
        } catch (Exception e) {
        }
        // Any read or parse failure leaves 0, so the result is "0".
        return String.valueOf(initial_memory / unit_size);
    }


    /**
     * 获取CPU内核数量
     */
    public static int getCpuCores() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Matches only names such as cpu0 or cpu7, so siblings like cpufreq and cpuidle
                // are not counted; cpu0 to cpu7 gives 8.
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            // listFiles returns null when the directory cannot be read; the resulting exception is
            // caught and 0 is returned.
            return files.length;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * CPU频率
     * getCpuMaxFrep
     */

    public static String getCpuMaxFrep() {
        String strings = "";
        try {
            String[] cmd = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder pb = new ProcessBuilder(cmd);
            Process proc = pb.start();
            byte[] b = new byte[24];
            InputStream inputStream = proc.getInputStream();
            String output = "";
            try {
                // Output is read in 24-byte chunks, then parsed as kilohertz; dividing by 1000 and
                // truncating gives megahertz, so 2841600 becomes "2841".
                while (inputStream.read(b) != -1) {
                    output = output + new String(b);
                }
            } finally {
                inputStream.close();
                proc.destroy();
            }
            if (!TextUtils.isEmpty(output)) {
                Double mhz = Double.parseDouble(output) / 1000;
                strings = mhz.intValue() + "";
            }
        } catch (Exception e) {
        }
        // Any failure leaves strings empty, so the method returns "".
        return strings.trim();
    }


    /**
     * cpu名字
     *
     * @return
     */
    public static String getCpuName() {
        String line;
        String[] cpuInfo = {"", ""};
        String[] arrayOfString;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(fr);
            line = localBufferedReader.readLine();
            // The first lines are often the processor index ("processor : 0"): the name is the
            // first "Processor", "model name" or "Hardware" line, or none.
            while (line != null && !line.matches("(Processor|model name|Hardware)\\s*:.*")) {
                line = localBufferedReader.readLine();
            }
            if (line != null) {
                // Splits at the first colon followed by whitespace and keeps the value, so "model
                // name : X" gives "X"; with no matching line the result stays "".
                arrayOfString = line.split(":\\s+", 2);
                cpuInfo[1] += arrayOfString[1];
            }
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return cpuInfo[1];
    }

    public static String getCpuHardWare() {
        return Build.HARDWARE;
    }


    /**
     * 判断是否有闪光灯
     */
    public static boolean isHasCameraLight(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIdList = cameraManager.getCameraIdList();
            // Returns true at the first camera reporting an available flash; no cameras, or any
            // exception, gives false.
            for (String cameraId : cameraIdList) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                Boolean hasFlash = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (hasFlash) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
