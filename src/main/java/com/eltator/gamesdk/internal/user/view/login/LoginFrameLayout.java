package com.eltator.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ui.LoginManager;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base of the login dialog's screens: inflates a layout by name, finds its views, posts LoginEvents, asks for
 * the agreement before a login goes on, and ends a login in LoginManager.onLoginSuccess2.
 */
public class LoginFrameLayout extends FrameLayout {

    /** The sentence the player agrees to and the agreements it names, from the init-before data. */
    protected String agreementTitles = "我已阅读并同意";
    /**
     * These defaults stand whenever the init-before data or its agreement tips cannot be read.
     */
    protected String[] agreementNames = {"用户服务协议", "隐私政策"};

    /**
     * Any exception while reading the tips leaves the defaults in place. The names array is
     * replaced only after the keyword list has been read. The title is set last.
     */
    public LoginFrameLayout(Context context) {
        super(context);
        try {
            InitBeforeBean.DataDTO.GameAgreementTips tips = TwConnectSDK.getInstance().getInitBeforeBean().getData().getGameAgreementTips();
            List<InitBeforeBean.DataDTO.GameAgreementTips.Keyword> keywords = tips.getKeyword();
            agreementNames = new String[keywords.size()];
            for (int i = 0; i < keywords.size(); i++) {
                agreementNames[i] = keywords.get(i).getName();
            }
            agreementTitles = tips.getTitle();
        } catch (Exception e) {
            // no agreement data yet: the defaults stand
        }
    }

    /**
     * The view must be built with an Activity context, or this cast throws ClassCastException.
     */
    protected Activity getActivityReference() {
        return (Activity) getContext();
    }

    /**
     * The layout is found by its resource name at run time, so the name must match a layout
     * resource exactly.
     */
    protected void inflateLayout(String name) {
        inflate(getContext(), TwUtils.addRInfo(getContext(), "layout", name), this);
    }

    /**
     * The cast is unchecked, so a wrong view type fails at the caller's assignment. If the id is
     * not in the inflated layout, findViewById gives null.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(String id) {
        return (T) findViewById(TwUtils.addRInfo(getContext(), "id", id));
    }

    /**
     * One listener serves every view passed in, and it tells them apart by the View it receives.
     */
    protected void clickable(OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * The text is trimmed, so input of only spaces counts as empty.
     */
    protected String text(TextView view) {
        return view.getText().toString().trim();
    }

    protected void toast(String msg) {
        ToastUtils.toastShow(getContext(), msg);
    }

    /** A password is 6 to 20 characters; otherwise the player is told so. */
    protected boolean passwordOk(String password) {
        // The length is counted after trimming. For example, "12345" is 5 and is refused, while 20
        // characters pass.
        if (password.length() < 6 || password.length() > 20) {
            toast("密码为6-20位字符");
            return false;
        }
        return true;
    }

    /**
     * The code picks the next screen, and msg carries what that screen needs, such as JSON for 17
     * or the SMS code for 18.
     */
    protected void post(String msg, int code) {
        EventBus.getDefault().post(new LoginEvent(msg, code));
    }

    /** Runs the action when the box is checked; otherwise asks first, and checks the box on agreement. */
    protected void withAgreement(final CheckBox box, final Runnable action) {
        // Once the box is checked, the action runs at once with no dialog.
        if (box.isChecked()) {
            action.run();
            return;
        }
        final TwVerifyAgreementLoginDialog dialog = new TwVerifyAgreementLoginDialog();
        dialog.setText(agreementTitles, agreementNames);
        // The dialog cannot be cancelled. The action runs only from onAgree.
        dialog.setCancelable(false);
        dialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                // The box is checked before the action runs, so a repeat tap skips the dialog.
                box.setChecked(true);
                action.run();
            }
        });
        dialog.show(getActivityReference().getFragmentManager(), "TwVerifyAgreementLoginDialog");
    }

    /** Keeps the session and ends the login as the account logins do. */
    protected void onLoggedIn(LoginInfoBean bean, String loginWay) {
        // Both flags are stored as true for every login that ends here.
        SPUtils.put(getContext(), "isautologin", true);
        SPUtils.put(getContext(), "savepsd", true);
        // The session is stored before onLoginSuccess2 runs.
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), bean);
        LoginInfoBean.Data data = bean.getData();
        LoginManager.getInstance().onLoginSuccess2(getActivityReference(), data.getUname(), data.getPwd(), true, loginWay, "",
                data.getCancelResetLogin(), data.getCancelResetMsg(), data.isFcm());
    }
}
