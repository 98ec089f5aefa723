package unnamed;

/**
 * Told when the screen it belongs to is dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
