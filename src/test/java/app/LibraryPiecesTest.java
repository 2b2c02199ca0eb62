/*
 * Robolectric tests for the circular-reveal helpers, the CollectionInfoHolder and
 * IntentResultContract defaults, and fixed resource id tables. Widget is a fake
 * CircularRevealWidget that logs prepare, release and set calls in order and keeps the reveal info
 * and scrim color in plain fields, so each test can check what a helper did to it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.attrs.AttrIds;
import app.compat.CollectionInfoHolder;
import app.compat.IntentResultContract;
import app.resources.drawable.DrawableIds;
import app.reveal.CircularRevealWidget;
import app.reveal.RevealAnimatorListener;
import app.reveal.RevealInfo;
import app.reveal.RevealInfoEvaluator;
import app.reveal.RevealInfoProperty;
import app.reveal.ScrimColorProperty;
import app.tags.ViewTags;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /** Records what the reveal classes do to the widget they drive. */
    static class Widget implements CircularRevealWidget {
        /**
         * Order matters: the assertions compare the whole list, so an extra, missing or reordered
         * call fails.
         */
        final List<String> calls = new ArrayList<>();
        RevealInfo info = new RevealInfo();
        int scrim;

        public int getCircularRevealScrimColor() { return scrim; }
        public RevealInfo getRevealInfo() { return info; }
        public boolean isRevealOpaque() { return false; }
        public void prepareReveal() { calls.add("prepare"); }
        public void releaseReveal() { calls.add("release"); }
        public void setCircularRevealOverlayDrawable(Drawable drawable) { }
        public void setCircularRevealScrimColor(int color) { scrim = color; }
        public void setRevealInfo(RevealInfo revealInfo) { info = revealInfo; calls.add("set"); }
        public void drawReveal(Canvas canvas) { }
    }

    private static RevealInfo reveal(float x, float y, float radius) {
        RevealInfo info = new RevealInfo();
        info.centerX = x;
        info.centerY = y;
        info.radius = radius;
        return info;
    }

    /** The evaluator interpolates centre and radius between the two reveals. */
    @Test
    public void evaluatorInterpolatesCentreAndRadius() {
        // evaluate returns Object, hence the cast. At fraction 0.25 each value moves a quarter of
        // the way: centerX 0 + 0.25·40 = 10, centerY 100 + 0.25·100 = 125, radius 10 + 0.25·40 =
        // 20.
        RevealInfo info = (RevealInfo) RevealInfoEvaluator.instance.evaluate(0.25f,
                reveal(0, 100, 10), reveal(40, 200, 50));
        assertEquals(10f, info.centerX, 0.001f);
        assertEquals(125f, info.centerY, 0.001f);
        assertEquals(20f, info.radius, 0.001f);
    }

    /** Both properties read and write through the widget. */
    @Test
    public void propertiesGetAndSetThroughTheWidget() {
        Widget widget = new Widget();
        RevealInfo info = reveal(1, 2, 3);
        RevealInfoProperty.revealInfoProperty.set(widget, info);
        // assertSame proves the property hands back the very instance it stored, not a copy.
        assertSame(info, RevealInfoProperty.revealInfoProperty.get(widget));
        ScrimColorProperty.scrimColorProperty.set(widget, 0xFF112233);
        assertEquals(0xFF112233, ScrimColorProperty.scrimColorProperty.get(widget));
    }

    /** Kind 0 prepares the reveal at start and releases it at the end; other kinds widen the radius at the end. */
    @Test
    public void animatorListenerBracketsOrWidens() {
        Widget bracketed = new Widget();
        RevealAnimatorListener listener = new RevealAnimatorListener(bracketed, 0);
        // The animators passed here are fresh and never started; the assertions look only at the
        // widget's recorded calls.
        listener.onAnimationStart(new ValueAnimator());
        listener.onAnimationEnd(new ValueAnimator());
        assertEquals(List.of("prepare", "release"), bracketed.calls);

        Widget widened = new Widget();
        widened.info = reveal(5, 5, 10);
        RevealAnimatorListener other = new RevealAnimatorListener(widened, 1);
        other.onAnimationStart(new ValueAnimator());
        other.onAnimationEnd(new ValueAnimator());
        // Kind 1 records nothing at start, and at the end it replaces the info once, with a radius
        // of Float.MAX_VALUE.
        assertEquals(List.of("set"), widened.calls);
        assertEquals(Float.MAX_VALUE, widened.info.radius, 0f);
    }

    /** CollectionInfoHolder.obtain wraps a non-hierarchical CollectionInfo; the contract's holder is null by default. */
    @Test
    public void collectionInfoAndContractDefaults() {
        // obtain returns a holder whose info field is not typed as the platform class, so it is
        // cast back before its getters are used.
        AccessibilityNodeInfo.CollectionInfo info = (AccessibilityNodeInfo.CollectionInfo) CollectionInfoHolder
                .obtain(3, 2, AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_SINGLE).info;
        assertEquals(3, info.getRowCount());
        assertEquals(2, info.getColumnCount());
        assertFalse(info.isHierarchical());
        assertEquals(AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_SINGLE, info.getSelectionMode());

        IntentResultContract contract = new IntentResultContract() {
            public Intent createIntent(FragmentActivity activity, Object obj) { return new Intent(); }
            public Object parseResult(Intent intent, int i) { return null; }
        };
        // createHolder is not overridden in the anonymous subclass, so this checks that the
        // inherited default returns null even for a non-null input.
        assertNull(contract.createHolder(null, new Object()));
    }

    /** The id tables keep the values they were given. */
    @Test
    public void idTablesKeepTheirIds() {
        // Fixed values are compared directly, but fontWeight is checked only as an offset of 9
        // from fontProviderAuthority, so the two must stay that far apart.
        assertEquals(2130903549, AttrIds.fontProviderAuthority);
        assertEquals(AttrIds.fontProviderAuthority + 9, AttrIds.fontWeight);
        assertEquals(2130903663, AttrIds.lStar);
        assertEquals(2131230940, ViewTags.fragment_container_view_tag);
        assertEquals(2131231271, ViewTags.visible_removing_fragment_view_tag);
        assertEquals(0x7f070028, DrawableIds.abc_ab_share_pack_mtrl_alpha);
        assertEquals(0x7f0700fc, DrawableIds.tooltip_frame_light);
    }
}
