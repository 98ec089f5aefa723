package unnamed;

/**
 * A value an event can be given through OptionStep; it declares no members.
 */
public interface Option {
}
