/*
 * Fragment that keeps its root view for lookups and runs onCreate with its own notifier installed.
 * Listener registrations made during creation, including its own, therefore land in scopeHolder.
 * After the view is created, it notifies that holder's listeners with itself as the view finder.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class ScopedFragment extends DiscoverBaseFragment implements ViewFinder, OnViewChangedListener {

    public android.view.View rootView;
    public final OnViewChangedNotifier scopeHolder;

    public ScopedFragment() {
        scopeHolder = new OnViewChangedNotifier();
    }

    public android.view.View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (rootView == null)
            return null;
        return rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(ViewFinder hasViews) {

    }

    public final void attachScope(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle state) {
        // The previous notifier is restored after super.onCreate, so registrations made outside
        // this window go to the previous notifier instead.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.scopeHolder);
        this.attachScope(state);
        super.onCreate(state);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        return this.rootView;
    }

    public void onDestroyView() {
        this.rootView = null;
        super.onDestroyView();
    }

    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.scopeHolder.notifyViewChanged(this);
    }
}
