package unnamed;

/**
 * Declares no members of its own, so it behaves exactly like KotlinHelperChainRoot.
 */
public class DefaultBackoffState extends KotlinHelperChainRoot {}
