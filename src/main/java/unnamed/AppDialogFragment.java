package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brirotix.app.AppActivity;
import com.brirotix.app.NavigationTransition;

import java.util.ArrayList;

/**
 * Base of the app's dialog fragments: typed reads of the arguments, an "active" check that guards
 * actions after the state is saved, and results sent as an int code to the first IntCallback among
 * the target fragment, the parent fragment and the activity. Listeners handed to onResult follow
 * the dialog's start and stop, as they do on LifecycleListenerFragment.
 */
public abstract class AppDialogFragment extends DialogFragment implements ItemSelectionListener {

    /** Created lazily, so null means no listener has been added. */
    public ArrayList<StartStopListener> startStopListeners;

    @Override
    public void onResult(StartStopListener listener) {
        if (listener != null) {
            if (startStopListeners == null) {
                startStopListeners = new ArrayList<>();
            }
            startStopListeners.add(listener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!displayed && getDialog() != null) {
            getDialog().hide();
        }
        updateViews();
        int size = startStopListeners != null ? startStopListeners.size() : 0;
        for (int i = 0; i < size; i++) {
            startStopListeners.get(i).onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        int size = startStopListeners != null ? startStopListeners.size() : 0;
        for (int i = 0; i < size; i++) {
            startStopListeners.get(i).onStop();
        }
    }

    /**
     * Set once the dialog is dismissed. Its onDismiss runs before the removal of its fragment is
     * committed, so the fragment is still found then.
     */
    public boolean dismissed;

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissed = true;
        super.onDismiss(dialog);
    }

    /** False while the dialog is kept out of sight, or once it is closed without being seen. */
    public boolean displayed = true;

    public final boolean isDisplayed() {
        return displayed;
    }

    /**
     * Shows or hides the dialog's window; before the dialog exists only the flag is set, and onStart
     * hides it then.
     */
    public final void setDisplayed(boolean displayed) {
        this.displayed = displayed;
        if (getDialog() != null) {
            if (displayed) {
                getDialog().show();
            } else {
                getDialog().hide();
            }
        }
    }

    /** Set while an update of the views is posted and has not run yet. */
    public boolean viewUpdatePending;

    /**
     * Updates the views from the current state; runs on every start. Subclasses override it and
     * call super.
     */
    public void updateViews() {
    }

    /**
     * Posts updateViews to the main thread; requests made before it runs give one update, and a
     * dialog no longer added is not updated.
     */
    public final void requestViewUpdate() {
        if (!viewUpdatePending) {
            viewUpdatePending = true;
            MainThreadScheduler.getInstance().post(this::runViewUpdate);
        }
    }

    private void runViewUpdate() {
        viewUpdatePending = false;
        if (isAdded()) {
            updateViews();
        }
    }

    /**
     * Active means added and state not yet saved, so a dismiss or a transaction is still allowed.
     */
    public boolean isActive() {
        return isAdded() && !FragmentHelper.isStateSaved(this);
    }

    /**
     * True while the device is offline, as the hosting AppActivity sees it; false without one.
     */
    public final boolean isOffline() {
        return getActivity() instanceof AppActivity && ((AppActivity) getActivity()).isOffline();
    }

    /**
     * Runs the action only while the dialog is active; a click that arrives later is dropped.
     */
    public final void runAction(Runnable action) {
        if (isActive()) {
            action.run();
        }
    }

    /**
     * False before the view is created and after it is destroyed; there is then nothing to animate.
     */
    public final boolean hasDialogView() {
        return getDialog() != null && getView() != null;
    }

    /**
     * Tried in order: target fragment, parent fragment, activity. Only the first IntCallback is
     * notified. Returns false when none of them is one.
     */
    public final boolean sendResult(int resultCode) {
        Fragment target = getTargetFragment();
        Object[] receivers = new Object[]{target, getParentFragment(), getActivity()};
        for (Object receiver : receivers) {
            if (receiver instanceof IntCallback) {
                ((IntCallback) receiver).onValue(resultCode);
                return true;
            }
        }
        return false;
    }

    public final void dismissWithResult(int resultCode) {
        sendResult(resultCode);
        dismiss();
    }

    public final boolean hasArgument(String key) {
        Bundle args = getArguments();
        return args != null && args.containsKey(key);
    }

    public final Bundle getBundleArgument(String key) {
        Bundle args = getArguments();
        return args != null ? args.getBundle(key) : null;
    }

    public final String getStringArgument(String key) {
        Bundle args = getArguments();
        return args != null ? args.getString(key) : null;
    }

    public final long getLongArgument(String key, long defaultValue) {
        Bundle args = getArguments();
        return args != null ? args.getLong(key, defaultValue) : defaultValue;
    }

    public final int getIntArgument(String key, int defaultValue) {
        Bundle args = getArguments();
        return args != null ? args.getInt(key, defaultValue) : defaultValue;
    }

    public final boolean getBooleanArgument(String key, boolean defaultValue) {
        Bundle args = getArguments();
        return args != null ? args.getBoolean(key, defaultValue) : defaultValue;
    }

    public final int[] getIntArrayArgument(String key) {
        Bundle args = getArguments();
        return args != null ? args.getIntArray(key) : null;
    }

    public final long[] getLongArrayArgument(String key) {
        Bundle args = getArguments();
        return args != null ? args.getLongArray(key) : null;
    }

    public final <T extends Parcelable> T getParcelableArgument(String key) {
        Bundle args = getArguments();
        return args != null ? args.<T>getParcelable(key) : null;
    }

    /**
     * Hands a navigation transition that this dialog held back to the route screen that shows it,
     * whose host plays it with the next route shown, and goes on to the transition's primary route
     * where it has one. Outside a route screen nothing happens.
     */
    public final void applyTransition(NavigationTransition transition) {
        Fragment parent = getParentFragment();
        if (parent instanceof BaseRouteFragment) {
            ((BaseRouteFragment) parent).setTransition(transition);
            if (transition.primary != null) {
                ((BaseRouteFragment) parent).addHostItem(transition.primary);
            }
        }
    }
}
