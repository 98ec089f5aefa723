/*
 * Holds activity results back while the fragment is stopped or its activity is finishing, and
 * replays them from onStart. The lifecycle methods are final, so subclasses react through
 * handleActivityResult, onShown and onHidden.
 */
package unnamed;

import android.content.Intent;

public abstract class DeferredResultFragment
        extends BaseRouteFragment {

    public final PendingActivityResults pendingResults =
            new PendingActivityResults();
    public boolean started = false;

    public abstract void handleActivityResult(int request, int result, Intent data);

    public abstract void onShown();

    public abstract void onHidden();

    public boolean isStarted() {
        return started && !getActivity().isFinishing();
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);

        // Results that arrive before onStart, after onStop or while finishing are queued instead
        // of handled.
        if (!isStarted()) {
            pendingResults.add(request, result, data);
        } else {
            handleActivityResult(request, result, data);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        started = true;
        onShown();

        // Replays after started is set and onShown has run, so queued results reach handleActivityResult.
        pendingResults.replay(this::onActivityResult);
    }

    @Override
    public final void onStop() {
        // Cleared before onHidden runs, so a result delivered during onHidden is queued.
        started = false;
        onHidden();
        super.onStop();
    }
}
