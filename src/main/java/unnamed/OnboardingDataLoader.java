package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the onboarding pages' photos from the newest photos on the device. Every local photo is a
 * primary candidate; those taken at a known place are also secondary and location candidates.
 */
public class OnboardingDataLoader extends AsyncLoader<OnboardingData> {

    /**
     * The most photos read; enough to fill every page's slots without repeating.
     */
    public static final int MAX_PHOTOS = 25;

    public OnboardingDataLoader(Context context) {
        super(context);
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    @Override
    public OnboardingData loadInBackground(OnboardingData oldData, int reason) {
        String[] columns = Arrays.copyOf(MediaItem5.MEDIA_ITEM_COLUMNS, MediaItem5.MEDIA_ITEM_COLUMNS.length + 2);
        int latitudeIndex = columns.length - 2;
        int longitudeIndex = columns.length - 1;
        columns[latitudeIndex] = MediaColumns.LATITUDE.getName();
        columns[longitudeIndex] = MediaColumns.LONGITUDE.getName();

        OnboardingData data = new OnboardingData();
        List<OnboardingPhoto> photos = new ArrayList<>();
        try (Cursor cursor = new QueryBuilder()
                .whereIntEquals(MediaColumns.MEDIA_TYPE.getName(), 1)
                .orderByDesc(MediaColumns.DATE_TAKEN.getName())
                .queryWithContext(getContext(), CollectionSortColumns.MEDIA_ITEMS.uri, columns)) {
            while (cursor != null && cursor.moveToNext() && photos.size() < MAX_PHOTOS) {
                MediaItem5 item = MediaItem5.fromCursor(cursor);
                if (!item.hasFlags(0, 1)) {
                    continue;
                }
                boolean located = !cursor.isNull(latitudeIndex) && !cursor.isNull(longitudeIndex);
                OnboardingPhoto photo = new OnboardingPhoto(item, null,
                        cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex));
                photos.add(photo);
                data.primaryCandidates.add(photo);
                if (located) {
                    data.secondaryCandidates.add(photo);
                    data.locationCandidates.add(photo);
                }
            }
        }

        data.automaticUploadsPhotos = pick(photos, 0, 9);
        data.collectionsPhotos = pick(photos, 9, 9);
        data.enjoyAnywherePhotos = pick(photos, 18, 4);
        data.defaultPrimary = photos.isEmpty() ? null : photos.get(0);
        data.defaultSecondary = data.secondaryCandidates.isEmpty() ? data.defaultPrimary : data.secondaryCandidates.get(0);
        // The page reads the third photo's place, so it is shown only with three photos.
        data.miDrivePhotos = photos.size() >= 3 ? pick(photos, 22, 3) : null;
        data.needsLocationLookup = !data.locationCandidates.isEmpty();
        return data;
    }

    /**
     * count photos from start on, wrapping around when there are fewer; all null when none.
     */
    public static PhotoItem[] pick(List<OnboardingPhoto> photos, int start, int count) {
        PhotoItem[] picked = new PhotoItem[count];
        for (int i = 0; i < count && !photos.isEmpty(); i++) {
            picked[i] = photos.get((start + i) % photos.size());
        }
        return picked;
    }
}
