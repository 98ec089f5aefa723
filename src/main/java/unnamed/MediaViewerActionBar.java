/*
 * Builds and controls the top bar of the media viewer. createView inflates the layout and
 * onViewAttached binds its child views and click handlers; the other methods then switch between
 * two modes: a back arrow that calls the NavigationCallback, or a home button that opens the
 * sidebar, with a title that reads differently depending on App.isPrimaryBuild. The back arrow may
 * be absent from the layout, so every use of navIcon is null-checked, while homeContainer,
 * homeTitle and homeIcon are used without checks.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.navigation.ActionMenu;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.sidebar.SidebarActivity;

public class MediaViewerActionBar implements ItemViewFactory {

    public interface NavigationCallback {

        void onNavigateBack();

    }

    public final NavigationCallback callback;

    public View rootView;

    public ImageView navIcon;

    public ImageView homeIcon;

    public View homeContainer;

    public TextView homeTitle;

    public TextView title;

    public ActionMenu actionMenu;

    private void onNavIconClick(View view) {
        callback.onNavigateBack();
    }

    private void onHomeClick(View view) {
        openSidebar();
    }

    @Override
    public void onViewAttached(View view) {
        // The setters and mode switches below rely on these fields being bound here first.
        this.rootView = view;
        this.navIcon = (ImageView) view.findViewById(R.id.media_viewer_nav_icon);
        this.homeIcon = (ImageView) view.findViewById(R.id.media_viewer_home_icon);
        this.homeContainer = view.findViewById(R.id.media_viewer_home);
        this.homeTitle = (TextView) view.findViewById(R.id.media_viewer_home_title);
        this.title = (TextView) view.findViewById(R.id.media_viewer_title);
        this.actionMenu = (ActionMenu) view.findViewById(R.id.media_viewer_action_bar_action_menu);
        if (navIcon != null) {
            navIcon.setOnClickListener(this::onNavIconClick);
            navIcon.setBackground(null);
        }
        homeContainer.setOnClickListener(this::onHomeClick);
    }

    public MediaViewerActionBar(NavigationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemRemoved(long position) {
    }

    @Override
    public void onItemClicked(long position) {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.media_viewer_action_bar, parent, false);
    }

    public final void updateTitle() {
        Resources res = homeTitle.getResources();
        // Primary builds get a title whose first two characters use a custom typeface; other
        // builds get plain text.
        if (App.isPrimaryBuild()) {
            String formatted = res.getString(R.string.navigation_bar_media_viewer_brirotix_title);
            setStyledHomeTitle(formatted);
        } else {
            setHomeTitle(res.getString(R.string.navigation_bar_media_viewer_gallery_title));
        }
    }

    public TextView getTitleView() {
        return title;
    }

    /**
     * Hides both the arrow and the home container, leaving neither control visible.
     */
    public void hideNavigation() {
        if (navIcon != null) {
            navIcon.setVisibility(View.GONE);
        }

        homeContainer.setVisibility(View.GONE);
    }

    public void setActionButtons(ActionBarButton... actionButtons) {
        actionMenu.setActionButtons(actionButtons);
    }

    public final void setHomeTitle(CharSequence title) {
        homeTitle.setText(title);
    }

    public final void setStyledHomeTitle(CharSequence title) {
        // The span covers characters 0 to 2, so title needs at least two characters.
        Typeface typeface = TypefaceLoader.getTypeface(homeTitle.getResources(), 101);
        SpannableStringBuilder sb = new SpannableStringBuilder(title);
        sb.setSpan(new CustomTypefaceSpan(typeface), 0, 2, 0);
        setHomeTitle(sb);
    }

    public void setRootTouchListener(View.OnTouchListener listener) {
        rootView.setOnTouchListener(listener);
    }

    public void setTitle(CharSequence title) {
        // The title view is optional in the layout; without it these calls do nothing.
        if (this.title == null) {
            return;
        }

        this.title.setText(title);
    }

    public void setTitleVisible(boolean titleVisible) {
        if (this.title == null) {
            return;
        }

        this.title.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
    }

    public void refreshHome() {
        homeIcon.setImageResource(App.isPrimaryBuild() ? R.drawable.i_24_clouds_brirotix : R.drawable.i_24_other_gallery);
        Drawable drawable = homeIcon.getDrawable();
        // mutate gives this ImageView its own drawable state, so the white tint does not spread to
        // other users of the same resource drawable.
        drawable.mutate();
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // the home title is only shown on tablets
        boolean tabletOrHigher = Utilities.isTablet(homeTitle.getContext());
        homeTitle.setVisibility(tabletOrHigher ? View.VISIBLE : View.GONE);
        if (tabletOrHigher) {
            updateTitle();
        }

        // Home mode shows the home container and hides the back arrow, the opposite of
        // showNavigation.
        homeContainer.setVisibility(View.VISIBLE);
        if (navIcon != null) {
            navIcon.setVisibility(View.GONE);
        }
    }

    public void showNavigation() {
        if (navIcon != null) {
            navIcon.setVisibility(View.VISIBLE);
        }

        homeContainer.setVisibility(View.GONE);
    }

    public final void openSidebar() {

        // Tablets and phones get different sidebar routes from MenuFactory; both open through
        // SidebarActivity.
        FragmentRoute fragmentRoute = Utilities.isTablet(rootView.getContext())
                ? MenuFactory.instance.tabletRoute()
                : MenuFactory.instance.phoneRoute();

        App.navigate(rootView.getContext(), fragmentRoute, SidebarActivity.class);
    }
}
