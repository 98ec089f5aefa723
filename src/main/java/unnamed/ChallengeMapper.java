package unnamed;

/**
 * Hands on the answer to a phone number challenge once AccountRepository.validateResponse passed
 * it; the check's exception propagates out of apply.
 */
public final class ChallengeMapper implements ThrowingFunction<HttpResponse, HttpResponse> {

    public static final ChallengeMapper INSTANCE = new ChallengeMapper();

    @Override
    public HttpResponse apply(HttpResponse response) throws Exception {
        return AccountRepository.validateResponse(response);
    }
}
