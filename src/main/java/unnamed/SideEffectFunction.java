/*
 * Returns an HTTP response unchanged once UserConsentApi.validateSuccessResponse has checked it;
 * INSTANCE holds no state.
 */
package unnamed;

public final class SideEffectFunction implements ThrowingFunction {
    public static final SideEffectFunction INSTANCE = new SideEffectFunction();

    @Override public final Object apply(Object input) throws Exception {
        HttpResponse response = (HttpResponse) input;
        UserConsentApi.validateSuccessResponse(response);
        return response;
    }
}
