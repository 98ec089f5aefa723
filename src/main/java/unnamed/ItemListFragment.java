/*
 * Base fragment that fills a ListView with one row per label/value pair and tracks a single
 * selected value. setupList needs labels, values, listView and selectedValue in place. Selecting a
 * different value reports its index and value to the presenter, along with the selection listener.
 */
package unnamed;

import com.brirotix.ui.listview.ListView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class ItemListFragment extends BaseMediaFragment {

    public String[] labels;
    public Integer[] values;
    public ListViewHandle<List<ListItem>> adapter;
    public ListView listView;
    public Integer selectedValue;
    public WallpaperSettingsFragment presenter;
    public WallpaperSettingsFragment.Section selectionListener;
    public WallpaperPreferences settings;

    /**
     * Labels and values must have equal length, and values must not be empty, because its last
     * element is read as the maximum passed to the adapter.
     */
    public void setupList() {
        if (labels.length != values.length)
            throw new IllegalArgumentException();

        int selectedItemHeightPx = Utilities.dpToPx(getActivity(), 43f);
        int mainAxisPadding = Utilities.dpToPx(getActivity(), 19f);

        Integer maxValue = values[values.length - 1];

        ChoiceListAdapter items =
                new ChoiceListAdapter(this, selectedValue, maxValue);

        ListLayoutHelper layoutHelper =
                new ListLayoutHelper<>(items);

        // Every row gets the same 43 dp start size and no end size, whatever the item.
        layoutHelper.setSizer(new ListLayoutHelper.ItemSizer<ListItem>() {
            @Override
            public int measureStart(LayoutCanvas view, ListItem item, int position) {
                return selectedItemHeightPx;
            }

            @Override
            public int measureEnd(LayoutCanvas view, ListItem item, int position) {
                return 0;
            }
        });
        layoutHelper.setCrossPadding(mainAxisPadding);

        this.adapter = listView.attachLayoutBuilder(layoutHelper);

        List<ListItem> list = new ArrayList<>();
        // Each row carries its array position, value and label, so the index reported on selection
        // matches the arrays.
        for (int i = 0; i < values.length; i++)
            list.add(new ListItem(i, values[i], labels[i]));
        adapter.addItem(list);
        adapter.clearHandler();
    }

    public void onItemSelected(ListItem item) {
        // Reselecting the current value does nothing, and a null selection always counts as a
        // change; with 5 selected, tapping the 5 row sends no callback.
        if (
                selectedValue == null ||
                        !selectedValue.equals(item.value)
        ) {
            selectedValue = item.value;
            // Requires setPresenter to have been called first.
            presenter.onSectionValueSelected(item.index, selectedValue, selectionListener);
            adapter.clearHandler();
        }
    }

    public void setPresenter(WallpaperSettingsFragment fragment) {
        this.presenter = fragment;
    }
}
