package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * Base of the SDK's dialog fragments: inflates the layout named by getLayoutId() (looked up by name)
 * without a window title and hands the view to initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach; null before the fragment is attached.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment isn't shown as a dialog; the title must go before
        // content is added, which onCreateView precedes.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Inflated without attaching; DialogFragment puts the returned view into the dialog
        // itself.
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    public void show(Activity activity, String tag) {
        // Goes through the activity's platform FragmentManager; the tag is the name for
        // findFragmentByTag.
        show(activity.getFragmentManager(), tag);
    }
}
