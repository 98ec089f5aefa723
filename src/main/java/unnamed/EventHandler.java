/*
 * An abstract handler bound to an EventOwner, which subclasses get notified when attached, sent an
 * event and asked to restore saved state.
 */
package unnamed;

import android.os.Bundle;

public abstract class EventHandler
{
  public EventOwner owner;
  
  public EventHandler(EventOwner owner)
  {
    this.owner = owner;
  }
  
  public abstract void onAttach(PendingActivityHolder holder);
  
  public abstract void onEvent(PendingActivityHolder holder, BaseException event);
  
  public abstract void onRestoreState(PendingActivityHolder holder, Bundle savedState);
}
