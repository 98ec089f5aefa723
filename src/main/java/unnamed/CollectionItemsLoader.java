/*
 * Loads a snapshot of one collection's name and media items for a given media type, and reloads
 * when observed URIs or the collection scheduler report changes. URI changes request reload(2),
 * which rebuilds the snapshot from the database; content changes request reload(4), which only
 * clones the previous snapshot. withFlags copies onto a state whether the scheduler's type-14 task
 * for this collection is active. onStartLoading registers the listener and queues a type-14 task,
 * and onStopLoading removes both.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.LongSparseArray;

public final class CollectionItemsLoader extends AsyncLoader<SnapshotState>
  implements CollectionChangeListener {
  public final long collectionId;
  public final int mediaType;
  public final TaskScheduler collectionRepository;

  public CollectionItemsLoader(Context context, long collectionId, int mediaType) {
    super(context);
    this.collectionRepository = TaskScheduler.getInstance();
    this.collectionId = collectionId;
    this.mediaType = mediaType;
    observeUri(CollectionUriBuilder.build(collectionId));
    observeUri(CollectionUriBuilder.CONTENT_URI);
    observeUri(CollectionItemsContract.CONTENT_URI);
    observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
  }

  @Override
  public void onContentChanged() {
    // Mask 4 lacks bit 2, so loadInBackground clones the old snapshot instead of querying again,
    // unless there is no snapshot yet.
    reload(4);
  }

  @Override
  public void onUriChanged(Uri uri) {
    reload(2);
  }

  @Override
  public SnapshotState loadInBackground(SnapshotState oldState, int changeMask) {
    SnapshotState newState;
    // Bit 2 of the change mask forces a full reload from the database.
    if (oldState == null || (changeMask & 2) != 0) {
      newState = new SnapshotState();
      this.loadCollectionName(newState);
      this.loadItems(newState);
      newState.isDirty = SettingsStore.getBooleanValueOrDefault(
        ServiceLocator.from(this.getContext()).getSyncManager().getActiveDatabase(), 26L, false);
    } else {
      newState = oldState.clone();
    }

    return newState;
  }

  public final void loadItems(SnapshotState state) {
    // Sorts by position ascending with ties broken by added_to_collection_on descending, and
    // filters on the media-type bit and on flag bit 8192 being clear.
    QueryBuilder helper = (new QueryBuilder())
      .orderBy(CollectionItemsContract.qualify("position") + " asc",
               CollectionItemsContract.qualify("added_to_collection_on") + " desc")
      .whereBitSet("media_item_media_type", this.mediaType)
      .whereBitNotSet(CollectionSortColumns.MEDIA_ITEMS.qualify(MediaColumns.FLAGS.getName()), 8192);
    Cursor cursor = helper.queryWithContext(
      this.getContext(), CollectionUriBuilder.buildUri(this.collectionId), MediaItem5.FULL_COLUMNS);

    try {
      // Both structures are sized from the cursor count, and the array index is the row number
      // that is also passed to fromCursorCloud.
      state.itemsById = new LongSparseArray<>(cursor.getCount());
      state.itemsArray = new MediaItem5[cursor.getCount()];
      int number = 0;

      while (cursor.moveToNext()) {
        MediaItem5 mediaItem = MediaItem5.fromCursorCloud(cursor, number);
        state.itemsById.put(mediaItem.getId(), mediaItem);
        state.itemsArray[number] = mediaItem;
        ++number;
      }
    } catch (Exception e) {
      AppLog.error("DataLoader", "Cannot load MiCollection items from database.", e);
    } finally {
      cursor.close();
    }
  }

  public final void loadCollectionName(SnapshotState state) {
    QueryBuilder queryHelper = new QueryBuilder();
    Cursor cursor = queryHelper.queryWithContext(
      this.getContext(), CollectionUriBuilder.build(this.collectionId), new String[]{"name"});

    try {
      if (cursor.moveToNext()) {
        state.token = cursor.getString(0);
      } else {
        // When no row matches, token stays unset and expanded is set instead.
        state.expanded = true;
      }
    } catch (Exception e) {
      AppLog.error("DataLoader", "Cannot load MiCollection data from database.", e);
    } finally {
      cursor.close();
    }
  }

  @Override
  public void onStartLoading() {
    super.onStartLoading();
    collectionRepository.addListener(this);

    TaskScheduler repo = TaskScheduler.getInstance();
    // Any pending type-14 work for this collection is finished first, and then a fresh task bound
    // to this loader is added.
    repo.finishType14ById(collectionId, false);
    collectionRepository.addType14Task(this, collectionId);
  }

  @Override
  public void onStopLoading() {
    super.onStopLoading();
    collectionRepository.unbindListener(this);
    collectionRepository.removeTask(this);
  }

  @Override
  public SnapshotState withFlags(SnapshotState state) {
    state.isSynced = collectionRepository.isType14Active(collectionId);
    return state;
  }
}
