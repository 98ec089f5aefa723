package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * The items of a shared collection opened from a link on a tablet: the shared items' grid, laid
 * out sideways.
 */
public class SharedCollectionTabletFragment extends MediaGridFragment
{
    @Override
    public void onViewCreated(View view, Bundle savedInstance)
    {
        super.onViewCreated(view, savedInstance);
        getListView().setHorizontal(true);
    }
}
