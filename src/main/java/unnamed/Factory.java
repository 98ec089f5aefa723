package unnamed;

/**
 * A factory which creates certain type of objects.
 * Throws checked exceptions when object is unable to be created.
 */
public interface Factory<T>
{
    /**
     * Creation failures surface as the reflection exceptions IllegalAccessException or
     * InstantiationException.
     */
    T create() throws IllegalAccessException, InstantiationException;
}
