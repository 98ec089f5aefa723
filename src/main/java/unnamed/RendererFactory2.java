package unnamed;

/**
 * Keeps one config for every renderer it creates; subclasses decide how each input is rendered.
 */
public abstract class RendererFactory2 {
  public final AppAction config;

  public RendererFactory2(AppAction config) { this.config = config; }

  public abstract ServerTimedResult createRenderer(HttpResponse input);
}
