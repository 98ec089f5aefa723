package unnamed;

import java.io.Serializable;

/**
 * A {@link ValueSource} whose value is already known when it is created.
 * @param <V> The type of the value.
 */
public final class ResolvedValue<V> implements ValueSource<V>, Serializable {

    /**
     * The value held by this instance.
     */
    public final V value;

    /**
     * Constructs a new ResolvedValue with the specified value.
     * @param value The value to hold.
     */
    public ResolvedValue(V value) {
        // No null check, so a null value is held as is.
        this.value = value;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value prints as "null".
        return String.valueOf(getValue());
    }
}
