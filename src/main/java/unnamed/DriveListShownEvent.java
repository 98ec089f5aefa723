package unnamed;

/**
 * Posted each time the list of drives is shown.
 */
public final class DriveListShownEvent {
}
