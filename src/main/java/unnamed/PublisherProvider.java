package unnamed;

/**
 * Supplies an Maybe of T each time createPublisher is called.
 */
public interface PublisherProvider<T>
{
	Maybe<T> createPublisher();
}
