/*
 * Mutable holder for one result value, which toString prints in brackets.
 */
package unnamed;

public final class CompletedIdempotentResult {
    public Object result;

    @Override
    public String toString() {
        return "CompletedIdempotentResult[" + this.result + "]";
    }
}
