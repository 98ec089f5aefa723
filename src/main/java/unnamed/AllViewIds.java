/*
 * Holds 2239 int constants, one per name, with values from 2131361792 to 2131364030; each value is
 * one greater than the constant above it, so no two are equal. The class has no methods, and
 * callers read the fields directly. Names that share a prefix mostly sit together, so a prefix
 * group usually covers one unbroken range of values.
 */
package unnamed;

/**
 * Each field is a static final int set from a literal, which makes it a compile-time constant: the
 * compiler copies the value into every class that reads it, so a changed value reaches a caller
 * only when that caller is compiled again, and the fields can serve as switch case labels.
 */
public final class AllViewIds {
  /**
   * The lowest value. The capitalized names down to UbuntuRegular take 2131361792 through
   * 2131361814, ahead of the lowercase names, because uppercase letters come before lowercase ones
   * in character order.
   */
  public static final int ALT = 2131361792;

  public static final int AngelinaRegular = 2131361793;

  public static final int BOTTOM_END = 2131361794;

  public static final int BOTTOM_START = 2131361795;

  public static final int BreeLight = 2131361796;

  public static final int BreeRegular = 2131361797;

  public static final int BreeThin = 2131361798;

  public static final int CTRL = 2131361799;

  public static final int FUNCTION = 2131361800;

  public static final int META = 2131361801;

  public static final int RobotoBold = 2131361802;

  public static final int RobotoCondensedLight = 2131361803;

  public static final int RobotoCondensedRegular = 2131361804;

  public static final int RobotoLight = 2131361805;

  public static final int RobotoMedium = 2131361806;

  public static final int RobotoRegular = 2131361807;

  public static final int RobotoThin = 2131361808;

  public static final int SHIFT = 2131361809;

  public static final int SYM = 2131361810;

  public static final int TOP_END = 2131361811;

  public static final int TOP_START = 2131361812;

  public static final int UbuntuLight = 2131361813;

  public static final int UbuntuRegular = 2131361814;

  /**
   * The first lowercase name, 2131361815; a_ sorts ahead of acc because the underscore's character
   * code is below that of c.
   */
  public static final int a_sidebar_navigation_parent_layout = 2131361815;

  public static final int accessibility_action_clickable_span = 2131361816;

  /**
   * The 32 accessibility_custom_action_ names take 2131361817 through 2131361848 in string order
   * of their suffixes, 0, 1, 10 to 19, 2, 20 and so on, not in numeric order. The index is
   * therefore not an offset from the first value: _2 is 2131361829, while the first value plus 2
   * is 2131361819, which belongs to _10.
   */
  public static final int accessibility_custom_action_0 = 2131361817;

  public static final int accessibility_custom_action_1 = 2131361818;

  public static final int accessibility_custom_action_10 = 2131361819;

  public static final int accessibility_custom_action_11 = 2131361820;

  public static final int accessibility_custom_action_12 = 2131361821;

  public static final int accessibility_custom_action_13 = 2131361822;

  public static final int accessibility_custom_action_14 = 2131361823;

  public static final int accessibility_custom_action_15 = 2131361824;

  public static final int accessibility_custom_action_16 = 2131361825;

  public static final int accessibility_custom_action_17 = 2131361826;

  public static final int accessibility_custom_action_18 = 2131361827;

  public static final int accessibility_custom_action_19 = 2131361828;

  public static final int accessibility_custom_action_2 = 2131361829;

  public static final int accessibility_custom_action_20 = 2131361830;

  public static final int accessibility_custom_action_21 = 2131361831;

  public static final int accessibility_custom_action_22 = 2131361832;

  public static final int accessibility_custom_action_23 = 2131361833;

  public static final int accessibility_custom_action_24 = 2131361834;

  public static final int accessibility_custom_action_25 = 2131361835;

  public static final int accessibility_custom_action_26 = 2131361836;

  public static final int accessibility_custom_action_27 = 2131361837;

  public static final int accessibility_custom_action_28 = 2131361838;

  public static final int accessibility_custom_action_29 = 2131361839;

  public static final int accessibility_custom_action_3 = 2131361840;

  public static final int accessibility_custom_action_30 = 2131361841;

  public static final int accessibility_custom_action_31 = 2131361842;

  public static final int accessibility_custom_action_4 = 2131361843;

  public static final int accessibility_custom_action_5 = 2131361844;

  public static final int accessibility_custom_action_6 = 2131361845;

  public static final int accessibility_custom_action_7 = 2131361846;

  public static final int accessibility_custom_action_8 = 2131361847;

  public static final int accessibility_custom_action_9 = 2131361848;

  /**
   * The 36 account_ names take 2131361849 through 2131361884 without a break.
   */
  public static final int account_application_version = 2131361849;

  public static final int account_backup_settings = 2131361850;

  public static final int account_bug_report = 2131361851;

  public static final int account_camera_shortcut_switch = 2131361852;

  public static final int account_confirmation_layout = 2131361853;

  public static final int account_contact_us = 2131361854;

  public static final int account_current_plan_name = 2131361855;

  public static final int account_current_plan_upgrade = 2131361856;

  public static final int account_help = 2131361857;

  public static final int account_license_info = 2131361858;

  public static final int account_license_key = 2131361859;

  public static final int account_logout = 2131361860;

  public static final int account_notification_settings = 2131361861;

  public static final int account_plan_info = 2131361862;

  public static final int account_privacy_and_contact_permissions = 2131361863;

  public static final int account_privacy_policy = 2131361864;

  public static final int account_promo_enter_code = 2131361865;

  public static final int account_security_settings = 2131361866;

  public static final int account_settings_container = 2131361867;

  public static final int account_settings_item = 2131361868;

  public static final int account_settings_master = 2131361869;

  public static final int account_settings_policy_section = 2131361870;

  public static final int account_settings_scrollable_panel = 2131361871;

  public static final int account_settings_separator_1 = 2131361872;

  public static final int account_settings_separator_2 = 2131361873;

  public static final int account_settings_separator_3 = 2131361874;

  public static final int account_settings_user_info = 2131361875;

  public static final int account_suggestions_switch = 2131361876;

  public static final int account_terms_conditions = 2131361877;

  public static final int account_tips = 2131361878;

  public static final int account_upload_settings = 2131361879;

  public static final int account_usage_layout = 2131361880;

  public static final int account_usage_placeholder = 2131361881;

  public static final int account_usage_placeholder_button = 2131361882;

  public static final int account_usage_placeholder_button_progress = 2131361883;

  public static final int account_wallpaper_settings = 2131361884;

  public static final int act_slideshow = 2131361885;

  /**
   * action0 is 2131361886, one below action_add at 2131361887, because the digit 0 sorts before
   * the underscore.
   */
  public static final int action0 = 2131361886;

  /**
   * The action_ names, 92 of them, run from 2131361887 to action_upload_queue at 2131361978.
   */
  public static final int action_add = 2131361887;

  public static final int action_add_comment = 2131361888;

  public static final int action_add_files = 2131361889;

  public static final int action_add_from_brirotix = 2131361890;

  public static final int action_add_items = 2131361891;

  public static final int action_add_members = 2131361892;

  public static final int action_add_section = 2131361893;

  public static final int action_add_text_card = 2131361894;

  public static final int action_add_to_collection = 2131361895;

  public static final int action_add_to_live_wallpaper = 2131361896;

  public static final int action_add_to_midrive = 2131361897;

  /**
   * The action_bar_ names inside the action_ group take 2131361898 through action_bar_top at
   * 2131361915.
   */
  public static final int action_bar = 2131361898;

  public static final int action_bar_activity_content = 2131361899;

  public static final int action_bar_background_image = 2131361900;

  public static final int action_bar_background_overlay = 2131361901;

  public static final int action_bar_container = 2131361902;

  public static final int action_bar_label = 2131361903;

  public static final int action_bar_menu = 2131361904;

  public static final int action_bar_nav_icon = 2131361905;

  public static final int action_bar_question_mark = 2131361906;

  public static final int action_bar_root = 2131361907;

  public static final int action_bar_scroll_to_top = 2131361908;

  public static final int action_bar_sidebar_title = 2131361909;

  public static final int action_bar_spinner = 2131361910;

  public static final int action_bar_sub_title = 2131361911;

  public static final int action_bar_subtitle = 2131361912;

  public static final int action_bar_tabs = 2131361913;

  public static final int action_bar_title = 2131361914;

  public static final int action_bar_top = 2131361915;

  public static final int action_camera = 2131361916;

  public static final int action_change_cover = 2131361917;

  public static final int action_change_pass_code = 2131361918;

  public static final int action_change_sec_question = 2131361919;

  public static final int action_choose_photo = 2131361920;

  public static final int action_comments = 2131361921;

  public static final int action_comments_badge = 2131361922;

  public static final int action_container = 2131361923;

  public static final int action_context_bar = 2131361924;

  public static final int action_delete = 2131361925;

  public static final int action_divider = 2131361926;

  public static final int action_done = 2131361927;

  public static final int action_edit = 2131361928;

  public static final int action_edit_photo = 2131361929;

  public static final int action_edit_style = 2131361930;

  public static final int action_edit_text = 2131361931;

  public static final int action_export = 2131361932;

  public static final int action_favorite = 2131361933;

  public static final int action_favorite_add = 2131361934;

  public static final int action_favorite_remove = 2131361935;

  public static final int action_icon = 2131361936;

  public static final int action_image = 2131361937;

  public static final int action_info = 2131361938;

  public static final int action_keep = 2131361939;

  public static final int action_label = 2131361940;

  public static final int action_make_invisibility = 2131361941;

  public static final int action_make_visibility = 2131361942;

  public static final int action_manage_tags = 2131361943;

  public static final int action_menu_divider = 2131361944;

  public static final int action_menu_presenter = 2131361945;

  public static final int action_mi_drive_rename = 2131361946;

  public static final int action_mode_bar = 2131361947;

  public static final int action_mode_bar_stub = 2131361948;

  public static final int action_mode_close_button = 2131361949;

  public static final int action_more = 2131361950;

  public static final int action_now_playing = 2131361951;

  public static final int action_open_chat = 2131361952;

  public static final int action_open_settings = 2131361953;

  public static final int action_playlist = 2131361954;

  public static final int action_protect = 2131361955;

  public static final int action_rearrange_sections = 2131361956;

  public static final int action_remove = 2131361957;

  public static final int action_remove_folder = 2131361958;

  public static final int action_remove_from_collection = 2131361959;

  public static final int action_remove_from_midrive = 2131361960;

  public static final int action_remove_text_card = 2131361961;

  public static final int action_rename = 2131361962;

  public static final int action_save_files = 2131361963;

  public static final int action_save_on_device = 2131361964;

  public static final int action_search = 2131361965;

  public static final int action_set_as = 2131361966;

  public static final int action_set_sec_question = 2131361967;

  public static final int action_slideshow_play = 2131361968;

  public static final int action_start_auto_upload = 2131361969;

  public static final int action_stop_auto_upload = 2131361970;

  public static final int action_take_photo = 2131361971;

  public static final int action_text = 2131361972;

  public static final int action_trim_video = 2131361973;

  public static final int action_un_protect_all = 2131361974;

  public static final int action_unprotect = 2131361975;

  public static final int action_upload_from_device = 2131361976;

  public static final int action_upload_picker = 2131361977;

  public static final int action_upload_queue = 2131361978;

  /**
   * actions, at 2131361979, follows every action_ name, because s sorts after the underscore.
   */
  public static final int actions = 2131361979;

  public static final int actions_container = 2131361980;

  public static final int activity_chooser_view_content = 2131361981;

  public static final int activity_indicator = 2131361982;

  public static final int activity_indicator_layout = 2131361983;

  public static final int activity_indicator_text = 2131361984;

  public static final int ad_banner_view = 2131361985;

  public static final int ad_external_link = 2131361986;

  public static final int ad_launch = 2131361987;

  public static final int ad_remaining = 2131361988;

  public static final int ad_skip_time = 2131361989;

  public static final int ad_text = 2131361990;

  public static final int add = 2131361991;

  public static final int add_cover_container = 2131361992;

  public static final int add_cover_loading_indicator = 2131361993;

  public static final int add_cover_next_btn = 2131361994;

  public static final int add_cover_recycler_view = 2131361995;

  public static final int add_cover_section_pinch_view = 2131361996;

  public static final int add_other_number_container = 2131361997;

  public static final int add_other_number_hint = 2131361998;

  public static final int add_other_number_text = 2131361999;

  public static final int add_section_cover = 2131362000;

  public static final int add_section_cover_recyler_view = 2131362001;

  public static final int add_section_cover_style_recycler_view = 2131362002;

  public static final int add_section_cover_view = 2131362003;

  public static final int add_to_collection_drop_action = 2131362004;

  public static final int add_to_family_drive_drop_action = 2131362005;

  public static final int add_to_live_wallpaper_drop_action = 2131362006;

  public static final int add_to_mi_collection_button = 2131362007;

  public static final int add_to_mi_drive_button = 2131362008;

  public static final int additional_first_preview = 2131362009;

  public static final int additional_second_preview = 2131362010;

  public static final int adjust_height = 2131362011;

  public static final int adjust_width = 2131362012;

  /**
   * album is 2131362013; the album_list_item_ names follow at 2131362016 through 2131362018. They
   * are separate from the third_party_album_ names further down.
   */
  public static final int album = 2131362013;

  public static final int album_box = 2131362014;

  public static final int album_cover = 2131362015;

  public static final int album_list_item_check_mark = 2131362016;

  public static final int album_list_item_count = 2131362017;

  public static final int album_list_item_title = 2131362018;

  public static final int alertTitle = 2131362019;

  public static final int all = 2131362020;

  public static final int all_stream_action_bar_count = 2131362021;

  public static final int all_stream_action_bar_date = 2131362022;

  public static final int all_stream_action_bar_dot = 2131362023;

  public static final int always = 2131362024;

  public static final int amu_text = 2131362025;

  public static final int animated_circles_layout = 2131362026;

  public static final int animation_group = 2131362027;

  public static final int answer_question_body = 2131362028;

  public static final int answer_question_bottom_hint = 2131362029;

  public static final int answer_question_next_button = 2131362030;

  public static final int answer_question_title = 2131362031;

  public static final int app_icon = 2131362032;

  public static final int arrow_tip = 2131362033;

  public static final int artist = 2131362034;

  public static final int aspectFill = 2131362035;

  public static final int aspectFit = 2131362036;

  public static final int async = 2131362037;

  public static final int authentication_check = 2131362038;

  public static final int auto = 2131362039;

  public static final int auto_upload_h1 = 2131362040;

  public static final int auto_upload_hint_bar = 2131362041;

  public static final int auto_upload_manage_folder_sync_button = 2131362042;

  public static final int auto_upload_settings_tablet_start = 2131362043;

  public static final int auto_upload_settings_tablet_start_text = 2131362044;

  public static final int auto_upload_tip_automatic = 2131362045;

  public static final int auto_upload_tip_greeting = 2131362046;

  public static final int auto_upload_tip_manual = 2131362047;

  public static final int auto_upload_tip_skip = 2131362048;

  public static final int automatic = 2131362049;

  public static final int avatar_image = 2131362050;

  public static final int avatar_name = 2131362051;

  public static final int avatar_view = 2131362052;

  public static final int background_image = 2131362053;

  public static final int background_shade = 2131362054;

  public static final int backup_beta_disclaimer = 2131362055;

  public static final int backup_fragment = 2131362056;

  public static final int backup_frequency_spinner = 2131362057;

  public static final int backup_in_progress_label = 2131362058;

  public static final int backup_last_date = 2131362059;

  public static final int backup_no_backups_hint = 2131362060;

  public static final int backup_now_button = 2131362061;

  /**
   * The backup_option_ names take 2131362062 through 2131362070, grouped by call_log, contacts and
   * sms in that order.
   */
  public static final int backup_option_call_log_icon = 2131362062;

  public static final int backup_option_call_log_label = 2131362063;

  public static final int backup_option_call_log_switch = 2131362064;

  public static final int backup_option_contacts_label = 2131362065;

  public static final int backup_option_contacts_switch = 2131362066;

  public static final int backup_option_contacts_title = 2131362067;

  public static final int backup_option_sms_icon = 2131362068;

  public static final int backup_option_sms_label = 2131362069;

  public static final int backup_option_sms_switch = 2131362070;

  public static final int backup_options_title = 2131362071;

  public static final int backup_spinner = 2131362072;

  public static final int badges = 2131362073;

  public static final int ballon = 2131362074;

  public static final int banner_close_button = 2131362075;

  public static final int banner_layout = 2131362076;

  public static final int barrier = 2131362077;

  /**
   * The base_dialog_ names take 2131362078 through 2131362093.
   */
  public static final int base_dialog_back_view = 2131362078;

  public static final int base_dialog_check_box = 2131362079;

  public static final int base_dialog_content = 2131362080;

  public static final int base_dialog_custom_icon = 2131362081;

  public static final int base_dialog_custom_layout = 2131362082;

  public static final int base_dialog_default_layout = 2131362083;

  public static final int base_dialog_description = 2131362084;

  public static final int base_dialog_hint = 2131362085;

  public static final int base_dialog_image = 2131362086;

  public static final int base_dialog_middle_button = 2131362087;

  public static final int base_dialog_negative_button = 2131362088;

  public static final int base_dialog_positive_button_layout = 2131362089;

  public static final int base_dialog_positive_button_progress = 2131362090;

  public static final int base_dialog_positive_button_title = 2131362091;

  public static final int base_dialog_scroll_view = 2131362092;

  public static final int base_dialog_title = 2131362093;

  public static final int base_menu_back_view = 2131362094;

  public static final int base_menu_content = 2131362095;

  public static final int basic_controls = 2131362096;

  public static final int beginning = 2131362097;

  public static final int blank_view = 2131362098;

  public static final int blocking = 2131362099;

  public static final int bottom = 2131362100;

  public static final int bottom_arrow = 2131362101;

  public static final int bottom_bar_background = 2131362102;

  public static final int bottom_bar_layout = 2131362103;

  public static final int bottom_bar_left = 2131362104;

  public static final int bottom_black_line = 2131362105;

  public static final int bottom_btn_progress = 2131362106;

  public static final int bottom_btn_title = 2131362107;

  public static final int bottom_container = 2131362108;

  public static final int bottom_drag_n_drop = 2131362109;

  public static final int bottom_edit_bar = 2131362110;

  public static final int bottom_margin = 2131362111;

  public static final int bottom_overlay_text = 2131362112;

  public static final int bottom_part = 2131362113;

  public static final int box_count = 2131362114;

  public static final int browser_actions_header_text = 2131362115;

  public static final int browser_actions_menu_item_icon = 2131362116;

  public static final int browser_actions_menu_item_text = 2131362117;

  public static final int browser_actions_menu_items = 2131362118;

  public static final int browser_actions_menu_view = 2131362119;

  public static final int btn_ok = 2131362120;

  public static final int bullet = 2131362121;

  /**
   * button is 2131362122, buttonPanel 2131362123, button_create 2131362124 and buttons 2131362125:
   * the uppercase P sorts before the underscore, which sorts before s.
   */
  public static final int button = 2131362122;

  public static final int buttonPanel = 2131362123;

  public static final int button_create = 2131362124;

  public static final int buttons = 2131362125;

  public static final int camera_shortcut_thumbnail = 2131362126;

  public static final int cancel_action = 2131362127;

  public static final int cancel_button = 2131362128;

  public static final int cancel_upload_button = 2131362129;

  public static final int card = 2131362130;

  public static final int center = 2131362131;

  public static final int centerCrop = 2131362132;

  public static final int center_column = 2131362133;

  public static final int center_horizontal = 2131362134;

  public static final int center_vertical = 2131362135;

  public static final int center_view = 2131362136;

  public static final int center_view_background = 2131362137;

  public static final int chains = 2131362138;

  public static final int challenge_bottom_hint = 2131362139;

  public static final int challenge_description = 2131362140;

  public static final int challenge_icon = 2131362141;

  public static final int challenge_input_text = 2131362142;

  public static final int challenge_invalid = 2131362143;

  /**
   * check is 2131362144, check_button 2131362145 and checkbox 2131362146: names that look alike
   * still carry different values.
   */
  public static final int check = 2131362144;

  public static final int check_button = 2131362145;

  public static final int checkbox = 2131362146;

  public static final int checked = 2131362147;

  public static final int checkmark = 2131362148;

  public static final int child_fragment = 2131362149;

  public static final int child_route = 2131362150;

  /**
   * chip is 2131362151 and chip1 through chip3 are 2131362152 to 2131362154, ahead of chip_group
   * at 2131362155, because digits sort before the underscore.
   */
  public static final int chip = 2131362151;

  public static final int chip1 = 2131362152;

  public static final int chip2 = 2131362153;

  public static final int chip3 = 2131362154;

  public static final int chip_group = 2131362155;

  public static final int chronometer = 2131362156;

  public static final int circle = 2131362157;

  public static final int clear_input = 2131362158;

  public static final int clear_text = 2131362159;

  public static final int click_target = 2131362160;

  public static final int clip_horizontal = 2131362161;

  public static final int clip_vertical = 2131362162;

  public static final int close = 2131362163;

  public static final int close_button = 2131362164;

  public static final int cloud_sync_guide = 2131362165;

  public static final int cloud_sync_icon = 2131362166;

  public static final int collapseActionView = 2131362167;

  public static final int collection_check_mark = 2131362168;

  public static final int collection_counter = 2131362169;

  public static final int collection_cover = 2131362170;

  public static final int collection_first_layout = 2131362171;

  public static final int collection_grid_edit_bar = 2131362172;

  public static final int collection_list = 2131362173;

  public static final int collection_name = 2131362174;

  public static final int collection_pager_tabs = 2131362175;

  public static final int collection_placeholder = 2131362176;

  public static final int collection_second_layout = 2131362177;

  public static final int collection_swipe_blocked = 2131362178;

  public static final int collection_swipe_first_button = 2131362179;

  public static final int collection_swipe_refresh_button = 2131362180;

  public static final int collection_swipe_second_button = 2131362181;

  public static final int collections_pager = 2131362182;

  public static final int collections_select_all = 2131362183;

  public static final int collections_view_type_common = 2131362184;

  public static final int collections_view_type_create = 2131362185;

  public static final int collections_view_type_protected = 2131362186;

  public static final int color_list = 2131362187;

  public static final int color_list_layout = 2131362188;

  public static final int com_facebook_body_frame = 2131362189;

  public static final int com_facebook_button_xout = 2131362190;

  public static final int com_facebook_device_auth_instructions = 2131362191;

  public static final int com_facebook_fragment_container = 2131362192;

  public static final int com_facebook_login_fragment_progress_bar = 2131362193;

  public static final int com_facebook_smart_instructions_0 = 2131362194;

  public static final int com_facebook_smart_instructions_or = 2131362195;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131362196;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131362197;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131362198;

  public static final int comment_data_layout = 2131362199;

  public static final int comment_shadow = 2131362200;

  public static final int comments_add_comment = 2131362201;

  public static final int comments_edit_buttons_layout = 2131362202;

  public static final int comments_send_button = 2131362203;

  public static final int confirm_button = 2131362204;

  public static final int confirmation_code = 2131362205;

  /**
   * container is 2131362206, content 2131362207, contentPanel 2131362208 and content_count
   * 2131362209, with the camel-case name again sorting before the underscore ones.
   */
  public static final int container = 2131362206;

  public static final int content = 2131362207;

  public static final int contentPanel = 2131362208;

  public static final int content_count = 2131362209;

  public static final int content_documents = 2131362210;

  public static final int content_icon = 2131362211;

  public static final int content_music = 2131362212;

  public static final int content_photos = 2131362213;

  public static final int content_size = 2131362214;

  public static final int content_title = 2131362215;

  public static final int content_videos = 2131362216;

  public static final int control_panel_surprise_me_button = 2131362217;

  public static final int controls_layout = 2131362218;

  public static final int coordinator = 2131362219;

  public static final int counter = 2131362220;

  public static final int cover = 2131362221;

  public static final int create_collection_button = 2131362222;

  public static final int create_collection_input = 2131362223;

  public static final int create_mi_drive_description = 2131362224;

  public static final int create_mi_drive_input = 2131362225;

  public static final int create_mi_drive_nav_btn = 2131362226;

  public static final int create_mi_drive_title = 2131362227;

  public static final int create_midrive_button = 2131362228;

  public static final int create_midrive_input = 2131362229;

  public static final int create_tag_button = 2131362230;

  public static final int create_tag_cancel = 2131362231;

  public static final int create_tag_input = 2131362232;

  public static final int current_plan_name = 2131362233;

  public static final int current_plan_text = 2131362234;

  public static final int custom = 2131362235;

  public static final int customPanel = 2131362236;

  public static final int custom_placeholder_activity_indicator = 2131362237;

  public static final int custom_placeholder_layout = 2131362238;

  public static final int cut = 2131362239;

  public static final int dark = 2131362240;

  public static final int date_button_cross = 2131362241;

  public static final int date_button_date = 2131362242;

  public static final int date_button_label = 2131362243;

  public static final int date_label = 2131362244;

  public static final int date_picker_actions = 2131362245;

  /**
   * The 32 debug_ names take 2131362246 through 2131362277.
   */
  public static final int debug_ads_timeout = 2131362246;

  public static final int debug_analytics_profile_query = 2131362247;

  public static final int debug_analytics_profile_query_reset = 2131362248;

  public static final int debug_app_version = 2131362249;

  public static final int debug_clear_security_code = 2131362250;

  public static final int debug_crash = 2131362251;

  public static final int debug_custom_battery_charge = 2131362252;

  public static final int debug_debug_license_key = 2131362253;

  public static final int debug_disable_ads_intervals = 2131362254;

  public static final int debug_drawing = 2131362255;

  public static final int debug_enable_debug_license_key = 2131362256;

  public static final int debug_enable_debug_whats_new = 2131362257;

  public static final int debug_frame_skip_counter = 2131362258;

  public static final int debug_ignore_ads_limits = 2131362259;

  public static final int debug_ignored_crash = 2131362260;

  public static final int debug_logout = 2131362261;

  public static final int debug_media_view_max_zoom = 2131362262;

  public static final int debug_media_view_max_zoom_reset = 2131362263;

  public static final int debug_proxy_config = 2131362264;

  public static final int debug_reduce_backoff_interval = 2131362265;

  public static final int debug_refresh_ad_schedule = 2131362266;

  public static final int debug_refresh_license = 2131362267;

  public static final int debug_request_this_day_email = 2131362268;

  public static final int debug_show_ads_without_wifi = 2131362269;

  public static final int debug_show_banner_on_trigger = 2131362270;

  public static final int debug_show_fullscreen_on_trigger = 2131362271;

  public static final int debug_suggestions = 2131362272;

  public static final int debug_swap_phone_and_tablet_ui = 2131362273;

  public static final int debug_update_app_dialog = 2131362274;

  public static final int debug_update_version = 2131362275;

  public static final int debug_use_custom_battery_charge = 2131362276;

  public static final int debug_use_debug_locale = 2131362277;

  public static final int decor_content_parent = 2131362278;

  public static final int default_activity_button = 2131362279;

  public static final int default_view_pager = 2131362280;

  public static final int delete_drop_action = 2131362281;

  public static final int delete_section = 2131362282;

  public static final int description = 2131362283;

  public static final int design_bottom_sheet = 2131362284;

  public static final int design_menu_item_action_area = 2131362285;

  public static final int design_menu_item_action_area_stub = 2131362286;

  public static final int design_menu_item_text = 2131362287;

  public static final int design_navigation_view = 2131362288;

  public static final int device_cloud_circle = 2131362289;

  public static final int device_folder_request_view = 2131362290;

  public static final int device_folders_list_space_bar = 2131362291;

  public static final int device_storage_circle = 2131362292;

  public static final int device_sync_guide = 2131362293;

  public static final int device_sync_icon = 2131362294;

  public static final int dialog_back_view = 2131362295;

  public static final int dialog_background = 2131362296;

  public static final int dialog_button = 2131362297;

  public static final int dialog_content = 2131362298;

  public static final int dim_view = 2131362299;

  public static final int dimensions = 2131362300;

  public static final int direct = 2131362301;

  public static final int disableHome = 2131362302;

  /**
   * The discover_ names take 2131362303 through discover_view_type_tags_placeholder at 2131362355.
   */
  public static final int discover_edit_bar = 2131362303;

  public static final int discover_edit_bar_remove = 2131362304;

  public static final int discover_edit_bar_rename = 2131362305;

  public static final int discover_features_page_indicator = 2131362306;

  public static final int discover_features_pager = 2131362307;

  public static final int discover_general_fragment = 2131362308;

  public static final int discover_items_header_check_mark = 2131362309;

  public static final int discover_items_header_label = 2131362310;

  public static final int discover_items_header_layout = 2131362311;

  public static final int discover_items_placeholder = 2131362312;

  public static final int discover_items_pull_to_refresh = 2131362313;

  public static final int discover_items_recycler = 2131362314;

  public static final int discover_login_placeholder = 2131362315;

  public static final int discover_map_fragment = 2131362316;

  public static final int discover_map_marker_counter = 2131362317;

  public static final int discover_map_marker_thumbnail = 2131362318;

  public static final int discover_place_counter = 2131362319;

  public static final int discover_place_cover = 2131362320;

  public static final int discover_place_label = 2131362321;

  public static final int discover_places_button = 2131362322;

  public static final int discover_places_fragment = 2131362323;

  public static final int discover_places_list_clickable_overlay = 2131362324;

  public static final int discover_places_list_counter = 2131362325;

  public static final int discover_places_list_label = 2131362326;

  public static final int discover_places_list_recycler = 2131362327;

  public static final int discover_places_list_view_on_map = 2131362328;

  public static final int discover_places_map_fragment = 2131362329;

  public static final int discover_places_name = 2131362330;

  public static final int discover_places_photo_count = 2131362331;

  public static final int discover_places_thumbnail = 2131362332;

  public static final int discover_pull_to_refresh = 2131362333;

  public static final int discover_recycler = 2131362334;

  public static final int discover_search_clear = 2131362335;

  public static final int discover_search_dialog_results = 2131362336;

  public static final int discover_search_input = 2131362337;

  public static final int discover_search_placeholder = 2131362338;

  public static final int discover_search_result_count = 2131362339;

  public static final int discover_search_result_cover = 2131362340;

  public static final int discover_search_result_name = 2131362341;

  public static final int discover_sections_list = 2131362342;

  public static final int discover_sections_placeholder = 2131362343;

  public static final int discover_tag_cover = 2131362344;

  public static final int discover_tag_row = 2131362345;

  public static final int discover_tag_row_label = 2131362346;

  public static final int discover_tag_row_letter = 2131362347;

  public static final int discover_tags_header_count = 2131362348;

  public static final int discover_tags_header_label = 2131362349;

  public static final int discover_tags_header_switch = 2131362350;

  public static final int discover_view_type_features_panel = 2131362351;

  public static final int discover_view_type_places_list = 2131362352;

  public static final int discover_view_type_tag_row = 2131362353;

  public static final int discover_view_type_tags_header = 2131362354;

  public static final int discover_view_type_tags_placeholder = 2131362355;

  public static final int display_always = 2131362356;

  public static final int done_import_button = 2131362357;

  public static final int down = 2131362358;

  public static final int drag_layout = 2131362359;

  public static final int drives_select_all = 2131362360;

  public static final int drop_action_finish_animation = 2131362361;

  public static final int dropdown_menu = 2131362362;

  /**
   * The 19 edit_action_ names take 2131362363 through 2131362381.
   */
  public static final int edit_action_add = 2131362363;

  public static final int edit_action_add_to_collection = 2131362364;

  public static final int edit_action_add_to_mi_drive = 2131362365;

  public static final int edit_action_delete = 2131362366;

  public static final int edit_action_delete_collection = 2131362367;

  public static final int edit_action_delete_tag = 2131362368;

  public static final int edit_action_edit = 2131362369;

  public static final int edit_action_favorite = 2131362370;

  public static final int edit_action_keep = 2131362371;

  public static final int edit_action_protect = 2131362372;

  public static final int edit_action_remove_from_collection = 2131362373;

  public static final int edit_action_remove_from_favorites = 2131362374;

  public static final int edit_action_remove_from_mi_drive = 2131362375;

  public static final int edit_action_remove_overlay = 2131362376;

  public static final int edit_action_share = 2131362377;

  public static final int edit_action_tag = 2131362378;

  public static final int edit_action_unfavorite = 2131362379;

  public static final int edit_action_unprotect = 2131362380;

  public static final int edit_action_upload = 2131362381;

  public static final int edit_avatar_button = 2131362382;

  public static final int edit_bar = 2131362383;

  public static final int edit_bar_layout = 2131362384;

  public static final int edit_profile_confirmation_current_password = 2131362385;

  public static final int edit_profile_confirmation_forgot_password = 2131362386;

  public static final int edit_profile_confirmation_question = 2131362387;

  public static final int edit_profile_forgot_password = 2131362388;

  public static final int edit_profile_progress = 2131362389;

  public static final int edit_query = 2131362390;

  public static final int edit_section_image = 2131362391;

  public static final int edit_style = 2131362392;

  public static final int edit_style_done = 2131362393;

  public static final int edit_style_recycler = 2131362394;

  public static final int edit_text_card_caption = 2131362395;

  public static final int edit_text_card_done = 2131362396;

  public static final int edit_text_card_title = 2131362397;

  public static final int editing_overlay = 2131362398;

  public static final int email_section = 2131362399;

  public static final int embedded_transport_controls = 2131362400;

  public static final int end = 2131362401;

  public static final int end_padder = 2131362402;

  public static final int enterAlways = 2131362403;

  public static final int enterAlwaysCollapsed = 2131362404;

  public static final int error_text = 2131362405;

  public static final int exitUntilCollapsed = 2131362406;

  public static final int expand_activities_button = 2131362407;

  public static final int expanded_menu = 2131362408;

  /**
   * The external_upload_ names take 2131362409 through 2131362415.
   */
  public static final int external_upload_fragment_container = 2131362409;

  public static final int external_upload_item_frame = 2131362410;

  public static final int external_upload_item_mark = 2131362411;

  public static final int external_upload_item_thumbnail = 2131362412;

  public static final int external_upload_item_video_overlay = 2131362413;

  public static final int external_upload_layout = 2131362414;

  public static final int external_upload_recycler = 2131362415;

  public static final int extra_controls = 2131362416;

  public static final int fab_label = 2131362417;

  public static final int facebook_login_button = 2131362418;

  public static final int fade = 2131362419;

  public static final int favorites_edit_bar = 2131362420;

  public static final int feature_1 = 2131362421;

  public static final int feature_2 = 2131362422;

  public static final int ffwd = 2131362423;

  public static final int file_picker_bottom_bar = 2131362424;

  public static final int file_picker_overlay = 2131362425;

  public static final int file_picker_select_all = 2131362426;

  public static final int file_picker_total = 2131362427;

  public static final int fill = 2131362428;

  public static final int fill_horizontal = 2131362429;

  public static final int fill_vertical = 2131362430;

  public static final int filled = 2131362431;

  public static final int fitToContents = 2131362432;

  public static final int fitXY = 2131362433;

  public static final int fixed = 2131362434;

  public static final int flickr_import_fragment = 2131362435;

  public static final int floating = 2131362436;

  /**
   * The flow_line_ names run row by row, so the value is 2131362437 + 2 × (first digit − 1) +
   * (second digit − 1); for flow_line_2_2 that is 2131362437 + 2 + 1 = 2131362440.
   */
  public static final int flow_line_1_1 = 2131362437;

  public static final int flow_line_1_2 = 2131362438;

  public static final int flow_line_2_1 = 2131362439;

  public static final int flow_line_2_2 = 2131362440;

  public static final int flow_line_3_1 = 2131362441;

  public static final int flow_line_3_2 = 2131362442;

  public static final int flow_next_btn = 2131362443;

  public static final int folder_check_mark = 2131362444;

  public static final int folder_cloud_file_count = 2131362445;

  public static final int folder_cloud_files_size = 2131362446;

  public static final int folder_cloud_status = 2131362447;

  public static final int folder_description = 2131362448;

  public static final int folder_device_file_count = 2131362449;

  public static final int folder_device_files_size = 2131362450;

  public static final int folder_device_status = 2131362451;

  public static final int folder_icon = 2131362452;

  public static final int folder_icons_guide = 2131362453;

  public static final int folder_icons_start = 2131362454;

  public static final int folder_name = 2131362455;

  public static final int folder_placeholder = 2131362456;

  public static final int folder_remove_icon = 2131362457;

  public static final int folder_thumbnail = 2131362458;

  public static final int folder_title = 2131362459;

  public static final int folders_layout_local_only = 2131362460;

  public static final int folders_layout_no_cloud = 2131362461;

  public static final int folders_layout_with_cloud = 2131362462;

  public static final int force_update_uploads_btn = 2131362463;

  public static final int foreground_notification = 2131362464;

  public static final int forever = 2131362465;

  public static final int forgot_code_btn = 2131362466;

  public static final int forgot_progress = 2131362467;

  public static final int frame = 2131362468;

  public static final int frame_list = 2131362469;

  public static final int free_storage_button = 2131362470;

  public static final int free_storage_description = 2131362471;

  public static final int free_storage_title = 2131362472;

  public static final int full_transport_controls = 2131362473;

  public static final int fullscreen = 2131362474;

  /**
   * The gallery_login_ names take 2131362475 through 2131362485.
   */
  public static final int gallery_login_account_text = 2131362475;

  public static final int gallery_login_button = 2131362476;

  public static final int gallery_login_email = 2131362477;

  public static final int gallery_login_info_activity_indicator_layout = 2131362478;

  public static final int gallery_login_layout = 2131362479;

  public static final int gallery_login_loading_percent = 2131362480;

  public static final int gallery_login_loading_spinner = 2131362481;

  public static final int gallery_login_not_now = 2131362482;

  public static final int gallery_login_phone_number = 2131362483;

  public static final int gallery_login_progress = 2131362484;

  public static final int gallery_login_welcome = 2131362485;

  public static final int ghost_view = 2131362486;

  public static final int ghost_view_holder = 2131362487;

  public static final int gone = 2131362488;

  public static final int google_login_button = 2131362489;

  public static final int google_photo_import_fragment = 2131362490;

  public static final int group_divider = 2131362491;

  public static final int groups = 2131362492;

  public static final int guide = 2131362493;

  public static final int guide_cloud = 2131362494;

  public static final int guide_device = 2131362495;

  public static final int guide_visible = 2131362496;

  public static final int header_in_cloud = 2131362497;

  public static final int header_layout = 2131362498;

  public static final int header_on_device = 2131362499;

  public static final int header_question_mark_button = 2131362500;

  public static final int header_visible = 2131362501;

  /**
   * The height_ names follow the string order 250, 280, 50, 90, so height_50 is 2131362504 and
   * height_250 is 2131362502: a value gives no hint of the number in its name.
   */
  public static final int height_250 = 2131362502;

  public static final int height_280 = 2131362503;

  public static final int height_50 = 2131362504;

  public static final int height_90 = 2131362505;

  public static final int hideable = 2131362506;

  public static final int hint = 2131362507;

  public static final int home = 2131362508;

  public static final int homeAsUp = 2131362509;

  public static final int home_edit_bar = 2131362510;

  public static final int home_menu = 2131362511;

  public static final int home_menu_account = 2131362512;

  public static final int home_menu_device_folders = 2131362513;

  public static final int home_menu_discover = 2131362514;

  public static final int home_menu_favorites = 2131362515;

  public static final int home_menu_logo = 2131362516;

  public static final int home_menu_midrive_counter = 2131362517;

  public static final int home_menu_midrive_layout = 2131362518;

  public static final int home_menu_midrive_title = 2131362519;

  public static final int home_menu_music = 2131362520;

  public static final int home_menu_photos = 2131362521;

  public static final int home_menu_videos = 2131362522;

  public static final int hybrid = 2131362523;

  public static final int icon = 2131362524;

  public static final int icon_arrow_right = 2131362525;

  public static final int icon_group = 2131362526;

  public static final int icon_layout = 2131362527;

  public static final int icon_only = 2131362528;

  public static final int icon_selected = 2131362529;

  public static final int ifRoom = 2131362530;

  public static final int image = 2131362531;

  /**
   * imageView2 through imageView4 take 2131362532 to 2131362534.
   */
  public static final int imageView2 = 2131362532;

  public static final int imageView3 = 2131362533;

  public static final int imageView4 = 2131362534;

  /**
   * image_editing_brush_1 through _6 take 2131362535 to 2131362540; with single-digit suffixes,
   * brush n is 2131362534 + n.
   */
  public static final int image_editing_brush_1 = 2131362535;

  public static final int image_editing_brush_2 = 2131362536;

  public static final int image_editing_brush_3 = 2131362537;

  public static final int image_editing_brush_4 = 2131362538;

  public static final int image_editing_brush_5 = 2131362539;

  public static final int image_editing_brush_6 = 2131362540;

  public static final int image_editing_brushes_view = 2131362541;

  public static final int image_editing_crop_item_icon = 2131362542;

  public static final int image_editing_crop_item_text = 2131362543;

  public static final int image_editing_effects_menu_item_preview = 2131362544;

  public static final int image_editing_effects_menu_item_text = 2131362545;

  public static final int image_editing_filter_brushes_layout = 2131362546;

  public static final int image_editing_filter_layout = 2131362547;

  public static final int image_editing_frames_menu_cover_icon = 2131362548;

  public static final int image_editing_frames_menu_cover_text = 2131362549;

  public static final int image_editing_frames_menu_item_preview = 2131362550;

  public static final int image_editing_image_color = 2131362551;

  public static final int image_editing_main_fragment = 2131362552;

  public static final int image_editing_main_image = 2131362553;

  public static final int image_editing_menu_item_icon = 2131362554;

  public static final int image_editing_menu_item_label_new = 2131362555;

  public static final int image_editing_menu_item_text = 2131362556;

  public static final int image_editing_menu_root = 2131362557;

  public static final int image_editing_recycler = 2131362558;

  public static final int image_editing_red_eye_empty = 2131362559;

  public static final int image_editing_red_eye_progress = 2131362560;

  public static final int image_editing_seek_bar = 2131362561;

  public static final int image_editing_seek_bar_name = 2131362562;

  public static final int image_editing_seek_bar_value = 2131362563;

  public static final int image_editing_text_container_cross = 2131362564;

  public static final int image_editing_text_container_edit_text = 2131362565;

  public static final int image_editing_text_container_handle = 2131362566;

  public static final int image_editing_text_input = 2131362567;

  public static final int image_editing_text_input_done = 2131362568;

  public static final int image_editing_text_input_edit_text = 2131362569;

  /**
   * The four import_media_ button names take 2131362570 through 2131362573, one per source, in
   * name order.
   */
  public static final int import_media_dropbox_button = 2131362570;

  public static final int import_media_facebook_button = 2131362571;

  public static final int import_media_flickr_button = 2131362572;

  public static final int import_media_google_button = 2131362573;

  public static final int individual_select_all = 2131362574;

  public static final int info = 2131362575;

  public static final int info_email_field = 2131362576;

  public static final int info_first_name_field = 2131362577;

  public static final int info_last_name_field = 2131362578;

  public static final int info_password_confirmation_field = 2131362579;

  public static final int info_password_field = 2131362580;

  public static final int inline = 2131362581;

  public static final int input = 2131362582;

  public static final int invisible = 2131362583;

  public static final int invite_done = 2131362584;

  public static final int italic = 2131362585;

  public static final int item_touch_helper_previous_elevation = 2131362586;

  public static final int items_number = 2131362587;

  public static final int keep_drop_action = 2131362588;

  public static final int keep_item_button = 2131362589;

  public static final int keep_item_text = 2131362590;

  public static final int label = 2131362591;

  public static final int label_date = 2131362592;

  public static final int label_device = 2131362593;

  public static final int label_frequency = 2131362594;

  public static final int label_hint = 2131362595;

  public static final int label_question = 2131362596;

  public static final int labeled = 2131362597;

  public static final int large = 2131362598;

  public static final int largeLabel = 2131362599;

  public static final int large_input_field = 2131362600;

  public static final int large_input_layout = 2131362601;

  public static final int large_input_send = 2131362602;

  public static final int layout = 2131362603;

  public static final int left = 2131362604;

  public static final int left_arrow = 2131362605;

  public static final int left_column = 2131362606;

  public static final int left_segment = 2131362607;

  public static final int light = 2131362608;

  /**
   * line1 is 2131362609 and line3 2131362610; nothing lies between them.
   */
  public static final int line1 = 2131362609;

  public static final int line3 = 2131362610;

  public static final int list = 2131362611;

  public static final int listMode = 2131362612;

  public static final int list_dialog_item_label = 2131362613;

  public static final int list_item = 2131362614;

  public static final int list_item_new_text = 2131362615;

  public static final int list_item_suggestion_auto_add_text = 2131362616;

  public static final int load_more_activity_indicator = 2131362617;

  /**
   * The 85 loader_ names take 2131362618 through 2131362702, followed by loading_indicator at
   * 2131362703.
   */
  public static final int loader_add_cover = 2131362618;

  public static final int loader_add_cover_tablet = 2131362619;

  public static final int loader_all_stream = 2131362620;

  public static final int loader_backup = 2131362621;

  public static final int loader_camera_folder_info = 2131362622;

  public static final int loader_collection_items = 2131362623;

  public static final int loader_delete_summary = 2131362624;

  public static final int loader_device_folders_items = 2131362625;

  public static final int loader_device_folders_list = 2131362626;

  public static final int loader_discover = 2131362627;

  public static final int loader_discover_all_tags = 2131362628;

  public static final int loader_discover_items = 2131362629;

  public static final int loader_discover_search = 2131362630;

  public static final int loader_discover_tablets = 2131362631;

  public static final int loader_discover_tag_items = 2131362632;

  public static final int loader_drive_pager = 2131362633;

  public static final int loader_drive_settings = 2131362634;

  public static final int loader_dropbox_folders = 2131362635;

  public static final int loader_edit_style = 2131362636;

  public static final int loader_edit_tags = 2131362637;

  public static final int loader_external_upload = 2131362638;

  public static final int loader_facebook_albums = 2131362639;

  public static final int loader_file_picker_downloader = 2131362640;

  public static final int loader_gallery_all_stream = 2131362641;

  public static final int loader_gallery_collection_content = 2131362642;

  public static final int loader_gallery_collection_list = 2131362643;

  public static final int loader_gallery_drive_invite_members = 2131362644;

  public static final int loader_gallery_drive_items = 2131362645;

  public static final int loader_gallery_drive_list = 2131362646;

  public static final int loader_gallery_drive_members = 2131362647;

  public static final int loader_gallery_drive_pager = 2131362648;

  public static final int loader_gallery_drive_settings = 2131362649;

  public static final int loader_gallery_favorites = 2131362650;

  public static final int loader_gallery_photos = 2131362651;

  public static final int loader_gallery_pick_items_sources = 2131362652;

  public static final int loader_gallery_videos = 2131362653;

  public static final int loader_geo_tags = 2131362654;

  public static final int loader_ion_notification = 2131362655;

  public static final int loader_item_picker = 2131362656;

  public static final int loader_launch_gallery_state = 2131362657;

  public static final int loader_local_folder_content = 2131362658;

  public static final int loader_local_folder_items = 2131362659;

  public static final int loader_meta_data = 2131362660;

  public static final int loader_meta_data_location = 2131362661;

  public static final int loader_mi_collection_items = 2131362662;

  public static final int loader_mi_collection_summary = 2131362663;

  public static final int loader_mi_collections_list = 2131362664;

  public static final int loader_mi_drive_comments = 2131362665;

  public static final int loader_mi_drive_cover_items = 2131362666;

  public static final int loader_mi_drive_create = 2131362667;

  public static final int loader_mi_drive_items = 2131362668;

  public static final int loader_mi_drive_join = 2131362669;

  public static final int loader_mi_drive_list = 2131362670;

  public static final int loader_mi_drive_members = 2131362671;

  public static final int loader_mi_drive_suggestion_data = 2131362672;

  public static final int loader_mi_drive_summary = 2131362673;

  public static final int loader_mpo_data = 2131362674;

  public static final int loader_photo_sphere = 2131362675;

  public static final int loader_picker_sources = 2131362676;

  public static final int loader_preview_data = 2131362677;

  public static final int loader_protected_collection_summary = 2131362678;

  public static final int loader_rearrange_sections = 2131362679;

  public static final int loader_refer_friend = 2131362680;

  public static final int loader_restore_fragment = 2131362681;

  public static final int loader_security_questions = 2131362682;

  public static final int loader_share = 2131362683;

  public static final int loader_share_items = 2131362684;

  public static final int loader_shared_collection = 2131362685;

  public static final int loader_sharing = 2131362686;

  public static final int loader_tablet_picker = 2131362687;

  public static final int loader_tag_items = 2131362688;

  public static final int loader_tag_list = 2131362689;

  public static final int loader_upload_folder_picker = 2131362690;

  public static final int loader_upload_queue = 2131362691;

  public static final int loader_upload_queue_size = 2131362692;

  public static final int loader_upload_settings = 2131362693;

  public static final int loader_upload_status = 2131362694;

  public static final int loader_upload_summary = 2131362695;

  public static final int loader_usage_storage = 2131362696;

  public static final int loader_video_fragment = 2131362697;

  public static final int loader_wallpaper_count = 2131362698;

  public static final int loader_wallpaper_sources_collections = 2131362699;

  public static final int loader_wallpaper_sources_drives = 2131362700;

  public static final int loader_wallpaper_sources_individual = 2131362701;

  public static final int loader_wallpaper_sources_other = 2131362702;

  public static final int loading_indicator = 2131362703;

  public static final int log_in_button_layout = 2131362704;

  public static final int log_in_button_progress = 2131362705;

  public static final int log_in_button_title = 2131362706;

  public static final int login_animation_view = 2131362707;

  public static final int login_button = 2131362708;

  public static final int login_button_layout = 2131362709;

  public static final int login_button_line = 2131362710;

  public static final int login_debug_menu = 2131362711;

  public static final int login_email_address = 2131362712;

  public static final int login_last_name = 2131362713;

  public static final int login_password = 2131362714;

  public static final int login_promo_code = 2131362715;

  public static final int login_social_button_icon = 2131362716;

  public static final int login_social_button_label = 2131362717;

  public static final int login_social_button_progress = 2131362718;

  public static final int mainFragment = 2131362719;

  public static final int main_content = 2131362720;

  public static final int main_frame = 2131362721;

  public static final int main_preview = 2131362722;

  public static final int main_text = 2131362723;

  public static final int manage_storage_cloud_space_info = 2131362724;

  public static final int manage_storage_cloud_space_title = 2131362725;

  public static final int manage_storage_device_space_info = 2131362726;

  public static final int manage_storage_device_space_title = 2131362727;

  public static final int manage_tags_done = 2131362728;

  public static final int masked = 2131362729;

  public static final int match_view = 2131362730;

  public static final int media_actions = 2131362731;

  public static final int media_controller_compat_view_tag = 2131362732;

  public static final int media_item = 2131362733;

  public static final int media_item_stack_label_count = 2131362734;

  public static final int media_item_stack_label_month = 2131362735;

  public static final int media_item_stack_label_year = 2131362736;

  public static final int media_item_view = 2131362737;

  public static final int media_list = 2131362738;

  public static final int media_pager_carousel_label = 2131362739;

  public static final int media_pager_drag_and_drop_stub = 2131362740;

  public static final int media_pager_view_pager = 2131362741;

  public static final int media_view_downloaded_item_loader = 2131362742;

  public static final int media_view_edited_item_loader = 2131362743;

  public static final int media_view_phone_bar = 2131362744;

  public static final int media_view_phone_bar_comments = 2131362745;

  public static final int media_view_phone_bar_delete = 2131362746;

  public static final int media_view_phone_bar_edit = 2131362747;

  public static final int media_view_phone_bar_favorite = 2131362748;

  public static final int media_view_phone_bar_info = 2131362749;

  public static final int media_view_phone_bar_keep = 2131362750;

  public static final int media_view_phone_bar_share = 2131362751;

  public static final int media_view_phone_bar_unfavorite = 2131362752;

  /**
   * The media_viewer_ names take 2131362753 through 2131362775.
   */
  public static final int media_viewer_action_bar_action_menu = 2131362753;

  public static final int media_viewer_action_bar_base_layout = 2131362754;

  public static final int media_viewer_base_layout = 2131362755;

  public static final int media_viewer_comment_contributor = 2131362756;

  public static final int media_viewer_comment_date = 2131362757;

  public static final int media_viewer_comment_layout = 2131362758;

  public static final int media_viewer_comment_link = 2131362759;

  public static final int media_viewer_comment_message = 2131362760;

  public static final int media_viewer_comment_userpic = 2131362761;

  public static final int media_viewer_comments = 2131362762;

  public static final int media_viewer_comments_layout = 2131362763;

  public static final int media_viewer_comments_placeholder = 2131362764;

  public static final int media_viewer_contact_layout = 2131362765;

  public static final int media_viewer_current_bg = 2131362766;

  public static final int media_viewer_home = 2131362767;

  public static final int media_viewer_home_icon = 2131362768;

  public static final int media_viewer_home_title = 2131362769;

  public static final int media_viewer_metadata = 2131362770;

  public static final int media_viewer_nav_icon = 2131362771;

  public static final int media_viewer_navigation_bar_base_layout = 2131362772;

  public static final int media_viewer_overlay_panel = 2131362773;

  public static final int media_viewer_previous_bg = 2131362774;

  public static final int media_viewer_title = 2131362775;

  public static final int medrec_close_button = 2131362776;

  public static final int meme_first_text = 2131362777;

  public static final int meme_overlay_layout = 2131362778;

  public static final int meme_second_text = 2131362779;

  public static final int menu_item_bug_report = 2131362780;

  public static final int menu_item_debug_options = 2131362781;

  public static final int menu_item_deselect_all = 2131362782;

  public static final int menu_item_proxy_address = 2131362783;

  public static final int menu_item_select_all = 2131362784;

  public static final int menu_item_server_address = 2131362785;

  public static final int menu_item_server_analytics_address = 2131362786;

  public static final int menu_item_switch_to_gallery_login = 2131362787;

  public static final int menu_item_switch_to_brirotix_login = 2131362788;

  /**
   * message is 2131362789 and the message_ names follow it up to message_show_sharing_progress at
   * 2131362823.
   */
  public static final int message = 2131362789;

  public static final int message_app_navigate = 2131362790;

  public static final int message_edited_tags = 2131362791;

  public static final int message_focus_device_folder = 2131362792;

  public static final int message_focus_media_item = 2131362793;

  public static final int message_focus_mi_collection = 2131362794;

  public static final int message_focus_mi_drive = 2131362795;

  public static final int message_join_mi_drive = 2131362796;

  public static final int message_media_items_restored = 2131362797;

  public static final int message_open_chat_tab = 2131362798;

  public static final int message_open_check_update_dialog = 2131362799;

  public static final int message_open_collections_tab = 2131362800;

  public static final int message_open_default_sms_app_dialog = 2131362801;

  public static final int message_open_device_folders_tab = 2131362802;

  public static final int message_open_force_update_dialog = 2131362803;

  public static final int message_open_media_view = 2131362804;

  public static final int message_open_members = 2131362805;

  public static final int message_open_members_tab = 2131362806;

  public static final int message_open_mi_drive_tab = 2131362807;

  public static final int message_open_music_album = 2131362808;

  public static final int message_open_music_artist = 2131362809;

  public static final int message_open_music_player = 2131362810;

  public static final int message_open_music_playlist = 2131362811;

  public static final int message_open_photos = 2131362812;

  public static final int message_open_settings_tab = 2131362813;

  public static final int message_open_surprise_me = 2131362814;

  public static final int message_open_upload_settings = 2131362815;

  public static final int message_open_uploads = 2131362816;

  public static final int message_open_videos = 2131362817;

  public static final int message_open_wallpaper_selection_tab = 2131362818;

  public static final int message_open_wallpaper_settings_tab = 2131362819;

  public static final int message_reset_password_fill_email_address = 2131362820;

  public static final int message_show_dialog = 2131362821;

  public static final int message_show_mi_drive_flow = 2131362822;

  public static final int message_show_sharing_progress = 2131362823;

  public static final int messenger_send_button = 2131362824;

  /**
   * The 52 metadata_ names take 2131362825 through 2131362876.
   */
  public static final int metadata_bitrate = 2131362825;

  public static final int metadata_bitrate_container = 2131362826;

  public static final int metadata_camera_exp_time = 2131362827;

  public static final int metadata_camera_exp_time_icon = 2131362828;

  public static final int metadata_camera_f_number = 2131362829;

  public static final int metadata_camera_f_number_icon = 2131362830;

  public static final int metadata_camera_flash = 2131362831;

  public static final int metadata_camera_flash_icon = 2131362832;

  public static final int metadata_camera_focal_length = 2131362833;

  public static final int metadata_camera_focal_length_icon = 2131362834;

  public static final int metadata_camera_info_section = 2131362835;

  public static final int metadata_camera_iso = 2131362836;

  public static final int metadata_camera_iso_icon = 2131362837;

  public static final int metadata_camera_lens = 2131362838;

  public static final int metadata_camera_metering_mode = 2131362839;

  public static final int metadata_camera_metering_mode_icon = 2131362840;

  public static final int metadata_camera_model = 2131362841;

  public static final int metadata_camera_orientation = 2131362842;

  public static final int metadata_camera_orientation_icon = 2131362843;

  public static final int metadata_camera_white_balance = 2131362844;

  public static final int metadata_camera_white_balance_icon = 2131362845;

  public static final int metadata_caption_content = 2131362846;

  public static final int metadata_caption_content_container = 2131362847;

  public static final int metadata_caption_edit = 2131362848;

  public static final int metadata_caption_edit_button = 2131362849;

  public static final int metadata_caption_edit_container = 2131362850;

  public static final int metadata_caption_edit_stop_button = 2131362851;

  public static final int metadata_collection_delimiter = 2131362852;

  public static final int metadata_collections = 2131362853;

  public static final int metadata_collections_section = 2131362854;

  public static final int metadata_date_taken = 2131362855;

  public static final int metadata_date_taken_container = 2131362856;

  public static final int metadata_duration = 2131362857;

  public static final int metadata_duration_container = 2131362858;

  public static final int metadata_file_dimensions = 2131362859;

  public static final int metadata_file_dimensions_container = 2131362860;

  public static final int metadata_file_size = 2131362861;

  public static final int metadata_file_size_container = 2131362862;

  public static final int metadata_layout = 2131362863;

  public static final int metadata_load_progress = 2131362864;

  public static final int metadata_local_path = 2131362865;

  public static final int metadata_local_path_container = 2131362866;

  public static final int metadata_location_content = 2131362867;

  public static final int metadata_main_section = 2131362868;

  public static final int metadata_map_placeholder = 2131362869;

  public static final int metadata_scroll = 2131362870;

  public static final int metadata_tags = 2131362871;

  public static final int metadata_tags_delimiter = 2131362872;

  public static final int metadata_tags_section = 2131362873;

  public static final int metadata_user_info = 2131362874;

  public static final int metadata_userpic = 2131362875;

  public static final int metadata_video_data_container = 2131362876;

  public static final int mi_collection_description = 2131362877;

  public static final int mi_collection_list_item_menu_button = 2131362878;

  public static final int mi_collection_menu_item_add_to_live_wallpaper = 2131362879;

  public static final int mi_collection_menu_item_delete = 2131362880;

  public static final int mi_collection_menu_item_make_invisible = 2131362881;

  public static final int mi_collection_menu_item_make_visible = 2131362882;

  public static final int mi_collection_menu_item_rename = 2131362883;

  public static final int mi_collection_menu_slideshow = 2131362884;

  public static final int mi_collection_request_view = 2131362885;

  public static final int mi_drive_add_button = 2131362886;

  public static final int mi_drive_add_cover_apply_all_switch = 2131362887;

  public static final int mi_drive_add_cover_apply_all_text = 2131362888;

  public static final int mi_drive_add_cover_style_header = 2131362889;

  public static final int mi_drive_add_end_date_btn = 2131362890;

  public static final int mi_drive_add_items_button = 2131362891;

  public static final int mi_drive_add_items_button_text = 2131362892;

  public static final int mi_drive_add_page_panel = 2131362893;

  public static final int mi_drive_add_page_panel_add = 2131362894;

  public static final int mi_drive_add_page_panel_cancel = 2131362895;

  public static final int mi_drive_add_start_date_btn = 2131362896;

  public static final int mi_drive_add_tags_btn = 2131362897;

  public static final int mi_drive_arrange_content_alert_hint = 2131362898;

  public static final int mi_drive_arrange_content_alert_layout = 2131362899;

  public static final int mi_drive_arrange_content_apply = 2131362900;

  public static final int mi_drive_arrange_content_button = 2131362901;

  public static final int mi_drive_arrange_content_cancel = 2131362902;

  public static final int mi_drive_arrange_content_dialog_body = 2131362903;

  public static final int mi_drive_arrange_content_dialog_frame = 2131362904;

  public static final int mi_drive_arrange_content_dialog_layout = 2131362905;

  public static final int mi_drive_arrange_content_layout = 2131362906;

  public static final int mi_drive_arrange_custom = 2131362907;

  public static final int mi_drive_arrange_date_added = 2131362908;

  public static final int mi_drive_arrange_date_taken = 2131362909;

  public static final int mi_drive_change_role_dialog_contributor = 2131362910;

  public static final int mi_drive_change_role_dialog_coowner = 2131362911;

  public static final int mi_drive_change_role_dialog_coowner_description = 2131362912;

  public static final int mi_drive_change_role_dialog_icon = 2131362913;

  public static final int mi_drive_comments_activity_indicator = 2131362914;

  public static final int mi_drive_comments_badge = 2131362915;

  public static final int mi_drive_comments_button = 2131362916;

  public static final int mi_drive_comments_button_text = 2131362917;

  public static final int mi_drive_comments_desctiption = 2131362918;

  public static final int mi_drive_comments_title = 2131362919;

  public static final int mi_drive_content_drawer = 2131362920;

  public static final int mi_drive_content_drawer_chat = 2131362921;

  public static final int mi_drive_content_drawer_edit_layout = 2131362922;

  public static final int mi_drive_content_drawer_members = 2131362923;

  public static final int mi_drive_content_drawer_pages = 2131362924;

  public static final int mi_drive_content_drawer_settings = 2131362925;

  public static final int mi_drive_content_panel = 2131362926;

  public static final int mi_drive_content_panel_drawer_state = 2131362927;

  public static final int mi_drive_cover_button = 2131362928;

  public static final int mi_drive_cover_placeholder = 2131362929;

  public static final int mi_drive_cover_thumbnail = 2131362930;

  public static final int mi_drive_delete_button = 2131362931;

  public static final int mi_drive_deleted_placeholder = 2131362932;

  public static final int mi_drive_drop_to_discard_layout = 2131362933;

  public static final int mi_drive_drop_to_discard_panel = 2131362934;

  public static final int mi_drive_edit_section_done = 2131362935;

  public static final int mi_drive_edit_section_input = 2131362936;

  public static final int mi_drive_edit_style_controls = 2131362937;

  public static final int mi_drive_floating_add_btn = 2131362938;

  public static final int mi_drive_invite_pager = 2131362939;

  public static final int mi_drive_items_add_section_done = 2131362940;

  public static final int mi_drive_items_add_section_separator = 2131362941;

  public static final int mi_drive_items_add_text_card = 2131362942;

  public static final int mi_drive_items_add_text_card_host = 2131362943;

  public static final int mi_drive_items_drag_controller = 2131362944;

  public static final int mi_drive_items_edit_bar = 2131362945;

  public static final int mi_drive_items_layout = 2131362946;

  public static final int mi_drive_items_offline_bar = 2131362947;

  public static final int mi_drive_layout_with_text = 2131362948;

  public static final int mi_drive_layout_without_text = 2131362949;

  public static final int mi_drive_map_placeholder_background = 2131362950;

  public static final int mi_drive_map_placeholder_icon = 2131362951;

  public static final int mi_drive_map_placeholder_message = 2131362952;

  public static final int mi_drive_map_placeholder_text = 2131362953;

  public static final int mi_drive_member_layout_more = 2131362954;

  public static final int mi_drive_members_bar = 2131362955;

  public static final int mi_drive_members_label = 2131362956;

  public static final int mi_drive_members_layout = 2131362957;

  public static final int mi_drive_members_menu_item_change_role = 2131362958;

  public static final int mi_drive_members_menu_item_remove = 2131362959;

  public static final int mi_drive_members_section = 2131362960;

  public static final int mi_drive_name_field = 2131362961;

  public static final int mi_drive_name_field_underline = 2131362962;

  public static final int mi_drive_page_cover = 2131362963;

  public static final int mi_drive_page_cover_check_mark_with_text = 2131362964;

  public static final int mi_drive_page_cover_check_mark_without_text = 2131362965;

  public static final int mi_drive_page_cover_menu_btn = 2131362966;

  public static final int mi_drive_page_delete = 2131362967;

  public static final int mi_drive_page_edit = 2131362968;

  public static final int mi_drive_page_edit_layout = 2131362969;

  public static final int mi_drive_page_header_text = 2131362970;

  public static final int mi_drive_page_item = 2131362971;

  public static final int mi_drive_page_item_layout = 2131362972;

  public static final int mi_drive_page_with_text_menu_btn = 2131362973;

  public static final int mi_drive_request_view = 2131362974;

  public static final int mi_drive_settings_scroll_view = 2131362975;

  public static final int mi_drive_suggestion_add_to_mi_drive = 2131362976;

  public static final int mi_drive_suggestion_continue_btn = 2131362977;

  public static final int mi_drive_suggestion_cover = 2131362978;

  public static final int mi_drive_suggestion_create_mi_drive = 2131362979;

  public static final int mi_drive_suggestion_dismiss = 2131362980;

  public static final int mi_drive_suggestion_mi_drive_image = 2131362981;

  public static final int mi_drive_suggestion_promt_desc = 2131362982;

  public static final int mi_drive_suggestion_promt_title = 2131362983;

  public static final int mi_drive_suggestion_title = 2131362984;

  public static final int mi_drive_suggestion_view_btn = 2131362985;

  public static final int mi_drive_suggestions_background_views = 2131362986;

  public static final int mi_drive_tag_cover = 2131362987;

  public static final int mi_drive_tag_row_label = 2131362988;

  public static final int mi_drive_tags_layout = 2131362989;

  public static final int mi_drive_tags_layout_panel = 2131362990;

  public static final int mi_drive_text_card_title = 2131362991;

  public static final int mi_drive_top_bar = 2131362992;

  public static final int mi_drive_user_layout = 2131362993;

  public static final int middle = 2131362994;

  public static final int midrive_chat_input_panel = 2131362995;

  public static final int midrive_comments_action_bar = 2131362996;

  public static final int midrive_comments_action_bar_cross = 2131362997;

  public static final int midrive_comments_retry_btn = 2131362998;

  public static final int midrive_contact_activity = 2131362999;

  public static final int midrive_contact_avatar = 2131363000;

  public static final int midrive_contact_name = 2131363001;

  public static final int midrive_contact_subtitle = 2131363002;

  public static final int midrive_cover_items_gradient = 2131363003;

  public static final int midrive_create_flow_box_id = 2131363004;

  public static final int midrive_help_create = 2131363005;

  public static final int midrive_help_info = 2131363006;

  public static final int midrive_invite_contact_list = 2131363007;

  public static final int midrive_invite_email_icon = 2131363008;

  public static final int midrive_invite_pager_placeholder_deleted = 2131363009;

  public static final int midrive_invite_permissions_hint = 2131363010;

  public static final int midrive_invite_sms_invite = 2131363011;

  public static final int midrive_invite_sms_layout = 2131363012;

  public static final int midrive_invite_sms_progress = 2131363013;

  public static final int midrive_link_join_avatar = 2131363014;

  public static final int midrive_link_join_button = 2131363015;

  public static final int midrive_link_join_close = 2131363016;

  public static final int midrive_link_join_cover = 2131363017;

  public static final int midrive_link_join_drive_name = 2131363018;

  public static final int midrive_link_join_inviter_layout = 2131363019;

  public static final int midrive_link_join_inviter_name = 2131363020;

  public static final int midrive_link_join_placeholder_layout = 2131363021;

  public static final int midrive_preview_text = 2131363022;

  public static final int midrive_tag_list = 2131363023;

  public static final int midrive_tag_list_tag = 2131363024;

  public static final int midrive_tag_list_tag_layout = 2131363025;

  public static final int midrive_tags_input_layout = 2131363026;

  public static final int midrive_tags_scroll_view = 2131363027;

  public static final int brirotix_login_button = 2131363028;

  public static final int brirotix_login_email_address = 2131363029;

  public static final int brirotix_login_email_address_clear = 2131363030;

  public static final int brirotix_login_forgot_password = 2131363031;

  public static final int brirotix_login_head_line = 2131363032;

  public static final int brirotix_login_layout = 2131363033;

  public static final int brirotix_login_password = 2131363034;

  public static final int brirotix_login_password_toggle = 2131363035;

  public static final int brirotix_login_progress = 2131363036;

  public static final int brirotix_login_scroll = 2131363037;

  public static final int brirotix_logo = 2131363038;

  public static final int brirotix_sign_up_button = 2131363039;

  public static final int brirotix_sign_up_email_address = 2131363040;

  public static final int brirotix_sign_up_email_address_clear = 2131363041;

  public static final int brirotix_sign_up_first_name = 2131363042;

  public static final int brirotix_sign_up_head_line = 2131363043;

  public static final int brirotix_sign_up_last_name = 2131363044;

  public static final int brirotix_sign_up_layout = 2131363045;

  public static final int brirotix_sign_up_password = 2131363046;

  public static final int brirotix_sign_up_password_toggle = 2131363047;

  public static final int brirotix_sign_up_progress = 2131363048;

  public static final int brirotix_sign_up_promo_code = 2131363049;

  public static final int brirotix_sign_up_scroll = 2131363050;

  public static final int mini = 2131363051;

  public static final int minimal_fullscreen = 2131363052;

  public static final int minimal_fullscreen_view = 2131363053;

  public static final int minimal_transport_controls = 2131363054;

  public static final int month = 2131363055;

  public static final int month_grid = 2131363056;

  public static final int month_navigation_bar = 2131363057;

  public static final int month_navigation_fragment_toggle = 2131363058;

  public static final int month_navigation_next = 2131363059;

  public static final int month_navigation_previous = 2131363060;

  public static final int month_title = 2131363061;

  /**
   * The mtrl_ names take 2131363062 through 2131363081.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131363062;

  public static final int mtrl_calendar_days_of_week = 2131363063;

  public static final int mtrl_calendar_frame = 2131363064;

  public static final int mtrl_calendar_main_pane = 2131363065;

  public static final int mtrl_calendar_months = 2131363066;

  public static final int mtrl_calendar_selection_frame = 2131363067;

  public static final int mtrl_calendar_text_input_frame = 2131363068;

  public static final int mtrl_calendar_year_selector_frame = 2131363069;

  public static final int mtrl_card_checked_layer_id = 2131363070;

  public static final int mtrl_child_content_container = 2131363071;

  public static final int mtrl_internal_children_alpha_tag = 2131363072;

  public static final int mtrl_picker_fullscreen = 2131363073;

  public static final int mtrl_picker_header = 2131363074;

  public static final int mtrl_picker_header_selection_text = 2131363075;

  public static final int mtrl_picker_header_title_and_selection = 2131363076;

  public static final int mtrl_picker_header_toggle = 2131363077;

  public static final int mtrl_picker_text_input_date = 2131363078;

  public static final int mtrl_picker_text_input_range_end = 2131363079;

  public static final int mtrl_picker_text_input_range_start = 2131363080;

  public static final int mtrl_picker_title_text = 2131363081;

  public static final int multi_select_animation = 2131363082;

  public static final int multiply = 2131363083;

  /**
   * The 64 music_ names take 2131363084 through 2131363147.
   */
  public static final int music_album_chevron = 2131363084;

  public static final int music_album_cover = 2131363085;

  public static final int music_album_large_cover = 2131363086;

  public static final int music_album_large_description = 2131363087;

  public static final int music_album_large_name = 2131363088;

  public static final int music_album_large_shuffle = 2131363089;

  public static final int music_album_name = 2131363090;

  public static final int music_album_name_selected = 2131363091;

  /**
   * The music_album_pane_ names take 2131363092 through 2131363095 in the order cover,
   * description, shuffle, title. AlbumPane looks its views up through R.id and not through this
   * class.
   */
  public static final int music_album_pane_cover = 2131363092;

  public static final int music_album_pane_description = 2131363093;

  public static final int music_album_pane_shuffle = 2131363094;

  public static final int music_album_pane_title = 2131363095;

  public static final int music_album_separator = 2131363096;

  public static final int music_artist_chevron = 2131363097;

  public static final int music_artist_cover = 2131363098;

  public static final int music_artist_name = 2131363099;

  public static final int music_artist_name_selected = 2131363100;

  public static final int music_artist_pane_cover = 2131363101;

  public static final int music_artist_pane_description = 2131363102;

  public static final int music_artist_pane_shuffle = 2131363103;

  public static final int music_artist_shuffle = 2131363104;

  public static final int music_landing_detail = 2131363105;

  public static final int music_landing_detail_placeholder = 2131363106;

  public static final int music_landing_separator = 2131363107;

  public static final int music_player_album_art = 2131363108;

  public static final int music_player_artist = 2131363109;

  public static final int music_player_bar_artist = 2131363110;

  public static final int music_player_bar_cover = 2131363111;

  public static final int music_player_bar_current_position = 2131363112;

  public static final int music_player_bar_duration = 2131363113;

  public static final int music_player_bar_next = 2131363114;

  public static final int music_player_bar_play = 2131363115;

  public static final int music_player_bar_playlist = 2131363116;

  public static final int music_player_bar_previous = 2131363117;

  public static final int music_player_bar_progress = 2131363118;

  public static final int music_player_bar_repeat = 2131363119;

  public static final int music_player_bar_shuffle = 2131363120;

  public static final int music_player_bar_stub = 2131363121;

  public static final int music_player_bar_title = 2131363122;

  public static final int music_player_current_position = 2131363123;

  public static final int music_player_duration = 2131363124;

  public static final int music_player_layout = 2131363125;

  public static final int music_player_main_button = 2131363126;

  public static final int music_player_play_repeat = 2131363127;

  public static final int music_player_root = 2131363128;

  public static final int music_player_seek = 2131363129;

  public static final int music_player_shuffle = 2131363130;

  public static final int music_player_title = 2131363131;

  public static final int music_player_view_pager = 2131363132;

  public static final int music_playlist_chevron = 2131363133;

  public static final int music_playlist_cover = 2131363134;

  public static final int music_playlist_description = 2131363135;

  public static final int music_playlist_description_selected = 2131363136;

  public static final int music_playlist_name = 2131363137;

  public static final int music_playlist_name_selected = 2131363138;

  public static final int music_playlist_pane_cover = 2131363139;

  public static final int music_playlist_pane_description = 2131363140;

  public static final int music_playlist_pane_shuffle = 2131363141;

  public static final int music_playlist_separator = 2131363142;

  public static final int music_track_artist = 2131363143;

  public static final int music_track_duration = 2131363144;

  public static final int music_track_playing_indicator = 2131363145;

  public static final int music_track_separator = 2131363146;

  public static final int music_track_title = 2131363147;

  public static final int navigation_header_container = 2131363148;

  public static final int navigation_menu_account = 2131363149;

  public static final int navigation_menu_container = 2131363150;

  public static final int navigation_menu_device_folders = 2131363151;

  public static final int navigation_menu_discover = 2131363152;

  public static final int navigation_menu_divider_1 = 2131363153;

  public static final int navigation_menu_favorites = 2131363154;

  public static final int navigation_menu_home = 2131363155;

  public static final int navigation_menu_midrive_counter = 2131363156;

  public static final int navigation_menu_midrive_layout = 2131363157;

  public static final int navigation_menu_midrive_title = 2131363158;

  public static final int navigation_menu_music = 2131363159;

  public static final int navigation_menu_photos = 2131363160;

  public static final int navigation_menu_tablet_icon = 2131363161;

  public static final int navigation_menu_videos = 2131363162;

  public static final int negative_action = 2131363163;

  public static final int neutral_action = 2131363164;

  public static final int never = 2131363165;

  public static final int never_display = 2131363166;

  public static final int new_items_badge = 2131363167;

  public static final int new_items_icon = 2131363168;

  public static final int new_items_label = 2131363169;

  public static final int new_items_layout = 2131363170;

  public static final int next = 2131363171;

  public static final int noScroll = 2131363172;

  public static final int non_shadow = 2131363173;

  public static final int none = 2131363174;

  public static final int normal = 2131363175;

  /**
   * The notification_ names take 2131363176 through 2131363194.
   */
  public static final int notification_background = 2131363176;

  public static final int notification_debug_options = 2131363177;

  public static final int notification_download = 2131363178;

  public static final int notification_free_storage = 2131363179;

  public static final int notification_gcm = 2131363180;

  public static final int notification_icon = 2131363181;

  public static final int notification_icon_container = 2131363182;

  public static final int notification_layout = 2131363183;

  public static final int notification_main_column = 2131363184;

  public static final int notification_main_column_container = 2131363185;

  public static final int notification_message = 2131363186;

  public static final int notification_music_player = 2131363187;

  public static final int notification_progress_bar = 2131363188;

  public static final int notification_right_arrow = 2131363189;

  public static final int notification_right_icon = 2131363190;

  public static final int notification_share = 2131363191;

  public static final int notification_text = 2131363192;

  public static final int notification_title = 2131363193;

  public static final int notification_undo_button = 2131363194;

  public static final int notify_upload = 2131363195;

  public static final int notify_upload_layout = 2131363196;

  public static final int off = 2131363197;

  public static final int on = 2131363198;

  /**
   * With single-digit suffixes, onboarding_automatic_uploads_photo_n is 2131363199 + n, ending at
   * _8 with 2131363207; the same holds for the onboarding_collections_photo_ names that start at
   * 2131363209.
   */
  public static final int onboarding_automatic_uploads_photo_0 = 2131363199;

  public static final int onboarding_automatic_uploads_photo_1 = 2131363200;

  public static final int onboarding_automatic_uploads_photo_2 = 2131363201;

  public static final int onboarding_automatic_uploads_photo_3 = 2131363202;

  public static final int onboarding_automatic_uploads_photo_4 = 2131363203;

  public static final int onboarding_automatic_uploads_photo_5 = 2131363204;

  public static final int onboarding_automatic_uploads_photo_6 = 2131363205;

  public static final int onboarding_automatic_uploads_photo_7 = 2131363206;

  public static final int onboarding_automatic_uploads_photo_8 = 2131363207;

  public static final int onboarding_badge = 2131363208;

  public static final int onboarding_collections_photo_0 = 2131363209;

  public static final int onboarding_collections_photo_1 = 2131363210;

  public static final int onboarding_collections_photo_2 = 2131363211;

  public static final int onboarding_collections_photo_3 = 2131363212;

  public static final int onboarding_collections_photo_4 = 2131363213;

  public static final int onboarding_collections_photo_5 = 2131363214;

  public static final int onboarding_collections_photo_6 = 2131363215;

  public static final int onboarding_collections_photo_7 = 2131363216;

  public static final int onboarding_collections_photo_8 = 2131363217;

  public static final int onboarding_easy_tools_cover = 2131363218;

  public static final int onboarding_easy_tools_details = 2131363219;

  public static final int onboarding_easy_tools_tag_1 = 2131363220;

  public static final int onboarding_easy_tools_tag_2 = 2131363221;

  public static final int onboarding_easy_tools_tag_3 = 2131363222;

  public static final int onboarding_easy_tools_title = 2131363223;

  public static final int onboarding_easy_use_delete_icon = 2131363224;

  public static final int onboarding_easy_use_favorites_icon = 2131363225;

  public static final int onboarding_easy_use_guide_bottom = 2131363226;

  public static final int onboarding_easy_use_guide_top = 2131363227;

  public static final int onboarding_easy_use_phone = 2131363228;

  public static final int onboarding_easy_use_share_icon = 2131363229;

  public static final int onboarding_easy_use_title = 2131363230;

  public static final int onboarding_easy_use_view_by_date_icon = 2131363231;

  public static final int onboarding_easy_use_wallpaper_icon = 2131363232;

  public static final int onboarding_enjoy_anywhere_photo_0 = 2131363233;

  public static final int onboarding_enjoy_anywhere_photo_1 = 2131363234;

  public static final int onboarding_enjoy_anywhere_photo_2 = 2131363235;

  public static final int onboarding_enjoy_anywhere_photo_3 = 2131363236;

  public static final int onboarding_login = 2131363237;

  public static final int onboarding_mi_drive_geo_comment = 2131363238;

  public static final int onboarding_mi_drive_photo_0 = 2131363239;

  public static final int onboarding_mi_drive_photo_1 = 2131363240;

  public static final int onboarding_mi_drive_photo_2 = 2131363241;

  public static final int onboarding_page_indicator = 2131363242;

  public static final int onboarding_pager = 2131363243;

  public static final int onboarding_personal_cloud_details = 2131363244;

  public static final int onboarding_personal_cloud_image = 2131363245;

  public static final int onboarding_personal_cloud_title = 2131363246;

  public static final int onboarding_phone_button_bar = 2131363247;

  public static final int onboarding_phone_continue = 2131363248;

  public static final int onboarding_phone_indicator = 2131363249;

  public static final int onboarding_phone_login = 2131363250;

  public static final int onboarding_phone_logo = 2131363251;

  public static final int onboarding_phone_logo_brirotix = 2131363252;

  public static final int onboarding_phone_pager = 2131363253;

  public static final int onboarding_phone_sign_up = 2131363254;

  public static final int onboarding_photo_editor_row_1 = 2131363255;

  public static final int onboarding_photo_editor_row_2 = 2131363256;

  public static final int onboarding_photo_editor_row_3 = 2131363257;

  public static final int onboarding_photo_editor_title = 2131363258;

  public static final int onboarding_protect_image_1 = 2131363259;

  public static final int onboarding_protect_image_2 = 2131363260;

  public static final int onboarding_protect_image_3 = 2131363261;

  public static final int onboarding_protect_text_1 = 2131363262;

  public static final int onboarding_protect_text_2 = 2131363263;

  public static final int onboarding_protect_text_3 = 2131363264;

  public static final int onboarding_protect_title = 2131363265;

  public static final int onboarding_share_cover = 2131363266;

  public static final int onboarding_share_icons = 2131363267;

  public static final int onboarding_share_title = 2131363268;

  public static final int onboarding_share_userpic_dave = 2131363269;

  public static final int onboarding_sign_up = 2131363270;

  public static final int onboarding_switch = 2131363271;

  public static final int open_graph = 2131363272;

  public static final int other_number_container = 2131363273;

  public static final int other_number_delete_btn = 2131363274;

  public static final int other_number_hint = 2131363275;

  public static final int other_phone_number = 2131363276;

  public static final int outline = 2131363277;

  public static final int outside_click_target = 2131363278;

  public static final int overflow_hide = 2131363279;

  public static final int overflow_show = 2131363280;

  public static final int overlay_midrive_add_content_help_text_id = 2131363281;

  public static final int overlay_midrive_create_placeholder = 2131363282;

  public static final int overlay_midrive_invite_help_text_id = 2131363283;

  public static final int overlay_midrive_share_cover = 2131363284;

  public static final int overlay_midrive_share_userpic_dave = 2131363285;

  public static final int packed = 2131363286;

  public static final int page = 2131363287;

  public static final int page_background = 2131363288;

  public static final int page_button = 2131363289;

  public static final int page_description = 2131363290;

  public static final int page_title = 2131363291;

  public static final int parallax = 2131363292;

  public static final int parent = 2131363293;

  public static final int parentPanel = 2131363294;

  public static final int parent_matrix = 2131363295;

  public static final int password_section = 2131363296;

  public static final int password_toggle = 2131363297;

  public static final int pause = 2131363298;

  public static final int peekHeight = 2131363299;

  public static final int percent = 2131363300;

  public static final int permissions_hint_link = 2131363301;

  public static final int permissions_notification_denied = 2131363302;

  public static final int permissions_request_id = 2131363303;

  public static final int permissions_settings_path = 2131363304;

  public static final int phone_family_drive_cover = 2131363305;

  public static final int phone_family_drive_name = 2131363306;

  public static final int phone_join_midrive_layout = 2131363307;

  public static final int phone_midrive_items_counter = 2131363308;

  public static final int phone_midrive_pending_dismiss = 2131363309;

  public static final int phone_midrive_user_layout = 2131363310;

  public static final int phone_pending_midrive_cover = 2131363311;

  public static final int phone_pending_midrive_invitation_text = 2131363312;

  public static final int phone_pending_midrive_inviter_avatar = 2131363313;

  public static final int phone_pending_midrive_join = 2131363314;

  public static final int phone_pending_midrive_name = 2131363315;

  public static final int photo_grid_label_layout = 2131363316;

  public static final int photo_grid_label_overlay = 2131363317;

  public static final int photo_pager_action_bar_shadow = 2131363318;

  public static final int photo_pager_carousel = 2131363319;

  public static final int photo_pager_layout = 2131363320;

  public static final int photo_pager_stack_notification = 2131363321;

  public static final int photo_stacks_edit_bar = 2131363322;

  public static final int photo_stacks_year_list = 2131363323;

  public static final int photo_viewer_content = 2131363324;

  public static final int photo_viewer_layout = 2131363325;

  public static final int pin = 2131363326;

  public static final int pinch_hint = 2131363327;

  /**
   * placeholder is 2131363328, and the placeholder_ names follow it up to 2131363348.
   */
  public static final int placeholder = 2131363328;

  public static final int placeholder_button_layout = 2131363329;

  public static final int placeholder_button_title = 2131363330;

  public static final int placeholder_chat_description = 2131363331;

  public static final int placeholder_chat_title = 2131363332;

  public static final int placeholder_deleted = 2131363333;

  public static final int placeholder_description_text = 2131363334;

  public static final int placeholder_discover_login_button = 2131363335;

  public static final int placeholder_discover_login_progress = 2131363336;

  public static final int placeholder_discover_login_title = 2131363337;

  public static final int placeholder_drive_description = 2131363338;

  public static final int placeholder_drive_title = 2131363339;

  public static final int placeholder_layout = 2131363340;

  public static final int placeholder_log_in_button = 2131363341;

  public static final int placeholder_log_in_hint = 2131363342;

  public static final int placeholder_permission_denied = 2131363343;

  public static final int placeholder_permission_denied_grant_button = 2131363344;

  public static final int placeholder_title_text = 2131363345;

  public static final int placeholder_user_drives_create = 2131363346;

  public static final int placeholder_user_drives_create_progress = 2131363347;

  public static final int placeholder_user_drives_create_title = 2131363348;

  public static final int places_content = 2131363349;

  public static final int plan_space_used_bar = 2131363350;

  public static final int play = 2131363351;

  public static final int play_icon = 2131363352;

  public static final int popup_collection_list_cancel = 2131363353;

  public static final int popup_collection_list_done = 2131363354;

  public static final int popup_collection_list_item_label = 2131363355;

  public static final int popup_collection_list_item_thumbnail = 2131363356;

  public static final int popup_collection_list_new_item_edit = 2131363357;

  public static final int popup_collection_list_new_item_label = 2131363358;

  public static final int popup_collection_list_new_item_progress = 2131363359;

  public static final int popup_collection_list_title = 2131363360;

  public static final int popup_mi_drive_list_cancel = 2131363361;

  public static final int popup_mi_drive_list_done = 2131363362;

  public static final int popup_midrive_list_new_item_label = 2131363363;

  public static final int positive_action = 2131363364;

  public static final int powered_section = 2131363365;

  public static final int prev = 2131363366;

  public static final int previewButton = 2131363367;

  public static final int preview_image = 2131363368;

  public static final int preview_item_author = 2131363369;

  public static final int preview_item_hint = 2131363370;

  public static final int preview_item_mpo_icon = 2131363371;

  public static final int preview_item_play_icon = 2131363372;

  public static final int preview_item_progress = 2131363373;

  public static final int preview_item_quick_action = 2131363374;

  public static final int preview_item_sphere_icon = 2131363375;

  public static final int preview_live_wallpaper_button = 2131363376;

  public static final int preview_location_section = 2131363377;

  public static final int preview_media_item_view = 2131363378;

  public static final int preview_placeholder = 2131363379;

  public static final int preview_shade = 2131363380;

  public static final int previous = 2131363381;

  public static final int primary_number_container = 2131363382;

  public static final int primary_phone_number = 2131363383;

  public static final int primary_phone_number_hint = 2131363384;

  /**
   * progress is 2131363385 and progress_bar 2131363386.
   */
  public static final int progress = 2131363385;

  public static final int progress_bar = 2131363386;

  public static final int progress_circular = 2131363387;

  public static final int progress_horizontal = 2131363388;

  public static final int progress_text = 2131363389;

  public static final int promo_code = 2131363390;

  public static final int promo_code_hint = 2131363391;

  public static final int protected_collection_change_pass_code = 2131363392;

  public static final int protected_collection_change_sec_question = 2131363393;

  public static final int protected_collection_edit_bar = 2131363394;

  public static final int protected_collection_security_code_request = 2131363395;

  public static final int protected_collection_set_sec_question = 2131363396;

  public static final int protected_collection_un_protect_all = 2131363397;

  public static final int pull_to_refresh = 2131363398;

  /**
   * pull_to_refresh_arrow_part_1 through _3 take 2131363399 to 2131363401.
   */
  public static final int pull_to_refresh_arrow_part_1 = 2131363399;

  public static final int pull_to_refresh_arrow_part_2 = 2131363400;

  public static final int pull_to_refresh_arrow_part_3 = 2131363401;

  public static final int pull_to_refresh_collections = 2131363402;

  public static final int pull_to_refresh_indicator = 2131363403;

  public static final int quality_radio_group = 2131363404;

  public static final int radial_click_animation = 2131363405;

  public static final int radio = 2131363406;

  public static final int rearrange_sections_cover = 2131363407;

  public static final int rearrange_sections_done = 2131363408;

  public static final int rearrange_sections_drag_handle = 2131363409;

  public static final int rearrange_sections_hint = 2131363410;

  public static final int rearrange_sections_hint_close = 2131363411;

  public static final int rearrange_sections_item_count = 2131363412;

  public static final int rearrange_sections_recycler = 2131363413;

  public static final int rearrange_sections_section_name = 2131363414;

  public static final int rearrange_sections_spinner = 2131363415;

  public static final int rearrange_sections_spinner_drop_down_details = 2131363416;

  public static final int rearrange_sections_spinner_drop_down_name = 2131363417;

  public static final int recent_upload_mark = 2131363418;

  public static final int recent_upload_name = 2131363419;

  public static final int recent_upload_status = 2131363420;

  public static final int recent_upload_thumbnail = 2131363421;

  public static final int recycler_view = 2131363422;

  public static final int refer_fiend_invite_progress = 2131363423;

  public static final int refer_fiend_invite_title = 2131363424;

  public static final int refer_fiend_invite_view = 2131363425;

  public static final int refer_friend = 2131363426;

  public static final int refer_friend_earned_storage = 2131363427;

  public static final int refer_friend_invite_ad = 2131363428;

  public static final int refer_friend_invite_count_view = 2131363429;

  public static final int refer_friend_invite_info = 2131363430;

  public static final int refer_friend_invite_info_progress = 2131363431;

  public static final int refer_friend_invite_part_invite_btn = 2131363432;

  public static final int refer_friend_name = 2131363433;

  public static final int refer_friend_placeholder_invite_btn = 2131363434;

  public static final int refer_friend_recycle_view = 2131363435;

  public static final int refer_friend_summary_root = 2131363436;

  public static final int remaining = 2131363437;

  public static final int remove_from_collection_drop_action = 2131363438;

  public static final int remove_from_mi_drive_drop_action = 2131363439;

  public static final int remove_section_cover = 2131363440;

  public static final int rename_collection_button = 2131363441;

  public static final int rename_collection_input = 2131363442;

  public static final int rename_section = 2131363443;

  public static final int rename_tag_button = 2131363444;

  public static final int rename_tag_cancel = 2131363445;

  public static final int rename_tag_input = 2131363446;

  public static final int repeat = 2131363447;

  public static final int repeat_drop_action = 2131363448;

  public static final int reset_password_button = 2131363449;

  public static final int reset_password_email_address = 2131363450;

  public static final int reset_password_email_address_clear = 2131363451;

  public static final int reset_password_head_line = 2131363452;

  public static final int reset_password_layout = 2131363453;

  public static final int reset_password_progress = 2131363454;

  public static final int reset_password_scroll = 2131363455;

  public static final int reset_password_successful_button = 2131363456;

  public static final int restore_date_hint = 2131363457;

  public static final int restore_date_spinner = 2131363458;

  public static final int restore_fragment = 2131363459;

  public static final int restore_in_progress = 2131363460;

  public static final int restore_info_indicator = 2131363461;

  public static final int restore_no_backups_hint = 2131363462;

  public static final int restore_now_button = 2131363463;

  public static final int restore_option_call_log_icon = 2131363464;

  public static final int restore_option_call_log_label = 2131363465;

  public static final int restore_option_call_log_switch = 2131363466;

  public static final int restore_option_contacts_icon = 2131363467;

  public static final int restore_option_contacts_label = 2131363468;

  public static final int restore_option_contacts_switch = 2131363469;

  public static final int restore_option_sms_icon = 2131363470;

  public static final int restore_option_sms_label = 2131363471;

  public static final int restore_option_sms_switch = 2131363472;

  public static final int restore_options_hint = 2131363473;

  public static final int restore_spinner = 2131363474;

  public static final int rew = 2131363475;

  public static final int right = 2131363476;

  public static final int right_arrow = 2131363477;

  public static final int right_black_line = 2131363478;

  public static final int right_column = 2131363479;

  public static final int right_icon = 2131363480;

  public static final int right_segment = 2131363481;

  public static final int right_side = 2131363482;

  /**
   * ring_fill_image_1 through _3 take 2131363483 to 2131363485, and ring_layout_1 through _3
   * follow at 2131363486 to 2131363488.
   */
  public static final int ring_fill_image_1 = 2131363483;

  public static final int ring_fill_image_2 = 2131363484;

  public static final int ring_fill_image_3 = 2131363485;

  public static final int ring_layout_1 = 2131363486;

  public static final int ring_layout_2 = 2131363487;

  public static final int ring_layout_3 = 2131363488;

  public static final int root = 2131363489;

  public static final int root_layout = 2131363490;

  public static final int rounded = 2131363491;

  public static final int row_index_key = 2131363492;

  public static final int satellite = 2131363493;

  public static final int save_non_transition_alpha = 2131363494;

  public static final int save_overlay_view = 2131363495;

  public static final int scale = 2131363496;

  public static final int screen = 2131363497;

  public static final int scroll = 2131363498;

  /**
   * scrollIndicatorDown is 2131363499, scrollView 2131363501 and scroll_view 2131363502: two
   * near-identical names with adjacent but different values.
   */
  public static final int scrollIndicatorDown = 2131363499;

  public static final int scrollIndicatorUp = 2131363500;

  public static final int scrollView = 2131363501;

  public static final int scroll_view = 2131363502;

  public static final int scrollable = 2131363503;

  public static final int search_badge = 2131363504;

  public static final int search_bar = 2131363505;

  public static final int search_button = 2131363506;

  public static final int search_close_btn = 2131363507;

  public static final int search_edit_frame = 2131363508;

  public static final int search_go_btn = 2131363509;

  public static final int search_mag_icon = 2131363510;

  public static final int search_plate = 2131363511;

  public static final int search_src_text = 2131363512;

  public static final int search_voice_btn = 2131363513;

  public static final int second_dialog_check_box = 2131363514;

  public static final int section_title = 2131363515;

  public static final int section_title_number = 2131363516;

  /**
   * The security_code_ names take 2131363517 through 2131363526.
   */
  public static final int security_code_body = 2131363517;

  public static final int security_code_description = 2131363518;

  public static final int security_code_icon = 2131363519;

  public static final int security_code_input_text = 2131363520;

  public static final int security_code_next_button = 2131363521;

  public static final int security_code_request_forgot = 2131363522;

  public static final int security_code_request_input = 2131363523;

  public static final int security_code_request_keypad = 2131363524;

  public static final int security_code_request_text = 2131363525;

  public static final int security_code_title = 2131363526;

  public static final int security_lock_view = 2131363527;

  public static final int security_question_description = 2131363528;

  public static final int security_question_icon = 2131363529;

  public static final int security_question_title = 2131363530;

  public static final int see_all = 2131363531;

  public static final int segmented_action_bar_left = 2131363532;

  public static final int segmented_action_bar_left_image = 2131363533;

  public static final int segmented_action_bar_right = 2131363534;

  public static final int segmented_action_bar_right_image = 2131363535;

  public static final int select_account_bottom_line = 2131363536;

  public static final int select_account_head_line = 2131363537;

  public static final int select_account_layout = 2131363538;

  public static final int select_account_top_head_line = 2131363539;

  public static final int select_all = 2131363540;

  public static final int select_dialog_listview = 2131363541;

  public static final int select_endpoint_api_uri = 2131363542;

  public static final int select_endpoint_custom = 2131363543;

  public static final int select_endpoint_item = 2131363544;

  public static final int select_endpoint_spinner = 2131363545;

  public static final int select_indicator = 2131363546;

  public static final int select_proxy_clear = 2131363547;

  public static final int select_proxy_uri = 2131363548;

  public static final int selected = 2131363549;

  public static final int selection_bar = 2131363550;

  public static final int selection_bar_text = 2131363551;

  public static final int separator = 2131363552;

  public static final int settings = 2131363553;

  public static final int setup_sec_question_body = 2131363554;

  public static final int setup_sec_question_done_button = 2131363555;

  public static final int setup_sec_question_input_text = 2131363556;

  public static final int setup_sec_question_input_text_title = 2131363557;

  public static final int setup_sec_question_spinner = 2131363558;

  public static final int shade = 2131363559;

  public static final int shadow = 2131363560;

  public static final int share_dialog_abort = 2131363561;

  public static final int share_dialog_continue_in_background = 2131363562;

  public static final int share_dialog_progress = 2131363563;

  public static final int share_drop_action = 2131363564;

  public static final int shared_item = 2131363565;

  public static final int shared_item_inviting_user_avatar = 2131363566;

  public static final int shared_item_inviting_user_layout = 2131363567;

  public static final int shared_item_inviting_user_layout_failed = 2131363568;

  public static final int shared_item_layout = 2131363569;

  public static final int shared_item_loading_indicator = 2131363570;

  public static final int shared_item_loading_indicator_layout = 2131363571;

  public static final int shared_item_placeholder_layout = 2131363572;

  public static final int shared_item_preview_layout = 2131363573;

  public static final int shared_item_text_account_info_failed = 2131363574;

  public static final int shared_items_header = 2131363575;

  public static final int sharing_target_item_icon = 2131363576;

  public static final int sharing_target_item_name = 2131363577;

  public static final int shortcut = 2131363578;

  public static final int showCustom = 2131363579;

  public static final int showHome = 2131363580;

  public static final int showTitle = 2131363581;

  /**
   * The sidebar_ names take 2131363582 through 2131363601.
   */
  public static final int sidebar_account = 2131363582;

  public static final int sidebar_action_bar_overlay = 2131363583;

  public static final int sidebar_collections = 2131363584;

  public static final int sidebar_content = 2131363585;

  public static final int sidebar_device_folders = 2131363586;

  public static final int sidebar_dim = 2131363587;

  public static final int sidebar_discover = 2131363588;

  public static final int sidebar_drive = 2131363589;

  public static final int sidebar_favorites = 2131363590;

  public static final int sidebar_home = 2131363591;

  public static final int sidebar_item_badge = 2131363592;

  public static final int sidebar_item_divider = 2131363593;

  public static final int sidebar_item_label = 2131363594;

  public static final int sidebar_item_layout = 2131363595;

  public static final int sidebar_menu = 2131363596;

  public static final int sidebar_music = 2131363597;

  public static final int sidebar_photos = 2131363598;

  public static final int sidebar_send_feedback = 2131363599;

  public static final int sidebar_this_day = 2131363600;

  public static final int sidebar_videos = 2131363601;

  public static final int sign_up_title = 2131363602;

  public static final int size_bar = 2131363603;

  public static final int size_bar_layout = 2131363604;

  public static final int size_bar_name = 2131363605;

  public static final int size_divider = 2131363606;

  public static final int size_image = 2131363607;

  public static final int size_list = 2131363608;

  public static final int skip = 2131363609;

  public static final int skipCollapsed = 2131363610;

  public static final int skip_import_button = 2131363611;

  public static final int skip_login_info_section = 2131363612;

  public static final int slide = 2131363613;

  public static final int small = 2131363614;

  public static final int smallLabel = 2131363615;

  public static final int snackbar_action = 2131363616;

  public static final int snackbar_text = 2131363617;

  public static final int snap = 2131363618;

  public static final int snapMargins = 2131363619;

  public static final int softInput = 2131363620;

  public static final int source_arrow = 2131363621;

  public static final int source_count = 2131363622;

  public static final int source_hint = 2131363623;

  public static final int source_icon = 2131363624;

  public static final int source_info = 2131363625;

  public static final int source_name = 2131363626;

  public static final int source_thumbnail = 2131363627;

  public static final int source_title = 2131363628;

  public static final int spacer = 2131363629;

  public static final int spinner = 2131363630;

  public static final int split_action_bar = 2131363631;

  public static final int sponsor_ad_card = 2131363632;

  public static final int spread = 2131363633;

  public static final int spread_inside = 2131363634;

  public static final int square_grid = 2131363635;

  public static final int src_atop = 2131363636;

  public static final int src_in = 2131363637;

  public static final int src_over = 2131363638;

  public static final int stack_label_layout = 2131363639;

  public static final int stack_label_overlay = 2131363640;

  public static final int standard = 2131363641;

  public static final int start = 2131363642;

  public static final int status_bar_latest_event_content = 2131363643;

  public static final int stop = 2131363644;

  public static final int stretch = 2131363645;

  public static final int sub_text = 2131363646;

  public static final int submenuarrow = 2131363647;

  public static final int submit = 2131363648;

  public static final int submit_area = 2131363649;

  public static final int submit_button = 2131363650;

  public static final int submit_progress = 2131363651;

  public static final int subtitle = 2131363652;

  public static final int surfaceView = 2131363653;

  public static final int swipe_view = 2131363654;

  public static final int system_panel_background_view = 2131363655;

  /**
   * tabMode, 2131363656, comes before the tab_ names, which take 2131363657 through 2131363674.
   */
  public static final int tabMode = 2131363656;

  public static final int tab_all_stream = 2131363657;

  public static final int tab_badge = 2131363658;

  public static final int tab_collections = 2131363659;

  public static final int tab_device_folders = 2131363660;

  public static final int tab_drive_chat = 2131363661;

  public static final int tab_drive_invite_email = 2131363662;

  public static final int tab_drive_invite_sms = 2131363663;

  public static final int tab_drive_items = 2131363664;

  public static final int tab_drive_settings = 2131363665;

  public static final int tab_folders = 2131363666;

  public static final int tab_gallery_photos = 2131363667;

  public static final int tab_gallery_videos = 2131363668;

  public static final int tab_list = 2131363669;

  public static final int tab_story = 2131363670;

  public static final int tab_title = 2131363671;

  public static final int tab_user_collections = 2131363672;

  public static final int tab_wallpaper_selection = 2131363673;

  public static final int tab_wallpaper_settings = 2131363674;

  public static final int tablet_join_midrive_layout = 2131363675;

  public static final int tablet_midrive_item_layout = 2131363676;

  public static final int tablet_midrive_items_counter = 2131363677;

  public static final int tablet_midrive_name = 2131363678;

  public static final int tablet_midrive_user_layout = 2131363679;

  public static final int tablet_pending_midrive_cover = 2131363680;

  public static final int tablet_pending_midrive_dismiss = 2131363681;

  public static final int tablet_pending_midrive_invitation_text = 2131363682;

  public static final int tablet_pending_midrive_inviter_avatar = 2131363683;

  public static final int tablet_pending_midrive_join = 2131363684;

  public static final int tablet_pending_midrive_layout = 2131363685;

  public static final int tablet_pending_midrive_name = 2131363686;

  public static final int tablet_picker_menu_home = 2131363687;

  public static final int tablet_picker_menu_photos = 2131363688;

  public static final int tablet_picker_menu_videos = 2131363689;

  public static final int tablet_picker_select_all = 2131363690;

  public static final int tablet_picker_total = 2131363691;

  public static final int tablet_stack_label = 2131363692;

  public static final int tablet_stack_label_count = 2131363693;

  public static final int tablet_stack_label_month = 2131363694;

  public static final int tablet_uploads = 2131363695;

  /**
   * The tag_ names take 2131363696 through 2131363709, and tags_layout follows at 2131363710.
   */
  public static final int tag_accessibility_actions = 2131363696;

  public static final int tag_accessibility_clickable_spans = 2131363697;

  public static final int tag_accessibility_heading = 2131363698;

  public static final int tag_accessibility_pane_title = 2131363699;

  public static final int tag_items = 2131363700;

  public static final int tag_items_map = 2131363701;

  public static final int tag_items_summary = 2131363702;

  public static final int tag_label = 2131363703;

  public static final int tag_name = 2131363704;

  public static final int tag_remove_icon = 2131363705;

  public static final int tag_screen_reader_focusable = 2131363706;

  public static final int tag_transition_group = 2131363707;

  public static final int tag_unhandled_key_event_manager = 2131363708;

  public static final int tag_unhandled_key_listeners = 2131363709;

  public static final int tags_layout = 2131363710;

  /**
   * tap_tap_go is 2131363711, and the month names follow in alphabetical order, apr through sep,
   * at 2131363712 to 2131363723, so jan, at 2131363716, lies above feb, at 2131363715: calendar
   * order cannot be computed from the values.
   */
  public static final int tap_tap_go = 2131363711;

  public static final int tap_tap_go_apr = 2131363712;

  public static final int tap_tap_go_aug = 2131363713;

  public static final int tap_tap_go_dec = 2131363714;

  public static final int tap_tap_go_feb = 2131363715;

  public static final int tap_tap_go_jan = 2131363716;

  public static final int tap_tap_go_jul = 2131363717;

  public static final int tap_tap_go_jun = 2131363718;

  public static final int tap_tap_go_mar = 2131363719;

  public static final int tap_tap_go_may = 2131363720;

  public static final int tap_tap_go_nov = 2131363721;

  public static final int tap_tap_go_oct = 2131363722;

  public static final int tap_tap_go_sep = 2131363723;

  public static final int tap_tap_go_space = 2131363724;

  public static final int tap_tap_go_years = 2131363725;

  public static final int tap_tap_go_years_scroll = 2131363726;

  public static final int terrain = 2131363727;

  public static final int test_checkbox_android_button_tint = 2131363728;

  public static final int test_checkbox_app_button_tint = 2131363729;

  public static final int text = 2131363730;

  public static final int text2 = 2131363731;

  public static final int textEnd = 2131363732;

  public static final int textSpacerNoButtons = 2131363733;

  public static final int textSpacerNoTitle = 2131363734;

  public static final int textStart = 2131363735;

  public static final int text_add = 2131363736;

  public static final int text_auto_upload_details = 2131363737;

  public static final int text_color = 2131363738;

  public static final int text_field = 2131363739;

  /**
   * text_input_end_icon is 2131363740, while the textinput_ names without the inner underscore
   * take 2131363743 through 2131363748.
   */
  public static final int text_input_end_icon = 2131363740;

  public static final int text_input_start_icon = 2131363741;

  public static final int text_set_as = 2131363742;

  public static final int textinput_counter = 2131363743;

  public static final int textinput_error = 2131363744;

  public static final int textinput_helper_text = 2131363745;

  public static final int textinput_placeholder = 2131363746;

  public static final int textinput_prefix_text = 2131363747;

  public static final int textinput_suffix_text = 2131363748;

  public static final int textureView = 2131363749;

  public static final int tfa_body = 2131363750;

  public static final int tfa_hint = 2131363751;

  public static final int tfa_main_container = 2131363752;

  public static final int tfa_number_description = 2131363753;

  public static final int tfa_number_error_message = 2131363754;

  public static final int tfa_number_icon = 2131363755;

  public static final int tfa_number_input_text = 2131363756;

  public static final int tfa_number_next_button = 2131363757;

  public static final int tfa_number_title = 2131363758;

  public static final int tfa_password_bottom_hint = 2131363759;

  public static final int tfa_password_description = 2131363760;

  public static final int tfa_password_error_message = 2131363761;

  public static final int tfa_password_icon = 2131363762;

  public static final int tfa_password_input_text = 2131363763;

  public static final int tfa_password_next_button = 2131363764;

  public static final int tfa_password_title = 2131363765;

  public static final int tfa_switch = 2131363766;

  public static final int tfa_switch_container = 2131363767;

  /**
   * The third_party_ names take 2131363768 through 2131363781; third_party_album_title is
   * 2131363772. AlbumRowAdapter finds its views through R.id and not through these fields.
   */
  public static final int third_party_album_bottom_divider = 2131363768;

  public static final int third_party_album_cover = 2131363769;

  public static final int third_party_album_select_button = 2131363770;

  public static final int third_party_album_summary = 2131363771;

  public static final int third_party_album_title = 2131363772;

  public static final int third_party_album_top_divider = 2131363773;

  public static final int third_party_albums_list = 2131363774;

  public static final int third_party_albums_list_title = 2131363775;

  public static final int third_party_loading_indicator = 2131363776;

  public static final int third_party_panel = 2131363777;

  public static final int third_party_panel_text = 2131363778;

  public static final int third_party_placeholder = 2131363779;

  public static final int third_party_select_all_button = 2131363780;

  public static final int third_party_selection_panel = 2131363781;

  /**
   * The 35 this_day_ names take 2131363782 through 2131363816.
   */
  public static final int this_day_collections = 2131363782;

  public static final int this_day_comments = 2131363783;

  public static final int this_day_content = 2131363784;

  public static final int this_day_data_loader = 2131363785;

  public static final int this_day_date_layout = 2131363786;

  public static final int this_day_date_picker_body = 2131363787;

  public static final int this_day_date_picker_calendar = 2131363788;

  public static final int this_day_date_picker_layout = 2131363789;

  public static final int this_day_date_picker_left_arrow = 2131363790;

  public static final int this_day_date_picker_month = 2131363791;

  public static final int this_day_date_picker_right_arrow = 2131363792;

  public static final int this_day_date_picker_year_list = 2131363793;

  public static final int this_day_failed_text = 2131363794;

  public static final int this_day_midrives = 2131363795;

  public static final int this_day_music = 2131363796;

  public static final int this_day_music_album_cover_current_bg = 2131363797;

  public static final int this_day_music_album_cover_previous_bg = 2131363798;

  public static final int this_day_music_album_cover_thumbnail = 2131363799;

  public static final int this_day_music_artist_name = 2131363800;

  public static final int this_day_music_track_name = 2131363801;

  public static final int this_day_music_wave_form = 2131363802;

  public static final int this_day_photos = 2131363803;

  public static final int this_day_photos_layout = 2131363804;

  public static final int this_day_section_text = 2131363805;

  public static final int this_day_text_layout = 2131363806;

  public static final int this_day_text_view = 2131363807;

  public static final int this_day_title_text = 2131363808;

  public static final int this_day_videos = 2131363809;

  public static final int this_day_watch_again_calendar_button = 2131363810;

  public static final int this_day_watch_again_layout = 2131363811;

  public static final int this_day_watch_again_share_button = 2131363812;

  public static final int this_day_watch_again_surprise_me_button = 2131363813;

  public static final int this_day_watch_again_title = 2131363814;

  public static final int this_day_watch_again_watch_button = 2131363815;

  public static final int this_day_year_count_text_view = 2131363816;

  public static final int three_columns_cool_btn = 2131363817;

  public static final int three_columns_description = 2131363818;

  public static final int three_columns_icon = 2131363819;

  public static final int three_columns_title = 2131363820;

  public static final int thumbnail = 2131363821;

  public static final int thumbnail_request_key = 2131363822;

  /**
   * thumbnail_view_1 through _4 take 2131363823 to 2131363826.
   */
  public static final int thumbnail_view_1 = 2131363823;

  public static final int thumbnail_view_2 = 2131363824;

  public static final int thumbnail_view_3 = 2131363825;

  public static final int thumbnail_view_4 = 2131363826;

  public static final int tile = 2131363827;

  public static final int tile_image = 2131363828;

  public static final int time = 2131363829;

  public static final int time_current = 2131363830;

  public static final int time_end = 2131363831;

  public static final int time_interpunct = 2131363832;

  public static final int timeline = 2131363833;

  public static final int timeline_down = 2131363834;

  /**
   * The timeline_photo_list_item_ names take 2131363835 through 2131363839.
   */
  public static final int timeline_photo_list_item_check_mark = 2131363835;

  public static final int timeline_photo_list_item_layout = 2131363836;

  public static final int timeline_photo_list_item_month = 2131363837;

  public static final int timeline_photo_list_item_total_count = 2131363838;

  public static final int timeline_photo_list_item_year = 2131363839;

  public static final int timeline_up = 2131363840;

  public static final int tip = 2131363841;

  public static final int tip_awesome = 2131363842;

  public static final int tip_check = 2131363843;

  public static final int tip_container = 2131363844;

  public static final int tip_cool = 2131363845;

  public static final int tip_description = 2131363846;

  public static final int tip_icon = 2131363847;

  public static final int tip_label = 2131363848;

  public static final int tip_layout = 2131363849;

  public static final int tip_text = 2131363850;

  public static final int tip_title = 2131363851;

  public static final int tip_title_margin = 2131363852;

  public static final int tip_title_text = 2131363853;

  public static final int tips_and_hints_switch = 2131363854;

  /**
   * title is 2131363855, titleText 2131363857 and title_text 2131363862: three title names, each
   * with its own value.
   */
  public static final int title = 2131363855;

  public static final int titleDividerNoCustom = 2131363856;

  public static final int titleText = 2131363857;

  public static final int title_bar = 2131363858;

  public static final int title_bar_left = 2131363859;

  public static final int title_bar_right = 2131363860;

  public static final int title_template = 2131363861;

  public static final int title_text = 2131363862;

  public static final int tool_tip_layout = 2131363863;

  public static final int top = 2131363864;

  public static final int topPanel = 2131363865;

  public static final int top_arrow = 2131363866;

  public static final int top_container = 2131363867;

  public static final int top_drag_n_drop = 2131363868;

  public static final int top_gap = 2131363869;

  public static final int top_margin = 2131363870;

  public static final int top_media_item = 2131363871;

  public static final int top_overlay_text = 2131363872;

  public static final int top_part = 2131363873;

  public static final int touch_event_interceptor = 2131363874;

  public static final int touch_outside = 2131363875;

  public static final int touch_outside_layout = 2131363876;

  public static final int track = 2131363877;

  /**
   * The transform_ names take 2131363878 through 2131363881.
   */
  public static final int transform_horizontal_flip = 2131363878;

  public static final int transform_left_rotate = 2131363879;

  public static final int transform_right_rotate = 2131363880;

  public static final int transform_vertical_flip = 2131363881;

  public static final int transition_current_scene = 2131363882;

  public static final int transition_layout_save = 2131363883;

  public static final int transition_position = 2131363884;

  public static final int transition_scene_layoutid_cache = 2131363885;

  public static final int transition_transform = 2131363886;

  /**
   * tryAgain is 2131363887 and tryAgainButton 2131363888.
   */
  public static final int tryAgain = 2131363887;

  public static final int tryAgainButton = 2131363888;

  public static final int unchecked = 2131363889;

  public static final int uniform = 2131363890;

  public static final int unknown = 2131363891;

  public static final int unlabeled = 2131363892;

  public static final int up = 2131363893;

  public static final int update_app_dialog_back_view = 2131363894;

  public static final int update_app_dialog_content = 2131363895;

  public static final int update_app_dialog_description = 2131363896;

  public static final int update_app_dialog_image = 2131363897;

  public static final int update_app_dialog_lower_part = 2131363898;

  public static final int update_app_dialog_negative_button = 2131363899;

  public static final int update_app_dialog_positive_button = 2131363900;

  public static final int update_app_dialog_scroll_view = 2131363901;

  public static final int update_app_dialog_title = 2131363902;

  /**
   * The upload_ names take 2131363903 through upload_wifi_only at 2131363929.
   */
  public static final int upload_bar = 2131363903;

  public static final int upload_bar_first_line = 2131363904;

  public static final int upload_bar_pause = 2131363905;

  public static final int upload_bar_second_line = 2131363906;

  public static final int upload_ion = 2131363907;

  public static final int upload_ion_layout = 2131363908;

  public static final int upload_photos = 2131363909;

  public static final int upload_progress_bar = 2131363910;

  public static final int upload_progress_bar_guide = 2131363911;

  public static final int upload_queue_clear = 2131363912;

  public static final int upload_queue_item_drag_handle = 2131363913;

  public static final int upload_queue_item_drag_target = 2131363914;

  public static final int upload_queue_item_status = 2131363915;

  public static final int upload_queue_item_swipe = 2131363916;

  public static final int upload_queue_item_swipe_indicator = 2131363917;

  public static final int upload_queue_item_swipe_overlay = 2131363918;

  public static final int upload_queue_root = 2131363919;

  public static final int upload_settings_layout = 2131363920;

  public static final int upload_tablet_base_layout = 2131363921;

  public static final int upload_tablet_button_layout = 2131363922;

  public static final int upload_tablet_empty_space = 2131363923;

  public static final int upload_tablet_tagline = 2131363924;

  public static final int upload_thumbnail = 2131363925;

  public static final int upload_tip_storage = 2131363926;

  public static final int upload_videos = 2131363927;

  public static final int upload_while_roaming = 2131363928;

  public static final int upload_wifi_only = 2131363929;

  public static final int usage_chart = 2131363930;

  public static final int usage_chart_circle = 2131363931;

  public static final int usage_chart_space_details = 2131363932;

  public static final int usage_chart_total_space = 2131363933;

  public static final int useLogo = 2131363934;

  public static final int used_space = 2131363935;

  public static final int used_space_percent = 2131363936;

  public static final int user_email = 2131363937;

  public static final int user_name = 2131363938;

  /**
   * The videoTrim names, 2131363939 through 2131363943, come before video_control at 2131363944,
   * because the uppercase T sorts before the underscore.
   */
  public static final int videoTrimActionBar = 2131363939;

  public static final int videoTrimProgress = 2131363940;

  public static final int videoTrimSlider = 2131363941;

  public static final int videoTrimSurface = 2131363942;

  public static final int videoTrimSurfaceLayout = 2131363943;

  public static final int video_control = 2131363944;

  public static final int video_frame = 2131363945;

  public static final int video_play_pause_button = 2131363946;

  public static final int video_player_current_position = 2131363947;

  public static final int video_player_duration = 2131363948;

  public static final int video_player_fragment = 2131363949;

  public static final int video_player_progress = 2131363950;

  public static final int video_player_quality_chooser = 2131363951;

  public static final int video_player_quality_label = 2131363952;

  public static final int video_player_speed_chooser = 2131363953;

  public static final int video_player_surface = 2131363954;

  public static final int video_preparing_spinner = 2131363955;

  public static final int video_speed_item_check = 2131363956;

  public static final int video_speed_item_text = 2131363957;

  public static final int video_speed_label = 2131363958;

  public static final int video_speed_range = 2131363959;

  public static final int video_stacks_edit_bar = 2131363960;

  public static final int video_stacks_year_list = 2131363961;

  public static final int video_surface = 2131363962;

  public static final int viewPager = 2131363963;

  public static final int view_holder = 2131363964;

  public static final int view_offset_helper = 2131363965;

  public static final int visible = 2131363966;

  public static final int visible_action_icon = 2131363967;

  public static final int visible_action_text = 2131363968;

  /**
   * The 40 wallpaper_ names take 2131363969 through 2131364008.
   */
  public static final int wallpaper_bottom_layout = 2131363969;

  public static final int wallpaper_preview_icon = 2131363970;

  public static final int wallpaper_preview_title = 2131363971;

  public static final int wallpaper_settings_content = 2131363972;

  public static final int wallpaper_settings_debug_switch = 2131363973;

  public static final int wallpaper_settings_debug_switch_layout = 2131363974;

  public static final int wallpaper_settings_double_tap_action = 2131363975;

  public static final int wallpaper_settings_double_tap_action_layout = 2131363976;

  public static final int wallpaper_settings_fade_transition_layout = 2131363977;

  public static final int wallpaper_settings_interval = 2131363978;

  public static final int wallpaper_settings_left_pane = 2131363979;

  public static final int wallpaper_settings_right_pane = 2131363980;

  public static final int wallpaper_settings_scrolling_layout = 2131363981;

  public static final int wallpaper_settings_scrolling_switch = 2131363982;

  public static final int wallpaper_settings_sources_layout = 2131363983;

  public static final int wallpaper_settings_time_interval_layout = 2131363984;

  public static final int wallpaper_settings_transition = 2131363985;

  public static final int wallpaper_settings_values_list = 2131363986;

  public static final int wallpaper_settings_wifi_only_layout = 2131363987;

  public static final int wallpaper_settings_wifi_switch = 2131363988;

  public static final int wallpaper_sources_collections_layout = 2131363989;

  public static final int wallpaper_sources_collections_list = 2131363990;

  public static final int wallpaper_sources_collections_placeholder = 2131363991;

  public static final int wallpaper_sources_collections_progress = 2131363992;

  public static final int wallpaper_sources_drives_placeholder = 2131363993;

  public static final int wallpaper_sources_drives_progress = 2131363994;

  public static final int wallpaper_sources_individual_layout = 2131363995;

  public static final int wallpaper_sources_individual_list = 2131363996;

  public static final int wallpaper_sources_individual_progress = 2131363997;

  public static final int wallpaper_sources_midrives_layout = 2131363998;

  public static final int wallpaper_sources_midrives_list = 2131363999;

  public static final int wallpaper_sources_midrives_section = 2131364000;

  public static final int wallpaper_sources_other_layout = 2131364001;

  public static final int wallpaper_sources_other_list = 2131364002;

  public static final int wallpaper_sources_other_progress = 2131364003;

  public static final int wallpaper_sources_step_one_description = 2131364004;

  public static final int wallpaper_subtitle_first = 2131364005;

  public static final int wallpaper_subtitle_second = 2131364006;

  public static final int wallpaper_target_item_icon = 2131364007;

  public static final int wallpaper_target_item_name = 2131364008;

  public static final int web_page_fragment_container = 2131364009;

  public static final int web_page_view = 2131364010;

  /**
   * web_view is 2131364011 and webview 2131364012: the underscore alone separates these names.
   */
  public static final int web_view = 2131364011;

  public static final int webview = 2131364012;

  public static final int whats_new_application_icon = 2131364013;

  public static final int whats_new_close_button = 2131364014;

  public static final int whats_new_content = 2131364015;

  public static final int whats_new_last_item_footer = 2131364016;

  public static final int whats_new_list_item_description = 2131364017;

  public static final int whats_new_title = 2131364018;

  public static final int whats_new_version_description = 2131364019;

  public static final int whats_new_version_title = 2131364020;

  public static final int whats_new_versions_list = 2131364021;

  public static final int whats_new_window = 2131364022;

  public static final int wide = 2131364023;

  public static final int window = 2131364024;

  public static final int withText = 2131364025;

  public static final int withinBounds = 2131364026;

  public static final int wrap = 2131364027;

  public static final int wrap_content = 2131364028;

  public static final int year = 2131364029;

  /**
   * The highest value, 2131364030, which is 2238 above the first constant.
   */
  public static final int year_label = 2131364030;
}
