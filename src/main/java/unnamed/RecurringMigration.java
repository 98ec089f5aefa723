package unnamed;

/**
 * Recreates the music tables once more, as the step from 120 does; their stored rows are dropped.
 */
public class RecurringMigration extends DatabaseUpgrader {
}
