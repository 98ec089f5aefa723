/*
 * Singleton function that casts its input to an HttpResponse, runs
 * UserConsentApi.validateResponseOrNotFound on it and returns the same response.
 */
package unnamed;

public final class CheckResponseFunction implements ThrowingFunction {
    public static final CheckResponseFunction INSTANCE = new CheckResponseFunction();

    @Override
    public final Object apply(final Object it) throws Exception {
        HttpResponse response = (HttpResponse) it;
        UserConsentApi.validateResponseOrNotFound(response);
        return response;
    }
}
