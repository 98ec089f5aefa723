package unnamed;

import android.content.res.Resources;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.MiLogoView;

/**
 * The header that a pull past the start of a list reveals: the app's logo, which plays while the
 * list is still loading and goes once it is done. fullSync tells whether a pull on this list asks
 * for a full sync rather than a refresh of what it shows.
 */
public class PullToRefreshAdapter extends ListItemAdapter<MiLogoView, StateCheck> {

    public final boolean fullSync;

    public PullToRefreshAdapter(Resources resources, boolean fullSync) {
        super(R.layout.pull_to_refresh_header);
        this.fullSync = fullSync;
    }

    @Override
    public MiLogoView findHeader(View view) {
        return view.findViewById(R.id.pull_to_refresh_indicator);
    }

    @Override
    public void onBindItem(View item, MiLogoView logo, StateCheck state) {
        // isReady reports a list that is still loading.
        if (state != null && state.isReady()) {
            logo.show();
        } else {
            logo.hide();
        }
    }
}
