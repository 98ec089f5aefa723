package unnamed;

/**
 * Declares no members beyond those inherited from Job.
 */
public interface oy6 extends Job {
}
