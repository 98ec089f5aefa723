package unnamed;

/**
 * A command of an SCTE-35 splice information section.
 */
public abstract class SpliceCommand implements Metadata.Entry {
}
