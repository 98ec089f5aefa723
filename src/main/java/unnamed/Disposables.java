package unnamed;

/**
 * Makes Disposables that stand alone.
 */
public final class Disposables {

    private Disposables() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * @return a new Disposable that is not disposed yet and does nothing when disposed
     */
    public static Disposable empty() {
        return fromRunnable(() -> { });
    }

    /**
     * @return a Disposable that is already disposed
     */
    public static Disposable disposed() {
        return EmptyDisposable.INSTANCE;
    }

    /**
     * @return a new Disposable that runs the runnable when first disposed
     */
    public static Disposable fromRunnable(Runnable run) {
        return new RunnableDisposable(ObjectHelper.requireNonNull(run, "run is null"));
    }
}
