/*
 * Fills an agreement TextView with tappable links from the InitBeforeBean held by TwConnectSDK,
 * and offers a span for outlined text. handlerAgreementOnUserGuidance collects link names and
 * URLs, and getSpannableString finds each name in the title and adds a click span that opens
 * TwCommonWebActivity with the matching "url" extra, plus a color span. StrokeSpan stands apart
 * and draws its text twice, outline then fill.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.InitBeforeBean;

import java.util.ArrayList;
import java.util.List;

public class UserGuidanceUtils {

    /**
     * content and url are parallel arrays, with content[i] linked to url[i]. Only the first
     * occurrence of a name is marked; a name missing from str gives start -1, setSpan throws, and
     * the method returns null.
     */
    private static SpannableString getSpannableString(Context context, String str, String[] content, String[] url) {
        try {
            SpannableString mSpanString = new SpannableString(str);
            for (int i = 0; i < content.length; i++) {

                int start = str.indexOf(content[i]);
                int end = start + content[i].length();

                // The anonymous span may capture only an effectively final local, so the index is
                // copied; url[finalI] is read when tapped.
                final int finalI = i;
                mSpanString.setSpan(new InnerClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        context.startActivity(new Intent(context, TwCommonWebActivity.class)
                                .putExtra("url", url[finalI]));


                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                // The link color comes from the string resource eltator_forget_password, parsed as
                // a color such as "#RRGGBB".
                mSpanString.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(TwUtils.addRInfo(context, "color", "eltator_forget_password")))), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return mSpanString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * gameAgreementTips wins when present, with its title used as is. Otherwise userOnceDetail
     * keywords whose name contains "服务" or "隐私" become the fixed labels "用户服务协议" or "隐私政策", which
     * also form the title. Any exception, such as a null bean, is printed and leaves the view
     * unchanged.
     */
    public static void handlerAgreementOnUserGuidance(Context context, TextView tvAgreement) {
        try {
            tvAgreement.setHighlightColor(Color.TRANSPARENT);
            InitBeforeBean initBeforeBean = TwConnectSDK.getInstance().getInitBeforeBean();
            InitBeforeBean.DataDTO.GameAgreementTips gameAgreementTips = initBeforeBean.getData().getGameAgreementTips();
            if (gameAgreementTips != null) {
                //协议数据配置的标题
                List<InitBeforeBean.DataDTO.GameAgreementTips.Keyword> keywords = gameAgreementTips.getKeyword();
                List<String> names = new ArrayList<>();
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < keywords.size(); i++) {
                    names.add(keywords.get(i).getName());
                    urls.add(keywords.get(i).getUrl());
                }
                SpannableString span = getSpannableString(context, gameAgreementTips.getTitle(), names.toArray(new String[0]), urls.toArray(new String[0]));
                tvAgreement.setText(span);
                // ClickableSpan reacts to taps only under LinkMovementMethod.
                tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetailDTO = initBeforeBean.getData().getUserOnceDetail();
                if (userOnceDetailDTO.getKeyword()!=null){
                    List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywords = userOnceDetailDTO.getKeyword();
                    List<String> names = new ArrayList<>();
                    List<String> urls = new ArrayList<>();
                    for (int i = 0; i < keywords.size(); i++) {
                        if (keywords.get(i).getName().contains("服务")){
                            names.add("用户服务协议");
                            urls.add(keywords.get(i).getUrl());
                        }
                        if (keywords.get(i).getName().contains("隐私")){
                            names.add("隐私政策");
                            urls.add(keywords.get(i).getUrl());
                        }
                    }
                    // With a single match, names.get(1) throws and the view is left unchanged; a
                    // service keyword followed by a privacy keyword gives "已同意用户服务协议并阅读隐私政策".
                    String tittle = "已同意"+names.get(0)+"并阅读"+names.get(1);
                    SpannableString span = getSpannableString(context,tittle, names.toArray(new String[0]), urls.toArray(new String[0]));
                    tvAgreement.setText(span);
                    tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给ClickableSpan设置状态
     * 去除默认的下划线
     */
    private abstract static class InnerClickableSpan extends ClickableSpan {
        /**
         * The base class would set linkColor and turn the underline on; overriding without super
         * keeps only the color.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            textPaint.setColor(textPaint.linkColor);
            textPaint.setUnderlineText(false);
        }
    }


    /**
     * 文本描边
     */

    public static class StrokeSpan extends ReplacementSpan {

        public int strokeColor;
        public int strokeWidth = 0;
        public int contentColor;//内容颜色

        /**
         * Stroke width is the dimen tw_dp_2 in pixels, truncated to int; the outline color is
         * fixed at #2B2B2B.
         */
        public StrokeSpan(Context context, int contentColor) {

            this.strokeWidth = (int) context.getResources().getDimension(TwUtils.addRInfo(context, "dimen", "tw_dp_2"));
            this.strokeColor = Color.parseColor("#2B2B2B");
            this.contentColor = contentColor;

        }

        /**
         * Returns the text width under the current paint and leaves fm untouched, so line height
         * follows the paint and the outline is not counted.
         */
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            return (int) paint.measureText(text, start, end);
        }

        /**
         * Outline first, then fill on top, so the fill hides the inner half of the stroke; the
         * other order would paint the outline color over the glyphs. The shared paint is left in
         * FILL style with contentColor and this strokeWidth.
         */
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // 绘制描边
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawText(text, start, end, x, y, paint);

            // 绘制文本
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(contentColor);
            canvas.drawText(text, start, end, x, y, paint);
        }
    }

}
