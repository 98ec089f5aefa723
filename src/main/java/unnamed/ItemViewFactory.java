package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates and manages the views of media items shown in a grid.
 */
public interface ItemViewFactory {
    void onViewAttached(View itemView);

    /**
     * Creates a new item view for the given grid.
     */
    View createView(LayoutInflater inflater, ViewGroup grid);

    void onItemClicked(long mediaId);

    /**
     * Takes a local id, while onItemClicked takes a media id.
     */
    void onItemRemoved(long localId);
}
