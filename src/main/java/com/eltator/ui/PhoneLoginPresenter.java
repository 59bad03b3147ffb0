package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.user.view.login.PhoneLoginView;

/**
 * The phone login view's view model; the view hands its number on to the SMS code view itself.
 */
public class PhoneLoginPresenter extends AbsViewModel<PhoneLoginView> {

    /**
     * Holds the view and nothing more. This presenter makes no requests of its own.
     */
    public PhoneLoginPresenter(PhoneLoginView view) {
        super(view);
    }
}
