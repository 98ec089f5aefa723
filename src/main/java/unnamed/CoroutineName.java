/*
 * Coroutine context element that carries an optional name and is registered under the one shared
 * key, so lookups by that key find it. Two instances are equal when their names are equal,
 * including when both names are null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CoroutineName extends AbstractCoroutineContextElement {

    public String name;

    public static final Key2 key = new Key2();

    public final String getName() {
        return this.name;
    }

    public String toString() {
        return "CoroutineName(" + this.name + ')';
    }

    public boolean equals(Object other) {
        return this == other || ((other instanceof CoroutineName) && Intrinsics.areEqual(this.name, ((CoroutineName) other).name));
    }

    public int hashCode() {
        String string = this.name;
        // A null name hashes to 0, which keeps hashCode consistent with equals.
        return (string != null) ? string.hashCode() : 0;
    }

    protected CoroutineName() {
        super(key);
    }

    public static final class Key2 implements Context2.Key2<CoroutineName> {
        private Key2() {

        }
    }
}
