/*
 * Named integer identifiers for strings, gathered as public static final int constants. Because
 * they are compile-time constants, Java copies each value into the code that reads it. Changing a
 * value therefore takes effect only after that code is recompiled.
 */
package unnamed;

public final class MediaStringIds {
	/**
	 * Declared outside the MediaControlView region even though its value lies between
	 * ad_skip_wait_time and audio_track_none_text.
	 */
	public static final int MediaControlView_ad_text = 0x7f100002;
	public static final int MediaControlView_video_quality_auto_text = 0x7f10000d;
	/**
	 * The abc_ ids run consecutively without gaps, from 0x7f10000e to 0x7f100028.
	 */
	public static final int abc_action_bar_home_description = 0x7f10000e;
	public static final int abc_action_bar_up_description = 0x7f10000f;
	public static final int abc_action_menu_overflow_description = 0x7f100010;
	public static final int abc_action_mode_done = 0x7f100011;
	public static final int abc_activity_chooser_view_see_all = 0x7f100012;
	public static final int abc_activitychooserview_choose_application = 0x7f100013;
	public static final int abc_capital_off = 0x7f100014;
	public static final int abc_capital_on = 0x7f100015;
	public static final int abc_menu_alt_shortcut_label = 0x7f100016;
	public static final int abc_menu_ctrl_shortcut_label = 0x7f100017;
	public static final int abc_menu_delete_shortcut_label = 0x7f100018;
	public static final int abc_menu_enter_shortcut_label = 0x7f100019;
	public static final int abc_menu_function_shortcut_label = 0x7f10001a;
	public static final int abc_menu_meta_shortcut_label = 0x7f10001b;
	public static final int abc_menu_shift_shortcut_label = 0x7f10001c;
	public static final int abc_menu_space_shortcut_label = 0x7f10001d;
	public static final int abc_menu_sym_shortcut_label = 0x7f10001e;
	public static final int abc_prepend_shortcut_label = 0x7f10001f;
	public static final int abc_search_hint = 0x7f100020;
	public static final int abc_searchview_description_clear = 0x7f100021;
	public static final int abc_searchview_description_query = 0x7f100022;
	public static final int abc_searchview_description_search = 0x7f100023;
	public static final int abc_searchview_description_submit = 0x7f100024;
	public static final int abc_searchview_description_voice = 0x7f100025;
	public static final int abc_shareactionprovider_share_with = 0x7f100026;
	public static final int abc_shareactionprovider_share_with_application = 0x7f100027;
	public static final int abc_toolbar_collapse_description = 0x7f100028;

	public static final int default_notification_channel_name = 0x7f1001d8;
	public static final int search_menu_title = 0x7f10074f;

	// region MediaControlView
	public static final int MediaControlView_ad_remaining_time = 0x7f100000;
	public static final int MediaControlView_ad_skip_wait_time = 0x7f100001;
	public static final int MediaControlView_audio_track_none_text = 0x7f100003;
	public static final int MediaControlView_audio_track_number_text = 0x7f100004;
	public static final int MediaControlView_audio_track_text = 0x7f100005;
	public static final int MediaControlView_custom_playback_speed_text = 0x7f100006;
	public static final int MediaControlView_playback_speed_normal = 0x7f100007;
	public static final int MediaControlView_playback_speed_text = 0x7f100008;
	public static final int MediaControlView_subtitle_off_text = 0x7f100009;
	public static final int MediaControlView_subtitle_track_number_and_lang_text = 0x7f10000a;
	public static final int MediaControlView_subtitle_track_number_text = 0x7f10000b;
	public static final int MediaControlView_time_placeholder = 0x7f10000c;
	// endregion MediaControlView

	public static final int mcv2_back_button_desc = 0x7f1004b5;
	public static final int mcv2_playback_error_text = 0x7f1004c4;
	public static final int mcv2_cc_is_off = 0x7f1004b6;
	public static final int mcv2_error_dialog_button = 0x7f1004b8;
	public static final int mcv2_ffwd_button_desc = 0x7f1004b9;
	public static final int mcv2_full_screen_button_desc = 0x7f1004ba;
	public static final int mcv2_launch_button_desc = 0x7f1004bb;
	public static final int mcv2_music_artist_unknown_text = 0x7f1004bc;
	public static final int mcv2_music_title_unknown_text = 0x7f1004bd;
	public static final int mcv2_next_button_desc = 0x7f1004be;
	public static final int mcv2_cc_is_on = 0x7f1004b7;
	public static final int mcv2_replay_button_desc = 0x7f1004c6;
	public static final int mcv2_pause_button_desc = 0x7f1004c2;
	public static final int mcv2_non_music_title_unknown_text = 0x7f1004bf;
	public static final int mcv2_overflow_left_button_desc = 0x7f1004c0;
	public static final int mcv2_overflow_right_button_desc = 0x7f1004c1;
	public static final int mcv2_play_button_desc = 0x7f1004c3;
	public static final int mcv2_previous_button_desc = 0x7f1004c5;
	public static final int mcv2_rewind_button_desc = 0x7f1004c7;
	public static final int mcv2_seek_bar_desc = 0x7f1004c8;
	public static final int mcv2_settings_button_desc = 0x7f1004c9;
	public static final int mcv2_video_quality_button_desc = 0x7f1004ca;

	public static final int pause_button_content_description = 0x7f10067b;
	public static final int play_button_content_description = 0x7f1006b4;

	public static final int skip_to_next_item_button_content_description = 0x7f100797;
	public static final int skip_to_previous_item_button_content_description = 0x7f100798;

	public static final int status_bar_notification_info_overflow = 0x7f1007c7;
}
