package unnamed;

public abstract class RestrictedCoroutine extends ContinuationImpl {

    public RestrictedCoroutine(Continuation<Object> completion) {
        super(completion);
        if (completion != null) {
            // A non-null completion must use EmptyContext.INSTANCE, the only context this class reports. A null
            // completion is allowed.
            if (!(completion.getContext() == EmptyContext.INSTANCE)) {
                throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
            }
        }
    }

    @Override
    public Context2 getContext() {
        return EmptyContext.INSTANCE;
    }
}
