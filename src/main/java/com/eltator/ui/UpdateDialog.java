/*
 * Builds the update prompt from its argument Bundle and starts the download when the update button
 * is pressed. isForced reads UpdateType from the arguments each time, so the cancelable flag, the
 * hidden cancel button and whether download closes the dialog all follow the same value. While
 * started, the dialog listens on EventBus for DownLoadBean progress and writes it into the
 * progress text.
 */
package com.eltator.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.DownLoadBean;

import de.greenrobot.event.EventBus;

/**
 * The update tip: version, tip text and an update button. UpdateType "1" is a forced update (no way to
 * close the dialog); download type "1" downloads in the app through TwDownLoadService, any other opens
 * the download path in the browser.
 */
public class UpdateDialog extends BaseDialogFragment {

    /**
     * The argument key whose value "1" selects the in-app download service.
     */
    public static final String DOWNLOAD_TYPE = "downloadType";

    private TextView progressView;

    private boolean isForced() {
        return "1".equals(getArguments().getString("UpdateType"));
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_update";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a forced update, back press and outside taps cannot close the dialog.
        setCancelable(!isForced());
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        ((TextView) view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_update_version"))).setText("发现新版本 " + args.getString("versionName", ""));
        ((TextView) view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_update_tip"))).setText(args.getString("UpdateTip", ""));
        progressView = view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_tv_update_progress"));
        View cancel = view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_update_cancel"));
        cancel.setVisibility(isForced() ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(TwUtils.addRInfo(mContext, "id", "eltator_btn_update_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    private void download() {
        String path = getArguments().getString("downloadPath");
        // Without a path the button does nothing and the dialog stays open.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if ("1".equals(getArguments().getString(DOWNLOAD_TYPE))) {
            Intent intent = new Intent(getActivity(), TwDownLoadService.class);
            // The service gets the download path as its task id and the version name as its task
            // type, with "update" when no version name was given.
            intent.putExtra("downloadTaskId", path);
            intent.putExtra("downloadTaskType", getArguments().getString("versionName", "update"));
            getActivity().startService(intent);
            progressView.setVisibility(View.VISIBLE);
            progressView.setText("下载中 0%");
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
        }
        // A forced update stays on screen after the download starts, so the in-app progress stays
        // visible; other updates close at once.
        if (!isForced()) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so progress events that come while the
        // dialog is stopped or gone are not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEventMainThread(DownLoadBean bean) {
        progressView.setVisibility(View.VISIBLE);
        progressView.setText("下载中 " + bean.getUpdateProgress() + "%");
    }
}
