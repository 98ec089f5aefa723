/*
 * Fetches the account's referral code. It builds the accounts/referralCode URL on the session
 * client's account base and sends the request through requestIfEnabled. It then checks the
 * response status and parses the JSON into a ReferralResponse, which getReferralCode wraps in a
 * ReferralCode.
 */
package unnamed;

public final class ReferralCodeRepository {
    public final SessionClient client;
    public ReferralCodeRepository(final SessionClient client) {
        this.client = client;
    }


    public Single<ReferralCode> getReferralCode() {
        return fetchReferralCode()
                .map(ReferralCode::new);
    }

    public final Single<ReferralResponse> fetchReferralCode() {
        final TokenHolder url = this.client.getAccount()
                .newBuilder()
                .addPathSegment("accounts")
                .addPathSegment("referralCode")
                .build();

        final HttpRequest request = new HttpRequest.Builder().url(url).build();
        return this.client.requestIfEnabled(request).map(response -> {
            // The checks run in this order, so general HTTP errors and auth failures raise their
            // own exceptions before the strict check for 200.
            HttpStatusException.checkStatus(response.getStatusCode());
            AuthException.check(response.getStatusCode());
            UnexpectedResponseException.requireStatus(response.getStatusCode(), 200);
            return JsonUtil.parse(response, ReferralResponse.class);
        });
    }
}
