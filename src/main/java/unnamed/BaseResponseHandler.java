/*
 * Keeps the action it was built with; each subclass turns a response into a timed result.
 */
package unnamed;

public abstract class BaseResponseHandler {
  public final AppAction config;

  public BaseResponseHandler(AppAction config) { this.config = config; }

  public abstract ServerTimedResult createRenderer(HttpResponse input);
}
