package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

import java.util.ArrayList;

/**
 * The phone's discover search, shown over the discover screen: a search field, and the tags and
 * places whose names hold its text, each with its cover, name and photo and video counts, or a row
 * that says nothing matches. A tap or a long press on a result acts on its tag as on the discover
 * list's rows (open it, or select it), and closes the search.
 */
public final class DiscoverSearchFragment extends AppDialogFragment implements SearchLayout.Listener {

    public final SearchLayout searchLayout = new SearchLayout();
    public final SearchResultAdapter adapter = new SearchResultAdapter(this::onResultClicked, this::onResultLongPressed);
    public RecyclerView resultsList;

    public static void show(FragmentManager fragmentManager) {
        new DiscoverSearchFragment().show(fragmentManager, "DiscoverSearchFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        View searchView = searchLayout.createView(inflater, root);
        root.addView(searchView);
        searchLayout.onViewAttached(searchView);
        searchLayout.setListener(this);
        resultsList = new RecyclerView(inflater.getContext());
        resultsList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(resultsList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A search that ran before the screen was made again gives its results back.
        if (getLoaderManager().getLoader(R.id.loader_discover_search) != null) {
            getLoaderManager().initLoader(R.id.loader_discover_search, null, new SearchCallbacks(null));
        }
    }

    /**
     * Each change of the text searches again with the whole text.
     */
    @Override
    public void onTextChanged(CharSequence text) {
        getLoaderManager().restartLoader(R.id.loader_discover_search, null, new SearchCallbacks(text.toString()));
    }

    public final void showResults(SearchResults results) {
        adapter.setResults(results);
        // The list asks the adapter for rows only once there are results to count.
        if (resultsList.getAdapter() == null) {
            resultsList.setAdapter(adapter);
        }
    }

    private void onResultClicked(BaseItem item) {
        if (!isActive()) return;
        if (getParentFragment() instanceof DiscoverFragment) {
            ((DiscoverFragment) getParentFragment()).onItemSelected(item);
        }
        dismiss();
    }

    private void onResultLongPressed(BaseItem item) {
        if (!isActive()) return;
        if (getParentFragment() instanceof DiscoverFragment) {
            ((DiscoverFragment) getParentFragment()).onItemLongPressed(item);
        }
        dismiss();
    }

    public final class SearchCallbacks implements LoaderManager.LoaderCallbacks<SearchResults> {
        /**
         * The text to search for; null when a loader that already runs is only reattached.
         */
        public final String query;

        public SearchCallbacks(String query) {
            this.query = query;
        }

        @Override
        public Loader<SearchResults> onCreateLoader(int id, Bundle args) {
            return new SearchLoader(getContext(), query != null ? query : "");
        }

        @Override
        public void onLoadFinished(Loader<SearchResults> loader, SearchResults results) {
            showResults(results);
        }

        @Override
        public void onLoaderReset(Loader<SearchResults> loader) {
        }
    }

    /**
     * Finds the tags, places among them, whose normalized name holds the text, in name order, and
     * counts their photos and videos; loads again when the tags change.
     */
    public static final class SearchLoader extends AsyncLoader<SearchResults> {
        public final String query;

        public SearchLoader(Context context, String query) {
            super(context);
            this.query = query;
            observeUri(TagQueries.getTagsContentUri());
        }

        @Override
        public SearchResults loadInBackground(SearchResults previous, int reasons) {
            SearchResults results = new SearchResults();
            results.items = new ArrayList<>();
            String pattern = "%" + CollectionSortColumns.normalizeTag(query) + "%";
            Cursor cursor = new QueryBuilder()
                    .whereRaw(TagsSchema.tagNormalizedName.getName() + " LIKE ?", pattern)
                    .queryUri(getContext().getContentResolver(), TagQueries.findBySearch(), new String[]{
                            TagsSchema.tagId.getName(), TagsSchema.tagName.getName(),
                            TagsSchema.tagItemsCount.getName(), TagsSchema.previewMediaItemId.getName()});
            try {
                while (cursor.moveToNext()) {
                    BaseItem item = new BaseItem(cursor.getLong(0), cursor.getString(1), cursor.getInt(2),
                            cursor.isNull(3) ? Long.MIN_VALUE : cursor.getLong(3));
                    item.countMedia(getContext());
                    results.items.add(item);
                }
            } finally {
                cursor.close();
            }
            return results;
        }
    }
}
