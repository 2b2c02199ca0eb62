package app.reveal;

import android.animation.TypeEvaluator;

import com.google.android.material.math.MathUtils;

public final class RevealInfoEvaluator implements TypeEvaluator {

    public static final RevealInfoEvaluator instance = new RevealInfoEvaluator();


    // Reused for every evaluation to avoid allocations during the animation.
    public final RevealInfo tempInfo = new RevealInfo();


    /**
     * Returns the shared tempInfo, so each call overwrites the previous result. Copy it before
     * keeping it, and use this evaluator from one thread only.
     */
    @Override
    public final Object evaluate(float f, Object obj, Object obj2) {
        RevealInfo startInfo = (RevealInfo) obj;
        RevealInfo endInfo = (RevealInfo) obj2;
        float centerX = MathUtils.lerp(startInfo.centerX, endInfo.centerX, f);
        float centerY = MathUtils.lerp(startInfo.centerY, endInfo.centerY, f);
        float radius = MathUtils.lerp(startInfo.radius, endInfo.radius, f);
        RevealInfo info = this.tempInfo;
        info.centerX = centerX;
        info.centerY = centerY;
        info.radius = radius;
        return info;
    }
}
