package unnamed;

import android.os.Bundle;

import com.brirotix.R;

/**
 * Base of the screens that apply one filter to the image: the filter given by the "filterType"
 * argument is shown on the image while the screen is open, and the toolbar's accept button
 * applies it.
 */
public abstract class ImageEditFragment extends BaseDrawFragment {
    public FilterChangedEvent filter;

    public FilterType getFilterType() {
        return (FilterType) getSerializableArgument("filterType");
    }

    public FilterChangedEvent createFilter(FilterType filterType) {
        return new FilterChangedEvent(filterType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filter = createFilter(getFilterType());
        if (savedInstanceState != null) {
            filter.restoreState(savedInstanceState);
        }
        updatePreview(filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (filter != null) {
            filter.saveState(outState);
        }
    }

    @Override
    public void updateViews() {
        super.updateViews();
        ToolbarView toolbar = getToolbar();
        toolbar.setTitle(getFilterType().getLabel(requireContext()));
        toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
    }

    @Override
    public boolean showsDoneButton() {
        return true;
    }
}
