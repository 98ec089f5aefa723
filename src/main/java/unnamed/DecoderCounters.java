package unnamed;

/**
 * Counts of the work of a renderer's decoder, handed to the listeners of the renderer when it is
 * enabled and disabled.
 */
public final class DecoderCounters {
}
