/*
 * Interpolates a reveal's center and radius linearly between two RevealInfo values for an
 * animator, writing each result into one reused object.
 */
package app.reveal;

import android.animation.TypeEvaluator;

import com.google.android.material.math.MathUtils;

public final class RevealInfoEvaluator implements TypeEvaluator {

    /**
     * Everyone using this shared instance also shares its tempInfo.
     */
    public static final RevealInfoEvaluator instance = new RevealInfoEvaluator();


    // Reused for every evaluation to avoid allocations during the animation.
    public final RevealInfo tempInfo = new RevealInfo();


    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        RevealInfo startInfo = (RevealInfo) startValue;
        RevealInfo endInfo = (RevealInfo) endValue;
        // With a start centerX of 0, an end of 100 and a fraction of 0.25, lerp gives 25. Y and
        // radius use the same formula.
        tempInfo.centerX = MathUtils.lerp(startInfo.centerX, endInfo.centerX, fraction);
        tempInfo.centerY = MathUtils.lerp(startInfo.centerY, endInfo.centerY, fraction);
        tempInfo.radius = MathUtils.lerp(startInfo.radius, endInfo.radius, fraction);
        // Callers get the same object on every call, so they must copy a result to keep it past
        // the next evaluation.
        return tempInfo;
    }
}
