/*
 * Lists frame types for image editing under a back-navigation toolbar, with the apply button
 * hidden. Choosing one passes a frame collection built for it to removeHostItem. createAdapter
 * must run before onActivityCreated fills the adapter.
 */
package unnamed;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.List;

public class FrameListFragment extends ImageEditingMenuFragment {
    public CoverAdapter adapter;

    @Override
    public void updateViews() {
        super.updateViews();
        ToolbarView toolbar = getToolbar();
        toolbar.setTitle(R.string.image_editing_title_frames);
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
        applyButton.setVisibleState(false);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return adapter = new CoverAdapter(this::onFrameSelected);
    }

    private void onFrameSelected(ItemText item) {
        removeHostItem(FragmentFactory.FrameCollectionFactory.createFrameCollection(item));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter.setItems(buildFrameItems());
    }

    /**
     * Builds one entry for each FrameType with nonzero flags, in enum order, labelled by its text
     * resource, and collects them with blockingGet before returning.
     */
    public static List<ItemText> buildFrameItems() {
        return Observable.fromArray(FrameType.values())
                .filter(f -> f.flags != 0)
                .map(f -> new ItemText(Text.ofResource(f.textResId), f))
                .toList()
                .blockingGet();
    }
}
