/*
 * Shows a menu of image adjustments, one item per entry of ADJUSTMENT_TYPES, with the icon at the
 * same index of ADJUSTMENT_ICONS. onCreate builds the items. A click on an item opens that
 * filter's screen, and its applied check reads appliedAdjustments. Each updateViews rebuilds that
 * set from the filter operations in the current composite edit, then shows the accept button and a
 * cross icon when the set is not empty. Accepting only navigates back.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

import java.util.HashSet;
import java.util.Set;

public class PhotoAdjustFragment extends ImageEditingMenuFragment {

    /**
     * Matched by position with ADJUSTMENT_ICONS; both arrays need the same length and order,
     * because onCreate indexes them together.
     */
    public static final FilterType[] ADJUSTMENT_TYPES = new FilterType[]{
            FilterType.BRIGHTNESS,
            FilterType.GAMMA,
            FilterType.CONTRAST,
            FilterType.EXPOSURE,
            FilterType.WARMTH,
            FilterType.SATURATION,
            FilterType.SHADOWS,
            FilterType.HIGHLIGHTS,
            FilterType.HUE,
            FilterType.RGB
    };

    public static final int[] ADJUSTMENT_ICONS = new int[]{
            R.drawable.i_24_photoedit_brightness,
            R.drawable.i_24_photoedit_gamma,
            R.drawable.i_24_photoedit_contrast,
            R.drawable.i_24_photoedit_exposure,
            R.drawable.i_24_photoedit_warmth,
            R.drawable.i_24_photoedit_saturation,
            R.drawable.i_24_photoedit_shadows,
            R.drawable.i_24_photoedit_highlights,
            R.drawable.i_24_photoedit_tint,
            R.drawable.i_24_photoedit_rgb,
    };

    /**
     * One slot per type, all null until onCreate fills them.
     */
    public final CropItem[] adjustmentItems = new CropItem[ADJUSTMENT_TYPES.length];

    /**
     * Filled by loadAppliedAdjustments, which rebuilds it from the current edits on each update.
     */
    public Set<FilterType> appliedAdjustments = new HashSet<>();

    private void onAdjustmentClicked(FilterType item, View view, CropItem overlayItem) {
        // Only the filter type is used; the view and item are ignored.
        navigateTo(FragmentFactory.FilterFactory.createFilter(item));
    }

    private boolean isApplied(FilterType type) {
        // Checked each time it is asked, so it reflects the set as last loaded.
        return appliedAdjustments.contains(type);
    }

    @Override
    public void updateViews() {
        super.updateViews();
        final ToolbarView toolbar = getToolbar();
        toolbar.setTitle(R.string.image_editing_title_adjust);

        // The applied set has to be loaded before the emptiness check. A non-empty set shows the
        // accept button and swaps the back arrow for a cross.
        loadAppliedAdjustments();
        boolean hasAppliedAdjustments = !appliedAdjustments.isEmpty();
        applyButton.setVisibleState(hasAppliedAdjustments);
        int iconResId = hasAppliedAdjustments ? R.drawable.i_24_nav_cross : R.drawable.i_24_nav_back;
        toolbar.setNavigationIcon(iconResId);
    }

    @Override
    public void applyChanges() {
        // Accepting writes nothing here; it only leaves this menu.
        navigateBack();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return new ImageEditingMenuAdapter(adjustmentItems);
    }

    public final void loadAppliedAdjustments() {
        final CompositeEdit content = getCompositeEdit();
        // With no composite edit the set is left untouched rather than cleared.
        if (content != null) {
            appliedAdjustments.clear();
            for (Dispatchable dispatchable : content.edits) {
                // Edits other than filter operations are skipped, and repeated filters of one type
                // count once.
                if (dispatchable instanceof FilterOperation) {
                    final FilterType type = ((FilterOperation) dispatchable).getFilterType();
                    appliedAdjustments.add(type);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rebinding makes each item ask its applied check again.
        getRecyclerView().getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = requireContext();
        // filterType is a fresh local on each pass, so each lambda keeps its own type.
        for (int i = 0; i < ADJUSTMENT_TYPES.length; ++i) {
            final FilterType filterType = ADJUSTMENT_TYPES[i];
            final Drawable icon = ColorResourceCache.getDrawable(context, ADJUSTMENT_ICONS[i]);
            adjustmentItems[i] = new CropItem(
                    filterType.getTitle(context),
                    icon,
                    (v, item) -> onAdjustmentClicked(filterType, v, item),
                    () -> isApplied(filterType));
        }
    }

    @Override
    public boolean showsDoneButton() {
        return true;
    }
}
