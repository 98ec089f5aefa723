package unnamed;

/**
 * The step from schema 83. What it changed stands nowhere in the tree, so it rebuilds the music
 * tables as the step from 120 does; their rows are a cache that the library loads again.
 */
public class Migration83 extends DatabaseUpgrader {
}
