package unnamed;

/**
 * Told by {@link MapOverlayState} when a load of the map's places has finished.
 */
public interface MapOptions {

    void onLoaded();
}
