/*
 * Maps each name to a fixed int, held as public static final fields of a final class with no other
 * members, so code reads them as DrawableResources.name without creating an instance. Every
 * initializer is an int literal, so each field is a compile-time constant: javac copies the value
 * into every class that reads it, and the field can serve as a case label in a switch. Values rise
 * strictly from top to bottom, so no two names share a value. Most values go up in steps of one,
 * with a few gaps noted below. A changed value reaches other classes only once they are
 * recompiled.
 */
package app.resources;

public final class DrawableResources {


    /**
     * The first run covers 2131230726 through 2131230811 with no break, in 86 fields. Any field in
     * this run equals 2131230726 plus its zero-based position. For example, abc_btn_check_material
     * is fourth in the run, so it is 2131230726 + 3 = 2131230729.
     */
    public final static int  abc_ab_share_pack_mtrl_alpha = 2131230726;
    public final static int  abc_action_bar_item_background_material = 2131230727;
    public final static int  abc_btn_borderless_material = 2131230728;
    public final static int  abc_btn_check_material = 2131230729;
    public final static int  abc_btn_check_material_anim = 2131230730;
    /**
     * Fields whose names end in digits, such as _000 and _015, are ordinary fields. Those digits
     * have no link to the value assigned, which still follows line order: 2131230731, then
     * 2131230732.
     */
    public final static int  abc_btn_check_to_on_mtrl_000 = 2131230731;
    public final static int  abc_btn_check_to_on_mtrl_015 = 2131230732;
    public final static int  abc_btn_colored_material = 2131230733;
    public final static int  abc_btn_default_mtrl_shape = 2131230734;
    public final static int  abc_btn_radio_material = 2131230735;
    public final static int  abc_btn_radio_material_anim = 2131230736;
    public final static int  abc_btn_radio_to_on_mtrl_000 = 2131230737;
    public final static int  abc_btn_radio_to_on_mtrl_015 = 2131230738;
    public final static int  abc_btn_switch_to_on_mtrl_00001 = 2131230739;
    public final static int  abc_btn_switch_to_on_mtrl_00012 = 2131230740;
    public final static int  abc_cab_background_internal_bg = 2131230741;
    public final static int  abc_cab_background_top_material = 2131230742;
    public final static int  abc_cab_background_top_mtrl_alpha = 2131230743;
    public final static int  abc_control_background_material = 2131230744;
    public final static int  abc_dialog_material_background = 2131230745;
    public final static int  abc_edit_text_material = 2131230746;
    public final static int  abc_ic_ab_back_material = 2131230747;
    public final static int  abc_ic_arrow_drop_right_black_24dp = 2131230748;
    public final static int  abc_ic_clear_material = 2131230749;
    public final static int  abc_ic_commit_search_api_mtrl_alpha = 2131230750;
    public final static int  abc_ic_go_search_api_material = 2131230751;
    public final static int  abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
    public final static int  abc_ic_menu_cut_mtrl_alpha = 2131230753;
    public final static int  abc_ic_menu_overflow_material = 2131230754;
    public final static int  abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
    public final static int  abc_ic_menu_selectall_mtrl_alpha = 2131230756;
    public final static int  abc_ic_menu_share_mtrl_alpha = 2131230757;
    public final static int  abc_ic_search_api_material = 2131230758;
    public final static int  abc_ic_star_black_16dp = 2131230759;
    public final static int  abc_ic_star_black_36dp = 2131230760;
    public final static int  abc_ic_star_black_48dp = 2131230761;
    public final static int  abc_ic_star_half_black_16dp = 2131230762;
    public final static int  abc_ic_star_half_black_36dp = 2131230763;
    public final static int  abc_ic_star_half_black_48dp = 2131230764;
    public final static int  abc_ic_voice_search_api_material = 2131230765;
    /**
     * The _dark and _light variants sit next to each other and differ by exactly one, for example
     * 2131230772 and 2131230773. Only line order produces that adjacency, so inserting a field
     * between them changes the difference.
     */
    public final static int  abc_item_background_holo_dark = 2131230766;
    public final static int  abc_item_background_holo_light = 2131230767;
    public final static int  abc_list_divider_material = 2131230768;
    public final static int  abc_list_divider_mtrl_alpha = 2131230769;
    public final static int  abc_list_focused_holo = 2131230770;
    public final static int  abc_list_longpressed_holo = 2131230771;
    public final static int  abc_list_pressed_holo_dark = 2131230772;
    public final static int  abc_list_pressed_holo_light = 2131230773;
    public final static int  abc_list_selector_background_transition_holo_dark = 2131230774;
    public final static int  abc_list_selector_background_transition_holo_light = 2131230775;
    public final static int  abc_list_selector_disabled_holo_dark = 2131230776;
    public final static int  abc_list_selector_disabled_holo_light = 2131230777;
    public final static int  abc_list_selector_holo_dark = 2131230778;
    public final static int  abc_list_selector_holo_light = 2131230779;
    public final static int  abc_menu_hardkey_panel_mtrl_mult = 2131230780;
    public final static int  abc_popup_background_mtrl_mult = 2131230781;
    public final static int  abc_ratingbar_indicator_material = 2131230782;
    public final static int  abc_ratingbar_material = 2131230783;
    public final static int  abc_ratingbar_small_material = 2131230784;
    public final static int  abc_scrubber_control_off_mtrl_alpha = 2131230785;
    public final static int  abc_scrubber_control_to_pressed_mtrl_000 = 2131230786;
    public final static int  abc_scrubber_control_to_pressed_mtrl_005 = 2131230787;
    public final static int  abc_scrubber_primary_mtrl_alpha = 2131230788;
    public final static int  abc_scrubber_track_mtrl_alpha = 2131230789;
    public final static int  abc_seekbar_thumb_material = 2131230790;
    public final static int  abc_seekbar_tick_mark_material = 2131230791;
    public final static int  abc_seekbar_track_material = 2131230792;
    public final static int  abc_spinner_mtrl_am_alpha = 2131230793;
    public final static int  abc_spinner_textfield_background_material = 2131230794;
    public final static int  abc_switch_thumb_material = 2131230795;
    public final static int  abc_switch_track_mtrl_alpha = 2131230796;
    public final static int  abc_tab_indicator_material = 2131230797;
    public final static int  abc_tab_indicator_mtrl_alpha = 2131230798;
    public final static int  abc_text_cursor_material = 2131230799;
    public final static int  abc_text_select_handle_left_mtrl_dark = 2131230800;
    public final static int  abc_text_select_handle_left_mtrl_light = 2131230801;
    public final static int  abc_text_select_handle_middle_mtrl_dark = 2131230802;
    public final static int  abc_text_select_handle_middle_mtrl_light = 2131230803;
    public final static int  abc_text_select_handle_right_mtrl_dark = 2131230804;
    public final static int  abc_text_select_handle_right_mtrl_light = 2131230805;
    public final static int  abc_textfield_activated_mtrl_alpha = 2131230806;
    public final static int  abc_textfield_default_mtrl_alpha = 2131230807;
    public final static int  abc_textfield_search_activated_mtrl_alpha = 2131230808;
    public final static int  abc_textfield_search_default_mtrl_alpha = 2131230809;
    public final static int  abc_textfield_search_material = 2131230810;
    public final static int  abc_vector_test = 2131230811;
    /**
     * The first run breaks here. After 2131230811 the next value is 2131230814, so 2131230812 and
     * 2131230813 belong to no field in this class. The eight fields from here climb by one to
     * 2131230821.
     */
    public final static int  btn_checkbox_checked_mtrl = 2131230814;
    public final static int  btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230815;
    public final static int  btn_checkbox_unchecked_mtrl = 2131230816;
    public final static int  btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230817;
    public final static int  btn_radio_off_mtrl = 2131230818;
    public final static int  btn_radio_off_to_on_mtrl_animation = 2131230819;
    public final static int  btn_radio_on_mtrl = 2131230820;
    public final static int  btn_radio_on_to_off_mtrl_animation = 2131230821;
    /**
     * The values jump by 101, from 2131230821 to 2131230922, so the 100 values in between are not
     * assigned here. The twelve fields down to notify_panel_notification_icon_bg count up by one
     * to 2131230933.
     */
    public final static int  notification_action_background = 2131230922;
    public final static int  notification_bg = 2131230923;
    public final static int  notification_bg_low = 2131230924;
    public final static int  notification_bg_low_normal = 2131230925;
    public final static int  notification_bg_low_pressed = 2131230926;
    public final static int  notification_bg_normal = 2131230927;
    public final static int  notification_bg_normal_pressed = 2131230928;
    public final static int  notification_icon_background = 2131230929;
    public final static int  notification_template_icon_bg = 2131230930;
    public final static int  notification_template_icon_low_bg = 2131230931;
    public final static int  notification_tile_bg = 2131230932;
    public final static int  notify_panel_notification_icon_bg = 2131230933;
    /**
     * The last two fields resume at 2131230942, eight values past 2131230933, and end at
     * 2131230943, the largest value in the class. A field added after them keeps the strictly
     * rising order only if its value is greater than that.
     */
    public final static int  tooltip_frame_dark = 2131230942;
    public final static int  tooltip_frame_light = 2131230943;

}
