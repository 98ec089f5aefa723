/*
 * Builds user-consent HTTP requests on the client's cached account base URL and returns them as
 * Single or Completable results. Paths extend the base with userconsent and then active or form,
 * while submitUserId posts to the bare base URL. The isLoggedIn flag picks requestIfEnabled or
 * request. The static validators run status checks in turn and return the response unchanged when
 * all of them pass.
 */
package unnamed;

import java.util.Map;

public class UserConsentApi {
    public final SessionClient client;

    public UserConsentApi(SessionClient client) {
        this.client = client;
    }

    public Single<HttpResponse> fetchUserConsent() {
        // Produces the base URL plus userconsent; this request is sent only through
        // requestIfEnabled.
        TokenHolder urlBuilder = client.getCachedAccount().newBuilder().addPathSegment("userconsent").build();

        HttpRequest request = new HttpRequest.Builder()
                .url(urlBuilder)
                .get()
                .build();

        return client.requestIfEnabled(request).map(ResultPassThrough.INSTANCE);
    }

    public Single<HttpResponse> fetchConsent(boolean isLoggedIn) {
        TokenHolder urlBuilder = client.getCachedAccount().newBuilder()
                .addPathSegment("userconsent")
                .addPathSegment("active")
                .build();

        HttpRequest request = new HttpRequest.Builder()
                .url(urlBuilder)
                .get()
                .build();

        // Logged-in callers go through requestIfEnabled; everyone else goes through request. The same
        // split is used when the form is submitted.
        return (isLoggedIn ? client.requestIfEnabled(request) : client.request(request))
                .map(CheckResponseFunction.INSTANCE);
    }

    /**
     * Only builds a URL string with userId as a query parameter; no request is sent.
     */
    public String buildConsentFormUrl(String userId) {
        return client.getCachedAccount().newBuilder()
                .addPathSegment("userconsent")
                .addPathSegment("form")
                .addQueryParameter("userId", userId)
                .build()
                .toString();
    }

    public Completable submitUserId(String userId) {
        TokenHolder baseUrl = client.getCachedAccount();

        // The userId string itself is the body, labelled with the JSON media type.
        HttpRequest request = new HttpRequest.Builder()
                .post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, userId))
                .url(baseUrl)
                .build();

        return client.request(request)
                .doOnSuccess(response -> {
                    HttpStatusException.checkStatus(response.getStatusCode());
                    AuthException.check(response.getStatusCode());
                    UnexpectedResponseException.requireStatus(response.getStatusCode(), 200);
                })
                .toCompletable();
    }

    public Single<HttpResponse> submitConsentForm(Map<String, String> consentData, boolean isLoggedIn) {
        TokenHolder url = client.getCachedAccount().newBuilder()
                .addPathSegment("userconsent")
                .addPathSegment("form")
                .build();

        UrlEncodedForm.FormBuilder formBuilder = new UrlEncodedForm.FormBuilder();

        // Each map entry becomes one form field; an empty map posts an empty form.
        for (Map.Entry<String, String> entry : consentData.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .post(formBuilder.build())
                .build();

        return (isLoggedIn ? client.requestIfEnabled(request) : client.request(request))
                .map(SideEffectFunction.INSTANCE);
    }

    public static HttpResponse validateResponse(HttpResponse response) throws Exception {
        HttpStatusException.checkStatus(response.getStatusCode());
        AuthException.check(response.getStatusCode());
        UnexpectedResponseException.requireStatus(response.getStatusCode(), 200);
        return response;
    }

    /**
     * Differs from validateResponse only in passing 404 alongside 200 to the final status check.
     */
    public static HttpResponse validateResponseOrNotFound(HttpResponse response) throws Exception {
        HttpStatusException.checkStatus(response.getStatusCode());
        AuthException.check(response.getStatusCode());
        UnexpectedResponseException.requireStatus(response.getStatusCode(), 200, 404);
        return response;
    }

    /**
     * Performs the same three checks as validateResponse.
     */
    public static HttpResponse validateSuccessResponse(HttpResponse response) throws Exception {
        HttpStatusException.checkStatus(response.getStatusCode());
        AuthException.check(response.getStatusCode());
        UnexpectedResponseException.requireStatus(response.getStatusCode(), 200);
        return response;
    }
}
