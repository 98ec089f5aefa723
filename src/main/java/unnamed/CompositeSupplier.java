package unnamed;

public interface CompositeSupplier<R> extends Invokable<R>, Marker2<R> {
}
