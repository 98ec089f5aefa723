package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * The items of a shared collection opened from a link on a phone: the shared items' grid, laid
 * out vertically.
 */
public class SharedCollectionFragment extends MediaGridFragment
{
    @Override
    public void onViewCreated(View view, Bundle savedInstance)
    {
        super.onViewCreated(view, savedInstance);
        // Phones scroll the collection top to bottom; the tablet grid scrolls sideways.
        getListView().setHorizontal(false);
    }
}
