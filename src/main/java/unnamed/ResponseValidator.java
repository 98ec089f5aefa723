package unnamed;

/**
 * Stateless pass-through function, so a single shared instance serves. The argument must be an
 * HttpResponse, and UserConsentApi.validateResponse may throw before it is returned.
 */
public final class ResponseValidator implements ThrowingFunction {

    public static final ResponseValidator INSTANCE = new ResponseValidator();

    @Override
    public final Object apply(Object obj) throws Exception {
        HttpResponse response = (HttpResponse) obj;
        UserConsentApi.validateResponse(response);
        return response;
    }
}
