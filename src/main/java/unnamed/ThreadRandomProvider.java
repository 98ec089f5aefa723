package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

/**
 * Gives each calling thread its own Random through the thread-local, and never returns null.
 */
public final class ThreadRandomProvider extends BaseParamFunction {
    public final RandomThreadLocal randomStorage = new RandomThreadLocal();

    @Override
    public Random getRandom() {
        Object obj = randomStorage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }

}
