package unnamed;

/**
 * How far a seek may land before or after the requested position, so that it can start at a
 * sync point.
 */
public final class SeekParameters {

    public final long toleranceBeforeUs;
    public final long toleranceAfterUs;

    public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
        Checks.checkArgument(toleranceBeforeUs >= 0);
        Checks.checkArgument(toleranceAfterUs >= 0);
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }
}
