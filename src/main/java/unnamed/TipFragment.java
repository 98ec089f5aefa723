package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

/**
 * A dialog that shows a tip between a header and a footer view. The interfaces below are how a tip
 * reports back to the screen that showed it.
 */
public abstract class TipFragment extends BaseDialogFragment {

    public abstract View getHeaderView();

    public abstract View getFooterView();

    /**
     * Makes the tip fade in and out when it is added by the given transaction.
     */
    public void applyTransition(FragmentTransaction transaction) {
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Implemented by an activity that acts on a tip by its tag.
     */
    public interface TipListener {
        void onTipCallback(String tag);
    }

    /**
     * Told when the tip with the given id is closed, or its action is taken.
     */
    public interface Callback {
        void onTipClose(String id);

        void onTipAction(String id);
    }

    /**
     * Told, by tag, that a tip dialog was dismissed.
     */
    public interface Listener {
        void onDialogDismissed(String tag);
    }
}
