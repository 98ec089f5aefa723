package unnamed;

/**
 * One onboarding page: the layouts of its title, its subtitle and its photo area, and the photos
 * shown in it once they are loaded.
 */
public final class OnboardingPage {
    public final int titleLayout;
    public final int subtitleLayout;
    public final int photoLayout;
    /**
     * Null until the loader delivers them.
     */
    public PhotoItem[] photos;

    public OnboardingPage(int titleLayout, int subtitleLayout, int photoLayout) {
        this.titleLayout = titleLayout;
        this.subtitleLayout = subtitleLayout;
        this.photoLayout = photoLayout;
    }
}
