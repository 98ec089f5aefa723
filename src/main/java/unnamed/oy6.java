package unnamed;

/**
 * Declares no members beyond those inherited from c07.
 */
public interface oy6 extends c07 {
}
