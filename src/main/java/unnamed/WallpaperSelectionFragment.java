package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;

import com.brirotix.R;
import com.brirotix.ui.listview.ListView;

import java.util.HashSet;
import java.util.List;

/**
 * The wallpaper's source selection page: the first tab of WallpaperSettingsPagerFragment, and
 * the default right pane of the two-pane wallpaper settings screen. The pager routes activation,
 * back keys and visibility hints to it as to any BaseRouteFragment. It lists the collections and
 * device folders that WallpaperSourcesLoader loads, each checked while it is a wallpaper source;
 * checking or unchecking a row sets or clears that source through WallpaperSourcesUpdater.
 */
public final class WallpaperSelectionFragment extends BaseRouteFragment {

    /**
     * The checked rows, by the updater's source type.
     */
    public final SelectionSet<MediaContainer> selection = new SelectionSet<MediaContainer>() {
        @Override
        public void toggle(int type, long id) {
            super.toggle(type, id);
            new DialogBuilder().create().setType(type).setIds(id).setEnabled(isSelected(type, id)).start(getContext());
        }
    };

    public ListViewHandle<List<MediaContainer>> sources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallpaper_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int rowHeight = Utilities.dpToPx(getActivity(), 72f);
        ListLayoutHelper<MediaContainer> layoutHelper = new ListLayoutHelper<>(new LabeledMediaItemAdapter(selection));
        layoutHelper.setSizer(new ListLayoutHelper.ItemSizer<MediaContainer>() {
            @Override
            public int measureStart(LayoutCanvas canvas, MediaContainer item, int position) {
                return rowHeight;
            }

            @Override
            public int measureEnd(LayoutCanvas canvas, MediaContainer item, int position) {
                return 0;
            }
        });
        sources = ((ListView) view.findViewById(R.id.wallpaper_sources_collections_list)).attachLayoutBuilder(layoutHelper);
        WallpaperSourcesLoader.initLoader(getContext(), LoaderManager.getInstance(this), this::onSourcesLoaded);
    }

    /**
     * A source is checked unless the loader lists its id among the collections (imageIds) or
     * device folders (videoIds) that are no source.
     */
    public void onSourcesLoaded(WallpaperSources data) {
        selection.idsByKind.clear();
        for (MediaContainer source : data.collections) {
            int type = LabeledMediaItemAdapter.getSourceType(source);
            if (!(type == 3 ? data.imageIds : data.videoIds).contains(source.getId())) {
                if (selection.idsByKind.get(type) == null) {
                    selection.idsByKind.put(type, new HashSet<>());
                }
                selection.idsByKind.get(type).add(source.getId());
            }
        }
        sources.addItem(data.collections);
        sources.clearHandler();
    }
}
