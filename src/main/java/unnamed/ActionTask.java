package unnamed;

import androidx.fragment.app.FragmentManager;

/**
 * An action behind a gate: {@link #run()} calls {@link #onGranted()} when the gate lets it
 * through and {@link #onDenied()} when it does not. Only alternative builds gate on
 * {@link #isRunnable()}; elsewhere every action is granted.
 */
public abstract class ActionTask implements Runnable {
    public final FragmentManager fragmentManager;

    public ActionTask(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public boolean isAltBuild() {
        return false;
    }

    public boolean isRunnable() {
        return true;
    }

    public void onGranted() {
    }

    public void onDenied() {
    }

    @Override
    public void run() {
        if (!isAltBuild() || isRunnable()) {
            onGranted();
        } else {
            onDenied();
        }
    }
}
