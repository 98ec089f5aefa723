package unnamed;

/**
 * Told which of the "more" rows the user tapped, by the row's type.
 */
public interface MoreItemListener {
    void onActionResult(int type);
}
