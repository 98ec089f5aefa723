/*
 * Builds, off the main thread, what the discover screen shows for one tag: all of its media items
 * indexed by id, the tag's own row, and, when the tag is a place (type 1), sections of items
 * grouped under deeper place tags. Items and sections are flattened into one position-numbered
 * list, headed by a places row, and returned with counts of two item kinds and the online state.
 * The loader reloads when media, tag or tag-item data or the login state change, and while it is
 * started it keeps a task registered with TaskScheduler for its tag.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class TagItemsLoader extends AsyncLoader<DiscoverResult> {
   public final long selectedTagId;

   public TagItemsLoader(Context context, long id) {
      super(context);
      selectedTagId = id;
      observeUri(MediaUris.getBaseUri());
      observeUri(TagQueries.getTagsContentUri());
      observeUri(MediaItemTagQueries.getMediaItemUri());
      observeAction("ACTION_LOGIN_STATE_CHANGED");
   }

   /**
    * Gives the items' remote ids in list order, for the IN clauses of the section queries.
    */
   public static long[] toRemoteIds(List<MediaItem5> mediaItems) {
      long[] out = new long[mediaItems.size()];
      for (int i = 0, count = out.length; i < count; i++) {
         out[i] = mediaItems.get(i).getMediaItemId();
      }
      return out;
   }

   public static long[] toLevelIds(List<LevelItem> levels) {
      long[] out = new long[levels.size()];
      for (int i = 0, count = out.length; i < count; i++) {
         out[i] = levels.get(i).getId();
      }
      return out;
   }

   /**
    * Uses the fixed loader id R.id.loader_discover_items; if the fragment already has a loader
    * under that id, initLoader reuses it and onCreateLoader does not run, so the tag id passed to
    * a later call is not used.
    */
   public static void loadDiscover(Fragment fragment, final long id, final ResultCallback<DiscoverResult> callback) {
      fragment.getLoaderManager().initLoader(R.id.loader_discover_items, null, new LoaderManager.LoaderCallbacks<DiscoverResult>() {
         @Override
         public Loader<DiscoverResult> onCreateLoader(int loaderId, Bundle args) {
            return new TagItemsLoader(fragment.getContext(), id);
         }

         @Override
         public void onLoadFinished(Loader<DiscoverResult> loader, DiscoverResult discoverResult) {
            callback.onResult(discoverResult);
         }

         @Override
         public void onLoaderReset(Loader<DiscoverResult> loader) {
         }
      });
   }

   /**
    * Reduce step that adds one tag's sorted item list under its tag id; it throws Exception to fit
    * the reducer's signature.
    */
   public static LongSparseArray appendPair(LongSparseArray out, Pair entry) throws Exception {
      out.append((Long) entry.first, entry.second);
      return out;
   }

   /**
    * Reduce step that files each item under its remote media item id, so section rows can find
    * their item by that id.
    */
   public static IdIndexedList putById(IdIndexedList list, MediaItem5 item) throws Exception {
      list.addWithKey(item.getMediaItemId(), item);
      return list;
   }

   @Override
   public DiscoverResult loadInBackground(DiscoverResult result, int newGeneration) {
      // get all items
      final IdIndexedList<MediaItem5> mediaItemById = new ContentQuery(getContext(), TagQueries.findMediaItemsByTagId(selectedTagId))
              .observeList(new MediaFileInfo(ArrayUtils.concatAll(MediaItem5.PROJECTION_COLUMNS_ARRAY)))
              .map(MediaItem5::new)
              // index by id
              .reduce(new IdIndexedList<>(), TagItemsLoader::putById)
              .blockingGet();

      // load the selected tag
      List<BaseItem> selectedRows = new ContentQuery(getContext(), TagQueries.findById(selectedTagId))
              .select(TagsSchema.tagId, TagsSchema.tagType, TagsSchema.tagName, TagsSchema.tagItemsCount, TagsSchema.previewMediaItemId, TagsSchema.hierarchyLevel, TagsSchema.tagLatitude, TagsSchema.tagLongitude)
              .mapRows((c) -> {
                 long id = c.getLong(0);
                 int type = c.getInt(1);
                 String name = c.getString(2);
                 int count = c.getInt(3);
                 // A null preview id becomes Long.MIN_VALUE, which stands for no preview.
                 long preview = c.isNull(4) ? Long.MIN_VALUE : c.getLong(4);
                 int hierarchyLevel = c.getInt(5);
                 double latitude = c.getDouble(6);
                 double longitude = c.getDouble(7);
                 // Only type 1 rows become LevelItem, which carries the hierarchy level and
                 // coordinates; every other type gives a plain BaseItem.
                 return type == 1 ? new LevelItem(id, name, count, preview, hierarchyLevel, latitude, longitude) : new BaseItem(id, name, count, preview);
              })
              .toList()
              .blockingGet();
      // Null when the tag has no row; null is not a LevelItem, so the result then has no sections.
      BaseItem selectedItem = selectedRows.isEmpty() ? null : selectedRows.get(0);

      // find sections
      List<DiscoverResult.DiscoverSection> sections = Collections.emptyList();

      // Only a place tag gets sections, built from place tags deeper than it (levels from its own
      // plus one up to 199) that are visible, in state below 1 and linked to its items, one row
      // per tag, in localized name order.
      if (selectedItem instanceof LevelItem) {
         long[] itemIds = toRemoteIds(mediaItemById.getList());
         List<LevelItem> levelItems = new ContentQuery(getContext(), MediaItemTagQueries.getTagsWithTagsUri())
                 .where(FolderColumns.mediaItemIdColumn.in(itemIds)
                         .and(FolderColumns.tagIdColumn.notEq(selectedTagId))
                         .and(TagsSchema.tagType.eq(1L))
                         .and(TagsSchema.hierarchyLevel.between(((LevelItem) selectedItem).getHierarchyLevel() + 1, 199))
                         .and(FolderColumns.visibleColumn.eq(1L))
                         .and(TagsSchema.state.lessThan(1L)))
                 .groupBy(FolderColumns.tagIdColumn)
                 .orderBy(new OrderByClause(TagsSchema.tagName).collateLocalized().asc())
                 .select(TagsSchema.tagId, TagsSchema.tagName, TagsSchema.tagItemsCount, TagsSchema.previewMediaItemId, TagsSchema.hierarchyLevel, TagsSchema.tagLatitude, TagsSchema.tagLongitude)
                 .mapRows((c) -> {
                    long id = c.getLong(0);
                    String name = c.getString(1);
                    int count = c.getInt(2);
                    long preview = c.isNull(3) ? Long.MIN_VALUE : c.getLong(3);
                    int hierarchyLevel = c.getInt(4);
                    double latitude = c.getDouble(5);
                    double longitude = c.getDouble(6);
                    return new LevelItem(id, name, count, preview, hierarchyLevel, latitude, longitude);
                 })
                 .toList()
                 .blockingGet();

         long[] levelIds = toLevelIds(levelItems);
         // Groups the visible tag-item rows by tag id; each item's list is sorted newest encodedOn
         // first, so index 0 of a section is its newest item.
         final LongSparseArray<List<MediaItem5>> sectionItems = new ContentQuery(getContext(), MediaItemTagQueries.getTagsUri())
                 .where(FolderColumns.tagIdColumn.in(levelIds).and(FolderColumns.mediaItemIdColumn.in(itemIds)).and(FolderColumns.visibleColumn.eq(1L)))
                 .select(FolderColumns.idColumn, FolderColumns.tagIdColumn, FolderColumns.mediaItemIdColumn)
                 .mapRows(SelectQuery::identity)
                 // map to id, mediaItem
                 .groupBy((c) -> {
                    long tagId = c.getLong(1);
                    return tagId;
                 }, (c) -> {
                    long mediaItemId = c.getLong(2);
                    long tagFolderId = c.getLong(0);
                    MediaItem5 base = mediaItemById.getById(mediaItemId);
                    // Each section entry is built from the indexed item but carries the tag-folder
                    // row id as its id.
                    return MediaItem5.copyWithId(base, tagFolderId);
                 })
                 .flatMapSingle((g) -> g
                         .toSortedList((lhs, rhs) -> LongComparator.compare(rhs.getEncodedOn(), lhs.getEncodedOn()))
                         .map((list) -> Pair.create(g.getKey(), list)))
                 .reduce(new LongSparseArray<>(), TagItemsLoader::appendPair)
                 .blockingGet();

         // With no deeper place tags, sections stays empty and the list falls back to the flat
         // item list.
         if (levelItems.size() != 0) {
            int sectionLevel = pickLevel(levelItems);

            int hintSize = mediaItemById.size();
            HashSet<Long> restItems = new HashSet<>(hintSize);

            // concatWith subscribes to the leftover stream only after the section stream
            // completes, so restItems holds every sectioned item id before it filters; the items
            // left form one section labelled with the selected tag. Sections end newest first, by
            // their first item.
            sections = Observable.fromIterable(levelItems)
                    .filter((it) -> it.getHierarchyLevel() == sectionLevel)
                    .map((s) -> {
                       List<MediaItem5> items = sectionItems.get(s.getId());
                       for (MediaItem5 it : items) {
                          restItems.add(it.getMediaItemId());
                       }
                       return new DiscoverResult.DiscoverSection(s, items);
                    })
                    .concatWith(Observable.fromIterable(mediaItemById)
                            .filter((m) -> !restItems.contains(m.getMediaItemId()))
                            // items without a section form one extra section
                            .toList()
                            .filter((m) -> m.size() != 0)
                            .map((list) -> new DiscoverResult.DiscoverSection((LevelItem) selectedItem, list))
                            .toObservable())
                    .toSortedList((l, r) -> LongComparator.compare(r.items.get(0).getEncodedOn(), l.items.get(0).getEncodedOn()))
                    .blockingGet();

         }
      }

      // combine places with sections in one list
      List<Object> sectionsData = new ArrayList<>();
      // The places header lists every section's place except the leftover section, whose level is
      // the selected tag itself.
      if (sections.size() != 0) {
         List<LevelItem> levelItems = new ArrayList<>();
         for (DiscoverResult.DiscoverSection section : sections) {
            if (section.level.getId() != selectedTagId) {
               levelItems.add(section.level);
            }
         }

         sectionsData.add(new PlacesListItem(levelItems));

         for (DiscoverResult.DiscoverSection s : sections) {
            // Each entry records the index it is about to take: header at 0, first section at 1,
            // its two items at 2 and 3, the next section at 4.
            s.position = sectionsData.size();
            sectionsData.add(s);
            for (MediaItem5 item : s.items) {
               item.setPosition(sectionsData.size());
               sectionsData.add(item);
            }
         }
      } else {
         // With no sections there is no header, and items keep the order of mediaItemById.
         for (MediaItem5 item : mediaItemById) {
            item.setPosition(sectionsData.size());
            sectionsData.add(item);
         }
      }

      // Counts items of kind 1 and kind 2; items of other kinds are counted in neither.
      int p = 0, l = 0;
      for (MediaItem5 item : mediaItemById) {
         int kind = item.getKind();
         if (kind == 1) {
            p++;
         } else if (kind == 2) {
            l++;
         }
      }

      boolean isOnline = ((SessionApi) ApiProvider.getApi()).isOnline();
      return new DiscoverResult(selectedItem, mediaItemById, sectionsData, sections, isOnline, p, l);
   }

   /**
    * SparseIntArray keeps its keys sorted, so levels are checked from the shallowest and the first
    * one shared by at least two tags (three at level 20) wins; otherwise the deepest level is
    * taken. Levels 3, 3, 5 give 3; levels 20, 20, 25 give 25, as level 20 has only two tags and
    * level 25 one.
    */
   public final int pickLevel(List<LevelItem> list) {
      SparseIntArray l = new SparseIntArray(16);
      int max = 0;
      for (LevelItem levelItem : list) {
         int i = levelItem.getHierarchyLevel();
         l.put(i, l.get(i, 0) + 1);
         max = Math.max(max, i);
      }
      for (int i = 0, count = l.size(); i < count; i++) {
         int level = l.keyAt(i);
         int nfr = l.valueAt(i);
         if (nfr >= (level == 20 ? 3 : 2)) {
            return level;
         }
      }
      return max;
   }

   @Override
   public void onStartLoading() {
      super.onStartLoading();
      // Registered on start and removed on stop, so the scheduler holds this loader only while it
      // is started.
      TaskScheduler.getInstance().addType12Task(this, selectedTagId);
   }

   @Override
   public void onStopLoading() {
      super.onStopLoading();
      TaskScheduler.getInstance().removeTask(this);
   }

}
