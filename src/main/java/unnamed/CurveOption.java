package unnamed;

/**
 * One of the option interfaces that ConfigBuilder combines; it declares no members of its own.
 */
public interface CurveOption {
}
