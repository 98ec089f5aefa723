/*
 * A policy that reports itself available and supported in every case, with no checks.
 */
package unnamed;

public class AlwaysAvailablePolicy extends BasePolicy {
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
