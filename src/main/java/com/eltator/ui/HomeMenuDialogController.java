/*
 * Sets up a menu dialog whose page buttons all swap one content container. Announcement places an
 * AnnouncementFragment there through the child fragment manager. Bind phone and delete account
 * each place a fresh VerifyPhoneView set to that type. When the verify view reports its code
 * request the dialog closes, and only the delete-account type notifies the plugin result listener.
 * The account label reads the current session, so the dialog expects a logged-in user.
 */
package com.eltator.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The personal centre: the account name and its pages (bind phone, announcements, delete account). The
 * argument "child_jump" opens "bind_phone" or "delete_account" at once. Bind phone and delete account
 * verify the account's phone with an SMS code (VerifyPhoneView); a deleted account is reported to the SDK.
 */
public class HomeMenuDialogController extends AbsDialogFragmentViewController<ViewContract> {

    /**
     * The container every page is swapped into; initView sets it before any call to open.
     */
    private ViewGroup content;

    @Override
    protected ViewContract provide() {
        return new ViewContract(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_menu_account"))).setText(TwBaseInfo.gSessionObj.getUname());
        content = view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_fl_menu_content"));
        click(view, "eltator_btn_menu_bind_phone", VerifyPhonePresenter.TYPE_BIND_PHONE);
        click(view, "eltator_btn_menu_delete_account", VerifyPhonePresenter.TYPE_DELETE_ACCOUNT);
        click(view, "eltator_btn_menu_announcement", AnnouncementFragment.TAG);
        view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_menu_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A jump argument opens that page right after the buttons are wired; for example,
        // "delete_account" shows the verify view without a click. Any other non-null string goes
        // to VerifyPhoneView as its type.
        String jump = getArguments() == null ? null : getArguments().getString("child_jump");
        if (jump != null) {
            open(jump);
        }
    }

    /**
     * Each button opens its page in the same container, replacing whatever page is shown there.
     */
    private void click(View root, String id, final String page) {
        root.findViewById(TwUtils.addRInfo(mContext, "id", id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(page);
            }
        });
    }

    private void open(final String page) {
        // Clears the previous page's views first, so only one page is shown at a time.
        content.removeAllViews();
        if (AnnouncementFragment.TAG.equals(page)) {
            // The fragment is added under AnnouncementFragment.TAG. commitAllowingStateLoss lets
            // the swap go through even after the host has saved its state.
            getChildFragmentManager().beginTransaction().replace(content.getId(), new AnnouncementFragment(), AnnouncementFragment.TAG).commitAllowingStateLoss();
            return;
        }
        // A new view is built on every open, so returning to a page starts it over.
        VerifyPhoneView verifyPhoneView = new VerifyPhoneView(getActivity());
        verifyPhoneView.setType(page);
        verifyPhoneView.setOnVerifyCodeListener(new VerifyPhoneView.OnVerifyCodeListener() {
            @Override
            public void onVerifyCodeRequest() {
                // The dialog closes first, then the toast for this page's type is shown.
                dismiss();
                // Only account deletion reaches the SDK's result listener; bind phone only shows
                // its toast.
                if (VerifyPhonePresenter.TYPE_DELETE_ACCOUNT.equals(page)) {
                    ToastUtils.toastShow(mContext, "账号已注销");
                    SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
                } else {
                    ToastUtils.toastShow(mContext, "绑定成功");
                }
            }
        });
        content.addView(verifyPhoneView);
    }
}
