package unnamed;

public final class ValueDispatcher implements ThrowingFunction {
    public static final ValueDispatcher INSTANCE = new ValueDispatcher();

    @Override
    public final Object apply(Object value) throws Exception {
        HttpResponse headers = (HttpResponse) value;
        // The value is passed through unchanged once UserConsentApi.validateResponse returns.
        UserConsentApi.validateResponse(headers);

        return headers;
    }
}
