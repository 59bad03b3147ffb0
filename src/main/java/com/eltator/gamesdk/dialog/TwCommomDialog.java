/*
 * A configurable tip dialog. Chained setters store the title, content, request id, button texts
 * and listeners in fields, and initView copies them onto the inflated layout when the view is
 * built. Nothing else reads these fields, so a setter called after initView has run does not
 * change the views already shown. A button without its own listener gets a dismiss listener from
 * orDismiss.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The SDK's common tip dialog: a title, the content, an optional request id line and one (left) or
 * two (left and right) buttons. A button without its own listener just closes the dialog. Display
 * type 1 sets the content flush left for longer text; otherwise it is centred.
 */
public class TwCommomDialog extends BaseDialogFragment {

    private String title = "温馨提示";
    private String content = "";
    private String requestId;
    private String leftBtnText;
    private String rightBtnText = "确定";
    private boolean showOneBtn;
    private boolean diaCancelable = true;
    private int displayType;
    private int contentTextSize;
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener clickTitleListener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_common";
    }

    @Override
    public void initView(View view) {
        // Cancelability is applied here from the field, so setDiaCancelable has an effect only if
        // it is called before the view is built.
        setCancelable(diaCancelable);
        TextView tvTitle = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_common_title"));
        TextView tvContent = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_common_content"));
        TextView tvRequestId = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_common_request_id"));
        TextView btnLeft = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_common_left"));
        TextView btnRight = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_common_right"));
        tvTitle.setText(title);
        // A null title listener is allowed and simply leaves the title with no click action.
        tvTitle.setOnClickListener(clickTitleListener);
        tvContent.setText(content);
        tvContent.setGravity(displayType == 1 ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        // The default of 0 keeps the layout's text size; a positive value is applied in sp.
        if (contentTextSize > 0) {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
        }
        // A null or empty request id hides the line. Otherwise the line shows as, for example,
        // "request_id: abc".
        if (TextUtils.isEmpty(requestId)) {
            tvRequestId.setVisibility(View.GONE);
        } else {
            tvRequestId.setText("request_id: " + requestId);
        }
        // Without explicit left text, the label follows the button count: one button gives "确定"
        // and two give "取消".
        btnLeft.setText(leftBtnText != null ? leftBtnText : (showOneBtn ? "确定" : "取消"));
        btnLeft.setOnClickListener(orDismiss(liftClickListener));
        btnRight.setText(rightBtnText);
        btnRight.setOnClickListener(orDismiss(rightClickListener));
        // In one-button mode only the left button stays, so a caller's single action belongs on
        // the left listener.
        btnRight.setVisibility(showOneBtn ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the caller's listener unchanged, or else one that dismisses the dialog. A caller's
     * listener is not wrapped, so it must dismiss the dialog itself if the dialog should close.
     */
    private View.OnClickListener orDismiss(View.OnClickListener listener) {
        if (listener != null) {
            return listener;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    public TwCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public TwCommomDialog setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
        return this;
    }

    public TwCommomDialog setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
        return this;
    }

    public TwCommomDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        this.diaCancelable = cancelable;
        return this;
    }

    public TwCommomDialog setDisplayType(int displayType) {
        this.displayType = displayType;
        return this;
    }

    public TwCommomDialog setContentTextSize(int sp) {
        this.contentTextSize = sp;
        return this;
    }

    /**
     * The left button's listener; setting it replaces that button's default dismiss.
     */
    public TwCommomDialog setLiftClickListener(View.OnClickListener listener) {
        this.liftClickListener = listener;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
        return this;
    }

    public TwCommomDialog setClickTitleListern(View.OnClickListener listener) {
        this.clickTitleListener = listener;
        return this;
    }

    /**
     * Closes the dialog; with allowStateLoss it also works after the host's state was saved.
     */
    public void dismiss(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
