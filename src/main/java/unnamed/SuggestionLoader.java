/*
 * Loads the suggestion for one drive with its tagged media, and whether the user has a drive of
 * their own. load registers the loader with the LoaderManager under a fixed id, and the callbacks
 * build a SuggestionLoader from the callback's drive id and hand each result to onResult. A change
 * to the suggestions URI forces a full reload, while other reloads reuse the previous result.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

import java.util.List;

public final class SuggestionLoader extends AsyncLoader<SuggestionResult> {

  public long midriveId;

  public SuggestionLoader(Context context, long midriveId) {
    super(context);
    this.midriveId = midriveId;
    observeUri(SuggestionsQuery.getUri());
  }

  public static void load(SuggestionCallback callback) {
    // initLoader reuses an existing loader with this id, so a later call does not pick up a new
    // drive id from the callback.
    callback.getLoaderManager()
        .initLoader(R.id.loader_mi_drive_suggestion_data, null, callbacks(callback));
  }

  public static LoaderManager.LoaderCallbacks<SuggestionResult> callbacks(
      final SuggestionCallback callback) {
    return new LoaderManager.LoaderCallbacks<SuggestionResult>() {
      @Override
      public void onLoadFinished(Loader<SuggestionResult> loader, SuggestionResult data) {
        callback.onResult(data);
      }

      @Override
      public void onLoaderReset(Loader<SuggestionResult> loader) {
      }

      @Override
      public Loader<SuggestionResult> onCreateLoader(int id, Bundle args) {
        return new SuggestionLoader(callback.getContext(), callback.getMidriveId());
      }
    };
  }

  @Override
  public void onUriChanged(Uri uri) {
    if (SuggestionsQuery.matchesUri(uri)) {
      // Flag 2 makes loadInBackground() query again instead of reusing the previous result.
      reload(2);
    } else {
      super.onUriChanged(uri);
    }
  }

  public final boolean hasSuggestions() {
    // True when the user has at least one drive of their own, not only an invitation to one.
    return new ContentQuery(getContext(), CollectionSortColumns.DRIVES.uri)
        .where(DriveQueries.inviteKeyColumn.isNull())
        .count() > 0;
  }

  @Override
  public SuggestionResult loadInBackground(SuggestionResult originData, int flags) {
    SuggestionResult data = new SuggestionResult();
    // The first load and any reload with flag 2 query the database; other reloads copy both fields
    // from the previous result.
    if (originData == null || (flags & 2) != 0) {
      data.suggestion = loadSuggestions();
      data.hasSuggestions = hasSuggestions();
    } else {
      data.suggestion = originData.suggestion;
      data.hasSuggestions = originData.hasSuggestions;
    }
    return data;
  }

  public final MediaContainer loadSuggestions() {
    // Long.MIN_VALUE stands for no drive, and the suggestion is then null without a query.
    if (midriveId == Long.MIN_VALUE) {
      return null;
    }
    Context context = getContext();
    // The blockingGet calls wait for each query, which is why this runs from loadInBackground.
    return (MediaContainer) new ContentQuery(context, SuggestionsQuery.getUri())
        .where(DriveSuggestionsTable.idColumn.eq(midriveId))
        .observeList(new DriveSuggestionRow(DriveSuggestionsTable.getTable().getColumns()))
        .map(item -> {
          long[] tagIds = item.getTagIds();
          // Loads the tagged media whose cloud copy stands (state bits 1 and 2, as
          // MediaItem5.isComplete reads them), which a drive can hold.
          List<MediaItem5> tags = (List) new ContentQuery(context,
              CollectionSortColumns.MEDIA_ITEMS.uri)
              .where(MediaColumns.ID.in(tagIds)
                  .and(MediaColumns.FLAGS.hasFlags(3, 0)))
              .observeList(new MediaFileInfo(MediaColumns.getTable().getColumns()))
              .map(info -> {
                MediaItem5 result = new MediaItem5(info);
                int width = result.getWidth();
                int height = result.getHeight();
                // Width over height sets the scale, so 1920x1080 gives about 1.78; a zero
                // dimension falls back to 1.
                float ratio = width != 0 && height != 0 ? width / (float) height : 1f;
                result.setScale(ratio);
                return result;
              })
              .toList()
              .blockingGet();
          MediaContainer suggestion = MediaContainer.fromSuggestion(item);
          // The tagged media are appended after whatever items fromSuggestion put in the
          // container.
          suggestion.getItems().addAll(tags);
          return suggestion;
        })
        .firstElement()
        .blockingGet();
  }

  public interface SuggestionCallback {
    long getMidriveId();

    Context getContext();

    LoaderManager getLoaderManager();

    void onResult(SuggestionResult result);
  }
}
