/*
 * Contract for reporting three state flags: valid, ready and empty.
 */
package unnamed;

public interface StateCheck
{
    boolean isValid();

    boolean isReady();

    boolean isEmpty();
}
