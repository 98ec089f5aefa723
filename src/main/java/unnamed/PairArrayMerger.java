package unnamed;

import android.util.LongSparseArray;
import android.util.Pair;

/** Appends the given pair to the array and returns the array. */
public final class PairArrayMerger implements ThrowingBiFunction {
    public static final PairArrayMerger INSTANCE = new PairArrayMerger();

    @Override
    public final Object apply(Object events, Object accumulator) throws Exception {
        // The same array instance that was passed in is returned after appending the pair.
        LongSparseArray array = (LongSparseArray) events;
        TagItemsLoader.appendPair(array, (Pair) accumulator);
        return array;
    }
}
