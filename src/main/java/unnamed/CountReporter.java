package unnamed;

import com.brirotix.BriroTixApplication;

/**
 * Starts a Google Photos import: it sends the number of albums and the import request to the
 * import handler as an IMPORT_FROM_GOOGLE_PHOTOS event on the app's event bus.
 */
public class CountReporter {

    public void report(int albumCount, String request) {
        EventOwner.getInstance(BriroTixApplication.getInstance())
                .dispatch(AppAction.IMPORT_FROM_GOOGLE_PHOTOS, new Object[]{Integer.valueOf(albumCount), request});
    }
}
