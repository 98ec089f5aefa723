/*
 * Contract turning a Single of one type into a SingleSource of another.
 */
package unnamed;

public abstract interface UpstreamTransformer<Upstream, Downstream> {
    public abstract SingleSource<Downstream> transform(Single<Upstream> upstream);
}
