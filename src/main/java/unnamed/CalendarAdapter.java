package unnamed;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.brirotix.R;

/**
 * Feeds a timeline screen from the media timeline loader: each loaded timeline is handed to the
 * screen, then the listener hears that data arrived. Items are listed one by one, not grouped
 * into upload batches. After release nothing more is handed on.
 */
public class CalendarAdapter {
    public final AdapterListener listener;
    public DateSelection data;
    public boolean released;

    public CalendarAdapter(AdapterListener listener) {
        this.listener = listener;
        TimelineFragment fragment = (TimelineFragment) listener.getFragment();
        TimelineLoader.loadStreams(fragment, fragment.getMode(), false, this::onLoaded);
    }

    public final void onLoaded(DateSelection selection) {
        if (released || !listener.isActive()) {
            return;
        }
        data = selection;
        ((TimelineFragment) listener.getFragment()).setData2(selection);
        listener.onDataLoaded();
    }

    /**
     * Loads the timeline again, as when its content changed.
     */
    public void reload() {
        Fragment fragment = listener.getFragment();
        Loader<DateSelection> loader = fragment.getLoaderManager().getLoader(R.id.loader_all_stream);
        if (loader != null) {
            loader.onContentChanged();
        }
    }

    /**
     * Whether the last timeline holds everything there is.
     */
    public boolean isComplete() {
        return data != null && data.complete;
    }

    public void release() {
        released = true;
    }
}
