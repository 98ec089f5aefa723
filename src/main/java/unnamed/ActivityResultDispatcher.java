/*
 * Routes activity results to one listener, and buffers them in a pending queue while the
 * dispatcher is inactive. activate() turns delivery on and then replays the queue through
 * dispatchResult; deactivate() resumes buffering.
 */
package unnamed;

import android.content.Intent;

public class ActivityResultDispatcher
{
  public interface ActivityResultListener
  {
    void onResult(int requestCode, int resultCode, Intent data);
  }

  public final ActivityResultListener listener;
  public final PendingActivityResults pending = new PendingActivityResults();

  public boolean ready;

  public ActivityResultDispatcher(ActivityResultListener listener)
  {
    this.listener = listener;
  }

  // results arriving before activation are queued and replayed on activate()
  public final void dispatchResult(int requestCode, int resultCode, Intent data)
  {
    if (!ready)
      pending.add(requestCode, resultCode, data);
    else
      deliverResult(requestCode, resultCode, data);
  }

  public final void deliverResult(int requestCode, int resultCode, Intent data)
  {
    listener.onResult(requestCode, resultCode, data);
  }

  public void activate()
  {
    // This must be set before the replay; otherwise dispatchResult would send each replayed result
    // back into the pending queue instead of to the listener.
    ready = true;

    pending.replay(this::dispatchResult);
  }

  public void deactivate()
  {
    ready = false;
  }
}
