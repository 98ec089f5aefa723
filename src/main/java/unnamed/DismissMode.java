package unnamed;

/**
 * Three dismissal modes; the enum itself carries no behaviour.
 */
public enum DismissMode {
    IMMEDIATE,
    BOUNDARY,
    END
}
