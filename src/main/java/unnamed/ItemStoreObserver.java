package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the places that the discover map shows: the geo tags, each list keyed by the level of its
 * places in the place hierarchy, every place with its photo and video counts. The places load
 * again when the tags or their items change.
 */
public final class ItemStoreObserver {

    private ItemStoreObserver() {
    }

    /**
     * Hands the places to callback after each load, while the fragment's loaders run.
     */
    public static void observe(Fragment fragment, ResultCallback<ItemStore> callback) {
        fragment.getLoaderManager().initLoader(R.id.loader_geo_tags, null, new LoaderManager.LoaderCallbacks<ItemStore>() {
            @Override
            public Loader<ItemStore> onCreateLoader(int id, Bundle args) {
                return new PlacesLoader(fragment.getContext());
            }

            @Override
            public void onLoadFinished(Loader<ItemStore> loader, ItemStore places) {
                callback.onResult(places);
            }

            @Override
            public void onLoaderReset(Loader<ItemStore> loader) {
            }
        });
    }

    public static final class PlacesLoader extends AsyncLoader<ItemStore> {

        public PlacesLoader(Context context) {
            super(context);
            observeUri(TagQueries.getTagsContentUri());
            observeUri(MediaItemTagQueries.getMediaItemUri());
        }

        @Override
        public ItemStore loadInBackground(ItemStore previous, int reasons) {
            List<LevelItem> places = new ContentQuery(getContext(), TagQueries.findGeoTags())
                    .select(TagsSchema.tagId, TagsSchema.tagName, TagsSchema.tagItemsCount,
                            TagsSchema.previewMediaItemId, TagsSchema.hierarchyLevel,
                            TagsSchema.tagLatitude, TagsSchema.tagLongitude)
                    .mapRows(c -> new LevelItem(c.getLong(0), c.getString(1), c.getInt(2),
                            c.isNull(3) ? Long.MIN_VALUE : c.getLong(3), c.getInt(4),
                            c.getDouble(5), c.getDouble(6)))
                    .toList()
                    .blockingGet();

            ItemStore store = new ItemStore();
            for (LevelItem place : places) {
                place.countMedia(getContext());
                List<LevelItem> level = store.itemLists.get(place.getHierarchyLevel());
                if (level == null) {
                    level = new ArrayList<>();
                    store.itemLists.put(place.getHierarchyLevel(), level);
                }
                level.add(place);
            }
            return store;
        }
    }
}
