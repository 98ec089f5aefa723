package unnamed;

import android.os.AsyncTask;

/**
 * A background task that hands its result to a listener.
 */
public abstract class BaseBackgroundTask extends AsyncTask<Object, Void, Object> {

    public interface Listener {
        void onResult(Object result);
    }

    public final Listener listener;

    public BaseBackgroundTask(Listener listener) {
        this.listener = listener;
    }
}
