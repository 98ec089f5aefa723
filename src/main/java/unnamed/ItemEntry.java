package unnamed;

import java.io.Serializable;

/**
 * One monitoring log record, as the log store keeps them in its file between launches.
 */
public class ItemEntry implements Serializable {
    private static final long serialVersionUID = 1L;
}
