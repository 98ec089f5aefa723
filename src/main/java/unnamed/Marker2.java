package unnamed;

/**
 * Empty marker interface carrying a type parameter.
 */
public interface Marker2<R> {}
