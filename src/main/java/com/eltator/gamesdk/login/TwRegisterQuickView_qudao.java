/*
 * A FrameLayout that builds a quick-register form from a layout and view ids resolved by name
 * through TwUtils.addRInfo, and shows an account-loading dialog as soon as it is constructed. Each
 * constructor inflates the layout into this view first, then initViews looks up the fields, the
 * register button, the refresh image and the three checkboxes inside it and attaches their
 * listeners. The refresh image only shows the same loading dialog again. The register button runs
 * register, which checks the account field and then the password field and shows a toast for the
 * first one that is empty.
 */
package com.eltator.gamesdk.login;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ui.LoadingDialogHelper;

public class TwRegisterQuickView_qudao extends FrameLayout {


    /**
     * Used as the context for the loading dialog and for the toasts in register.
     */
    private final Activity activity;
    private ImageView refreshImage;
    private Button registerButton;

    private CheckBox rememberPasswordBox;
    private CheckBox autoLoginBox;
    private CheckBox showPasswordBox;

    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * Inflating with this view as the root attaches the layout here and returns this view, so
     * every id lookup in initViews searches this view's children.
     */
    private final View rootView;

    public TwRegisterQuickView_qudao(Activity activity) {
        super(activity);

        this.activity = activity;
        // Must run before initViews, because initViews finds every widget through rootView.
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_register_quick_qudao"), this);
        initViews();
        // The dialog is shown on construction, and this class never dismisses it.
        showAccountLoading();

    }

    public TwRegisterQuickView_qudao(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_register_quick_qudao"), this);

        this.activity = activity;
        initViews();
        showAccountLoading();
    }

    private void showAccountLoading() {
        LoadingDialogHelper.showLoading(activity, "账号获取中", true);
    }

    /**
     * Static entry point used by the refresh image; it does nothing but call showAccountLoading on
     * the given view again.
     */
    public static void refreshAccount(TwRegisterQuickView_qudao loginView) {
        loginView.showAccountLoading();
    }

    /**
     * Lets outside code read or fill the password field of a given view.
     */
    public static EditText getPasswordEdit(TwRegisterQuickView_qudao loginView) {
        return loginView.passwordEdit;
    }



    private void initViews() {
        accountEdit = rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        passwordEdit = rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        registerButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_reg"));
        registerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TwRegisterQuickView_qudao.this.register();
            }
        });
        refreshImage = rootView.findViewById(TwUtils.addRInfo("id", "iv_login_refurbish"));
        refreshImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TwRegisterQuickView_qudao.refreshAccount(TwRegisterQuickView_qudao.this);
            }
        });
        rememberPasswordBox = rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_register_remember_psd"));
        autoLoginBox = rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_register_auto_login"));
        showPasswordBox = rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_account_login_hide_show"));
        // The checkbox switches the password field between plain text and masked dots.
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character, e.g. at 8 for an 8-character password,
                // so typing goes on at the end after each switch.
                passwordEdit.setSelection(passwordEdit.length());
            }
        });
    }

    /**
     * Checks the account field first, so an empty account always gives its toast even when the
     * password is empty too; TextUtils.isEmpty counts both null and zero-length text as empty.
     */
    public void register() {
        Editable editable = this.accountEdit.getText();
        if (TextUtils.isEmpty(editable)) {
            ToastUtils.toastShow(this.activity, "未获取账号");
            return;
        }
        editable = this.passwordEdit.getText();
        if (TextUtils.isEmpty(editable)) {
            ToastUtils.toastShow(this.activity, "未获取密码");
            return;
        }
        this.accountEdit.getText().toString().trim();
        this.passwordEdit.getText().toString().trim();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
