package com.eltator.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ui.LoginStateManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;

/** A game on a Robolectric activity, the stand-in running: it calls TwAPI and keeps what the SDK tells it. */
public class Game extends Backend implements TwSDKCallBack {

    /**
     * A fresh activity is built for every Game, but the SDK's singletons outlive it, which is why
     * the constructor resets them below.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final OpenAPI api = TwAPI.getInstance();
    /** "init 1", "login uid token", "logout 8", "pay 10", "exit true", "delete true", "agreed". */
    public final List<String> told = new ArrayList<>();

    public Game() throws Exception {
        super("nordariaappkey01");
        // what the last test left in the SDK's singletons
        TWSDK.getInstance().setUser(null);
        TwBaseInfo.gSessionObj.setInfoBean(activity, null);
        LoginStateManager.getInstance().destroy();
        // Zeroes the fast-click check's static time, so this test's first click is not measured
        // against the last click of the previous test.
        ReflectionHelpers.setStaticField(IsFastClickUtils.class, "lastClickTime", 0L);
    }

    /** The launcher's call and the init, as a game makes them; each step waits for the SDK's answer. */
    public Game started() throws Exception {
        // The agreement is answered before initSDK, as the launcher does it; started() waits for
        // each answer in turn.
        api.showAgreement(activity, () -> told.add("agreed"));
        told("agreed");
        api.initSDK(activity, null, this);
        told("init 1");
        return this;
    }

    public void until(BooleanSupplier done) throws InterruptedException {
        Backend.until(done, told);
    }

    /** Waits until the game is told this, and takes it off the list. */
    public void told(String what) throws InterruptedException {
        // remove returns true only if the entry was there, so the wait ends by consuming exactly
        // one match; a duplicate stays for the next told.
        until(() -> told.remove(what));
    }

    public DialogFragment dialog(String tag) {
        // Runs posted main-thread work first, then pending fragment transactions, so a dialog
        // shown from a posted call can be found.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment that is found but no longer added, such as a dismissed dialog, counts as no
        // dialog.
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    public <T extends View> T view(View parent, String id) {
        return parent.findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    public String text(View parent, String id) {
        return ((TextView) view(parent, id)).getText().toString();
    }

    public void type(View parent, String id, String text) {
        ((TextView) view(parent, id)).setText(text);
    }

    public void click(View parent, String id) {
        view(parent, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login dialog's shown screen, or null. */
    public View screen() {
        com.eltator.ui.LoginDialog login = (com.eltator.ui.LoginDialog) dialog("logindialog");
        // Null both before the dialog shows and while it has no screen yet, so until(() ->
        // screen() != null) covers both cases.
        return login == null || login.loginControl.getChildCount() == 0 ? null : login.loginControl.getChildAt(0);
    }

    /** The player opens the login (a second after any click) and registers a new account; waits for the game's onLoginResult. */
    public String register(String name) throws Exception {
        // One second of main-looper time passes first, so the login call is not taken as a fast
        // repeat of the previous click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        api.login(activity);
        return signUp(name);
    }

    /** Registers on the login screens once they show. */
    public String signUp(String name) throws Exception {
        // The login screens appear from posted work, so their presence is awaited before anything
        // is clicked.
        until(() -> screen() != null);
        click(screen(), "tanwna_ll_register");
        type(screen(), "eltator_register_et_account", name);
        type(screen(), "eltator_register_et_password", "secret1");
        ((android.widget.CheckBox) view(screen(), "eltator_cb_accept_agreement")).setChecked(true);
        click(screen(), "eltator_register_btn_register");
        until(() -> told.stream().anyMatch(t -> t.startsWith("login ")));
        // Takes the newest entry, on the assumption that onLoginResult's entry was added last;
        // earlier entries stay on the list.
        return told.remove(told.size() - 1);
    }

    /** The player logs out, opens the login again and enters the saved account (进入游戏); waits for the game's onLoginResult. */
    public String logInAgain() throws Exception {
        api.logout(activity);
        told("logout 8");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        api.login(activity);
        // After a logout the saved account is offered on FastLoginView, so that screen in
        // particular is awaited rather than any screen.
        until(() -> screen() instanceof com.eltator.gamesdk.internal.user.view.login.FastLoginView);
        click(screen(), "eltator_fast_login_btn_login");
        until(() -> told.stream().anyMatch(t -> t.startsWith("login ")));
        return told.remove(told.size() - 1);
    }

    @Override
    public void onInitResult(int code) {
        told.add("init " + code);
    }

    @Override
    public void onLoginResult(TwUser user) {
        told.add("login " + user.getUserID() + " " + user.getToken());
    }

    @Override
    public void onLogoutResult(int code) {
        told.add("logout " + code);
    }

    @Override
    public void onPayResult(int code) {
        told.add("pay " + code);
    }

    @Override
    public void onExitResult(boolean isExit) {
        told.add("exit " + isExit);
    }

    /**
     * Extensions are not recorded, so nothing is ever added to told from here.
     */
    @Override
    public void onExtension(ExtensionBean extensionBean) {
    }

    @Override
    public void onDeleteAccountResult(boolean isSuccess) {
        told.add("delete " + isSuccess);
    }
}
