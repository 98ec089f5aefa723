package unnamed;

/**
 * Tells the session client whether the app may use the cloud now (it is onboarded).
 */
public interface CloudAvailability {

    boolean isCloudEnabled();
}
