/*
 * A single shared value with no state, whose toString prints kotlin.Unit.
 */
package unnamed;

public final class UnitValue {

    public static final UnitValue INSTANCE = new UnitValue();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
