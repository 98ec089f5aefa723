/*
 * Holds only named int constants, one per line, with no methods. Each is a static final int set
 * from a literal, so the compiler inlines its value into every class that reads it, and a changed
 * value takes effect there only after those classes are recompiled. All values are distinct and
 * rise strictly from top to bottom, so any of them can share one switch as case labels, and an
 * array of them in declaration order is already sorted.
 */
package unnamed;

public final class MediaDrawableIds {

  /**
   * The 86 abc_ constants run without gaps from 2131230728 to 2131230813, each one greater than
   * the line above, so two abc_ values differ by exactly their distance in lines.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;
  public static final int abc_action_bar_item_background_material = 2131230729;
  /**
   * The abc_btn_ constants from here through abc_btn_switch_to_on_mtrl_00012 take the 13 values
   * 2131230730 to 2131230742.
   */
  public static final int abc_btn_borderless_material = 2131230730;
  public static final int abc_btn_check_material = 2131230731;
  public static final int abc_btn_check_material_anim = 2131230732;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
  public static final int abc_btn_colored_material = 2131230735;
  public static final int abc_btn_default_mtrl_shape = 2131230736;
  public static final int abc_btn_radio_material = 2131230737;
  public static final int abc_btn_radio_material_anim = 2131230738;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230741;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230742;
  public static final int abc_cab_background_internal_bg = 2131230743;
  public static final int abc_cab_background_top_material = 2131230744;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230745;
  public static final int abc_control_background_material = 2131230746;
  public static final int abc_dialog_material_background = 2131230747;
  public static final int abc_edit_text_material = 2131230748;
  /**
   * The abc_ic_ constants from here through abc_ic_voice_search_api_material take the 19 values
   * 2131230749 to 2131230767.
   */
  public static final int abc_ic_ab_back_material = 2131230749;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230750;
  public static final int abc_ic_clear_material = 2131230751;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230752;
  public static final int abc_ic_go_search_api_material = 2131230753;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230754;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230755;
  public static final int abc_ic_menu_overflow_material = 2131230756;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230757;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230758;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230759;
  public static final int abc_ic_search_api_material = 2131230760;
  public static final int abc_ic_star_black_16dp = 2131230761;
  public static final int abc_ic_star_black_36dp = 2131230762;
  public static final int abc_ic_star_black_48dp = 2131230763;
  public static final int abc_ic_star_half_black_16dp = 2131230764;
  public static final int abc_ic_star_half_black_36dp = 2131230765;
  public static final int abc_ic_star_half_black_48dp = 2131230766;
  public static final int abc_ic_voice_search_api_material = 2131230767;
  /**
   * The two abc_item_ constants take 2131230768 and 2131230769, and the 12 abc_list_ constants
   * after them take 2131230770 to 2131230781.
   */
  public static final int abc_item_background_holo_dark = 2131230768;
  public static final int abc_item_background_holo_light = 2131230769;
  public static final int abc_list_divider_material = 2131230770;
  public static final int abc_list_divider_mtrl_alpha = 2131230771;
  public static final int abc_list_focused_holo = 2131230772;
  public static final int abc_list_longpressed_holo = 2131230773;
  public static final int abc_list_pressed_holo_dark = 2131230774;
  public static final int abc_list_pressed_holo_light = 2131230775;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230776;
  public static final int abc_list_selector_background_transition_holo_light = 2131230777;
  public static final int abc_list_selector_disabled_holo_dark = 2131230778;
  public static final int abc_list_selector_disabled_holo_light = 2131230779;
  public static final int abc_list_selector_holo_dark = 2131230780;
  public static final int abc_list_selector_holo_light = 2131230781;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230782;
  public static final int abc_popup_background_mtrl_mult = 2131230783;
  public static final int abc_ratingbar_indicator_material = 2131230784;
  public static final int abc_ratingbar_material = 2131230785;
  public static final int abc_ratingbar_small_material = 2131230786;
  /**
   * The five abc_scrubber_ constants take 2131230787 to 2131230791, and the three abc_seekbar_
   * constants after them take 2131230792 to 2131230794.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230787;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230788;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230789;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230790;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230791;
  public static final int abc_seekbar_thumb_material = 2131230792;
  public static final int abc_seekbar_tick_mark_material = 2131230793;
  public static final int abc_seekbar_track_material = 2131230794;
  public static final int abc_spinner_mtrl_am_alpha = 2131230795;
  public static final int abc_spinner_textfield_background_material = 2131230796;
  public static final int abc_switch_thumb_material = 2131230797;
  public static final int abc_switch_track_mtrl_alpha = 2131230798;
  public static final int abc_tab_indicator_material = 2131230799;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230800;
  public static final int abc_text_cursor_material = 2131230801;
  /**
   * The six abc_text_select_handle_ constants pair dark then light for left, middle and right,
   * taking 2131230802 to 2131230807.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230802;
  public static final int abc_text_select_handle_left_mtrl_light = 2131230803;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230804;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131230805;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131230806;
  public static final int abc_text_select_handle_right_mtrl_light = 2131230807;
  /**
   * The five abc_textfield_ constants take 2131230808 to 2131230812.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230808;
  public static final int abc_textfield_default_mtrl_alpha = 2131230809;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230810;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230811;
  public static final int abc_textfield_search_material = 2131230812;
  public static final int abc_vector_test = 2131230813;
  /**
   * The values jump by 24 from abc_vector_test, then the eight btn_ constants run without gaps
   * from 2131230837 to 2131230844.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230837;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230838;
  public static final int btn_checkbox_unchecked_mtrl = 2131230839;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230840;
  public static final int btn_radio_off_mtrl = 2131230841;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230842;
  public static final int btn_radio_on_mtrl = 2131230843;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230844;
  /**
   * The values jump by 585 from btn_radio_on_to_off_mtrl_animation, then the 22 media2_widget_
   * constants run without gaps from 2131231429 to 2131231450.
   */
  public static final int media2_widget_custom_progress = 2131231429;
  public static final int media2_widget_custom_progress_thumb = 2131231430;
  public static final int media2_widget_ic_audiotrack = 2131231431;
  public static final int media2_widget_ic_check = 2131231432;
  public static final int media2_widget_ic_chevron_left = 2131231433;
  public static final int media2_widget_ic_chevron_right = 2131231434;
  public static final int media2_widget_ic_default_album_image = 2131231435;
  public static final int media2_widget_ic_forward_30 = 2131231436;
  public static final int media2_widget_ic_fullscreen = 2131231437;
  public static final int media2_widget_ic_fullscreen_exit = 2131231438;
  public static final int media2_widget_ic_launch = 2131231439;
  public static final int media2_widget_ic_pause_circle_filled = 2131231440;
  public static final int media2_widget_ic_play_circle_filled = 2131231441;
  public static final int media2_widget_ic_replay_circle_filled = 2131231442;
  public static final int media2_widget_ic_rewind_10 = 2131231443;
  public static final int media2_widget_ic_settings = 2131231444;
  public static final int media2_widget_ic_skip_next = 2131231445;
  public static final int media2_widget_ic_skip_previous = 2131231446;
  public static final int media2_widget_ic_speed = 2131231447;
  public static final int media2_widget_ic_subtitle_off = 2131231448;
  public static final int media2_widget_ic_subtitle_on = 2131231449;
  public static final int media2_widget_title_bar_gradient = 2131231450;
  /**
   * The five media_session_service_notification_ constants take 2131231452 to 2131231456, two
   * above media2_widget_title_bar_gradient.
   */
  public static final int media_session_service_notification_ic_music_note = 2131231452;
  public static final int media_session_service_notification_ic_pause = 2131231453;
  public static final int media_session_service_notification_ic_play = 2131231454;
  public static final int media_session_service_notification_ic_skip_to_next = 2131231455;
  public static final int media_session_service_notification_ic_skip_to_previous = 2131231456;
  /**
   * The notification and notify_ constants do not run contiguously: 2131231544, then 2131231547,
   * then six values from 2131231548 to 2131231553, then 2131231555 to 2131231558.
   */
  public static final int notification_action_background = 2131231544;
  public static final int notification_bg = 2131231547;
  public static final int notification_bg_low = 2131231548;
  public static final int notification_bg_low_normal = 2131231549;
  public static final int notification_bg_low_pressed = 2131231550;
  public static final int notification_bg_normal = 2131231551;
  public static final int notification_bg_normal_pressed = 2131231552;
  public static final int notification_icon_background = 2131231553;
  public static final int notification_template_icon_bg = 2131231555;
  public static final int notification_template_icon_low_bg = 2131231556;
  public static final int notification_tile_bg = 2131231557;
  public static final int notify_panel_notification_icon_bg = 2131231558;
  /**
   * The two tooltip_frame_ constants hold the largest values here, 2131231716 and 2131231717.
   */
  public static final int tooltip_frame_dark = 2131231716;
  public static final int tooltip_frame_light = 2131231717;
}
