/*
 * Base dialog fragment that pairs the dialog with a view model of type T and owns a single loading
 * dialog. onCreate gets the view model from the subclass's provide(), and setLoadingIndicator
 * shows or cancels the loading dialog. onDestroy cancels the dialog, marks the controller
 * destroyed and calls viewModel.onDestroyed(). Layout reporting reuses
 * AbsFragmentController.ViewGlobalLayoutListener.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;

public abstract class AbsDialogFragmentViewController<T extends AbsViewModel> extends BaseDialogFragment {

    private boolean isDestroyed;

    private Dialog loadingDialog;

    protected T viewModel;

    /**
     * Cancels only while the dialog is showing and the host activity is alive. Otherwise the
     * reference is kept, and a later show call replaces it only if it is no longer showing.
     */
    private void cancelLoadingDialog() {
        if (loadingDialog != null
                && loadingDialog.isShowing()
                && getActivity() != null
                && !getActivity().isFinishing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }


    /**
     * Does nothing when the fragment is detached or its activity is finishing. While a dialog is
     * already showing, no second one is created and the new content is ignored.
     */
    private void showDialogForLoading(String content, boolean cancelable) {
        if(!isAdded()){
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = TwLoadingDialog.showDialogForLoading(getActivity(), content, cancelable);
        }
    }

    /**
     * the view of fragment was layed out
     */
    protected void addViewInflateFinishReport(final View view, String... action) {
        // Uses the constructor without isReport, so once the view is laid out while the fragment
        // is visible, the actions go to onIntervalReport.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new AbsFragmentController.ViewGlobalLayoutListener(this, view, action));
    }

    protected abstract T provide();

    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // provide() runs here, so viewModel is null until onCreate.
        viewModel = provide();
    }

    @Override
    public void onDestroy() {
        cancelLoadingDialog();
        // Set before the view model is notified, so isDestroyed() already reports true inside
        // viewModel.onDestroyed().
        isDestroyed = true;
        if (viewModel != null) {
            viewModel.onDestroyed();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dialogs from both overloads are cancelable; this one-argument form shows empty content.
     */
    public void setLoadingIndicator(boolean loading) {
        if (loading) {
            showDialogForLoading("", true);
        } else {
            cancelLoadingDialog();
        }
    }

    public void setLoadingIndicator(boolean loading, String content) {
        if (loading) {
            showDialogForLoading(content, true);
        } else {
            cancelLoadingDialog();
        }
    }

    public void showToast(String msg) {
        ToastUtils.toastShow(getActivity(), msg);
    }
}
