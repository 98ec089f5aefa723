package unnamed;

/**
 * Supplies an AsyncResult of T each time createPublisher is called.
 */
public interface PublisherProvider<T>
{
	AsyncResult<T> createPublisher();
}
