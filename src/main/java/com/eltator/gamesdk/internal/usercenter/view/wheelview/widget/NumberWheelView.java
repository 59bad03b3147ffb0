/*
 * A WheelView whose items are numbers generated from an inclusive range. setRange builds the list
 * and passes it to WheelView.setData. The public setData throws outside edit mode; in edit mode it
 * shows the numbers 1 to 10.
 */
package com.eltator.gamesdk.internal.usercenter.view.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮选择器
 */
public class NumberWheelView extends WheelView {

    public NumberWheelView(Context context) {
        super(context);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置滚轮数据范围
     *
     * @param min    最小值(包括)
     * @param max    最大值(包括)
     * @param offset 偏移值
     */
    public void setRange(float min, float max, float offset) {
        // Bounds are swapped if given in reverse, and values are added while they do not exceed
        // end. For example, setRange(1f, 2f, 0.5f) gives 1.0, 1.5 and 2.0.
        float start = Math.min(min, max);
        float end = Math.max(min, max);
        List<Float> array = new ArrayList<Float>((int) ((end - start) / offset));
        while (start <= end) {
            array.add(start);
            start += offset;
        }
        super.setData(array);
    }

    /**
     * 设置滚轮数据范围
     *
     * @param min    最小值(包括)
     * @param max    最大值(包括)
     * @param offset 偏移值
     */
    public void setRange(int min, int max, int offset) {
        // Example: setRange(10, 1, 3) walks 1, 4, 7, 10. The capacity (10-1)/3 = 3 is only a hint,
        // and the list grows to four items. An offset of zero throws ArithmeticException at that
        // division.
        int start = Math.min(min, max);
        int end = Math.max(min, max);
        List<Integer> array = new ArrayList<Integer>((end - start) / offset);
        while (start <= end) {
            array.add(start);
            start += offset;
        }
        super.setData(array);
    }

    @Override
    public List<?> getDefaultData() {
        List<Integer> data = new ArrayList<Integer>();
        for (int i = 1; i <= 10; i++) {
            data.add(i);
        }
        return data;
    }

    /**
     * Not support, call {@link #setRange(int, int, int)} or {@link #setRange(float, float, float)} instead.
     */
    @Deprecated
    @Override
    public void setData(List<?> items) {
        // Outside the layout editor this always throws. In edit mode the preview gets
        // getDefaultData, the numbers 1 to 10, whatever items were passed.
        if (!isInEditMode()) {
            throw new UnsupportedOperationException(
                    "Use setRange instead");
        }
        super.setData(getDefaultData());
    }
}
