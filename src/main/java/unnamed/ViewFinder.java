package unnamed;

import android.view.View;

/**
 * Something whose views can be looked up by id, handed to the code that binds its views.
 */
public interface ViewFinder {
    <T extends View> T findViewById(int id);
}
