package unnamed;

import com.google.gson.JsonObject;

public final class ProtectedItemClient {

    public final SessionClient client;

    public ProtectedItemClient(SessionClient client) {
        this.client = client;
    }

    /**
     * @param credential - credential containing code and type of security code verify
     * @return Request to get protected items
     */
    public Completable fetchProtectedItem(PinCredential credential) {
        // The code travels as a query parameter. start=0 and length=1 request at most one item,
        // but ignoreElement drops the body, so only the status decides the outcome.
        TokenHolder url = client.getAccount()
                .newBuilder()
                .addPathSegment("collections")
                .addPathSegment("protectedItems")
                .addQueryParameter("type", credential.getType())
                .addQueryParameter("code", credential.getCode())
                .addQueryParameter("start", "0")
                .addQueryParameter("length", "1")
                .build();
        HttpRequest request = new HttpRequest.Builder()
                .get()
                .url(url)
                .build();

        return client.requestIfEnabled(request)
                .doOnSuccess((HttpResponse response) -> {
                    // 400 and 404 are checked before the generic checks so they surface as
                    // RejectedCodeException instead of a general status error.
                    if (response.getCode() == 400 || response.getCode() == 404) {
                        throw new RejectedCodeException(response.getCode());
                    }
                    AuthException.check(response.getCode());
                    HttpStatusException.checkStatus(response.getCode());
                    // Any code other than 200 that gets past the checks above still fails.
                    UnexpectedResponseException.requireStatus(response.getCode(), 200);
                })
                .ignoreElement();
    }

    /**
     * @param credential - pin credential
     * @return network call
     */
    public Completable submitSecurityCode(PinCredential credential) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", credential.getType());
        jsonObject.addProperty("code", credential.getCode());
        RequestBody jsonRequest = JsonRequestBodies.fromJsonElement(jsonObject);

        return executeRequest(jsonRequest);
    }

    /**
     * @param credential - pin credential
     * @return network call
     */
    public Completable submitCodeChange(PinCredential credential, PinCredential oldCredential) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", credential.getType());
        jsonObject.addProperty("code", credential.getCode());
        jsonObject.addProperty("oldCode", oldCredential.getCode());
        RequestBody jsonRequest = JsonRequestBodies.fromJsonElement(jsonObject);

        return executeRequest(jsonRequest);
    }

    public Completable submitVerificationToken(PinCredential credential, String verificationToken) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", credential.getType());
        jsonObject.addProperty("code", credential.getCode());
        jsonObject.addProperty("verificationToken", verificationToken);
        RequestBody jsonRequest = JsonRequestBodies.fromJsonElement(jsonObject);

        return executeRequest(jsonRequest);
    }

    /**
     * All three submit calls post to accounts/securitycode. Here 403, not 400 or 404, is the
     * status mapped to RejectedCodeException.
     */
    public final Completable executeRequest(RequestBody body) {
        TokenHolder url = client.getAccount()
                .newBuilder()
                .addPathSegment("accounts")
                .addPathSegment("securitycode")
                .build();
        HttpRequest request = new HttpRequest.Builder()
                .post(body)
                .url(url)
                .build();

        return client.requestIfEnabled(request)
                .doOnSuccess((HttpResponse response) -> {
                    if (response.getCode() == 403) {
                        throw new RejectedCodeException(response.getCode());
                    }
                    AuthException.check(response.getCode());
                    HttpStatusException.checkStatus(response.getCode());
                    UnexpectedResponseException.requireStatus(response.getCode(), 200);
                })
                .ignoreElement();
    }
}
