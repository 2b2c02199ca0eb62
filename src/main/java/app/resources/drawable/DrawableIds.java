/*
 * Holds named int identifiers for drawables, one constant per name, grouped in a single abstract
 * class so callers read them as static fields and never need an instance. Most constants are
 * compile-time constants whose values are written into each using class when that class is
 * compiled. The rest are blank finals that get their values only when the static initializer at
 * the end of the class runs. Checked entry by entry, the values strictly increase in declaration
 * order once the initializer's assignments are put in their fields' places, so no two names share
 * a value.
 */
package app.resources.drawable;

/**
 * Being abstract, the class cannot be instantiated directly; it declares no methods and serves
 * only as a namespace for the constants below. Any change to a value initialized in place needs
 * every class that reads it to be recompiled, because those readers hold a copy of the number
 * rather than a reference to this field.
 */
public abstract class DrawableIds {
	/**
	 * Constants are declared in name order, and their values rise by one between neighbours unless
	 * a value is skipped. For example, this entry takes 0x7f070028 and the next takes 0x7f070029.
	 * A new entry has to pick a value that no other name uses.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070028;
	public static final int abc_action_bar_item_background_material = 0x7f070029;
	public static final int abc_btn_borderless_material = 0x7f07002a;
	public static final int abc_btn_check_material = 0x7f07002b;
	public static final int abc_btn_check_material_anim = 0x7f07002c;
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07002d;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07002e;
	public static final int abc_btn_colored_material = 0x7f07002f;
	public static final int abc_btn_default_mtrl_shape = 0x7f070030;
	public static final int abc_btn_radio_material = 0x7f070031;
	public static final int abc_btn_radio_material_anim = 0x7f070032;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070033;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070034;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070035;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070036;
	public static final int abc_cab_background_internal_bg = 0x7f070037;
	public static final int abc_cab_background_top_material = 0x7f070038;
	public static final int abc_cab_background_top_mtrl_alpha = 0x7f070039;
	public static final int abc_control_background_material = 0x7f07003a;
	public static final int abc_dialog_material_background = 0x7f07003b;
	public static final int abc_edit_text_material = 0x7f07003c;
	public static final int abc_ic_ab_back_material = 0x7f07003d;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07003e;
	public static final int abc_ic_clear_material = 0x7f07003f;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070040;
	public static final int abc_ic_go_search_api_material = 0x7f070041;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070042;
	public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070043;
	public static final int abc_ic_menu_overflow_material = 0x7f070044;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070045;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070046;
	public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070047;
	public static final int abc_ic_search_api_material = 0x7f070048;
	public static final int abc_ic_voice_search_api_material = 0x7f070049;
	public static final int abc_item_background_holo_dark = 0x7f07004a;
	public static final int abc_item_background_holo_light = 0x7f07004b;
	public static final int abc_list_divider_material = 0x7f07004c;
	public static final int abc_list_divider_mtrl_alpha = 0x7f07004d;
	public static final int abc_list_focused_holo = 0x7f07004e;
	public static final int abc_list_longpressed_holo = 0x7f07004f;
	public static final int abc_list_pressed_holo_dark = 0x7f070050;
	public static final int abc_list_pressed_holo_light = 0x7f070051;
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f070052;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f070053;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f070054;
	public static final int abc_list_selector_disabled_holo_light = 0x7f070055;
	public static final int abc_list_selector_holo_dark = 0x7f070056;
	public static final int abc_list_selector_holo_light = 0x7f070057;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070058;
	public static final int abc_popup_background_mtrl_mult = 0x7f070059;
	public static final int abc_ratingbar_indicator_material = 0x7f07005a;
	public static final int abc_ratingbar_material = 0x7f07005b;
	public static final int abc_ratingbar_small_material = 0x7f07005c;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07005d;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07005e;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07005f;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070060;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f070061;
	public static final int abc_seekbar_thumb_material = 0x7f070062;
	public static final int abc_seekbar_tick_mark_material = 0x7f070063;
	public static final int abc_seekbar_track_material = 0x7f070064;
	public static final int abc_spinner_mtrl_am_alpha = 0x7f070065;
	public static final int abc_spinner_textfield_background_material = 0x7f070066;
	public static final int abc_star_black_48dp = 0x7f070067;
	public static final int abc_star_half_black_48dp = 0x7f070068;
	public static final int abc_switch_thumb_material = 0x7f070069;
	public static final int abc_switch_track_mtrl_alpha = 0x7f07006a;
	public static final int abc_tab_indicator_material = 0x7f07006b;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f07006c;
	public static final int abc_text_cursor_material = 0x7f07006d;
	public static final int abc_text_select_handle_left_mtrl = 0x7f07006e;
	public static final int abc_text_select_handle_middle_mtrl = 0x7f07006f;
	public static final int abc_text_select_handle_right_mtrl = 0x7f070070;
	public static final int abc_textfield_activated_mtrl_alpha = 0x7f070071;
	public static final int abc_textfield_default_mtrl_alpha = 0x7f070072;
	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070073;
	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070074;
	public static final int abc_textfield_search_material = 0x7f070075;
	public static final int abc_vector_test = 0x7f070076;
	/**
	 * The run of consecutive values breaks after the next entry: 0x7f070078 is followed by
	 * 0x7f07007a, so no name here takes 0x7f070079.
	 */
	public static final int avd_hide_password = 0x7f070077;
	public static final int avd_show_password = 0x7f070078;
	public static final int btn_checkbox_checked_mtrl = 0x7f07007a;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07007b;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f07007c;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07007d;
	public static final int btn_radio_off_mtrl = 0x7f07007e;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f07007f;
	public static final int btn_radio_on_mtrl = 0x7f070080;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070081;
	/**
	 * Another skipped value sits just above. The preceding entry ends at 0x7f070081 and this one
	 * starts at 0x7f070083, leaving 0x7f070082 unused by any name in this class.
	 */
	public static final int design_fab_background = 0x7f070083;
	public static final int design_ic_visibility = 0x7f070084;
	public static final int design_ic_visibility_off = 0x7f070085;
	/**
	 * Blank final with no initializer, so it is not a constant expression. It cannot serve as a
	 * case label or as an annotation element. Other classes read it at run time, and that read
	 * triggers initialization of this class. The compiler requires exactly one assignment to it in
	 * the static block below, which sets 0x7f070086, between its neighbours' 0x7f070085 and
	 * 0x7f070087.
	 */
	public static final int design_password_eye;
	public static final int design_snackbar_background = 0x7f070087;
	/**
	 * Also assigned in the static block, to 0x7f07008b. That falls between 0x7f070087 above and
	 * 0x7f07008f below, inside a range where 0x7f070088 to 0x7f07008a and 0x7f07008c to 0x7f07008e
	 * go unused.
	 */
	public static final int ic_arrow_back_black_24;
	public static final int ic_call_answer = 0x7f07008f;
	public static final int ic_call_answer_low = 0x7f070090;
	public static final int ic_call_answer_video = 0x7f070091;
	public static final int ic_call_answer_video_low = 0x7f070092;
	public static final int ic_call_decline = 0x7f070093;
	public static final int ic_call_decline_low = 0x7f070094;
	/**
	 * Values jump from 0x7f070094 to 0x7f070097 here, and later from 0x7f070098 to 0x7f07009d, so
	 * nearby values stay unused.
	 */
	public static final int ic_clear_black_24 = 0x7f070097;
	public static final int ic_clock_black_24dp = 0x7f070098;
	public static final int ic_keyboard_black_24dp = 0x7f07009d;
	public static final int ic_m3_chip_check = 0x7f0700a1;
	public static final int ic_m3_chip_checked_circle = 0x7f0700a2;
	public static final int ic_m3_chip_close = 0x7f0700a3;
	public static final int ic_mtrl_checked_circle = 0x7f0700a5;
	public static final int ic_mtrl_chip_checked_black = 0x7f0700a6;
	public static final int ic_mtrl_chip_checked_circle = 0x7f0700a7;
	public static final int ic_mtrl_chip_close_circle = 0x7f0700a8;
	/**
	 * This field and the next are both set in the static block, to 0x7f0700ac and 0x7f0700b1. That
	 * keeps the order with 0x7f0700a8 before them and 0x7f0700b2 after them.
	 */
	public static final int ic_search_black_24;
	public static final int indeterminate_static;
	public static final int m3_avd_hide_password = 0x7f0700b2;
	public static final int m3_avd_show_password = 0x7f0700b3;
	public static final int m3_bottom_sheet_drag_handle = 0x7f0700b4;
	public static final int m3_password_eye = 0x7f0700b5;
	public static final int m3_popupmenu_background_overlay = 0x7f0700b6;
	public static final int m3_radiobutton_ripple = 0x7f0700b7;
	public static final int m3_selection_control_ripple = 0x7f0700b8;
	public static final int m3_tabs_background = 0x7f0700b9;
	public static final int m3_tabs_line_indicator = 0x7f0700ba;
	public static final int m3_tabs_rounded_line_indicator = 0x7f0700bb;
	public static final int m3_tabs_transparent_background = 0x7f0700bc;
	public static final int material_cursor_drawable = 0x7f0700bd;
	/**
	 * The calendar and edit entries are blank finals set to 0x7f0700be and 0x7f0700c0. Their
	 * neighbours initialized in place take 0x7f0700bd, 0x7f0700bf and 0x7f0700c1, so the two kinds
	 * of field interleave without collision.
	 */
	public static final int material_ic_calendar_black_24dp;
	public static final int material_ic_clear_black_24dp = 0x7f0700bf;
	public static final int material_ic_edit_black_24dp;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0700c1;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0700c2;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0700c3;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0700c4;
	public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0700c5;
	public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0700c6;
	public static final int mtrl_bottomsheet_drag_handle = 0x7f0700c7;
	/**
	 * Three consecutive blank finals, assigned 0x7f0700c8, 0x7f0700c9 and 0x7f0700ca in the static
	 * block. They fill the slots between 0x7f0700c7 above and 0x7f0700cb below.
	 */
	public static final int mtrl_checkbox_button;
	public static final int mtrl_checkbox_button_checked_unchecked;
	public static final int mtrl_checkbox_button_icon;
	public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f0700cb;
	public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f0700cc;
	public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f0700cd;
	public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f0700ce;
	public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0700cf;
	public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f0700d0;
	public static final int mtrl_checkbox_button_unchecked_checked = 0x7f0700d1;
	public static final int mtrl_dialog_background = 0x7f0700d2;
	/**
	 * Assigned 0x7f0700d3 in the static block, between 0x7f0700d2 and 0x7f0700d4.
	 */
	public static final int mtrl_dropdown_arrow;
	public static final int mtrl_ic_arrow_drop_down = 0x7f0700d4;
	public static final int mtrl_ic_arrow_drop_up = 0x7f0700d5;
	/**
	 * Assigned 0x7f0700d6 in the static block, between 0x7f0700d5 and 0x7f0700d7.
	 */
	public static final int mtrl_ic_cancel;
	public static final int mtrl_ic_check_mark = 0x7f0700d7;
	public static final int mtrl_ic_checkbox_checked = 0x7f0700d8;
	public static final int mtrl_ic_checkbox_unchecked = 0x7f0700d9;
	public static final int mtrl_ic_error = 0x7f0700da;
	public static final int mtrl_ic_indeterminate = 0x7f0700db;
	/**
	 * Assigned 0x7f0700dc in the static block, between 0x7f0700db and 0x7f0700dd.
	 */
	public static final int mtrl_navigation_bar_item_background;
	public static final int mtrl_popupmenu_background = 0x7f0700dd;
	public static final int mtrl_popupmenu_background_overlay = 0x7f0700de;
	public static final int mtrl_switch_thumb = 0x7f0700df;
	public static final int mtrl_switch_thumb_checked = 0x7f0700e0;
	public static final int mtrl_switch_thumb_checked_pressed = 0x7f0700e1;
	public static final int mtrl_switch_thumb_checked_unchecked = 0x7f0700e2;
	public static final int mtrl_switch_thumb_pressed = 0x7f0700e3;
	public static final int mtrl_switch_thumb_pressed_checked = 0x7f0700e4;
	public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f0700e5;
	public static final int mtrl_switch_thumb_unchecked = 0x7f0700e6;
	public static final int mtrl_switch_thumb_unchecked_checked = 0x7f0700e7;
	public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f0700e8;
	public static final int mtrl_switch_track = 0x7f0700e9;
	public static final int mtrl_switch_track_decoration = 0x7f0700ea;
	public static final int mtrl_tabs_default_indicator = 0x7f0700eb;
	/**
	 * The last blank final in the class. It is assigned 0x7f0700ec in the static block, between
	 * 0x7f0700eb and 0x7f0700ed.
	 */
	public static final int navigation_empty_icon;
	public static final int notification_action_background = 0x7f0700ed;
	public static final int notification_bg = 0x7f0700ee;
	public static final int notification_bg_low = 0x7f0700ef;
	public static final int notification_bg_low_normal = 0x7f0700f0;
	public static final int notification_bg_low_pressed = 0x7f0700f1;
	public static final int notification_bg_normal = 0x7f0700f2;
	public static final int notification_bg_normal_pressed = 0x7f0700f3;
	public static final int notification_icon_background = 0x7f0700f4;
	public static final int notification_oversize_large_icon_bg = 0x7f0700f5;
	public static final int notification_template_icon_bg = 0x7f0700f6;
	public static final int notification_template_icon_low_bg = 0x7f0700f7;
	public static final int notification_tile_bg = 0x7f0700f8;
	public static final int notify_panel_notification_icon_bg = 0x7f0700f9;
	public static final int test_level_drawable = 0x7f0700fa;
	public static final int tooltip_frame_dark = 0x7f0700fb;
	/**
	 * Highest value in the class, 0x7f0700fc. A name sorting after this one would continue upward
	 * from it.
	 */
	public static final int tooltip_frame_light = 0x7f0700fc;

	static {
		// The static initializer runs once, when the class is first initialized, and gives every
		// blank final its only value. Each of the thirteen blank finals declared above must be
		// assigned exactly once here. A missing or repeated assignment is a compile error, as is
		// any attempt to reassign one of these fields elsewhere. The assignments follow
		// declaration order.
		design_password_eye = 0x7f070086;
		ic_arrow_back_black_24 = 0x7f07008b;
		ic_search_black_24 = 0x7f0700ac;
		indeterminate_static = 0x7f0700b1;
		material_ic_calendar_black_24dp = 0x7f0700be;
		material_ic_edit_black_24dp = 0x7f0700c0;
		// These three assignments continue the sequence 0x7f0700c8, 0x7f0700c9, 0x7f0700ca.
		// Changing any of them to a value already held by another name would break the rule that
		// every name maps to its own number.
		mtrl_checkbox_button = 0x7f0700c8;
		mtrl_checkbox_button_checked_unchecked = 0x7f0700c9;
		mtrl_checkbox_button_icon = 0x7f0700ca;
		mtrl_dropdown_arrow = 0x7f0700d3;
		mtrl_ic_cancel = 0x7f0700d6;
		mtrl_navigation_bar_item_background = 0x7f0700dc;
		// Final assignment of the block, completing initialization. After this line every field in
		// the class holds a distinct value, and reads from other classes see the assigned numbers
		// rather than the default zero.
		navigation_empty_icon = 0x7f0700ec;
	}
}
