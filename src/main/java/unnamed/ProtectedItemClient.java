/*
 * Wraps the account's protected-items and security-code endpoints as Rx calls on SessionClient.
 * Each method builds a URL under the account's base URL, sends one request through
 * requestIfEnabled and checks the status in a fixed order. First come the statuses that mean a
 * refused security code, which become IncorrectSecurityCodeException, then AuthException,
 * HttpStatusException and UnexpectedResponseException for anything but the accepted statuses. The
 * refused-code statuses differ per endpoint: 400 or 404 for the item lookups, 400 or 403 for
 * unprotect, and 403 for posts to accounts/securitycode. Completable methods drop the body after
 * the checks, while the Single methods parse JSON from it.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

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
        // Same address as loadItems but with length 1, and ignoreElement drops the body, so the
        // caller learns only whether the status checks passed.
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

        // The checks throw from inside doOnSuccess, which turns a bad status into an error of the
        // returned Completable.
        return client.requestIfEnabled(request)
                .doOnSuccess((HttpResponse response) -> {
                    // 400 and 404 are checked before the generic checks so they surface as
                    // IncorrectSecurityCodeException instead of a general status error.
                    if (response.getCode() == 400 || response.getCode() == 404) {
                        throw new IncorrectSecurityCodeException(response.getCode());
                    }
                    AuthException.check(response.getCode());
                    HttpStatusException.checkStatus(response.getCode());
                    UnexpectedResponseException.requireStatus(response.getCode(), 200);
                })
                .ignoreElement();
    }

    /**
     * The protected items, which the security code opens, from the same address as
     * fetchProtectedItem; a code the server refuses fails with IncorrectSecurityCodeException.
     */
    public Single<List<RemoteMediaItem>> loadItems(PinCredential credential) {
        // The code and its type travel as query parameters; length 100000 asks for up to that many
        // items from offset 0 in one response.
        TokenHolder url = client.getAccount()
                .newBuilder()
                .addPathSegment("collections")
                .addPathSegment("protectedItems")
                .addQueryParameter("type", credential.getType())
                .addQueryParameter("code", credential.getCode())
                .addQueryParameter("start", "0")
                .addQueryParameter("length", "100000")
                .build();
        HttpRequest request = new HttpRequest.Builder()
                .get()
                .url(url)
                .build();
        // map is used here because the parsed body is the result; the same status checks as
        // fetchProtectedItem run before parsing.
        return client.requestIfEnabled(request).map(response -> {
            if (response.getCode() == 400 || response.getCode() == 404) {
                throw new IncorrectSecurityCodeException(response.getCode());
            }
            AuthException.check(response.getCode());
            HttpStatusException.checkStatus(response.getCode());
            UnexpectedResponseException.requireStatus(response.getCode(), 200);
            MediaCollection collection = JsonUtil.parseField(response, MediaCollection.class, "collection");
            // A missing collection field or a missing mediaItems list both yield an empty list
            // instead of null.
            return collection != null && collection.mediaItems != null
                    ? collection.mediaItems : Collections.<RemoteMediaItem>emptyList();
        });
    }

    /**
     * Puts the file under the protected items: PUT collections/protectedItems/{fileId}.
     */
    public Completable protect(long fileId) {
        TokenHolder url = protectedItemUrl(fileId).build();
        // The PUT carries an empty JSON object as its body; no security code is sent when
        // protecting.
        HttpRequest request = new HttpRequest.Builder()
                .put(JsonRequestBodies.fromJsonElement(new JsonObject()))
                .url(url)
                .build();
        return client.requestIfEnabled(request)
                .doOnSuccess((HttpResponse response) -> {
                    AuthException.check(response.getCode());
                    HttpStatusException.checkStatus(response.getCode());
                    UnexpectedResponseException.requireStatus(response.getCode(), 200);
                })
                .ignoreElement();
    }

    /**
     * Takes the file out of the protected items, which needs the security code: DELETE
     * collections/protectedItems/{fileId} with the code as query parameters. A refused code fails
     * with IncorrectSecurityCodeException; a file that is no longer protected (404) counts as done.
     */
    public Completable unprotect(long fileId, PinCredential credential) {
        // protectedItemUrl leaves the builder unbuilt, so the code parameters can be appended
        // before build.
        TokenHolder url = protectedItemUrl(fileId)
                .addQueryParameter("type", credential.getType())
                .addQueryParameter("code", credential.getCode())
                .build();
        HttpRequest request = new HttpRequest.Builder()
                .delete()
                .url(url)
                .build();
        return client.requestIfEnabled(request)
                .doOnSuccess((HttpResponse response) -> {
                    // 404 is not mapped to a refused code here, since it is one of the statuses
                    // accepted below.
                    if (response.getCode() == 400 || response.getCode() == 403) {
                        throw new IncorrectSecurityCodeException(response.getCode());
                    }
                    AuthException.check(response.getCode());
                    HttpStatusException.checkStatus(response.getCode());
                    UnexpectedResponseException.requireStatus(response.getCode(), 200, 404);
                })
                .ignoreElement();
    }

    /**
     * Whether the account's protected items are set up, hold anything and have a security code:
     * GET collections/protectedItems/status.
     */
    public Single<ProtectionStatus> getStatus() {
        TokenHolder url = client.getAccount()
                .newBuilder()
                .addPathSegment("collections")
                .addPathSegment("protectedItems")
                .addPathSegment("status")
                .build();
        HttpRequest request = new HttpRequest.Builder()
                .get()
                .url(url)
                .build();
        return client.requestIfEnabled(request).map(response -> {
            AuthException.check(response.getCode());
            HttpStatusException.checkStatus(response.getCode());
            UnexpectedResponseException.requireStatus(response.getCode(), 200);
            // The whole response body is parsed as ProtectionStatus, unlike loadItems, which reads
            // only its collection field.
            return JsonUtil.parse(response, ProtectionStatus.class);
        });
    }

    /**
     * Returns the builder for collections/protectedItems/{fileId} unbuilt, shared by protect and
     * unprotect; fileId 42, for example, becomes the path segment 42.
     */
    public final TokenHolder.UrlBuilder protectedItemUrl(long fileId) {
        return client.getAccount()
                .newBuilder()
                .addPathSegment("collections")
                .addPathSegment("protectedItems")
                .addPathSegment(String.valueOf(fileId));
    }

    /**
     * @param credential - pin credential
     * @return network call
     */
    public Completable submitSecurityCode(PinCredential credential) {
        // The posted body holds type and code; both submit variants below add one field to the
        // same shape.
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
        // The new credential supplies type and code, while only the code is read from
        // oldCredential, as oldCode.
        jsonObject.addProperty("oldCode", oldCredential.getCode());
        RequestBody jsonRequest = JsonRequestBodies.fromJsonElement(jsonObject);

        return executeRequest(jsonRequest);
    }

    /**
     * Same body as submitSecurityCode plus verificationToken, sent as given, to the same endpoint.
     */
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
     * status mapped to IncorrectSecurityCodeException.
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
                    // Checked before AuthException.check, so a 403 always ends as
                    // IncorrectSecurityCodeException, whatever the later checks would do with it.
                    if (response.getCode() == 403) {
                        throw new IncorrectSecurityCodeException(response.getCode());
                    }
                    AuthException.check(response.getCode());
                    HttpStatusException.checkStatus(response.getCode());
                    UnexpectedResponseException.requireStatus(response.getCode(), 200);
                })
                .ignoreElement();
    }
}
