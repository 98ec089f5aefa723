/*
 * Loads the data behind a share link, for the given owner id, on a background thread for a screen
 * to show. A fresh load asks the server where the link redirects and decodes the type, id and key
 * from that redirect. It then fetches the single media item or the collection, saves it into the
 * local media database and fetches the owner's public profile. The result is kept in one static
 * cache that all loaders share. Later loads for the same owner re-read the items from the local
 * database instead of the network, and a change to the media items URI triggers a reload.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SharedDataLoader extends AsyncLoader<SharedData> {

    private static final String TAG = "SharedDataLoader";

    /**
     * The share identifier this loader resolves; it is also used as the link URL passed to
     * fetchRedirect.
     */
    public final String ownerId;
    public final PublicApiClient repository;

    /** cached SharedData object */
    public static SharedData cachedData = null;
    public static final Object cacheLock = new Object();

    public SharedDataLoader(Context context, String uniqueId) {
        super(context);
        ownerId = uniqueId;
        repository = ApiProvider.getUserService().getPublicApiClient();
        // Registers for changes to the local media items so that onUriChanged can reload after the
        // database is written.
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    @Override
    public SharedData loadInBackground(SharedData oldSharedData, int reason) {

        // An empty owner id delivers a null result instead of attempting a fetch.
        if (NullSafeStrings.isEmpty(ownerId)) {
            return null;
        }

        SharedData sharedData;
        UserState us = UserState.getInstance();

        // return an empty, unsynced data object
        if (us.getFlags().isLoggedOut() || us.getFlags().isLoginPending()) {
            sharedData = new SharedData(ownerId);
            sharedData.synced = false;
            return sharedData;
        }

        // Holding the lock across the whole blocking fetch means concurrent loads run one after
        // another, and the second can then take the cached path.
        synchronized (cacheLock) {
            AccountManager am = AccountManager.getInstance(getContext());

            // return cached data if it synced before and has items
            if (null != cachedData && cachedData.synced && cachedData.ownerId.equals(ownerId) && cachedData.items.size() > 0) {
                // upToDate is false only when filtering is on, the data is synced and the owner's
                // account differs from the current user. It is recomputed on every hit because the
                // signed-in user can change between loads.
                cachedData.upToDate = !cachedData.filterUploaded || !cachedData.synced || cachedData.accountId == am.getCurrentUserId();
                // The cached items are replaced with fresh rows from the local database, so edits
                // made since the fetch show up without a network call.
                refreshItems(cachedData);
                if (cachedData.filterUploaded) {
                    filterUploadedItems(cachedData);
                }
                return cachedData;
            }

            sharedData = fetchSharedData();
            sharedData.upToDate = !sharedData.filterUploaded || !sharedData.synced || sharedData.accountId == am.getCurrentUserId();
            if (sharedData.filterUploaded) {
                filterUploadedItems(sharedData);
            }

            // keep instance of the data to avoid re-fetching it later
            cachedData = sharedData;
        }
        return sharedData;
    }

    /**
     * Items that are neither a single item nor a collection are left untouched.
     */
    public final void refreshItems(SharedData result) {
        if (result.isSingleItem()) {
            refreshSingleItem(result);
        } else if (result.isCollection()) {

            // Deduplicating by cloud id means the new list can be shorter than the old one, and
            // its order follows the cursor rather than the previous list.
            Set<Long> ids = new HashSet<>();
            for (MediaItem5 mediaItem: result.items) {
                ids.add(mediaItem.getCloudId());
            }

            List<MediaItem5> list = new ArrayList<>();
            if (!ids.isEmpty()) {
                QueryBuilder query = new QueryBuilder();
                query.whereInCollection("media_item_cloud_id", ids);

                Cursor cursor = query.queryWithContext(getContext(),
                        CollectionSortColumns.MEDIA_ITEMS.uri,
                        MediaItem5.MEDIA_ITEM_COLUMNS);

                try {
                    while (cursor.moveToNext()) {
                        list.add(MediaItem5.fromCursor(cursor));
                    }
                }
                finally {
                    cursor.close();
                }
            }
            // When the old list was empty the result becomes a new empty list.
            result.items = list;
        }
    }

    public final void refreshSingleItem(SharedData data) {
        if (data.items.size() < 1) {
            AppLog.error(TAG, "update single item: item is null");
            return;
        }

        Long parentId = data.items.get(0).getCloudId();
        if (parentId == null) {
            AppLog.error(TAG, "update single item: cloudId is null");
            return;
        }

        // findMediaItemById can return null, so the list may end up holding a single null. The
        // list is filled before it replaces the old one: data may be the result a screen shows.
        List<MediaItem5> items = new ArrayList<>();
        items.add(findMediaItemById(parentId));
        data.items = items;
    }

    public final SharedData fetchSharedData() {
        // Each step runs only if the one before it succeeded. Because markSynced sits before
        // onErrorReturn, the fallback object built by handleError never passes through it.
        // blockingGet ties up the loader thread until the chain ends.
        return fetchRedirect(ownerId)
                .flatMap(this::fetchByType)
                .flatMap(this::fetchAccountData)
                .map(SharedDataLoader::markSynced)
                .onErrorReturn(this::handleError)
                .blockingGet();
    }

    public final Single<SharedData> fetchRedirect(String url) {
        //get the access token and collection id by parsing the redirect url
        return repository.fetchRedirectLocation(url)
                .map(redirectLink -> parseRedirectLink(url, redirectLink));
    }

    public final Single<SharedData> fetchByType(SharedData data) {

        if (data.isSingleItem()) {
            return fetchSingleItem(data);
        } else if (data.isCollection()) {
            return fetchCollection(data);
        }
        // Any other kind skips the item fetch and goes straight on to the profile lookup.
        return Single.just(data);
    }

    public final Single<SharedData> fetchSingleItem(SharedData data) {
        return repository.fetchMediaItems(data.itemId, data.key)
                .map(response -> parseMediaItemResponse(data, response));
    }

    public final Single<SharedData> fetchCollection(SharedData data) {
        return repository.fetchCollections(data.itemId, data.key)
                .map(response -> parseCollectionResponse(data, response));
    }

    public final Single<SharedData> fetchAccountData(SharedData data) {
        return repository.fetchPublicProfile(data.accountId, data.key)
                .map(response -> parsePublicProfileResponse(data, response));
    }

    /**
     * Whatever the failure, a new object for this owner with no items is returned, so the load
     * still delivers a result. Only an access denial is recorded on it; the other cases log and,
     * for auth and HTTP errors, show a dialog.
     */
    private SharedData handleError(Throwable error) throws Exception {
        SharedData data = new SharedData(ownerId);
        if (error instanceof AccessDeniedException) {
            data.accessDenied = true;
        } else if (error instanceof AuthException) {
            AppLog.info(TAG, "sharing: server error: %s", ((AuthException) error).getDetails());
            ErrorDialogs.showServerErrorDialog();
        } else if (error instanceof HttpStatusException) {
            AppLog.warn(TAG, "sharing: network error", error);
            ErrorDialogs.showNetworkErrorDialog();
        } else if (error instanceof UnexpectedResponseException) {
            AppLog.error(TAG, "sharing: unexpected response: %s", ((UnexpectedResponseException) error).getDetails());
        } else {
            AppLog.exception(TAG, "sharing error", error);
        }
        return data;
    }

    /**
     * The signature matches a mapping function so it can be used directly as a method reference in
     * the chain.
     */
    public static SharedData markSynced(SharedData data) throws Exception {
        data.synced = true;
        return data;
    }

    public static void clearCache() {
        synchronized (cacheLock) {
            cachedData = null;
        }
    }

    /** parse redirect url from fetchRedirectLocation request */
    private SharedData parseRedirectLink(String url, String redirectLink) throws Exception {

        String decodedLink = decodeRedirectUrl(redirectLink);
        if (null == decodedLink) {
            throw new IllegalArgumentException("Couldn't decode redirect URL");
        }

        SharedData data = new SharedData(url);
        //extract type, id and key
        String[] params = decodedLink.split("[/?=&]");
        data.kind = params[0];
        data.itemId = Long.parseLong(params[1]);
        data.key = params[3];

        //the fourth segment of the share url carries the filter flag
        String[] urlTemp = url.split("[/]");
        String filter = urlTemp[3];

        // The "d" check comes first, so a segment containing both letters enables filtering. A
        // segment with neither leaves the SharedData default in place.
        if (filter.contains("d")) {
            data.filterUploaded = true;
        }
        else if (filter.contains("s")) {
            data.filterUploaded = false;
        }
        return data;
    }

    public final String decodeRedirectUrl(String redirectLink) {
        AppLog.debug(TAG, "Link intercepted: %s", redirectLink);

        // Everything after the first "call=" is taken as the token; it is URL-decoded first and
        // then Base64-decoded with the default flags.
        String encodedToken = redirectLink.substring(redirectLink.indexOf("call=") + 5);

        String decodedToken;
        try {
            encodedToken = URLDecoder.decode(encodedToken, "UTF-8");
            byte[] data = Base64.decode(encodedToken, 0);
            decodedToken = new String(data);

        } catch (UnsupportedEncodingException e) {
            AppLog.exception(TAG, "Error while decoding link", e);
            decodedToken = null;
        }
        return decodedToken;
    }

    public final void filterUploadedItems(SharedData data) {

        // Single-item results never set collectionKey, so only collections are filtered.
        if (data.collectionKey == null || data.items.isEmpty())
            return;

        Set<Long> ids = new HashSet<>();
        for (MediaItem5 item : data.items) {
            // Filtering works on local ids, not on the cloud ids that refreshItems uses.
            ids.add(item.getId());
        }

        // keep only the items whose local state is 2
        QueryBuilder query = new QueryBuilder();
        query.whereInCollection("media_item_id", ids).whereBitSet("state", 2);

        final Cursor c = query.queryWithContext(getContext(),
                CollectionSortColumns.MEDIA_ITEMS.uri,
                new String[] { "media_item_id" });

        Set<Long> uploadedIds = new HashSet<>();
        try {
            while (c.moveToNext()) {
                uploadedIds.add(c.getLong(0));
            }
        }
        finally {
            c.close();
        }

        // Items are removed in place through the iterator, so the caller's list itself shrinks; an
        // item whose id is not in the query result is dropped.
        Iterator<MediaItem5> iterator = data.items.iterator();
        while (iterator.hasNext()) {
            MediaItem5 item = iterator.next();
            if (!uploadedIds.contains(item.getId()))
                iterator.remove();
        }
    }

    public final void copyProfileInfo(SharedData SD, PublicProfileResponse.PublicProfile profile) {
        String firstName = profile.firstName;
        // For example, "Ana" and "Lopez" give "Ana L"; a missing or empty last name leaves the
        // trailing space in place.
        String lastInitial = profile.lastName == null || profile.lastName.isEmpty() ? "" : profile.lastName.substring(0, 1);
        SD.displayName = String.format("%s %s", firstName, lastInitial);

        PublicProfileResponse.PublicProfile.AvatarImage avatarImage = profile.avatarImageUrl;
        SD.avatarUrl = avatarImage == null ? null : avatarImage.url;

        // Slashes become dashes, so an avatar URL a/b gives "user-avatar-a-b", and no avatar gives
        // "user-avatar-none".
        SD.avatarKey = "user-avatar-" + (SD.avatarUrl == null ? "none" : SD.avatarUrl.replace('/', '-'));
    }

    public final void saveMediaItem(RemoteMediaItem apiItem) {
        SyncManager databaseHelper = ServiceLocator.from(getContext()).getSyncManager();
        // The write is handed to the sync manager as a batch and runs inside its transaction.
        databaseHelper.submit(batch -> {
            batch.runInTransaction((db, transaction) ->
                    SyncHelper.saveMediaItem(db, transaction, apiItem, 2));
            return SyncResult.Ok;
        });
    }

    /**
     * coverItemId is a one-element array used as an out-parameter, because the lambda cannot
     * assign to a local variable of the caller.
     */
    public final void saveCollection(MediaCollection collection, long[] coverItemId) {
        SyncManager databaseHelper = ServiceLocator.from(getContext()).getSyncManager();
        databaseHelper.submit(batch -> {
            batch.runInTransaction((db, transaction) -> {
                List<RemoteMediaItem> mediaItems = collection.mediaItems;
                if (null != mediaItems) {
                    for (RemoteMediaItem mediaItem : mediaItems) {
                        SyncHelper.saveMediaItem(db, transaction, mediaItem, 2);
                    }
                }
                // When the collection has no cover, the slot keeps whatever the caller put there;
                // parseCollectionResponse passes 0.
                if (coverItemId != null && collection.coverItemId != null) {
                    coverItemId[0] = SyncHelper.findLocalMediaItemId(db, transaction, collection.coverItemId);
                }
            });
            return SyncResult.Ok;
        });
    }

    private SharedData parseCollectionResponse(SharedData sd, HttpResponse headers) throws Exception {
        CollectionResponse response = JsonUtil.parse(headers, CollectionResponse.class);
        if (null == response.collection) {
            throw new IllegalArgumentException("Collection response is null");
        }
        long[] coverItemId = {0};

        //insert collection and media item(s) into the local database
        saveCollection(response.collection, coverItemId);
        sd.accountId = response.collection.accountId;
        // Only the exact type "adhoc" makes the data non-public; a null type counts as public.
        sd.isPublic = !"adhoc".equals(response.collection.collectionType);

        sd.collectionKey = MediaContainer.fromCollection(response.collection, coverItemId[0]);
        if (null != response.collection.mediaItems) {
            // Items are appended to the existing list, read back from the local database by the
            // cloud ids that were just saved.
            sd.items.addAll(loadMediaItemsByFileId(response.collection.mediaItems));
        }
        return sd;
    }

    private SharedData parsePublicProfileResponse(SharedData sd, HttpResponse headers) throws Exception {
        return applyPublicProfileResponse(sd, JsonUtil.parse(headers, PublicProfileResponse.class));
    }

    public final SharedData applyPublicProfileResponse(SharedData sd, PublicProfileResponse response) {
        PublicProfileResponse.PublicProfile profile = response.publicProfile;
        // Throwing here sends the chain to handleError, so a missing profile discards the items
        // that were already fetched.
        if (null == profile) {
            throw new IllegalArgumentException("Public profile response is null");
        }

        copyProfileInfo(sd, profile);
        sd.hasProfile = true;
        return sd;
    }

    private SharedData parseMediaItemResponse(SharedData sd, HttpResponse headers) throws Exception {
        MediaItemHolder holder = JsonUtil.parse(headers, MediaItemHolder.class);
        RemoteMediaItem apiItem = holder.mediaItem;
        if (null == apiItem) {
            throw new IllegalArgumentException("Media Item response is null");
        }
        saveMediaItem(apiItem);

        sd.accountId = apiItem.accountId;
        // The lookup may return null, so the list can hold a single null entry.
        sd.items.add(findMediaItemById(apiItem.fileId));
        return sd;
    }

    public final MediaItem5 findMediaItemById(long fileId) {
        // The item is addressed by appending "cloud/" and the id to the media items URI, for
        // example cloud/42.
        Uri contentUri = Uri.withAppendedPath(CollectionSortColumns.MEDIA_ITEMS.uri, "cloud/" + fileId);

        QueryBuilder query = new QueryBuilder();
        Cursor cursor = query.queryWithContext(getContext(), contentUri, MediaItem5.MEDIA_ITEM_COLUMNS);
        try {
            // Only the first row is used; the method returns on the first pass through the loop,
            // and null when the cursor is empty.
            while (cursor.moveToNext()) {
                return MediaItem5.fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    public final Collection<MediaItem5> loadMediaItemsByFileId(List<RemoteMediaItem> collection) {

        Set<Long> ids = new HashSet<>();
        for (RemoteMediaItem mediaItem : collection) {
            // Duplicate file ids collapse in the set, and an empty input skips the query and
            // returns an empty list.
            ids.add(mediaItem.fileId);
        }

        List<MediaItem5> list = new ArrayList<>();
        if (!ids.isEmpty()) {
            QueryBuilder query = new QueryBuilder();
            query.whereInCollection("media_item_cloud_id", ids);

            Cursor cursor = query.queryWithContext(getContext(),
                    CollectionSortColumns.MEDIA_ITEMS.uri,
                    MediaItem5.MEDIA_ITEM_COLUMNS);

            try {
                while (cursor.moveToNext()) {
                    list.add(MediaItem5.fromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Marking the content as changed makes every start run a load, which can be served from
        // the cache.
        onContentChanged();
    }

    @Override
    public void onUriChanged(Uri uri) {
        // Reason 0 is passed through to loadInBackground, which does not read it.
        reload(0);
    }
}
