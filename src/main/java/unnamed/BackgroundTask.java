package unnamed;

import android.os.AsyncTask;
import android.os.Process;

/**
 * An AsyncTask whose work runs at background thread priority, so it does not compete with the UI
 * thread. Subclasses call {@code super.doInBackground} first and then do their work.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    public Result doInBackground(Params... params) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return null;
    }
}
