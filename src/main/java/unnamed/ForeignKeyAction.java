package unnamed;

/**
 * What SQLite does with the referencing rows when a referenced row is deleted.
 */
public enum ForeignKeyAction {
    CASCADE("cascade"),
    SET_NULL("set null");

    public final String action;

    ForeignKeyAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
