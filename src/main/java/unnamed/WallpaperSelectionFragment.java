package unnamed;

/**
 * The wallpaper's source selection page: the first tab of WallpaperSettingsPagerFragment, and
 * the default right pane of the two-pane wallpaper settings screen. The pager routes activation,
 * back keys and visibility hints to it as to any RouteFragment2.
 */
public final class WallpaperSelectionFragment extends RouteFragment2 {
}
