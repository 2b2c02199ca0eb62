package app.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * The surface a reveal animation drives. RevealAnimatorListener calls prepareReveal at start and
 * releaseReveal at end.
 */
public interface CircularRevealWidget {
    int getCircularRevealScrimColor();

    RevealInfo getRevealInfo();

    boolean isRevealOpaque();

    void prepareReveal();

    void releaseReveal();

    void setCircularRevealOverlayDrawable(Drawable drawable);

    void setCircularRevealScrimColor(int color);

    void setRevealInfo(RevealInfo revealInfo);

    void drawReveal(Canvas canvas);
}
