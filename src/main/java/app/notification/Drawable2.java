/*
 * Holds a flat table of named int constants, grouped by name prefix, which other code reads
 * through the class name. There are no methods, so the class's only behavior is its one-time
 * static initialization, after which no value changes because every field is static final. Most
 * fields have literal initializers and are compile-time constants, which javac copies into each
 * caller. ic_close_inbox and ic_notification_small are blank finals filled by the static block, so
 * callers read their values from this class at run time instead.
 */
package app.notification;

/**
 * The final modifier stops any subclass. Every member is static, so callers write Drawable2.name
 * and never need an instance.
 */
public final class Drawable2 {
    static {
		ic_close_inbox = 2131230979;
		ic_notification_small = 2131231040;
	}
    /**
     * A blank final is not a constant expression. Callers load 2131230979 from this class at run
     * time and cannot use the field as a switch case label or an annotation value, while
     * ic_delete_inbox below can be used in both places.
     */
    public static final int ic_close_inbox;

    /**
     * A literal initializer makes this a compile-time constant. javac writes 2131230997 directly
     * into each class that names it, so a new value here only reaches callers after they are
     * recompiled as well.
     */
    public static final int ic_delete_inbox = 2131230997;
    public static final int ic_back_inbox = 2131230962;

    public static final int ic_selected_inbox= 2131231045;

    public static final int ic_share_inbox= 2131231059;

    public static final int ic_search_inbox= 2131231044;

    public static final int ic_bookmark_inbox= 2131230963;
    /**
     * ic_inbox_alert and ic_inbox_highlight hold adjacent values, 2131231023 and 2131231024. No
     * code in this class relies on that adjacency, so either can change alone.
     */
    public static final int ic_inbox_alert = 2131231023;
    public static final int ic_inbox_highlight = 2131231024;
    public static final int ic_archive_inbox = 2131230959;
    /**
     * bg_survey_custom is 2131230839, but the two background_survey_custom fields below hold the
     * lower values 2131230833 and 2131230832. Numeric order in this file does not follow textual
     * order, so neither position nor value should be used to infer the other.
     */
    public static final int bg_survey_custom = 2131230839;

    public static final int background_survey_custom_dialog= 2131230833;

    public static final int background_survey_custom_button= 2131230832;

    public static final int ic_carousal_left_arrow = 2131230971;
    public static final int ic_carousal_right_icon = 2131230972;
    public static final int notification_tile_bg = 2131231156;
    public static final int background_border_black= 2131230821;
    public static final int carousal_card_item_foreground = 2131230852;
    public static final int carousal_card_item_background = 2131230851;
    /**
     * At the start of this block the values rise by one per field: 2131230727, 2131230728,
     * 2131230729 and so on. The class never reads that sequence, so a constant inserted here
     * compiles with any int, and its value only matters to the code that uses it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    /**
     * The declaration is split across two lines only for width. The initializer is still one
     * literal, so the field stays a compile-time constant, exactly like the one-line fields.
     */
    public static final int abc_btn_check_to_on_mtrl_000 =
            2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 =
            2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 =
            2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 =
            2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 =
            2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 =
            2131230741;
    public static final int abc_cab_background_internal_bg =
            2131230742;
    public static final int abc_cab_background_top_material =
            2131230743;
    public static final int abc_cab_background_top_mtrl_alpha =
            2131230744;
    public static final int abc_control_background_material =
            2131230745;
    public static final int abc_dialog_material_background =
            2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp =
            2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha =
            2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha =
            2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material =
            2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha =
            2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha =
            2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material =
            2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light =
            2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark =
            2131230775;
    public static final int abc_list_selector_background_transition_holo_light =
            2131230776;
    public static final int abc_list_selector_disabled_holo_dark =
            2131230777;
    public static final int abc_list_selector_disabled_holo_light =
            2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult =
            2131230781;
    public static final int abc_popup_background_mtrl_mult =
            2131230782;
    public static final int abc_ratingbar_indicator_material =
            2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha =
            2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 =
            2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 =
            2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha =
            2131230789;
    public static final int abc_scrubber_track_mtrl_alpha =
            2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material =
            2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material =
            2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha =
            2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark =
            2131230801;
    public static final int abc_text_select_handle_left_mtrl_light =
            2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark =
            2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light =
            2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark =
            2131230805;
    public static final int abc_text_select_handle_right_mtrl_light =
            2131230806;
    public static final int abc_textfield_activated_mtrl_alpha =
            2131230807;
    public static final int abc_textfield_default_mtrl_alpha =
            2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha =
            2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha =
            2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    public static final int avd_hide_password = 2131230818;
    public static final int avd_show_password = 2131230819;
    /**
     * The values interleave with the field order: 2131230842, then the checked-to-unchecked field
     * at 2131230843, the unchecked field at 2131230844 and its counterpart at 2131230845. The
     * radio fields continue this pattern from 2131230846 to 2131230849.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230842;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation =
            2131230843;
    public static final int btn_checkbox_unchecked_mtrl = 2131230844;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation =
            2131230845;
    public static final int btn_radio_off_mtrl = 2131230846;
    public static final int btn_radio_off_to_on_mtrl_animation =
            2131230847;
    public static final int btn_radio_on_mtrl = 2131230848;
    public static final int btn_radio_on_to_off_mtrl_animation =
            2131230849;
    /**
     * This block runs without gaps from 2131230887 to 2131230905, one value for each of its
     * nineteen fields, in textual order.
     */
    public static final int common_full_open_on_phone = 2131230887;
    public static final int common_google_signin_btn_icon_dark =
            2131230888;
    public static final int common_google_signin_btn_icon_dark_focused =
            2131230889;
    public static final int common_google_signin_btn_icon_dark_normal =
            2131230890;
    public static final int common_google_signin_btn_icon_dark_normal_background =
            2131230891;
    public static final int common_google_signin_btn_icon_disabled =
            2131230892;
    public static final int common_google_signin_btn_icon_light =
            2131230893;
    public static final int common_google_signin_btn_icon_light_focused =
            2131230894;
    public static final int common_google_signin_btn_icon_light_normal =
            2131230895;
    public static final int common_google_signin_btn_icon_light_normal_background =
            2131230896;
    public static final int common_google_signin_btn_text_dark =
            2131230897;
    public static final int common_google_signin_btn_text_dark_focused =
            2131230898;
    public static final int common_google_signin_btn_text_dark_normal =
            2131230899;
    public static final int common_google_signin_btn_text_dark_normal_background =
            2131230900;
    public static final int common_google_signin_btn_text_disabled =
            2131230901;
    public static final int common_google_signin_btn_text_light =
            2131230902;
    public static final int common_google_signin_btn_text_light_focused =
            2131230903;
    public static final int common_google_signin_btn_text_light_normal =
            2131230904;
    public static final int common_google_signin_btn_text_light_normal_background =
            2131230905;
    /**
     * Six fields follow with 2131230909 here and 2131230910 to 2131230914 on the one-line
     * declarations below. Each one takes the next integer in turn.
     */
    public static final int design_bottom_navigation_item_background =
            2131230909;
    public static final int design_fab_background = 2131230910;
    public static final int design_ic_visibility = 2131230911;
    public static final int design_ic_visibility_off = 2131230912;
    public static final int design_password_eye = 2131230913;
    public static final int design_snackbar_background = 2131230914;
    /**
     * The two fields hold 2131230947 and 2131230948. They are followed by several unrelated ic_
     * constants whose values fall between the inbox icons declared near the top of the class.
     */
    public static final int googleg_disabled_color_18 = 2131230947;
    public static final int googleg_standard_color_18 = 2131230948;
    public static final int ic_cancel_black_24dp = 2131230966;
    public static final int ic_launcher_foreground = 2131231027;
    public static final int ic_mtrl_chip_checked_black = 2131231033;
    public static final int ic_mtrl_chip_checked_circle = 2131231034;
    public static final int ic_mtrl_chip_close_circle = 2131231035;
    public static final int ic_notification_image = 2131231036;
    public static final int ic_notification_inbox = 2131231037;
    public static final int ic_notification_small;
    /**
     * The two mtrl fields and navigation_empty_icon take consecutive values, 2131231142,
     * 2131231143 and 2131231144. After them the notification constants begin at 2131231146.
     */
    public static final int mtrl_snackbar_background = 2131231142;
    public static final int mtrl_tabs_default_indicator = 2131231143;
    public static final int navigation_empty_icon = 2131231144;
    /**
     * The notification values run from 2131231146 up to 2131231157. notification_tile_bg, declared
     * near the top at 2131231156, sits inside this range even though it is written apart from the
     * rest.
     */
    public static final int notification_action_background =
            2131231146;
    public static final int notification_bg = 2131231147;
    public static final int notification_bg_low = 2131231148;
    public static final int notification_bg_low_normal = 2131231149;
    public static final int notification_bg_low_pressed = 2131231150;
    public static final int notification_bg_normal = 2131231151;
    public static final int notification_bg_normal_pressed =
            2131231152;
    public static final int notification_icon_background = 2131231153;
    public static final int notification_template_icon_bg = 2131231154;
    public static final int notification_template_icon_low_bg =
            2131231155;
    public static final int notify_panel_notification_icon_bg =
            2131231157;
    /**
     * tooltip_frame_light, at 2131231173, is the largest value in the class. Integer.MAX_VALUE is
     * 2147483647, which leaves 16252474 of room. A literal beyond that limit would not compile as
     * an int, and these fields would then need a long type.
     */
    public static final int tooltip_frame_dark = 2131231172;
    public static final int tooltip_frame_light = 2131231173;
}
