/*
 * Background task that passes its path and itself to the session API's put2, turning an
 * IOException or ResultException into deliverError instead of letting it escape.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public final class FileLoadTask extends ApiTask<Void> {

	public final SessionApi fileLoader;
	public final String path;

	public FileLoadTask(Context context, ApiTask.Listener listener, String path) {
		super(context, listener);
		this.path = path;
		this.fileLoader = (SessionApi) ApiProvider.getApi();
	}

	@Override
	public void doWork() {
		try {
			fileLoader.put2(path, this);
		} catch (final IOException | ResultException e) {
			deliverError(e);
		}
	}

}
