package unnamed;

/**
 * Adds an arity query to the extended interface and keeps its type parameter R.
 */
public interface iw6<R> extends Marker2<R> {
    int getArity();
}
