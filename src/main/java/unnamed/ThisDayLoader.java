/*
 * Loads a "this day" view for the active account: it picks one UTC day and gathers that day's
 * photos, videos and music into a DayData. A static cache shared by every instance holds the last
 * result. When the cache's account matches and no refresh is forced, only the cached photo and
 * video rows are queried again. Otherwise buildData lists local media days, picks a day from the
 * server's day-activity data or at random, fills the sections and replaces the cache. The queries
 * and the HTTP call block the calling thread.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.util.SparseIntArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class ThisDayLoader extends AsyncLoader<DayData> {
    /**
     * Static, so it outlives any one loader; the cached path updates it in place and buildData
     * replaces it.
     */
    public static DayData cachedData;
    /**
     * Day of the previous result, kept so pickRandomDate can avoid repeating it; Long.MIN_VALUE
     * means none yet.
     */
    public static long lastDate = Long.MIN_VALUE;
    public static SparseIntArray dayCounts = new SparseIntArray();
    public final RemoteApi api;
    /**
     * -1 makes buildData pick a day and store it here; -2 asks for a surprise day; Long.MIN_VALUE
     * shows today; any other value is the day itself.
     */
    public long targetDate;
    public boolean forceRefresh;
    public final CloudAvailabilityChecker preferences;

    public ThisDayLoader(Context context, long targetDate, boolean forceRefresh) {
        super(context);

        this.targetDate = targetDate;
        this.forceRefresh = forceRefresh;

        this.api = ApiProvider.getApi();
        this.preferences = ServiceLocator.from(getContext()).getCloudAvailabilityChecker();

        observeUri(MediaUris.getBaseUri());
    }

    @Override
    public DayData loadInBackground(DayData data, int accountId) {
        final long accountIdL = ServiceLocator.from(getContext()).getSyncManager().getActiveUserId();
        // Rebuild when there is no cache, the active user changed or a refresh was forced;
        // otherwise keep the cached day and only reread its items.
        if (cachedData == null || cachedData.accountId != accountIdL || forceRefresh) {
            forceRefresh = false;

            return buildData(accountIdL);
        } else {
            // Items are queried again by id, so rows no longer in the provider drop out and the
            // counts follow the new list sizes.
            cachedData.photos = loadPhotoItems();
            cachedData.photoCount = cachedData.photos.size();

            cachedData.videos = loadVideoItems();
            cachedData.videoCount = cachedData.videos.size();

            return cachedData;
        }
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();

        // Every start signals a content change, so each start asks for a new load instead of only
        // reusing the last result.
        onContentChanged();
    }

    // Helpers

    public final List<MediaItem5> loadPhotoItems() {
        Set<Long> remoteIds = new HashSet<>(cachedData.photoCount);
        for (MediaItem5 item : cachedData.photos) {
            remoteIds.add(item.getMediaItemId());
        }

        return loadMediaByIds(remoteIds);
    }
    public final List<MediaItem5> loadVideoItems() {
        Set<Long> remoteIds = new HashSet<>(cachedData.videoCount);
        for (MediaItem5 item : cachedData.videos) {
            remoteIds.add(item.getMediaItemId());
        }

        return loadMediaByIds(remoteIds);
    }
    public final List<MediaItem5> loadMediaByIds(Collection<Long> ids) {
        // Unlike appendMediaItems, rows are matched by MediaColumns.ID with no date limit, and the
        // result order is the provider's rather than the cached list's.
        Uri uri = UriHelper.forMode(0);
        return new ContentQuery(getContext(), uri)
                .where(MediaColumns.ID.in(ids))
                .observeList(new MediaFileInfo(ArrayUtils.prepend(
                        MediaColumns.CLOUD_ID,
                        MediaItem5.PROJECTION_COLUMNS_ARRAY)))
                .map(MediaItem5::new)
                .toList().blockingGet();
    }

    public final ArrayList<DayData.DateInfo> loadLocalDates() {
        long start = System.currentTimeMillis();
        // One DateInfo per local media day, sorted in DateInfo's natural order; both steps are
        // timed to the debug log.
        Map<Long, DayData.DateInfo> localDateInfos = queryMediaDates();
        AppLog.debug("ThisDayDataLoader", "local info by date time: %d", (System.currentTimeMillis() - start));

        ArrayList<DayData.DateInfo> infoList = new ArrayList<>(localDateInfos.values());
        start = System.currentTimeMillis();
        Collections.sort(infoList);
        AppLog.debug("ThisDayDataLoader", "sort time: %d", (System.currentTimeMillis() - start));

        return infoList;
    }

    public final DayData buildData(long accountId) {
        // lastDate takes the previous day before the cache is replaced, so pickRandomDate can skip
        // it; a previous result with an unset date leaves lastDate alone.
        if (cachedData != null && cachedData.date != Long.MIN_VALUE) {
            lastDate = cachedData.date;
        }

        DayData data = new DayData(accountId);
        data.date = Long.MIN_VALUE;
        data.dateInfos = loadLocalDates();
        boolean surpriseMe = isSurpriseMode();

        // Resolved only once: the picked day, or Long.MIN_VALUE when none qualifies, stays in
        // targetDate for later rebuilds by this loader.
        if (this.targetDate == -1) {
            this.targetDate = surpriseMe
                    ? pickRandomDayFromHistory(data)
                    : pickRandomDate(data.dateInfos, lastDate);
        }

        boolean showThisDay = (targetDate != Long.MIN_VALUE);
        if (showThisDay) {
            // For -2, surprise mode asks the server to choose; otherwise a random local day other
            // than lastDate is used.
            boolean isSurpriseAction = this.targetDate == -2;
            List<MediaCollection> collections = null;

            if (surpriseMe) {
                // fetchDayActivity also sets data.date; a failed request returns null and leaves
                // the date unset, so the today fallback below applies.
                collections = fetchDayActivity(data, isSurpriseAction);
            } else {
                // No server lists are fetched here, so populateSections has no cloud ids to match.
                data.date = isSurpriseAction
                        ? pickRandomDate(data.dateInfos, lastDate)
                        : targetDate;
            }

            populateSections(data, collections, data.date);
            data.title = getDefaultTitle();
        }

        // Show today by default
        if (data.date == Long.MIN_VALUE) {
            // Today's UTC midnight: any moment of a UTC day becomes 00:00:00.000 of that day;
            // isDefaultDate records that no media day was chosen.
            Calendar calendar = Utilities.getUtcCalendar();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            data.date = calendar.getTimeInMillis();
            data.isDefaultDate = true;
        }

        // In a non-empty result the first non-empty list picks the section: photos 0, videos 1,
        // music 2; otherwise selectedSection keeps its initial value.
        if (!data.isEmpty()) {
            if (!data.photos.isEmpty()) {
                data.selectedSection = 0;
            } else if (!data.videos.isEmpty()) {
                data.selectedSection = 1;
            } else if (!data.music.isEmpty()) {
                data.selectedSection = 2;
            }
        }

        // The cache is replaced even when nothing was found, so the next load for the same user
        // reuses this result unless a refresh is forced.
        cachedData = data;

        return data;
    }

    public final void populateSections(DayData data, List<MediaCollection> collections, long date) {
        List<RemoteMediaItem> photoItems = new ArrayList<>();
        List<RemoteMediaItem> videoItems = new ArrayList<>();

        // Collections without a description or items are skipped. Each kept one is saved to the
        // sync store before its description is checked, so unrecognised ones are saved but not
        // shown. A later collection with a known description replaces an earlier one's list.
        if (collections != null) {
            for (MediaCollection collection : collections) {
                if (collection.description == null || collection.mediaItems == null || collection.mediaItems.size() == 0) {
                    continue;
                }

                recordMediaItems(collection.mediaItems);

                switch (collection.description) {
                    case "photosUploaded":
                        AppLog.debug("ThisDayDataLoader", "%d photos uploaded this day", collection.mediaItems.size());
                        photoItems = collection.mediaItems;
                        break;
                    case "videosUploaded":
                        AppLog.debug("ThisDayDataLoader", "%d videos uploaded this day", collection.mediaItems.size());
                        videoItems = collection.mediaItems;
                        break;
                    case "musicListenedTo":
                        AppLog.debug("ThisDayDataLoader", "%d songs listened to this day", collection.mediaItems.size());
                        // musicCount takes the server's totalCount, while photoCount and
                        // videoCount below count only the local rows found.
                        data.musicCount = collection.totalCount;
                        setMusicItems(data, collection.mediaItems);
                        break;
                }
            }
        }

        // The server lists only supply cloud ids: each section holds the local rows from its own
        // URI that match those ids and fall on the chosen day.
        data.photos = new ArrayList<>(photoItems.size());
        Uri uri = UriHelper.forMode(1);
        appendMediaItems(data.photos, photoItems, uri, date);
        data.photoCount = data.photos.size();

        data.videos = new ArrayList<>(videoItems.size());
        uri = UriHelper.forMode(2);
        appendMediaItems(data.videos, videoItems, uri, date);
        data.videoCount = data.videos.size();
    }

    public final void appendMediaItems(List<MediaItem5> destination, List<RemoteMediaItem> items, Uri uri, long date) {
        Set<Long> fileIds = new HashSet<>(items.size());
        for (RemoteMediaItem item : items) {
            fileIds.add(item.fileId);
        }

        long from = date;
        // The window runs from date to one day later, e.g. a day starting at 0 ms ends at
        // 86,400,000 ms; listed items outside it are dropped.
        long to = from + TimeUnit.DAYS.toMillis(1);
        List<MediaItem5> mediaItems = new ContentQuery(getContext(), uri)
                .where(MediaColumns.CLOUD_ID.in(fileIds).and(MediaColumns.DATE.between(from, to)))
                .observeList(new MediaFileInfo(ArrayUtils.prepend(
                        MediaColumns.CLOUD_ID,
                        MediaItem5.PROJECTION_COLUMNS_ARRAY)))
                .map(MediaItem5::new)
                .toList().blockingGet();

        destination.addAll(mediaItems);
    }

    public final boolean isSurpriseMode() {
        return preferences.getAvailability() == 1;
    }

    public final List<MediaCollection> fetchDayActivity(DayData data, boolean surprise) {
        // Surprise requests let the server choose the day; otherwise the path names targetDate as
        // a UTC yyyy-MM-dd day. Both ask for 10 groups and 25 items from offset 0.
        String query = surprise
                ? "/mediaitems/engagement/dayActivity/surpriseMe"
                : ("/mediaitems/engagement/dayActivity/" + formatDate(targetDate));
        query += "?groupStart=0&groupLength=10&itemStart=0&itemLength=25";
        JsonApiResponse<DayActivityResponse> response = api.fetch(query, DayActivityResponse.class, null);

        int code = response.getStatusCode();
        // Success needs status 200 plus a non-null body and dayActivity; anything else goes to
        // handleErrorCode and yields null, leaving data.date untouched.
        if (code == 200 && response.body != null && response.body.dayActivity != null) {
            PlaylistCollection playlist = response.body.dayActivity;
            // A surprise day comes from the response label; a label that fails to parse gives
            // Long.MIN_VALUE, which buildData turns into today.
            data.date = surprise ? parseDate(playlist.label) : targetDate;
            AppLog.debug("ThisDayDataLoader", "Received response for date %d", data.date);
            return playlist.mediaLists;
        }

        handleErrorCode(code);
        return null;
    }

    public final long parseDate(String label) {
        // The label must start with the literal "dayActivity for " and a yyyy-MM-dd day; the
        // result is that day's UTC midnight in ms.
        SimpleDateFormat pattern = Utilities.getUtcDateFormat("'dayActivity for 'yyyy-MM-dd");

        long result = Long.MIN_VALUE;
        try {
            result = pattern.parse(label).getTime();
        } catch (ParseException e) {
            AppLog.error("ThisDayDataLoader", "Cannot parse date in server response!", e);
        }

        return result;
    }

    public final void recordMediaItems(final List<RemoteMediaItem> items) {
        // The write is handed to the sync manager as a job that saves every item in one
        // transaction and reports Ok.
        ServiceLocator.from(getContext()).getSyncManager().submit((data) -> {
            data.runInTransaction((store1, sessionId) -> {
                for (RemoteMediaItem item : items) {
                    SyncHelper.saveMediaItem(store1, sessionId, item, 2);
                }
            });

            return SyncResult.Ok;
        });
    }

    public final void handleErrorCode(int code) {
        // Network errors are checked before server errors; any other code is only logged, with no
        // dialog.
        if (HttpStatusUtils.isNetworkError(code)) {
            AppLog.warn("ThisDayDataLoader", "network error");
            ErrorDialogs.showNetworkErrorDialog();
        } else if (HttpStatusUtils.isServerError(code)) {
            AppLog.warn("ThisDayDataLoader", "server error %d", code);
            ErrorDialogs.showServerErrorDialog();
        } else {
            AppLog.error("ThisDayDataLoader", "unexpected response: %d", code);
        }
    }

    public final void setMusicItems(DayData data, List<RemoteMediaItem> items) {
        data.music = new ArrayList<>(items.size());
        for (RemoteMediaItem dto: items) {
            MediaMetadata item = new MediaMetadata(dto);
            data.music.add(item);
        }
    }

    /**
     * The page's own name; nothing picks a title of its own for a day.
     */
    public final String getDefaultTitle() {
        return getContext().getString(com.brirotix.R.string.discover_this_day_title);
    }

    public final String formatDate(long time) {
        return Utilities.getUtcDateFormat("yyyy-MM-dd")
                .format(new Date(time));
    }

    /**
     * Blocks until the query and grouping finish; the map has one entry per UTC day that has
     * counted media.
     */
    public final Map<Long, DayData.DateInfo> queryMediaDates() {
        Calendar calendar = Utilities.getUtcCalendar();
        Uri mediaItemsUri = MediaUris.getMediaItemsUri();
        Column t = MediaColumns.DATE;

        // Counts media without METADATA_FLAGS bit 64 (an MPO's or other special subtype's, which
        // MediaRowWriter sets), grouped by UTC day. Newest-first ordering makes
        // each group's first item the newest of that day, stored as firstItemId. Each day forms
        // one group, so the map keys never collide.
        return new ContentQuery(getContext(), mediaItemsUri)
                .where(MediaColumns.METADATA_FLAGS.hasFlags(0, 64))
                .orderBy(new OrderByClause(t).desc())
                .observeList(new MediaFileInfo(
                        MediaColumns.ID, t))
                .map((c) -> new Pair<>(c.getId(), c.getDate()))
                .groupBy((p) -> {
                    calendar.setTimeInMillis(p.second);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    return calendar.getTimeInMillis();
                })
                .flatMapSingle((group) -> group
                        .toList().map((list) -> {
                            Pair<Long, Long> pair = list.get(0);
                            DayData.DateInfo info = new DayData.DateInfo(
                                    group.getKey(), list.size(), null);
                            info.firstItemId = pair.first;

                            return info;
                        })
                ).toMap((item) -> item.date, item -> item)
                .blockingGet();
    }

    public final long pickRandomDayFromHistory(DayData data) {
        ArrayList<DayData.DateInfo> localInfoList = data.dateInfos;
        if (localInfoList == null || localInfoList.size() == 0) return Long.MIN_VALUE;

        Calendar calendar = Utilities.getUtcCalendar();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        int dayToSearch = calendar.get(Calendar.DATE);
        int monthToSearch = calendar.get(Calendar.MONTH);
        // Days newer than 180 days before now are skipped in both passes below, so recent media
        // never qualifies.
        long border = now - TimeUnit.DAYS.toMillis(180);

        List<Long> candidates = new ArrayList<>();
        // First pass: days in earlier years with the same UTC day of month and month as today.
        for (DayData.DateInfo localInfo : data.dateInfos) {
            if (localInfo.date > border) {
                continue;
            }

            calendar.setTime(new Date(localInfo.date));
            int dayOfMonth = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH);
            if (dayOfMonth == dayToSearch && month == monthToSearch) {
                candidates.add(localInfo.date);
            }
        }

        // Fallback: days within a week either side of today's month and day, in any year. yearSpan
        // is 1 only when that window crosses New Year. Then a January day of year Y is tested
        // against a window running from December of Y-1 into January of Y, and a day in any other
        // month against a window from Y into Y+1.
        if (candidates.isEmpty()) {
            Calendar minDate = Utilities.getUtcCalendar();
            minDate.setTimeInMillis(now);
            minDate.add(Calendar.DAY_OF_YEAR, -7);

            Calendar maxDate = Utilities.getUtcCalendar();
            maxDate.setTimeInMillis(now);
            maxDate.add(Calendar.DAY_OF_YEAR, 7);
            int yearSpan = maxDate.get(Calendar.YEAR) - minDate.get(Calendar.YEAR);

            for (DayData.DateInfo localInfo : data.dateInfos) {
                if (localInfo.date > border) {
                    continue;
                }

                calendar.setTime(new Date(localInfo.date));
                int year = calendar.get(Calendar.YEAR);
                if (yearSpan > 0 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                    year -= yearSpan;
                }
                minDate.set(Calendar.YEAR, year);
                maxDate.set(Calendar.YEAR, year + yearSpan);
                if (calendar.after(minDate) && calendar.before(maxDate)) {
                    candidates.add(localInfo.date);
                }
            }
        }

        // One candidate is returned directly, several at random; none gives Long.MIN_VALUE.
        int idx = -1;
        if (candidates.size() > 1) {
            idx = new Random().nextInt(candidates.size());
        } else if (candidates.size() > 0) {
            idx = 0;
        }

        long result = (idx >= 0 && candidates.size() > idx)
                ? candidates.get(idx)
                : Long.MIN_VALUE;
        // A pick equal to the current time counts as no pick
        if (result == now) {
            result = Long.MIN_VALUE;
        }

        return result;
    }

    public final long pickRandomDate(ArrayList<DayData.DateInfo> localDateInfos, long lastDate) {
        if (localDateInfos == null || localDateInfos.size() == 0)
            return Long.MIN_VALUE;

        if (localDateInfos.size() == 1)
            return localDateInfos.get(0).date;

        // Only lastDate is excluded. Days from loadLocalDates are map keys and are distinct, so at
        // most one is dropped and a candidate always remains for nextInt.
        List<Long> candidates = new ArrayList<>(localDateInfos.size() - 1);
        for (DayData.DateInfo info : localDateInfos) {
            if (info.date != lastDate) {
                candidates.add(info.date);
            }
        }

        return candidates.get(new Random().nextInt(candidates.size()));
    }
}
