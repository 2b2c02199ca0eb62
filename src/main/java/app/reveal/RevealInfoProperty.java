/*
 * Exposes a widget's reveal info as an animatable Property named circularReveal, reading and
 * writing it through the CircularRevealWidget getter and setter.
 */
package app.reveal;

import android.util.Property;

public final class RevealInfoProperty extends Property {

    public static final RevealInfoProperty revealInfoProperty = new RevealInfoProperty(RevealInfo.class, "circularReveal");

    public RevealInfoProperty(Class type, String name) {
        super(type, name);
    }


    @Override
    public final Object get(Object widget) {
        // The target must implement CircularRevealWidget, or this cast throws ClassCastException.
        return ((CircularRevealWidget) widget).getRevealInfo();
    }

    @Override
    public final void set(Object widget, Object revealInfo) {
        ((CircularRevealWidget) widget).setRevealInfo((RevealInfo) revealInfo);
    }
}
