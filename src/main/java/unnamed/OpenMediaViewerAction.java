/*
 * Opens the media viewer on a single item by id, started for a result with request code 10007, and
 * always reports the action as handled.
 */
package unnamed;

import com.brirotix.app.AppActivity;
import com.brirotix.mediaviewer.MediaViewerActivity;

public class OpenMediaViewerAction extends ActivityAction {

	public final long mediaId;

	public OpenMediaViewerAction(long mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public boolean perform(AppActivity context) {
		MediaViewerActivity.createHelper(context).setSingleItem(mediaId).startForResult(10007);
		return true;
	}
}
