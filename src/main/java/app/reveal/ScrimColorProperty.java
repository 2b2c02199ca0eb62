package app.reveal;

import android.util.Property;

/**
 * The animatable "circularRevealScrimColor" property. Set unboxes the value, so a null Integer
 * throws NullPointerException.
 */
public final class ScrimColorProperty extends Property {

    public static final ScrimColorProperty scrimColorProperty = new ScrimColorProperty(Integer.class, "circularRevealScrimColor");

    public ScrimColorProperty(Class type, String name) {
        super(type, name);
    }


    @Override
    public final void set(Object obj, Object obj2) {
        ((CircularRevealWidget) obj).setCircularRevealScrimColor(((Integer) obj2).intValue());
    }


    @Override
    public final Object get(Object obj) {
        return ((CircularRevealWidget) obj).getCircularRevealScrimColor();
    }
}
