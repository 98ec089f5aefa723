package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.brirotix.R;

/**
 * The sections of the sidebar and the navigation menu. A route stores its section as the ordinal,
 * so the order of the constants must not change.
 */
public enum NavigationSection {
    all(View.NO_ID, R.string.sidebar_all),
    photos(R.id.navigation_menu_photos, R.string.sidebar_photos),
    videos(R.id.navigation_menu_videos, R.string.sidebar_videos),
    music(R.id.navigation_menu_music, R.string.sidebar_music),
    miDrive(R.id.navigation_menu_midrive_layout, R.string.sidebar_midrive),
    favorites(R.id.navigation_menu_favorites, R.string.sidebar_favorites),
    deviceFolders(R.id.navigation_menu_device_folders, R.string.sidebar_device_folders),
    discover(R.id.navigation_menu_discover, R.string.sidebar_discover),
    account(R.id.navigation_menu_account, R.string.sidebar_account),
    home(R.id.navigation_menu_home, R.string.sidebar_home),
    divider(View.NO_ID, 0),
    none(View.NO_ID, 0);

    /**
     * The section opened when no other is asked for.
     */
    public static final NavigationSection DEFAULT = all;

    /**
     * The view id that a row of this section gets.
     */
    public final int sectionId;
    public final int titleRes;
    public final int iconRes = 0;
    /**
     * Set at run time; a title given here is shown instead of titleRes, an icon instead of iconRes.
     */
    public String title;
    public Drawable icon;
    public int badgeCount;

    NavigationSection(int sectionId, int titleRes) {
        this.sectionId = sectionId;
        this.titleRes = titleRes;
    }
}
