package unnamed;

/**
 * Forwards each dispatched event unchanged to the wrapped callback.
 */
public final class ListenerAdapter extends EventSink {

  public final EventCallback delegate;

  public ListenerAdapter(EventCallback delegate) {
    this.delegate = delegate;
  }

  @Override
  public void dispatch(Event event) {
    delegate.onEvent(event);
  }

}
