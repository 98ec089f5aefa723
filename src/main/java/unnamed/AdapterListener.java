package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The host fragment's side of a card or adapter that loads its own data: it is told when the data
 * has loaded and when the card is dismissed, and is asked whether it is active and which fragment
 * it is.
 */
public interface AdapterListener {
    void onDataLoaded();

    void onDismissed();

    boolean isActive();

    Fragment getFragment();
}
