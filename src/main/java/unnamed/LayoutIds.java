/*
 * Holds int constants named after layout resources so code can refer to them by name. Each field
 * is a static final int initialised with a literal, which makes it a compile-time constant that
 * the Java compiler copies into every class that reads it. A changed value here reaches those
 * classes only after they are recompiled as well. Nothing in this class checks that a value
 * matches the resources packaged with the app.
 */
package unnamed;

public final class LayoutIds {

    // AppCompat layouts
    public static final int abc_action_bar_title_item = 2131558414;
    /**
     * The values in this group rise by exactly one per field, in declaration order. Nothing
     * enforces that sequence; each literal is set independently and must be edited by hand.
     */
    public static final int abc_action_bar_up_container = 2131558415;
    public static final int abc_action_menu_item_layout = 2131558416;
    public static final int abc_action_menu_layout = 2131558417;
    public static final int abc_action_mode_bar = 2131558418;
    public static final int abc_action_mode_close_item_material = 2131558419;
    public static final int abc_activity_chooser_view = 2131558420;
    public static final int abc_activity_chooser_view_list_item = 2131558421;
    public static final int abc_alert_dialog_button_bar_material = 2131558422;
    public static final int abc_alert_dialog_material = 2131558423;
    public static final int abc_alert_dialog_title_material = 2131558424;
    public static final int abc_cascading_menu_item_layout = 2131558425;
    public static final int abc_dialog_title_material = 2131558426;
    public static final int abc_expanded_menu_layout = 2131558427;
    public static final int abc_list_menu_item_checkbox = 2131558428;
    public static final int abc_list_menu_item_icon = 2131558429;
    public static final int abc_list_menu_item_layout = 2131558430;
    public static final int abc_list_menu_item_radio = 2131558431;
    public static final int abc_popup_menu_header_item_layout = 2131558432;
    public static final int abc_popup_menu_item_layout = 2131558433;
    public static final int abc_screen_content_include = 2131558434;
    public static final int abc_screen_simple = 2131558435;
    public static final int abc_screen_simple_overlay_action_mode = 2131558436;
    public static final int abc_screen_toolbar = 2131558437;
    public static final int abc_search_dropdown_item_icons_2line = 2131558438;
    public static final int abc_search_view = 2131558439;
    public static final int abc_select_dialog_material = 2131558440;
    public static final int abc_tooltip = 2131558441;

    /**
     * The remaining values are not contiguous with the group above. Only some neighbours are
     * consecutive: the two notification_action entries, custom_big with icon_group, chronometer
     * with time, and the three select_dialog entries.
     */
    public static final int custom_dialog = 2131558586;
    public static final int notification_action = 2131558890;
    public static final int notification_action_tombstone = 2131558891;
    public static final int notification_template_custom_big = 2131558899;
    public static final int notification_template_icon_group = 2131558900;
    public static final int notification_template_part_chronometer = 2131558904;
    public static final int notification_template_part_time = 2131558905;
    public static final int select_dialog_item_material = 2131559001;
    public static final int select_dialog_multichoice_material = 2131559002;
    public static final int select_dialog_singlechoice_material = 2131559003;
    public static final int support_simple_spinner_dropdown_item = 2131559020;

}
