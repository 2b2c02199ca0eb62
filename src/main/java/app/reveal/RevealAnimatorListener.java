/*
 * Adapts animator callbacks into calls on a CircularRevealWidget, choosing the behaviour by an
 * integer kind fixed at construction.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Kind 0 brackets an animation with prepareReveal at start and releaseReveal at end. Other kinds
 * act only at the end.
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final CircularRevealWidget view;

    public RevealAnimatorListener(CircularRevealWidget view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 0:
                this.view.releaseReveal();
                return;
            default:
                // Any non-zero kind fetches the current reveal info and widens its radius to
                // Float.MAX_VALUE, so the animation ends with an unbounded radius.
                RevealInfo revealInfo = this.view.getRevealInfo();

                revealInfo.radius = Float.MAX_VALUE;

                // The info is handed back through setRevealInfo rather than only mutated in place,
                // so the widget receives the change through its setter.
                this.view.setRevealInfo(revealInfo);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 0:
                this.view.prepareReveal();
                return;
            default:
                // Non-zero kinds defer to AnimatorListenerAdapter, whose start callback does
                // nothing.
                super.onAnimationStart(animation);
                return;
        }
    }
}
