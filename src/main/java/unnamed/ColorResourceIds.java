/*
 * Fixed integer IDs for color resources, one public constant per name. They are declared in
 * alphabetical order of name, and their values rise in the same order.
 */
package unnamed;

/**
 * Color resource IDs.
 */
public final class ColorResourceIds {
    /**
     * The abc_ entries and the two accent_ entries that follow hold consecutive values, from
     * 2131099648 up to 2131099673.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    public static final int abc_btn_colored_borderless_text_material = 2131099650;
    public static final int abc_btn_colored_text_material = 2131099651;
    public static final int abc_color_highlight_material = 2131099652;
    public static final int abc_hint_foreground_material_dark = 2131099653;
    public static final int abc_hint_foreground_material_light = 2131099654;
    public static final int abc_input_method_navigation_guard = 2131099655;
    public static final int abc_primary_text_disable_only_material_dark = 2131099656;
    public static final int abc_primary_text_disable_only_material_light = 2131099657;
    public static final int abc_primary_text_material_dark = 2131099658;
    public static final int abc_primary_text_material_light = 2131099659;
    public static final int abc_search_url_text = 2131099660;
    public static final int abc_search_url_text_normal = 2131099661;
    public static final int abc_search_url_text_pressed = 2131099662;
    public static final int abc_search_url_text_selected = 2131099663;
    public static final int abc_secondary_text_material_dark = 2131099664;
    public static final int abc_secondary_text_material_light = 2131099665;
    public static final int abc_tint_btn_checkable = 2131099666;
    public static final int abc_tint_default = 2131099667;
    public static final int abc_tint_edittext = 2131099668;
    public static final int abc_tint_seek_thumb = 2131099669;
    public static final int abc_tint_spinner = 2131099670;
    public static final int abc_tint_switch_track = 2131099671;
    public static final int accent_material_dark = 2131099672;
    public static final int accent_material_light = 2131099673;
    /**
     * From here on the values skip ahead between groups. Each _dark/_light pair still holds two
     * adjacent values, with dark first.
     */
    public static final int background_floating_material_dark = 2131099695;
    public static final int background_floating_material_light = 2131099696;
    public static final int background_material_dark = 2131099697;
    public static final int background_material_light = 2131099698;
    public static final int bright_foreground_disabled_material_dark = 2131099718;
    public static final int bright_foreground_disabled_material_light = 2131099719;
    public static final int bright_foreground_inverse_material_dark = 2131099720;
    public static final int bright_foreground_inverse_material_light = 2131099721;
    public static final int bright_foreground_material_dark = 2131099722;
    public static final int bright_foreground_material_light = 2131099723;
    public static final int button_material_dark = 2131099729;
    public static final int button_material_light = 2131099730;
    public static final int dim_foreground_disabled_material_dark = 2131099839;
    public static final int dim_foreground_disabled_material_light = 2131099840;
    public static final int dim_foreground_material_dark = 2131099841;
    public static final int dim_foreground_material_light = 2131099842;
    public static final int error_color_material_dark = 2131099872;
    public static final int error_color_material_light = 2131099873;
    public static final int foreground_material_dark = 2131099877;
    public static final int foreground_material_light = 2131099878;
    public static final int highlighted_text_material_dark = 2131099907;
    public static final int highlighted_text_material_light = 2131099908;
    /**
     * Names are compared as text, so material_grey_50 comes after material_grey_300. The values
     * from 2131099935 to 2131099946 follow that same order with no gaps.
     */
    public static final int material_blue_grey_800 = 2131099935;
    public static final int material_blue_grey_900 = 2131099936;
    public static final int material_blue_grey_950 = 2131099937;
    public static final int material_deep_teal_200 = 2131099938;
    public static final int material_deep_teal_500 = 2131099939;
    public static final int material_grey_100 = 2131099940;
    public static final int material_grey_300 = 2131099941;
    public static final int material_grey_50 = 2131099942;
    public static final int material_grey_600 = 2131099943;
    public static final int material_grey_800 = 2131099944;
    public static final int material_grey_850 = 2131099945;
    public static final int material_grey_900 = 2131099946;
    /**
     * The two notification_ entries also hold adjacent values.
     */
    public static final int notification_action_color_filter = 2131100037;
    public static final int notification_icon_bg_color = 2131100038;
    public static final int primary_dark_material_dark = 2131100056;
    public static final int primary_dark_material_light = 2131100057;
    public static final int primary_material_dark = 2131100058;
    public static final int primary_material_light = 2131100059;
    public static final int primary_text_default_material_dark = 2131100060;
    public static final int primary_text_default_material_light = 2131100061;
    public static final int primary_text_disabled_material_dark = 2131100062;
    public static final int primary_text_disabled_material_light = 2131100063;
    public static final int ripple_material_dark = 2131100067;
    public static final int ripple_material_light = 2131100068;
    public static final int secondary_text_default_material_dark = 2131100070;
    public static final int secondary_text_default_material_light = 2131100071;
    public static final int secondary_text_disabled_material_dark = 2131100072;
    public static final int secondary_text_disabled_material_light = 2131100073;
    public static final int switch_thumb_disabled_material_dark = 2131100082;
    public static final int switch_thumb_disabled_material_light = 2131100083;
    public static final int switch_thumb_material_dark = 2131100084;
    public static final int switch_thumb_material_light = 2131100085;
    public static final int switch_thumb_normal_material_dark = 2131100086;
    public static final int switch_thumb_normal_material_light = 2131100087;
    /**
     * The tooltip pair comes last by name and holds the highest values.
     */
    public static final int tooltip_background_dark = 2131100099;
    public static final int tooltip_background_light = 2131100100;
}
