package unnamed;

/**
 * A filter with the user's values, as an edit that can be replayed on the image.
 */
public class FilterOperation implements Dispatchable {
    public final FilterType filterType;
    public final float[] values;

    public FilterOperation(FilterType filterType, float... values) {
        this.filterType = filterType;
        this.values = values.clone();
    }

    public FilterType getFilterType() {
        return filterType;
    }

    @Override
    public void dispatch(BitmapEditor editor) {
        GlFilter filter = editor.getFilter();
        if (filter == null || !filter.getClass().equals(filterType.getFilterClass())) {
            filter = filterType.createFilter();
            editor.setFilter(filter);
        }
        filterType.applyParams(filter, values);
        editor.commit();
    }
}
