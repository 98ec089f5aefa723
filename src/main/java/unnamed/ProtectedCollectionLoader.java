package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.brirotix.R;

public final class ProtectedCollectionLoader extends AsyncLoader<ToggleState> {

    public ProtectedCollectionLoader(Context context) {
        super(context);
    }

    @Override
    public ToggleState loadInBackground(ToggleState data, int flags) {
        ToggleState s = new ToggleState();
        s.visible = DeviceFolderLoader.hasDeviceFolders(getContext());
        s.enabled = DeviceFolderLoader.isFolderFeatureEnabled(getContext());

        return s;
    }

    public static tc.a<ToggleState> createLoaderCallbacks(SummaryHost host) {
        // Each loader is bound to the host's context and forwards its result to the host. A reset
        // does nothing.
        return new tc.a<ToggleState>() {
            @Override
            public wc<ToggleState> onCreateLoader(int id, Bundle args) {
                return new ProtectedCollectionLoader(host.getContext());
            }

            @Override
            public void onLoadFinished(wc<ToggleState> loader, ToggleState data) {
                host.onSummaryLoaded(data);
            }

            @Override
            public void onLoaderReset(wc<ToggleState> loader) {

            }
        };
    }

    public static void startLoader(SummaryHost host) {
        // The fixed resource id identifies this loader within the host's loader manager. No
        // arguments are passed because the loader reads none.
        host.getLoaderManager().e(
                R.id.loader_protected_collection_summary,
                null,
                createLoaderCallbacks(host)
        );
    }

    public interface SummaryHost {

        Context getContext();

        tc getLoaderManager();

        void onSummaryLoaded(ToggleState state);
    }
}
