/*
 * Adapts an EventCallback to the ResultCallback interface by passing each delivered Event straight
 * to the delegate.
 */
package unnamed;

public final class ListenerAdapter implements ResultCallback<Event> {

  public final EventCallback delegate;

  public ListenerAdapter(EventCallback delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onResult(Event event) {
    delegate.onEvent(event);
  }

}
