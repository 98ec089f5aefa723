package unnamed;

public class PublicApiClient {
    public final SessionClient client;

    public PublicApiClient(SessionClient client) {
        this.client = client;
    }

    public Single<Headers> fetchPublicProfile(long profileId, String shareKey) {
        // Builds accounts/{profileId}/publicProfile with the share key as a query parameter.
        TokenHolder url = this.client.e().p().a("accounts").a(String.valueOf(profileId)).a("publicProfile").b("share_key", shareKey).c();
        return this.client.g(new HttpRequest.Builder().get().url(url).build()).map(PublicApiClient::validateProfileResponse);
    }

    /**
     * The checks run in order, and only a 200 response is returned. The other two validators use
     * the same sequence.
     */
    public static Headers validateProfileResponse(Headers res) throws Exception {
        HttpStatusException.checkStatus(res.d());
        AuthException.check(res.d());
        UnreadableContentException.check(res.d());
        UnexpectedResponseException.requireStatus(res.d(), 200);
        return res;
    }

    public Single<Headers> fetchCollections(long profileId, String shareKey) {
        // Requests start 0 and length 1000000, so all collections come back in one request.
        TokenHolder url = this.client.e().p().a("collections").a(String.valueOf(profileId)).b("share_key", shareKey).b("start", "0").b("length", "1000000").c();
        return this.client.g(new HttpRequest.Builder().get().url(url).build()).map(PublicApiClient::validateCollectionsResponse);
    }

    public static Headers validateCollectionsResponse(Headers res) throws Exception {
        HttpStatusException.checkStatus(res.d());
        AuthException.check(res.d());
        UnreadableContentException.check(res.d());
        UnexpectedResponseException.requireStatus(res.d(), 200);
        return res;
    }

    public Single<Headers> fetchMediaItems(long profileId, String shareKey) {
        TokenHolder url = this.client.e().p().a("mediaitems").a(String.valueOf(profileId)).b("share_key", shareKey).c();
        return this.client.g(new HttpRequest.Builder().get().url(url).build()).map(PublicApiClient::validateMediaItemsResponse);
    }

    public static Headers validateMediaItemsResponse(Headers res) throws Exception {
        HttpStatusException.checkStatus(res.d());
        AuthException.check(res.d());
        UnreadableContentException.check(res.d());
        UnexpectedResponseException.requireStatus(res.d(), 200);
        return res;
    }

    public Single<String> fetchRedirectLocation(String shareUrl) {
        // redirects are not followed so the Location header can be read
        return this.client.f(new HttpRequest.Builder().get().url(TokenHolder.r(shareUrl)).build(), b -> b.v().e(false).f(false).c()).map(res -> {
            HttpStatusException.checkStatus(res.d());
            AuthException.check(res.d());
            UnreadableContentException.check(res.d());
            // Only a 301 passes, and the caller receives its Location header.
            UnexpectedResponseException.requireStatus(res.d(), 301);
            return res.f("Location");
        });
    }
}
