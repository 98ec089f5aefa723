package unnamed;

/**
 * Where the create-a-drive flow stands: initial until a name is sent, waiting while the server
 * creates the drive, ready once it exists. Saved in instance state by its number.
 */
public enum DriveCreateState {
    INITIAL,
    WAITING,
    READY;

    public static DriveCreateState initial() {
        return INITIAL;
    }

    public static DriveCreateState pending() {
        return WAITING;
    }

    public static DriveCreateState created() {
        return READY;
    }

    /**
     * Initial for a number that no state has.
     */
    public static DriveCreateState fromInt(int value) {
        DriveCreateState[] states = values();
        return value >= 0 && value < states.length ? states[value] : INITIAL;
    }

    public int toInt() {
        return ordinal();
    }

    public boolean isInitial() {
        return this == INITIAL;
    }

    public boolean isWaiting() {
        return this == WAITING;
    }

    public boolean isReady() {
        return this == READY;
    }
}
