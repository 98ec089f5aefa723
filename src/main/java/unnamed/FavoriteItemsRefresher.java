/*
 * Loads the user's favourites list in one blocking request and hands the result to the sync
 * context as a loader. The request starts at 0 with a length of 100000 and runs on the context's
 * scheduler, while the calling thread waits in blockingGet. Errors are turned into a SyncResult
 * instead of being thrown.
 */
package unnamed;

import java.io.IOException;

public final class FavoriteItemsRefresher implements PaintFactory {
    public final MediaListService favoritesApi;

    public FavoriteItemsRefresher() {
        this(ApiProvider.getUserService().getMediaListService());
    }

    public FavoriteItemsRefresher(MediaListService favoritesApi) {
        this.favoritesApi = favoritesApi;
    }

    @Override
    public SyncResult createPaint(SyncContext ctx) {
        MediaListRequest request = new MediaListRequest.Builder()
                .setFavoritesOnly(true)
                .setStart(0)
                .setLength(100000)
                .build();

        return this.favoritesApi
                .fetchMediaList(request)
                .map(response -> {
                    // The loader is queued on the context and success is reported.
                    ctx.enqueue(new IdIndexedCursorLoader(response));
                    return SyncResult.Ok;
                })
                .onErrorReturn(ex -> {
                    // IOException maps to NetworkError and AuthException maps to ServerError.
                    // Unexpected response codes and any other error are logged at error level and
                    // still return Ok.
                    if (ex instanceof IOException) {
                        AppLog.warn("FavoriteItemsRefresh", "network error", ex);
                        return SyncResult.NetworkError;
                    } else if (ex instanceof AuthException) {
                        AuthException ue = (AuthException) ex;
                        AppLog.warn("FavoriteItemsRefresh", "server error: %s", ue.getCode());
                        return SyncResult.ServerError;
                    } else if (ex instanceof UnexpectedResponseException) {
                        AppLog.error("FavoriteItemsRefresh", "unexpected response: %s", ((UnexpectedResponseException) ex).getCode());
                    } else {
                        AppLog.error("FavoriteItemsRefresh", "unexpected error", ex);
                    }

                    return SyncResult.Ok;
                })
                .subscribeOn(ctx.getScheduler())
                .blockingGet();
    }
}
