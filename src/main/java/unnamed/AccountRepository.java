package unnamed;

import com.google.gson.JsonObject;

public final class AccountRepository {

    public final SessionClient client;

    public AccountRepository(SessionClient client) {
        this.client = client;
    }

    /**
     * Runs the checks in this order on response.d(). The first failing check throws, and anything
     * but status 200 fails. On success the same response is returned.
     */
    public static HttpResponse validateResponse(HttpResponse response) throws Exception {
        ServerErrorCheck.throwIfServerError(response.d());
        StatusCheck.checkStatus(response.d());
        ResponseCheck.check(response.d());
        ExpectedStatusCheck.check(response.d(), 200);
        return response;
    }

    /**
     * PUTs or posts body through j() to accounts/{userId}. The response is parsed only after every
     * check passes.
     */
    public Single<Account> getAccount(RequestBody body) {
        // The user id becomes a path segment in text form.
        String userId = String.valueOf(client.getUserId());

        TokenHolder url = client.getBaseUrl().p()
                .a("accounts")
                .a(userId)
                .c();

        HttpRequest request = new HttpRequest.Builder()
                .p(url)
                .j(body)
                .b();

        return client.execute(request)
                .map(response -> {
                    StatusCheck.checkStatus(response.d());
                    ResponseCheck.check(response.d());
                    ExpectedStatusCheck.check(response.d(), 200);
                    return JsonUtil.parse(response, Account.class);
                });
    }

    /**
     * The phone number is used as a raw path segment. The body is an empty JSON object.
     */
    public Single<HttpResponse> challengePhone(String phoneNumber) {
        TokenHolder url = client.getBaseUrl().p()
                .a("accounts")
                .a("telephone")
                .a(phoneNumber)
                .a("challenge")
                .c();

        HttpRequest request = new HttpRequest.Builder()
                .p(url)
                .j(JsonRequestBodies.fromJsonElement(new JsonObject()))
                .b();

        return client.execute(request)
                .map(ChallengeMapper.INSTANCE);
    }

    public Single<Account> completePhone(String challengeCode) {
        TokenHolder url = client.getBaseUrl().p()
                .a("accounts")
                .a("telephone")
                .a("complete")
                .c();

        // Body sent is {"code": challengeCode}.
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("code", challengeCode);

        HttpRequest request = new HttpRequest.Builder()
                .p(url)
                .i(JsonRequestBodies.fromJsonElement(jsonBody))
                .b();

        return client.execute(request)
                .map(response -> {
                    // The not-found check runs first, so a not-found response is reported by it
                    // and not by the generic checks.
                    NotFoundCheck.checkNotFound(response.d());
                    StatusCheck.checkStatus(response.d());
                    ResponseCheck.check(response.d());
                    ExpectedStatusCheck.check(response.d(), 200);
                    return JsonUtil.parse(response, Account.class);
                });
    }

    public Single<Account> getCurrentAccount() {
        String userId = String.valueOf(client.getUserId());

        TokenHolder url = client.getBaseUrl().p()
                .a("accounts")
                .a(userId)
                .c();

        // No body is attached here, unlike getAccount.
        HttpRequest requestBuilder = new HttpRequest.Builder()
                .p(url)
                .e()
                .b();

        return client.execute(requestBuilder)
                .map(response -> {
                    StatusCheck.checkStatus(response.d());
                    ResponseCheck.check(response.d());
                    ExpectedStatusCheck.check(response.d(), 200);
                    return JsonUtil.parse(response, Account.class);
                });
    }
}
