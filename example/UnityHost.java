/*
 * The Unity host example. Robolectric plays Android and this class plays Unity: it starts the server stand-in
 * (standin.StandInServer, Accounts, Business) on 127.0.0.1, points the SDK at it, launches com.LauncherActivity as
 * the launcher intent does, calls the UnityPlayerActivity methods named in the system property "unity" and prints
 * every UnitySendMessage, dialog, toast and screen text that shows. See README.md, "Start".
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.LauncherActivity;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.nordaria.nordaria.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import standin.Accounts;
import standin.Business;
import standin.StandInServer;

/**
 * Runs as one Robolectric test so Android classes work on a plain JVM; main starts it through
 * JUnitCore, and run() plays the session in order.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    private static final String PHONE = "13800138000";

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, which reads its system properties
        // while setting up the test.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(UnityHost.class);
        result.getFailures().forEach(f -> System.out.println("host failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Accounts accounts;
    /**
     * How many UnitySendMessage calls and toasts have been printed so far; report prints only what
     * lies beyond these counts.
     */
    private int messages, toasts;
    /**
     * Last text printed for each dialog or activity, keyed by object identity so each window is
     * tracked on its own.
     */
    private final Map<Object, String> shown = new IdentityHashMap<>();

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(TWHttpUtils.getStringFromMateData(RuntimeEnvironment.getApplication(), "ELTATOR_APP_KEY"));
        accounts = new Accounts(server);
        new Business(server).setInitBefore("{\"userOnceDetail\":{\"winSwitch\":1,\"keyword\":[]},\"gameAgreementTips\":"
                + "{\"title\":\"\",\"keyword\":[]},\"logoutDetail\":{\"winSwitch\":1,\"type\":2,\"gameTitle\":\"注销账号\",\"gameText\":\"注销后账号数据将无法恢复\",\"commitText\":\"账号已注销\"},\"permissions\":[]}");
        BaseService.HOST_SDKAPI = BaseService.BASE_URL = BaseService.URL_GETTOKEN = BaseService.ORDER_URL
                = BaseService.BASE_PAY_URL = BaseService.DATAS_URL = server.baseUrl();
        BaseService.SDKAPI_HOSTS.replaceAll(host -> server.baseUrl());
        org.renreria.crash.BaseService.BUGLY = server.baseUrl() + "bugly/log";
        System.out.println("stand-in server at " + server.baseUrl());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.nordaria.nordaria", LauncherActivity.class.getName());
        // setup() takes the activity through create, start and resume, so onCreate has already
        // called showAgreement when settle begins.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        settle(launcher);
        tap(launcher, "eltator_btn_agreement_agree");   // the user accepts the agreement
        // The intent onAccept passed to startActivity, as Robolectric recorded it; the game
        // activity is built from it rather than started by the framework.
        Intent game = shadowOf(launcher).getNextStartedActivity();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, game).setup().get();
        System.out.println("UnityPlayerActivity up");

        // Whitespace splits the property into method names and their arguments, e.g. "Login Pay
        // @order.json" gives [Login, Pay, @order.json]; an unset property gives [""], a single
        // empty name.
        List<String> args = new ArrayList<>(Arrays.asList(System.getProperty("unity", "").trim().split("\\s+")));
        // Each pass takes one name off the front; call then takes that method's arguments off the
        // same list, so names and arguments interleave.
        while (!args.isEmpty()) {
            String name = args.remove(0);
            // Public methods, inherited ones included, matched by name only; for an overloaded
            // name, whichever getMethods lists first is used.
            Method method = Arrays.stream(UnityPlayerActivity.class.getMethods())
                    .filter(m -> m.getName().equals(name)).findFirst().orElse(null);
            if (method != null) {
                call(activity, method, args);
            } else if (!name.isEmpty()) {
                System.out.println("no method " + name);
            }
        }
        server.stop();
    }

    /** Calls the method as Unity would, with the next arguments; "@file" passes the file's text. */
    private void call(UnityPlayerActivity activity, Method method, List<String> args) throws Exception {
        Object[] values = new Object[method.getParameterCount()];
        // Prints the name with the arguments it will take; if fewer remain than the method has
        // parameters, subList throws and the run fails.
        System.out.println("> " + method.getName() + " " + String.join(" ", args.subList(0, values.length)));
        for (int i = 0; i < values.length; i++) {
            String arg = args.remove(0);
            Class<?> type = method.getParameterTypes()[i];
            // long and int parameters are parsed from the text; any other gets the text itself, or
            // a file's UTF-8 content when it starts with @, so "@order.json" passes what
            // order.json holds.
            values[i] = type == long.class ? (Object) Long.parseLong(arg) : type == int.class ? (Object) Integer.parseInt(arg)
                    : arg.startsWith("@") ? new String(Files.readAllBytes(Paths.get(arg.substring(1))), StandardCharsets.UTF_8) : arg;
        }
        try {
            Object answer = method.invoke(activity, values);
            if (answer != null) {
                System.out.println("  = " + (answer instanceof byte[] ? new String((byte[]) answer, StandardCharsets.UTF_8) : answer));
            }
        } catch (InvocationTargetException e) {
            // What the method itself threw arrives wrapped; its cause is printed and the next name
            // is still handled.
            System.out.println("  threw " + e.getCause());
        }
        settle(activity);
        // After Login, the user's phone sign-in is played in the showing dialogs.
        if (method.getName().equals("Login")) playLogin(activity);
    }

    /** The user signs in with a phone and the SMS code the stand-in sent to it. */
    private void playLogin(Activity activity) throws Exception {
        View phone = find("eltator_phone_login_ev_phone");
        if (phone == null) return;
        ((EditText) phone).setText(PHONE);
        ((CheckBox) find("eltator_cb_accept_agreement")).setChecked(true);
        tap(activity, "eltator_phone_login_btn_next");
        View code = find("eltator_phone_code_et_code");
        if (code != null) {
            System.out.println("  (the user types the SMS code)");
            ((EditText) code).setText(accounts.smsCode(PHONE));
            tap(activity, "eltator_phone_code_btn_login");
        }
    }

    /** Runs the main looper until nothing new shows for half a second, printing what shows. */
    private void settle(Activity activity) throws InterruptedException {
        // Each round runs the main looper over 50 ms of its clock, reports, then sleeps 50 ms of
        // real time; it stops after 10 quiet rounds in a row or 200 rounds. E.g. one change in
        // round 3 resets quiet, so settling ends after round 13 at the earliest.
        for (int quiet = 0, round = 0; quiet < 10 && round < 200; round++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (Throwable t) {
                System.out.println("  main looper threw " + t);
            }
            quiet = report(activity) ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    private boolean report(Activity activity) {
        boolean changed = false;
        // Prints each message recorded since the last call; changed is set in the loop's update
        // step, so it stays false when no message is new.
        for (; messages < UnityPlayer.messages.size(); messages++, changed = true) {
            String[] m = UnityPlayer.messages.get(messages);
            System.out.println("  UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
        }
        // Only the latest toast is printed, even if several appeared since the last report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            View view = ShadowToast.getLatestToast().getView();   // a toast of the SDK's own layout has no plain text
            System.out.println("  toast: " + (view == null ? ShadowToast.getTextOfLatestToast() : texts(view)));
            changed = true;
        }
        List<Object> windows = new ArrayList<>(ShadowDialog.getShownDialogs());
        if (activity != null) windows.add(activity);
        for (Object window : windows) {
            String text = texts(window);
            // A window with no entry yet compares against ""; a change to empty text is recorded
            // and counted but prints nothing.
            if (!text.equals(shown.getOrDefault(window, ""))) {
                shown.put(window, text);
                if (!text.isEmpty()) System.out.println("  " + (window instanceof Dialog ? "dialog: " : "screen: ") + text);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Joins the non-empty texts of every TextView, buttons and edit fields included, in the order
     * views() walks them, e.g. "Agree | Cancel".
     */
    private static String texts(Object window) {
        List<String> texts = new ArrayList<>();
        for (View v : views(window)) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        }
        return String.join(" | ", texts);
    }

    /** The visible views of a showing dialog, an activity or a view. */
    private static List<View> views(Object window) {
        List<View> out = new ArrayList<>();
        if (window instanceof Dialog && !((Dialog) window).isShowing()) return out;
        out.add(window instanceof View ? (View) window
                : (window instanceof Dialog ? ((Dialog) window).getWindow() : ((Activity) window).getWindow()).getDecorView());
        // Breadth-first over a list that grows while it is read: children are appended behind; a
        // view that is not VISIBLE is removed and i stepped back so the next one is not skipped,
        // and its children are never added.
        for (int i = 0; i < out.size(); i++) {
            View v = out.get(i);
            if (v.getVisibility() != View.VISIBLE) out.remove(i--);
            else if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) out.add(((ViewGroup) v).getChildAt(c));
        }
        return out;
    }

    /** A visible view in a showing dialog by its resource name. */
    private static View find(String id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Resource id looked up by name in the game's package; an unknown name gives 0.
            int res = dialog.getContext().getResources().getIdentifier(id, "id", "com.nordaria.nordaria");
            for (View v : views(dialog)) {
                if (v.getId() == res) return v;
            }
        }
        return null;
    }

    /** The user taps the view, by its resource name, in the showing dialogs. */
    private void tap(Activity activity, String id) throws InterruptedException {
        View v = find(id);
        System.out.println("  (the user taps " + (v instanceof TextView ? ((TextView) v).getText() : id) + ")");
        // A name that no showing dialog has leaves v null, and the click throws.
        v.performClick();
        settle(activity);
    }
}
