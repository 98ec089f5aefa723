package unnamed;

/**
 * A drive screen that can reload its content when the drive it shows has changed.
 */
public interface DriveRefreshable {
    void refreshContent();
}
