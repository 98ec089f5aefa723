/*
 * Integer resource identifiers for dimension values, one constant per name. Android code uses them
 * to look up sizes for compat buttons, notifications, fast scrolling and item touch handling.
 */
package unnamed;

public final class DimenResources {
   public static final int compat_button_inset_horizontal_material = 2131165328;
   public static final int compat_button_inset_vertical_material = 2131165329;
   public static final int compat_button_padding_horizontal_material = 2131165330;
   public static final int compat_button_padding_vertical_material = 2131165331;
   public static final int compat_control_corner_material = 2131165332;
   public static final int compat_notification_large_icon_max_height = 2131165333;
   public static final int compat_notification_large_icon_max_width = 2131165334;
   /**
    * Unlike the fields with inline values, these three are assigned in the static block. That
    * means they are not compile-time constants, so other classes load them at run time instead of
    * copying the number into their own code.
    */
   public static final int fastscroll_default_thickness;
   public static final int fastscroll_margin;
   public static final int fastscroll_minimum_range;
   public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165462;
   public static final int item_touch_helper_swipe_escape_max_velocity = 2131165463;
   public static final int item_touch_helper_swipe_escape_velocity = 2131165464;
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
      // Assigned once when the class initializes; reading any of these fields triggers that
      // initialization first.
      fastscroll_default_thickness = 2131165445;
      fastscroll_margin = 2131165446;
      fastscroll_minimum_range = 2131165447;
   }
}
