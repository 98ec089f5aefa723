package unnamed;

/**
 * Progress of the running backup restore, shared by the restore job and the screen that shows it.
 */
public final class RestoreStateStore {
    public static volatile boolean inProgress;
    public static volatile int phase;
    public static volatile int processed;
    public static volatile int total;

    public static boolean isInProgress() {
        return inProgress;
    }

    public static void setInProgress(boolean value) {
        inProgress = value;
    }

    public static int getPhase() {
        return phase;
    }

    public static int getProcessed() {
        return processed;
    }

    public static int getTotal() {
        return total;
    }
}
