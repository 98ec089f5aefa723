/*
 * Casts its input to HttpResponse, has UserConsentApi validate it, then returns that same response
 * unchanged.
 */
package unnamed;

public final class ResultPassThrough implements ThrowingFunction {

    public static final ResultPassThrough INSTANCE = new ResultPassThrough();

    @Override
    public final Object apply(Object obj) throws Exception {
        HttpResponse it = (HttpResponse) obj;
        UserConsentApi.validateResponse(it);
        return it;
    }
}
