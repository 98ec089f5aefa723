package unnamed;

import com.google.gson.JsonObject;

/**
 * Completes a log-in that the server answered with a two-factor challenge: the session resource's
 * challenge, which answers like a log-in. The server answers 404 to a code it does not accept.
 */
public final class LoginChallengeClient implements ChallengeLoginApi {

    public final SessionClient client;

    public LoginChallengeClient(SessionClient client) {
        this.client = client;
    }

    /**
     * Sent without a session to session/challenge/start.
     */
    @Override
    public Single<ChallengeResponse> startChallenge(AccountType account, String email, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("account", account.toString());
        body.addProperty("email", email);
        body.addProperty("password", password);
        HttpRequest request = new HttpRequest.Builder()
                .url(client.getCachedAccount().newBuilder().addPathSegment("session").addPathSegment("challenge")
                        .addPathSegment("start").build())
                .post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, body.toString()))
                .build();
        return client.request(request).map(response -> {
            HttpStatusException.checkStatus(response.code());
            AuthException.check(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200);
            return JsonUtil.parse(response, ChallengeResponse.class);
        });
    }

    /**
     * Sent without a session, as the log-in is not complete yet. An unaccepted code fails with
     * HttpNotFoundException.
     */
    @Override
    public Single<LoginResponse> completeChallenge(String code, String login, String credential) {
        JsonObject body = new JsonObject();
        body.addProperty("login", login);
        body.addProperty("credential", credential);
        body.addProperty("code", code);
        HttpRequest request = new HttpRequest.Builder()
                .url(client.getCachedAccount().newBuilder().addPathSegment("session").addPathSegment("challenge").build())
                .post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, body.toString()))
                .build();
        return client.request(request).map(response -> {
            HttpStatusException.checkStatus(response.code());
            HttpNotFoundException.checkNotFound(response.code());
            AuthException.check(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200);
            return LoginResponse.parse(response);
        });
    }
}
