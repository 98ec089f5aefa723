/*
 * Background command whose result is its JSON data rendered as a string. On completion, that
 * string and the timeout go to each registered plugin whose id is in refs, and then the base class
 * handles it.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public class CallbackTask extends BaseJsonCommand {

    public CallbackTask(
        CommandBridge.Callback bridge,
        HashSet<String> refs,
        JSONObject data,
        long timeout) {
        super(bridge, refs, data, timeout);
    }

    @Override public void onPostResult(String result) {
        notifyPluginResult(result);
        super.onPostResult(result);
    }

    /**
     * Ignores its parameters; doInBackground returns whatever this method builds.
     */
    public String buildResult(Object... params) {
        return data.toString();
    }

    @Override public Object doInBackground(Object[] params) {
        return buildResult(params);
    }

    public final void notifyPluginResult(String result) {
        // With no registry instance, no plugin is notified.
        PluginRegistry pluginMgr = PluginRegistry.getInstance();
        if (pluginMgr != null) {
            for (Plugin plugin : pluginMgr.getPlugins()) {
                if (refs.contains(plugin.getId())) {
                    plugin.getResultListener().onResult(result, timeout);
                }
            }
        }
    }

    @Override public void onPostExecute(Object result) {
        onPostResult((String) result);
    }
}
