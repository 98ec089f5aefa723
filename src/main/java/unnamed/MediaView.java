package unnamed;

/**
 * What is known of a shown media item to judge its size: its dimensions, kind and state bits.
 */
public interface MediaView {
    int getWidth();

    int getHeight();

    int getKind();

    int getState();
}
