package unnamed;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Brings SIMILAR_ITEM_ID in the media table into line with the similar groups of "featured" photo
 * infos.
 */
public class SimilarItemsMerger implements DatabaseAction {

    public final Map<Long, RemoteMediaItem> photoInfosById;
    public final Map<Long, Long> similarIdsByCloudId;


    public SimilarItemsMerger(Map<Long, RemoteMediaItem> photoInfosById,
                              Map<Long, Long> similarIdsByCloudId) {
        this.photoInfosById = photoInfosById;
        this.similarIdsByCloudId = similarIdsByCloudId;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        // Maps each photo cloud id to the similar id it should have.
        Map<Long, Long> photosForUpdate = buildSimilarIdMap(photoInfosById);
        // Current values, read only for rows whose similar id is one of similarIdsByCloudId's
        // values.
        Map<Long, Long> similarIdByPhotoId = loadExistingSimilarIds(db);

        // Compiled once and reused for every changed row. The row's cloud id is bound at index 0
        // below.
        SqlDatabaseQuery query = MediaColumns.getTable().update(db)
                .setValues(new RowBuilder().addAll(new Column[]{MediaColumns.SIMILAR_ITEM_ID}))
                .setWhere(MediaColumns.CLOUD_ID.eq(JsonValue.ofSmallInt(0)))
                .createHelper();

        MediaItemEntity item = new MediaItemEntity(new Column[]{MediaColumns.SIMILAR_ITEM_ID});

        // Uses the union of both key sets. A photo that is no longer listed gets a null expected
        // value, so its similar id is cleared.
        Set<Long> photoIds = new HashSet<>(similarIdByPhotoId.keySet());
        photoIds.addAll(photosForUpdate.keySet());

        for (Long photoId : photoIds) {
            Long currentSimilarId = similarIdByPhotoId.get(photoId);
            Long expectedSimilarId = photosForUpdate.get(photoId);
            // Writes and notifies only when the value differs. Two nulls count as equal.
            if (!NullSafe.equalsSafe(currentSimilarId, expectedSimilarId)) {
                item.setSimilarItemId(expectedSimilarId);
                item.bindTo(query);
                query.bindLong(0, photoId);
                query.execute();

                callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
                AppLog.debug("SimilarItemsMerger", "item (cloudId = %d) similar_item_id changed from %s to %s",
                        photoId, currentSimilarId != null ? currentSimilarId : "null",
                        expectedSimilarId != null ? expectedSimilarId : "null");
            }
        }
    }

    public final SqlExpression getSimilarIdsFilter() {
        return MediaColumns.SIMILAR_ITEM_ID.in(similarIdsByCloudId.values());
    }

    @SuppressLint("UseSparseArrays")
    public final Map<Long, Long> loadExistingSimilarIds(SQLiteDatabase db) {
        Map<Long, Long> similarIdsByPhotoId = new HashMap<>();
        MediaColumns.getTable().select(db)
                .where(getSimilarIdsFilter())
                .observeList(new MediaFileInfo(MediaColumns.CLOUD_ID,
                        MediaColumns.SIMILAR_ITEM_ID))
                .forEach(entry -> similarIdsByPhotoId.put(entry.getCloudId(), entry.getSimilarItemId()));

        return similarIdsByPhotoId;
    }

    @SuppressLint("UseSparseArrays")
    public final Map<Long, Long> buildSimilarIdMap(Map<Long, RemoteMediaItem> infoByCloudId) {
        Map<Long, Long> result = new HashMap<>();
        for (RemoteMediaItem item : infoByCloudId.values()) {
            // Only featured items with a non-null similarPhotos list contribute. The similar id is
            // null when fileId has no entry in similarIdsByCloudId. If two items list the same
            // photo, the one iterated last wins.
            if (item != null && item.similarPhotos != null &&
                    "featured".equals(item.similarState)) {
                Long similarId = similarIdsByCloudId.get(item.fileId);
                for (Long id : item.similarPhotos)
                    result.put(id, similarId);
            }
        }

        return result;
    }

}
