package unnamed;

/**
 * An onboarding photo taken at a known place. locationLabel is null until the place is
 * reverse-geocoded into a locality.
 */
public class OnboardingPhoto extends PhotoItem {
    public final double latitude;
    public final double longitude;
    public String locationLabel;

    public OnboardingPhoto(MediaItem5 mediaItem, ImageOrigin fallback, double latitude, double longitude) {
        super(mediaItem, fallback);
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
