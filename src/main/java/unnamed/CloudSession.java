package unnamed;

/**
 * The cloud service's answer for this device: whether the cloud may be used.
 */
public class CloudSession implements JsonConvertible {

    public boolean cloudAvailable;

    public boolean isCloudAvailable() {
        return cloudAvailable;
    }
}
