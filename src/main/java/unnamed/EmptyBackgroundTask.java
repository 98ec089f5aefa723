/*
 * A task that does no work: running it reports a null result to the listener and returns null.
 */
package unnamed;

public class EmptyBackgroundTask extends BaseBackgroundTask {
    public EmptyBackgroundTask(BaseBackgroundTask.Listener resultListener) {
        super(resultListener);
    }

    public String run(Object... params) {
        listener.onResult(null);
        return null;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return run(params);
    }
}
