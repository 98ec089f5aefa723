package unnamed;

import java.net.HttpURLConnection;
import java.util.List;

public final class MediaListService {
    public final SessionClient client;

    public MediaListService(SessionClient client) {
        this.client = client;
    }

    /**
     * The raw response passes the content-type, error and HTTP 200 checks in that order before the
     * mediaList field is parsed into entities.
     */
    public Single<List<RemoteMediaItem>> fetchMediaList(MediaListRequest request) {
        HttpRequest httpRequest = new HttpRequest.Builder()
                .get()
                .url(request.buildUrl(client.getAccount(), true))
                .build();

        return client.requestIfEnabled(httpRequest)
                .map(response -> {
            ContentTypeChecker.check(response.raw());
            ErrorChecker.check(response.raw());
            StatusCodeChecker.check(response.raw(), HttpURLConnection.HTTP_OK);
            return MediaListParser.toEntities(JsonParser.parse(response, MediaListParser.class, "mediaList"));
        });
    }
}
