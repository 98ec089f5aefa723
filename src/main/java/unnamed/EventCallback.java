package unnamed;

/**
 * Receives the app events that a {@link ListenerAdapter} forwards.
 */
public interface EventCallback {
  void onEvent(Event event);
}
