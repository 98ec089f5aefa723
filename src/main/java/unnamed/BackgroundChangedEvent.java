package unnamed;

/**
 * Posted when the background picture of a This Day item has been set, or has failed to load.
 */
public final class BackgroundChangedEvent {

    public final long id;
    public final boolean hasBackground;

    public BackgroundChangedEvent(long id, boolean hasBackground) {
        this.id = id;
        this.hasBackground = hasBackground;
    }

    public long getId() {
        return id;
    }

    public boolean hasBackground() {
        return hasBackground;
    }
}
