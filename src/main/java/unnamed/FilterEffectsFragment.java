/*
 * Shows a list of image filters and lets the user pick one, preview it, open its parameter editor,
 * and accept or leave. onActivityCreated builds one TextRequest per filter and sorts all of them
 * except the first by their localized label. selectedPosition indexes that sorted array and is
 * shared by the toolbar, the accept button and the adapter's selection check. Choosing a new
 * filter updates the preview and redraws the toolbar. The selection is saved in and restored from
 * the instance state Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

public class FilterEffectsFragment extends ImageEditingMenuFragment {

    /**
     * Only the first entry's place matters, since sorting starts at index 1 and keeps NONE at the
     * top; the rest are reordered by label.
     */
    public static final FilterType[] FILTERS = new FilterType[]{
            FilterType.NONE,
            FilterType.BOLD,
            FilterType.BROWNS,
            FilterType.CALM,
            FilterType.CGA_COLORSPACE,
            FilterType.CLASSIC,
            FilterType.COLOR_INVERT,
            FilterType.COOL,
            FilterType.CRISP,
            FilterType.CROSSHATCH,
            FilterType.DAYLIGHT,
            FilterType.DESERT,
            FilterType.DIM,
            FilterType.DRAMA,
            FilterType.FADE,
            FilterType.FALSE_COLOR,
            FilterType.FIFTY_SHADES,
            FilterType.FOSSIL,
            FilterType.GRAYSCALE,
            FilterType.HAZE,
            FilterType.HIGH_CONTRAST,
            FilterType.ICE,
            FilterType.INTENSE,
            FilterType.K2,
            FilterType.KUWAHARA,
            FilterType.LITHO,
            FilterType.LOMO,
            FilterType.MELLOW,
            FilterType.MERCURY,
            FilterType.METALIC,
            FilterType.NIRVANA,
            FilterType.NO_GREEN,
            FilterType.PARTY,
            FilterType.POLA_669,
            FilterType.POSTERIZE,
            FilterType.PURPLE_RAIN,
            FilterType.SANGUINE,
            FilterType.SEPIA,
            FilterType.SMOOTH,
            FilterType.SMOOTH_TOON,
            FilterType.SUBTLE,
            FilterType.SUNNY,
            FilterType.TEAL,
            FilterType.TERRA_BLUES,
            FilterType.TOON,
            FilterType.VELVET,
            FilterType.VINTAGE,
            FilterType.WOOD,
    };

    /**
     * Filled in onActivityCreated; after sorting, an index here no longer matches the same index
     * in FILTERS.
     */
    public final TextRequest[] items = new TextRequest[FILTERS.length];
    public final ActionBarButton actionButton;
    /**
     * Index into the sorted items, or NO_POSITION when nothing has been picked.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    public EffectsMenuAdapter adapter;

    public FilterEffectsFragment() {
        actionButton = new ActionBarButton(R.layout.action_accept, this::onAcceptClicked);
    }

    private void onAcceptClicked(View invokingView) {
        // Accepting with NONE selected counts as no change and just navigates back.
        if (selectedPosition >= 0 && items[selectedPosition].meta != FilterType.NONE) {
            applyChanges();
        } else {
            navigateBack();
        }
    }

    private boolean isSelected(int position) {
        return selectedPosition == position;
    }

    @Override
    public void updateViews() {
        super.updateViews();

        final boolean itemSelected = selectedPosition != RecyclerView.NO_POSITION;

        ToolbarView toolbar = getToolbar();
        toolbar.setTitle(getTitleText());
        // A cross icon is shown while a filter is picked, and a back arrow when nothing is picked.
        toolbar.setNavigationIcon(itemSelected ? R.drawable.i_24_nav_cross : R.drawable.i_24_nav_back);
        toolbar.setActionButtons(actionButton);

        actionButton.setVisibleState(itemSelected);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new EffectsMenuAdapter(getSourceId(), items);
        return adapter;
    }

    public final Text getTitleText() {
        if (selectedPosition >= 0) {
            return Text.ofResource(R.string.image_editing_title_effects_filter_selected, items[selectedPosition].meta.getLabel(requireContext()));
        } else {
            return Text.ofResource(R.string.image_editing_title_effects);
        }
    }

    public final void onFilterSelected(int requestId, TextRequest item) {
        // requestId is used directly as the index into items, the same index space as
        // selectedPosition.
        FilterType filter = items[requestId].meta;
        FilterParameter[] parameters = filter.getParameters();

        if (requestId == selectedPosition) {
            if (parameters.length > 0) {
                // Tapping the already selected filter opens its parameter editor, but only when it
                // has parameters; otherwise nothing happens.
                navigateTo(FragmentFactory.EffectFilterFactory.createEffectFilter(filter));
            }

        } else {
            int prevSelection = selectedPosition;
            selectedPosition = requestId;

            // The old and new rows are both rebound so that their selection state, read through
            // the lambda built in onActivityCreated, is redrawn.
            adapter.notifyItemChanged(prevSelection);
            adapter.notifyItemChanged(selectedPosition);

            updatePreview(new FilterChangedEvent(filter));
            invalidateToolbar();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored before items is rebuilt, so the preview below can use it.
            selectedPosition = savedInstanceState.getInt("selectedPosition", RecyclerView.NO_POSITION);
        }

        for (int i = 0; i < FILTERS.length; i++) {
            FilterType filter = FILTERS[i];
            int position = i;
            // The selection check compares the filter itself rather than an index, so it stays
            // correct after the sort moves items.
            items[i] = new TextRequest(filter.getLabel(requireContext()), filter,
                    this::onFilterSelected, () -> selectedPosition >= 0 && items[selectedPosition].meta == filter, filter.getTitle(requireContext()));
        }

        Locale locale = AppLocaleFormats.getLocale(requireContext());
        Collator collator = Collator.getInstance(locale);
        // The comparator uses a Collator for the app locale, so labels sort in an order that suits
        // the locale rather than by raw character codes.
        Arrays.sort(items, 1, items.length, (first, second) -> collator.compare(first.key, second.key));

        if (selectedPosition != RecyclerView.NO_POSITION) {
            // The saved index refers to the sorted array, and the preview is reapplied for the
            // restored filter.
            updatePreview(new FilterChangedEvent(items[selectedPosition].meta));
        }

        // When the adapter already exists it is refreshed with the current source id and the
        // rebuilt items.
        if (adapter != null) {
            adapter.setSourceId(getSourceId());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when there is no selection, so a restore falls back to NO_POSITION.
        if (selectedPosition != RecyclerView.NO_POSITION) {
            outState.putInt("selectedPosition", selectedPosition);
        }
    }
}
