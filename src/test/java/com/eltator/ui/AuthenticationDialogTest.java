/*
 * Drives the real-name form end to end against the test backend. It registers and logs in an
 * account, stores the session, and installs the UI plugin and result adapter through reflection.
 * It then checks the form's empty-field toasts, the single request to /v2/user/fcm, and the code
 * and age handed back through AuthenticationCallBack. Every repository and SDK callback lands in
 * one shared results list that await reads from.
 */
package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationDialogTest implements Contract.RegisterCallback, Contract.LoginCallback, AuthenticationCallBack {

    /**
     * Shared by all callback interfaces this class implements, in arrival order; login failures
     * and unavailable data add their message string, so a wrong answer shows up as text.
     */
    private final List<Object> results = new ArrayList<>();
    private Backend backend;

    public void onRegistered(RegisterBean registerBean) { results.add(registerBean); }
    public void onLoginSuccess(LoginInfoBean bean) { results.add(bean); }
    public void onLoginFail(int code, String message, String extra, String exception, String requestId) { results.add(message); }
    public void onDataNotAvailable(int code, String message, String requestId) { results.add(message); }
    /**
     * Recorded as "code message", so a success with code 1 reads "1 认证成功".
     */
    public void realNameAuthenticatSucc(int code, String message) { results.add(code + " " + message); }

    /**
     * Callers pass the running total of callbacks expected so far, 1 then 2 then 3, and use the
     * returned object as that callback's value; await(2) yields the login bean.
     */
    private Object await(int count) throws InterruptedException {
        return Backend.answer(results, count);
    }

    /** The UI plugin as SDKPlugin holds it (the wrapper itself here), with TwConnectSDK's result adapter. */
    private static void plugin(Object plugin) throws Exception {
        // mPluginListener is private, so reflection is the only way to point SDKPlugin at a plugin
        // without its normal setup.
        Field field = SDKPlugin.class.getDeclaredField("mPluginListener");
        field.setAccessible(true);
        field.set(SDKPlugin.getInstance(), plugin);
        if (plugin != null) {
            // PluginResultAdapter is an inner class of TwConnectSDK, so its declared constructor
            // takes the enclosing TwConnectSDK instance as its one parameter.
            Constructor<?> adapter = Class.forName(TwConnectSDK.class.getName() + "$PluginResultAdapter").getDeclaredConstructor(TwConnectSDK.class);
            adapter.setAccessible(true);
            SDKPlugin.getInstance().setPluginResultListener((PluginResultListener) adapter.newInstance(TwConnectSDK.getInstance()));
        }
    }

    @After
    public void tearDown() throws Exception {
        // Passing null only clears the plugin field; the branch that installs a result adapter is
        // skipped.
        plugin(null);
        TwConnectSDK.getInstance().setAuthenticationCallBack(null);
        // Clears the stored login so the next test starts without a session.
        TwBaseInfo.gSessionObj.setInfoBean(RuntimeEnvironment.getApplication(), null);
        backend.stop();
    }

    @Test
    public void theFormSendsNameAndIdNumberAndReportsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.of(app);
        // Requests from here on carry the common parameters for the new-style API (false picks
        // that variant in Backend.params).
        TwHttpUtils.getInstance().setOnCommonParamsListener(hasToken -> Backend.params(false));
        AccessRepository.provide().register("gina", "secret", this);
        await(1);
        AccessRepository.provide().loginByAccount("gina", "secret", this);
        // The form request needs a logged-in session, so the bean from the second callback is
        // stored before the dialog opens.
        TwBaseInfo.gSessionObj.setInfoBean(app, (LoginInfoBean) await(2));
        // SDKPlugin is set as its own plugin, so the dialog's calls route back through SDKPlugin
        // and then to the adapter installed above.
        plugin(SDKPlugin.getInstance());
        TwConnectSDK.getInstance().setAuthenticationCallBack(this);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthenticationDialog dialog = AuthenticationDialog.newInstance("", true);
        dialog.show(activity.getFragmentManager(), "auth");
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = dialog.getDialog().findViewById(TwUtils.addRInfo(activity, "id", "eltator_et_auth_name"));
        TextView idCard = dialog.getDialog().findViewById(TwUtils.addRInfo(activity, "id", "eltator_et_auth_idcard"));
        TextView submit = dialog.getDialog().findViewById(TwUtils.addRInfo(activity, "id", "eltator_btn_auth_submit"));

        // Only the ID number is filled, so the name check must fire first and block the request.
        idCard.setText("110101200001011234");
        submit.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        idCard.setText("");
        submit.performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // Neither invalid submit may reach the server.
        assertEquals(0, backend.server.hits("/v2/user/fcm"));

        idCard.setText("110101200001011234");
        submit.performClick();
        // Third callback overall: the first two were register and login.
        assertEquals("1 认证成功", await(3));
        assertEquals(1, backend.server.hits("/v2/user/fcm"));
        assertEquals(1, TwConnectSDK.getInstance().getAuthenticationBean().getCode());
        // The ID number carries the birth date 2000-01-01, so the reported age must equal the full
        // years from then to today.
        assertEquals(Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears(),
                TwConnectSDK.getInstance().getAuthenticationBean().getAge());
        // A successful check dismisses the dialog, so the tag no longer resolves.
        assertNull(activity.getFragmentManager().findFragmentByTag("auth"));
    }
}
