package unnamed;

/**
 * Consumes values of a specific type.
 * @param <T> the payload type
 */
public final class TypedConsumer<T> {
    public final Class<T> type;
    public final ThrowingBiConsumer<Target, T> consumer;

    public TypedConsumer(Class<T> type, ThrowingBiConsumer<Target, T> consumer) {
        this.type = type;
        this.consumer = consumer;
    }

    /**
     * Casts the argument and calls the consumer with it if right type.
     * Otherwise returns false.
     * @param target the event target
     * @param event the event object
     * @return true if the event has been consumed
     * @throws Exception on error
     */
    public boolean accept(Target target, Object event) throws Exception {
        boolean called = false;
        // isInstance is false for null, so a null event is never consumed and false is returned.
        if (type.isInstance(event)) {
            consumer.accept(target, type.cast(event));
            called = true;
        }
        return called;
    }
}
