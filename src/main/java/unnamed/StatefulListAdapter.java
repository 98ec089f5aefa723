/*
 * Lays out a list by wrapping an inner adapter with state pieces. These are an optional
 * pull-to-refresh header before the content, a full-size placeholder from emptyAdapter or
 * deletedAdapter, and a load-more footer after the content. The data source's flags decide which
 * pieces onBind places, and mapItem turns the outer data into the inner adapter's data. onSave and
 * onRestore nest every piece's state in one Bundle.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;

public class StatefulListAdapter<D, T> extends ScrollPositionHelper<D> {

    /**
     * Besides these two methods, onBind uses isEmpty, isReady and isValid, which come from
     * StateCheck.
     */
    public interface StreamDataSource<D, T> extends StateCheck {
        boolean hasMore();

        T mapItem(D item);
    }

    public final Resources resources;

    public final ScrollPositionHelper<T> innerAdapter;
    public final PlaceholderDelegate emptyAdapter;
    public final PlaceholderDelegate deletedAdapter;
    public final int loadMoreHeight;
    /**
     * How far the pull-to-refresh header reaches before the content: 400dp on tablets, 200dp
     * otherwise, converted to pixels.
     */
    public final int loadMoreExtent;

    // footer item shown while more items load
    public final LoadMoreItem loadMoreView = new LoadMoreItem();

    /**
     * Null while pull-to-refresh is off; onBind then decides on placeholders by the source's ready
     * state instead.
     */
    public PullToRefreshAdapter pullToRefreshAdapter = null;
    public StreamDataSource<D, T> dataSource = null;

    public StatefulListAdapter(
            Resources resources,
            ScrollPositionHelper<T> innerAdapter,
            PlaceholderDelegate emptyAdapter) {
        this(resources, innerAdapter, emptyAdapter, null);
    }

    public StatefulListAdapter(
            Resources resources,
            ScrollPositionHelper<T> innerAdapter,
            PlaceholderDelegate emptyAdapter,
            PlaceholderDelegate deletedAdapter) {
        this.resources = resources;
        this.innerAdapter = innerAdapter;
        this.emptyAdapter = emptyAdapter;
        this.deletedAdapter = deletedAdapter;

        this.loadMoreHeight = Utilities.dpToPx(resources, 100.0F);
        this.loadMoreExtent = Utilities.dpToPx(resources, Utilities.isTablet(resources) ? 400.0F : 200.0F);
    }

    public void setDataSource(StreamDataSource<D, T> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Enabling always builds a new adapter, so any previous header and its state are dropped;
     * disabling drops it too.
     */
    public void setPullToRefreshEnabled(boolean enabled, boolean fullSync) {
        if (!enabled) {
            pullToRefreshAdapter = null;
        } else {
            pullToRefreshAdapter = new PullToRefreshAdapter(
                    resources, fullSync);
        }
    }

    /**
     * Binds nothing while dataSource is null. It reads hasMore, isEmpty and isReady once, then
     * places the pieces in order through the LayoutCanvas.
     */
    @Override
    public void onBind(LayoutCanvas c, D data) {
        StreamDataSource<D, T> dataSource = this.dataSource;
        if (dataSource != null) {
            boolean hasMore = dataSource.hasMore();
            boolean isDataEmpty = dataSource.isEmpty();
            boolean isStateChecked = dataSource.isReady();

            // With pull-to-refresh on, the header takes the loadMoreExtent just before position 0
            // and the cursor is reset to 0. A placeholder may then cover the full bounds, and the
            // else branch below still binds the inner content and the footer.
            if (pullToRefreshAdapter != null) {
                if (c.bounds.vertical) {
                    c.place(pullToRefreshAdapter, dataSource,
                            -loadMoreExtent, 0, 0,
                            c.bounds.height, -1);
                } else {
                    c.place(pullToRefreshAdapter, dataSource,
                            0, -loadMoreExtent,
                            c.bounds.width, 0, -1);
                }
                c.setCursor(0);

                // The deleted placeholder wins over the empty one whenever more data is pending.
                if (hasMore && deletedAdapter != null) {
                    c.place(deletedAdapter, dataSource,
                            0, 0, c.bounds.width, c.bounds.height, 0);
                } else if (isDataEmpty) {
                    c.place(emptyAdapter, dataSource,
                            0, 0, c.bounds.width, c.bounds.height, 0);
                }
            }
            // Without pull-to-refresh, a placeholder replaces the content only while the source is
            // not ready. The deleted placeholder needs hasMore, and the empty one needs isEmpty
            // and a non-null emptyAdapter.
            if (pullToRefreshAdapter == null &&
                    !isStateChecked && hasMore && deletedAdapter != null) {
                c.place(deletedAdapter, dataSource,
                        0, 0, c.bounds.width, c.bounds.height, 0);
            } else if (pullToRefreshAdapter == null &&
                    isDataEmpty && !isStateChecked && emptyAdapter != null) {
                c.place(emptyAdapter, null,
                        0, 0, c.bounds.width, c.bounds.height, 0);
            } else {
                if (innerAdapter != null) {
                    T innerData = dataSource.mapItem(data);

                    innerAdapter.onBind(c, innerData);
                }

                // The footer starts at the canvas cursor, and overscroll is how far the footer's
                // end passes the content end. At 2x density the footer is 200px, so with the
                // cursor at 1500 and the content end at 1600 the overscroll is 1700 minus 1600,
                // which is 100px.
                if (dataSource.isValid()) {
                    int pos = c.getCursor();

                    if (c.bounds.vertical) {
                        c.place(loadMoreView, null,
                                pos, 0, pos + loadMoreHeight, c.bounds.height, 0);
                    } else {
                        c.place(loadMoreView, null,
                                0, pos, c.bounds.width, pos + loadMoreHeight, 0);
                    }

                    pos += loadMoreHeight;

                    c.setOverscroll(pos - c.getContentEnd());
                }
            }
        }
    }

    /**
     * Returns null only when all five parts save nothing; otherwise absent parts are stored as
     * null entries.
     */
    @Override
    public Bundle onSave() {
        Bundle pullToRefreshAdapterState = null;

        if (pullToRefreshAdapter != null) {
            pullToRefreshAdapterState = pullToRefreshAdapter.saveState();
        }

        Bundle placeholderEmptyAdapterState = null;

        if (emptyAdapter != null) {
            placeholderEmptyAdapterState = emptyAdapter.saveState();
        }

        Bundle placeholderDeletedAdapterState = null;

        if (deletedAdapter != null) {
            placeholderDeletedAdapterState = deletedAdapter.saveState();
        }

        Bundle progressAdapterState = loadMoreView.saveState();

        Bundle baseLayoutState = null;

        if (innerAdapter != null) {
            baseLayoutState = innerAdapter.onSave();
        }

        if (pullToRefreshAdapterState == null &&
                placeholderEmptyAdapterState == null &&
                placeholderDeletedAdapterState == null &&
                progressAdapterState == null &&
                baseLayoutState == null) {
            return null;
        } else {
            Bundle values = new Bundle();

            values.putBundle("pullToRefreshAdapterState", pullToRefreshAdapterState);
            values.putBundle("placeholderEmptyAdapterState", placeholderEmptyAdapterState);
            values.putBundle("placeholderDeletedAdapterState", placeholderDeletedAdapterState);
            values.putBundle("progressAdapterState", progressAdapterState);
            values.putBundle("baseLayoutState", baseLayoutState);

            return values;
        }
    }

    /**
     * state must not be null. Each part is restored only when both its saved Bundle and its
     * adapter exist, so a missing key or an adapter that is now absent is skipped.
     */
    @Override
    public void onRestore(Bundle state) {
        Bundle pullToRefreshAdapterState = state.getBundle("pullToRefreshAdapterState");
        Bundle placeholderEmptyAdapterState = state.getBundle("placeholderEmptyAdapterState");
        Bundle placeholderDeletedAdapterState = state.getBundle("placeholderDeletedAdapterState");
        Bundle progressAdapterState = state.getBundle("progressAdapterState");
        Bundle baseLayoutState = state.getBundle("baseLayoutState");

        if (pullToRefreshAdapterState != null &&
                pullToRefreshAdapter != null) {
            pullToRefreshAdapter.restoreState(pullToRefreshAdapterState);
        }
        if (placeholderEmptyAdapterState != null &&
                emptyAdapter != null) {
            emptyAdapter.restoreState(placeholderEmptyAdapterState);
        }
        if (placeholderDeletedAdapterState != null &&
                deletedAdapter != null) {
            deletedAdapter.restoreState(placeholderDeletedAdapterState);
        }
        if (progressAdapterState != null) {
            loadMoreView.restoreState(progressAdapterState);
        }
        if (baseLayoutState != null &&
                innerAdapter != null) {
            innerAdapter.onRestore(baseLayoutState);
        }
    }

    /**
     * Defers to the inner adapter when there is one, otherwise to the ScrollPositionHelper
     * behavior.
     */
    @Override
    public int adjustScrollForLayout(LayoutCanvas scrapCanvas,
                                     LayoutCanvas mainCanvas, int size, boolean vertical) {
        if (innerAdapter != null) {
            return innerAdapter.adjustScrollForLayout(
                    scrapCanvas, mainCanvas, size, vertical);
        } else {
            return super.adjustScrollForLayout(
                    scrapCanvas, mainCanvas, size, vertical);
        }
    }

    /**
     * Footer item inflated from R.layout.load_more; it has no header, so findHeader returns null.
     */
    public static class LoadMoreItem extends ListItemAdapter<Void, Void> {

        public LoadMoreItem() {
            super(R.layout.load_more);
        }

        @Override
        public Void findHeader(View v) {
            return null;
        }
    }
}
