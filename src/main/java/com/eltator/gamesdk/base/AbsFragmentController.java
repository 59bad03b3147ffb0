/*
 * Base fragment with the same view-model and loading-dialog handling as
 * AbsDialogFragmentViewController, plus the layout listener both classes use to send log reports.
 * addViewInflateFinishReport registers a ViewGlobalLayoutListener on a view. On a global layout
 * while the fragment is visible, the listener passes each action to LogReportUtils, either at once
 * or through interval reporting, and then unregisters or marks itself as done.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;

public abstract class AbsFragmentController<T extends AbsViewModel> extends Fragment {
    public static final String ARGUMENTS_JUMP = "jump";
    private boolean isDestroyed;

    private Dialog loadingDialog;

    protected T viewModel;

    /**
     * Same rule as in the dialog controller: it cancels, and clears the reference, only while the
     * dialog is showing and the activity is alive.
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
     * the view of fragment was layed out
     *
     * @param isReport is report now
     */
    protected void addViewInflateFinishReport(final View view, boolean isReport, String... action) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        ViewGlobalLayoutListener viewGlobalLayoutListener = new ViewGlobalLayoutListener(this, view, isReport, action);
        vto.addOnGlobalLayoutListener(viewGlobalLayoutListener);
    }

    /**
     * the view of fragment was layed out
     */
    protected void addViewInflateFinishReport(final View view, String... action) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        ViewGlobalLayoutListener viewGlobalLayoutListener = new ViewGlobalLayoutListener(this, view, action);
        vto.addOnGlobalLayoutListener(viewGlobalLayoutListener);
    }

    /**
     * Skips detached fragments and finishing activities, and never stacks a second dialog over one
     * already showing.
     */
    private void showDialogForLoading(String content, boolean cancelable) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = TwLoadingDialog.showDialogForLoading(getActivity(), content, cancelable);
        }
    }

    protected abstract T provide();

    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = provide();
    }

    @Override
    public void onDestroy() {
        cancelLoadingDialog();
        isDestroyed = true;
        if (viewModel != null) {
            viewModel.onDestroyed();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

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

    /**
     * On API 16 and above, it removes itself from mView's observer after reporting. Below 16,
     * where removeOnGlobalLayoutListener is absent, mIsReport blocks repeats. For example, actions
     * {"a","b"} with isReport true give onReport("a", null) and onReport("b", null) on the first
     * visible layout.
     */
    static class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        Fragment mFragment;
        View mView;
        String[] mAction;
        /**
         * Set after the first visible layout and checked only on the path below API 16.
         */
        boolean mIsReport;
        /**
         * Picks onReport (true) or onIntervalReport (false); only the four-argument constructor
         * sets it.
         */
        boolean mReportNow = false;

        /**
         * isReport is stored in mReportNow, and mIsReport still starts false.
         */
        ViewGlobalLayoutListener(Fragment fragment, View view, boolean isReport, String... action) {
            mFragment = fragment;
            mView = view;
            mAction = action;
            mReportNow = isReport;
        }

        ViewGlobalLayoutListener(Fragment fragment, View view, String... action) {
            mFragment = fragment;
            mView = view;
            mAction = action;
        }

        @Override
        public void onGlobalLayout() {
            // While the fragment is invisible, it returns before anything is set or removed, so
            // the listener waits for a later layout when the fragment is visible.
            if (!mFragment.isVisible()) {
                return;
            }
            // removeOnGlobalLayoutListener exists from API 16.
            if (Build.VERSION.SDK_INT >= 16) {
                for (String action : mAction) {
                    if (mReportNow) {
                        LogReportUtils.getDefault().onReport(action, null);
                    } else {
                        LogReportUtils.getDefault().onIntervalReport(action);
                    }
                }
                if (mView != null) {
                    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            } else if (!mIsReport) {
                for (String action : mAction) {
                    if (mReportNow) {
                        LogReportUtils.getDefault().onReport(action, null);
                    } else {
                        LogReportUtils.getDefault().onIntervalReport(action);
                    }
                }
            }
            mIsReport = true;
        }
    }
}
