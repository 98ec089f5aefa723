/*
 * Fetches share-key data through the shared SessionClient: a public profile, its collections and
 * its media items. It also resolves a share URL to its redirect target. Each fetch builds a URL
 * from the cached account's base, sends a GET, and maps the response through a validator. The
 * validator throws unless the status passes every check and equals the expected code.
 */
package unnamed;

public class PublicApiClient {
    public final SessionClient client;

    public PublicApiClient(SessionClient client) {
        this.client = client;
    }

    public Single<HttpResponse> fetchPublicProfile(long profileId, String shareKey) {
        // The URL is base/accounts/{profileId}/publicProfile?share_key={shareKey}, so profile 42
        // gives .../accounts/42/publicProfile.
        TokenHolder url = this.client.getCachedAccount().newBuilder().addPathSegment("accounts").addPathSegment(String.valueOf(profileId)).addPathSegment("publicProfile").addQueryParameter("share_key", shareKey).build();
        return this.client.request(new HttpRequest.Builder().get().url(url).build()).map(PublicApiClient::validateProfileResponse);
    }

    /**
     * Each check may throw for the codes it recognises. Whatever is left must equal 200, or
     * requireStatus rejects it. The response is returned unchanged, and the two validators below
     * repeat this same chain.
     */
    public static HttpResponse validateProfileResponse(HttpResponse res) throws Exception {
        HttpStatusException.checkStatus(res.code());
        AuthException.check(res.code());
        AccessDeniedException.check(res.code());
        UnexpectedResponseException.requireStatus(res.code(), 200);
        return res;
    }

    public Single<HttpResponse> fetchCollections(long profileId, String shareKey) {
        // The path is collections/{profileId}, with no accounts segment. It asks for up to
        // 1,000,000 entries from offset 0 in a single request.
        TokenHolder url = this.client.getCachedAccount().newBuilder().addPathSegment("collections").addPathSegment(String.valueOf(profileId)).addQueryParameter("share_key", shareKey).addQueryParameter("start", "0").addQueryParameter("length", "1000000").build();
        return this.client.request(new HttpRequest.Builder().get().url(url).build()).map(PublicApiClient::validateCollectionsResponse);
    }

    public static HttpResponse validateCollectionsResponse(HttpResponse res) throws Exception {
        HttpStatusException.checkStatus(res.code());
        AuthException.check(res.code());
        AccessDeniedException.check(res.code());
        UnexpectedResponseException.requireStatus(res.code(), 200);
        return res;
    }

    public Single<HttpResponse> fetchMediaItems(long profileId, String shareKey) {
        // The path is mediaitems/{profileId}, with only the share key and no paging parameters.
        TokenHolder url = this.client.getCachedAccount().newBuilder().addPathSegment("mediaitems").addPathSegment(String.valueOf(profileId)).addQueryParameter("share_key", shareKey).build();
        return this.client.request(new HttpRequest.Builder().get().url(url).build()).map(PublicApiClient::validateMediaItemsResponse);
    }

    public static HttpResponse validateMediaItemsResponse(HttpResponse res) throws Exception {
        HttpStatusException.checkStatus(res.code());
        AuthException.check(res.code());
        AccessDeniedException.check(res.code());
        UnexpectedResponseException.requireStatus(res.code(), 200);
        return res;
    }

    public Single<String> fetchRedirectLocation(String shareUrl) {
        // redirects are not followed so the Location header can be read
        return this.client.requestWith(new HttpRequest.Builder().get().url(TokenHolder.r(shareUrl)).build(), b -> b.newBuilder().followSslRedirects(false).build()).map(res -> {
            HttpStatusException.checkStatus(res.code());
            AuthException.check(res.code());
            AccessDeniedException.check(res.code());
            // Only a 301 passes, so a 302 or a 200 fails here. The Location header of that 301
            // becomes the result.
            UnexpectedResponseException.requireStatus(res.code(), 301);
            return res.header("Location");
        });
    }
}
