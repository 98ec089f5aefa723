package unnamed;

/**
 * The first link of a chain of Kotlin runtime helper classes: each link extends the one before
 * it, and the last holds the static helpers. This link holds none.
 */
public class KotlinHelperChainRoot {}
