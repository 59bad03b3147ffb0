package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The login dialog's view model: asks the server which of the saved accounts still exist and hands them to
 * the dialog, which then opens its first screen (null when the server could not be asked).
 */
public class LoginPresenter extends AbsViewModel<LoginDialog> {

    public LoginPresenter(LoginDialog view) {
        super(view);
    }

    public void pushAccounts(String accountsJson) {
        AccessRepository.provide().filterAccountList(accountsJson, new Contract.OnAccountFilterCallback() {
            @Override
            public void onFilterSuccess(AccountFilterBean bean) {
                // The server returns only names, so each kept account is a LoginInfo with just its
                // name set. Missing data or a missing list gives an empty list, not null.
                List<LoginInfo> kept = new ArrayList<>();
                if (bean.getData() != null && bean.getData().getUserList() != null) {
                    for (String name : bean.getData().getUserList()) {
                        LoginInfo info = new LoginInfo();
                        info.setU(name);
                        kept.add(info);
                    }
                }
                show(kept);
            }

            @Override
            public void onDataNotAvailable(int code, String message, String requestId) {
                // Passes null, not an empty list, so the dialog can tell that the server could not
                // be asked.
                show(null);
            }
        });
    }

    private void show(List<LoginInfo> accounts) {
        LoginDialog dialog = view.get();
        // The answer may arrive after the dialog is detached or destroyed, and in that case it is
        // dropped.
        if (dialog != null && dialog.isAdded() && !dialog.isDestroyed()) {
            dialog.loadAccountList(accounts);
        }
    }
}
