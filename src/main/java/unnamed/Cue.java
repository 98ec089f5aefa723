package unnamed;

/**
 * A piece of text that a text renderer shows.
 */
public final class Cue {
}
