/*
 * Requests the cloud session state for one device with a GET on the account URL extended by
 * session/cloudActive and device, manufacturer and app version query parameters, then parses the
 * reply into a CloudSession.
 */
package unnamed;

public class CloudSessionClient {

    public final SessionClient client;

    public CloudSessionClient(SessionClient client) {
        this.client = client;
    }

    public Single<CloudSession> fetchCloudSession(String device, String manufacturer, String appversion) {
        String url = client.getAccount()
            .newBuilder()
            .addPathSegment("session")
            .addPathSegment("cloudActive")
            .addQueryParameter("device", device)
            .addQueryParameter("manufacturer", manufacturer)
            .addQueryParameter("appversion", appversion)
            .toString();
        HttpRequest req = (new HttpRequest.Builder()).get().url(url).build();
        return client.request(req)
            .map(resp -> {
                // These checks and the parse run inside map, so an exception from any of them
                // becomes an error of the returned Single.
                HttpStatusException.checkStatus(resp.code());
                AuthException.check(resp.code());
                UnexpectedResponseException.requireStatus(resp.code(), 200);
                return JsonUtil.parse(resp, CloudSession.class);
            });
    }
}
