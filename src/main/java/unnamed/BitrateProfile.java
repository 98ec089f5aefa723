package unnamed;

/**
 * The quality tier of a video stream that media events record: automatic, or one of the fixed
 * tiers from low to best.
 */
public final class BitrateProfile {

    public static final BitrateProfile AUTO = new BitrateProfile("auto");
    public static final BitrateProfile LOW = new BitrateProfile("low");
    public static final BitrateProfile MEDIUM = new BitrateProfile("medium");
    public static final BitrateProfile HIGH = new BitrateProfile("high");
    public static final BitrateProfile BEST = new BitrateProfile("best");

    public final String name;

    public BitrateProfile(String name) {
        this.name = name;
    }

    /**
     * The tier of a playback that starts: automatic until a tier is chosen.
     */
    public static BitrateProfile create() {
        return AUTO;
    }

    public static BitrateProfile auto() {
        return AUTO;
    }

    public static BitrateProfile low() {
        return LOW;
    }

    public static BitrateProfile medium() {
        return MEDIUM;
    }

    public static BitrateProfile high() {
        return HIGH;
    }

    public static BitrateProfile best() {
        return BEST;
    }

    @Override
    public String toString() {
        return name;
    }
}
