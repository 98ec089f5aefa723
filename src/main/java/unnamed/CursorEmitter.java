/*
 * Emits one mapped row per accept call: each call advances the cursor once, passing the mapper's
 * result to onNext while rows remain and calling onComplete once they run out.
 */
package unnamed;

import android.database.Cursor;

public final class CursorEmitter<T> implements ThrowingBiConsumer<Cursor, ObservableEmitter<T>> {

    public final ThrowingFunction<Cursor, T> mapper;

    public CursorEmitter(ThrowingFunction<Cursor, T> mapper) {
        this.mapper = mapper;
    }

    @Override
    public void accept(Cursor cursor, ObservableEmitter<T> emitter) throws Exception {
        if (cursor.moveToNext()) {
            emitter.onNext(mapper.apply(cursor));
        } else {
            emitter.onComplete();
        }
    }
}
