/*
 * Two Android resource id constants named for media playback speed resources.
 */
package unnamed;

public final class MediaResourceIds {
   public static final int MediaControlView_playback_speeds = 2130903040;
   public static final int media2_widget_speed_multiplied_by_100 = 2130903045;
}
