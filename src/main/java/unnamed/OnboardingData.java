package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding pages' photos, picked by OnboardingDataLoader from the photos on the device. A
 * slot without a photo is null. The miDrive page's set is replaced once one of the
 * locationCandidates is reverse-geocoded: the located photo goes last, after one photo of each
 * pool (or the pool's default when the pool is used up).
 */
public class OnboardingData {

    public PhotoItem[] automaticUploadsPhotos;
    public PhotoItem[] collectionsPhotos;
    public PhotoItem[] enjoyAnywherePhotos;
    /**
     * Null when the device has too few photos for the page, which then is not bound.
     */
    public PhotoItem[] miDrivePhotos;

    public final List<OnboardingPhoto> locationCandidates = new ArrayList<>();
    public final List<OnboardingPhoto> primaryCandidates = new ArrayList<>();
    public final List<OnboardingPhoto> secondaryCandidates = new ArrayList<>();
    public OnboardingPhoto defaultPrimary;
    public OnboardingPhoto defaultSecondary;

    /**
     * Set when there are photos taken at a known place; cleared when the lookup starts.
     */
    public boolean needsLocationLookup;
}
