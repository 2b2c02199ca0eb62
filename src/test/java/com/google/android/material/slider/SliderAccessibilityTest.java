/*
 * Robolectric tests that build themed sliders over 0 to 100, lay them out at 400 by 100 pixels,
 * and drive SliderAccessibilityHelper through its virtual-view methods: listing views, hit
 * testing, scroll and set-progress actions, and node population. Each test makes its own slider
 * through slider() or laidOut(), so no state is shared between tests, and the layout pass always
 * runs before a helper is asked about positions or nodes.
 */
package com.google.android.material.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The slider's accessibility helper, one virtual view per value. */
@RunWith(RobolectricTestRunner.class)
public class SliderAccessibilityTest {

    private static <S extends BaseSlider<?, ?, ?>> S laidOut(S slider, int direction) {
        // Direction is set first so that measure and layout both run with it.
        slider.setLayoutDirection(direction);
        // Both specs are EXACTLY, so the view is exactly 400 by 100 and its coordinates run from 0
        // to 399 across and 0 to 99 down.
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 400, 100);
        return slider;
    }

    private static Slider slider(float step, float value, int direction) {
        Slider slider = new Slider(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.galrorex.app.R.style.AppTheme));
        // The range is set before the step and the value, so the value given is set against the
        // final 0 to 100 range.
        slider.setValueFrom(0);
        slider.setValueTo(100);
        slider.setStepSize(step);
        slider.setValue(value);
        return laidOut(slider, direction);
    }

    private static String description(SliderAccessibilityHelper helper, int id) {
        // Each call fills a fresh node, so nothing carries over from an earlier id. If the helper
        // sets no description, the toString call throws NullPointerException.
        AccessibilityNodeInfoCompat node = AccessibilityNodeInfoCompat.obtain();
        helper.onPopulateNodeForVirtualView(id, node);
        return node.getContentDescription().toString();
    }

    @Test
    public void exposesHitsScrollsSetsAndDescribesTheValue() {
        Slider slider = slider(1, 40, View.LAYOUT_DIRECTION_LTR);
        SliderAccessibilityHelper helper = new SliderAccessibilityHelper(slider);

        // A single-value slider exposes only virtual view 0.
        List<Integer> ids = new ArrayList<>();
        helper.getVisibleVirtualViews(ids);
        assertEquals(List.of(0), ids);
        android.graphics.Rect thumb = new android.graphics.Rect();
        // The slider's own bounds for the thumb are used, so the hit test is checked against where
        // the thumb is drawn.
        slider.updateBoundsForVirtualViewId(0, thumb);
        assertEquals(0, helper.getVirtualViewAt(thumb.centerX(), thumb.centerY()));
        // The bottom-right corner is inside the view but far right of a thumb at 40, so no virtual
        // view is hit.
        assertEquals(View.NO_ID, helper.getVirtualViewAt(399, 99));

        // 100 steps of 1 are more than 20, so a scroll moves by round(100 / 20) = 5 steps.
        assertTrue(helper.onPerformActionForVirtualView(0, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        // The value moves 40 + 5 = 45, and scrolling backward then returns it to 40.
        assertEquals(45f, slider.getValue(), 0f);
        assertTrue(helper.onPerformActionForVirtualView(0, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));
        assertEquals(40f, slider.getValue(), 0f);

        Bundle progress = new Bundle();
        // Set-progress takes an absolute value from the bundle rather than a step count.
        progress.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 42f);
        assertTrue(helper.onPerformActionForVirtualView(0, android.R.id.accessibilityActionSetProgress, progress));
        assertEquals(42f, slider.getValue(), 0f);
        // A bundle without the progress key is refused.
        assertFalse(helper.onPerformActionForVirtualView(0, android.R.id.accessibilityActionSetProgress, new Bundle()));

        AccessibilityNodeInfoCompat node = AccessibilityNodeInfoCompat.obtain();
        helper.onPopulateNodeForVirtualView(0, node);
        // The range info reports the slider's from, to and current value. The description joins
        // the label "Value" with 42.
        AccessibilityNodeInfo.RangeInfo range = node.unwrap().getRangeInfo();
        assertEquals(0f, range.getMin(), 0f);
        assertEquals(100f, range.getMax(), 0f);
        assertEquals(42f, range.getCurrent(), 0f);
        assertEquals("Value, 42", node.getContentDescription().toString());
        assertTrue(node.unwrap().getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD));
    }

    /** With 20 steps or fewer a scroll moves one step; right to left turns the direction round. */
    @Test
    public void stepRuleAndRightToLeft() {
        // A step of 10 gives 100 / 10 = 10 steps, which is no more than 20, so forward moves a
        // single step from 40 to 50.
        Slider coarse = slider(10, 40, View.LAYOUT_DIRECTION_LTR);
        new SliderAccessibilityHelper(coarse).onPerformActionForVirtualView(0, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        assertEquals(50f, coarse.getValue(), 0f);

        // In right to left, forward lowers the value: 40 − 5 = 35.
        Slider rtl = slider(1, 40, View.LAYOUT_DIRECTION_RTL);
        new SliderAccessibilityHelper(rtl).onPerformActionForVirtualView(0, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        assertEquals(35f, rtl.getValue(), 0f);

        Slider atEnd = slider(1, 100, View.LAYOUT_DIRECTION_LTR);
        // At 100, forward has no room to move, so the action reports false.
        assertFalse(new SliderAccessibilityHelper(atEnd).onPerformActionForVirtualView(0, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        // Once disabled, even backward, which has room, is refused.
        atEnd.setEnabled(false);
        assertFalse(new SliderAccessibilityHelper(atEnd).onPerformActionForVirtualView(0, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));
    }

    /** Set-progress past the range stops at the end value, and the slider still draws. */
    @Test
    public void setProgressIsClampedToTheRange() {
        Slider slider = slider(1, 40, View.LAYOUT_DIRECTION_LTR);
        Bundle progress = new Bundle();
        // 180 lies past the end, so the value stops at 100.
        progress.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 180f);
        assertTrue(new SliderAccessibilityHelper(slider).onPerformActionForVirtualView(0, android.R.id.accessibilityActionSetProgress, progress));
        assertEquals(100f, slider.getValue(), 0f);
        // Drawing at the clamped end value must complete without throwing.
        slider.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
    }

    /** A range labels its first thumb as the start and its last as the end. */
    @Test
    public void rangeThumbsAreLabelled() {
        RangeSlider range = new RangeSlider(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.galrorex.app.R.style.AppTheme));
        range.setValueFrom(0);
        range.setValueTo(100);
        // The two values become virtual views 0 and 1 in the order they are given.
        range.setValues(20f, 80f);
        SliderAccessibilityHelper helper = new SliderAccessibilityHelper(laidOut(range, View.LAYOUT_DIRECTION_LTR));
        assertEquals("Range start, 20", description(helper, 0));
        assertEquals("Range end, 80", description(helper, 1));
    }
}
