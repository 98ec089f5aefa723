/*
 * Builds account-endpoint requests on the URL from client.getAccount() and sends them through
 * client.requestIfEnabled, returning Single results. Each reply that carries an Account is first
 * passed through a chain of status-code check helpers, and only then is its body parsed with
 * JsonUtil. challengePhone instead hands its raw reply to ChallengeMapper. validateResponse offers
 * the same kind of chain as a reusable static step. The methods share only the client field and
 * keep no other state.
 */
package unnamed;

import com.google.gson.JsonObject;

public final class AccountRepository {

    public final SessionClient client;

    public AccountRepository(SessionClient client) {
        this.client = client;
    }

    /**
     * Runs the checks in this order on response.code(). The first failing check throws, and anything
     * but status 200 fails. On success the same response is returned.
     */
    public static HttpResponse validateResponse(HttpResponse response) throws Exception {
        // The server-error check appears only in this static chain; none of the mapping lambdas
        // below calls it.
        StatusCodeException.throwIfServerError(response.code());
        HttpStatusException.checkStatus(response.code());
        AuthException.check(response.code());
        UnexpectedResponseException.requireStatus(response.code(), 200);
        return response;
    }

    public Single<Account> getAccount(RequestBody body) {
        // The account path segment is the string form of client.getExpiryTime(). getAccount and
        // getCurrentAccount build the same URL and differ only in method: PUT with the caller's
        // body here, GET there.
        String userId = String.valueOf(client.getExpiryTime());

        TokenHolder url = client.getAccount().newBuilder()
                .addPathSegment("accounts")
                .addPathSegment(userId)
                .build();

        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .put(body)
                .build();

        // The checks run inside map, so they happen only when a reply is mapped, not when
        // getAccount is called. A failing check ends that Single instead of returning an Account.
        return client.requestIfEnabled(request)
                .map(response -> {
                    HttpStatusException.checkStatus(response.code());
                    AuthException.check(response.code());
                    UnexpectedResponseException.requireStatus(response.code(), 200);
                    return JsonUtil.parse(response, Account.class);
                });
    }

    /**
     * phoneNumber becomes a single path segment between "telephone" and "challenge".
     */
    public Single<HttpResponse> challengePhone(String phoneNumber) {
        TokenHolder url = client.getAccount().newBuilder()
                .addPathSegment("accounts")
                .addPathSegment("telephone")
                .addPathSegment(phoneNumber)
                .addPathSegment("challenge")
                .build();

        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .put(JsonRequestBodies.fromJsonElement(new JsonObject()))
                .build();

        // This method runs no status checks of its own; ChallengeMapper.INSTANCE alone decides
        // what the Single yields.
        return client.requestIfEnabled(request)
                .map(ChallengeMapper.INSTANCE);
    }

    public Single<Account> completePhone(String challengeCode) {
        TokenHolder url = client.getAccount().newBuilder()
                .addPathSegment("accounts")
                .addPathSegment("telephone")
                .addPathSegment("complete")
                .build();

        JsonObject jsonBody = new JsonObject();
        // The code travels in the POST body as the "code" property, not in the path.
        jsonBody.addProperty("code", challengeCode);

        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .post(JsonRequestBodies.fromJsonElement(jsonBody))
                .build();

        return client.requestIfEnabled(request)
                .map(response -> {
                    // Only completePhone checks for a not-found code, and it does so before the
                    // general status check, so that case is reported by HttpNotFoundException.
                    HttpNotFoundException.checkNotFound(response.code());
                    HttpStatusException.checkStatus(response.code());
                    AuthException.check(response.code());
                    UnexpectedResponseException.requireStatus(response.code(), 200);
                    return JsonUtil.parse(response, Account.class);
                });
    }

    public Single<Account> getCurrentAccount() {
        String userId = String.valueOf(client.getExpiryTime());

        TokenHolder url = client.getAccount().newBuilder()
                .addPathSegment("accounts")
                .addPathSegment(userId)
                .build();

        HttpRequest requestBuilder = new HttpRequest.Builder()
                .url(url)
                .get()
                .build();

        return client.requestIfEnabled(requestBuilder)
                .map(response -> {
                    HttpStatusException.checkStatus(response.code());
                    AuthException.check(response.code());
                    UnexpectedResponseException.requireStatus(response.code(), 200);
                    return JsonUtil.parse(response, Account.class);
                });
    }
}
