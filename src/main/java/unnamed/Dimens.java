/*
 * Holds named int constants, most initialised inline and two assigned in a static initializer.
 */
package unnamed;

public final class Dimens {
    /**
     * Because these two are set in the static block rather than by a literal initializer, they are
     * not compile-time constants, so other classes read them from this class at run time instead
     * of copying the value in when they compile.
     */
    public static final int browser_actions_context_menu_max_width;
    public static final int browser_actions_context_menu_min_padding;
    /**
     * Literal-initialised static final ints are compile-time constants, so code using them embeds
     * the value and must be recompiled if it changes.
     */
    public static final int compat_button_inset_horizontal_material = 2131165328;
    public static final int compat_button_inset_vertical_material = 2131165329;
    public static final int compat_button_padding_horizontal_material = 2131165330;
    public static final int compat_button_padding_vertical_material = 2131165331;
    public static final int compat_control_corner_material = 2131165332;
    public static final int compat_notification_large_icon_max_height = 2131165333;
    public static final int compat_notification_large_icon_max_width = 2131165334;
    public static final int notification_action_icon_size = 2131165701;
    public static final int notification_action_text_size = 2131165702;
    public static final int notification_big_circle_margin = 2131165703;

    public static final int notification_content_margin_start = 2131165704;

    public static final int notification_large_icon_height = 2131165705;
    public static final int notification_large_icon_width = 2131165706;
    public static final int notification_main_column_padding_top = 2131165707;
    public static final int notification_media_narrow_margin = 2131165708;
    public static final int notification_right_icon_size = 2131165709;
    public static final int notification_right_side_padding_top = 2131165710;
    public static final int notification_small_icon_background_padding = 2131165711;
    public static final int notification_small_icon_size_as_large = 2131165712;
    public static final int notification_subtext_size = 2131165713;
    public static final int notification_top_pad = 2131165714;
    public static final int notification_top_pad_large_text = 2131165715;

    static {
        // Runs once, when the class is initialised.
        browser_actions_context_menu_max_width = 2131165306;
        browser_actions_context_menu_min_padding = 2131165307;
    }
}
