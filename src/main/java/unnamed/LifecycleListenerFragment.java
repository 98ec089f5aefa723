/*
 * Forwards the fragment's lifecycle callbacks to registered listeners. Lifecycle listeners get
 * activity-created, save-state, start and stop. Start/stop listeners, added through onResult, get
 * start and stop after every lifecycle listener. Both lists stay null until the first non-null
 * registration, so each loop reads a size of 0 when nothing is registered.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirotix.app.BaseActivity;

import java.util.ArrayList;

public abstract class LifecycleListenerFragment
		extends Fragment
		implements ItemSelectionListener, BackPressListener
{
	@Nullable
	public ArrayList<LifecycleListener> lifecycleListeners;
	
	@Nullable
	public ArrayList<StartStopListener> startStopListeners;
	
	@Override
	public void onResult(@Nullable StartStopListener listener) {
		if (listener != null) {
			if (startStopListeners == null) {
				startStopListeners = new ArrayList<>();
			}
			startStopListeners.add(listener);
		}
	}

	/**
	 * True when this fragment consumed the back press; the base consumes none, so its host goes
	 * back.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	public void runIfActive(Runnable action) {
		if (isActive()) {
			action.run();
		}
	}

	public boolean isActive() {
		// Active means attached with state not yet saved; runIfActive drops the action otherwise
		// rather than queueing it.
		return isAdded() && !FragmentHelper.isStateSaved(this);
	}

	@CallSuper
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The size is read once before the loop, so a listener added during dispatch is not called
		// this round.
		int size = lifecycleListeners != null ? lifecycleListeners.size() : 0;
		for (int i = 0; i < size; i++) {
			lifecycleListeners.get(i).onActivityCreated(savedInstanceState);
		}
	}
	
	@CallSuper
	@Override
	public void onPause() {
		super.onPause();
		AppLog.info("BaseFragment", "pause: %1$s", getClass().getName());
	}
	
	@CallSuper
	@Override
	public void onResume() {
		super.onResume();
		AppLog.info("BaseFragment", "resume: %1$s", getClass().getName());
	}

	@CallSuper
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		int size = lifecycleListeners != null ? lifecycleListeners.size() : 0;
		for (int i = 0; i < size; i++) {
			lifecycleListeners.get(i).onSaveInstanceState(outState);
		}
	}

	@CallSuper
	@Override
	public void onStart() {
		super.onStart();

		int size = lifecycleListeners != null ? lifecycleListeners.size() : 0;
		for (int i = 0; i < size; i++) {
			lifecycleListeners.get(i).onStart();
		}

		size = startStopListeners != null ? startStopListeners.size() : 0;
		for (int i = 0; i < size; i++) {
			startStopListeners.get(i).onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		int size = lifecycleListeners != null ? lifecycleListeners.size() : 0;
		for (int i = 0; i < size; i++) {
			lifecycleListeners.get(i).onStop();
		}

		size = startStopListeners != null ? startStopListeners.size() : 0;
		for (int i = 0; i < size; i++) {
			startStopListeners.get(i).onStop();
		}
	}

	public boolean isActivityActive() {
		// The cast requires a BaseActivity host. The result is true only when attached to an
		// activity that reports a network connection.
		BaseActivity activity = (BaseActivity) getActivity();
		return activity != null && activity.isNetworkConnected();
	}

	public void addLifecycleListener(@Nullable LifecycleListener lifecycleListener) {
		// Null listeners are dropped, so the list holds only non-null entries.
		if (lifecycleListener != null) {
			if (lifecycleListeners == null) {
				lifecycleListeners = new ArrayList<>();
			}
			lifecycleListeners.add(lifecycleListener);
		}
	}
}
