/*
 * Holds six int constants named after notification and media control labels. Five are assigned in
 * the static initializer and one inline, and all are final once the class is loaded.
 */
package unnamed;

public final class MediaNotificationIds {
    public static final int default_notification_channel_name;
    public static final int pause_button_content_description;
    public static final int play_button_content_description;
    public static final int skip_to_next_item_button_content_description;
    public static final int skip_to_previous_item_button_content_description;
    public static final int status_bar_notification_info_overflow = 2131756999;

    static {
        default_notification_channel_name = 2131755480;
        pause_button_content_description = 2131756667;
        play_button_content_description = 2131756724;
        skip_to_next_item_button_content_description = 2131756951;
        skip_to_previous_item_button_content_description = 2131756952;
    }
}
