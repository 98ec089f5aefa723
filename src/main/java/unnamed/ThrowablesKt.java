package unnamed;

public class ThrowablesKt {

    public static final void addSuppressed(Throwable throwable, Throwable exception) {
        lw6.e(throwable, "$this$addSuppressed");
        lw6.e(exception, "exception");
        // Throwable.addSuppressed rejects suppressing itself, so the same instance is skipped.
        if (throwable != exception) {
            PlatformFactory.implementations.addSuppressed(throwable, exception);
        }
    }

}
