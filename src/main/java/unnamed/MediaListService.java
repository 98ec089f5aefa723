/*
 * Builds a GET request for the account's media list, sends it through the session client, and maps
 * the response to remote media items, with the check calls able to fail it before any parsing.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.util.List;

public final class MediaListService {
    public final SessionClient client;

    public MediaListService(SessionClient client) {
        this.client = client;
    }

    /**
     * The response passes the status, server-error and HTTP 200 checks in that order before the
     * mediaList field is parsed into entities.
     */
    public Single<List<RemoteMediaItem>> fetchMediaList(MediaListRequest request) {
        HttpRequest httpRequest = new HttpRequest.Builder()
                .get()
                .url(request.buildRequest(client.getAccount(), true))
                .build();

        return client.requestIfEnabled(httpRequest)
                .map(response -> {
            HttpStatusException.checkStatus(response.code());
            AuthException.check(response.code());
            UnexpectedResponseException.requireStatus(response.code(), HttpURLConnection.HTTP_OK);
            MediaCollection mediaList = JsonUtil.parseField(response, MediaCollection.class, "mediaList");
            // A response with no mediaList field and a collection holding no item list both reach
            // emptyIfNull as null.
            return Utilities.emptyIfNull(mediaList != null ? mediaList.mediaItems : null);
        });
    }
}
