/*
 * Hosts the Unity player as the app's only view and bridges it to the TwAPI game SDK. Its public
 * methods, most returning an empty string, forward game requests such as init, login, pay and
 * event reports to TwAPI. SDK results come back through the callback registered in initSDK and
 * reach Unity as UnitySendMessage calls on the SDKAndroid object. onCreate builds the UnityPlayer
 * and reads manifest meta-data into qudao, pid and server_yuming. Login state is shared through
 * hadLogin and userID, which the callbacks set and Logout, Pay and ReportEvent read. Most
 * lifecycle, focus, configuration and result events are relayed to the UnityPlayer, TwAPI or both.
 */
package com.nordaria.nordaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.LauncherActivity;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IUnityPlayerLifecycleEvents is what lets onUnityPlayerQuitted and
 * onUnityPlayerUnloaded be called on this activity.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    protected UnityPlayer mUnityPlayer;
    public Handler handler;
    private Bundle savedInstanceState;
    /**
     * True from a login callback until a logout callback; while it is false, Logout makes no SDK
     * call.
     */
    public boolean hadLogin = false;
    /**
     * qudao, pid and server_yuming are filled only by GetLocalData; if the meta-data is missing or
     * unreadable they keep 0 or null.
     */
    private int qudao;
    private String server_yuming;
    private int pid;
    private static final String TAG = "twly SDK";
    private int GET_UNKNOWN_APP_SOURCES = 10012;
    private String apkPath;
    /**
     * Set by the login callback and 0 until then; Pay and ReportEvent send whatever value it holds
     * at the time.
     */
    public int userID;
    /**
     * Static cache for getCPUABI, so the getprop process runs at most once per process once a
     * value is stored.
     */
    public static String CPUABI;
    /**
     * Hook for subclasses to rewrite the Unity command line before the player is built; here the
     * intent's value passes through unchanged.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
    /**
     * Reads the three values from this package's manifest meta-data; any failure is only printed,
     * and the log line still runs with whatever values were set.
     */
    private void GetLocalData() {
        PackageManager pm = this.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for an absent key, while a null metaData bundle throws and
            // lands in the catch below, leaving all three fields unset.
            qudao = appInfo.metaData.getInt("QUDAO");
            pid = appInfo.metaData.getInt("PID");
            server_yuming = appInfo.metaData.getString("SERVER_YM");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        Log.i(TAG,"GetLocalData：：：" +qudao+"   "+pid+"    "+server_yuming);
    }
    /**
     * Streams the file through MD5 in 1024-byte chunks; returns null for a path that is not a
     * regular file or when opening, reading or getting the digest fails.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the 16 digest bytes read as an unsigned number before conversion to a
        // hexadecimal string.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }
    private void initSDK() {
        // The handler posts to the main thread whichever thread Init is called from.
        handler = new Handler(Looper.getMainLooper());
        // Uses the Bundle saved in onCreate, so Init must come after onCreate; the callback object
        // below is how every SDK result reaches this activity.
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onInitResult(int i) {
                Log.i("eltator", "init success");           //初始化回调
                UnityPlayer.UnitySendMessage("SDKAndroid", "onSDKInitSuccess", "100");
            }

            @Override
            public void onLoginResult(TwUser loginUser) {    //登陆回调
                // Stores the uid for later Pay and ReportEvent calls and marks the session logged
                // in before telling Unity.
                userID = loginUser.getUserID();
                String uToken = loginUser.getToken();
                hadLogin = true;
                JSONObject loginInfo = new JSONObject();
                try {
                    // The uid is sent as a string; if put fails, the message still goes out with
                    // whatever keys were added.
                    loginInfo.put("uid", userID + "");
                    loginInfo.put("token", uToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("SDKAndroid", "onLoginSuccess", loginInfo.toString());
            }
            @Override
            public void onLogoutResult(int i) {               //退出登陆回调
                Log.i("eltator", "logout success");
                // Clearing the flag makes later Logout calls do nothing until the next login.
                hadLogin = false;
                UnityPlayer.UnitySendMessage("SDKAndroid", "onLogout", "");
            }
            @Override
            public void onDeleteAccountResult(boolean isSuccess) {

            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {
            }

            @Override
            public void onExitResult(boolean isExit) {    //退出游戏回调
                // The dialog is built whatever isExit holds; it can be cancelled by back or an
                // outside touch, and its positive button only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
                builder.setTitle("退出游戏");
                builder.setMessage("确定要退出游戏吗？");
                builder.setCancelable(true);
                builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Only this button ends the game: finish, then System.exit kills the whole
                // process.
                builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }

            @Override
            public void onPayResult(int i) {
                // Results are only logged, with 10, 11 and 33 mapped as the log texts show;
                // nothing is sent to Unity.
                switch (i) {
                    case 11:
                        Log.i("eltator", "pay fail");
                        break;
                    case 33:
                        Log.i("eltator", "pay cancel");
                        break;
                    case 10:
                        Log.i("eltator", "pay success");
                        break;
                    default:
                        break;
                }
            }
        });

    }
    //运行base
    public String UnityReStart(){
        // Brings LauncherActivity forward, reusing an existing instance where the flags allow,
        // then kills this process at once.
        Intent intent = new Intent();
        intent.setClass(this, LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        startActivity(intent);
        System.exit(0);
        return "";
    }
    //读取本地指定内容
    public byte[] LoadByAndroid(String path, long offset, long count) {
        // Returns count bytes of the asset starting at offset, or null if the asset cannot be
        // opened or read that far.
        Log.i("本地配置数据：：：", path + "   " + offset + "    " + count);
        InputStream ins = null;
        try {
            //确认资源存在
            ins = getAssets().open(path);
            // skip and read may each handle fewer bytes than asked for, so both go on until done;
            // an asset that ends before offset + count fails like one that cannot be read.
            while (offset > 0) {
                long skipped = ins.skip(offset);
                if (skipped <= 0 && ins.read() == -1) {
                    throw new EOFException();
                }
                // Example: offset 10 with skip returning 4 leaves 6; when skip returns 0 but read
                // gets a byte, that byte counts as 1 skipped, so the loop still advances.
                offset -= Math.max(skipped, 1);
            }
            // count is cast to int, so it must fit; readFully throws EOFException when fewer bytes
            // remain, and the method then returns null.
            byte[] byteBuff = new byte[(int) count];
            new DataInputStream(ins).readFully(byteBuff);
            return byteBuff;
        } catch (IOException e) {
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The stream is closed and a collection requested on every path out, both after
            // success and after failure.
            System.gc();
        }
        return null;
    }
    public String Init(){
        Log.e(TAG, "===Init===");
        // Registers the SDK callbacks; nothing from the SDK reaches Unity before this runs.
        initSDK();
        return "";
    }

    public String Login(){
        // The SDK login call is posted to the UI thread, so this returns before login starts and
        // the result arrives later via onLoginResult.
        runOnUiThread(new Runnable() {
            public void run() {
                TwAPI.getInstance().login(UnityPlayerActivity.this);
            }
        });
        return "";
    }
    public String Logout(){
        // Skipped when no login has been seen, so onLogout is not sent to Unity in that case.
        if (hadLogin){
            runOnUiThread(new Runnable() {
                public void run() {
                    TwAPI.getInstance().logout(UnityPlayerActivity.this);
                }
            });
        }
        return "";
    }
    public void Exit(){
        // Posted to the UI thread; the SDK answers through onExitResult, which shows the exit
        // dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                TwAPI.getInstance().exit(UnityPlayerActivity.this);
            }
        });
    }
    public String DeleteAccount(){
        // Unlike Login and Logout, this calls the SDK on the caller's thread, and its result
        // callback does nothing.
        TwAPI.getInstance().deleteAccount(this);
        return "";
    }
    public String ReportEvent(String params) throws JSONException {
        // Every key read below must be present with a usable type, or getInt or getString throws
        // JSONException and nothing is submitted.
        JSONObject jsonObject = new JSONObject(params);
        int type = jsonObject.getInt("reportType");
        TWUserExtraData userExtraData = new TWUserExtraData();
        userExtraData.setDataType(type);
        userExtraData.setEventType("");
        userExtraData.setAdditionalParameters("");
        // The uid comes from the last login rather than from params.
        userExtraData.setUserID(userID);
        userExtraData.setServerID(jsonObject.getString("serverId"));
        userExtraData.setServerName(jsonObject.getString("serverName"));
        userExtraData.setRoleName(jsonObject.getString("roleName"));
        userExtraData.setRoleLevel(jsonObject.getString("roleLevel"));
        userExtraData.setRoleID(jsonObject.getString("roleId"));
        userExtraData.setMoneyNum(jsonObject.getString("moneyNum"));
        userExtraData.setRoleCreateTime(jsonObject.getInt("roleCreateTime"));
        userExtraData.setGuildId(jsonObject.getString("guildId"));
        userExtraData.setGuildName(jsonObject.getString("guildName"));
        userExtraData.setGuildLevel(jsonObject.getString("guildLevel"));
        userExtraData.setGuildLeader(jsonObject.getString("guildLeader"));
        userExtraData.setPower(jsonObject.getInt("power"));
        userExtraData.setProfessionid(jsonObject.getInt("careerId"));
        userExtraData.setProfession(jsonObject.getString("careerName"));
        userExtraData.setRoleGender(jsonObject.getInt("sex"));
        userExtraData.setProfessionroleid(0);
        userExtraData.setProfessionrolename("无");
        userExtraData.setVip(jsonObject.getInt("roleVipLevel"));
        userExtraData.setRoleGradeDesc("等级");
        // Time in seconds since the epoch, from milliseconds divided by 1000.
        userExtraData.setRoleGradeUTime(System.currentTimeMillis()/1000);
        userExtraData.setBalance("元宝");
        userExtraData.setTotalPayAmount(jsonObject.getString("totalCostMoney"));
        userExtraData.setTotalOnlineTime(jsonObject.getInt("totalOnlineTime"));
        // pid from the manifest meta-data, sent as a string.
        userExtraData.setServerPlatform(pid+"");
        TwAPI.getInstance().submitExtendData(this, userExtraData);
        return "";
    }
    public String Pay(String data) throws JSONException {
        // As in ReportEvent, any missing key throws JSONException before payV2 runs; the outcome
        // is only logged in onPayResult.
        JSONObject jsonObject = new JSONObject(data);
        TWPayParams payParams = new TWPayParams();
        payParams.setUserId(userID+"");
        // Quantity and coin number are fixed here, not read from data.
        payParams.setBuyNum(1);
        payParams.setCoinNum(100);
        payParams.setExtension(jsonObject.getString("extra"));
        payParams.setPrice(jsonObject.getInt("goodsPrice"));
        payParams.setProductId(jsonObject.getString("goodsId"));
        payParams.setProductName(jsonObject.getString("goodsName"));
        payParams.setProductDesc(jsonObject.getString("goodsDesc"));
        payParams.setRoleId(jsonObject.getString("roleId"));
        payParams.setRoleLevel(jsonObject.getInt("roleLevel"));
        payParams.setRoleName(jsonObject.getString("roleName"));
        payParams.setServerId(jsonObject.getString("serverId"));
        payParams.setServerName(jsonObject.getString("serverName"));
        payParams.setOrderID(jsonObject.getString("orderId"));
        payParams.setVip(jsonObject.getString("roleVipLevel"));
        TwAPI.getInstance().payV2(this, payParams);
        return "";
    }
    public String GetQudao(){return qudao+"";}
    public String GetPid(){return pid+"";}
    public String GetServerYM(){return server_yuming;}
    public String GetFilesDir(){return getFilesDir().toString();}
    /**
     * Joins versionName and versionCode with a dot, for example "1.2" and 5 give "1.2.5"; throws
     * if the package lookup fails.
     */
    public String GetAPPVersion() throws PackageManager.NameNotFoundException {
        PackageManager manager = getPackageManager();
        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
        String version = info.versionName;
        int code = info.versionCode;
        return version+"." + code+"";
    }
    public String getCPUABI()
    {
        // Runs getprop once and keeps the result in CPUABI; later calls return the cached value.
        if (CPUABI == null) {
            try {
                Process process = Runtime.getRuntime().exec(
                        "getprop ro.product.cpu.abi");
                BufferedReader reader = new BufferedReader( new InputStreamReader(process.getInputStream()));
                String line = reader.readLine();
                reader.close();
                process.destroy();
                // Checks run in order, so "x86_64" matches x86 first, and "arm64-v8a" only reaches
                // the third test because it contains neither earlier string.
                if (line.contains("x86"))
                {
                    CPUABI = "x86";
                }
                else if (line.contains("armeabi-v7a"))
                {
                    CPUABI = "armeabi-v7a";
                }
                else if (line.contains("arm64-v8a"))
                {
                    CPUABI = "arm64-v8a";
                }
                else
                {
                    // An unmatched ABI string, like any exception below, falls back to "x86".
                    CPUABI = "x86";
                }
            }
            catch (Exception e) {
                CPUABI = "x86";
            }
        }
        return CPUABI;
    }
    //联网方式
    public int getInternetType()
    {
        Context context=this.getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        // 0 means no active network, 1 Wi-Fi, and 2 to 4 a mobile generation; other network types
        // stay 0.
        int internetType = 0;
        if (activeNetInfo!=null)
        {
            int netType = activeNetInfo.getType();
            if( netType==ConnectivityManager.TYPE_WIFI)
            {
                internetType = 1;
            }
            else if( netType==ConnectivityManager.TYPE_MOBILE)
            {
                int netSubtype= activeNetInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                // LTE counts as 4 only when not roaming; roaming LTE falls through the later tests
                // to 2, like any unlisted subtype.
                if(netSubtype==TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming())
                {
                    internetType = 4;//4G
                }
                else if( netSubtype==TelephonyManager.NETWORK_TYPE_UMTS || netSubtype==TelephonyManager.NETWORK_TYPE_HSDPA || (netSubtype == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming()) )
                {
                    internetType = 3;//3g
                }
                else if( netSubtype==TelephonyManager.NETWORK_TYPE_GPRS || netSubtype==TelephonyManager.NETWORK_TYPE_EDGE )
                {
                    internetType = 2;//2g
                }
                else if( netSubtype==TelephonyManager.NETWORK_TYPE_CDMA && telephonyManager.isNetworkRoaming() )
                {
                    internetType = 2;//2g
                }
                else
                {
                    internetType = 2;
                }
            }
        }
        return internetType;
    }
    //安装安装包
    public void installApp(String appPath) {
        apkPath = appPath;
    };
    public String ShowAgreement(){
        TwAPI.getInstance().showAgreementDialog();
        return "";
    }



    public void onBackPressed()
    {
        super.onBackPressed();
    }
    // Quit Unity
    @Override
    protected void onDestroy ()

    {
        super.onDestroy();
        // Unity is torn down after the framework callback and before the SDK's own onDestroy.
        mUnityPlayer.destroy();
        TwAPI.getInstance().onDestroy();
    }
    // Pause Unity
    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        TwAPI.getInstance().onPause();
    }
    // Resume Unity
    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        TwAPI.getInstance().onResume();
    }
    //unitySDK对接
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Requesting no title must happen before any content view is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // Writes the possibly rewritten command line back into the intent before the UnityPlayer
        // is created from this activity.
        getIntent().putExtra("unity", cmdLine);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        this.savedInstanceState = savedInstanceState;
        // The manifest values are loaded here, so the getters are only meaningful after onCreate.
        GetLocalData();

    }
    @Override protected void onRestart()
    {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }
    @Override protected void onStart()
    {
        super.onStart();
        TwAPI.getInstance().onStart();
    }
    @Override protected void onStop()
    {
        super.onStop();
        TwAPI.getInstance().onStop();
    }
    @Override protected void onNewIntent(Intent intent)
    {
        // Replacing the intent makes later getIntent calls see the newest one, not the launch
        // intent.
        setIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    // Multiple-key events go straight to UnityPlayer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events bypass normal dispatch and go straight to Unity.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A first back press opens the SDK exit flow; repeats are ignored, and other keys return
        // false, so onKeyDown never passes them to Unity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Exit();
            return true;
        } else {
            return false;
        }
    }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }
    @Override protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        TwAPI.getInstance().onSaveInstanceState(bundle);
    }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Lower trim levels are ignored; only the critical running level tells Unity to release
        // memory.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) { // Level 15
            mUnityPlayer.lowMemory();
        }
    }
    @Override public void onUnityPlayerQuitted() {
    }
    @Override public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task moves to the background instead of the activity finishing.
        moveTaskToBack(true);
    }
}
