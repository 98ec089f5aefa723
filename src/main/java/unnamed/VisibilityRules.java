/*
 * Three yes-or-no decisions made per Disposable: retain, ignore or retry.
 */
package unnamed;

public interface VisibilityRules {

    boolean shouldRetain(Disposable disposable);

    boolean shouldIgnore(Disposable disposable);

    boolean shouldRetry(Disposable disposable);
}
