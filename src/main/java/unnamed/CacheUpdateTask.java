/*
 * Turns the task's JSON params into a result string only when they differ from the callback's last
 * recorded params. It then hands a non-empty result to each registered plugin whose id is among
 * the task's tags, along with the limit, before the base class handles the result.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class CacheUpdateTask extends BaseJsonCommand {

	public CacheUpdateTask(CommandQueue.Callback callback, HashSet<String> tags, JSONObject params, long limit) {
		super(callback, tags, params, limit);
	}

	public String computeResult(Object... args) {
		// Returning null for unchanged params makes handleResult skip the listeners. Recording the
		// new params first makes a repeat run with the same params a no-op.
		if (JsonUtils.isEqual(params, callback.getLastParams())) {
			return null;
		} else {
			callback.setLastParams(params);
			return params.toString();
		}
	}

	@Override
	public Object doInBackground(Object[] args) {
		return computeResult(args);
	}

	@Override
	public void onPostExecute(Object result) {
		String jsonString = (String) result;
		handleResult(jsonString);
	}

	@Override
	public void handleResult(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			notifyCacheListeners(jsonString);
		}
		super.handleResult(jsonString);
	}

	public final void notifyCacheListeners(String jsonString) {
		PluginRegistry cacheManager = PluginRegistry.getInstance();
		if (null != cacheManager) {
			for (Plugin r : cacheManager.getPlugins()) {
				if (tags.contains(r.getId())) {
					r.getResultListener().onResult(jsonString, limit);
				}
			}
		}
	}

}
