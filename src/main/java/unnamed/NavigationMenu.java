/*
 * Drives the tablet navigation menu inside SidebarActivity. It maps child view ids to
 * NavigationSection values, so a click marks one child selected and navigates to its section.
 * Clicks are ignored unless the activity is resumed. The upload picker id opens a file picker; any
 * other click also exits navigation mode. onItemClicked fades the menu out while sliding the
 * listed children, and onItemRemoved plays the reverse. Views are looked up only in
 * onViewAttached, so click handling, the animations and setMidriveCounter depend on it having run
 * first.
 */
package unnamed;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.sidebar.SidebarActivity;

public class NavigationMenu implements ItemViewFactory, View.OnClickListener {

    /**
     * Translates a view horizontally between its laid-out position and an x of offset within its
     * parent. With reverse, position runs 0→1, so the view moves out toward offset; without it,
     * position runs 1→0 and the view slides back into place.
     */
    public static class SlideTransition extends Animation {

        public final View view;
        public final float offset;
        public final boolean reverse;

        public SlideTransition(final View view, final float offset, final boolean reverse) {
            this.view = view;
            this.offset = offset;
            this.reverse = reverse;
        }

        @Override
        public void applyTransformation(final float interpolatedTime, final Transformation t) {
            // E.g. left=120, offset=0, reverse, t=0.5: position 0.5 gives deltaX -60; at t=1 it is
            // -120, putting the left edge at x=0.
            final float position = this.reverse ? interpolatedTime : 1f - interpolatedTime;
            final float deltaX = -(this.view.getLeft() - this.offset) * position;

            t.setTransformationType(Transformation.TYPE_MATRIX);
            // Only the matrix is changed, and only on x, so alpha and vertical position are
            // unaffected.
            t.getMatrix().postTranslate(deltaX, 0f);
        }
    }

    /**
     * Keyed by view id; ids with no entry, such as the divider or upload picker, look up as null.
     */
    public final SparseArray<NavigationSection> itemsByViewId = new SparseArray<>();
    public final SidebarActivity activity;
    public final UserState userState = UserState.getInstance();

    public View view;
    public ViewGroup container;
    public TextView homeLabel;
    public ImageView tabletIcon;
    public View musicButton;
    public View discoverButton;
    public ImageButton accountButton;
    public TextView midriveCounter;

    public NavigationMenu(final SidebarActivity activity) {
        this.activity = activity;
        this.itemsByViewId.put(R.id.navigation_menu_home, NavigationSection.home);
        this.itemsByViewId.put(R.id.navigation_menu_photos, NavigationSection.photos);
        this.itemsByViewId.put(R.id.navigation_menu_videos, NavigationSection.videos);
        // Music is mapped only in store builds, matching setupViews, which hides the music button
        // otherwise.
        if (App.isStoreBuild()) {
            this.itemsByViewId.put(R.id.navigation_menu_music, NavigationSection.music);
        }
        this.itemsByViewId.put(R.id.navigation_menu_favorites, NavigationSection.favorites);
        this.itemsByViewId.put(R.id.navigation_menu_device_folders, NavigationSection.deviceFolders);
        this.itemsByViewId.put(R.id.navigation_menu_discover, NavigationSection.discover);
        this.itemsByViewId.put(R.id.navigation_menu_midrive_layout, NavigationSection.miDrive);
        this.itemsByViewId.put(R.id.navigation_menu_account, NavigationSection.account);
    }

    public final void bindViews(final View view) {
        this.tabletIcon = AppViewUtils.findChildView(view, R.id.navigation_menu_tablet_icon);
        this.container = AppViewUtils.findChildView(view, R.id.navigation_menu_container);
        this.homeLabel = AppViewUtils.findChildView(view, R.id.navigation_menu_home); // its label text differs per build
        this.musicButton = AppViewUtils.findChildView(view, R.id.navigation_menu_music);
        this.discoverButton = AppViewUtils.findChildView(view, R.id.navigation_menu_discover);
        this.accountButton = AppViewUtils.findChildView(view, R.id.navigation_menu_account);
        this.midriveCounter = AppViewUtils.findChildView(view, R.id.navigation_menu_midrive_counter);
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(R.layout.navigation_menu_tablet, parent, false);
    }

    public void loadAvatar() {
        // Fetches the avatar bitmap at the medium avatar size resource and puts it on the account
        // button.
        this.accountButton.setImageBitmap(this.userState.getAvatarProvider().getAvatar(R.dimen.avatar_size_medium));
    }

    @Override
    public void onClick(final View v) {
        // Clicks arriving while the activity is not resumed are dropped entirely.
        if (this.activity.isResumed2()) {
            if (v.getId() == R.id.action_upload_picker) {
                this.activity.openFilePicker();
            } else {
                // A click on an unmapped view skips selection and navigation but still exits
                // navigation mode below.
                final NavigationSection selectedSection = this.itemsByViewId.get(v.getId());
                if (selectedSection != null) {
                    for (int i = 0; i < this.container.getChildCount(); i++) {
                        final View child = this.container.getChildAt(i);
                        // Exactly the children mapped to the chosen section become selected; every
                        // other child, mapped or not, is deselected.
                        child.setSelected(this.itemsByViewId.get(child.getId()) == selectedSection);
                    }

                    this.activity.navigateToSection(selectedSection);
                }

                this.activity.exitNavigationMode();
            }
        }
    }

    @Override
    public void onItemClicked(final long animationDuration) {
        final Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(animationDuration);
        this.view.startAnimation(animation);

        for (int i = 0; i < this.container.getChildCount(); i++) {
            final View child = this.container.getChildAt(i);
            // Only the listed ids slide; the account button and any other children just fade with
            // the whole menu.
            switch (child.getId()) {
                case R.id.navigation_menu_home:
                case R.id.navigation_menu_photos:
                case R.id.navigation_menu_videos:
                case R.id.navigation_menu_music:
                case R.id.navigation_menu_favorites:
                case R.id.navigation_menu_device_folders:
                case R.id.navigation_menu_discover:
                case R.id.navigation_menu_midrive_layout:
                case R.id.navigation_menu_divider_1: {
                    // reverse=true slides each child from its place toward x=0 while the menu
                    // fades out.
                    final Animation childAnim = new SlideTransition(child, 0.0f, true);
                    childAnim.setDuration(animationDuration);
                    child.startAnimation(childAnim);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemRemoved(final long animationDuration) {
        // Mirror of onItemClicked: the menu fades back in with acceleration.
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(animationDuration);
        this.view.startAnimation(animation);

        for (int i = 0; i < this.container.getChildCount(); i++) {
            final View child = this.container.getChildAt(i);
            switch (child.getId()) {
                case R.id.navigation_menu_home:
                case R.id.navigation_menu_photos:
                case R.id.navigation_menu_videos:
                case R.id.navigation_menu_music:
                case R.id.navigation_menu_favorites:
                case R.id.navigation_menu_device_folders:
                case R.id.navigation_menu_discover:
                case R.id.navigation_menu_midrive_layout:
                case R.id.navigation_menu_divider_1: {
                    // reverse=false starts each child shifted to x=0 and slides it back to its
                    // laid-out position.
                    final Animation childAnim = new SlideTransition(child, 0.0f, false);
                    childAnim.setDuration(animationDuration);
                    child.startAnimation(childAnim);
                    break;
                }
            }
        }
    }

    @Override
    public void onViewAttached(final View view) {
        // view is stored first because the animations start on it; views are bound before
        // setupViews and loadAvatar dereference them.
        this.view = view;
        this.bindViews(view);
        this.setupViews();
        loadAvatar();
    }

    public final void setupViews() {
        // Label text and icon overlay both switch on isPrimaryBuild.
        this.homeLabel.setTextResource(App.isPrimaryBuild() ? R.string.navigation_menu_home_tablet : R.string.navigation_menu_gallery_tablet);
        this.tabletIcon.setBackgroundResource(App.isPrimaryBuild() ? R.drawable.navigation_button_overlay_brirotix : R.drawable.navigation_button_overlay_gallery);
        this.musicButton.setVisibility(App.isStoreBuild() ? View.VISIBLE : View.GONE);
        this.discoverButton.setVisibility(View.VISIBLE);
        // Initial selection mirrors the activity's current section, using the same identity
        // comparison as onClick.
        final NavigationSection selectedSection = this.activity.getCurrentSection();
        for (int i = 0; i < this.container.getChildCount(); i++) {
            final View child = this.container.getChildAt(i);
            // Every child gets this listener, including unmapped ones, whose clicks only exit
            // navigation mode.
            child.setOnClickListener(this);
            child.setSelected(this.itemsByViewId.get(child.getId()) == selectedSection);
        }
    }

    public void setMidriveCounter(final int value) {
        // Zero or negative values hide the counter; e.g. 3 shows it with text "3".
        if (value > 0) {
            this.midriveCounter.setVisibility(View.VISIBLE);
            this.midriveCounter.setText(String.valueOf(value));
        } else {
            this.midriveCounter.setVisibility(View.GONE);
        }
    }

}
