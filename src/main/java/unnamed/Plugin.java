package unnamed;

/**
 * A plug-in that the JSON commands tell their results: a command whose tags hold the plug-in's id
 * hands its result to the plug-in's listener.
 */
public interface Plugin {

    String getId();

    ResultListener getResultListener();

    interface ResultListener {
        /**
         * @param result the command's result, as JSON text
         * @param limit  the limit the command was made with
         */
        void onResult(String result, long limit);
    }
}
