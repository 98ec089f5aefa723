package unnamed;

/**
 * Declares no members of its own, so it behaves exactly like BaseState2.
 */
public class DefaultBackoffState extends BaseState2 {}
