package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks of a batch of Graph requests and the handler they are called on; with no handler
 * they run on the thread that reports.
 */
public class CallbackContext {
	public final List<CallbackBase> callbacks = new ArrayList<>();

	public Handler handler;

	public List<CallbackBase> getCallbacks() {
		return callbacks;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Any callback of the batch; only those that are also a {@link ProgressCallback} hear of
	 * progress.
	 */
	public interface CallbackBase {
	}

	public interface ProgressCallback extends CallbackBase {
		void onProgress(CallbackContext context, long current, long max);
	}
}
