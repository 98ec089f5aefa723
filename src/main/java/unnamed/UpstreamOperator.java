/*
 * Base for Maybe operators that keep a reference to one upstream Subscribable.
 */
package unnamed;

public abstract class UpstreamOperator<T, R> extends Maybe<R> {
  public final Subscribable<T> source;

  public UpstreamOperator(Subscribable<T> source) {
    this.source = source;
  }
}
