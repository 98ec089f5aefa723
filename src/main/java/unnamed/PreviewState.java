package unnamed;

/**
 * How many images the wallpaper preview can show.
 */
public final class PreviewState {
    public int count;
}
