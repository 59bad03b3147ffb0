/*
 * A vertical picker that draws the list's items as centred text, one row of itemHeight each. The
 * selected row sits at the vertical centre in a darker colour. A drag shifts all rows by offsetY
 * while the finger moves. On release the offset is rounded to whole rows and the selection moves
 * by that many, clamped to the list. setData replaces the list and resets the selection to the
 * first item.
 */
package com.eltator.gamesdk.internal.usercenter.view.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A vertical wheel picker: draws the selected item in the middle and its neighbours above and
 * below, dimmer; dragging up or down moves the selection one row per item height.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<?> items = new ArrayList<>();
    private int selectedIndex;
    private float downY;
    private float offsetY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        // A row is 2.5 text sizes. At 16sp and density 2 the text is 32px, so a row is 80px and
        // the default height of five rows is 400px.
        itemHeight = paint.getTextSize() * 2.5f;
        if (isInEditMode()) {
            setData(getDefaultData());
        }
    }

    /** What the layout editor shows. */
    public List<?> getDefaultData() {
        return Collections.emptyList();
    }

    public void setData(List<?> items) {
        this.items = items;
        selectedIndex = 0;
        offsetY = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f + offsetY;
        // Half of descent plus ascent is the offset from the baseline to the text's middle;
        // subtracting it centres each text on its y.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selectedIndex) * itemHeight;
            // Rows more than one row beyond the view are skipped; nearer ones are drawn even if
            // partly clipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == selectedIndex ? Color.parseColor("#222222") : Color.parseColor("#9E9E9E"));
            canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f, y - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down gives a positive offset and moves the selection toward the start
                // of the list. An offset of 130px with 80px rows rounds to 2, so index 5 becomes
                // 3. With an empty list the clamp yields 0.
                int steps = Math.round(offsetY / itemHeight);
                selectedIndex = Math.max(0, Math.min(items.size() - 1, selectedIndex - steps));
                offsetY = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
