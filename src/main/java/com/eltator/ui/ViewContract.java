package com.eltator.ui;

import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;

/**
 * The view model type of the SDK's menu dialog controllers (AbsDialogFragmentViewController&lt;ViewContract&gt;).
 */
public class ViewContract extends AbsViewModel<AbsDialogFragmentViewController<ViewContract>> {

    /**
     * The controller passed in is the one this view model serves and goes to the base class
     * unchanged.
     */
    public ViewContract(AbsDialogFragmentViewController<ViewContract> view) {
        super(view);
    }
}
