package app.reveal;

/**
 * Center and radius of a circular reveal. Mutable, so RevealInfoEvaluator can reuse one instance.
 */
public class RevealInfo {
    public float centerX;
    public float centerY;
    public float radius;

    public RevealInfo() {
    }
}
