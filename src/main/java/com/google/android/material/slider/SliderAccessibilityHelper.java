/*
 * Makes each thumb of a material slider reachable by accessibility services as a virtual view
 * whose id is its index in the slider's values. Touch exploration maps a point to the first thumb
 * whose bounds contain it. Node population reports the range, role, available actions and a spoken
 * description for one thumb. Scroll and set-progress actions compute a new clamped value, write it
 * into the list from getValues and push it back with setValues, then redraw the slider and refresh
 * that thumb's node. The shared bounds Rect is refilled by the slider before each use.
 */
package com.google.android.material.slider;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import androidx.core.math.MathUtils;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.google.android.material.R;

import java.util.List;

/**
 * Exposes each slider value as an accessibility virtual view whose id equals its index in
 * slider.getValues().
 */
public final class SliderAccessibilityHelper extends ExploreByTouchHelper {
  public final Rect virtualViewBounds = new Rect();
  public final BaseSlider<?, ?, ?> slider;

  public SliderAccessibilityHelper(final BaseSlider<?, ?, ?> slider) {
    super(slider);
    this.slider = slider;
  }

  /**
   * Thumbs are tested in index order, so where bounds overlap the lower index wins. Coordinates
   * are truncated to ints before the test, and no hit returns View.NO_ID.
   */
  @Override
  public final int getVirtualViewAt(float x, float y) {
    for (int i = 0; i < slider.getValues().size(); i++) {
      slider.updateBoundsForVirtualViewId(i, virtualViewBounds);
      if (virtualViewBounds.contains((int) x, (int) y)) {
        return i;
      }
    }
    return View.NO_ID;
  }

  @Override
  public final void getVisibleVirtualViews(List<Integer> virtualViewIds) {
    for (int i = 0; i < slider.getValues().size(); i++) {
      virtualViewIds.add(i);
    }
  }

  @Override
  public final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
    // A disabled slider refuses every action; onPopulateNodeForVirtualView likewise offers it no
    // scroll actions.
    if (!slider.isEnabled()) {
      return false;
    }
    if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
        || action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
      // A step size of zero is treated as a step of 1 for scrolling. Example: range 0 to 100 with
      // step 1 gives stepCount 100, which is above 20, so the increment becomes 1 times round(5) =
      // 5. Range 0 to 10 with step 0.5 gives exactly 20 steps and keeps the single 0.5 step.
      float stepSize = slider.getStepSize() == 0.0F ? 1 : slider.getStepSize();
      float stepCount = (slider.getValueTo() - slider.getValueFrom()) / stepSize;
      int maxSteps = 20;
      float increment = stepSize;
      // With many steps, move by whole steps covering about a twentieth of the range
      if (!(stepCount <= maxSteps)) {
        increment *= Math.round(stepCount / maxSteps);
      }
      if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
        increment = -increment;
      }
      // In right-to-left layouts the direction flips, so scrolling forward lowers the value.
      if (slider.isRtl()) {
        increment = -increment;
      }
      // The slider's own snap and halo update are private; its setValues does both for a copy.
      List<Float> values = slider.getValues();
      float value = MathUtils.clamp(values.get(virtualViewId) + increment, slider.getValueFrom(),
          slider.getValueTo());
      // List.set returns the previous value, which is compared numerically after unboxing. The
      // slider is updated only when the value actually changed, so scrolling at a bound leaves
      // everything untouched and ends with false.
      if (values.set(virtualViewId, value) != value) {
        slider.setValues(values);
        // postInvalidate redraws the slider, and invalidateVirtualView makes the service re-query
        // this thumb's node.
        slider.postInvalidate();
        invalidateVirtualView(virtualViewId);
        return true;
      }
    }

    // Set-progress takes an absolute value and is ignored when the bundle or its progress key is
    // missing. The requested value is clamped to the range, but no step is applied here.
    if (action == android.R.id.accessibilityActionSetProgress
        && arguments != null
        && arguments.containsKey(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE)) {
      float progress = MathUtils.clamp(
          arguments.getFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE),
          slider.getValueFrom(), slider.getValueTo());
      List<Float> values = slider.getValues();
      if (values.set(virtualViewId, progress) != progress) {
        slider.setValues(values);
        slider.postInvalidate();
        invalidateVirtualView(virtualViewId);
        return true;
      }
    }

    return false;
  }

  @Override
  public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
    // The platform node is unwrapped because range info and the content description are set on it
    // directly. Set-progress is always listed, even while onPerformActionForVirtualView would
    // refuse it for a disabled slider.
    AccessibilityNodeInfo info = node.unwrap();
    node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);

    float value = slider.getValues().get(virtualViewId);
    float valueFrom = slider.getValueFrom();
    float valueTo = slider.getValueTo();
    if (slider.isEnabled()) {
      // Scroll backward and forward are offered only while the value can still move that way
      // and never when disabled.
      if (value > valueFrom) {
        node.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
      }
      if (value < valueTo) {
        node.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
      }
    }

    info.setRangeInfo(
        AccessibilityNodeInfo.RangeInfo.obtain(
            AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_FLOAT,
            valueFrom,
            valueTo,
            value));
    // Reporting the SeekBar class name lets services announce the thumb as a seek control.
    node.setClassName(SeekBar.class.getName());

    StringBuilder stringBuilder = new StringBuilder();
    if (slider.getContentDescription() != null) {
      stringBuilder.append(slider.getContentDescription()).append(",");
    }
    String valueText;
    // Whole values are spoken without decimals and others with two, formatted in the default
    // locale. For example, 7.0 gives "7" and 2.5 gives "2.50".
    if ((int) value == value) {
      valueText = String.format("%.0f", value);
    } else {
      valueText = String.format("%.2f", value);
    }

    // With several thumbs, the last id gets the range-end label, id 0 the range-start label and
    // any middle id nothing; a single thumb gets the value label. With two thumbs at 2.5 and 7, id
    // 0 reads the start label then 2.50, and id 1 the end label then 7. Each follows the slider's
    // own description and a comma when it has one.
    info.setContentDescription(stringBuilder
        + (slider.getValues().size() > 1
            ? virtualViewId == slider.getValues().size() - 1
                ? slider.getContext().getString(R.string.material_slider_range_end)
                : virtualViewId == 0
                    ? slider.getContext().getString(R.string.material_slider_range_start)
                    : ""
            : slider.getContext().getString(R.string.material_slider_value))
        + ", "
        + valueText);

    // Bounds are refilled for this id because the shared Rect still holds whatever the last lookup
    // left in it.
    slider.updateBoundsForVirtualViewId(virtualViewId, virtualViewBounds);
    info.setBoundsInParent(virtualViewBounds);
  }
}
