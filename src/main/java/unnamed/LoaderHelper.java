package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brirotix.BriroTixApplication;
import com.brirotix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the discover search: one loader finds the general tags and the places whose names contain
 * the search text, and hands them to the screen's listener.
 */
public final class LoaderHelper {

    public static final LoaderHelper INSTANCE = new LoaderHelper();

    public static LoaderHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Searches for text; a search still running is replaced.
     */
    public void search(LoaderManager loaderManager, ResultCallback<SearchResult> listener, String text) {
        Bundle args = new Bundle();
        args.putString("query", text);
        loaderManager.restartLoader(R.id.loader_discover_search, args, new SearchCallbacks(listener));
    }

    /**
     * Gives the listener the results of the search that ran before the screen was made again;
     * does nothing when no search has run.
     */
    public void attachListener(LoaderManager loaderManager, ResultCallback<SearchResult> listener) {
        if (loaderManager.getLoader(R.id.loader_discover_search) != null) {
            loaderManager.initLoader(R.id.loader_discover_search, null, new SearchCallbacks(listener));
        }
    }

    public static final class SearchCallbacks implements LoaderManager.LoaderCallbacks<SearchResult> {
        public final ResultCallback<SearchResult> listener;

        public SearchCallbacks(ResultCallback<SearchResult> listener) {
            this.listener = listener;
        }

        @Override
        public Loader<SearchResult> onCreateLoader(int id, Bundle args) {
            return new SearchLoader(BriroTixApplication.getInstance(), args != null ? args.getString("query", "") : "");
        }

        @Override
        public void onLoadFinished(Loader<SearchResult> loader, SearchResult result) {
            listener.onResult(result);
        }

        @Override
        public void onLoaderReset(Loader<SearchResult> loader) {
        }
    }

    /**
     * Matches on the normalized name, the form the tags are stored and compared in, and loads
     * again when the tags change.
     */
    public static final class SearchLoader extends AsyncLoader<SearchResult> {
        public final String query;

        public SearchLoader(Context context, String query) {
            super(context);
            this.query = query;
            observeUri(TagQueries.getTagsContentUri());
        }

        @Override
        public SearchResult loadInBackground(SearchResult previous, int reasons) {
            String pattern = "%" + CollectionSortColumns.normalizeTag(query) + "%";
            return new SearchResult(new SafeString(query),
                    loadTags(TagQueries.findGeneral(), pattern),
                    loadTags(TagQueries.findPlaces(), pattern));
        }

        public List<Tag> loadTags(Uri uri, String pattern) {
            Cursor cursor = new QueryBuilder()
                    .whereRaw("tag_normalized_name LIKE ?", pattern)
                    .queryUri(getContext().getContentResolver(), uri, Tag.PROJECTION_COLUMNS);
            try {
                List<Tag> tags = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    tags.add(Tag.fromCursor(cursor));
                }
                return tags;
            } finally {
                cursor.close();
            }
        }
    }
}
