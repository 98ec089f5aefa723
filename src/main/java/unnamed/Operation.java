package unnamed;

/**
 * A step of a backup or restore pipeline that reads or writes device data. The runner checks that
 * every permission it names is granted before the step runs.
 */
public interface Operation {
    /**
     * The Android permissions this step needs, e.g. READ_CALL_LOG for reading the call log.
     */
    String[] getRequiredPermissions();
}
