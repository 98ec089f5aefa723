package unnamed;

/**
 * A stream whose items a generator makes on demand: the generator is called once for each item
 * requested, and either emits one or completes the stream.
 *
 * @param <T> the item type
 */
public abstract class EventStream<T> extends Flowable<T> {

    public static <T> EventStream<T> create(final ThrowingConsumer<StreamEmitter<T>> generator) {
        final Flowable<T> source = Flowable.generate(() -> Boolean.TRUE,
                (Boolean state, ObservableEmitter<T> emitter) -> generator.accept(new StreamEmitter<T>() {
                    @Override
                    public void emit(T value) {
                        emitter.onNext(value);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                }),
                state -> { });
        return new EventStream<T>() {
            @Override
            public void subscribeActual(Subscriber<? super T> s) {
                source.subscribe(s);
            }
        };
    }
}
