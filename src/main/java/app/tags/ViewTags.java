/*
 * Holds three fixed integer identifiers as constants, named as view tag keys and read statically.
 */
package app.tags;

public abstract class ViewTags {
    public static final int fragment_container_view_tag = 2131230940;
    public static final int special_effects_controller_view_tag = 2131231180;
    public static final int visible_removing_fragment_view_tag = 2131231271;
}
