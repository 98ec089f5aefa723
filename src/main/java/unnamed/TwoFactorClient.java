package unnamed;

import com.google.gson.JsonObject;

/**
 * The account's two-factor calls: completing this device's challenge, and turning two-factor
 * authentication on or off. The server answers 404 to a code it does not accept.
 */
public final class TwoFactorClient implements TfaChallengeApi, TwoFactorApi {

    public final SessionClient client;

    public TwoFactorClient(SessionClient client) {
        this.client = client;
    }

    /**
     * An unaccepted code fails with TokenChecker.
     */
    @Override
    public Single<HttpResponse> completeChallenge(String code, String notificationToken, String deviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("notificationToken", notificationToken);
        body.addProperty("deviceId", deviceId);
        HttpRequest request = new HttpRequest.Builder()
                .url(twoFactorUrl().addPathSegment("challenge").build())
                .post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, body.toString()))
                .build();
        return client.requestIfEnabled(request).map(response -> {
            response.close();
            HttpStatusException.checkStatus(response.code());
            if (response.code() == 404) {
                throw new TokenChecker("two-factor code not accepted");
            }
            AuthException.check(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200, 204);
            return response;
        });
    }

    /**
     * A 500 answer, the server failing to reach the phone number, fails with StatusCodeException.
     */
    @Override
    public Single<HttpResponse> enable(boolean enable, String syncId, String deviceId) {
        return enable(enable, syncId, deviceId, null);
    }

    @Override
    public Single<HttpResponse> enable(boolean enable, String syncId, String deviceId, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("enabled", enable);
        body.addProperty("syncId", syncId);
        body.addProperty("deviceId", deviceId);
        body.addProperty("password", password);
        HttpRequest request = new HttpRequest.Builder()
                .url(twoFactorUrl().build())
                .put(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, body.toString()))
                .build();
        return client.requestIfEnabled(request).map(response -> {
            response.close();
            HttpStatusException.checkStatus(response.code());
            StatusCodeException.throwIfServerError(response.code());
            AuthException.check(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200, 204);
            return response;
        });
    }

    public final TokenHolder.UrlBuilder twoFactorUrl() {
        return client.getAccount().newBuilder().addPathSegment("accounts").addPathSegment("twofactor");
    }
}
