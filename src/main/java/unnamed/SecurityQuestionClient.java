package unnamed;

import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The security question's calls, sent with the user's session: the questions to pick from in a
 * language (GET accounts/securityquestion?language=), storing the answer under the security code (POST
 * accounts/securityquestion) and checking an answer for a verification token (POST
 * accounts/securityquestion/verify).
 */
public final class SecurityQuestionClient {

    public final SessionClient client;

    public SecurityQuestionClient(SessionClient client) {
        this.client = client;
    }

    public Single<SecurityQuestions> getQuestions(Locale locale) {
        HttpRequest request = new HttpRequest.Builder()
                .url(client.getAccount().newBuilder()
                        .addPathSegment("accounts")
                        .addPathSegment("securityquestion")
                        .addQueryParameter("language", LocaleUtils.toTag(locale))
                        .build())
                .build();
        return client.requestIfEnabled(request).map(response -> JsonUtil.parse(check(response), SecurityQuestions.class));
    }

    /**
     * A security code the server does not accept (403) fails with IncorrectSecurityCodeException.
     */
    public Single<HttpResponse> saveSecurityAnswer(long questionId, String answer, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("questionId", questionId);
        body.addProperty("answer", answer);
        body.addProperty("code", code);
        return client.requestIfEnabled(post(body, false)).map(response -> {
            if (response.code() == 403) {
                throw new IncorrectSecurityCodeException(response.code());
            }
            return check(response);
        });
    }

    /**
     * Succeeds with the verification token for a correct answer; a wrong one (403) fails with
     * IncorrectAnswerException.
     */
    public Single<String> verifyAnswer(long questionId, String answer) {
        JsonObject body = new JsonObject();
        body.addProperty("questionId", questionId);
        body.addProperty("answer", answer);
        return client.requestIfEnabled(post(body, true)).map(response -> {
            if (response.code() == 403) {
                throw new IncorrectAnswerException();
            }
            JsonObject token = JsonUtil.parse(check(response), JsonObject.class);
            return token != null && token.has("verificationToken") ? token.get("verificationToken").getAsString() : null;
        });
    }

    public final HttpRequest post(JsonObject body, boolean verify) {
        TokenHolder.UrlBuilder url = client.getAccount().newBuilder()
                .addPathSegment("accounts")
                .addPathSegment("securityquestion");
        if (verify) {
            url.addPathSegment("verify");
        }
        return new HttpRequest.Builder()
                .url(url.build())
                .post(JsonRequestBodies.fromJsonElement(body))
                .build();
    }

    public static HttpResponse check(HttpResponse response) throws Exception {
        HttpStatusException.checkStatus(response.code());
        AuthException.check(response.code());
        UnexpectedResponseException.requireStatus(response.code(), 200);
        return response;
    }
}
