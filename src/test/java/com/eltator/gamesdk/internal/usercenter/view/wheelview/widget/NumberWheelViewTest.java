/*
 * Checks which labels NumberWheelView draws for a numeric range by measuring, laying out and
 * drawing it into a canvas that records text instead of pixels. It also checks that setRange
 * accepts bounds in either order and float steps, while setData is refused.
 */
package com.eltator.gamesdk.internal.usercenter.view.wheelview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumberWheelViewTest {

    private static List<String> drawnTexts(View view) {
        // Width is fixed at 300 pixels and height left unspecified, so the view picks its own
        // height and the bitmap below is sized to it.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        final List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            // Only this drawText overload is recorded, and the list keeps labels in drawing order.
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.draw(canvas);
        return texts;
    }

    @Test
    public void showsTheRangeItIsGiven() {
        NumberWheelView wheel = new NumberWheelView(RuntimeEnvironment.getApplication());
        wheel.setRange(1, 10, 3);
        // From 1 stepping by 3 gives 1, 4, 7, then 10, which equals the upper bound and is
        // included.
        assertEquals(Arrays.asList("1", "4", "7", "10"), drawnTexts(wheel));
    }

    @Test
    public void rangeRulesBoundsInEitherOrderFloatStepsAndNoPlainData() {
        NumberWheelView wheel = new NumberWheelView(RuntimeEnvironment.getApplication());
        wheel.setRange(10, 1, 3);
        assertEquals(Arrays.asList("1", "4", "7", "10"), drawnTexts(wheel));
        wheel.setRange(1f, 0f, 0.5f);
        // From 0 stepping by 0.5 up to 1, labels keep float formatting, so 1 shows as "1.0".
        assertEquals(Arrays.asList("0.0", "0.5", "1.0"), drawnTexts(wheel));
        assertThrows(UnsupportedOperationException.class, () -> wheel.setData(Arrays.asList(1, 2)));
    }
}
