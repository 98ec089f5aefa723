package unnamed;

import java.io.Serializable;

/**
 * The data a frame or a detected face carries along to its drawer; it is handed on unread.
 */
public final class ChartData implements Serializable {
}
