package unnamed;

/**
 * A fragment that runs a flow of security screens and decides what follows when one finishes.
 */
public interface SecurityParentFragment {

    void onChildFinished();
}
