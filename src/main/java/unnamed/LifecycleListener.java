package unnamed;

import android.os.Bundle;

/**
 * Follows a fragment's life: LifecycleListenerFragment calls it from its own callbacks, and BaseRouteFragment
 * when its route is shown or hidden.
 */
public interface LifecycleListener {
	void onActivityCreated(Bundle savedInstanceState);

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();

	void onShown();

	void onHidden();
}
