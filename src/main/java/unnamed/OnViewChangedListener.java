package unnamed;

/**
 * Told when the views of a fragment or view it registered with have been created, so that it can
 * look them up.
 */
public interface OnViewChangedListener {
    void onViewChanged(ViewFinder hasViews);
}
