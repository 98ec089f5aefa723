/*
 * Integer range with step 1. Any two empty instances count as equal and share hash -1; otherwise
 * equality and hashing use a() and b(). The shared instance i is reached through e() and through
 * the nested a helper.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class ax6 extends IntProgression {
    public static final ax6 i = new ax6(1, 0);
    public static final ax6.a j = new ax6.a((DefaultConstructorMarker)null);

    public boolean equals(Object other) {
        if (other instanceof ax6) {
            if (!this.isEmpty() || !((ax6)other).isEmpty()) {
                if (this.a() != ((ax6)other).a() || this.b() != ((ax6)other).b()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public Integer f() {
        return b();
    }

    public Integer g() {
        return a();
    }

    public int hashCode() {
        // Non-empty ranges hash as a() times 31 plus b().
        return this.isEmpty() ? -1 : this.a() * 31 + this.b();
    }

    public boolean isEmpty() {
        // Emptiness is defined as a() greater than b().
        return this.a() > this.b();
    }

    public String toString() {
        return this.a() + ".." + this.b();
    }

    public ax6(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public static final ax6 e() {
        return i;
    }

    public static final class a {
        public final ax6 a() {
            return ax6.e();
        }

        public a() {
        }

        public a(DefaultConstructorMarker marker) {
            this();
        }
    }
}
