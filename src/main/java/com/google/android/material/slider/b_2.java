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
 * q.getValues().
 */
public final class b_2 extends ExploreByTouchHelper {
  public final Rect r = new Rect();
  public final BaseSlider<?, ?, ?> q;

  public b_2(final BaseSlider<?, ?, ?> slider) {
    super(slider);
    this.q = slider;
  }

  @Override
  public final int getVirtualViewAt(float x, float y) {
    // Returns the first index whose bounds contain the point, so where thumb bounds overlap the
    // lower index wins; NO_ID when no thumb is hit.
    for (int i = 0; i < q.getValues().size(); i++) {
      q.updateBoundsForVirtualViewId(i, r);
      if (r.contains((int) x, (int) y)) {
        return i;
      }
    }
    return View.NO_ID;
  }

  @Override
  public final void getVisibleVirtualViews(List<Integer> arrayList) {
    for (int i = 0; i < q.getValues().size(); i++) {
      arrayList.add(i);
    }
  }

  @Override
  public final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
    if (!q.isEnabled()) {
      return false;
    }
    if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
        || action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
      // A step size of 0 is treated as 1 so the step count below never divides by zero.
      float stepSize = q.getStepSize() == 0.0F ? 1 : q.getStepSize();
      float stepCount = (q.getValueTo() - q.getValueFrom()) / stepSize;
      int maxSteps = 20;
      float increment = stepSize;
      // With many steps, move by whole steps covering about a twentieth of the range
      if (!(stepCount <= maxSteps)) {
        // For example, range 0 to 1000 with step 1 gives 1000 steps, round(50) = 50, so each
        // scroll moves 50.
        increment *= Math.round(stepCount / maxSteps);
      }
      if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
        increment = -increment;
      }
      if (q.isRtl()) {
        increment = -increment;
      }
      // The slider's own snap and halo update are private; its setValues does both for a copy.
      List<Float> values = q.getValues();
      float value = MathUtils.clamp(values.get(virtualViewId) + increment, q.getValueFrom(),
          q.getValueTo());
      if (values.set(virtualViewId, value) != value) {
        q.setValues(values);
        q.postInvalidate();
        invalidateVirtualView(virtualViewId);
        return true;
      }
    }

    // Set-progress is handled only when the bundle carries a progress value; otherwise the action
    // falls through to false.
    if (action == android.R.id.accessibilityActionSetProgress
        && arguments != null
        && arguments.containsKey(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE)) {
      float progress = MathUtils.clamp(
          arguments.getFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE),
          q.getValueFrom(), q.getValueTo());
      List<Float> values = q.getValues();
      if (values.set(virtualViewId, progress) != progress) {
        q.setValues(values);
        q.postInvalidate();
        invalidateVirtualView(virtualViewId);
        return true;
      }
    }

    return false;
  }

  @Override
  public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
    AccessibilityNodeInfo info = node.unwrap();
    node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);

    float value = q.getValues().get(virtualViewId);
    float valueFrom = q.getValueFrom();
    float valueTo = q.getValueTo();
    if (q.isEnabled()) {
      if (value > valueFrom) {
        // 8192 and 4096 are the platform's scroll-backward and scroll-forward actions, offered
        // only while the value can still move that way and never when disabled.
        node.addAction(8192);
      }
      if (value < valueTo) {
        node.addAction(4096);
      }
    }

    info.setRangeInfo(
        AccessibilityNodeInfo.RangeInfo.obtain(
            AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_FLOAT,
            valueFrom,
            valueTo,
            value));
    node.setClassName(SeekBar.class.getName());

    StringBuilder stringBuilder = new StringBuilder();
    if (q.getContentDescription() != null) {
      stringBuilder.append(q.getContentDescription()).append(",");
    }
    String valueText;
    float roundedValue = value;
    int argCount = 1;
    // Whole numbers print without decimals (5.0 gives "5"); others get two decimals in the default
    // locale (5.25 gives "5.25").
    if ((int) roundedValue == value) {
      Object[] formatArgs = new Object[argCount];
      int argIndex = 0;
      formatArgs[argIndex] = Float.valueOf(value);
      valueText = String.format("%.0f", formatArgs);
    } else {
      Object[] formatArgs = new Object[argCount];
      int argIndex = 0;
      formatArgs[argIndex] = Float.valueOf(value);
      valueText = String.format("%.2f", formatArgs);
    }

    // With several values, the last index is labelled as the range end, index 0 as the start and
    // middle thumbs get no label; a single value uses the plain value label.
    info.setContentDescription(stringBuilder
        + (q.getValues().size() > 1
            ? virtualViewId == q.getValues().size() - 1
                ? q.getContext().getString(R.string.material_slider_range_end)
                : virtualViewId == 0
                    ? q.getContext().getString(R.string.material_slider_range_start)
                    : ""
            : q.getContext().getString(R.string.material_slider_value))
        + ", "
        + valueText);

    q.updateBoundsForVirtualViewId(virtualViewId, r);
    info.setBoundsInParent(r);
  }
}
