package unnamed;

/**
 * The splice_null command, which carries nothing.
 */
public final class SpliceNullCommand extends SpliceCommand {
}
