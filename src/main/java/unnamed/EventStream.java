package unnamed;

/**
 * A stream whose items a generator makes on demand: the generator is called once for each item,
 * and either emits one or completes the stream. It stops being called once the stream completes
 * or its subscriber takes no more items.
 *
 * @param <T> the item type
 */
public abstract class EventStream<T> extends Observable<T> {

    public static <T> EventStream<T> create(final ThrowingConsumer<StreamEmitter<T>> generator) {
        final Observable<T> source = Observable.create(emitter -> {
            final boolean[] completed = new boolean[1];
            final StreamEmitter<T> stream = new StreamEmitter<T>() {
                @Override
                public void emit(T value) {
                    emitter.onNext(value);
                }

                @Override
                public void onComplete() {
                    completed[0] = true;
                    emitter.onComplete();
                }
            };
            // The emitter of Observable.create is its subscriber's Disposable.
            while (!completed[0] && !((Disposable) emitter).isDisposed()) {
                generator.accept(stream);
            }
        });
        return new EventStream<T>() {
            @Override
            public void subscribeActual(Observer<? super T> observer) {
                source.subscribe(observer);
            }
        };
    }
}
