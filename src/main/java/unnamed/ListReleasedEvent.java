package unnamed;

/**
 * Posted on the app's event queue when a media list fragment lets go of its list.
 */
public class ListReleasedEvent {
}
