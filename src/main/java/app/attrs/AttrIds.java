/*
 * Holds fixed integer identifiers for theme and style attributes as public static final constants.
 * The class is abstract and declares nothing else, so code reads the values statically and never
 * builds an instance.
 */
package app.attrs;

public abstract class AttrIds {

    public static final int alpha = 2130903086;

    public static final int font = 2130903547;

    /**
     * The values run consecutively, one apart, from fontProviderAuthority through fontWeight. Keep
     * every value exactly as given.
     */
    public static final int fontProviderAuthority = 2130903549;
    public static final int fontProviderCerts = 2130903550;
    public static final int fontProviderFetchStrategy = 2130903551;
    public static final int fontProviderFetchTimeout = 2130903552;
    public static final int fontProviderPackage = 2130903553;
    public static final int fontProviderQuery = 2130903554;
    public static final int fontProviderSystemFontFamily = 2130903555;
    public static final int fontStyle = 2130903556;
    public static final int fontVariationSettings = 2130903557;
    public static final int fontWeight = 2130903558;

    public static final int lStar = 2130903663;
    public static final int nestedScrollViewStyle = 2130903900;

    public static final int queryPatterns = 2130903960;
    public static final int shortcutMatchRequired = 2130904007;
    public static final int ttcIndex = 2130904265;
}
