package unnamed;

/**
 * Stateless pass-through function, so a single shared instance serves. The argument must be an
 * x37, and ResponseGuard may throw before it is returned.
 */
public final class ResponseValidator implements uh6 {

    public static final ResponseValidator INSTANCE = new ResponseValidator();

    @Override
    public final Object apply(Object obj) throws Exception {
        x37 response = (x37) obj;
        ResponseGuard.check(response);
        return response;
    }
}
