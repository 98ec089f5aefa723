/*
 * Precondition helpers that throw an unchecked exception, with an optional message, when a check
 * fails, and otherwise return normally or hand back the checked value.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Objects;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

public final class Checks {

    public static void checkArgument(boolean e) {
        if (!e) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean e, Object error) {
        if (!e) {
            throw new IllegalArgumentException(String.valueOf(error));
        }
    }

    /**
     * Accepts the half-open range from bottom up to top exclusive: with bottom 0 and top 5, index
     * 4 passes and index 5 throws.
     */
    public static int checkIndex(int index, int bottom, int top) {
        if (index < bottom || index >= top) {
            throw new IndexOutOfBoundsException();
        }

        return index;
    }

    @EnsuresNonNull("#1")
    public static String checkNotEmpty(String s) {
        // TextUtils.isEmpty is true for null as well as for zero length, so both throw.
        if (TextUtils.isEmpty(s)) {
            throw new IllegalArgumentException();
        }

        return s;
    }

    @EnsuresNonNull("#1")
    public static <T> T checkNotNull(T value) {
        return Objects.requireNonNull(value);
    }

    public static void checkState(boolean value) {
        if (!value) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean value, Object message) {
        if (!value) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
