package unnamed;

/**
 * How one renderer is set up for the tracks that a SourceKey selects. SourceKey compares them
 * with equals, position by position.
 */
public final class we {
}
