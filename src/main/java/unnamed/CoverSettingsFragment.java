/*
 * Shows cover settings for one drive on top of BaseCoverFragment, which supplies the builder,
 * router and bottom button used here. Saving starts adding the cover through the builder when one
 * exists, and the screen closes either way. On short screens the add-cover container is reduced to
 * 80% of its layout height.
 */
package unnamed;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.util.text.Text;

public final class CoverSettingsFragment extends BaseCoverFragment {

    /**
     * Builds a route to this fragment, with arguments from the base class's createArguments for
     * the given drive id.
     */
    public static FragmentRoute newRoute(long miDriveId) {
        return new FragmentRoute(CoverSettingsFragment.class, createArguments(miDriveId));
    }

    @Override
    public void updateActionBar() {
        setupActionBar();
    }

    @Override
    public void onSaveClicked() {
        MiDriveCoverBuilder builder = getBuilder();
        if (builder != null) {
            builder.startAddCover(getContext());
        }
        // Runs even when there is no builder, so Save always closes the screen.
        close();
    }

    @Override
    public void updateDoneButtonTitle() {
        bottomButton.setTitle(Text.ofResource(R.string.done));
    }

    public final void setupActionBar() {
        ToolbarView actionBar = getRouter();
        actionBar.setTitle(R.string.midrive_settings_cover_actionbar_title);
        actionBar.setNavigationIcon(R.drawable.i_24_nav_back);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Converts pixel height to dp: 1280 px at density 2.75 is about 465 dp and shrinks, while
        // 1920 px at density 3.0 is 640 dp and does not.
        if (metrics.heightPixels / metrics.density < 540) {
            View addCoverContainer = view.findViewById(R.id.add_cover_container);
            ViewGroup.LayoutParams params = addCoverContainer.getLayoutParams();
            // The compound assignment casts back to int, truncating: 301 becomes 240.
            params.height *= 0.8;

            addCoverContainer.setLayoutParams(params);
        }
    }
}
