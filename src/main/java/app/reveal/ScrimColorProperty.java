/*
 * Exposes a widget's scrim color as an Integer Property named circularRevealScrimColor, so an
 * animator can drive it through CircularRevealWidget.
 */
package app.reveal;

import android.util.Property;

public final class ScrimColorProperty extends Property {

    public static final ScrimColorProperty scrimColorProperty = new ScrimColorProperty(Integer.class, "circularRevealScrimColor");

    public ScrimColorProperty(Class type, String name) {
        super(type, name);
    }


    @Override
    public final void set(Object widget, Object color) {
        ((CircularRevealWidget) widget).setCircularRevealScrimColor((Integer) color);
    }


    @Override
    public final Object get(Object widget) {
        // The int from the getter is boxed into an Integer to fit Property's Object signature.
        return ((CircularRevealWidget) widget).getCircularRevealScrimColor();
    }
}
