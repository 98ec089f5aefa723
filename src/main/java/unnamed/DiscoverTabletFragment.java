/*
 * Loads the data for one tag through a LoaderManager loader keyed by the tag_id argument, then
 * shows its entries as a justified grid of rows. onLoadFinished stores the FilterState, rebuilds
 * the title counter and the TagState from the owners and a selected tag, then hands the data to
 * the base class and refreshes the action bar and views. The selected tag survives recreation as a
 * bundle under "SELECTED_TAG". The inner adapter reads the outer fragment's tagState and
 * gridMetrics at bind time to place an optional map panel, a title and rows sized by aspect ratio.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.components.UploadStatusActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class DiscoverTabletFragment extends SelectableFragment<FilterState, MediaItem5> implements
        LoaderManager.LoaderCallbacks<FilterState>, CellRenderer.SelectionListener {

    public final CellRenderer sectionHelper = new CellRenderer(this);
    /**
     * These defaults hold until the first load finishes.
     */
    public LabeledCounter gridMetrics = LabeledCounter.EMPTY;
    public TagState tagState = TagState.DEFAULT;
    /**
     * Replaced each time the view is created and completed in onDestroy.
     */
    public ImagePreloader adHelper;
    public FilterState tagData;

    public LabeledCounter getGridMetrics() {
        return gridMetrics;
    }
    public long getTagId() {
        // Returns -1 when the argument is absent.
        return getLongArgument("tag_id", -1L);
    }

    public boolean isFullBleed() {
        return true;
    }

    public CloudSyncState getUploadStatus() {
        // Returns null unless the hosting activity is an UploadStatusActivity.
        if (getActivity() instanceof UploadStatusActivity) {
            final UploadStatusActivity dataSource = (UploadStatusActivity) getActivity();
            return dataSource.getService();
        }

        return null;
    }

    @Override
    public Loader<FilterState> onCreateLoader(int id, Bundle args) {
        return new TagLoader(getActivity(), getTagId());
    }

    @Override
    public void onLoadFinished(Loader<FilterState> loader, FilterState data) {
        tagData = data;
        gridMetrics = new LabeledCounter(data.title, data.offset, data.limit);
        final Tag selectedTag;
        // An owner with coordinates replaces the selection. Otherwise the earlier selection is
        // kept, which may be the one restored in onCreate.
        if (data.owner != null && data.owner.hasCoordinates()) {
            selectedTag = data.owner;
        } else {
            selectedTag = tagState.getSelectedTag();
        }
        this.tagState = new TagState(data.owners, selectedTag);
        this.addData(data);
        this.updateActionBar();
        this.updateViews();
    }

    @Override
    public int getPlaceholderFlags() {
        // The 2048 flag takes precedence over 1024. It applies only on the alt build, with the
        // fragment attached and storage permission missing. Otherwise the result is 1024 when the
        // fragment is empty and not loading, and 0 in every other case.
        if (App.isAltBuild() &&
                isAdded() &&
                !PermissionUtils.hasStoragePermission(getContext())) {
            return 2048;
        }

        return isEmpty() && !isLoading() ?
                1024 : 0;
    }

    @Override
    public int getSelectedCount() {
        // Counts every loaded entry, and gives 0 before the first load or when entries is null.
        return null != tagData && null != tagData.entries ? tagData.entries.size() : 0;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty before the first load.
        return null == tagData || 0 == tagData.entries.size();
    }

    @Override
    public boolean isLoading() {
        // Counts as loading until data exists with enabled false and selected true.
        return null == tagData || tagData.enabled || !tagData.selected;
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        // The second call is scoped to this fragment's tag id.
        TaskScheduler.getInstance().finishType6(false);
        TaskScheduler.getInstance().finishType12ById(getTagId(), true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader starts here with this fragment as its callbacks, and onCreateLoader builds a
        // TagLoader for the current tag id.
        getLoaderManager().initLoader(R.id.loader_discover_tablets, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the selected tag is restored. The owners still come from the default state until
        // the load finishes.
        if (null != savedInstanceState && savedInstanceState.containsKey("SELECTED_TAG")) {
            final Tag selectedTag = Tag.fromBundle(savedInstanceState.getBundle("SELECTED_TAG"));
            this.tagState = new TagState(this.tagState.getOwners(), selectedTag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != adHelper) {
            adHelper.complete();
        }
    }

    @Override
    public void onLoaderReset(Loader<FilterState> loader) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        final Tag selectedTag = tagState.getSelectedTag();

        if (null != selectedTag) {
            outState.putBundle("SELECTED_TAG", selectedTag.toBundle());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setDataSource(new TagGridAdapter(getContext(), this.sectionHelper));

        // Completes any previous preloader before replacing it, so a recreated view does not leave
        // an old one running.
        if (this.adHelper != null) {
            this.adHelper.complete();
        }
        this.adHelper = ImagePreloader.createForListView(getListView());
        getListView().setFillExtra(Utilities.dpToPx(view.getResources(), 300.0F), false);

    }

    public class TagGridAdapter extends ScrollPositionHelper<FilterState> {
        public final int minRowHeight;
        public final int maxRowHeight;
        public final int horizontalMargin;
        public final int titleHeight;
        public final int tagItemsMapHeight;
        public CellRenderer callbacks;
        public DiscoverTagTitleBinder titleLayout = new DiscoverTagTitleBinder();
        public DiscoverMapItem tagsPanel = new DiscoverMapItem(getChildFragmentManager(),
                getTagId());

        public class GridItem {
            /**
             * The width-to-height ratio clamped to 0.25 to 4, or 1 when a size is zero or
             * negative. For example, 1920x1080 gives 1.78, and 100x1000 gives 0.1, which is
             * clamped to 0.25.
             */
            public final float aspectWeight;
            public final MediaItem5 item;

            public GridItem(MediaItem5 item) {
                this.item = item;
                final float width = item.getWidth();
                final float height = item.getHeight();
                final boolean validSize = width > 0 && height > 0;
                this.aspectWeight = validSize ? androidx.core.math.MathUtils.clamp(
                        width / height, 0.25f, 4f) : 1f;
            }
        }

        /**
         * Collects the items of the current row; rowHeight actually holds the y of the row's top,
         * and each flushed row advances it by its height.
         */
        public class RowBuilder {
            public List<GridItem> items = new ArrayList<>();
            public float rowWeight = 0f;
            public int rowHeight;

            public RowBuilder(int y) {
                this.rowHeight = y;
            }

            public void addItem(GridItem item) {
                items.add(item);
                rowWeight += item.aspectWeight;
            }
        }

        public TagGridAdapter(Context context, CellRenderer callbacks) {
            this.callbacks = callbacks;
            final Resources resources = context.getResources();

            this.minRowHeight = resources.getDimensionPixelSize(R.dimen.discover_grid_min_row_height);
            this.maxRowHeight = resources.getDimensionPixelSize(R.dimen.discover_grid_max_row_height);
            this.horizontalMargin = resources.getDimensionPixelSize(
                    R.dimen.discover_grid_layout_horizontal_margin);
            this.titleHeight = resources.getDimensionPixelSize(R.dimen.discover_grid_title_height);
            this.tagItemsMapHeight = resources.getDimensionPixelSize(
                    R.dimen.discover_tag_items_map_height);
        }

        @Override
        public void onBind(LayoutCanvas canvas, FilterState state) {
            // With no entries nothing is placed, not even the title.
            if (state.entries.isEmpty()) {
                return;
            }

            // Rows start below the title, or below the map panel and a margin when a tag is
            // selected.
            int rowHeight = titleHeight;

            if (tagStateOf(DiscoverTabletFragment.this).hasSelection()) {
                rowHeight = tagItemsMapHeight + horizontalMargin;
                canvas.place(tagsPanel,
                        new PlacesSection(tagStateOf(DiscoverTabletFragment.this).getOwners()), 0, 0,
                        canvas.bounds.width, tagItemsMapHeight, 0);
            }

            canvas.place(titleLayout, gridMetricsOf(DiscoverTabletFragment.this),
                    horizontalMargin, 0, canvas.bounds.width - horizontalMargin, titleHeight, 0);

            final int rowWidth = canvas.bounds.width - horizontalMargin * 2;
            // This is the total weight at which a row justified to rowWidth would be exactly
            // minRowHeight tall. With rowWidth 1000 and minRowHeight 200 it is 5.0. Weights
            // 1.5+1.5+1.5=4.5 plus a next 1.0 gives 5.5, so the row flushes at round(1000/4.5)=222
            // px.
            final float maxRowWeight = (float) rowWidth / minRowHeight;
            RowBuilder builder = new RowBuilder(rowHeight);

            for (MediaItem5 item : state.entries) {
                // Items that are not loaded get no cell.
                if (item.isLoaded()) {
                    GridItem gridItem = new GridItem(item);

                    // The check runs before adding, so the item that would overflow starts the
                    // next row.
                    if (wouldOverflow(maxRowWeight, builder, gridItem)) {
                        flushRow(canvas, rowWidth, builder);
                    }

                    builder.addItem(gridItem);
                }
            }

            // The final partial row is laid out at the fixed maxRowHeight instead of being
            // stretched to rowWidth.
            if (!builder.items.isEmpty()) {
                layoutRow(canvas, maxRowHeight, builder);
            }

            canvas.addSpacing(horizontalMargin);
        }

        /**
         * Places items left to right from horizontalMargin, each round(height × weight) wide.
         * Rounding can leave the row a few pixels off rowWidth.
         */
        public final void layoutRow(LayoutCanvas canvas, int height, RowBuilder builder) {
            int x = horizontalMargin;
            final int y = builder.rowHeight;

            for (GridItem item : builder.items) {
                final int width = Math.round(height * item.aspectWeight);
                canvas.place(callbacks, item.item, x, y, x + width, y + height, 0);
                x += width;
            }
        }

        /**
         * Height is round(rowWidth / rowWeight), so the item widths sum to about rowWidth. The
         * builder is then moved down by that height and emptied for the next row.
         */
        public final void flushRow(LayoutCanvas canvas, int rowWidth, RowBuilder builder) {
            final int height = Math.round(rowWidth / builder.rowWeight);
            layoutRow(canvas, height, builder);
            builder.rowHeight += height;
            builder.items.clear();
            builder.rowWeight = 0f;
        }

        public final boolean wouldOverflow(float maxRowWeight, RowBuilder builder, GridItem item) {
            return builder.rowWeight + item.aspectWeight > maxRowWeight;
        }
    }

    /**
     * Static accessors the inner adapter uses to read the outer fragment's current state at bind
     * time.
     */
    public static TagState tagStateOf(DiscoverTabletFragment instance) {
        return instance.tagState;
    }

    public static LabeledCounter gridMetricsOf(DiscoverTabletFragment instance) {
        return instance.gridMetrics;
    }
}
