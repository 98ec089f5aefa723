package unnamed;

/**
 * A part of the app that is set up at start; Initializer adds the call that sets it up.
 */
public interface CoreComponent {
}
